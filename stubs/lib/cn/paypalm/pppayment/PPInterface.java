// Stand-in for the PayPalm payment SDK's PPInterface (a billing service that can't be had here). Its
// security start takes no payment: it only keeps the merchant id it was started with.
package cn.paypalm.pppayment;

import android.content.Context;

public class PPInterface {
    public static String merchantId;

    public static void startSafe(Context context, String merchantId) {
        PPInterface.merchantId = merchantId;
    }
}
