package com.quavoto;

import com.talsaren.android.TalsaRen;

//激活码 判断
class TalsaRenLemonLoginCenterTwice$12$5$1 implements TalsaRen.ILemonRegCodeListener{
	final TalsaRenLemonLoginCenterTwice$12$5 this$2;
	/**第三方登入接口*/
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
    private final int coder;
	private final String message;
	private final String paramJSON;

	TalsaRenLemonLoginCenterTwice$12$5$1(
			TalsaRenLemonLoginCenterTwice$12$5 outer,
			TalsaRen.ILemonLoginCenterListener paramLemonLoginCenterListener, int coder, String message, String paramJSON) {
		this.this$2 = outer;
		this.lemonloginCenterListener = paramLemonLoginCenterListener;
		this.coder = coder;
		this.message = message;
		this.paramJSON = paramJSON;
	}

	@Override
	public void oncomplete(int coderegcode, String message1) {
		// Activation result 0 passes the Facebook login's own code through, and any other result
		// reports -1. Both keep the stored message and paramJSON, never message1.
		if(coderegcode == 0){
			//Facebook登录接口返回
    		lemonloginCenterListener.onComplete("facebook", coder, message, paramJSON);
		}
		else{
			//Facebook登录接口返回
    		lemonloginCenterListener.onComplete("facebook", -1, message, paramJSON);
        }
	}
	
}
