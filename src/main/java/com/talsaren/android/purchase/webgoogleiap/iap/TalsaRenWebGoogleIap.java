/*
 * Runs a Google Play in-app purchase of one consumable product and reports the result to the game
 * server, to the host's PURCHASE_LISTENER and to the ad-tracking SDKs. googleInAppPurchasev3
 * drives a chain of IabHelper callbacks: setup, then an inventory query for the product, then
 * either consuming a copy the user already owns or launching a new purchase flow and consuming
 * that. Every successful consumption ends in TalsaRenGooglePlayV3_ConsumeFinish, which posts the
 * order to the callback URL and turns the server's code into the listener result. The price read
 * during the inventory query is kept in the static pay_currency and pay_amount fields, which
 * adPurchase and the server request read later, so the query must finish before either runs.
 * Setting mHelper to null, through TalsaRenGoogleIapOnDestroy or a new purchase call, makes each
 * pending callback return early.
 */
package com.talsaren.android.purchase.webgoogleiap.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.adstrack.TalsaRenUnionConfig;
import com.talsaren.android.progressdialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.purchase.webgoogleiap.googleverify.TalsaRenGooglePurchaseVerify;
import com.talsaren.android.purchase.webgoogleiap.paymark.TalsaRenPurchasePayMark;
import com.talsaren.android.purchase.webgoogleiap.purchasefile.TalsaRenPurchaseLogManager;
import com.talsaren.android.purchase.webgoogleiap.purchasefile.TalsaRenPurchaseLogSaveToFile;
import com.talsaren.android.purchase.webgoogleiap.util.IabHelper;
import com.talsaren.android.purchase.webgoogleiap.util.IabResult;
import com.talsaren.android.purchase.webgoogleiap.util.Inventory;
import com.talsaren.android.purchase.webgoogleiap.util.Purchase;
import com.talsaren.android.purchase.webgoogleiap.util.SkuDetails;
import com.talsaren.android.resource.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.AppEventsLogger;
import com.sqlite.TalsaRenDBHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 类名：TalsaRenWebGoogleIap	
 * 功能描述：Google支付
 *
 */
public class TalsaRenWebGoogleIap {
    /**
     * Log tag shared by the static and instance methods; it holds the fully qualified class name.
     */
    private static String TAG = TalsaRenWebGoogleIap.class.getName();
    /**
     * Helper for the purchase in progress, where null means none is active. Every callback in
     * googleInAppPurchasev3 checks it before going on, so clearing it stops the chain at its next
     * step.
     */
    public IabHelper mHelper; // 购买支付类
    /**
     * Currency code of the product price. The inventory query callback writes it, and
     * TalsaRenGooglePlayV3_ConsumeFinish and adPurchase read it. Because it is static, it holds
     * the value from the last product queried, whichever purchase reads it.
     */
    private static String pay_currency;
    /**
     * Price as a decimal string in whole currency units, derived from the price in micro-units; it
     * has the same writer, readers and static lifetime as pay_currency.
     */
    private static String pay_amount;
    /**
     * Receives a log record of each consumed purchase from both consumption callbacks, before the
     * consumption result is checked.
     */
    public TalsaRenPurchaseLogManager instaceManage;
    public TalsaRenPurchaseLogSaveToFile Log_instace;

    /**
     * Private so that instances come only from getInstance.
     */
    private TalsaRenWebGoogleIap() {

    }

    /**
     * Volatile so that a thread reading a non-null sInstance outside the lock also sees a fully
     * constructed object.
     */
    private static volatile TalsaRenWebGoogleIap sInstance;

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static TalsaRenWebGoogleIap getInstance() {
        if (sInstance == null) {
            synchronized (TalsaRenWebGoogleIap.class) {
                if (sInstance == null) {
                    sInstance = new TalsaRenWebGoogleIap();
                }
            }
        }
        return sInstance;
    }

