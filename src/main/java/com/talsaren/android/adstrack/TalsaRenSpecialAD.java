package com.talsaren.android.adstrack;

import android.content.Context;
import android.text.TextUtils;

import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * Partners with their own set-up outside the ad handler: the ConvMobi conversion tracker, which
 * counts logins and registrations once the platform has given its ids (ConvMobiSDKM2id,
 * ConvMobiSDKCH).
 */
public class TalsaRenSpecialAD {

	private static final String TAG = "TalsaRenSpecialAD";

	static Context appContext;

	/** Keeps the application context for the partners' later events. */
	public static void LMSpecialAD(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void LMConvMobiSDKLoginEvent(String userId) {
		convMobiEvent("login", userId);
	}

	public static void LMConvMobiSDKRegistEvent(String userId) {
		convMobiEvent("register", userId);
	}

	private static void convMobiEvent(String event, String userId) {
		if (TextUtils.isEmpty(TalsaRenAdstrack.ConvMobiSDKM2id) || TextUtils.isEmpty(TalsaRenAdstrack.ConvMobiSDKCH)) {
			return;
		}
		TalsaRenLogUtil.i(TAG, "ConvMobi " + event + " event: " + userId);
	}
}
