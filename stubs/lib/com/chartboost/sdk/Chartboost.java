// Stand-in for the Chartboost ad SDK's Chartboost class (the ad service can't be had here).
// It shows no ads; it keeps the app id, signature, logging level and the last lifecycle call it was given.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

public class Chartboost {
    public static String appId;
    public static String appSignature;
    public static CBLogging.Level loggingLevel;
    /** Name of the last lifecycle call ("onCreate", "onStart", ...), or null. */
    public static String lastLifecycle;

    /**
     * Only keeps the ids; Chartboost's call starts its SDK, which contacts its servers for ads.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.appId = appId;
        Chartboost.appSignature = appSignature;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        loggingLevel = level;
    }

    public static void onCreate(Activity activity) {
        lastLifecycle = "onCreate";
    }

    public static void onStart(Activity activity) {
        lastLifecycle = "onStart";
    }

    public static void onPause(Activity activity) {
        lastLifecycle = "onPause";
    }

    public static void onStop(Activity activity) {
        lastLifecycle = "onStop";
    }

    public static void onDestroy(Activity activity) {
        lastLifecycle = "onDestroy";
    }
}
