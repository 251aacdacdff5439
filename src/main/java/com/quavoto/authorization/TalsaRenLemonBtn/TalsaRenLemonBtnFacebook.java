/*
 * Starts TalsaRen.facebookLogin and passes its code, message, user id and token to
 * TalsaRenLemonBtnLogin.platformLogin, which handles a non-zero code as well as success.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.content.Context;

import com.talsaren.android.TalsaRen;

/** The login center's Facebook button: Facebook sign-in, then the platform login of a "facebook" account. */
public class TalsaRenLemonBtnFacebook {

	public static void TalsaRenLemonbtnfacebook(final Context context, final TalsaRen.ILemonLoginCenterListener listener) {
		TalsaRen.facebookLogin(context, new TalsaRen.IFaceBookLoginListener() {
			@Override
			public void onComplete(int code, String message, String userId, String token) {
				TalsaRenLemonBtnLogin.platformLogin(context, "facebook", code, message, userId, token, listener);
			}
		});
	}
}
