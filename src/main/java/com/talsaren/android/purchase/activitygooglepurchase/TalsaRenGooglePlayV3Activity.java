/*
 * Hosts a single purchase. onCreate rewires the global purchase listener and starts the purchase.
 * onActivityResult passes the store page's result to the shared billing helper. onDestroy tears
 * down the purchase machinery only when the Activity is really finishing.
 */
package com.talsaren.android.purchase.activitygooglepurchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.purchase.webgoogleiap.iap.TalsaRenWebGoogleIap;
import com.talsaren.android.purchase.webgoogleiap.util.IabHelper;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * 作用：Google Play v3 购买界面
 * Started by TalsaRen.googlePlayV3 with the extras productId, pay_ext and serverId. It runs the
 * in-app purchase (TalsaRenWebGoogleIap), hands the store page's result to the billing helper, gives
 * the purchase's result to the caller's listener (TalsaRen.googleplayv3Listener) and then closes.
 */
public class TalsaRenGooglePlayV3Activity extends Activity {

    private static final String TAG = "TalsaRenGooglePlayV3Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation after a configuration change, the purchase is already running, so it is
        // not started again; its result still arrives through onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        String productId = intent.getStringExtra("productId");
        String pay_ext = intent.getStringExtra("pay_ext");
        String serverId = intent.getStringExtra("serverId");
        TalsaRenLogUtil.i(TAG, "productId:" + productId + ",serverId:" + serverId + ",pay_ext:" + pay_ext);

        // The in-app purchase reports to PURCHASE_LISTENER: route it to this purchase's caller.
        final TalsaRen.IGoogleInAppPurchaseV3Listener listener = TalsaRen.googleplayv3Listener;
        // PURCHASE_LISTENER is one static slot, so a later purchase overwrites this route.
        TalsaRen.PURCHASE_LISTENER = new TalsaRen.IPurchaseListener() {
            @Override
            public void onComplete(int code, String message) {
                if (listener != null) {
                    listener.onComplete(code, message);
                }
                // the server's answer comes on a worker thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        };
        TalsaRenWebGoogleIap.getInstance().googleInAppPurchasev3(this, productId, serverId, pay_ext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IabHelper helper = TalsaRenWebGoogleIap.getInstance().mHelper;
        // When the helper is missing or does not recognise the request code, the result goes to
        // the default handling.
        if (helper == null || !helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped on a configuration change, so the helper stays alive for the recreated Activity.
        if (isFinishing()) {
            TalsaRenWebGoogleIap.getInstance().TalsaRenGoogleIapOnDestroy();
        }
        super.onDestroy();
    }
}
