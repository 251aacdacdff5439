/*
 * Each social button's sign-in callback calls platformLogin with its own type. A failed provider
 * code ends at once. Otherwise an asynchronous POST runs, and its listener sends handler messages,
 * stores the session and account, and routes the reply through TalsaRenCheckActivated before the
 * final report.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.TalsaRenNetWork;
import com.quavoto.activatecode.TalsaRenCheckActivated;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenSpecialAD;
import com.talsaren.android.utils.TalsaRenExceptionUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The platform half of the login center's social buttons: the provider's user logs in to the
 * platform (TalsaRen.CHECK_USER_INFO, with the type and the provider's id and token), the account
 * is saved with its type, as the saved-account screen's social re-logins save it, and the result
 * goes through the activation check to the login center's listener.
 */
public class TalsaRenLemonBtnLogin {

	/** Reports a provider failure, or logs the provider's user in to the platform. */
	public static void platformLogin(final Context context, final String type, int code, String message,
			final String providerId, final String providerToken,
			final TalsaRen.ILemonLoginCenterListener listener) {
		// The provider's failure is passed on with its own code and message and empty data. No
		// request is made and no activation check runs.
		if (code != 0) {
			send(4, null);
			listener.onComplete(type, code, message, "");
			return;
		}
		// Device fields come from TalsaRenNetWork.deviceParameters, and the SDK version, type and
		// provider credentials are added to them.
		Bundle parameters = TalsaRenNetWork.deviceParameters(context);
		parameters.putString("v", TalsaRen.SDK_VERSION);
		parameters.putString("type", type);
		parameters.putString("third_id", providerId);
		parameters.putString("third_token", providerToken);
		TalsaRen.asyncRequest(TalsaRen.CHECK_USER_INFO, parameters, "POST", new TalsaRen.IRequestListener() {
			@Override
			public void onComplete(final int code, final String msg, final String data) {
				send(4, null);
				if (code != 0) {
					HashMap<String, Object> toast = new HashMap<String, Object>();
					toast.put("context", context);
					toast.put("msg", msg);
					send(5, toast);
				} else {
					// Both login-center dialogs get a close message, and send drops either one
					// that is null.
					send(2, TalsaRenLemonLoginCenter.dialogLoginCenter);
					send(2, TalsaRenLemonLoginCenterTwice.dialog);
					send(7, context);
					try {
						JSONObject json = new JSONObject(data);
						String userid = json.getString("user_id");
						TalsaRen.LOGIN_AUTH_USERID = userid;
						TalsaRen.LOGIN_AUTH_TOKEN = json.getString("sign");
						TalsaRen.LOGIN_AUTH_DATA = data;
						// When user_name is absent, the nick falls back to the type and provider
						// id, e.g. "twitter 12345".
						String nick = json.optString("user_name", type + " " + providerId);
						if (TalsaRen.db.isHaveLemonColumn(userid)) {
							// The provider id and token take the places where the saved-account
							// listeners store the person_* name and password.
							TalsaRen.db.insert_lemonaccount_pwd(type, nick, providerId, providerToken, userid);
						} else {
							TalsaRen.db.updateLemonData(type, nick, providerId, providerToken, userid);
						}
						if (TalsaRen.db.count_lemonaccountTwice() == 0) {
							TalsaRen.db.insert_lemonaccount_pwdTwice(type, nick, providerId, providerToken, userid);
						} else {
							TalsaRen.db.updateLemonDataTwice(type, nick, providerId, providerToken, userid);
						}
						TalsaRenSpecialAD.LMConvMobiSDKLoginEvent(userid);
					} catch (Exception e) {
						// code is final here, so a failed parse does not turn it into -1. An
						// activation result of 0 still reports the server's 0.
						send(4, null);
						TalsaRenExceptionUtil.handle(e);
					}
				}
				TalsaRenCheckActivated.TalsaRenCheckActivated(data, new TalsaRen.ILemonRegCodeListener() {
					@Override
					public void oncomplete(int resultcode, String m) {
						// The report always uses the request's msg and data; m from the check is
						// not passed on.
						listener.onComplete(type, resultcode == 0 ? code : -1, msg, data);
					}
				});
			}

			@Override
			public void onIOException(IOException e) {
				// Transport failures skip the check and report -2, -3 or -4 with empty data.
				send(4, null);
				listener.onComplete(type, -2, e.getMessage(), "");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				send(4, null);
				listener.onComplete(type, -3, e.getMessage(), "");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				send(4, null);
				listener.onComplete(type, -4, e.getMessage(), "");
			}
		});
	}

	/** A message to the SDK's UI handler; a dialog message only for a dialog that exists. */
	private static void send(int what, Object obj) {
		// A message 2 whose object is null or not a Dialog is dropped, since instanceof is false
		// for null.
		if (what == 2 && !(obj instanceof Dialog)) {
			return;
		}
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		TalsaRen.TalsaRenHandler.sendMessage(msg);
	}
}
