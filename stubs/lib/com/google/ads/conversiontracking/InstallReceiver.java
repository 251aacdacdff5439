// Stand-in for Google's ad conversion-tracking install-referrer receiver: it records the intent it got.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {
    public static Intent lastIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unlike the SDK receiver, the referrer is only kept here and never reported.
        lastIntent = intent;
    }
}
