// Stand-in for the Facebook Android SDK's com.facebook.AppEventsLogger (an analytics service that can't be
// had here). It sends nothing; it keeps the app id it was activated with and the events logged, so that the
// tracking configuration can be checked.
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** App id of the last activateApp call, or null. */
    public static String activatedAppId;
    /** Every event logged, in order. */
    public static final List<Event> events = new ArrayList<Event>();

    public static class Event {
        public final String name;
        public final double valueToSum;
        public final Bundle parameters;

        Event(String name, double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }
    }

    private AppEventsLogger() {
    }

    public static void activateApp(Context context, String applicationId) {
        activatedAppId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Keeps the event in memory; Facebook's logger sends logged events to its servers, as its
     * activateApp sends an app launch.
     */
    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        synchronized (events) {
            events.add(new Event(eventName, valueToSum, parameters));
        }
    }
}
