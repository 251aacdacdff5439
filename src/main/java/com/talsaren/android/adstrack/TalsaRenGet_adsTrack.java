/*
 * Single-method callback through which an ad configuration lookup hands its result to the caller.
 */
package com.talsaren.android.adstrack;

/**
 * Told when the ad configuration of an action has arrived (null when it could not be had).
 */
public interface TalsaRenGet_adsTrack {
	public void oncomplete(AdsTrackObjects ads);
}
