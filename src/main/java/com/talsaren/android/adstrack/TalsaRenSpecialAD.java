/*
 * Static entry points for the special ad partners. The init hook only writes a log line. The login
 * and registration events become log lines, and only once both ConvMobi ids held in
 * TalsaRenAdstrack are non-empty.
 */
package com.talsaren.android.adstrack;

import android.content.Context;
import android.text.TextUtils;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * Partners with their own set-up outside the ad handler: the ConvMobi conversion tracker. Its
 * login and registration events are logged once the platform has given its ids (ConvMobiSDKM2id,
 * ConvMobiSDKCH); the bundled ConvMobi library takes no events.
 */
public class TalsaRenSpecialAD {

	private static final String TAG = "TalsaRenSpecialAD";

	/**
	 * The set-up at init of the union's special partners. ConvMobi, the only one here, starts from
	 * the platform's configuration (handler message 118), so nothing is due before it arrives.
	 */
	public static void LMSpecialAD(Context context) {
		TalsaRenLogUtil.i(TAG, "special partners of union " + TalsaRen.UNION_ID + " wait for the configuration");
	}

	public static void LMConvMobiSDKLoginEvent(String userId) {
		convMobiEvent("login", userId);
	}

	public static void LMConvMobiSDKRegistEvent(String userId) {
		convMobiEvent("register", userId);
	}

	private static void convMobiEvent(String event, String userId) {
		// TextUtils.isEmpty treats null as empty, so both ids must really be set. Until then,
		// events are dropped without a trace and are not queued, so any event sent before the
		// configuration arrives is lost.
		if (TextUtils.isEmpty(TalsaRenAdstrack.ConvMobiSDKM2id) || TextUtils.isEmpty(TalsaRenAdstrack.ConvMobiSDKCH)) {
			return;
		}
		TalsaRenLogUtil.i(TAG, "ConvMobi " + event + " event: " + userId);
	}
}
