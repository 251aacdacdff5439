/*
 * Checks that every share entry point gets its text or picture to the provider. Shares that need a
 * sign-in are answered on the page by the user and awaited. Each post is then looked up among
 * ProviderServer's recorded posts by provider and a random text. The SDK-mode share calls reuse an
 * earlier sign-in and must open no page. Facebook picture shares go out as a link to an upload on
 * the platform, and fail with -2 when PlatformServer is down.
 */
package com.apilogin;

import static com.apilogin.SocialTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

import com.apilogin.SocialTestSupport.Result;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.sdklogin.facebook.TalsaRenFaceBookShare;
import com.talsaren.android.sdklogin.sina.TalsaRenSinaShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import stub.PlatformServer;
import stub.ProviderServer;

/** Each share call reaching the provider with its text or picture. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

	private Activity activity;
	private ProviderServer provider;
	/**
	 * A 4 by 4 ARGB bitmap used as the picture in every picture share.
	 */
	private final Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		provider = SocialTestSupport.initSdk(activity);
	}

	@After
	public void tearDown() {
		SocialTestSupport.tearDown();
	}

	/** The provider's post with this text. */
	private ProviderServer.Post post(String name, String text) {
		// Scans every recorded post. The random text from text() ties the match to one call.
		for (ProviderServer.Post p : provider.posts()) {
			if (p.provider.equals(name) && text.equals(p.text)) {
				return p;
			}
		}
		throw new AssertionError("no " + name + " post " + text);
	}

	/** Signs the user in on the share's page and waits for the share's listener. */
	private static void viaPage(Result r) throws Exception {
		signIn("fay", true);
		// r.message is the assertion's text, so a failed share shows the provider's reason.
		assertEquals(r.message, 0, r.await().code);
	}

	private static String text() {
		// "t" plus a random UUID, unique per call.
		return "t" + UUID.randomUUID();
	}

	@Test
	public void textSharesReachTheProviderWithTheText() throws Exception {
		String fb = text(), sina = text(), qqweibo = text(), twitter = text();
		Result r = new Result();
		TalsaRen.facebookShare(activity, fb, r);
		viaPage(r);
		// Each call gets a fresh Result, since a used one's latch is already released and await
		// would return at once.
		TalsaRen.sinaShare(activity, sina, r = new Result());
		viaPage(r);
		TalsaRen.qqWeiboHTTPShare(activity, qqweibo, r = new Result());
		viaPage(r);
		// a text share after a login posts its own text
		TalsaRen.twitterHttpLogin(activity, r = new Result());
		viaPage(r);
		TalsaRen.twitterHttpShareText(activity, twitter, r = new Result());
		viaPage(r);
		for (String[] p : new String[][] { { "facebook", fb }, { "sina", sina }, { "qqweibo", qqweibo }, { "twitter", twitter } }) {
			// Each text must have reached its provider as a post with a user id.
			assertNotNull(post(p[0], p[1]).userId);
		}

		// the SDK mode posts with the token of the earlier sign-in, without a page
		Dialog page = ShadowDialog.getLatestDialog();
		String fb0 = text(), sina0 = text();
		TalsaRenFaceBookShare.facebook_share(activity, fb0, r = new Result());
		assertEquals(0, r.await().code);
		TalsaRenSinaShare.sina_share(activity, sina0, r = new Result());
		assertEquals(0, r.await().code);
		// The same user id as the page-driven share shows the earlier sign-in was reused.
		assertEquals(post("facebook", fb).userId, post("facebook", fb0).userId);
		assertEquals(post("sina", sina).userId, post("sina", sina0).userId);
		assertEquals(page, ShadowDialog.getLatestDialog());
	}

	@Test
	public void pictureSharesReachTheProviderWithThePictureOrItsLink() throws Exception {
		String sina = text(), qqweibo = text(), link = text(), twitter = text(), fbDialog = text(), fbApi = text();
		Result r = new Result();
		TalsaRen.sinaSharePic(activity, sina, picture, "a.png", r);
		viaPage(r);
		TalsaRen.qqWeiboSharePic(activity, qqweibo, picture, "b.png", r = new Result());
		viaPage(r);
		// The link share needs no page.
		TalsaRen.qqWeiboSharePicLink(activity, link, "http://127.0.0.1/p.png", r = new Result());
		assertEquals(0, r.await().code);
		TalsaRen.twitterHttpSharePic(activity, twitter, picture, r = new Result());
		viaPage(r);
		for (String[] p : new String[][] { { "sina", sina }, { "qqweibo", qqweibo }, { "twitter", twitter } }) {
			// Picture shares must carry the picture bytes, not just the text.
			assertTrue(p[0], post(p[0], p[1]).picture.length > 0);
		}
		// The link reaches the post as given.
		assertEquals("http://127.0.0.1/p.png", post("qqweibo", link).pictureLink);

		// Facebook gets the link of the picture uploaded to the platform
		TalsaRen.facebookSharePicWithSdkDialog(activity, fbDialog, picture, "c.png", r = new Result());
		viaPage(r);
		TalsaRen.facebookSharePicWithApi(activity, fbApi, picture, "d.png", r = new Result());
		assertEquals(0, r.await().code);
		// Both Facebook paths post a link under TalsaRen.PURCHASE_LOG_FILE rather than the bytes.
		assertTrue(post("facebook", fbDialog).pictureLink.startsWith(TalsaRen.PURCHASE_LOG_FILE + "/"));
		assertTrue(post("facebook", fbApi).pictureLink.startsWith(TalsaRen.PURCHASE_LOG_FILE + "/"));

		// With PlatformServer down the picture cannot be uploaded, and the listener gets -2.
		PlatformServer.stop();
		TalsaRen.facebookSharePicWithApi(activity, text(), picture, "e.png", r = new Result());
		assertEquals(-2, r.await().code);
	}
}
