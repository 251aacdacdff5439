/*
 * Inflates the splash layout with the screen kept on and picks when to leave from the shorter side
 * of the display: 480 pixels or less, or a layout without the image view, leaves at once, anything
 * larger waits three seconds on a separate thread. destroy drops the drawing caches and both
 * references, after which getView returns null.
 */
package com.tencent.tmgp.qjctx;

import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talsaren.samkok.th.R;

/**
 * Shows the splash layout and posts MSG_LEAVE_SPLASH to MainActivity's handler, either at once or
 * after 3 seconds.
 */
public class SplashView {
	MainActivity mContext = null;
    View mView = null;
    ImageView mImageView;
    
	public SplashView(MainActivity context) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.splash, null);
		mView.setKeepScreenOn(true);
		mImageView = (ImageView)mView.findViewById(R.id.imageView);
		if (null == mImageView) {
			MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_LEAVE_SPLASH);
		}
		else {
		    Display display = mContext.getWindowManager().getDefaultDisplay();
	        int screenWidth = display.getWidth();
	        int screenHeight = display.getHeight();
	        // Swaps so screenHeight holds the shorter side whatever the orientation; a 720x1280
	        // portrait display becomes 1280x720.
	        if (screenWidth < screenHeight) {
	        	int temp = screenHeight;
	        	screenHeight = screenWidth;
	        	screenWidth = temp;
	        }
	        // In that example 720 exceeds 480, so the delayed path is taken.
	        if (screenHeight <= 480) {
	        	MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_LEAVE_SPLASH);
	        }
	        else {
	        	// Sleeping on a plain thread keeps the UI thread free; an interruption only cuts
	        	// the wait short before the message is sent.
	        	new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (Exception e) {
						}
						MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_LEAVE_SPLASH);
					}
	        	}).start();
	        }
		}
	}

    protected View getView() {
         return mView;
    }
    
    public void destroy() {
    	if (null != mImageView) {
    		mImageView.destroyDrawingCache();
    		mImageView = null;
    	}
    	if (null != mView) {
    		mView.destroyDrawingCache();
    		mView = null;
    	}
    }
}
