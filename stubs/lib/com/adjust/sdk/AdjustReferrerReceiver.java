// Stand-in for the Adjust SDK's install-referrer receiver: it records the intent it got.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    public static Intent lastIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only records the intent; Adjust's receiver passes the referrer to its SDK.
        lastIntent = intent;
    }
}
