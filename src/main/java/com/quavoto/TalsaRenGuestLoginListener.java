/*
 * On a successful guest reply, this closes the saved-account dialog through the handler and stores
 * the returned user_id and sign in TalsaRen's static session fields. It then writes the account
 * into both local account tables through TalsaRen.db, with need_bind choosing the stored type and
 * display name. Ad tracking for the auto-register action is started and only logs. The caller
 * hears the result only through TalsaRenGuestLoginCheckListener once TalsaRenCheckActivated
 * answers, so that check decides whether a good reply is reported with its code or with -1.
 */
package com.quavoto;

import android.content.Context;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.adstrack.TalsaRenSpecialAD;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.activatecode.TalsaRenCheckActivated;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 莱蒙游戏
 */
//游戏免注册登入
class TalsaRenGuestLoginListener implements TalsaRen.IRequestListener{
    /**
     * Handles the reply to the guest (no-registration) login request. Transport failures go
     * straight to the login-center listener. A server reply always goes on to the activation check
     * at the end of onComplete.
     */
    final TalsaRenSavedLoginReplies outer;
    /**
     * Used three ways: as the toast context in message 5, as the object of message 7, and for ad
     * tracking.
     */
    private final Context context;
    /**第三方登入接口*/
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
    
	TalsaRenGuestLoginListener(
			TalsaRenSavedLoginReplies outer,
			Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		this.outer = outer;
		this.context = context;
		this.lemonloginCenterListener = lemonloginCenterListener;
	}

