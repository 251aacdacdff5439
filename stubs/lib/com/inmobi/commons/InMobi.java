// Stand-in for the InMobi ad SDK's InMobi class (an ad service that can't be had here): it keeps the app id.
package com.inmobi.commons;

import android.content.Context;

public class InMobi {
    public static String appId;

    public static void initialize(Context context, String appId) {
        InMobi.appId = appId;
    }
}