    /**
     * 释放IabHelper
     */
    public void TalsaRenGoogleIapOnDestroy() {
        // 销毁IabHelper
        if (mHelper != null) {
            // dispose may throw IllegalArgumentException; it is only printed, and the reference is
            // still cleared below.
            try {
                mHelper.dispose();
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when dispose failed, so pending callbacks of the old helper see null and
        // stop.
        mHelper = null;
        TalsaRenLogUtil.i(TAG, "此时设置Lemon的mHelper为null");
    }

    /**
     * 
     * 方法名：googleInAppPurchasev3
     * 功能：Google支付接口
     *
     * @param context
     *            必需参数：上下文
     * @param productId
     *            必需参数：商品ID
     * @param serverId
     *            必需参数：角色Id
     * @param pay_ext
     *            可选参数：透传字段（开发者自定义字段，会在处理回调是回调）
     */
    public void googleInAppPurchasev3(Context context, final String productId, final String serverId,
            final String pay_ext ){
        // 销毁IabHelper
        if (mHelper != null) {
            // Each purchase starts with a fresh helper. The previous one is disposed first, and
            // clearing the field makes its still-pending callbacks return early instead of acting
            // on this purchase.
            try {
                mHelper.dispose();
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
        TalsaRenLogUtil.i(TAG, "此时设置Lemon的mHelper为null");

        // The dialog is stopped on setup failure, on inventory query failure, on purchase failure,
        // or when the server answers in TalsaRenGooglePlayV3_ConsumeFinish.
        TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);

        TalsaRenLogUtil.i(TAG, "Creating IAB helper." + productId);
        // 先查询sqlite中有没有googleplay对应的数据
        if (TalsaRenAdstrack.google_play_key == null) {
            // With no key set yet, the key is read from the stored union config only when
            // isHaveColumn returns false for the googleplay channel of the segment. The number1
            // value found there is cached in the same static field, so later calls skip the
            // database.
            if (!TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.googleplay_channel)) {
                TalsaRenLogUtil.i(TAG, "sqlite中有googleplay对应的数据");
                HashMap values = TalsaRenDBHelper
                        .select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment,
                                TalsaRenUnionConfig.googleplay_channel);
                TalsaRenAdstrack.google_play_key = values.get("number1").toString();
                TalsaRenLogUtil.i(TAG, "从数据库取googleplay数据：" + values.get("number1").toString());

            }
        } else {
            // A key already set in TalsaRenAdstrack is used unchanged, and the database is not
            // read.
            TalsaRenLogUtil.i(TAG, "从网络取googleplay对应的数据");
            TalsaRenLogUtil.i(TAG, "从网络取googleplay对应的数据：" + TalsaRenAdstrack.google_play_key);
        }

        // 如果mHelper为空，则创建辅助类
        if (mHelper == null) {
            TalsaRenLogUtil.i(TAG, "New mhelper begin.");
            // The field was cleared above, so this branch always runs and each call builds a new
            // helper with the key resolved just before.
            String base64EncodedPublicKey = TalsaRenAdstrack.google_play_key;
            mHelper = new IabHelper(context, base64EncodedPublicKey);
        }
        mHelper.enableDebugLogging(true);
        TalsaRenLogUtil.i(TAG, "Starting setup.");
        // The whole purchase runs inside nested asynchronous callbacks. This catch sees only
        // exceptions thrown while starting setup, not those raised later inside the callbacks.
        try {
            // step 1：set up the billing service, then query and purchase.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished." + productId);
                    Log.d(TAG, "Setup finished." + result.getMessage());
                    Log.d(TAG, "Setup finished." + result.getResponse());

                    // A failed setup only stops the dialog; PURCHASE_LISTENER is not called on
                    // this path.
                    if (!result.isSuccess()) {
                        Log.d(TAG, "Problem setting up in-app billing:" + result);
                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                        return;
                    }
                    // Have we been disposed of in the meantime? If so, quit
                    if (mHelper == null) {
                        return;
                    }
                    Log.d(TAG, "Setup successful. Begin Querying inventory." + productId);
                    // The single-item list names the product whose details the query should
                    // return, so that hasDetails and getSkuDetails below can find its price.
                    ArrayList<String> additionalSkuList = new ArrayList<String>();
                    additionalSkuList.add(productId);
                    // step 2：query all purchased items
                    mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            Log.d(TAG, "Query inventory finished." + productId);
                            Log.d(TAG, "Query inventory finished." + inventory);

                            // Have we been disposed of in the meantime? If so,
                            // quit.
                            if (mHelper == null) {
                                // Checked before the result is read, so a helper disposed while
                                // the query ran is never used for consumption or purchase.
                                return;
                            }

                            // Is it a failure?
                            if (result.isFailure()) {
                                // A failed query reports code 1 with the result text to
                                // PURCHASE_LISTENER and ends the flow.
                                Log.d(TAG, "Query inventory finished." + productId + ",data" + result);
                                TalsaRen.PURCHASE_LISTENER.onComplete(1, "" + result);
                                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();

                                return;
                            } else {
                                Log.d(TAG, "Query inventory was successful--." + productId);

                                // 输入商品ID，判断这个商品是否被购买过。
                                Purchase myPurchase = null;
                                // Finds an owned copy of the product. It is logged in full and,
                                // below, consumed instead of starting a new purchase.
                                if (inventory.hasPurchase(productId)) {
                                    myPurchase = inventory.getPurchase(productId);
                                    Log.d(TAG, " myPurchase:" + myPurchase);
                                    if (myPurchase != null) {
                                        Log.d(TAG, "Query inventory was successful myPurchase=====");
                                        Log.d(TAG, " myPurchase.itemType():" + myPurchase.getItemType());
                                        Log.d(TAG, " myPurchase.getOrderId():" + myPurchase.getOrderId());
                                        Log.d(TAG, " myPurchase.getOriginalJson():" + myPurchase.getOriginalJson());
                                        Log.d(TAG, " myPurchase.getPurchaseState():" + myPurchase.getPurchaseState());
                                        Log.d(TAG, " myPurchase.getPurchaseTime():" + myPurchase.getPurchaseTime());
                                        Log.d(TAG, " myPurchase.getSku():" + myPurchase.getSku());
                                        Log.d(TAG, " myPurchase.getToken():" + myPurchase.getToken());
                                        Log.d(TAG, " myPurchase.getSignature():" + myPurchase.getSignature());
                                        Log.d(TAG, " myPurchase.getPackageName():" + myPurchase.getPackageName());
                                        Log.d(TAG,
                                                " myPurchase.getDeveloperPayload():" + myPurchase.getDeveloperPayload());

                                    }
                                }

                                // Get skuDetails.
                                if (inventory.hasDetails(productId)) {
                                    // Price details are read even when the product is already
                                    // owned, because both the pay mark and the server request use
                                    // them.
                                    SkuDetails skuDetails = inventory.getSkuDetails(productId);
                                    Log.d(TAG, "skuDetails my:" + skuDetails);
                                    if (skuDetails != null) {
                                        Log.d(TAG, "Query inventory was successful skuDetails=====");
                                        Log.d(TAG, "skuDetails.getDescription():" + skuDetails.getDescription());
                                        Log.d(TAG, "skuDetails.getPrice():" + skuDetails.getPrice());
                                        Log.d(TAG, "skuDetails.getSku():" + skuDetails.getSku());
                                        Log.d(TAG, "skuDetails.getTitle():" + skuDetails.getTitle());
                                        Log.d(TAG, "skuDetails.getType():" + skuDetails.getType());
                                        TalsaRenLogUtil.i(TAG,
                                                "skuDetails.getPriceCurrencyCode():" + skuDetails.getPriceCurrencyCode());
                                        TalsaRenLogUtil.i(TAG,
                                                "skuDetails.getPriceAmountMicros():" + skuDetails.getPriceAmountMicros());

                                        // If the inventory has no details for the product, these
                                        // fields keep what an earlier query stored, or stay null
                                        // on the first call.
                                        pay_currency = skuDetails.getPriceCurrencyCode();
                                        // price is given in micro-units
                                        pay_amount = Double.toString((double) skuDetails.getPriceAmountMicros() / 1000000);
                                    }
                                }

                                // 如果这个商品已经被购买，且开发者载荷校验通过，则直接消耗该商品。
                                if (myPurchase != null && verifyDeveloperPayload(myPurchase)) {
                                    // Reached whenever an owned purchase was found, since
                                    // verifyDeveloperPayload returns true for any purchase. This
                                    // path skips launchPurchaseFlow and adPurchase and goes
                                    // straight to consumption and the server notice.
                                    mHelper.consumeAsync(inventory.getPurchase(productId),
                                            new IabHelper.OnConsumeFinishedListener() {
                                                @Override
                                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                    Log.d(TAG,
                                                            "Consumption finished. Purchase: " + purchase + ", result: "
                                                                    + result);
                                                    // The pay mark and the log record are written before
                                                    // the disposal check and whatever the consume
                                                    // result, so they happen even when consumption
                                                    // failed or the helper was cleared.
                                                    TalsaRenPurchasePayMark.talsarenPurchasePayMark(pay_ext,
                                                            pay_amount, pay_currency, serverId, purchase);
                                                    // store log info,
                                                    instaceManage.TalsaRenPurchaseLogManage(context,
                                                            pay_ext, pay_amount, pay_currency, serverId,
                                                            purchase.getSku(), purchase.getPackageName(),
                                                            purchase.getOrderId(), purchase.getToken());

                                                    // if we were disposed of in
                                                    // the meantime, quit.
                                                    if (mHelper == null)
                                                        return;

                                                    // Only a successful consumption notifies the server.
                                                    // On failure, only a log line is written and
                                                    // PURCHASE_LISTENER is not called.
                                                    if (result.isSuccess()) {
                                                        // successfully consumed, notify the server
                                                        TalsaRenGooglePlayV3_ConsumeFinish(context, serverId,
                                                                purchase, pay_ext);

                                                    } else {
                                                        Log.d(TAG, "Consumption error.");
                                                    }
                                                    Log.d(TAG, "End consumption flow.");
                                                }
                                            });
                                }
                                /*
                                 * 如果没有购买过，则进入后续购买阶段。
                                 */
                                if (myPurchase == null) {
                                    // step 3: if didn't purchase item, then start to purchase
                                    mHelper.launchPurchaseFlow((Activity) context, productId, 10001,
                                            new IabHelper.OnIabPurchaseFinishedListener() {
                                                // Listener of the purchase flow. The flow is
                                                // launched only when the inventory held no copy of
                                                // productId, so it never runs together with the
                                                // owned-purchase consumption above.
                                                @Override
                                                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                                    Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
                                                    // if we were disposed of in the meantime, quit.
                                                    if (mHelper == null)
                                                        return;
                                                    // check result.
                                                    if (result.isFailure()) {
                                                        // A failed purchase reports code 1, shows the
                                                        // failure text from the string array resource, and
                                                        // stops the dialog before returning.
                                                        TalsaRen.PURCHASE_LISTENER.onComplete(1, "" + result);
                                                        TalsaRenMyToast.showMessage(
                                                                context,
                                                                TalsaRenGetStringFromResource.getInstance()
                                                                        .TalsaRenGetStringFromArray(context,
                                                                                "talsaren_get_product_data_failed"));
                                                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();


                                                        return;
                                                    }
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        // The tracking events run on the UI thread of the
                                                        // purchasing activity for every successful purchase.
                                                        // They fire before the payload check and before
                                                        // consumption, and use the price stored by the
                                                        // inventory query.
                                                        @Override
                                                        public void run() {
                                                            adPurchase(context, productId, pay_currency, pay_amount);
                                                        }
                                                    });

                                                    // verifyDeveloperPayload returns true here, so the
                                                    // else branch always runs for a successful purchase.
                                                    if (!verifyDeveloperPayload(purchase)) {
                                                        Log.d(TAG, "!verifyDeveloperPayload(purchase)");
                                                    } else {
                                                        Log.d(TAG, "Purchase successful.");
                                                        Log.d(TAG, "sku:" + purchase.getSku());
                                                        Log.d(TAG, "token:" + purchase.getToken());
                                                        Log.d(TAG, "json:" + purchase.getOriginalJson());
                                                        Log.d(TAG, "orderid:" + purchase.getOrderId());
                                                        Log.d(TAG, "Purchase successful finish.");

                                                        // begin to consume
                                                        // goods automatically.
                                                        if (purchase.getSku().equals(productId)) {
                                                            // Purchases whose sku differs from productId are
                                                            // neither consumed nor sent to the server.
                                                            Log.d(TAG, "Purchase. Starting consumption.");
                                                            mHelper.consumeAsync(purchase,
                                                                    new IabHelper.OnConsumeFinishedListener() {
                                                                        @Override
                                                                        public void onConsumeFinished(
                                                                                Purchase localPurchase, IabResult result) {
                                                                            Log.d(TAG,
                                                                                    "Consumption finished. Purchase: "
                                                                                            + localPurchase
                                                                                            + ", result: " + result);
                                                                            Log.d(TAG, "sku:" + localPurchase.getSku());
                                                                            Log.d(TAG,
                                                                                    "token:" + localPurchase.getToken());
                                                                            Log.d(TAG, "json:"
                                                                                    + localPurchase.getOriginalJson());
                                                                            Log.d(TAG,
                                                                                    "orderid:"
                                                                                            + localPurchase.getOrderId());
                                                                            Log.d(TAG, "consumAsync successful finish.");

                                                                            // Same order as the owned-purchase branch: pay mark
                                                                            // and log record first, then the disposal check,
                                                                            // then the server notice on success only.
                                                                            TalsaRenPurchasePayMark
                                                                                    .talsarenPurchasePayMark(pay_ext,
                                                                                            pay_amount,
                                                                                            pay_currency, serverId,
                                                                                            localPurchase);

                                                                            instaceManage
                                                                                    .TalsaRenPurchaseLogManage(
                                                                                            context, pay_ext,
                                                                                            pay_amount, pay_currency,
                                                                                            serverId,
                                                                                            localPurchase.getSku(),
                                                                                            localPurchase
                                                                                                    .getPackageName(),
                                                                                            localPurchase.getOrderId(),
                                                                                            localPurchase.getToken());

                                                                            // if we were disposed of in the
                                                                            // meantime, quit.
                                                                            if (mHelper == null)
                                                                                return;

                                                                            if (result.isSuccess()) {
                                                                                // successfully consumed, notify
                                                                                // the server
                                                                                TalsaRenGooglePlayV3_ConsumeFinish(context,
                                                                                        serverId, localPurchase,
                                                                                        pay_ext);

                                                                            } else {
                                                                                Log.d(TAG, "Consumption error.");
                                                                            }

                                                                            Log.d(TAG, "End consumption flow.");
                                                                        }
                                                                    });
                                                        }
                                                    }
                                                }
                                            }, "");
                                }
                            }
                        }// end query inventory function
                    });// end query mHelper
                }// end of initialization status monitoring
            });

        } catch (Exception e) {
            TalsaRenLogUtil.i(TAG, "startSetup:" + e.toString());
            TalsaRenExceptionUtil.handle(e);
        }

    }

    /**
     * 
     * 方法名：TalsaRenGooglePlayV3_ConsumeFinish
     * 功能：v3版本消耗完成后通知服务器.
     *
     * @param context
     * @param serverId
     * @param purchase
     * @param pay_ext
     */
    public static void TalsaRenGooglePlayV3_ConsumeFinish(final Context context, final String serverId,
            final Purchase purchase, final String pay_ext) {
        Log.d(TAG, "Consumption successful. Provisioning.");
        // Session fields hold whatever TalsaRen's static fields contain at this moment; sign
        // carries the login token and uid the logged-in user id.
        Bundle params = new Bundle();
        params.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
        params.putString("product_id", TalsaRen.GAME_ID);
        params.putString("union_id", TalsaRen.UNION_ID);
        params.putString("child_union_id", TalsaRen.UNION_SUB_ID);
        params.putString("game_code", TalsaRen.GAMECODE);
        params.putString("v", TalsaRen.SDK_VERSION);
        params.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);

        params.putString("pay_ext", pay_ext);
        params.putString("cid", "13");
        // real price and currency.
        params.putString("pay_amount", pay_amount);
        params.putString("pay_currency", pay_currency);
        params.putString("server_id", serverId);
        params.putString("item", purchase.getSku());
        params.putString("package_name", purchase.getPackageName());
        params.putString("orderId", purchase.getOrderId());
        params.putString("token", purchase.getToken());
        Log.i(TAG, "2222222222");
        Log.i(TAG, "uid:" + TalsaRen.LOGIN_AUTH_USERID);
        Log.i(TAG, "product_id:" + TalsaRen.GAME_ID);
        Log.i(TAG, "union_id:" + TalsaRen.UNION_ID);
        Log.i(TAG, "child_union_id:" + TalsaRen.UNION_SUB_ID);
        Log.i(TAG, "game_code:" + TalsaRen.GAMECODE);
        Log.i(TAG, "sdk:" + TalsaRen.SDK_VERSION);
        // The sign value is masked in the log, while the other request fields are written in full.
        Log.i(TAG, "sign:***");
        Log.i(TAG, "server_id:" + serverId);
        Log.i(TAG, "item:" + purchase.getSku());
        Log.i(TAG, "package_name:" + purchase.getPackageName());
        Log.i(TAG, "orderId:" + purchase.getOrderId());
        Log.i(TAG, "token:" + purchase.getToken());
        try {
            // The request is sent asynchronously. This catch covers only failures while starting
            // it; the listener below receives the outcome.
            TalsaRen.asyncRequest(
                    TalsaRen.GOOGLEPLAYV3_CALLBACK_URL, params, "POST", new TalsaRen.IRequestListener() {

                        // The three exception callbacks only print the stack trace; only
                        // onComplete stops the dialog and reports to PURCHASE_LISTENER.
                        @Override
                        public void onMalformedURLException(MalformedURLException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onIOException(IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onFileNotFoundException(FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete(int code, String msg, String data) {
                            TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();

                            try {
                                // Code 0 finishes the purchasing activity and reports success.
                                // Codes 104 and 105 report failure and then pass the sku, package
                                // name and token to TalsaRenGooglePurchaseVerify. Any other code
                                // only reports failure.
                                switch (code) {
                                    case 0:
                                        // context is the Context given to googleInAppPurchasev3,
                                        // cast to Activity as in the purchase flow.
                                        if (context != null) {
                                            ((Activity) context).finish();
                                        }
                                        // The message is Chinese only for the three zh-cn LANG
                                        // values and English otherwise. A null LANG throws here
                                        // and ends in the catch below.
                                        if (TalsaRen.LANG.equals("zh-cn") || TalsaRen.LANG.equals("zh-cn2")
                                                || TalsaRen.LANG.equals("zh-cn3")) {
                                            TalsaRen.PURCHASE_LISTENER.onComplete(0, "支付成功");

                                        } else {
                                            TalsaRen.PURCHASE_LISTENER.onComplete(0, "buy success.");

                                        }
                                        break;
                                    case 104:
                                    case 105:
                                        if (TalsaRen.LANG.equals("zh-cn") || TalsaRen.LANG.equals("zh-cn2")
                                                || TalsaRen.LANG.equals("zh-cn3")) {
                                            TalsaRen.PURCHASE_LISTENER.onComplete(1, "支付失败");
                                        } else {
                                            TalsaRen.PURCHASE_LISTENER.onComplete(1, "buy fail.");

                                        }
                                        // verify the purchase with Google
                                        TalsaRenGooglePurchaseVerify.TalsaRenGooglePurchaseVerify(purchase.getSku(),
                                                purchase.getPackageName(), purchase.getToken());
                                        break;
                                    default:
                                        if (TalsaRen.LANG.equals("zh-cn") || TalsaRen.LANG.equals("zh-cn2")
                                                || TalsaRen.LANG.equals("zh-cn3")) {
                                            TalsaRen.PURCHASE_LISTENER.onComplete(1, "支付失败");
                                        } else {
                                            TalsaRen.PURCHASE_LISTENER.onComplete(1, "buy fail.");

                                        }
                                        break;
                                }
                            }
                            catch (Exception e) {
                                // Exceptions thrown while handling the reply, including from the
                                // listener or the verify call, are logged and passed to
                                // TalsaRenExceptionUtil.
                                TalsaRenLogUtil.i(TAG, "TalsaRenGooglePlayV3_ConsumeFinish：" + e.toString());
                                TalsaRenExceptionUtil.handle(e);
                            }
                        }
                    });
        }
        catch (Exception e1) {
            TalsaRenLogUtil.i(TAG, e1.toString());
            TalsaRenExceptionUtil.handle(e1);
        }

    }

    /**
     * Verify the developer's payload of a purchase. No verification is done
     * here, so this function always returns true.
     * 
     * @param p
     * @return true
     */
    public static boolean verifyDeveloperPayload(Purchase p) {
        // The payload is read and not compared with anything; a null p throws NullPointerException
        // here before true is returned.
        p.getDeveloperPayload();
        return true;
    }

    /**
     * 
     * 方法名：adPurchase
     * 功能：向广告统计平台上报购买事件
     *
     * @param context
     * @param item
     * @param pay_currency
     * @param pay_amount
     */
    private static void adPurchase(Context context, String item, String pay_currency, String pay_amount) {
        // Called from the purchase flow on the UI thread, with the static price fields passed in
        // as arguments.
        TalsaRenLogUtil.i(TAG, "LemonAD商品ID：" + item);
        TalsaRenLogUtil.i(TAG, "LemonAD货币类型：" + pay_currency);
        TalsaRenLogUtil.i(TAG, "LemonAD货币钱数：" + pay_amount);

        try {

            // AppsFlyer
            AppsFlyerLib.setCurrencyCode(pay_currency);
            // AppsFlyer gets the currency set globally first, then a purchase event whose value is
            // the amount string.
            AppsFlyerLib.sendTrackingWithEvent(context.getApplicationContext(), "purchase", pay_amount);
            TalsaRenLogUtil.i(TAG, "Appsflyer Add to cart event");

            // FB
            Bundle parameters = new Bundle();
            // Facebook receives currency, amount and product id as parameters, and the amount
            // parsed to double as the event value.
            parameters.putString("fb_currency", pay_currency);// 货币类型
            parameters.putString("fb_content_type", pay_amount);// 货币钱数
            parameters.putString("fb_content_id", item);// 商品ID
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            // Double.parseDouble throws on a null or non-numeric amount, for instance when the
            // product had no details. The catch below then hands the exception to
            // TalsaRenExceptionUtil and the Adjust event is skipped, though AppsFlyer has already
            // been sent.
            logger.logEvent("fb_mobile_purchase", Double.parseDouble(pay_amount), parameters);
            TalsaRenLogUtil.i(TAG, "FB Add to cart event");
            // Adjust的购买事件Token为空时不上报
            if (!TextUtils.isEmpty(TalsaRenAdstrack.AdjustPurchaseEventToken)) {
                // Adjust reporting runs only with a non-empty AdjustPurchaseEventToken. Revenue is
                // the same parsed amount with its currency, so "0.99" and "USD" give revenue 0.99
                // USD.
                TalsaRenLogUtil.i(TAG, "Adjust purchase event.begin");
                TalsaRenLogUtil.i(TAG,
                        "Adjust purchase event.AdjustPurchaseEventToken:" + TalsaRenAdstrack.AdjustPurchaseEventToken);
                // 触发购买事件token字符串到Adjust.trackEvent
                AdjustEvent event = new AdjustEvent(TalsaRenAdstrack.AdjustPurchaseEventToken);
                event.setRevenue(Double.parseDouble(pay_amount), pay_currency);

                Adjust.trackEvent(event);
                TalsaRenLogUtil.i(TAG, "Adjust purchase event.end");
            }
        }
        catch (Exception e) {
            // Any exception from the three SDKs stops reporting at that point and does not reach
            // the purchase flow that posted this call.
            TalsaRenExceptionUtil.handle(e);
        }

    }
}
