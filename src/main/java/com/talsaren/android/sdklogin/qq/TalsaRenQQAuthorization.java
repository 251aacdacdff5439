/*
 * Starts QQ login by showing the HTTP-mode authorization object on the calling activity.
 */
package com.talsaren.android.sdklogin.qq;

import android.app.Activity;
import android.content.Context;

import com.apilogin.qqhttp.TalsaRenQQHttpAuthorizationObject;
import com.talsaren.android.TalsaRen;

/** QQ login in SDK mode: without the QQ app the SDK signs in through the same web page as the HTTP mode. */
public class TalsaRenQQAuthorization {

	public static void QQ_login(Context context, TalsaRen.IQQLoginListener listener) {
		// The context must be an Activity, or the cast throws ClassCastException.
		new TalsaRenQQHttpAuthorizationObject((Activity) context, listener).show();
	}
}
