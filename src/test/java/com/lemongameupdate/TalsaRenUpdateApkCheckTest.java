/*
 * Checks TalsaRen.LemonUpdateApk against the version ExtrasRoutes serves. When the game is current
 * no dialog appears. When a newer release is served, accepting the offer downloads the package and
 * starts the installer on the downloaded file, and the progress dialog is closed afterwards.
 */
package com.lemongameupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.talsaren.android.ExtrasTestSupport;
import com.talsaren.android.TalsaRen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stub.ExtrasRoutes;

/** TalsaRen.LemonUpdateApk against the platform's latest version. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenUpdateApkCheckTest {
	/**
	 * JUnit builds a new instance per test, so every test gets its own started ExtrasTestSupport.
	 */
	private final ExtrasTestSupport sdk = new ExtrasTestSupport().start();

	@After
	public void tearDown() {
		// The served release is static, so it goes back to 1.0 for the next test.
		ExtrasRoutes.release("1.0");
		sdk.close();
	}

	@Test
	public void noOfferWhenTheGameIsUpToDate() {
		TalsaRen.LemonUpdateApk(sdk.game);
		// Gives the check time to run; no offer may appear.
		ExtrasTestSupport.run(1500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		ExtrasRoutes.release("1.0.1");
		TalsaRen.LemonUpdateApk(sdk.game);
		// Waits for the offer rather than a fixed time, since it comes after the platform answers.
		ExtrasTestSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("1.0.1"));
		// Accepting starts the download.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ExtrasTestSupport.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		Uri apk = install.getData();
		// The installer's file must hold exactly the bytes served for the release.
		assertEquals("game package 1.0.1", new String(Files.readAllBytes(new File(apk.getPath()).toPath()), "UTF-8"));
		ExtrasTestSupport.run(50);
		// The progress dialog is the latest one and is no longer showing once the install has
		// started.
		assertSame(TalsaRenUpdateApkCheck.pd, ShadowDialog.getLatestDialog());
		assertFalse(TalsaRenUpdateApkCheck.pd.isShowing());
	}
}
