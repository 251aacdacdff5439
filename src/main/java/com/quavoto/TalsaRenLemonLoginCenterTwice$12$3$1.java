package com.quavoto;

import com.talsaren.android.TalsaRen;

//激活码 判断
class TalsaRenLemonLoginCenterTwice$12$3$1 implements TalsaRen.ILemonRegCodeListener{
	final TalsaRenLemonLoginCenterTwice$12$3 this$2;
	/**第三方登入接口*/
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
    private final int code;
	private final String message;
	private final String data;

	TalsaRenLemonLoginCenterTwice$12$3$1(
			TalsaRenLemonLoginCenterTwice$12$3 outer,
			TalsaRen.ILemonLoginCenterListener paramLemonLoginCenterListener, int code, String message, String data) {
		this.this$2 = outer;
		this.lemonloginCenterListener = paramLemonLoginCenterListener;
		this.code = code;
		this.message = message;
		this.data = data;
	}

	@Override
	public void oncomplete(int coderegcode, String message1) {
		// Activation result 0 passes the login's own code through, and any other result reports
		// -1. Both keep the login's message and data, never message1.
		if(coderegcode == 0){
			
			//QQ微博登录接口返回
    		lemonloginCenterListener.onComplete("qqweibo",
    				code, message, data);
		}
		else{
			//QQ微博登录接口返回
    		lemonloginCenterListener.onComplete("qqweibo", -1, message, data);
        }
	}
	
}
