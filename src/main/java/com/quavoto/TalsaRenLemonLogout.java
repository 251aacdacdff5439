/*
 * Clears TalsaRen's three session fields to empty strings, dismisses whichever login dialogs
 * exist, and reports code 0 with "logout" to the listener if one was given.
 */
package com.quavoto;

import android.content.Context;

import com.talsaren.android.TalsaRen;

/**
 * Logs the player out of the platform on this device: forgets the session that the last login
 * set and closes the login center's screens. The saved accounts stay, so the next login center
 * opens on the saved-account screen.
 */
public class TalsaRenLemonLogout {

	public static void logout(Context context, TalsaRen.ILogoutListener lemonLogoutListener) {
		TalsaRen.LOGIN_AUTH_USERID = "";
		TalsaRen.LOGIN_AUTH_TOKEN = "";
		TalsaRen.LOGIN_AUTH_DATA = "";
		// The dialogs are dismissed but not nulled, so the next login center call can reuse them
		// for the same Activity.
		if (TalsaRenLemonLoginCenter.dialogLoginCenter != null) {
			TalsaRenLemonLoginCenter.dialogLoginCenter.dismiss();
		}
		if (TalsaRenLemonLoginCenterTwice.dialog != null) {
			TalsaRenLemonLoginCenterTwice.dialog.dismiss();
		}
		if (lemonLogoutListener != null) {
			lemonLogoutListener.onComplete(0, "logout");
		}
	}
}
