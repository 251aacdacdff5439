package com.talsaren.android.utils;

import android.content.Context;

import com.talsaren.android.adstrack.TalsaRenAdstrack;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the install trackers that the ad handler names (MobileAppTracking, PartyTrack, Avazu,
 * Mobogenie, AdTrack, Appcess). None of their libraries is bundled with this build: each start is
 * logged and kept in {@link #started} (tracker name to the id it was started with).
 */
public class TalsaRenKindsAdtrack {

	private static final String TAG = "TalsaRenKindsAdtrack";

	public static final Map<String, String> started = new LinkedHashMap<String, String>();

	private static void start(String tracker, String id) {
		synchronized (started) {
			started.put(tracker, id);
		}
		TalsaRenLogUtil.i(TAG, tracker + " started");
	}

	public static void talsaRenMobileAppTrack(Context context) {
		start("MobileAppTrack", TalsaRenAdstrack.MobileApp_AdvertiserId);
	}

	public static void talsaRenMobileAppTrackonResume(Context context) {
		start("MobileAppTrackResume", TalsaRenAdstrack.MobileApp_AdvertiserId);
	}

	public static void talsaRenMobileAppGoogleAd(Context context) {
		start("MobileAppGoogleAd", TalsaRenAdstrack.MobileApp_AdvertiserId);
	}

	public static void talsaRenAvazuTracking(Context context, String uniqId) {
		start("Avazu", uniqId);
	}

	public static void talsaRenMobogenie(Context context, String appId) {
		start("Mobogenie", appId);
	}

	public static void talsaRenPartyTrack(Context context) {
		start("PartyTrack", TalsaRenAdstrack.PartyTrackAppId);
	}

	public static void talsaRenAdtrack(Context context, String profileId) {
		start("Adtrack", profileId);
	}

	public static void talsaRenAppcess(Context context, String appcessId) {
		start("Appcess", appcessId);
	}
}
