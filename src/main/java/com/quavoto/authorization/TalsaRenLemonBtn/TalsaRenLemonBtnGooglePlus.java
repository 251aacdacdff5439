/*
 * Starts TalsaRen.googlePlusHttpLogin and passes its code, message, user id and token to
 * TalsaRenLemonBtnLogin.platformLogin, which handles a non-zero code as well as success.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.content.Context;

import com.talsaren.android.TalsaRen;

/** The login center's Google+ button: Google+ sign-in, then the platform login of a "googleplus" account. */
public class TalsaRenLemonBtnGooglePlus {

	public static void TalsaRenLemonbtngoogleplus(final Context context, final TalsaRen.ILemonLoginCenterListener listener) {
		TalsaRen.googlePlusHttpLogin(context, new TalsaRen.IGooglePlusLoginListener() {
			@Override
			public void onComplete(int code, String message, String userId, String token) {
				TalsaRenLemonBtnLogin.platformLogin(context, "googleplus", code, message, userId, token, listener);
			}
		});
	}
}
