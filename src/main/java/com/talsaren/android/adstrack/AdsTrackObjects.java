/*
 * Collects AdsTrackMsg entries; TalsaRenAdstrack adds one on success.
 */
package com.talsaren.android.adstrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an ad-configuration request: a list of AdsTrackMsg.
 */
public class AdsTrackObjects {
	public List<AdsTrackMsg> list = new ArrayList<AdsTrackMsg>();
}
