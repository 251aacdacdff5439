/*
 * Builds every platform endpoint URL from one base address read from the app manifest's meta-data,
 * and stores the results in static fields of TalsaRen. getUrlMessage must run after
 * TalsaRen.LM_ctx is set, because the base is read through that context. With no context or no
 * setting it returns early and leaves the URL fields untouched.
 */
package com.talsaren.android.constant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * Fills the platform URLs of TalsaRen. The platform's address is the manifest meta-data
 * "talsaren.platform.url"; every URL is that base + "/" + the field's name in lower case. One
 * platform serves every language. Without the setting the URLs stay empty and requests are not
 * sent.
 */
public class TalsaRenURLMessage {

	private static final String TAG = "TalsaRenURLMessage";
	private static final String META_PLATFORM_URL = "talsaren.platform.url";

	public static void getUrlMessage(String lang, boolean isDebug) {
		// Set before the base is checked, so the debug flag takes effect even when no platform URL
		// is configured.
		TalsaRen.DEBUG = isDebug;
		String base = platformUrl(TalsaRen.LM_ctx);
		// lang is only logged; it never selects a different base.
		TalsaRenLogUtil.i(TAG, "platform url for " + lang + ": " + base);
		if (base == null || base.length() == 0) {
			return;
		}
		// Only one trailing slash is stripped before a single one is added back. So a base of "p/"
		// and a base of "p" both give "p/purchase_url", while "p//" gives "p//purchase_url".
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		base = base + "/";
		TalsaRen.PURCHASE_URL = base + "purchase_url";
		TalsaRen.Google_Verify = base + "google_verify";
		TalsaRen.PURCHASE_LOG_FILE = base + "purchase_log_file";
		TalsaRen.ADD_EVENT_LOG = base + "add_event_log";
		TalsaRen.REQUEST_NOTICE_MSG = base + "request_notice_msg";
		TalsaRen.CHECK_USER_INFO = base + "check_user_info";
		TalsaRen.REG_Code = base + "reg_code";
		TalsaRen.API_REGIST_URL = base + "api_regist_url";
		TalsaRen.API_FREGIST_URL = base + "api_fregist_url";
		TalsaRen.API_LOGIN_URL = base + "api_login_url";
		TalsaRen.GOOGLEPLAY_CALLBACK_URL = base + "googleplay_callback_url";
		TalsaRen.GOOGLEPLAYV3_CALLBACK_URL = base + "googleplayv3_callback_url";
		TalsaRen.API_FIND_PW_URL = base + "api_find_pw_url";
		TalsaRen.CHANGE_PWD = base + "change_pwd";
		TalsaRen.BIND_ACCOUNT = base + "bind_account";
		TalsaRen.WEB_USERCENTER_URL = base + "web_usercenter_url";
		TalsaRen.SERVER_LIST = base + "server_list";
		TalsaRen.PAY_MARK = base + "pay_mark";
		TalsaRen.WEB_QUESTION_ASK_URL = base + "web_question_ask_url";
		TalsaRen.WEB_FORUM_URL = base + "web_forum_url";
		TalsaRen.WEB_FaceBook_URL = base + "web_facebook_url";
		TalsaRen.WEB_HOME_URL = base + "web_home_url";
		TalsaRen.ADS_CONFIGURATION = base + "ads_configuration";
		TalsaRen.UpdateApk = base + "updateapk";
	}

	private static String platformUrl(Context context) {
		if (context == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Null when the manifest has no meta-data or the key is absent; only a string entry
			// under the key is returned.
			return ai.metaData == null ? null : ai.metaData.getString(META_PLATFORM_URL);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
