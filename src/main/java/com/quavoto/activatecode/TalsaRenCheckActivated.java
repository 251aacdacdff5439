/*
 * Reads a server reply to decide whether registration needs an activation code, and reports the
 * result through the given listener or through TalsaRen's handler. The listener is stored in the
 * static TalsaRen.IlemonRegCodeListener before any parsing, so it is in place even when parsing
 * fails.
 */
package com.quavoto.activatecode;

import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import org.json.JSONObject;

public class TalsaRenCheckActivated {
	private static String TAG ="TalsaRenCheckActivated";
	/**
	 * A limited_reg_activated of 0 posts message what=13 to TalsaRen.TalsaRenHandler, with the
	 * prompt text as obj. A value of 1, or a missing key, reports oncomplete(0, ""). Any other
	 * number calls nothing.
	 */
	public static void TalsaRenCheckActivated(String ret,TalsaRen.ILemonRegCodeListener ilemonRegCodeListener)
	{
		try{

			TalsaRen.IlemonRegCodeListener = ilemonRegCodeListener;
			JSONObject login_activated_jsonObject = TalsaRenUtil.parseJson(ret);
			
			if(login_activated_jsonObject.has("limited_reg_activated")){
					
					int limited_reg_activated = login_activated_jsonObject.getInt("limited_reg_activated");
					// This is the default prompt, used when the reply has no limited_reg_desc.
					String limited_reg_desc ="请输入激活码";
					if(login_activated_jsonObject.has("limited_reg_desc"))
						limited_reg_desc = login_activated_jsonObject.getString("limited_reg_desc");
					TalsaRenLogUtil.i(TAG, "limited_reg_activated ." + login_activated_jsonObject.getString("limited_reg_activated"));
					TalsaRenLogUtil.i(TAG, "limited_reg_desc ."+ limited_reg_desc);
					if (limited_reg_activated ==  0) {//需要激活码
						Message RegCodeMsg = new Message();
						RegCodeMsg.what = 13;
						RegCodeMsg.obj = limited_reg_desc;
						TalsaRen.TalsaRenHandler.sendMessage(RegCodeMsg);
					}else if(limited_reg_activated ==  1)
					{
						//未开启激活码
						TalsaRenLogUtil.i(TAG, "limited_reg_activated = 1");
						ilemonRegCodeListener.oncomplete(0, "");
						}
				}else{
					TalsaRenLogUtil.i(TAG, "no limited_reg_activated");
					ilemonRegCodeListener.oncomplete(0, "");
				}
				
			
		}catch(Exception e) {
			// Any parse or type error, such as a limited_reg_activated that is not numeric,
			// reports code -1 with an empty message.
			ilemonRegCodeListener.oncomplete(-1, "");
			TalsaRenExceptionUtil.handle(e);
		}
	}
	
}
