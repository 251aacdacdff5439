/*
 * Connects the shared web sign-in dialog to an Instagram login listener. The dialog is built for
 * provider "instagram" with the "basic" scope, and every outcome it produces, success or failure,
 * goes to the listener unchanged.
 */
package com.apilogin.Instagram;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;

/**
 * Instagram sign-in through its web page. Instagram has no union-config row, so its client id,
 * secret and callback URL are the provider settings ".key", ".secret" and ".callback".
 */
public class TalsaRenInstagramHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.IInstagramLoginListener listener;

	public TalsaRenInstagramHttpAuthorizationObject(Activity activity, TalsaRen.IInstagramLoginListener listener) {
		super(activity, "instagram", TalsaRenSocialProvider.authorizeUrl(activity, "instagram", "basic"));
		this.listener = listener;
	}

	@Override
	protected void result(int code, String message, String userId, String token) {
		listener.onComplete(code, message, userId, token);
	}
}
