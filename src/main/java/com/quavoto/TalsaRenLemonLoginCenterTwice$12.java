package com.quavoto;

import android.content.Context;

import com.talsaren.android.TalsaRen;

/**
 * The saved-account screen's "enter game" login: holds the screen's context and the caller's
 * listener, and hands the platform's reply to the reply handler of the account's type.
 */
class TalsaRenLemonLoginCenterTwice$12 {
	private final Context context;
	private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

	TalsaRenLemonLoginCenterTwice$12(Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		this.context = context;
		this.lemonloginCenterListener = lemonloginCenterListener;
	}

	TalsaRen.IRequestListener replyListener(String type) {
		if (type.equals("lemon")) {
			return new TalsaRenLemonLoginCenterTwice$12$1(this, context, lemonloginCenterListener);
		} else if (type.equals("guest")) {
			return new TalsaRenLemonLoginCenterTwice$12$2(this, context, lemonloginCenterListener);
		} else if (type.equals("qqweibo")) {
			return new TalsaRenLemonLoginCenterTwice$12$3(this, context, lemonloginCenterListener);
		} else if (type.equals("sinaweibo")) {
			return new TalsaRenLemonLoginCenterTwice$12$4(this, context, lemonloginCenterListener);
		} else if (type.equals("facebook")) {
			return new TalsaRenLemonLoginCenterTwice$12$5(this, context, lemonloginCenterListener);
		} else if (type.equals("googleplus")) {
			return new GooglePlusLoginListener(lemonloginCenterListener, context);
		}
		return new TwitterLoginListener(lemonloginCenterListener, context);
	}
}
