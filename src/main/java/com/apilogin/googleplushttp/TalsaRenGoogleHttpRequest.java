/*
 * Builds the Google+ sign-in address with the "profile" scope from the manifest settings and logs
 * it. The address is returned at once, on the caller's thread, for the caller to pass to the
 * sign-in dialog.
 */
package com.apilogin.googleplushttp;

import android.content.Context;

import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * Google+ sign-in request. Google+ has no union-config row: its client id, secret and callback URL
 * are the provider settings ".key", ".secret" and ".callback".
 */
public class TalsaRenGoogleHttpRequest {

	/**
	 * The address of the page that asks the user for a code; null when Google+ is not configured,
	 * which the sign-in dialog reports to the listener.
	 */
	public static String requestForCode(Context context, TalsaRen.IGooglePlusLoginListener listener) {
		String url = TalsaRenSocialProvider.authorizeUrl(context, "googleplus", "profile");
		// The log line also records a null address when the settings are missing.
		TalsaRenLogUtil.i("TalsaRenGoogleHttpRequest", "code url: " + url);
		return url;
	}
}
