/*
 * Wires click handlers onto the login-center buttons and text fields held as static fields on
 * TalsaRenLemonLoginCenter, so lemonLoginCenterFirst must run after those views exist. The
 * third-party buttons choose a provider class by LANG. Guest and account login post form data
 * through TalsaRen.asyncRequest, and their callbacks report to the listener with a mode tag
 * ("guest" or "login"), a code, the message and the data. Results go into shared statics on
 * TalsaRen (LOGIN_AUTH_USERID, LOGIN_AUTH_TOKEN, LOGIN_AUTH_DATA) and into two db tables. UI work
 * is sent as numbered messages to TalsaRenHandler, and successful logins pass through an
 * activation check before the listener hears success.
 */
package com.quavoto;

import static com.talsaren.android.TalsaRen.API_LOGIN_URL;
import static com.talsaren.android.TalsaRen.ActionNameAutoRegist;
import static com.talsaren.android.TalsaRen.GAMECODE;
import static com.talsaren.android.TalsaRen.GAME_ID;
import static com.talsaren.android.TalsaRen.LANG;
import static com.talsaren.android.TalsaRen.LMGooggleID;
import static com.talsaren.android.TalsaRen.LOGIN_AUTH_DATA;
import static com.talsaren.android.TalsaRen.LOGIN_AUTH_TOKEN;
import static com.talsaren.android.TalsaRen.LOGIN_AUTH_USERID;
import static com.talsaren.android.TalsaRen.TalsaRenHandler;
import static com.talsaren.android.TalsaRen.UNION_ID;
import static com.talsaren.android.TalsaRen.UNION_SUB_ID;
import static com.talsaren.android.TalsaRen.db;
import static com.quavoto.TalsaRenLemonLoginCenter.btnFastLogin;
import static com.quavoto.TalsaRenLemonLoginCenter.btnForgetPwd;
import static com.quavoto.TalsaRenLemonLoginCenter.btnTwitterLogin;
import static com.quavoto.TalsaRenLemonLoginCenter.btnUserLogin;
import static com.quavoto.TalsaRenLemonLoginCenter.btnUserRegister;
import static com.quavoto.TalsaRenLemonLoginCenter.btnqqweibogoogleLogin;
import static com.quavoto.TalsaRenLemonLoginCenter.btnsinaweibofacebookLogin;
import static com.quavoto.TalsaRenLemonLoginCenter.userName;
import static com.quavoto.TalsaRenLemonLoginCenter.userPwd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRen.ILemonAdstrackListener;
import com.talsaren.android.TalsaRen.ILemonLoginCenterListener;
import com.talsaren.android.TalsaRen.ILemonRegCodeListener;
import com.talsaren.android.TalsaRen.IRequestListener;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.adstrack.TalsaRenSpecialAD;
import com.talsaren.android.outofline.TalsaRenOutOfLine;
import com.talsaren.android.resource.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.webview.webfindpwd.TalsaRenLemonMissPasswordObject;
import com.quavoto.activatecode.TalsaRenCheckActivated;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnFacebook;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnGooglePlus;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnQQweibo;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnSinaWeibo;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnTwitter;
import com.quavoto.authorization.TalsaRenLemonRegist;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Has only static members and keeps no state of its own.
 */
public class TalsaRenLemonLoginCenterFirst {
	
	private static final String TAG="TalsaRenLemonLoginCenterFirst";

