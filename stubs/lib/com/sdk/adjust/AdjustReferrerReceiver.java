// Stand-in for the Adjust SDK's install-referrer receiver (bundled under com.sdk.adjust): it records the
// intent it got.
package com.sdk.adjust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    public static Intent lastIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastIntent = intent;
    }
}
