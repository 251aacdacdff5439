/*
 * Starts the SDK with a guest login, then opens the person center and Facebook invite pages and
 * works them as the page's own script would. It reads the URL the web view loaded, fetches that
 * page over HTTP, and calls the JavaScript interface registered as "talsaren". The person center
 * test picks a picture, delivers it as an activity result, and waits for the SDK to upload it and
 * pass it back to the page through a setHead script URL. Closing either page finishes its
 * activity, and the listener hears 0.
 */
package com.talsaren.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talsaren.android.ExtrasTestSupport;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.webview.facebookinvite.TalsaRenWebviewFacebookInvite;
import com.talsaren.android.webview.webpersoncenter.TalsaRenWebviewPersonCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The person center and Facebook invite pages, opened from their TalsaRen calls. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenWebPagesTest {
	/**
	 * start() runs in the field initializer, so every test begins logged in as a new guest.
	 */
	private final ExtrasTestSupport sdk = new ExtrasTestSupport().start();
	/**
	 * The SDK's listener writes this field, the test reads it, and it stays at Integer.MIN_VALUE
	 * until the listener is called.
	 */
	private volatile int heard = Integer.MIN_VALUE;

	@After
	public void tearDown() {
		sdk.close();
	}

	/** The page the web view shows, fetched as the web view would. */
	private static String page(ShadowWebView web) throws Exception {
		try (InputStream in = new URL(web.getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void personCenterShowsTheUserAndHandsAChosenPictureBackAfterUploadingIt() throws Exception {
		TalsaRen.webPersonCenter(sdk.game, "s1", "r1", (c, m) -> heard = c);
		ActivityController<TalsaRenWebviewPersonCenter> center = ExtrasTestSupport.started(TalsaRenWebviewPersonCenter.class);
		// The person center's web view is reached through the activity's static mWebView field.
		ShadowWebView web = shadowOf(TalsaRenWebviewPersonCenter.mWebView);
		// The jump target is URL-encoded in the loaded URL, so "/user/email" appears as
		// "%2Fuser%2Femail".
		assertTrue(web.getLastLoadedUrl().contains("jumpto=%2Fuser%2Femail"));
		String html = page(web);
		// The page shows the logged-in guest's user id and the server name passed to
		// webPersonCenter.
		assertTrue(html, html.contains("(" + TalsaRen.LOGIN_AUTH_USERID + "), server s1"));
		assertTrue(html.contains("talsaren.choosePicture('setHead')"));

		((TalsaRenWebviewPersonCenter.PersonCenterJs) web.getJavascriptInterface("talsaren")).choosePicture("setHead");
		Activity activity = center.get();
		// choosePicture starts a pick-for-result, and that intent is the one answered below.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		int[] pixels = new java.util.Random(1).ints(64 * 64).toArray(); // a picture's bytes take any value
		// A 64×64 ARGB bitmap is compressed to PNG so that the uploaded file is a real image.
		Bitmap.createBitmap(pixels, 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picture = Uri.parse("content://media/external/images/media/head.png");
		// Registering the stream under the picture's URI lets the activity read the bytes through
		// its ContentResolver.
		shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		// Waits until the SDK, after uploading, loads a javascript: URL into the web view.
		ExtrasTestSupport.until(() -> web.getLastLoadedUrl().startsWith("javascript:"));
		// The URL must call setHead with the uploaded file's address on the local server, which
		// ends in a number, and the picture's file name "head.png".
		assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl()
				.matches("javascript:setHead\\('http://127\\.0\\.0\\.1:18080/purchase_log_file/\\d+','head\\.png'\\)"));

		((TalsaRenWebviewPersonCenter.PersonCenterJs) web.getJavascriptInterface("talsaren")).close();
		assertTrue(activity.isFinishing());
		// The lifecycle is run to destroy before the listener's code is checked.
		center.pause().stop().destroy();
		assertEquals(0, heard);
	}

	@Test
	public void facebookInviteShowsTheInvitePageOfTheServer() throws Exception {
		TalsaRen.facebookInvite(sdk.game, "s2", "r1", (c, m) -> heard = c);
		ActivityController<TalsaRenWebviewFacebookInvite> invite = ExtrasTestSupport.started(TalsaRenWebviewFacebookInvite.class);
		WebView view = (WebView) ((ViewGroup) invite.get().findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView web = shadowOf(view);
		// Here the encoded jump target is "/fbinvite".
		assertTrue(web.getLastLoadedUrl().contains("jumpto=%2Ffbinvite"));
		// The fetched invite page names the server id "s2" that was passed to facebookInvite.
		assertTrue(page(web).contains("invite your Facebook friends to server s2"));
		((TalsaRenWebviewFacebookInvite.InviteJs) web.getJavascriptInterface("talsaren")).close();
		invite.pause().stop().destroy();
		assertEquals(0, heard);
	}
}
