package com.apilogin.googleplushttp;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.talsaren.android.TalsaRen;

/** Google+ sign-in: opens the code page from requestForCode and trades the code for the user. */
public class TalsaRenGoogleHttpAuthoOjbect extends TalsaRenAuthDialog {

	private final TalsaRen.IGooglePlusLoginListener listener;

	public TalsaRenGoogleHttpAuthoOjbect(Activity activity, String url, TalsaRen.IGooglePlusLoginListener listener) {
		super(activity, "googleplus", TalsaRenGoogleHttpRequest.key(activity),
				TalsaRenGoogleHttpRequest.secret(activity), TalsaRenGoogleHttpRequest.callback(activity), url);
		this.listener = listener;
	}

	@Override
	protected void onAuthorized(String userId, String token, String name) {
		listener.onComplete(0, "success", userId, token);
	}

	@Override
	protected void onFailed(int code, String message) {
		listener.onComplete(code, message, "", "");
	}
}
