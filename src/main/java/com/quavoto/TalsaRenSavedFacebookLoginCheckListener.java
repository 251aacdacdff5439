/*
 * Waits for the activation-code check after a saved Facebook account's login and reports that
 * login to the login center's listener under the type "facebook". The code, message and data it
 * reports are fixed when it is constructed.
 */
package com.quavoto;

import com.talsaren.android.TalsaRen;

//激活码 判断
class TalsaRenSavedFacebookLoginCheckListener implements TalsaRen.ILemonRegCodeListener{
	final TalsaRenSavedFacebookLoginListener outer;
	/**第三方登入接口*/
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
    /**
     * The login's result code, passed through unchanged when activation returns 0.
     */
    private final int coder;
	private final String message;
	private final String data;

	TalsaRenSavedFacebookLoginCheckListener(
			TalsaRenSavedFacebookLoginListener outer,
			TalsaRen.ILemonLoginCenterListener lemonloginCenterListener, int coder, String message, String data) {
		this.outer = outer;
		this.lemonloginCenterListener = lemonloginCenterListener;
		this.coder = coder;
		this.message = message;
		this.data = data;
	}

	@Override
	public void oncomplete(int coderegcode, String message1) {
		// Activation result 0 passes the Facebook login's own code through, and any other result
		// reports -1. Both keep the stored message and data, never message1.
		if(coderegcode == 0){
			//Facebook登录接口返回
    		lemonloginCenterListener.onComplete("facebook", coder, message, data);
		}
		else{
			//Facebook登录接口返回
    		lemonloginCenterListener.onComplete("facebook", -1, message, data);
        }
	}
	
}
