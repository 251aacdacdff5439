/*
 * Shows the Twitter sign-in page at the address that the request-token step produced. show reports
 * a null address as -2, and the base dialog trades the callback's verifier through accessToken.
 */
package com.apilogin.twitterhttp;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.talsaren.android.TalsaRen;

/** Twitter sign-in: opens the request token's sign-in page and trades its verifier for the user. */
public class TalsaRenTwitterHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.ITwitterLoginListener listener;

	public TalsaRenTwitterHttpAuthorizationObject(Activity activity, String url, TalsaRen.ITwitterLoginListener listener) {
		super(activity, "twitter", url);
		this.listener = listener;
	}

	@Override
	protected void result(int code, String message, String userId, String token) {
		listener.onComplete(code, message, userId, token);
	}
}
