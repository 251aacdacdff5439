/*
 * Chooses the request listener for a saved account's login by its stored type string. Each call
 * returns a new listener that shares the held context and listener.
 */
package com.quavoto;

import android.content.Context;

import com.talsaren.android.TalsaRen;

/**
 * The saved-account screen's "enter game" login: holds the screen's context and the caller's
 * listener, and hands the platform's reply to the reply handler of the account's type.
 */
class TalsaRenSavedLoginReplies {
	private final Context context;
	private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

	TalsaRenSavedLoginReplies(Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		this.context = context;
		this.lemonloginCenterListener = lemonloginCenterListener;
	}

	/**
	 * Matching is exact and case-sensitive. lemon, guest, qqweibo, sinaweibo, facebook and
	 * googleplus each have their own handler, and any other string, twitter included, falls
	 * through to TwitterLoginListener. A null type throws NullPointerException at the first
	 * equals.
	 */
	TalsaRen.IRequestListener replyListener(String type) {
		if (type.equals("lemon")) {
			return new TalsaRenLemonLoginListener(this, context, lemonloginCenterListener);
		} else if (type.equals("guest")) {
			return new TalsaRenGuestLoginListener(this, context, lemonloginCenterListener);
		} else if (type.equals("qqweibo")) {
			return new TalsaRenQQWeiboLoginListener(this, context, lemonloginCenterListener);
		} else if (type.equals("sinaweibo")) {
			return new TalsaRenSinaWeiboLoginListener(this, context, lemonloginCenterListener);
		} else if (type.equals("facebook")) {
			return new TalsaRenSavedFacebookLoginListener(this, context, lemonloginCenterListener);
		} else if (type.equals("googleplus")) {
			return new GooglePlusLoginListener(lemonloginCenterListener, context);
		}
		return new TwitterLoginListener(lemonloginCenterListener, context);
	}
}
