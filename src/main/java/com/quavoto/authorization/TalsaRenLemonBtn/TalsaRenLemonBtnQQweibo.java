/*
 * Starts TalsaRen.qqWeiboHTTPLogin and passes its code, message, user id and token to
 * TalsaRenLemonBtnLogin.platformLogin, which handles a non-zero code as well as success.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.content.Context;

import com.talsaren.android.TalsaRen;

/** The login center's QQ Weibo button: QQ Weibo sign-in, then the platform login of a "qqweibo" account. */
public class TalsaRenLemonBtnQQweibo {

	public static void TalsaRenLemonbtnqqweibo(final Context context, final TalsaRen.ILemonLoginCenterListener listener) {
		TalsaRen.qqWeiboHTTPLogin(context, new TalsaRen.IQQLoginListener() {
			@Override
			public void onComplete(int code, String message, String userId, String token) {
				TalsaRenLemonBtnLogin.platformLogin(context, "qqweibo", code, message, userId, token, listener);
			}
		});
	}
}
