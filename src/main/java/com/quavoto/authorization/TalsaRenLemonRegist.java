/*
 * Shows a registration dialog and sends the entered username and password to
 * TalsaRen.API_REGIST_URL. TalsaRenLemonRegist first calls initTalsaRenLemonRegist, which rebuilds
 * the dialog content and fills the shared static view fields, then styles those views by
 * TalsaRen.LANG, shows the dialog and attaches the click listeners. Dialog and message changes go
 * through TalsaRen.TalsaRenHandler as Messages: what 2 carries a dialog that the log line in init
 * calls a dismiss, what 5 carries a context and message text map, and what 4 is sent whenever a
 * request ends. On success the returned user_id and sign go into TalsaRen's static login fields
 * and the local account tables, and every request outcome reaches the caller's listener tagged
 * "regist".
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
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
import com.talsaren.android.adstrack.AdsTrackMsg;
import com.talsaren.android.adstrack.AdsTrackObjects;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.adstrack.TalsaRenGet_adsTrack;
import com.talsaren.android.adstrack.TalsaRenSpecialAD;
import com.talsaren.android.resource.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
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
import java.util.Map;

import org.json.JSONObject;

public class TalsaRenLemonRegist {
	private static final String TAG = "TalsaRenLemonLoginCenterRegist"; 
	/**
	 * Shared static view references, overwritten on every initTalsaRenLemonRegist call; the click
	 * listeners read them at click time, so they always refer to the views of the most recently
	 * built dialog.
	 */
	static Button registsubmit,btnForgetPwd,btnsinaweibofacebookLogin,btnTwitterLogin,btnqqweibogoogleLogin;
	static ImageButton lemonregistback;
	static RelativeLayout com_talsaren_skinlayout_login_head;
	static ImageView logo;
    static EditText edtRegistAccount, edtRegistPassword, edtRegistRePassword;
    /**
     * Kept across calls so one Dialog is reused while its base context is still the context passed
     * in.
     */
    static Dialog dialogRegist;
    
    /** Builds the registration dialog UI. */
    private static  void initTalsaRenLemonRegist(Context context){
    	// When any saved account exists, the TalsaRenLemonLoginCenterTwice dialog is handed to the
    	// handler to be dismissed so this dialog replaces it; the back button shows it again in
    	// that same case.
    	if(TalsaRen.db.count_lemonaccount()!=0){
    		Message msg = new Message();
			msg.what = 2;
			msg.obj = TalsaRenLemonLoginCenterTwice.dialog;
			TalsaRenLogUtil.i("Dialog", "dismiss:"+TalsaRenLemonLoginCenterTwice.dialog);
			TalsaRen.TalsaRenHandler.sendMessage(msg);
    	}
		// A new Dialog is built only when none exists or the old one was created for another
		// context, such as a different Activity; otherwise the existing Dialog just receives new
		// content below.
		if(dialogRegist==null||((ContextWrapper)dialogRegist.getContext()).getBaseContext()!=context){
    	    dialogRegist = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName())); 
		}
		 dialogRegist.setCancelable(false);
		 // setContentView runs on every call, so each findViewById below returns a view of the
		 // fresh layout and the static fields never keep views from an earlier layout.
		 dialogRegist.setContentView(TalsaRenRhelperUtil.getLayoutResIDByName(
				 context,"com_talsaren_skinlayout_regist"));
		 com_talsaren_skinlayout_login_head = (RelativeLayout)dialogRegist
			     .findViewById(TalsaRenRhelperUtil.getIdResIDByName(
			    		 context, "com_talsaren_skinlayout_login_head"));
		 edtRegistAccount = (EditText)dialogRegist
				 .findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						 "lemonregistaccount"));
		 edtRegistPassword = (EditText)dialogRegist
				 .findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						 "lemonregistpassword"));
		 edtRegistRePassword = (EditText)dialogRegist
				 .findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						 "lemonregistrepassword"));
		 registsubmit = (Button)dialogRegist
				 .findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						 "lemonregistsubmit"));
		 lemonregistback = (ImageButton)dialogRegist
				 .findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						 "lemonregistback"));
		 btnForgetPwd = (Button)dialogRegist
				 .findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						 "lemonforgetpwd")); 
		 logo = (ImageView)dialogRegist
				 .findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						 "root2_logo"));
		 // The forget-password button is hidden on the registration screen; INVISIBLE keeps its
		 // space in the layout, so the neighbouring views do not shift.
		 btnForgetPwd.setVisibility(View.INVISIBLE);
		 btnsinaweibofacebookLogin = (Button)dialogRegist
				 .findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						 "lemonsinaweibofacebooklogin"));
		 btnqqweibogoogleLogin = (Button)dialogRegist
				 .findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						 "lemonqqweibogooglelogin"));
		 btnTwitterLogin = (Button)dialogRegist
				 .findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						 "lemontwitterlogin"));
		 
		 registsubmit.setText(TalsaRenGetStringFromResource.getInstance()
				 .TalsaRenGetStringFromArray(context,"talsaren_login_submit"));
		 
		 edtRegistAccount.setHint(TalsaRenGetStringFromResource.getInstance()
				 .TalsaRenGetStringFromArray(context,"talsaren_input_name"));
		 edtRegistPassword.setHint(TalsaRenGetStringFromResource.getInstance()
				 .TalsaRenGetStringFromArray(context,"talsaren_input_pwd"));
		 edtRegistRePassword.setHint(TalsaRenGetStringFromResource.getInstance()
				 .TalsaRenGetStringFromArray(context,"talsaren_input_repwd"));
		 
		 // Hints are drawn in a light grey (143,143,143) and typed text in a dark grey (51,51,51),
		 // the same for all three fields.
		 edtRegistAccount.setHintTextColor(Color.rgb(143, 143, 143));
		 edtRegistPassword.setHintTextColor(Color.rgb(143, 143, 143));
		 edtRegistRePassword.setHintTextColor(Color.rgb(143, 143, 143));
		 edtRegistAccount.setTextColor(Color.rgb(51, 51, 51));
		 edtRegistPassword.setTextColor(Color.rgb(51, 51, 51));
		 edtRegistRePassword.setTextColor(Color.rgb(51, 51, 51));
		 
		 // Only zh-cn3 gets a separate header background here; the per-language logo and button
		 // drawables are set by the caller after this method returns.
		 if(TalsaRen.LANG.equals("zh-cn3")){
		 com_talsaren_skinlayout_login_head.setBackgroundResource(TalsaRenRhelperUtil
				 .getDrawableResIDByName(context, 
				 "com_talsaren_zh_cn3_background_logo"));
		 }
    } 
	/**
	 * Entry point: builds and shows the dialog and wires its buttons; lemonloginCenterListener is
	 * passed on to the social-login classes and receives the outcome of every registration
	 * request.
	 */
	public static void TalsaRenLemonRegist(final Context context, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener){
		 initTalsaRenLemonRegist(context);
		 // Each language branch picks a logo sizing routine, a logo drawable and button selectors;
		 // the three zh-cn variants and zh-tw hide the twitter button, while ko-kr and every other
		 // language keep it.
		 if(TalsaRen.LANG.equals("zh-cn")){ 
			 
			TalsaRenSetImageLogo.setCNViewHeightAndWidth(context,logo);
			 
			registsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_login_selector")); 
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
				  "com_talsaren_longtugame_logo")); 
			
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_sinaweibo_selector")); 
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_qqweibo_selector")); 
		 }else if(TalsaRen.LANG.equals("zh-cn2")){
			 
			TalsaRenSetImageLogo.setCNViewHeightAndWidth(context,logo); 
			 
			registsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_login_selector")); 
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
				  "com_talsaren_longtugame2_logo"));
			
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_sinaweibo_selector")); 
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_qqweibo_selector")); 
		 }else if(TalsaRen.LANG.equals("zh-cn3")){
			 
			TalsaRenSetImageLogo.setCNViewHeightAndWidth(context,logo);
			 
			registsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_login_selector")); 
			
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
				  "com_talsaren_haowanfa_logo")); 
			
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_sinaweibo_selector")); 
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_qqweibo_selector")); 
		 }else if(TalsaRen.LANG.equals("zh-tw")){
			 
			TalsaRenSetImageLogo.setTWViewHeightAndWidth(context,logo); 
			 
			registsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_tw_login_selector")); 
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
			  	  "com_talsaren_tw_logo")); 
			
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_facebook_selector")); 
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_googleplus_selector")); 
		 }else if(TalsaRen.LANG.equals("ko-kr")){
			 
			TalsaRenSetImageLogo.setKRViewHeightAndWidth(context,logo);
			 
			registsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_ko_kr_login_selector")); 
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
			  "com_talsaren_ko_kr_logo")); 
			
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_facebook_selector")); 
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_googleplus_selector")); 
			btnTwitterLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_twitter_selector")); 
		} else if(!TalsaRen.LANG.equals("zh-cn")&&!TalsaRen.LANG.equals("zh-cn2")
			       &&!TalsaRen.LANG.equals("zh-cn3")&&!TalsaRen.LANG.equals("zh-tw")&&!TalsaRen.LANG.equals("ko-kr")){
				  if(!TalsaRen.LANG.equals("vi")){ 
					TalsaRenSetImageLogo.setKRViewHeightAndWidth(context,logo);
			        logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					  "com_talsaren_lemon_logo")); 
				  }
			        registsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
					 "com_talsaren_southeast_login_selector")); 
					
			        btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
							 "com_talsaren_facebook_selector")); 
			        btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
							 "com_talsaren_googleplus_selector")); 
					btnTwitterLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
							 "com_talsaren_twitter_selector")); 
		    }
			// The dialog is not shown while the Activity is finishing; this cast means the context
			// passed in must be an Activity.
			if(!((Activity)context).isFinishing()){
				dialogRegist.show();
			}
			// Each call sets new listeners, and a View keeps only one click listener, so handlers
			// from an earlier call are replaced. The spinner is shown before control passes to the
			// chosen login class.
			btnsinaweibofacebookLogin.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					TalsaRen.mSpinner.show();
					// The language decides the service behind this button: the zh-cn variants use
					// TalsaRenLemonBtnSinaWeibo, all others TalsaRenLemonBtnFacebook, matching the
					// selector drawables chosen above.
					if(TalsaRen.LANG.equals("zh-cn")||TalsaRen.LANG.equals("zh-cn2")||
					    TalsaRen.LANG.equals("zh-cn3")){
					    TalsaRenLemonBtnSinaWeibo.TalsaRenLemonbtnsinaweibo(context, lemonloginCenterListener);
					} else{
						TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context, lemonloginCenterListener);
					}
				}
		    });
			btnqqweibogoogleLogin.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					TalsaRen.mSpinner.show();
					// Same language split as the first button: TalsaRenLemonBtnQQweibo for the
					// zh-cn variants, TalsaRenLemonBtnGooglePlus otherwise.
					if(TalsaRen.LANG.equals("zh-cn")||TalsaRen.LANG.equals("zh-cn2")||
						    TalsaRen.LANG.equals("zh-cn3")){
						TalsaRenLemonBtnQQweibo.TalsaRenLemonbtnqqweibo(context, lemonloginCenterListener);
					}else{
						TalsaRenLemonBtnGooglePlus.TalsaRenLemonbtngoogleplus(context, lemonloginCenterListener);
					}
				}
		    });
			btnTwitterLogin.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					TalsaRen.mSpinner.show();
					TalsaRenLemonBtnTwitter.TalsaRenLemonbtntwitter(context, lemonloginCenterListener);
				}
		    });
			// Back goes to the dialog this one replaced: after asking the handler to dismiss the
			// registration dialog, it shows the login center dialog when no account is saved and
			// the TalsaRenLemonLoginCenterTwice dialog when at least one is.
			lemonregistback.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = dialogRegist;
					TalsaRen.TalsaRenHandler.sendMessage(msg);
					if(TalsaRen.db.count_lemonaccount()==0){
						TalsaRenLemonLoginCenter.dialogLoginCenter.show();
					}else if(TalsaRen.db.count_lemonaccount()!=0){
						TalsaRenLemonLoginCenterTwice.dialog.show();
					}
				}
			});	
			registsubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // A new map and Message are made on each click because a Message object must
					 // not be sent twice.
					 final Map<String, Object> ToastMap = new HashMap<String, Object>();
		             final Message msg = new Message();
		             // All inputs are trimmed, so a field of only spaces counts as empty and a
		             // password "abc " matches a confirmation "abc".
		             String RegistAccount = edtRegistAccount.getText().toString().trim();
		             String Registpwd = edtRegistPassword.getText().toString().trim();
		             String RegistRepwd = edtRegistRePassword.getText().toString().trim();
		             // Validation order: any empty field is reported first, then a password
		             // mismatch; only when both checks pass is the spinner shown and the request
		             // sent.
		             if(TextUtils.isEmpty(RegistAccount)||TextUtils.isEmpty(Registpwd)||
		             TextUtils.isEmpty(RegistRepwd)){
		             		msg.what = 5;
		           			ToastMap.put("context", context);
		           			ToastMap.put("msg", TalsaRenGetStringFromResource.
		           			getInstance().TalsaRenGetStringFromArray(context, "talsaren_name_is_null"));
		           			msg.obj = ToastMap;
		           			TalsaRen.TalsaRenHandler.sendMessage(msg);
		             }else if(!Registpwd.equals(RegistRepwd)){
		            		msg.what = 5;
		           			ToastMap.put("context", context);
		           			ToastMap.put("msg", TalsaRenGetStringFromResource.
		           			getInstance().TalsaRenGetStringFromArray(context, "talsaren_pwd_isnot_same"));
		           			msg.obj = ToastMap;
		           			TalsaRen.TalsaRenHandler.sendMessage(msg);
		             }else{
		        	 TalsaRen.mSpinner.show();
				     Bundle parameters = new Bundle();
					 parameters.putString("username", RegistAccount);
					 parameters.putString("password", Registpwd);
					 // The device id is preferred for udid; when it is null the MAC address is
					 // sent instead.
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
					 // device_model carries the http.agent system property, the platform's default
					 // user agent string, rather than a model name alone.
					 parameters.putString("device_model", System.getProperties().getProperty("http.agent"));
				     // The request is asynchronous. onComplete handles any server answer, and the
				     // three exception callbacks handle transport failures; every path sends what
				     // 4 first.
				     TalsaRen.asyncRequest(TalsaRen.API_REGIST_URL, parameters, "POST", new TalsaRen.IRequestListener() {  
		         		@Override
		         		public void onComplete(final int code, final String message, final String data) { 
		         			final Message pd_msg = new Message();
		         	    	pd_msg.what = 4;
		         	    	TalsaRen.TalsaRenHandler.sendMessage(pd_msg); 
		         	    	// A nonzero server code is shown to the user through a what 5 message
		         	    	// with the server's message text; the activation check further down
		         	    	// still runs for this answer.
		         	    	if(code!=0){
		         	    	  Message msg1 = new Message();
		         	    	  msg1.what = 5;
		         	    	  Map<String, Object> errorToastMap = new HashMap<String, Object>();
		         			  errorToastMap.put("context", context);
		         			  errorToastMap.put("msg", message);
		         			  msg1.obj = errorToastMap;
		         	    	  TalsaRen.TalsaRenHandler.sendMessage(msg1);
		         	    	}
		         	    	if(code==0){
 								// Only a successful registration is reported to ad tracking; the
 								// callback logs the zaneo field of the first entry in the returned
 								// list.
 								TalsaRenAdstrack.initGet_adsTrack(context, TalsaRen.GAME_ID, TalsaRen.UNION_ID,
 										TalsaRen.ActionNameRegist, new TalsaRenGet_adsTrack() {							
					    			@Override
					    			public void oncomplete(AdsTrackObjects ads) {
					    				if(ads!=null){
					    					AdsTrackMsg mads = ads.list.get(0);
					    					TalsaRenLogUtil.i("TalsaRenAdstrack.Zaneo",
					    							mads.zaneo);
					    				}
					    			}	
		         	    		});
		         	    	}
		         			// On success the dialog is dismissed before the data is parsed;
		         			// getString throws when user_id or sign is missing, and the catch then
		         			// sends what 4 and logs, skipping the static login fields and local
		         			// storage.
		         			if(code == 0) {    
		         			   final Message msg = new Message();
		         			   msg.what = 2;
		         			   msg.obj = dialogRegist;
		         			   TalsaRen.TalsaRenHandler.sendMessage(msg);
		         			   try {     
		         				    JSONObject jsonObject = TalsaRenUtil.parseJson(data);  
		         					String userid =  jsonObject.getString("user_id");
		         					final String token = jsonObject.getString("sign");
		         					TalsaRen.LOGIN_AUTH_USERID = userid;
		         					TalsaRen.LOGIN_AUTH_TOKEN = token;
		         					TalsaRen.LOGIN_AUTH_DATA = data;
		         					// The account goes into two tables: the main one chooses
		         					// insert or update by isHaveLemonColumn(userid), and the Twice
		         					// table is inserted into only while it is empty and updated
		         					// otherwise, so it holds the latest registered account.
		         					if(TalsaRen.db.isHaveLemonColumn(userid)){
									    TalsaRen.db.insert_lemonaccount_pwd("lemon", RegistAccount, RegistAccount, Registpwd,userid);
									}else if(!TalsaRen.db.isHaveLemonColumn(userid)){
										TalsaRen.db.updateLemonData("lemon", RegistAccount, RegistAccount, Registpwd,userid);
									}
									if(TalsaRen.db.count_lemonaccountTwice()==0){
										TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", RegistAccount, RegistAccount, Registpwd,userid);
									}else{
										TalsaRen.db.updateLemonDataTwice("lemon", RegistAccount, RegistAccount, Registpwd,userid);
									}
									TalsaRenSpecialAD.LMConvMobiSDKRegistEvent(userid);
		         				}  catch (Exception e) {
					    				final Message m = new Message();
					    				m.what = 4;
					    				TalsaRen.TalsaRenHandler.sendMessage(m);
					    				TalsaRenLogUtil.i(TAG, ":Parse Json error:" + e.getMessage());  
					    			}
		         				}
		         			// The activation check runs for every server answer, success or not.
		         			// When Acode is 0 the server code is passed on unchanged; otherwise
		         			// the listener gets -1, for example code 0 with Acode 1 yields -1 with
		         			// the server message and data.
		         			TalsaRenCheckActivated.TalsaRenCheckActivated(data, new TalsaRen.ILemonRegCodeListener(){
								@Override
								public void oncomplete(int Acode,String msg) {
									TalsaRenLogUtil.i(TAG,"TalsaRenLemonRegist."
											+ "CheckActivatedCode:"+Acode); 
									if(Acode==0){
											lemonloginCenterListener.onComplete("regist", code, message, data);
									}else{
											lemonloginCenterListener.onComplete("regist", -1, message, data);
									}
								}	
						   });
		         		}
		         		@Override
		         		public void onIOException(IOException ex) {
		         			final Message m = new Message();
		         			m.what = 4;
		         			TalsaRen.TalsaRenHandler.sendMessage(m); 
		         			lemonloginCenterListener.onComplete("regist", -2, ex.getMessage(), "");
		         		} 
		         		@Override
		         		public void onFileNotFoundException(FileNotFoundException ex) {		
		         			final Message m = new Message();
		         			m.what = 4;
		         			TalsaRen.TalsaRenHandler.sendMessage(m);
		         			lemonloginCenterListener.onComplete("regist", -3, ex.getMessage(), "");
		         		}
		         		@Override
		         		public void onMalformedURLException(MalformedURLException ex) {
		         			final Message m = new Message();
		         			m.what = 4;
		         			TalsaRen.TalsaRenHandler.sendMessage(m);
		         			lemonloginCenterListener.onComplete("regist", -4, ex.getMessage(), "");
		         		}
		             });
		         }
				}
			});  	
	}
  }
