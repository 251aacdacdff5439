// Stand-in for the AppsFlyer tracking SDK's AppsFlyerLib (old API: a referrer receiver with static calls),
// an analytics service that can't be had here. It sends nothing; it keeps the dev key, the currency,
// whether tracking was sent, the last event and the last referrer intent.
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppsFlyerLib extends BroadcastReceiver {
    public static String appsFlyerKey;
    public static String currencyCode;
    public static boolean trackingSent;
    public static String lastEventName;
    public static String lastEventValue;
    public static Intent lastIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastIntent = intent;
    }

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    /**
     * Only sets the flag, whereas AppsFlyer's call reports the launch to its servers;
     * sendTrackingWithEvent below likewise keeps the event rather than sending it.
     */
    public static void sendTracking(Context context) {
        trackingSent = true;
    }

    public static void setCurrencyCode(String code) {
        currencyCode = code;
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        lastEventName = eventName;
        lastEventValue = eventValue;
    }
}
