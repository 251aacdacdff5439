/*
 * Binds the shared sign-in dialog to a Sina login listener with scope "all". The base dialog
 * exchanges the code, saves the user under "sina" and passes success or the -1 and -2 failures to
 * the listener unchanged.
 */
package com.apilogin.sinahttp;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;

/**
 * Sina Weibo sign-in through its web page, with the union-config key, secret and callback URL. The
 * user's id and token are saved as the "sina" account, which later logins reuse.
 */
public class TalsaRenSinaHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.ISinaLoginListener listener;

	public TalsaRenSinaHttpAuthorizationObject(Activity activity, TalsaRen.ISinaLoginListener listener) {
		super(activity, "sina", TalsaRenSocialProvider.authorizeUrl(activity, "sina", "all"));
		this.listener = listener;
	}

	@Override
	protected void result(int code, String message, String userId, String token) {
		listener.onComplete(code, message, userId, token);
	}
}
