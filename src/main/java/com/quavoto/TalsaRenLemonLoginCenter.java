/*
 * When TalsaRen.db counts any saved account, control passes to TalsaRenLemonLoginCenterTwice
 * before the first-screen dialog is touched. Otherwise the dialog is built, its views are looked
 * up by resource name and adjusted for TalsaRen.LANG, and only then is
 * TalsaRenLemonLoginCenterFirst called and the dialog shown.
 */
package com.quavoto;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenRhelperUtil;

/**
 * The login center: keeps the caller's listener, makes the loading spinner every screen shows,
 * and opens the first screen (guest, name and password, register, social logins) when no account
 * is saved on this device, else the saved-account screen.
 */
public class TalsaRenLemonLoginCenter {

	public static Dialog dialogLoginCenter = null;
	/**
	 * Replaced on every lemonLoginCenter call and read by TalsaRenNetWork, TalsaRenManagerAccount
	 * and TalsaRenGuestBindListener; it is null until the first call.
	 */
	public static TalsaRen.ILemonLoginCenterListener ilemonLoginCenterListener = null;

	/** The first screen's views, wired by TalsaRenLemonLoginCenterFirst. */
	static Button btnFastLogin, btnForgetPwd, btnTwitterLogin, btnUserLogin, btnUserRegister,
			btnqqweibogoogleLogin, btnsinaweibofacebookLogin;
	static EditText userName, userPwd;

	public static void lemonLoginCenter(Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		ilemonLoginCenterListener = lemonloginCenterListener;
		// One spinner per Activity: a spinner made for an earlier Activity has no window to show in.
		if (TalsaRen.mSpinner == null || TalsaRen.mSpinner.getOwnerActivity() != context) {
			TalsaRen.mSpinner = new ProgressDialog(context);
			TalsaRen.mSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			TalsaRen.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			TalsaRen.mSpinner.setMessage("Loading...");
		}
		// This path returns before dialogLoginCenter or the view fields are touched, so they keep
		// whatever an earlier call left.
		if (TalsaRen.db.count_lemonaccount() != 0) {
			TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context, lemonloginCenterListener);
			return;
		}
		if (dialogLoginCenter == null || dialogLoginCenter.getOwnerActivity() != context) {
			// getIdentifier yields 0 when the style is missing, and Dialog then uses its default
			// theme.
			dialogLoginCenter = new Dialog(context, context.getResources().getIdentifier(
					"Translucent_NoTitle", "style", context.getPackageName()));
		}
		dialogLoginCenter.setCancelable(false);
		// The layout is set again even on a reused dialog, so every view field is re-read from a
		// fresh layout.
		dialogLoginCenter.setContentView(TalsaRenRhelperUtil.getLayoutResIDByName(context, "com_talsaren_skinlayout_root"));
		btnFastLogin = (Button) find(context, "lemonfastlogin");
		btnUserLogin = (Button) find(context, "lemonloginsubmit");
		btnUserRegister = (Button) find(context, "lemonregist");
		btnForgetPwd = (Button) find(context, "lemonforgetpwd");
		btnsinaweibofacebookLogin = (Button) find(context, "lemonsinaweibofacebooklogin");
		btnqqweibogoogleLogin = (Button) find(context, "lemonqqweibogooglelogin");
		btnTwitterLogin = (Button) find(context, "lemontwitterlogin");
		userName = (EditText) find(context, "lemonloginaccount");
		userPwd = (EditText) find(context, "lemonloginpassword");

		// The same language rules as the saved-account screen: Sina Weibo and QQ Weibo for the
		// zh-cn codes, Facebook and Google+ elsewhere; no Twitter for zh-cn and zh-tw; the
		// forgot-password page only for zh-cn.
		boolean cn = TalsaRen.LANG.equals("zh-cn") || TalsaRen.LANG.equals("zh-cn2") || TalsaRen.LANG.equals("zh-cn3");
		btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
				cn ? "com_talsaren_sinaweibo_selector" : "com_talsaren_facebook_selector"));
		btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
				cn ? "com_talsaren_qqweibo_selector" : "com_talsaren_googleplus_selector"));
		if (cn || TalsaRen.LANG.equals("zh-tw")) {
			// INVISIBLE keeps the button's space in the layout, while GONE below frees it.
			btnTwitterLogin.setVisibility(View.INVISIBLE);
		}
		if (!TalsaRen.LANG.equals("zh-cn")) {
			btnForgetPwd.setVisibility(View.GONE);
		}

		TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, lemonloginCenterListener);
		// The context must be an Activity; this cast comes after TalsaRenLemonLoginCenterFirst has
		// already run.
		if (!((Activity) context).isFinishing()) {
			dialogLoginCenter.show();
		}
	}

	/**
	 * Only valid after setContentView; findViewById returns null for an id not in the layout.
	 */
	private static View find(Context context, String id) {
		return dialogLoginCenter.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, id));
	}
}
