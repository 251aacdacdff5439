// Stand-in for the Umeng analytics SDK's MobclickAgent (an analytics service that can't be had here): it
// keeps whether the app is in the foreground and the context of the last call.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /** True after onResume, false after onPause. */
    public static boolean resumed;
    public static Context context;

    public static void onResume(Context context) {
        MobclickAgent.context = context;
        // The SDK records a session here, but this stub only sets a flag.
        resumed = true;
    }

    public static void onPause(Context context) {
        MobclickAgent.context = context;
        resumed = false;
    }
}
