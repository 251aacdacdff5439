/*
 * Turns the platform's reply to a QQ Weibo login into handler messages, saved state and a report
 * to the login center. onComplete always sends message 4 first. On failure it then sends message 5
 * with a toast map. On success it sends messages 2 and 7, parses user_id and sign into TalsaRen's
 * static LOGIN_AUTH_* fields, and writes the account to both account tables. Every reply then goes
 * through TalsaRenCheckActivated, whose TalsaRenQQWeiboLoginCheckListener makes the final call to
 * lemonloginCenterListener. The three transport failures report directly instead.
 */
package com.quavoto;

import android.content.Context;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenSpecialAD;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.quavoto.activatecode.TalsaRenCheckActivated;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONObject;

//QQ微博 
class TalsaRenQQWeiboLoginListener implements TalsaRen.IRequestListener{
	/**
	 * Handles the QQ Weibo login reply. Nick, name and password come from the person_* statics of
	 * TalsaRenLemonLoginCenterTwice, not from the reply.
	 */
	final TalsaRenSavedLoginReplies outer;
	/**
	 * Put into the error toast map and sent as the object of message 7.
	 */
	private final Context context;
	/**第三方登入接口*/
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
    
	TalsaRenQQWeiboLoginListener(
			TalsaRenSavedLoginReplies outer,
			Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		this.outer = outer;
		this.context = context;
		this.lemonloginCenterListener = lemonloginCenterListener;
	}

	@Override
	public void onComplete(int code, String status, String data) {
		// Message 4 goes out first on every reply, before the error or success messages.
		Message pd_msg = new Message();
		pd_msg.what = 4;
		TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
		
		// A non-zero code shows status as a toast and skips the success branch. Either way the
		// method ends in the activation check, which gets data unparsed and the code unchanged.
		if(code != 0){
			
			//提示错误消息
			Message msg = new Message();
			msg.what = 5;
			HashMap<String, Object> ToastMap = new HashMap<String, Object>();
			ToastMap.put("context",context);
			ToastMap.put("msg", status);
			msg.obj = ToastMap;
			TalsaRen.TalsaRenHandler.sendMessage(msg);
		}
		
		if(code == 0){
			
			//登入成功,关闭对话框
			Message msg = new Message();
			msg.what = 2;
			// The dialog is read from the static field of TalsaRenLemonLoginCenterTwice at the
			// moment the reply arrives.
			msg.obj = TalsaRenLemonLoginCenterTwice.dialog;
			TalsaRen.TalsaRenHandler.sendMessage(msg);
			
			Message noticeMsg = new Message();
			noticeMsg.what = 7;
			noticeMsg.obj = context;
			TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);
			
			// The try covers parsing, the static writes, both tables and the event report, so an
			// exception from any one of them skips every later step.
			try{
				
				// A null or malformed reply throws here and is caught below. In that case no
				// global auth field or account row is written.
				JSONObject json_data = new JSONObject(data);
				
				//游戏账号信息
				String userid = json_data.getString("user_id");
				// getString throws for a missing key, so both user_id and sign must be present
				// before anything is stored.
				String token = json_data.getString("sign");
				
				// Later requests read these statics: TalsaRenAddEventLog sends LOGIN_AUTH_USERID
				// as uid and LOGIN_AUTH_TOKEN as sign, while LOGIN_AUTH_DATA keeps the whole reply
				// text.
				TalsaRen.LOGIN_AUTH_USERID = userid;
				TalsaRen.LOGIN_AUTH_TOKEN = token;
				TalsaRen.LOGIN_AUTH_DATA = data;
				
				//保存游戏登入账号
				if(TalsaRen.db.isHaveLemonColumn(userid)){
					// Runs when isHaveLemonColumn(userid) returns true, and the else branch
					// updates instead. Both store the person_* values with userid under the type
					// qqweibo.
					TalsaRen.db.insert_lemonaccount_pwd("qqweibo", TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name,TalsaRenLemonLoginCenterTwice.person_pwd, userid);
				}else{
					if(!TalsaRen.db.isHaveLemonColumn(userid))
					TalsaRen.db.updateLemonData("qqweibo", TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name,TalsaRenLemonLoginCenterTwice.person_pwd, userid);
				}
				
				// The Twice table is inserted into only while it is empty and updated on every
				// later login.
				if(TalsaRen.db.count_lemonaccountTwice()== 0){
					TalsaRen.db.insert_lemonaccount_pwdTwice("qqweibo", TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name,TalsaRenLemonLoginCenterTwice.person_pwd, userid);
				}else{
					TalsaRen.db.updateLemonDataTwice("qqweibo", TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name,TalsaRenLemonLoginCenterTwice.person_pwd, userid);
				}
				
				//mobi上报登录成功接口
				TalsaRenSpecialAD.LMConvMobiSDKLoginEvent(userid);
				
			}catch (Exception e) {
				// Failures go to TalsaRenExceptionUtil after a second message 4. The activation
				// check below still runs with the status and JSON, and the login reports -1.
				Message exception_msg = new Message();
				exception_msg.what = 4;
				TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
				// code is the method's own parameter, so this -1 reaches the check listener built
				// at the end of the method.
				code = -1;
				
				TalsaRenExceptionUtil.handle(e);
			}
		}
		
		//激活码检测
		TalsaRenCheckActivated.TalsaRenCheckActivated(data, new TalsaRenQQWeiboLoginCheckListener(this, lemonloginCenterListener, code, status, data));
		
	}

	@Override
	public void onIOException(IOException ex) {
		// These failures skip the activation check and report to the listener with empty data: -2
		// for IOException, -3 for file not found, -4 for a bad URL.
		Message exception_msg = new Message();
		exception_msg.what = 4;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
		
		//QQ微博登录接口返回
		lemonloginCenterListener.onComplete("qqweibo", 
				-2,  ex.getMessage(), "");
		
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException ex) {
		Message exception_msg = new Message();
		exception_msg.what = 4;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
		
		//QQ微博登录接口返回
		lemonloginCenterListener.onComplete("qqweibo", 
				-3,  ex.getMessage(), "");
		
	}

	@Override
	public void onMalformedURLException(MalformedURLException ex) {
		Message exception_msg = new Message();
		exception_msg.what = 4;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);

		//QQ微博登录接口返回
		lemonloginCenterListener.onComplete("qqweibo", 
				-4,  ex.getMessage(), "");
		
	}
	
}
