/*
 * Shows a modal account-and-password login dialog and sends the login to the server. The static
 * initializer looks up the dialog's views by resource name and fills the static view fields. The
 * public entry point then picks logos and button backgrounds from TalsaRen.LANG and attaches click
 * handlers. The social buttons hand off to the per-network button classes. The submit button posts
 * a form asynchronously, stores the returned credentials in TalsaRen.db, and reports the result
 * through the caller's listener only after an activation check on the response data.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.adstrack.TalsaRenSpecialAD;
import com.talsaren.android.outofline.TalsaRenOutOfLine;
import com.talsaren.android.resource.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.talsaren.android.webview.webfindpwd.TalsaRenLemonMissPasswordObject;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.activatecode.TalsaRenCheckActivated;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnFacebook;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnGooglePlus;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnQQweibo;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnSinaWeibo;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnTwitter;
import com.quavoto.util.TalsaRenSetImageLogo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * All state lives in static fields, so there is one shared login dialog per process. Each call to
 * TalsaRenLemonlogin rebinds every field and every click handler.
 */
public class TalsaRenLemonLogin {
	/**
	 * This dialog is reused across calls while it was built on the same context. It is also the
	 * object passed as msg.obj whenever the handler is asked to close the login.
	 */
	static Dialog dialogLogin;
	static Button loginsubmit;
	static ImageButton lemonloginback;
	static EditText edtLoginAccount ;
	static EditText edtLoginPassword ;
	static Button btnForgetPwd;
	static Button btnsinaweibofacebookLogin;
	static Button btnqqweibogoogleLogin;
	static Button btnTwitterLogin;
	static ImageView logo;
	static RelativeLayout com_talsaren_skinlayout_login_head;
	private static final String TAG="TalsaRenLemonLoginCenterLogin";
	/**
	 * Must run before any listener is attached, because the static view fields are null or stale
	 * until this method refreshes them from a fresh content view.
	 */
	private static void initTalsaRenLemonLogin(Context context){
		// The Dialog(context, theme) constructor wraps the given context in a theme wrapper, so
		// its base context is the original one. Comparing against it rebuilds the dialog only when
		// the caller's context has changed.
		if(dialogLogin==null||((ContextWrapper)dialogLogin.getContext()).getBaseContext()!=context){
			dialogLogin = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
		}
		
		// Not cancelable, so the back key cannot dismiss it. The only ways out are the back image
		// button or a successful login.
		dialogLogin.setCancelable(false);
		// Setting the content view on every call inflates new views even when the dialog is
		// reused. That is why every findViewById below is repeated and never cached across calls.
		dialogLogin.setContentView(TalsaRenRhelperUtil.getLayoutResIDByName(context, "com_talsaren_skinlayout_login"));
		com_talsaren_skinlayout_login_head = (RelativeLayout)dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "com_talsaren_skinlayout_login_head"));
		edtLoginAccount =(EditText) dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonloginaccount"));
		edtLoginPassword =(EditText) dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonloginpassword"));
		loginsubmit=(Button) dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonloginsubmit"));
		lemonloginback=(ImageButton) dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonloginback"));
		btnForgetPwd = (Button)dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonforgetpwd"));
		logo = (ImageView)dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "root2_logo"));
		// The exact match means the forgot-password button stays visible only for "zh-cn". It is
		// hidden for "zh-cn2", "zh-cn3" and every other value.
		if(!TalsaRen.LANG.equals("zh-cn")){
			btnForgetPwd.setVisibility(View.GONE);
		}
		if(TalsaRen.LANG.equals("zh-cn3")){
			com_talsaren_skinlayout_login_head.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_zh_cn3_background_logo"));			
		}
		btnsinaweibofacebookLogin  = (Button) dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonsinaweibofacebooklogin"));
		btnqqweibogoogleLogin = (Button) dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonqqweibogooglelogin"));
		btnTwitterLogin = (Button) dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemontwitterlogin"));
		
		// Button text and hints are resolved per call through the string lookup, so they follow
		// whatever language the resources currently give.
		loginsubmit.setText(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context,"talsaren_login_submit"));
		edtLoginAccount.setHint(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context,"talsaren_input_name"));
		edtLoginPassword.setHint(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context,"talsaren_input_pwd"));
		// Colours are forced in code, overriding anything the layout sets for the hint and input
		// text.
		edtLoginAccount.setHintTextColor(Color.rgb(143, 143, 143));
		edtLoginPassword.setHintTextColor(Color.rgb(143, 143, 143));
		edtLoginAccount.setTextColor(Color.rgb(51, 51, 51));
		edtLoginPassword.setTextColor(Color.rgb(51, 51, 51));
	}
	
	/**
	 * The context must be an Activity, because it is cast to one before showing the dialog. A
	 * plain application context fails with a ClassCastException at that point.
	 */
	public static void TalsaRenLemonlogin(final Context context,final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener){
		initTalsaRenLemonLogin(context);
		// 前往LemonGameLemonMissPasswordObject界面
		btnForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the password-recovery screen from the caller's context. The login dialog
				// stays open underneath it.
				Intent intent = new Intent(context, TalsaRenLemonMissPasswordObject.class);
				context.startActivity(intent);
			}
		});
		// Each language branch sets the logo size and image, the submit background, and the two
		// social-button backgrounds. Chinese values get Sina Weibo and QQ Weibo styling, while the
		// others get Facebook and Google+.
		if(TalsaRen.LANG.equals("zh-cn")){
			TalsaRenSetImageLogo.setCNViewHeightAndWidth(context, logo);
			loginsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_login_selector"));
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_longtugame_logo"));//logo
			// INVISIBLE rather than GONE keeps the Twitter button's space in the layout, so the
			// other buttons do not shift.
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_sinaweibo_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_qqweibo_selector"));
			
		}
		else if(TalsaRen.LANG.equals("zh-cn2")){
			// Same as "zh-cn" except for the logo drawable.
			TalsaRenSetImageLogo.setCNViewHeightAndWidth(context, logo);
			loginsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_login_selector"));
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_longtugame2_logo"));//logo
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_sinaweibo_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_qqweibo_selector"));
			
		}
		else if(TalsaRen.LANG.equals("zh-cn3")){
			// Same as "zh-cn" except for the logo drawable; the header background for this value
			// was already set during init.
			TalsaRenSetImageLogo.setCNViewHeightAndWidth(context, logo);
			loginsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_login_selector"));
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_haowanfa_logo"));//logo
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_sinaweibo_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_qqweibo_selector"));
		}
		else if(TalsaRen.LANG.equals("zh-tw")){
			// Uses the TW sizing and submit selector, with Facebook and Google+ backgrounds;
			// Twitter stays invisible here as well.
			TalsaRenSetImageLogo.setTWViewHeightAndWidth(context, logo);
			loginsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_tw_login_selector"));
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_tw_logo"));//logo
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_facebook_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_googleplus_selector"));
			
		}
		else if(TalsaRen.LANG.equals("ko-kr")){
			// "ko-kr" is the first branch that leaves the Twitter button visible and gives it its
			// own background.
			TalsaRenSetImageLogo.setKRViewHeightAndWidth(context, logo);
			loginsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_ko_kr_login_selector"));
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_ko_kr_logo"));//logo
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_facebook_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_googleplus_selector"));
			btnTwitterLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_twitter_selector"));
		}
		else if(!(TalsaRen.LANG.equals("zh-cn")||TalsaRen.LANG.equals("zh-cn2")||TalsaRen.LANG.equals("zh-cn3")||TalsaRen.LANG.equals("zh-tw")||TalsaRen.LANG.equals("ko-kr"))){
			// The enclosing condition is true whenever control reaches it, so this is the fallback
			// for every other LANG value. "vi" keeps the layout's default logo and size;
			// everything else gets the generic logo.
			if(!TalsaRen.LANG.equals("vi")){
				TalsaRenSetImageLogo.setKRViewHeightAndWidth(context, logo);
				logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_lemon_logo"));//logo
			}
			// Every fallback value, "vi" included, shares the same submit and social-button
			// backgrounds.
			loginsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_southeast_login_selector"));
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_facebook_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_googleplus_selector"));
			btnTwitterLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_twitter_selector"));
		}
		// Showing a dialog on a finishing activity is skipped. The handlers below are still
		// attached, since they only affect the dialog once it is visible.
		if(!((Activity)context).isFinishing()){
			dialogLogin.show();
		}
		btnsinaweibofacebookLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When LemonOutOfLine is 0, all three social buttons show a fixed toast instead of
				// starting a login.
				if(TalsaRenOutOfLine.LemonOutOfLine==0){
					TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
				}else{
					// The shared spinner is shown before the network-specific flow starts. Closing
					// it is left to that flow or to the handler.
					TalsaRen.mSpinner.show();
					// "zh-cn", "zh-cn2" and "zh-cn3" route this button to Sina Weibo; every other
					// LANG, including "zh-tw" and "ko-kr", routes it to Facebook.
					if(TalsaRen.LANG.equals("zh-cn")||TalsaRen.LANG.equals("zh-cn2")||TalsaRen.LANG.equals("zh-cn3")){
						TalsaRenLemonBtnSinaWeibo.TalsaRenLemonbtnsinaweibo(context,lemonloginCenterListener);
					}
					else{
						TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context,lemonloginCenterListener);
					}
				}
			}
		});
		
		// Mirrors the first social button: Chinese values go to QQ Weibo and all others go to
		// Google+.
		btnqqweibogoogleLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TalsaRenOutOfLine.LemonOutOfLine==0){
					TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
				}else{
					TalsaRen.mSpinner.show();
					if(TalsaRen.LANG.equals("zh-cn")||TalsaRen.LANG.equals("zh-cn2")||TalsaRen.LANG.equals("zh-cn3")){
						TalsaRenLemonBtnQQweibo.TalsaRenLemonbtnqqweibo(context,lemonloginCenterListener);
					}
					else{
						TalsaRenLemonBtnGooglePlus.TalsaRenLemonbtngoogleplus(context, lemonloginCenterListener);
					}
				}
			}
		});
		
		
		// Twitter has no language switch. It is only reachable where a branch above left the
		// button visible.
		btnTwitterLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TalsaRenOutOfLine.LemonOutOfLine==0){
					TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
				}else{
					TalsaRen.mSpinner.show();
					TalsaRenLemonBtnTwitter.TalsaRenLemonbtntwitter(context,lemonloginCenterListener);
				}
			}
		});
		
		lemonloginback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// close the login dialog
				Message msg=new Message();
				// Uses the same message code 2 with the dialog as msg.obj that a successful login
				// sends.
				msg.what=2;
				msg.obj=dialogLogin;
				TalsaRen.TalsaRenHandler.sendMessage(msg);
				// The saved-account count decides which login center reopens. An empty table leads
				// to the first-time center; any saved account leads to the Twice variant.
				if(TalsaRen.db.count_lemonaccount()==0){
					TalsaRenLemonLoginCenter.lemonLoginCenter(context, lemonloginCenterListener);
				}else if(TalsaRen.db.count_lemonaccount()!=0){
					TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context, lemonloginCenterListener);
				}
			}
		});
		
		loginsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means input made only of spaces counts as empty, so "   "
				// triggers the toast and no request is sent.
				final String username=edtLoginAccount.getText().toString().trim();
				final String userpwd =edtLoginPassword.getText().toString().trim();
				if(TextUtils.isEmpty(username)||TextUtils.isEmpty(userpwd)){
					// show a toast
					Message msg = new Message();
					msg.what = 5;
					HashMap<String, Object> ToastMap=new HashMap<String, Object>();
					ToastMap.put("context", context);
					ToastMap.put("msg", TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context,"talsaren_name_is_null"));
					msg.obj=ToastMap;
					TalsaRen.TalsaRenHandler.sendMessage(msg);
				}else{
					// The spinner is hidden again by message code 4, which every callback of the
					// request below sends.
					TalsaRen.mSpinner.show();
					Bundle parameters = new Bundle();
					parameters.putString("username", username);
					parameters.putString("password", userpwd);

					// The device id is read twice. When it is null, the MAC address is sent under
					// the same "udid" key instead.
					if(TalsaRenUtil.getLocalDeviceId(context)!=null){
						parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
					}else{
						parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
					}
					parameters.putString("udid2", TalsaRen.LMGooggleID);
					parameters.putString("product_id", TalsaRen.GAME_ID);
					parameters.putString("union_id", TalsaRen.UNION_ID);
					parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
					parameters.putString("game_code", TalsaRen.GAMECODE);
					parameters.putString("v", TalsaRen.SDK_VERSION);
					// Sends the http.agent system property as the device model. It may be null if
					// the platform does not set it.
					parameters.putString("device_model", System.getProperties().getProperty("http.agent"));
					// The server reply reaches one of four callbacks. onComplete gives a server
					// code, and each exception type maps to its own negative listener code.
					TalsaRen.asyncRequest(TalsaRen.API_LOGIN_URL,parameters, "POST", new TalsaRen.IRequestListener() {
						@Override
						public void onComplete(final int code,final String message,final String data) {
							// dismiss the progress dialog
							Message pd_msg = new Message();
							pd_msg.what = 4;
							TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
							// Code 0 closes the dialog with message 2 and then sends message 7
							// with the context. Any other code leaves the dialog open and toasts
							// the server's message.
							if(code==0){
								Message msg=new Message();
								msg.what=2;
								msg.obj=dialogLogin;
								TalsaRen.TalsaRenHandler.sendMessage(msg);
								// show the login notice
								Message m=new Message();
								m.what=7;
								m.obj = context;
								TalsaRen.TalsaRenHandler.sendMessage(m);
							}else{
								Message msg = new Message();
								msg.what = 5;
								HashMap<String, Object> ToastMap=new HashMap<String, Object>();
								ToastMap.put("context", context);
								ToastMap.put("msg", message);
								msg.obj=ToastMap;
								TalsaRen.TalsaRenHandler.sendMessage(msg);
							}	
							// Parsing runs whatever the code was. When data lacks user_id or sign,
							// the catch block only logs the error and sends another message 4, so
							// the stored state is left untouched.
							try {
								JSONObject jsonObject = TalsaRenUtil.parseJson(data);
								String userid = jsonObject.getString("user_id");
								String token = jsonObject.getString("sign");
								// These static fields are set before the database writes. A
								// failure in a later write leaves them set even though the catch
								// path runs.
								TalsaRen.LOGIN_AUTH_USERID = userid;
								TalsaRen.LOGIN_AUTH_TOKEN = token;
								TalsaRen.LOGIN_AUTH_DATA = data;
								// The first table is keyed by userid through isHaveLemonColumn,
								// choosing between insert and update. The Twice table keeps a
								// single row that is inserted when empty and overwritten
								// afterwards.
								if(TalsaRen.db.isHaveLemonColumn(userid)){
									TalsaRen.db.insert_lemonaccount_pwd("lemon",username,username,userpwd,userid);
								}else if(!TalsaRen.db.isHaveLemonColumn(userid)){
									TalsaRen.db.updateLemonData("lemon",username,username,userpwd,userid);
								}
								if(TalsaRen.db.count_lemonaccountTwice()==0){
									TalsaRen.db.insert_lemonaccount_pwdTwice("lemon",username,username,userpwd,userid);
								}else{
									TalsaRen.db.updateLemonDataTwice("lemon",username,username,userpwd,userid);
								}								
								// Reports the login to the ad-tracking class only after both
								// tables were written without an exception.
								TalsaRenSpecialAD.LMConvMobiSDKLoginEvent(userid);
							} catch (Exception ex) {
								Message exception_msg = new Message();
								exception_msg.what = 4;
								TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
								TalsaRenLogUtil.i(TAG, ":Parse Json error:" + ex.getMessage());
							}
							// The caller's listener fires only from this callback, after the
							// activation check on the raw data. This holds even on server failure
							// or a parse error.
							TalsaRenCheckActivated.TalsaRenCheckActivated(data,new TalsaRen.ILemonRegCodeListener(){
								@Override
								public void oncomplete(int Acode, String msg) {
									TalsaRenLogUtil.i(TAG, "TalsaRenCheckActivated.code:"+code);
									// A passed check keeps the server's code, and a failed check
									// replaces it with -1. For example, a server code of 0 with
									// Acode 1 reaches the listener as -1.
									if(Acode==0){
										lemonloginCenterListener.onComplete("login",code,message,data);
									}else{
										lemonloginCenterListener.onComplete("login",-1,message,data);
									}
								}});																																
						}
						@Override
						public void onIOException(IOException ex) {
							// Each exception callback hides the spinner with message 4 but leaves
							// the login dialog open.
							Message exception_msg = new Message();
							exception_msg.what = 4;
							TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
							// Network exceptions report -2 for IOException, -3 for
							// FileNotFoundException and -4 for MalformedURLException, each with
							// empty data.
							lemonloginCenterListener.onComplete("login",-2,ex.getMessage(),"");
						}

						@Override
						public void onFileNotFoundException(FileNotFoundException ex) {
							Message exception_msg = new Message();
							exception_msg.what = 4;
							TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
							lemonloginCenterListener.onComplete("login",-3,ex.getMessage(),"");
						}
						@Override
						public void onMalformedURLException(MalformedURLException ex) {
							Message exception_msg = new Message();
							exception_msg.what = 4;
							TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
							lemonloginCenterListener.onComplete("login",-4,ex.getMessage(),"");
						}
					});
				}
			}
		});
	}
}
