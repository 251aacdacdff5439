/*
 * Static string keys for finding rows of the union-config table: one segment name, plus one
 * channel name per social or ad partner.
 */
package com.talsaren.android.adstrack;

/**
 * The keys of the union-config table: the segment of the platform's default configuration and
 * one channel per ad or social partner. Each row holds up to three values, number1..number3
 * (key, secret, callback URL for the social channels; the id or key first for the ad channels).
 */
public class TalsaRenUnionConfig {

	/**
	 * These keys are not final, so any code may reassign them, and later lookups then use the new
	 * value.
	 */
	public static String segment = "default";

	public static String facebook_channel = "facebook";
	public static String qq_channel = "qq";
	public static String sina_channel = "sina";
	public static String qqweibo_channel = "qqweibo";
	public static String twitter_channel = "twitter";
	public static String googleplay_channel = "googleplay";

	/**
	 * Ad partner channels, listed apart from the social login channels above.
	 */
	public static String vpon_channel = "vpon";
	public static String appsFlyer_channel = "appsFlyer";
	public static String chartboost_channel = "chartboost";
	public static String inmobi_channel = "inmobi";
	public static String Avazu_channel = "Avazu";
	public static String Mobogenie_channel = "Mobogenie";
}
