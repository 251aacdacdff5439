/*
 * Shows a dialog for binding an account with a username and password, and sends the entered
 * credentials to the server with a caller-supplied token. The public entry method first calls the
 * private initializer, which inflates the layout and stores every view in static fields. It then
 * styles the logo and buttons for the value of TalsaRen.LANG and attaches click listeners that
 * read those same static fields when clicked. A successful bind saves the returned user id and
 * credentials in TalsaRen.db, runs an activation check, and reports the result through the
 * ILemonLoginCenterListener. Failures are reported through the listener or as toast messages
 * posted to TalsaRen.TalsaRenHandler.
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
import com.talsaren.android.resource.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.TalsaRenLogUtil;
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
 * Holds only static state, so one bind dialog and one set of view references exist at a time. A
 * second call replaces the references used by listeners registered earlier.
 */
public class TalsaRenLemonBindAccount {
	/**
	 * View references reassigned on every initializer call; they always point at the most recently
	 * inflated layout.
	 */
	static RelativeLayout com_talsaren_skinlayout_login_head;
	static EditText edtRegistAccount, edtRegistPassword, edtRegistRePassword;
	static Button registsubmit;
	/**
	 * Kept between calls so the dialog can be reused while the caller's context stays the same.
	 */
	static Dialog dialogBindAccount;
	static ImageButton lemonregistback;
	static Button btnForgetPwd,btnsinaweibofacebookLogin,btnqqweibogoogleLogin,btnTwitterLogin;
	static ImageView logo;
	/**
	 * Log tag used only when the bind response cannot be parsed.
	 */
	private static final String TAG = "TalsaRenLemonLoginCenterBindaccount";