	@Override
	public void onComplete(int code, String message, String data) {
		// Message 4 goes out first on every reply, success or failure, before any other handler
		// message.
		Message pd_msg = new Message();
		pd_msg.what = 4;
		TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
		
		// A nonzero code sends message 5 with a map holding the context under "context" and the
		// server text under "msg".
		if(code != 0){
			
			//提示错误消息
			Message msg = new Message();
			msg.what = 5;
			HashMap<String, Object> ToastMap = new HashMap<String, Object>();
			ToastMap.put("context",context);
			ToastMap.put("msg", message);
			msg.obj = ToastMap;
			TalsaRen.TalsaRenHandler.sendMessage(msg);
		}
		
		if(code == 0){
			
			// Ad tracking for the auto-register action starts before the dialog is closed. Its
			// result goes to TalsaRenGuestAdstrackListener.
			TalsaRenAdstrack.initGet_adsTrack(context,TalsaRen.GAME_ID,TalsaRen.UNION_ID,TalsaRen.ActionNameAutoRegist,new TalsaRenGuestAdstrackListener(this));
			
			//登入成功,关闭对话框
			Message msg = new Message();
			msg.what = 2;
			// The dialog reference is read when the message is built, so this message carries
			// whatever TalsaRenLemonLoginCenterTwice.dialog held at that moment, possibly null.
			msg.obj = TalsaRenLemonLoginCenterTwice.dialog;
			TalsaRen.TalsaRenHandler.sendMessage(msg);
			
			Message noticeMsg = new Message();
			// Messages 2 and 7 go out before the data is parsed, so they are already queued even
			// when parsing or storage then fails.
			noticeMsg.what = 7;
			noticeMsg.obj = context;
			TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);
			
			try{	
				
			    // A missing key or bad JSON throws into the catch below. The global auth fields
			    // are set only after both user_id and sign have been read.
			    JSONObject jsonObject = TalsaRenUtil.parseJson(data);
				
				//游戏账号信息
			    String userid = jsonObject.getString("user_id");
				String token = jsonObject.getString("sign");
				
				// These statics are overwritten on every successful login. LOGIN_AUTH_DATA keeps
				// the raw reply string.
				TalsaRen.LOGIN_AUTH_USERID = userid;
				TalsaRen.LOGIN_AUTH_TOKEN = token;
				TalsaRen.LOGIN_AUTH_DATA = data;
				
				// need_bind is read only after the session fields were set. A reply missing
				// need_bind or user_name therefore leaves the new user id and sign in place but
				// saves no account row.
				String need_bind_str = jsonObject.getString("need_bind");
				// need_bind arrives as a string. A non-numeric value throws NumberFormatException,
				// which is caught below, so no account row is saved.
				int need_bind = Integer.parseInt(need_bind_str);
				
				// need_bind 0 stores the server user_name under type "lemon". Any other value
				// stores a localized guest label under type "guest".
				if(need_bind == 0){
					
					String user_name = jsonObject.getString("user_name");
					
					// The row arguments differ from the name-and-password login: the third slot
					// gets the literal "guest" and the fourth gets the sign, where that login
					// stores the name and the password. With a row for this user id, a false
					// isHaveLemonColumnTypeGuest updates it and a true one inserts another row.
					if(TalsaRen.db.isHaveLemonColumn(userid)){
						
						if(!TalsaRen.db.isHaveLemonColumnTypeGuest("guest")){
							TalsaRen.db.updateLemonDataGuest("lemon", user_name, "guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
							TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "11111111");
						}else{
							TalsaRen.db.insert_lemonaccount_pwd("lemon", user_name, "guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
							TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "2222222");
						}
						
					}else{
						
						if(!TalsaRen.db.isHaveLemonColumn(userid)){
							TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "33333333");
							TalsaRen.db.updateLemonData("lemon", user_name, "guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
						}
						
					}
					
					//保存游戏登入账号
					if(TalsaRen.db.count_lemonaccountTwice()== 0){
						TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "4444444");
						// The Twice table is inserted into only while it is empty and updated on
						// every later login.
						TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", user_name, "guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
					}else{
						TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "555555555");
						TalsaRen.db.updateLemonDataTwice("lemon", user_name, "guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
					}
					
				}else{
					
					// Builds the display name for any need_bind other than 0 from a language
					// prefix and the user id.
					StringBuilder sb = new StringBuilder();
				    
				    // Example: LANG "zh-tw" and userid "123" give "遊客123", and an unlisted LANG
				    // gives "Guest123". A null LANG throws and is caught below.
				    if (TalsaRen.LANG.equals("zh-cn") ||TalsaRen.LANG.equals("zh-cn2") ||TalsaRen.LANG.equals("zh-cn3") ||TalsaRen.LANG.equals("zh-sg") )
					{
					   sb.append("游客").append(userid);			
					}
				    else if (TalsaRen.LANG.equals("zh-tw"))
					{
					    sb.append("遊客").append(userid);			
					}
				    else
					{
					    sb.append("Guest").append(userid);			
					}
				    
				    // Same row selection as the need_bind 0 branch, with type "guest" and the
				    // built label in place of user_name.
				    if(TalsaRen.db.isHaveLemonColumn(userid)){
						
						if(!TalsaRen.db.isHaveLemonColumnTypeGuest("guest")){
							TalsaRen.db.updateLemonDataGuest("guest", sb.toString(), "guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
						}else{
							TalsaRen.db.insert_lemonaccount_pwd("guest", sb.toString(), "guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
						}
						
					}else{
						
						if(!TalsaRen.db.isHaveLemonColumn(userid)){
							TalsaRen.db.updateLemonData("guest", sb.toString(), "guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
						}
					}
				    
				    //保存游戏登入账号
					if(TalsaRen.db.count_lemonaccountTwice()== 0){
						TalsaRen.db.insert_lemonaccount_pwdTwice("guest", sb.toString(), "guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
					}else{
						TalsaRen.db.updateLemonDataTwice("guest", sb.toString(), "guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
					}
					
				}
				
				//mobi上报登录成功接口
				TalsaRenSpecialAD.LMConvMobiSDKLoginEvent(userid);
				
			}catch (Exception e) {
				// Parse or storage failures send message 4 a second time and are logged. The
				// activation check below still runs with the data, and the login reports -1.
				Message exception_msg = new Message();
				exception_msg.what = 4;
				TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
				// Messages 2 and 7 were already sent above, so after a failure here the
				// dialog-closing message is still queued while the login ends as -1.
				code = -1;
				
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", ":Parse Json error:" + e.getMessage());
			}
		}
		
		//激活码检测
		TalsaRenCheckActivated.TalsaRenCheckActivated(data, new TalsaRenGuestLoginCheckListener(this, lemonloginCenterListener, code, message, data));
		
	}

	@Override
	public void onIOException(IOException ex) {
		// These failures skip the activation check and report to the listener with empty data: -2
		// for IOException, -3 for file not found, -4 for a bad URL.
		Message exception_msg = new Message();
		// Message 4 is still sent first, as on a server reply. ex.getMessage() can be null, and
		// that null is passed on as the message.
		exception_msg.what = 4;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
		
		//莱蒙游戏免注册登入接口
		lemonloginCenterListener.onComplete("guest", 
				-2,  ex.getMessage(), "");
		
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException ex) {
		Message exception_msg = new Message();
		// Same shape as onIOException, reporting -3.
		exception_msg.what = 4;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
		
		//莱蒙游戏免注册登入接口
		lemonloginCenterListener.onComplete("guest", 
				-3,  ex.getMessage(), "");
		
	}

	@Override
	public void onMalformedURLException(MalformedURLException ex) {
		Message exception_msg = new Message();
		// Same shape again, reporting -4.
		exception_msg.what = 4;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);

		//莱蒙游戏免注册登入接口
		lemonloginCenterListener.onComplete("guest", 
				-4,  ex.getMessage(), "");

	}
	
}
