/*
 * Binds the shared sign-in dialog to a Facebook login listener. The listener receives every
 * outcome as the dialog reports it: on the main thread for cancels and page errors, and on a
 * worker thread after the callback.
 */
package com.apilogin.facebookhttp;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;

/**
 * Facebook sign-in through its web page, with the app's union-config id, secret and callback URL.
 * The listener hears (0, "success", user id, token), or a failure code with empty id and token.
 */
public class TalsaRenFaceBookHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.IFaceBookLoginListener listener;

	public TalsaRenFaceBookHttpAuthorizationObject(Activity activity, TalsaRen.IFaceBookLoginListener listener) {
		// Public logins ask only for public_profile. The protected constructor lets subclasses
		// widen the scope, as the publish login does.
		this(activity, "public_profile", listener);
	}

	protected TalsaRenFaceBookHttpAuthorizationObject(Activity activity, String scope,
			TalsaRen.IFaceBookLoginListener listener) {
		super(activity, "facebook", TalsaRenSocialProvider.authorizeUrl(activity, "facebook", scope));
		this.listener = listener;
	}

	@Override
	protected void result(int code, String message, String userId, String token) {
		listener.onComplete(code, message, userId, token);
	}
}
