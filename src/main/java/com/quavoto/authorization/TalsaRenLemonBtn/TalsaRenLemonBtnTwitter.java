/*
 * Calls TalsaRen.LemonhandleTwitterHandler with the context, an empty string and null, then asks
 * TalsaRenTwitterHttpRequest.requestForToken for a request token with the argument 1 and
 * TalsaRen.lemonTwitterHandler as the receiver.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.content.Context;

import com.apilogin.twitterhttp.TalsaRenTwitterHttpRequest;
import com.talsaren.android.TalsaRen;

/**
 * The login center's Twitter button: the request token's sign-in page opens through
 * TalsaRen.lemonTwitterHandler, whose dialog logs the user in to the platform as a "twitter"
 * account and reports to the login center's listener.
 */
public class TalsaRenLemonBtnTwitter {

	public static void TalsaRenLemonbtntwitter(Context context, TalsaRen.ILemonLoginCenterListener listener) {
		TalsaRen.LemonhandleTwitterHandler(context, "", null);
		TalsaRenTwitterHttpRequest.requestForToken(context, 1, TalsaRen.lemonTwitterHandler);
	}
}
