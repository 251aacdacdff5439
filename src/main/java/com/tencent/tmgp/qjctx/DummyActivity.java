/*
 * Shows a full-screen landscape splash view. It finishes at once when the screen's shorter side is
 * at most 480 pixels, and otherwise after three seconds or on a touch. Every path posts the same
 * message to a static handler, so returnToMainActivity runs on the main thread.
 */
package com.tencent.tmgp.qjctx;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.talsaren.samkok.th.R;

import java.lang.ref.WeakReference;

public class DummyActivity extends Activity {

  /**
   * Static so the timer thread and the touch listener can reach it. Each onCreate replaces it with
   * a handler bound to the new instance.
   */
  public static Handler sHandler;

  public final static int MSG_RETURN_MAINVIEW = 16515072;

  View mView;

  ImageView mImageView;
  VideoView mVideoView;

  static class DummyHandler extends Handler {
    /**
     * The weak reference lets a finished activity be collected while messages are still queued,
     * and those messages are then ignored.
     */
    private WeakReference<DummyActivity>  m_wref;

    public DummyHandler(DummyActivity activity) {
      m_wref = new WeakReference<DummyActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      DummyActivity hardref = m_wref.get();
      if (hardref == null) {
        return ;
      }
      switch (msg.what) {
      case MSG_RETURN_MAINVIEW: {
          hardref.returnToMainActivity();
        }
        break;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);

    sHandler = new DummyHandler(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

    mView = LayoutInflater.from(this).inflate(R.layout.splash, null);

    mView.setKeepScreenOn(true);

    mImageView = (ImageView) mView.findViewById(R.id.imageView);
    Display dis = getWindowManager().getDefaultDisplay();
    int w = dis.getWidth();
    int h = dis.getHeight();
    // Swaps so that w is the longer side and h the shorter in either orientation. For example,
    // 480x800 portrait becomes w=800, h=480, which skips the splash.
    if (w < h) {
      int t =  h;
      h = w;
      w = t;
    }
    // small screens skip the splash
    if (h <= 480) {
      // setContentView is not called on this path, so no splash is shown before finishing.
      sHandler.sendEmptyMessage(MSG_RETURN_MAINVIEW);
    } else {
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            // An interrupted sleep only shortens the wait, because the message is still sent
            // afterwards.
            Thread.sleep(3000);
          } catch (Exception e) {
          }
          
          sHandler.sendEmptyMessage(MSG_RETURN_MAINVIEW);
        }
      }).start();

      // Touch and timer can both fire, so returnToMainActivity may run twice.
      mImageView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          sHandler.sendEmptyMessage(MSG_RETURN_MAINVIEW);
          return true;
        }
      });

      setContentView(mView);
    }
  }

  /**
   * Drops the view references and finishes, which brings back MainActivity below it.
   */
  protected void returnToMainActivity() {
    // The null checks mean that a repeated call skips straight to finish.
    if (mImageView != null) {
      mImageView.destroyDrawingCache();
      mImageView = null;
    }
    if (mView != null) {
      mView.destroyDrawingCache();
      mView = null;
    }
    finish();
  }

}
