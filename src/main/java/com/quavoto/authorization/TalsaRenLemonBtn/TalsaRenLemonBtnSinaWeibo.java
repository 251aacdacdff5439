/*
 * Starts TalsaRen.sinaLogin and passes its code, message, user id and token to
 * TalsaRenLemonBtnLogin.platformLogin, which handles a non-zero code as well as success.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.content.Context;

import com.talsaren.android.TalsaRen;

/** The login center's Sina Weibo button: Sina Weibo sign-in, then the platform login of a "sinaweibo" account. */
public class TalsaRenLemonBtnSinaWeibo {

	public static void TalsaRenLemonbtnsinaweibo(final Context context, final TalsaRen.ILemonLoginCenterListener listener) {
		TalsaRen.sinaLogin(context, new TalsaRen.ISinaLoginListener() {
			@Override
			public void onComplete(int code, String message, String userId, String token) {
				TalsaRenLemonBtnLogin.platformLogin(context, "sinaweibo", code, message, userId, token, listener);
			}
		});
	}
}
