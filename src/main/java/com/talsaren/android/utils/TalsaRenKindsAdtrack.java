/*
 * Every tracker entry point funnels into start, which writes one info line naming the tracker and
 * its id.
 */
package com.talsaren.android.utils;

import android.content.Context;

import com.talsaren.android.adstrack.TalsaRenAdstrack;

/**
 * Starts the install trackers that the ad handler names (MobileAppTracking, PartyTrack, Avazu,
 * Mobogenie, AdTrack, Appcess). None of their libraries is bundled with this build: each start is
 * logged with the id it was given.
 */
public class TalsaRenKindsAdtrack {

	private static final String TAG = "TalsaRenKindsAdtrack";

	/**
	 * Example: talsaRenAvazuTracking(ctx, "abc") logs "Avazu started: abc" under TAG; a null id
	 * logs as "null".
	 */
	private static void start(String tracker, String id) {
		TalsaRenLogUtil.i(TAG, tracker + " started: " + id);
	}

	public static void talsaRenMobileAppTrack(Context context) {
		// The MobileApp entry points share TalsaRenAdstrack.MobileApp_AdvertiserId, read when each
		// call is made, so they log whatever value that field holds at that moment.
		start("MobileAppTrack", TalsaRenAdstrack.MobileApp_AdvertiserId);
	}

	public static void talsaRenMobileAppTrackonResume(Context context) {
		start("MobileAppTrackResume", TalsaRenAdstrack.MobileApp_AdvertiserId);
	}

	public static void talsaRenMobileAppGoogleAd(Context context) {
		start("MobileAppGoogleAd", TalsaRenAdstrack.MobileApp_AdvertiserId);
	}

	/**
	 * Avazu, Mobogenie, Adtrack and Appcess log the id their caller passes.
	 */
	public static void talsaRenAvazuTracking(Context context, String uniqId) {
		start("Avazu", uniqId);
	}

	public static void talsaRenMobogenie(Context context, String appId) {
		start("Mobogenie", appId);
	}

	public static void talsaRenPartyTrack(Context context) {
		// PartyTrack's id comes from the static TalsaRenAdstrack.PartyTrackAppId.
		start("PartyTrack", TalsaRenAdstrack.PartyTrackAppId);
	}

	public static void talsaRenAdtrack(Context context, String profileId) {
		start("Adtrack", profileId);
	}

	public static void talsaRenAppcess(Context context, String appcessId) {
		start("Appcess", appcessId);
	}
}
