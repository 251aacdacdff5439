/*
 * Final step of the name-and-password login: logs the activation-check answer and reports the held
 * login result under the "login" tag.
 */
package com.quavoto;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

class TalsaRenLemonLoginCheckListener implements TalsaRen.ILemonRegCodeListener {
	final TalsaRenLemonLoginListener outer;
	private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
	private final int code;
	private final String message;
	private final String data;
	TalsaRenLemonLoginCheckListener(TalsaRenLemonLoginListener outer, 	TalsaRen.ILemonLoginCenterListener lemonloginCenterListener, int code, String message, String data) {
		this.outer = outer;
		this.lemonloginCenterListener = lemonloginCenterListener;
		this.code = code;
		this.message = message;
		this.data = data;
	}

	@Override
	public void oncomplete(int Acode, String msg) {
		TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","TalsaRenCheckActivated.code:"+Acode);
		TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","TalsaRenCheckActivated.msg:"+msg);
		// Acode 0 keeps the login code, which is already -1 after a parse failure. Any other Acode
		// reports -1 with the login's message and data, while the check's msg is only logged.
		if(Acode==0){
			lemonloginCenterListener.onComplete("login",code,message,data);
		}else{
			lemonloginCenterListener.onComplete("login",-1,message,data);
		}
	}
}
