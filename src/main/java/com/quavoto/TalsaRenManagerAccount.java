/*
 * Opens TalsaRenLemonLogin with the listener stored by the last
 * TalsaRenLemonLoginCenter.lemonLoginCenter call; before any such call that listener is still
 * null.
 */
package com.quavoto;

import android.content.Context;

import com.quavoto.authorization.TalsaRenLemonLogin;

/**
 * The account screen for a device whose guest account is already bound to a named account: the
 * guest login is closed to it, so the player logs in with that account's name and password.
 */
public class TalsaRenManagerAccount {

	public static void TalsaRenManagerAccountShow(Context context) {
		TalsaRenLemonLogin.TalsaRenLemonlogin(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
	}
}