	/**
	 * Sets a new listener on each of the seven buttons. Every handler captures context and the
	 * listener. The guest bind path casts context to Activity, and every callback calls the
	 * listener with no null guard.
	 */
	@SuppressWarnings("deprecation")
	public static void lemonLoginCenterFirst(final Context context,final ILemonLoginCenterListener lemonloginCenterListener){
		btnsinaweibofacebookLogin.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// While TalsaRenOutOfLine.LemonOutOfLine is 0, only a toast is shown and no
				// provider code runs. The same gate covers the other third-party buttons, guest
				// login and registration, but not account login or password recovery.
				if(TalsaRenOutOfLine.LemonOutOfLine==0){
					TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
				}else{
					// Only the exact codes "zh-cn", "zh-cn2" and "zh-cn3" pick the first provider.
					// Any other LANG, such as "zh-tw" or "zh-sg", takes the second.
					if(LANG.equals("zh-cn")||LANG.equals("zh-cn2")||LANG.equals("zh-cn3")){
						TalsaRenLemonBtnSinaWeibo.TalsaRenLemonbtnsinaweibo(context,lemonloginCenterListener);
					}else{
						TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context,lemonloginCenterListener);
					}
				}
			}
		});
		
		// Same gate and language split as the button above, with a different pair of provider
		// classes.
		btnqqweibogoogleLogin.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(TalsaRenOutOfLine.LemonOutOfLine==0){
					TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
				}else{
					if(LANG.equals("zh-cn")||LANG.equals("zh-cn2")||LANG.equals("zh-cn3")){
						TalsaRenLemonBtnQQweibo.TalsaRenLemonbtnqqweibo(context,lemonloginCenterListener);
					}else{
						TalsaRenLemonBtnGooglePlus.TalsaRenLemonbtngoogleplus(context,lemonloginCenterListener);
					}
				}				
			}
		});
		
		btnTwitterLogin.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(TalsaRenOutOfLine.LemonOutOfLine==0){
					TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
				}else{
					// Only this third-party button shows the spinner before handing off, so
					// closing it is left to the provider class.
					TalsaRen.mSpinner.show();
					TalsaRenLemonBtnTwitter.TalsaRenLemonbtntwitter(context,lemonloginCenterListener);
				}
			}
		});
		
		btnFastLogin.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(TalsaRenOutOfLine.LemonOutOfLine==0){
					TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
				}else{
					TalsaRen.mSpinner.show();
					// Guest login path: the form is built from device identity and shared config,
					// and no user input is used.
					Bundle parameters = new Bundle();
					
					String deviceId="";
					
					// Each null result from getLocalDeviceId falls back to the MAC address.
					// deviceId, mob_id and later udid all come from the same source as long as the
					// id does not change between calls.
					if(TalsaRenUtil.getLocalDeviceId(context)!=null){
						deviceId=TalsaRenUtil.getLocalDeviceId(context);
						parameters.putString("mob_id", TalsaRenUtil.getLocalDeviceId(context));
					}else{
						deviceId=TalsaRenUtil.getLocalMacAddress(context);
						parameters.putString("mob_id", TalsaRenUtil.getLocalMacAddress(context));
					}
						
					//解决Android特定手机获取DeviceID返回特定ID值(舍去)
					if (deviceId.equals("352005048247251")||deviceId.equals("00000000000000")) {
						// When deviceId matches one of the two listed values, no request is sent.
						// Message 4 goes to the handler and the notice dialog from
						// accountShowAlert is shown. A null dialog, meaning the Activity is
						// finishing, is skipped.
						Message pd_msg = new Message();
						pd_msg.what = 4;
						TalsaRenHandler.sendMessage(pd_msg);
						
						AlertDialog dialog = accountShowAlert(context);
						if (dialog != null) {
							dialog.show();
						}
						
						
					}else{
					
					// Overwrites the mob_id put above with the same deviceId value.
					parameters.putString("mob_id", deviceId);
					parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
					if(TalsaRenUtil.getLocalDeviceId(context)!=null){
						parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
					}else{
						parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
					}
					parameters.putString("udid2", LMGooggleID);
					parameters.putString("product_id", GAME_ID);
					parameters.putString("union_id", UNION_ID);
					parameters.putString("child_union_id", UNION_SUB_ID);
					parameters.putString("game_code", GAMECODE);	//游戏码，用来区分用户是在哪款游戏自主注册的
					parameters.putString("clientVersion", TalsaRen.SDK_VERSION);	//客户端版本号，完善接口信息
					// sign is the MD5 of deviceId, GAMECODE and TalsaRen.KEY joined in that order
					// with no separator. For example, id "abc" and code "g1" hash "abcg1" followed
					// by the key. Changing the order or adding a separator changes the hash.
					parameters.putString("sign", TalsaRenUtil.md5(new StringBuilder(deviceId).append(GAMECODE).append(TalsaRen.KEY).toString()));
					// device_model is taken from the http.agent system property, which can be
					// null.
					parameters.putString("device_model", System.getProperties().getProperty( "http.agent"));
					TalsaRen.asyncRequest(TalsaRen.API_FREGIST_URL, parameters, "POST", new IRequestListener() {
						
						// Each transport failure closes the spinner with message 4, the message
						// the comment below marks as closing the spinner. The codes are -2 for
						// IOException, -3 for FileNotFoundException and -4 for
						// MalformedURLException, each with empty data.
						public void onIOException(IOException e) {
							Message pd_msg = new Message();
							pd_msg.what = 4;
							TalsaRenHandler.sendMessage(pd_msg);
							
							lemonloginCenterListener.onComplete("guest", -2, e.getMessage(), "");
						}
						
						public void onFileNotFoundException(FileNotFoundException e) {
							Message pd_msg = new Message();
							pd_msg.what = 4;
							TalsaRenHandler.sendMessage(pd_msg);
							
							lemonloginCenterListener.onComplete("guest", -3, e.getMessage(), "");
							
						}
						
						public void onMalformedURLException(MalformedURLException e) {
							Message pd_msg = new Message();
							pd_msg.what = 4;
							TalsaRenHandler.sendMessage(pd_msg);
							
							lemonloginCenterListener.onComplete("guest", -4, e.getMessage(), "");
						}
						
						
						// Code 0 means the server accepted the request. Any other code sends the
						// server msg in a toast map with message 5 and ends in a -1 report.
						public void onComplete(int ecode, String msg, String data) {
							//关闭滚动条
							Message pd_msg = new Message();
							pd_msg.what=4;

							TalsaRenHandler.sendMessage(pd_msg);	
							
							if(ecode!=0&&!String.valueOf(ecode).equals(null)){
								final HashMap<String, Object> ToastMap=new HashMap<String, Object>();
								Message msg1=new Message();
								msg1.what=5;
								ToastMap.put("context", context);
								ToastMap.put("msg", msg);
								msg1.obj=ToastMap;
								TalsaRenHandler.sendMessage(msg1);
							}
							// need_bind stays -1 unless it is parsed. Any value other than 1 makes
							// the final branch report -1.
							int need_bind=-1;
							if(ecode==0){
								try {
									JSONObject jsonObject = TalsaRenUtil.parseJson(data);
									// getString throws when need_bind is missing and parseInt
									// throws on non-numeric text. The catch below handles both,
									// leaving need_bind at -1, so the listener gets -1.
									String need=jsonObject.getString("need_bind");
									need_bind=Integer.parseInt(need);
									
									// Message 2 carries the login-center dialog and is sent only
									// after need_bind parses. A malformed response never sends it.
									Message dismissMsg = new Message();
									dismissMsg.what=2;
									dismissMsg.obj=TalsaRenLemonLoginCenter.dialogLoginCenter;
									TalsaRenHandler.sendMessage(dismissMsg);
									
									// need_bind 0: the msg is toasted and the account manager
									// screen is opened on the UI thread, which needs context to be
									// an Activity; a failed cast is caught below. This outcome
									// still reports -1.
									if(need_bind==0){
										Message msg2=new Message();
										msg2.what=5;
										final HashMap<String, Object> ToastMap=new HashMap<String, Object>();
										ToastMap.put("context", context);
										ToastMap.put("msg", msg);
										msg2.obj=ToastMap;
										TalsaRenHandler.sendMessage(msg2);
										
										/*弹出账号与设备绑定界面*/
										((android.app.Activity) context).runOnUiThread(new Runnable() {
											
											public void run() {
												TalsaRenManagerAccount.TalsaRenManagerAccountShow(context);
											
											}
										});
										
									}else if(need_bind==1){
										// need_bind 1: user_id and sign go into shared TalsaRen
										// statics. The raw body goes into LOGIN_AUTH_DATA, which
										// the activation check below reads.
										String userid = jsonObject.getString("user_id");
										String token = jsonObject.getString("sign");
										LOGIN_AUTH_USERID=userid;
										LOGIN_AUTH_TOKEN=token;
										/*保存返回的内容供激活码解析*/
										LOGIN_AUTH_DATA=data;
										/*离机玩家第一次创建广告追踪信息*/
										TalsaRenAdstrack.initGet_adsTrack(context, GAME_ID, UNION_ID, ActionNameAutoRegist, new ILemonAdstrackListener(){

											// The ad-tracking result is only logged and does not
											// change the login outcome.
											public void onComplete(int initGet_adstrackCodeStatus,
													String adstrckMsg) {
												if(initGet_adstrackCodeStatus==0){
													TalsaRenLogUtil.i(TAG, "----离机玩家根据初始化后的广告追踪处理完成----"+adstrckMsg);
												}else{
													TalsaRenLogUtil.i(TAG, "----离机玩家根据初始化后的广告追踪数据失败----"+adstrckMsg);
												}
											}
											
										});	
										/*游客注册成功、登录成功*/
										Message noticeMsg = new Message();
										// Message 7 carries the context and is sent only on the
										// need_bind 1 path.
										noticeMsg.what = 7;
										noticeMsg.obj = context;
										TalsaRenHandler.sendMessage(noticeMsg);
										
										/*将游客帐号密码存入Android本地sqlite*/
										final StringBuilder sb = new StringBuilder();
										// The guest name is a LANG-chosen prefix plus the user id.
										// For example, LANG "zh-tw" with id 1234 gives "遊客1234",
										// and "en" gives "Guest1234".
										if(LANG.equals("zh-cn")||LANG.equals("zh-cn2")||LANG.equals("zh-cn3")||LANG.equals("zh-sg")){
											sb.append("游客").append(userid);
										}else if(LANG.equals("zh-tw")){
											sb.append("遊客").append(userid);
										}else{
											sb.append("Guest").append(userid);
										}
										// The guest row stores the prefixed name as the account,
										// "guest" in the next slot, and the token in the slot
										// where account login stores the password.
										if(db.isHaveLemonColumn(userid)){
											db.insert_lemonaccount_pwd("guest",sb.toString(), "guest", LOGIN_AUTH_TOKEN, userid);
										}else {
											if(!db.isHaveLemonColumn(userid)){
												db.updateLemonData("guest", sb.toString(), "guest", LOGIN_AUTH_TOKEN, userid);
											}
										}
										// The second table is kept to one row: insert when its
										// count is 0, otherwise update it.
										if(db.count_lemonaccountTwice()==0){
											db.insert_lemonaccount_pwdTwice("guest", sb.toString(), "guest",LOGIN_AUTH_TOKEN, userid);
										}else{
											db.updateLemonDataTwice("guest", sb.toString(), "guest", LOGIN_AUTH_TOKEN, userid);
										}
										
										/*Mobi广告注册，登录统计事件*/
										TalsaRenSpecialAD.LMConvMobiSDKLoginEvent(userid);
										
									}
									
								}catch (Exception e) {
									// Any exception in the block, including db errors or the
									// Activity cast, is only logged and closes the spinner.
									// Statics set before the failure keep their new values.
									TalsaRenLogUtil.i(TAG,":Parse Json error:"+e.getMessage());
									Message exception_msg = new Message();
									exception_msg.what = 4;
									TalsaRenHandler.sendMessage(exception_msg);
								}
							}
							// The null check only logs; the calls below still use the listener.
							if(null==lemonloginCenterListener){
								TalsaRenLogUtil.i(TAG,"lemonloginCenterListener is null");
							}
							// Only ecode 0 with need_bind 1 runs the activation check. In it,
							// status 0 forwards ecode (0 here) and any other status reports -1.
							// Every other outcome reports -1 at once.
							if(ecode==0&&need_bind==1){
								// LOGIN_AUTH_DATA equals data at this point, since the need_bind 1
								// branch just set it.
								TalsaRenCheckActivated.TalsaRenCheckActivated(LOGIN_AUTH_DATA,new ILemonRegCodeListener(){
									
									public void oncomplete(int status, String url) {
										if(status==0){
											lemonloginCenterListener.onComplete("guest", 
													ecode==0?ecode:-1, msg, data);
											
										}else{
											lemonloginCenterListener.onComplete("guest", -1, msg, data);
										}
									}	
								});
							}else{
								lemonloginCenterListener.onComplete("guest", -1,msg, data);
							}
							
						}
					});
				 }
				}
			}
		});
		
		// Account login has no LemonOutOfLine gate. Both fields are trimmed and must be non-empty;
		// otherwise the talsaren_name_is_null text is toasted with message 5 and nothing is sent.
		btnUserLogin.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				String username = userName.getText().toString().trim();
				String userpwd = userPwd.getText().toString().trim();
				if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpwd)) {
					TalsaRen.mSpinner.show();
					
					Bundle parameters = new Bundle();
					parameters.putString("username", username);
					parameters.putString("password", userpwd);	
					if(TalsaRenUtil.getLocalDeviceId(context)!=null){
						parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
					}else{
						parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
					}
					parameters.putString("udid2", LMGooggleID);
					parameters.putString("product_id", GAME_ID);
					parameters.putString("union_id", UNION_ID);
					parameters.putString("child_union_id", UNION_SUB_ID);
					parameters.putString("game_code", GAMECODE);
					// The version key is "v" here, while the guest request uses "clientVersion",
					// and this form carries no sign.
					parameters.putString("v", TalsaRen.SDK_VERSION);	//客户端版本号，完善接口信息
					
					parameters.putString("device_model", System.getProperties().getProperty( "http.agent"));
				  TalsaRen.asyncRequest(API_LOGIN_URL, parameters, "POST", new IRequestListener() {
						
						
						// Same transport error codes as the guest path (-2, -3, -4) and the same
						// spinner message, but tagged "login".
						public void onIOException(IOException e) {
							Message pd_msg = new Message();
							pd_msg.what = 4;
							TalsaRenHandler.sendMessage(pd_msg);
							
							lemonloginCenterListener.onComplete("login", -2, e.getMessage(), "");
						}
						
						public void onFileNotFoundException(FileNotFoundException e) {
							Message pd_msg = new Message();
							pd_msg.what = 4;
							TalsaRenHandler.sendMessage(pd_msg);
							
							lemonloginCenterListener.onComplete("login", -3, e.getMessage(), "");
						}
						
						public void onMalformedURLException(MalformedURLException e) {
							Message pd_msg = new Message();
							pd_msg.what = 4;
							TalsaRenHandler.sendMessage(pd_msg);
							
							lemonloginCenterListener.onComplete("login", -4, e.getMessage(), "");
						}
						
						
						public void onComplete(int ecode, String msg, String data) {
							//关闭滚动条
							final Message pd_msg = new Message();
							pd_msg.what=4;

							TalsaRenHandler.sendMessage(pd_msg);	
							
							// On success the login-center dialog goes out with message 2, followed
							// by message 7. On failure the server msg is toasted with message 5.
							if(ecode==0){
								Message msg1 = new Message();
								msg1.what=2;
								msg1.obj=TalsaRenLemonLoginCenter.dialogLoginCenter;
								TalsaRenHandler.sendMessage(msg1);
								
								Message noticeMsg = new Message();
								noticeMsg.what = 7;
								noticeMsg.obj = context;
								TalsaRenHandler.sendMessage(noticeMsg);
								
							}else{
								/*用户登录失败状态下，提示错误信息*/
								Message msg2=new Message();
								msg2.what=5;
								final HashMap<String, Object> ToastMap=new HashMap<String, Object>();
								ToastMap.put("context", context);
								ToastMap.put("msg", msg);
								msg2.obj=ToastMap;
								TalsaRenHandler.sendMessage(msg2);
							}
							// The body is parsed whatever ecode is. A failed login whose body
							// lacks user_id throws and is caught. One that carries it still sets
							// the statics and db rows.
							try {
								JSONObject jsonObject = TalsaRenUtil.parseJson(data);
								String userid = jsonObject.getString("user_id");
								String token = jsonObject.getString("sign");
								LOGIN_AUTH_USERID=userid;
								LOGIN_AUTH_TOKEN=token;
								
								/*保存返回的内容供激活码解析*/
								LOGIN_AUTH_DATA=data;
								
								// Account rows use the "lemon" type, the username in two slots and
								// the trimmed password where guest rows store the token.
								if(db.isHaveLemonColumn(userid)){
									db.insert_lemonaccount_pwd("lemon",username, username, userpwd, userid);
								}else {
									if(!db.isHaveLemonColumn(userid)){
										db.updateLemonData("lemon", username, username, userpwd, userid);
									}
								}
								/*第二张Sqlite表记录*/
								if(db.count_lemonaccountTwice()==0){
									db.insert_lemonaccount_pwdTwice("lemon", username, username, userpwd, userid);
								}else{
									db.updateLemonDataTwice("lemon", username, username, userpwd, userid);
								}
								
								/*Mobi广告注册，登录统计事件*/
								TalsaRenSpecialAD.LMConvMobiSDKLoginEvent(userid);
								
							}catch (Exception e) {
								Message exception_msg = new Message();
								exception_msg.what = 4;
								TalsaRenHandler.sendMessage(exception_msg);
								TalsaRenLogUtil.i(TAG,":Parse Json error:"+e.getMessage());
							}
							// The activation check always runs here with the raw data, even after
							// a failed login or a parse error. Status 0 passes ecode through,
							// which only keeps success when ecode is 0. For example, ecode 3 with
							// status 0 still gives ("login", -1, msg, data).
							TalsaRenCheckActivated.TalsaRenCheckActivated(data,new ILemonRegCodeListener(){

								public void oncomplete(int status, String url) {
									if(status==0){
										lemonloginCenterListener.onComplete("login", 
												ecode==0?ecode:-1, msg, data);
										
									}else{
										lemonloginCenterListener.onComplete("login", -1, msg, data);
									}
								}
								
							});
							
							
						}
					});
				}else{
					Message msg = new Message();
					msg.what=5;
					final HashMap<String, Object> ToastMap=new HashMap<String, Object>();
					ToastMap.put("context", context);
					ToastMap.put("msg", TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_name_is_null"));
					msg.obj=ToastMap;
					TalsaRenHandler.sendMessage(msg);
				}
			}
		});	
		
		// Registration sends the login-center dialog with message 2 and then opens
		// TalsaRenLemonRegist. It uses the listener stored on TalsaRenLemonLoginCenter, not the
		// one passed to this method.
		btnUserRegister.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(TalsaRenOutOfLine.LemonOutOfLine==0){
					TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
				}else{
					Message msg = new Message();
					msg.what=2;
					msg.obj=TalsaRenLemonLoginCenter.dialogLoginCenter;
					TalsaRenHandler.sendMessage(msg);	
					
					TalsaRenLemonRegist.TalsaRenLemonRegist(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
				}
			
			}
		});
		
		// Password recovery is not gated and starts TalsaRenLemonMissPasswordObject. No new-task
		// flag is added, so context should be an Activity.
		btnForgetPwd.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(context,TalsaRenLemonMissPasswordObject.class);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Returns null for a finishing Activity so the caller skips showing it. Otherwise builds a
	 * non-cancelable dialog with resource texts and one button that only dismisses it, using the
	 * Translucent_NoTitle style found by name; if that lookup finds nothing, getIdentifier gives
	 * theme id 0. The caller is responsible for calling show().
	 */
	static  AlertDialog accountShowAlert(Context context) {
		if (context instanceof android.app.Activity) {
			if (((android.app.Activity) context).isFinishing()) {
				return null;
			}
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(
						context,
						context.getResources().getIdentifier(
								"Translucent_NoTitle", "style",
								context.getPackageName())));
		builder.setTitle(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_version_update_account_notice"));
		builder.setMessage(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_autoregist_error"));
		builder.setCancelable(false);
		builder.setPositiveButton(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_login_submit"),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		return builder.create();
	}
}
