package com.quavoto;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

class TalsaRenLemonLoginCenterTwice$12$1$1 implements TalsaRen.ILemonRegCodeListener {
	final TalsaRenLemonLoginCenterTwice$12$1 outer;
	private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
	private final int code;
	private final String message;
	private final String data;
	TalsaRenLemonLoginCenterTwice$12$1$1(TalsaRenLemonLoginCenterTwice$12$1 outer, 	TalsaRen.ILemonLoginCenterListener lemonloginCenterListener, int code, String message, String data) {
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
		if(Acode==0){
			lemonloginCenterListener.onComplete("login",code,message,data);
		}else{
			lemonloginCenterListener.onComplete("login",-1,message,data);
		}
	}
}
