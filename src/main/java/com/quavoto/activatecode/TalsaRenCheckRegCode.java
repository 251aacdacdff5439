/*
 * Runs an activation-code prompt: a static method fills a shared, non-cancelable dialog with a
 * language-specific logo and button style, then on submit posts the trimmed code to the server
 * through TalsaRen's async request. The dialog, its views, the last code typed and the last reply
 * code live in static fields, so they are shared across calls and the dialog is reused for the
 * same context. Results leave two ways: UI messages go through TalsaRen.TalsaRenHandler and the
 * outcome goes to TalsaRen.IlemonRegCodeListener. The context passed in must be an Activity, and
 * the dialog is dismissed only after a successful reply.
 */
package com.quavoto.activatecode;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.quavoto.util.TalsaRenSetImageLogo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class TalsaRenCheckRegCode {

	static String TAG = "TalsaRenCheckRegCode";
	static Dialog dialogRegCode;
	static EditText editText;
	static Button sure;
	static TextView tv;
	/**
	 * Trimmed input of the latest non-empty submit, kept between calls.
	 */
	static String regCode;
	/**
	 * Holds the code field of the latest parsed reply; it keeps the previous value if parsing
	 * fails before it is read.
	 */
	static int code;
	/**
	 * Replaced by the context of each call.
	 */
	public static Context ctx;
	static ImageView regCodeLogo;

	/**
	 * Shows the activation code dialog with the given description. On submit, it posts the code as
	 * card_type 1000 with the user, product and device ids. The result goes to
	 * TalsaRen.IlemonRegCodeListener, which must be set before a reply arrives.
	 */
	public static void TalsaRenCheckRegCode(final Context context,
			String limited_reg_desc) {
		ctx = context;
		// The dialog is static and built again only for another caller's context; later calls
		// rebuild its content view and look up the views again.
		if (dialogRegCode == null || ((ContextWrapper) dialogRegCode.getContext()).getBaseContext() != context) {
			// The theme is looked up by resource name at runtime, so the app must contain a style
			// named Translucent_NoTitle.
			dialogRegCode = new Dialog(context, context.getResources()
					.getIdentifier("Translucent_NoTitle", "style",
							context.getPackageName()));
		}

		// Back presses cannot close the dialog; it goes away only through the dismiss after a
		// successful reply.
		dialogRegCode.setCancelable(false);
		// Content is set again on each call, so the four lookups below return views of the new
		// layout and the static fields point at the current ones.
		dialogRegCode
				.setContentView(TalsaRenRhelperUtil.getLayoutResIDByName(
						context, "com_talsaren_checkregcode_layout"));
		regCodeLogo = (ImageView) dialogRegCode
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonregcodelogo"));
		sure = (Button) dialogRegCode
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonregcodebtnsure"));
		tv = (TextView) dialogRegCode
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonregcodetv"));
		editText = (EditText) dialogRegCode
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonregcodeedit"));

		tv.setText(limited_reg_desc);
		// Five language codes get their own drawables; zh-cn, zh-cn2 and zh-cn3 differ only in the
		// logo and share the CN size and the login selector.
		if (TalsaRen.LANG.equals("zh-cn")) {
			TalsaRenSetImageLogo.setCNViewHeightAndWidth(context, regCodeLogo);
			regCodeLogo
					.setBackgroundResource(TalsaRenRhelperUtil
							.getDrawableResIDByName(context,
									"com_talsaren_longtugame_logo"));
			sure.setBackgroundResource(TalsaRenRhelperUtil
					.getDrawableResIDByName(context,
							"com_talsaren_login_selector"));

		} else if (TalsaRen.LANG.equals("zh-cn2")) {
			TalsaRenSetImageLogo.setCNViewHeightAndWidth(context, regCodeLogo);
			regCodeLogo
					.setBackgroundResource(TalsaRenRhelperUtil
							.getDrawableResIDByName(context,
									"com_talsaren_longtugame2_logo"));
			sure.setBackgroundResource(TalsaRenRhelperUtil
					.getDrawableResIDByName(context,
							"com_talsaren_login_selector"));

		} else if (TalsaRen.LANG.equals("zh-cn3")) {
			TalsaRenSetImageLogo.setCNViewHeightAndWidth(context, regCodeLogo);
			regCodeLogo
					.setBackgroundResource(TalsaRenRhelperUtil
							.getDrawableResIDByName(context,
									"com_talsaren_haowanfa_logo"));

			sure.setBackgroundResource(TalsaRenRhelperUtil
					.getDrawableResIDByName(context,
							"com_talsaren_login_selector"));

		} else if (TalsaRen.LANG.equals("zh-tw")) {
			TalsaRenSetImageLogo.setTWViewHeightAndWidth(context, regCodeLogo);
			regCodeLogo.setBackgroundResource(TalsaRenRhelperUtil
					.getDrawableResIDByName(context,
							"com_talsaren_tw_logo"));
			sure.setBackgroundResource(TalsaRenRhelperUtil
					.getDrawableResIDByName(context,
							"com_talsaren_tw_login_selector"));

		} else if (TalsaRen.LANG.equals("ko-kr")) {
			TalsaRenSetImageLogo.setKRViewHeightAndWidth(context, regCodeLogo);
			regCodeLogo.setBackgroundResource(TalsaRenRhelperUtil
					.getDrawableResIDByName(context,
							"com_talsaren_ko_kr_logo"));
			sure.setBackgroundResource(TalsaRenRhelperUtil
					.getDrawableResIDByName(context,
							"com_talsaren_ko_kr_login_selector"));
		} else if (TalsaRen.LANG.equals("zh-cn")
				|| TalsaRen.LANG.equals("zh-cn2")
				|| TalsaRen.LANG.equals("zh-cn3")
				|| TalsaRen.LANG.equals("zh-tw")
				|| TalsaRen.LANG.equals("ko-kr")) {
		} else {

			// Every other language gets the southeast button; all but vi also get the generic logo
			// sized with the KR dimensions, while vi leaves the logo without a background.
			if (!(TalsaRen.LANG.equals("vi"))) {
				TalsaRenSetImageLogo.setKRViewHeightAndWidth(context,
						regCodeLogo);
				regCodeLogo.setBackgroundResource(TalsaRenRhelperUtil
						.getDrawableResIDByName(context,
								"com_talsaren_lemon_logo"));
			}

			sure.setBackgroundResource(TalsaRenRhelperUtil
					.getDrawableResIDByName(context,
							"com_talsaren_southeast_login_selector"));

		}
		// The input background is set for every language.
		editText.setBackgroundResource(TalsaRenRhelperUtil
				.getDrawableResIDByName(context, "com_talsaren_regcode_input"));
		// The cast requires an Activity context; a finishing Activity gets no dialog, but the
		// click listener below is still attached.
		if (!((Activity) context).isFinishing()) {
			dialogRegCode.show();
		}
		
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The spinner is shared through TalsaRen and created only once, with the context
				// of the first click.
				if (TalsaRen.mSpinner == null) {
					TalsaRen.mSpinner = new ProgressDialog(context);
					TalsaRen.mSpinner
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					// requestWindowFeature has to run before the dialog is first shown, so it
					// stays in the creation branch.
					TalsaRen.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
					TalsaRen.mSpinner.setMessage("Loading...");
				}
				// Shown before validation, so the empty-input path dismisses it right away.
				TalsaRen.mSpinner.show();
				// This checks the trimmed text, so input of only spaces counts as empty.
				if (TextUtils.isEmpty(editText.getText().toString().trim())) {
					TalsaRenLogUtil.i(TAG, "此时激活码输入内容为空");
					TalsaRen.mSpinner.dismiss();
					Message msg = new Message();
					// Message 17 reports empty input with the dialog's prompt; nothing is sent to the server.
					msg.what = 17;
					msg.obj = tv.getText().toString();
					TalsaRen.TalsaRenHandler.sendMessage(msg);
					return;
				} else {
				// For input "  AB12  " the card_no sent is "AB12"; card_type is fixed at 1000, and
				// udid and mac come from the device.
				regCode = editText.getText().toString().trim();
				Bundle parameters = new Bundle();
				parameters.putString("user_id", TalsaRen.LOGIN_AUTH_USERID);
				parameters.putString("card_no", regCode);
				parameters.putString("card_type", "1000");
				parameters.putString("product_id", TalsaRen.GAME_ID);
				parameters.putString("udid",
						TalsaRenUtil.getLocalDeviceId(context));
				parameters.putString("mac",
						TalsaRenUtil.getLocalMacAddress(context));

				// Each of the four callbacks below closes the spinner first.
				TalsaRen.asyncRequestWithoutTicket(TalsaRen.REG_Code, parameters,
						"POST", new TalsaRen.IRequestWithoutTicketListener() {

							@Override
							public void onMalformedURLException(
									MalformedURLException ex) {
								// Each failure callback reports -1 with "fail" before handling the
								// exception; the dialog stays open so the player can try again.
								TalsaRen.mSpinner.dismiss();
								TalsaRen.IlemonRegCodeListener.oncomplete(-1, "fail");
								TalsaRenExceptionUtil.handle(ex);
							}

							@Override
							public void onIOException(IOException ex) {
								TalsaRen.mSpinner.dismiss();
								TalsaRen.IlemonRegCodeListener.oncomplete(-1, "fail");
								TalsaRenExceptionUtil.handle(ex);
							}

							@Override
							public void onFileNotFoundException(
									FileNotFoundException ex) {
								TalsaRen.mSpinner.dismiss();
								TalsaRen.IlemonRegCodeListener.oncomplete(-1, "fail");
								TalsaRenExceptionUtil.handle(ex);
							}

							@Override
							public void onComplete(String resp) {
								// Closing the spinner before parsing means a malformed reply
								// cannot leave it showing.
								TalsaRen.mSpinner.dismiss();
								try {
									JSONObject json = new JSONObject(resp);
									// getInt and getString throw if the reply lacks code or
									// message, which lands in the catch below and reports -1.
									code = json.getInt("code");
									String message = json.getString("message");
									TalsaRenLogUtil.i(TAG, "玩家输入的激活码:" + (regCode == null ? "" : "***"));
									TalsaRenLogUtil.i(TAG, "激活码code:"+ code);
									TalsaRenLogUtil.i(TAG, "激活码msg:"+ message);

									//结果分发
					                Message msg = new Message();
					                // Message 14 carries the server message for every parsed
					                // reply, success or not, before the code is checked.
					                msg.what = 14;
					                msg.obj =message;
					                TalsaRen.TalsaRenHandler.sendMessage(msg);
						    		TalsaRenLogUtil.i(TAG, "此时激活1："+ TalsaRen.IlemonRegCodeListener);
			
									// Only code 0 reaches the listener and closes the dialog; a
									// reply with code 5, for example, only posts message 14 and
									// leaves the dialog open for another try.
									if (code == 0) {
										TalsaRenLogUtil.i(TAG, "此时激活成功");
										TalsaRenLogUtil.i(TAG, "此时激活成功："+ TalsaRen.IlemonRegCodeListener);
										TalsaRen.IlemonRegCodeListener.oncomplete(0,message);
										dialogRegCode.dismiss();
									}
								} catch (Exception e) {
									// Catches JSON errors and any exception thrown in the success
									// branch, reporting -1 with "fail".
									TalsaRen.IlemonRegCodeListener.oncomplete(-1, "fail");
									TalsaRenExceptionUtil.handle(e);
								}
							}
						});
			}}
		});
	}

}
