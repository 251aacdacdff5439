/*
 * Binds the shared sign-in dialog to a QQ login listener with the get_user_info scope. The code
 * exchange, the session save under "qq" and all failure codes come from the base dialog and reach
 * the listener unchanged.
 */
package com.apilogin.qqhttp;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;

/** QQ sign-in through its web page, with the union-config key, secret and callback URL. */
public class TalsaRenQQHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.IQQLoginListener listener;

	public TalsaRenQQHttpAuthorizationObject(Activity activity, TalsaRen.IQQLoginListener listener) {
		super(activity, "qq", TalsaRenSocialProvider.authorizeUrl(activity, "qq", "get_user_info"));
		this.listener = listener;
	}

	@Override
	protected void result(int code, String message, String userId, String token) {
		listener.onComplete(code, message, userId, token);
	}
}
