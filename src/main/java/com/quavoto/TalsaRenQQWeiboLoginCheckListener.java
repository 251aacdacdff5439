/*
 * Waits for the activation-code check that follows a QQ Weibo login, then reports that login to
 * the login center's listener under the type "qqweibo". It carries the login's code, message and
 * data from TalsaRenQQWeiboLoginListener.onComplete, which creates it after any change to the code
 * from a failed parse.
 */
package com.quavoto;

import com.talsaren.android.TalsaRen;

//激活码 判断
class TalsaRenQQWeiboLoginCheckListener implements TalsaRen.ILemonRegCodeListener{
	final TalsaRenQQWeiboLoginListener outer;
	/**第三方登入接口*/
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
    /**
     * 0 only when the reply had code 0 and its JSON parsed and was saved; -1 after a failed parse.
     */
    private final int code;
	private final String message;
	private final String data;

	TalsaRenQQWeiboLoginCheckListener(
			TalsaRenQQWeiboLoginListener outer,
			TalsaRen.ILemonLoginCenterListener lemonloginCenterListener, int code, String message, String data) {
		this.outer = outer;
		this.lemonloginCenterListener = lemonloginCenterListener;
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
