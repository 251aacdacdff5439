/*
 * Opens the logo video twice through TalsaRen.playLemonLogo. It checks that true gives portrait
 * and false gives landscape, that the video plays the raw logo resource, and that the activity
 * finishes both when playback completes and when an error is reported. No real playback runs, so
 * the completion and error listeners are called directly through ShadowVideoView.
 */
package com.talsaren.android.vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.widget.VideoView;

import com.talsaren.android.ExtrasTestSupport;
import com.talsaren.android.TalsaRen;
import com.talsaren.samkok.th.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The logo video from TalsaRen.playLemonLogo. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenVideoViewActivityTest {

	private static ShadowVideoView video(Activity a) {
		// Looks up the video view by its id in the started activity and returns its shadow.
		return shadowOf((VideoView) a.findViewById(R.id.lemonlogovideo));
	}

	@Test
	public void playsTheLogoInTheAskedOrientationAndClosesAtItsEndOrOnAnError() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		TalsaRen.playLemonLogo(game, true);
		Activity portrait = ExtrasTestSupport.started(TalsaRenVideoViewActivity.class).get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portrait.getRequestedOrientation());
		// The expected URI is built from the game's package name and the raw resource id.
		assertEquals("android.resource://" + game.getPackageName() + "/" + R.raw.com_talsaren_logo_video,
				video(portrait).getVideoURIString());
		// null is passed for the player because no real player exists in the test.
		video(portrait).getOnCompletionListener().onCompletion(null);
		assertTrue(portrait.isFinishing());

		TalsaRen.playLemonLogo(game, false);
		Activity landscape = ExtrasTestSupport.started(TalsaRenVideoViewActivity.class).get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
		// An error code of 1 closes the activity just as completion does.
		video(landscape).getOnErrorListener().onError(null, 1, 0);
		assertTrue(landscape.isFinishing());
	}
}
