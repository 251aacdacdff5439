/*
 * A lazily created singleton that checks whether the Alipay client package is installed and logs
 * the answer; the result is never returned or stored.
 */
package com.talsaren.android.purchase.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * 作用：支付宝检查
 * Looks at start-up whether the Alipay client is installed on the device.
 */
public class TalsaRenAliPay {

    private static final String TAG = "TalsaRenAliPay";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private static TalsaRenAliPay instance = null;

    /**
     * ctx is not used, and the instance holds no state.
     */
    public synchronized static TalsaRenAliPay getInsatnce(Context ctx) {
        if (instance == null) {
            instance = new TalsaRenAliPay();
        }
        return instance;
    }

    public void check(Context ctx) {
        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is how absence is detected.
            ctx.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        TalsaRenLogUtil.i(TAG, "alipay client installed:" + installed);
    }
}
