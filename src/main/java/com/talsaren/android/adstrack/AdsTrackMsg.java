/*
 * Holds one message string for the result list in TalsaRenAdstrack.
 */
package com.talsaren.android.adstrack;

/**
 * One entry of an ad-configuration result; zaneo is the platform's message for it.
 */
public class AdsTrackMsg {
	public String zaneo;

	public AdsTrackMsg(String zaneo) {
		this.zaneo = zaneo;
	}
}
