/*
 * Extends TalsaRenAuthDialog with the type "twitter" and the given url. When the dialog's result
 * callback fires, its code, message, user id and token go to TalsaRenLemonBtnLogin.platformLogin
 * together with the listener kept from construction.
 */
package com.quavoto.authorization.twitter;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnLogin;
import com.talsaren.android.TalsaRen;

/**
 * The login center's Twitter sign-in: the request token's sign-in page, then the platform login
 * of the Twitter user as a "twitter" account, reported to the login center's listener.
 */
public class TalsaRenLemonTwitterHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.ILemonLoginCenterListener listener;

	public TalsaRenLemonTwitterHttpAuthorizationObject(Activity activity, String url,
			TalsaRen.ILemonLoginCenterListener listener) {
		super(activity, "twitter", url);
		this.listener = listener;
	}

	@Override
	protected void result(int code, String message, String userId, String token) {
		// activity is the field inherited from TalsaRenAuthDialog. It serves as the context for
		// the login's handler messages and saved data.
		TalsaRenLemonBtnLogin.platformLogin(activity, "twitter", code, message, userId, token, listener);
	}
}
