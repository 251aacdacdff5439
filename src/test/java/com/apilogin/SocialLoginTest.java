/*
 * Runs each social provider's login as the game calls it, against ProviderServer and
 * PlatformServer, with a user acting on the provider's sign-in page through SocialTestSupport.
 * Each login call starts first, then the page is answered, then the Result is awaited, because the
 * page appears only after the call. Code 0 means signed in, -1 a refusal or a closed page, and -2
 * a failure at the provider. Signed-in results are checked against the provider's own record of
 * the token.
 */
package com.apilogin;

import static com.apilogin.SocialTestSupport.signIn;
import static com.apilogin.SocialTestSupport.signInPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;

import com.apilogin.SocialTestSupport.Result;
import com.talsaren.android.TalsaRen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.ProviderServer;

/** Each provider's login from its TalsaRen call, through the provider's sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

	private Activity activity;
	private ProviderServer provider;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		provider = SocialTestSupport.initSdk(activity);
	}

	@After
	public void tearDown() {
		SocialTestSupport.tearDown();
	}

	/** Starts the provider's login as the game calls it. */
	private Result login(String name, Result r) {
		// Any name not listed, "instagram" included, falls to the Instagram login.
		switch (name) {
			case "facebook": TalsaRen.facebookLogin(activity, r); break;
			case "googleplus": TalsaRen.googlePlusHttpLogin(activity, r); break;
			case "twitter": TalsaRen.twitterHttpLogin(activity, r); break;
			case "qq": TalsaRen.qqLogin(activity, r); break;
			case "sina": TalsaRen.sinaLogin(activity, r); break;
			case "qqweibo": TalsaRen.qqWeiboHTTPLogin(activity, r); break;
			default: TalsaRen.InstagramLogin(activity, r);
		}
		return r;
	}

	private void assertSignedIn(String name, Result r) {
		assertEquals(name, 0, r.code);
		// The token the listener got must be the one ProviderServer holds for that user id.
		assertEquals(name, r.userId, provider.userOf(name, r.token));
	}

	@Test
	public void eachProviderSignsTheUserInAndTheListenerHearsTheIdAndToken() throws Exception {
		for (String name : new String[] { "facebook", "googleplus", "twitter", "qq", "sina", "qqweibo", "instagram" }) {
			// A fresh Result per call, since each one's latch releases only once.
			Result r = login(name, new Result());
			signIn("ann-" + name, true);
			assertSignedIn(name, r.await());
		}
		// the SDK mode signs in through the same pages
		TalsaRen.HTTPORSDK = 0;
		for (String name : new String[] { "facebook", "qq" }) {
			Result r = login(name, new Result());
			signIn("bob-" + name, true);
			assertSignedIn(name, r.await());
		}
	}

	@Test
	public void aSavedSinaAccountLogsInAgainWithoutThePageOnlyWhileTheProviderKnowsItsToken() throws Exception {
		TalsaRen.HTTPORSDK = 0;
		Result first = login("sina", new Result());
		signIn("cat", true);
		assertSignedIn("sina", first.await());
		// The page of the first sign-in; the second login must not open a newer one.
		Dialog page = ShadowDialog.getLatestDialog();

		Result again = login("sina", new Result()).await();
		assertEquals(first.userId, again.userId);
		assertEquals(first.token, again.token);
		assertEquals(page, ShadowDialog.getLatestDialog());

		// After a restart ProviderServer no longer knows the saved token, so the saved account's
		// login ends in -2.
		ProviderServer.stop();
		ProviderServer.start();
		assertEquals(-2, login("sina", new Result()).await().code);
	}

	@Test
	public void aUserWhoSaysNoOrClosesThePageAndAProviderErrorReachTheListenerAsFailures() throws Exception {
		Result denied = login("facebook", new Result());
		signIn("dan", false);
		assertEquals(-1, denied.await().code);
		// A refused login reports an empty user id, not null.
		assertEquals("", denied.userId);

		Result closed = login("twitter", new Result());
		signInPage();
		ShadowDialog.getLatestDialog().cancel();
		assertEquals(-1, closed.await().code);

		// With the game's app registered at qqweibo under another secret, the provider refuses the
		// login after the user allowed it. It returns its message, and the token names no user.
		provider.app("qqweibo", "qqweibo-app", "another-secret");
		Result refused = login("qqweibo", new Result());
		signIn("eve", true);
		assertEquals(-2, refused.await().code);
		assertEquals("wrong client secret", refused.message);
		assertNull(provider.userOf("qqweibo", refused.token));
	}
}
