/*
 * Holds a guest login's code, message and data until the activation check answers, then reports
 * them to the login-center listener under the "guest" tag.
 */
package com.quavoto;

import com.talsaren.android.TalsaRen;

class TalsaRenGuestLoginCheckListener implements TalsaRen.ILemonRegCodeListener {
	final TalsaRenGuestLoginListener outer;
	private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
	private final int code;
	private final String message;
	private final String data;
	TalsaRenGuestLoginCheckListener(TalsaRenGuestLoginListener outer, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener, int code, String message, String data) {
		this.outer = outer;
		this.lemonloginCenterListener = lemonloginCenterListener;
		this.code = code;
		this.message = message;
		this.data = data;
	}

	@Override
	public void oncomplete(int Acode, String msg) {
		// Acode 0 keeps the login code, which is already -1 after a parse failure. Any other Acode
		// reports -1, still with the login's message and data, and msg is dropped.
		if(Acode==0){
			lemonloginCenterListener.onComplete("guest",code,message,data);
		}else{
			lemonloginCenterListener.onComplete("guest",-1,message,data);
		}
	}
}
