/*
 * Builds the sign-in dialog for provider "qqweibo" with scope "all" and passes each outcome to a
 * QQ login listener. The resulting session is saved under "qqweibo", the same account the QQ Weibo
 * shares look up.
 */
package com.apilogin.qqweibohttp;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;

/** QQ Weibo sign-in through its web page, with the union-config key, secret and callback URL. */
public class TalsaRenQQWeiboHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.IQQLoginListener listener;

	public TalsaRenQQWeiboHttpAuthorizationObject(Activity activity, TalsaRen.IQQLoginListener listener) {
		super(activity, "qqweibo", TalsaRenSocialProvider.authorizeUrl(activity, "qqweibo", "all"));
		this.listener = listener;
	}

	@Override
	protected void result(int code, String message, String userId, String token) {
		listener.onComplete(code, message, userId, token);
	}
}
