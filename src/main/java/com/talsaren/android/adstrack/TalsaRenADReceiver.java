/*
 * Passes each broadcast it receives on to four ad-tracking SDK receivers in turn.
 */
package com.talsaren.android.adstrack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.InstallReceiver;
import com.inmobi.commons.analytics.androidsdk.IMAdTrackerReceiver;
import com.adjust.sdk.AdjustReferrerReceiver;

public class TalsaRenADReceiver extends BroadcastReceiver
{

	/**
	 * A new receiver is built on every call, and each one gets the same context and intent. If one
	 * throws, the receivers after it are not called.
	 */
	public void onReceive(Context context , Intent intent) {
		AppsFlyerLib appsflyerreceiver = new AppsFlyerLib();
		appsflyerreceiver.onReceive(context, intent);
		AdjustReferrerReceiver adjust = new AdjustReferrerReceiver();
		adjust.onReceive(context, intent);
		IMAdTrackerReceiver inmobireceiver = new IMAdTrackerReceiver();
		inmobireceiver.onReceive(context, intent); 
		InstallReceiver googleReceiver = new InstallReceiver();
		googleReceiver.onReceive(context, intent); 
	}
}
