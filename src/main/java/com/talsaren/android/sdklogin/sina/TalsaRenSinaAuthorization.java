/*
 * Covers both a fresh Sina sign-in through the shared HTTP-mode object and the check of a saved
 * uid and token against the provider's "me" call; each path ends in a single listener call.
 */
package com.talsaren.android.sdklogin.sina;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.apilogin.TalsaRenSocialProvider;
import com.apilogin.sinahttp.TalsaRenSinaHttpAuthorizationObject;
import com.talsaren.android.TalsaRen;

/**
 * Sina Weibo login in SDK mode, and the saved "sina" account (uid and token in the third-party
 * account table, saved by each sign-in) that TalsaRen.sinaLogin reuses. Without the Weibo app the
 * SDK signs in through the same web page as the HTTP mode.
 */
public class TalsaRenSinaAuthorization {

	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public static void sina_login(Context context, TalsaRen.ISinaLoginListener listener) {
		new TalsaRenSinaHttpAuthorizationObject((Activity) context, listener).show();
	}

	/**
	 * Login with the saved account: the provider confirms that the token still belongs to the uid
	 * before the listener hears them; a token it refuses is a failure.
	 */
	public static void Sina_autoRegist(final Context context, final String uid, final String token,
			final TalsaRen.ISinaLoginListener listener) {
		// The provider call runs on a new thread, so the listener is called on that worker thread,
		// not the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					Bundle params = new Bundle();
					params.putString("access_token", token);
					// A reply without "id" gives null here, so the equals below throws
					// NullPointerException, which the catch turns into code -2.
					String id = TalsaRenSocialProvider.call(context, "sina", "me", params).getString("id");
					// A token that answers for a different uid is refused, even though the
					// provider accepted it.
					if (!id.equals(uid)) {
						listener.onComplete(-2, "token of another user", "", "");
						return;
					}
				} catch (Exception e) {
					// All failures report code -2 with empty uid and token; the exception's
					// message may be null.
					listener.onComplete(-2, e.getMessage(), "", "");
					return;
				}
				// On success the listener gets back the same saved uid and token that were passed
				// in.
				listener.onComplete(0, "success", uid, token);
			}
		}.start();
	}
}
