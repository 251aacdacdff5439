// Stand-in for the Adjust attribution SDK's Adjust class (an analytics service that can't be had here).
// It sends nothing; it keeps the config it was started with, the events tracked and whether the app is in
// the foreground.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    /** Config of the last onCreate call, or null. */
    public static AdjustConfig config;
    /** Every event tracked, in order. */
    public static final List<AdjustEvent> events = new ArrayList<AdjustEvent>();
    /** True after onResume, false after onPause. */
    public static boolean resumed;

    /**
     * Only keeps the config, unlike Adjust's onCreate, which starts its SDK and sends sessions to
     * its servers.
     */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
