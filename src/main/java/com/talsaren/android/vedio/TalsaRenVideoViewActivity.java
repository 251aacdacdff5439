/*
 * Sets the screen orientation from the intent, inflates the named layout, and plays the raw logo
 * video in its VideoView; the end of playback and a playback error both call finish.
 */
package com.talsaren.android.vedio;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelperUtil;

/**
 * Plays the logo video full screen (the manifest's theme) once, then closes. The Boolean extra
 * KEY_SCREEN_ORIENTATION asks for portrait when true, landscape otherwise. A video that cannot be
 * played closes the activity as its end would.
 */
public class TalsaRenVideoViewActivity extends Activity {

	/**
	 * The intent extra that callers set to choose portrait (true) or landscape.
	 */
	public static final String KEY_SCREEN_ORIENTATION = "key_screen_orientation";
	private static final String TAG = "TalsaRenVideoViewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to false, so the screen is landscape.
		boolean vertical = getIntent().getBooleanExtra(KEY_SCREEN_ORIENTATION, false);
		setRequestedOrientation(vertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The layout and view ids are looked up by name, so the app must hold a layout
		// "com_talsaren_video_view" containing a VideoView with id "lemonlogovideo".
		setContentView(TalsaRenRhelperUtil.getLayoutResIDByName(this, "com_talsaren_video_view"));
		VideoView videoView = (VideoView) findViewById(TalsaRenRhelperUtil.getIdResIDByName(this, "lemonlogovideo"));
		// Raw resource id of the logo video; 0 when the app has none.
		int video = getResources().getIdentifier("com_talsaren_logo_video", "raw", getPackageName());
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		// Returning true marks the error as handled, so VideoView shows no error dialog and does
		// not call the completion listener; the finish here is what closes the screen.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				TalsaRenLogUtil.i(TAG, "logo video error:" + what);
				finish();
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + video));
		videoView.start();
	}
}
