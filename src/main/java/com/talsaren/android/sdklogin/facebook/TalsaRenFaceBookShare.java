/*
 * Starts a Facebook status share for the given text by opening a publish session on the calling
 * activity.
 */
package com.talsaren.android.sdklogin.facebook;

import android.app.Activity;
import android.content.Context;

import com.apilogin.facebookauth.TalsaRenFacebookShareForPublish;
import com.talsaren.android.TalsaRen;

/** Facebook status share in SDK mode: with the session's publish permission, else after the sign-in page. */
public class TalsaRenFaceBookShare {

	public static void facebook_share(Context context, String text, TalsaRen.IFacebookShareListener listener) {
		// The context must be an Activity, or the cast throws ClassCastException; the third
		// argument is passed as null.
		new TalsaRenFacebookShareForPublish((Activity) context, text, null, listener).openSession();
	}
}
