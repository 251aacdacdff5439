/*
 * Builds the request parameters for logging in a saved account and sends them with
 * TalsaRen.asyncRequest. A new TalsaRenSavedLoginReplies chooses the reply handler by account
 * type.
 */
package com.quavoto;

import android.content.Context;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;

/**
 * The platform requests of the saved-account screen's "enter game" button. The reply goes to the
 * login center's listener through the reply handler of the account's type.
 */
public class TalsaRenNetWork {

	/**
	 * Logs a saved platform ("lemon") account in with its name and password.
	 */
	public static void Lemon_login(Context context, String account, String pwd) {
		// TalsaRen.mSpinner is created by TalsaRenLemonLoginCenter.lemonLoginCenter, so that
		// method must have run first.
		TalsaRen.mSpinner.show();
		Bundle parameters = deviceParameters(context);
		parameters.putString("username", account);
		parameters.putString("password", pwd);
		parameters.putString("v", TalsaRen.SDK_VERSION);
		TalsaRen.asyncRequest(TalsaRen.API_LOGIN_URL, parameters, "POST",
				new TalsaRenSavedLoginReplies(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener).replyListener("lemon"));
	}

	/**
	 * Logs in a saved account of another type. A guest is this device's account, so it asks the
	 * guest register again, which answers with the device's account; a social account is asked
	 * for by its platform user id and type.
	 */
	public static void Lemon_login3(Context context, String type, String userId, String loginType) {
		TalsaRen.mSpinner.show();
		Bundle parameters = deviceParameters(context);
		String url;
		// A null type throws here, and every type other than "guest", "lemon" included, takes the
		// second branch.
		if (type.equals("guest")) {
			String mob_id = parameters.getString("udid");
			parameters.putString("mob_id", mob_id);
			parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
			parameters.putString("clientVersion", TalsaRen.SDK_VERSION);
			// mob_id is the udid from deviceParameters, so the sign is the md5 of the device id or
			// MAC fallback followed by GAMECODE and KEY; the order of the three strings matters.
			parameters.putString("sign", TalsaRenUtil.md5(mob_id + TalsaRen.GAMECODE + TalsaRen.KEY));
			url = TalsaRen.API_FREGIST_URL;
		} else {
			parameters.putString("user_id", userId);
			parameters.putString("type", loginType);
			parameters.putString("v", TalsaRen.SDK_VERSION);
			url = TalsaRen.CHECK_USER_INFO;
		}
		TalsaRen.asyncRequest(url, parameters, "POST",
				new TalsaRenSavedLoginReplies(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener).replyListener(type));
	}

	/** The device and game fields that every platform login sends. */
	public static Bundle deviceParameters(Context context) {
		Bundle parameters = new Bundle();
		String deviceId = TalsaRenUtil.getLocalDeviceId(context);
		// When getLocalDeviceId returns null, the MAC address is sent as udid instead.
		parameters.putString("udid", deviceId != null ? deviceId : TalsaRenUtil.getLocalMacAddress(context));
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		parameters.putString("product_id", TalsaRen.GAME_ID);
		parameters.putString("union_id", TalsaRen.UNION_ID);
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRen.GAMECODE);
		// The http.agent property can be null, and then the key is stored with a null value.
		parameters.putString("device_model", System.getProperties().getProperty("http.agent"));
		return parameters;
	}
}