	/**
	 * 初始化注册视图
	 * 
	 * @param context
	 */
	private static void initTalsaRenLemonBindAccount(Context context) {
		// Rebuilds the dialog when none exists or when it belongs to a different context. The cast
		// assumes the themed dialog's context is a wrapper whose base is the context it was built
		// with, so comparing base contexts tells whether this is the same caller.
		if (dialogBindAccount == null || ((ContextWrapper) dialogBindAccount.getContext()).getBaseContext() != context) {
			dialogBindAccount = new Dialog(context,
					context.getResources().getIdentifier("Translucent_NoTitle",
							"style", context.getPackageName()));
		}
		// The dialog cannot be dismissed with the back key, so the back image button is the only
		// way out besides a successful bind.
		dialogBindAccount.setCancelable(false);
		// Inflates the layout again on every call, even for a reused dialog, so all lookups below
		// must follow this line to get the new views.
		dialogBindAccount.setContentView(TalsaRenRhelperUtil
				.getLayoutResIDByName(context,
						"com_talsaren_skinlayout_regist"));

		com_talsaren_skinlayout_login_head = (RelativeLayout) dialogBindAccount
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"com_talsaren_skinlayout_login_head"));
		edtRegistAccount = (EditText) dialogBindAccount
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonregistaccount"));
		edtRegistPassword = (EditText) dialogBindAccount
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonregistpassword"));
		edtRegistRePassword = (EditText) dialogBindAccount
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonregistrepassword"));
		registsubmit = (Button) dialogBindAccount
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonregistsubmit"));
		lemonregistback = (ImageButton) dialogBindAccount
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonregistback"));
		btnForgetPwd = (Button) dialogBindAccount
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonforgetpwd"));
		logo = (ImageView) dialogBindAccount
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"root2_logo"));
		btnsinaweibofacebookLogin = (Button) dialogBindAccount
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonsinaweibofacebooklogin"));
		btnqqweibogoogleLogin = (Button) dialogBindAccount
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonqqweibogooglelogin"));
		btnTwitterLogin = (Button) dialogBindAccount
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemontwitterlogin"));
		
		//国际化
		registsubmit.setText(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_bind_account"));
		// Labels and hints come from the string lookup by key, so their text follows the SDK's
		// language setting rather than the layout.
		edtRegistAccount.setHint(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_input_name"));
		edtRegistPassword.setHint(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_input_pwd"));
		edtRegistRePassword.setHint(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_input_repwd"));
		
		edtRegistAccount.setHintTextColor(Color.rgb(0x8f, 0x8f, 0x8f));
		edtRegistPassword.setHintTextColor(Color.rgb(0x8f, 0x8f, 0x8f));
		edtRegistRePassword.setHintTextColor(Color.rgb(0x8f, 0x8f, 0x8f));
		
		edtRegistAccount.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		edtRegistPassword.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		edtRegistRePassword.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		
		// Only the exact value "zh-cn" keeps the forgot-password button; for example "zh-cn2" and
		// "zh-cn3" both hide it.
		if (!TalsaRen.LANG.equals("zh-cn")) {
			btnForgetPwd.setVisibility(View.GONE);// 默认不可见
		}
		
		// zh-cn3 also replaces the header background, on top of the branding applied by the public
		// method.
		if (TalsaRen.LANG.equals("zh-cn3")) {
			//修改登录框背景
			com_talsaren_skinlayout_login_head.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_zh_cn3_background_logo"));
		}
	}

	/**
	 * Static method that happens to share the class name; it is not a constructor. The caller must
	 * pass an Activity as context because of the cast before show(). The token is sent as the
	 * "sign" parameter of the bind request.
	 */
	public static void TalsaRenLemonBindAccount(
			final Context context,
			final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener,
			final String token) {
		// Must run first: it creates the views that all the styling and listener code below
		// dereferences.
		initTalsaRenLemonBindAccount(context);
		// The zh-cn variants differ only in logo drawable. All three use the Sina Weibo and QQ
		// Weibo selectors and hide the Twitter button with INVISIBLE, which keeps its layout
		// space.
		if (TalsaRen.LANG.equals("zh-cn")) {
			TalsaRenSetImageLogo.setCNViewHeightAndWidth(context, logo);
			
			registsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_login_selector"));
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_longtugame_logo"));
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_sinaweibo_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_qqweibo_selector"));
		} else if (TalsaRen.LANG.equals("zh-cn2")) {
			TalsaRenSetImageLogo.setCNViewHeightAndWidth(context, logo);
			
			registsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_login_selector"));
			
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_longtugame2_logo"));
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_sinaweibo_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_qqweibo_selector"));
		} else if (TalsaRen.LANG.equals("zh-cn3")) {
			TalsaRenSetImageLogo.setCNViewHeightAndWidth(context, logo);
			
			registsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_login_selector"));
			
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_haowanfa_logo"));
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_sinaweibo_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_qqweibo_selector"));
		} else if (TalsaRen.LANG.equals("zh-tw")) {
			TalsaRenSetImageLogo.setTWViewHeightAndWidth(context, logo);
			
			registsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_tw_login_selector"));
			
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_tw_logo"));
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_facebook_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_googleplus_selector"));
		} else if (TalsaRen.LANG.equals("ko-kr")) {
			TalsaRenSetImageLogo.setKRViewHeightAndWidth(context, logo);
			
			registsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_ko_kr_login_selector"));
			
			logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_ko_kr_logo"));
			
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_facebook_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_googleplus_selector"));
			btnTwitterLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_twitter_selector"));
		} else if (!TalsaRen.LANG.equals("zh-cn")
				&& !TalsaRen.LANG.equals("zh-cn2") && !TalsaRen.LANG.equals("zh-cn3")
				&& !TalsaRen.LANG.equals("zh-tw")
				&& !TalsaRen.LANG.equals("ko-kr")) {
			// For "vi" the logo is neither resized nor given a drawable, so it keeps whatever the
			// layout defines.
			if (!TalsaRen.LANG.equals("vi")) {
				TalsaRenSetImageLogo.setKRViewHeightAndWidth(context, logo);
				logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_lemon_logo"));
			}			
			registsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_southeast_login_selector"));
			btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_facebook_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_googleplus_selector"));
			btnTwitterLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_twitter_selector"));
		}
		// 显示注册界面
		if (!((Activity) context).isFinishing()) {
			dialogBindAccount.show();		
		}
		// 添加忘记密码监听事件
		btnForgetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						TalsaRenLemonMissPasswordObject.class);
				context.startActivity(intent);
			}
		});
		// 创建第三方按钮监听事件
		btnsinaweibofacebookLogin.setOnClickListener(new View.OnClickListener() {

			// Shows the shared spinner before handing off. The handler classes receive the
			// caller's listener and are expected to report through it.
			@Override
			public void onClick(View v) {
				// 显示加载框
				TalsaRen.mSpinner.show();
				// The same button means Sina Weibo for zh-cn, zh-cn2 and zh-cn3 and Facebook for
				// every other language, matching the selector chosen above.
				if (TalsaRen.LANG.equals("zh-cn")
						|| TalsaRen.LANG.equals("zh-cn2") || TalsaRen.LANG.equals("zh-cn3")) {
					TalsaRenLemonBtnSinaWeibo.TalsaRenLemonbtnsinaweibo(
							context, lemonloginCenterListener);
				} else {
					TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(
							context, lemonloginCenterListener);
				}
			}
		});
		// btnqqweibogoogleLogin设置监听事件
		btnqqweibogoogleLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示加载框
				TalsaRen.mSpinner.show();
				// Same language split as the first button: QQ Weibo for the zh-cn variants, Google
				// Plus otherwise.
				if (TalsaRen.LANG.equals("zh-cn")
						|| TalsaRen.LANG.equals("zh-cn2") || TalsaRen.LANG.equals("zh-cn3")) {
					TalsaRenLemonBtnQQweibo.TalsaRenLemonbtnqqweibo(context,
							lemonloginCenterListener);
				} else {
					TalsaRenLemonBtnGooglePlus.TalsaRenLemonbtngoogleplus(
							context, lemonloginCenterListener);
				}
			}
		});
		// Always routes to the Twitter handler. Where the button is INVISIBLE it receives no
		// clicks, so this only fires for languages that show it.
		btnTwitterLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示加载框
				TalsaRen.mSpinner.show();
				TalsaRenLemonBtnTwitter.TalsaRenLemonbtntwitter(context,
						lemonloginCenterListener);
			}
		});
		// 添加返回监听事件
		lemonregistback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message 2 carries the bind dialog as its object, the same message sent after a
				// successful bind.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = dialogBindAccount;
				TalsaRen.TalsaRenHandler.sendMessage(msg);
				// Picks which login dialog to show from the stored account count: zero rows
				// returns to TalsaRenLemonLoginCenter, any other count to
				// TalsaRenLemonLoginCenterTwice. The else-if queries the count a second time.
				if (TalsaRen.db.count_lemonaccount() == 0) {
					TalsaRenLemonLoginCenter.dialogLoginCenter.show();
				} else if ( TalsaRen.db.count_lemonaccount() != 0) {
					TalsaRenLemonLoginCenterTwice.dialog.show();
				}
			}

		});
		// 添加注册按钮监听事件
		registsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the static fields at click time, so the text comes from the most recently
				// inflated layout.
				final String username = edtRegistAccount.getText().toString();
				final String userpwd = edtRegistPassword.getText().toString();
				String reuserpwd = edtRegistRePassword.getText().toString();
				// Any one empty field, for example a filled username and password with an empty
				// confirmation, posts message 5 with the "talsaren_name_is_null" text and sends no
				// request.
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userpwd)
						|| TextUtils.isEmpty(reuserpwd)) {
					// Message 5 always carries a map with "context" and "msg" keys, the form used
					// for every toast in this file.
					Message msg = new Message();
					msg.what = 5;
					HashMap<String, Object> ToastMap = new HashMap<String, Object>();
					ToastMap.put("context", context);
					ToastMap.put("msg", TalsaRenGetStringFromResource
							.getInstance().TalsaRenGetStringFromArray(context,
									"talsaren_name_is_null"));
					msg.obj = ToastMap;
					TalsaRen.TalsaRenHandler.sendMessage(msg);
				} else {
					// Comparison is exact and case-sensitive: "abc" against "abd" or "Abc" posts
					// the mismatch message.
					if (!userpwd.equals(reuserpwd)) {
						Message msg = new Message();
						msg.what = 5;
						HashMap<String, Object> ToastMap = new HashMap<String, Object>();
						ToastMap.put("context", context);
						ToastMap.put("msg", TalsaRenGetStringFromResource
								.getInstance().TalsaRenGetStringFromArray(
										context, "talsaren_pwd_isnot_same"));
						msg.obj = ToastMap;
						TalsaRen.TalsaRenHandler.sendMessage(msg);
					} else {
						// 显示加载框
						TalsaRen.mSpinner.show();
						// 进行服务器校验
						Bundle parameters = new Bundle();
						parameters.putString("username", username);
						parameters.putString("password", userpwd);
						// Both mob_id and udid use the device id when it is non-null and otherwise
						// fall back to the MAC address. The device id is fetched again for each
						// check.
						if (TalsaRenUtil.getLocalDeviceId(context) != null) {	
							parameters.putString("mob_id",TalsaRenUtil.getLocalDeviceId(context));
						} else {
							parameters.putString("mob_id",TalsaRenUtil.getLocalMacAddress(context));
						}
						parameters.putString("ip",TalsaRenUtil.getLocalIpAddress(context));
						if (TalsaRenUtil.getLocalDeviceId(context) != null) {
							parameters.putString("udid",TalsaRenUtil.getLocalDeviceId(context));
						} else {
							parameters.putString("udid",TalsaRenUtil.getLocalMacAddress(context));
						}
						
						parameters.putString("udid2", TalsaRen.LMGooggleID);
						
						parameters.putString("product_id", TalsaRen.GAME_ID);
						parameters.putString("union_id", TalsaRen.UNION_ID);
						parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
						parameters.putString("game_code", TalsaRen.GAMECODE);
						parameters.putString("clientVersion", TalsaRen.SDK_VERSION);
						// The token passed to the entry method is sent unchanged as the request
						// signature.
						parameters.putString("sign", token);
						// Takes the device model from the JVM's http.agent system property, which
						// may be null on some platforms.
						parameters.putString("device_model", System.getProperties().getProperty("http.agent"));
						TalsaRen.asyncRequest(TalsaRen.BIND_ACCOUNT,parameters, "POST", new TalsaRen.IRequestListener(){

							@Override
							public void onComplete(final int code, final String message,
									final String data) {	
								// Message 4 is posted first in every callback, success or failure.
								// The exception path below posts it a second time.
								Message pd_msg = new Message();
								pd_msg.what = 4;
								TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
								// Code 0 posts message 2 with the dialog and message 7 with the
								// context; any other code posts the server's message as a toast.
								// Either way, processing continues below.
								if (code == 0) {// 如果登录成功,刷新登录界面
									Message msg = new Message();
									msg.what = 2;
									msg.obj = dialogBindAccount;
									TalsaRen.TalsaRenHandler.sendMessage(msg);	
									Message noticeMsg = new Message();
									noticeMsg.what = 7;
									noticeMsg.obj = context;
									TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);
								}else{
									Message msg = new Message();
									msg.what = 5;
									HashMap<String, Object> ToastMap = new HashMap<String, Object>();
									ToastMap.put("context", context);
									ToastMap.put("msg", message);
									msg.obj = ToastMap;
									TalsaRen.TalsaRenHandler.sendMessage(msg);
								}
								// Runs for every code, not only 0. When the data has no "user_id"
								// or "sign" field, the catch logs it, and the stored login values
								// and database rows stay as they were.
								try {
									JSONObject jsonObject = TalsaRenUtil.parseJson(data);
									String userid = jsonObject.getString("user_id");
									// This local token shadows the method's token parameter for
									// the rest of the try block only.
									String token = jsonObject.getString("sign");
									TalsaRen.LOGIN_AUTH_USERID = userid;
									TalsaRen.LOGIN_AUTH_TOKEN = token;
									TalsaRen.LOGIN_AUTH_DATA  = data;
									// 将获取到的id与account,userpwd,nickname插入到数据库
									if (TalsaRen.db.isHaveLemonColumn(userid)) {
										TalsaRen.db.insert_lemonaccount_pwd("lemon", username, username, userpwd, userid);
									} else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
										TalsaRen.db.updateLemonData("lemon", username, username, userpwd, userid);
									}
									// The Twice table is written either way: insert when it has
									// zero rows, otherwise update, so it ends up holding the
									// credentials from this bind.
									if (TalsaRen.db.count_lemonaccountTwice() == 0) {
										// 先向lemonaccountTwice表中插入数据
										TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", username, username, userpwd, userid);
									} else {
										// 更新lemonaccountTwice表中的数据
										TalsaRen.db.updateLemonDataTwice("lemon", username, username, userpwd, userid);
									}
								} catch (Exception ex) {
									Message exception_msg = new Message();
									exception_msg.what = 4;
									TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
									TalsaRenLogUtil.i(TAG, ":Parse Json error:" + ex.getMessage());
								}
								// The activation check runs even after a failed bind or a parse
								// error, and the caller's listener is notified only from its
								// callback.
								TalsaRenCheckActivated.TalsaRenCheckActivated(data, new TalsaRen.ILemonRegCodeListener(){

									@Override
									public void oncomplete(int Acode, String msg) {
										// Activation code 0 forwards the server's own code, so a
										// failed bind can still reach the caller with a non-zero
										// code. Any other activation code is reported as -1.
										if (Acode == 0) {
											lemonloginCenterListener.onComplete("login",code, message, data);
										} else {
											lemonloginCenterListener.onComplete("login",-1, message, data);
										}
									}
									
								});
							}

							@Override
							public void onIOException(IOException ex) {	
								Message pd_msg = new Message();
								pd_msg.what = 4;
								TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
								// Transport failures are reported with fixed codes: -2 here, -3
								// for a missing file and -4 for a malformed URL. Each sends empty
								// data and the exception message.
								lemonloginCenterListener.onComplete("login", -2, ex.getMessage(),"");							
							}

							@Override
							public void onFileNotFoundException(
									FileNotFoundException ex) {	
								Message pd_msg = new Message();
								pd_msg.what = 4;
								TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
								lemonloginCenterListener.onComplete("login", -3,
										ex.getMessage(), "");							
							}

							@Override
							public void onMalformedURLException(
									MalformedURLException ex) {	
								Message pd_msg = new Message();
								pd_msg.what = 4;
								TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
								lemonloginCenterListener.onComplete("login", -4,ex.getMessage(), "");							
							}});
					}
				}
			}
		});
	}
}
