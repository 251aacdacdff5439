/*
 * Unlike most providers, the caller supplies the page address, normally from requestForCode. A
 * null address makes show report -2 without opening, and the callback's code is exchanged under
 * the name "googleplus".
 */
package com.apilogin.googleplushttp;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.talsaren.android.TalsaRen;

/** Google+ sign-in: opens the code page from requestForCode and trades the code for the user. */
public class TalsaRenGoogleHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.IGooglePlusLoginListener listener;

	public TalsaRenGoogleHttpAuthorizationObject(Activity activity, String url, TalsaRen.IGooglePlusLoginListener listener) {
		super(activity, "googleplus", url);
		this.listener = listener;
	}

	@Override
	protected void result(int code, String message, String userId, String token) {
		listener.onComplete(code, message, userId, token);
	}
}
