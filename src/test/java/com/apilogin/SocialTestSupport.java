/*
 * Shared setup for the social tests: initSdk starts PlatformServer with the provider routes and
 * inits the SDK on the test's Activity. signIn plays the user on the next sign-in dialog. Result
 * collects any listener's callback and lets a test wait for it while the main looper runs.
 * tearDown clears the SDK's static database, handler and mode so each test starts from the same
 * state.
 */
package com.apilogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talsaren.android.TalsaRen;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.PlatformServer;
import stub.ProviderServer;
import stub.SocialRoutes;

/** The SDK set up against the platform and provider stand-ins, a user on the sign-in pages, and callbacks waited for. */
public class SocialTestSupport {

	/** Every listener of the social jobs: the last callback's values. */
	public static class Result implements TalsaRen.IFaceBookLoginListener, TalsaRen.IGooglePlusLoginListener,
			TalsaRen.ITwitterLoginListener, TalsaRen.IQQLoginListener, TalsaRen.ISinaLoginListener,
			TalsaRen.IInstagramLoginListener, TalsaRen.IFacebookShareListener, TalsaRen.ISinaShareListener,
			TalsaRen.IQQWeiboShareListener, TalsaRen.ITwitterShareListener, TalsaRen.ILemonLoginCenterListener,
			TalsaRen.IInitCallbackListener {
		/**
		 * Count 1: the first callback releases await, and any later one only overwrites the
		 * fields.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		public String type;
		public int code;
		public String message, userId, token, data;

		/**
		 * All three callback shapes end in the two-argument onComplete, which stores code and
		 * message and releases the latch, so await works for every listener type.
		 */
		public void onComplete(int code, String message, String userId, String token) {
			this.userId = userId;
			this.token = token;
			onComplete(code, message);
		}

		public void onComplete(int code, String message) {
			this.code = code;
			this.message = message;
			done.countDown();
		}

		public void onComplete(String type, int code, String message, String data) {
			this.type = type;
			this.data = data;
			onComplete(code, message);
		}

		/** Runs the main looper until the callback came. */
		public Result await() throws InterruptedException {
			// Up to 1000 rounds of idling the main looper and a 10 ms wait, so callbacks posted to
			// the main thread run; roughly ten seconds before the assertion fails.
			for (int i = 0; i < 1000 && done.getCount() > 0; i++) {
				ShadowLooper.idleMainLooper();
				done.await(10, TimeUnit.MILLISECONDS);
			}
			assertTrue("no callback", done.getCount() == 0);
			// One more idle runs whatever the callback itself posted before the test goes on.
			ShadowLooper.idleMainLooper();
			return this;
		}
	}

	/**
	 * The last sign-in page handed out, so the next signInPage waits for a new dialog instead of
	 * returning the same one.
	 */
	private static Dialog handled;
	/**
	 * The test's Activity; each sign-in page must have been built on it.
	 */
	private static Activity current;

	/**
	 * Starts the stand-ins, with the game's app at each provider in the platform's union
	 * configuration, and inits the SDK as the game does.
	 */
	public static ProviderServer initSdk(Activity activity) throws Exception {
		current = activity;
		PlatformServer platform = PlatformServer.start();
		platform.setConfig("LemonOutOfLine", "1");
		SocialRoutes.register(platform);
		Result init = new Result();
		TalsaRen.init(activity, "th", "220013", "1.0", "", "", "Talsaren_Thailand_Android", false, init);
		// The SDK is only usable once its init callback has come.
		init.await();
		return ProviderServer.current();
	}

	public static void tearDown() {
		// Closed and nulled because the SDK keeps the database statically across tests.
		if (TalsaRen.db != null) {
			TalsaRen.db.close();
			TalsaRen.db = null;
		}
		TalsaRen.TalsaRenHandler = null;
		TalsaRen.HTTPORSDK = 1;
	}

	/** Runs the main looper until a new sign-in page shows over the test's Activity, and returns its WebView. */
	public static WebView signInPage() throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			Dialog d = ShadowDialog.getLatestDialog();
			// Skips a page already handled and a dismissed one, as after a closed or finished
			// login.
			if (d instanceof TalsaRenAuthDialog && d != handled && d.isShowing()) {
				handled = d;
				// The dialog's base context must be the test's Activity, not an older one kept by
				// the SDK.
				assertEquals(current, ((ContextWrapper) d.getContext()).getBaseContext());
				return find(d.getWindow().getDecorView());
			}
			// Sleeps between rounds, since the page may come from work off the main thread.
			Thread.sleep(10);
		}
		throw new AssertionError("no sign-in page");
	}

	private static WebView find(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		// Depth-first over the dialog's views; null when no WebView is found.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = find(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	/** The user on the next sign-in page: types the name and presses Allow (or Cancel). */
	public static void signIn(String user, boolean allow) throws Exception {
		WebView web = signInPage();
		// ProviderServer answers the page's URL for this user and choice, giving the URL the
		// provider would redirect to.
		String next = ProviderServer.signIn(shadowOf(web).getLastLoadedUrl(), user, allow);
		// The redirect goes to the page's WebViewClient as if the WebView were navigating, which
		// is where the SDK reads the outcome.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
	}
}
