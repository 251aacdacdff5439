// Stand-in for the AdMaster conversion-tracking SDK's ConvMobiSDK (an analytics service that can't be had
// here): it keeps the debug switch and the ids it was started with.
package com.admaster.square.api;

import android.content.Context;

public class ConvMobiSDK {
    public static boolean debugMode;
    public static String m2id;
    public static String channel;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initial(Context context, String m2id, String channel) {
        ConvMobiSDK.m2id = m2id;
        ConvMobiSDK.channel = channel;
    }
}
