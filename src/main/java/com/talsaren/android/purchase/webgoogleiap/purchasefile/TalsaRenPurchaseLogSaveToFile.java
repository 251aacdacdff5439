/*
 * Static helpers for a per-day purchase log. They name today's file, build one JSON record per
 * Google Play purchase, append it as a line, read a file back whole, and post it to the platform
 * with the user's and game's ids. Callers build a record, append it to the file named by
 * createFileName, and later upload it with sendFile. No step here deletes an uploaded file.
 */
package com.talsaren.android.purchase.webgoogleiap.purchasefile;

import android.content.Context;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 作用：Google 购买记录的 log 文件：文件名、写入、读取与上传
 * One record per line (JSON) in files named today's date + "_" + the app's package, kept under
 * files/lemon_docs/pay_log by TalsaRenPurchaseLogManager and uploaded to TalsaRen.PURCHASE_LOG_FILE.
 */
public class TalsaRenPurchaseLogSaveToFile {

    private static final String TAG = "TalsaRenPurchaseLogSaveToFile";

    private static TalsaRenPurchaseLogSaveToFile instance = null;

    /**
     * ctx is ignored and every method is static, so the instance carries no state.
     */
    public synchronized static TalsaRenPurchaseLogSaveToFile getInsatnce(Context ctx) {
        if (instance == null) {
            instance = new TalsaRenPurchaseLogSaveToFile();
        }
        return instance;
    }

    /** Today's date as yyyyMMdd: the part of a log file's name before the first "_". */
    public static String checkTodayDate() {
        // Formatted in the device's time zone with Locale.US, so the digits are always ASCII and
        // each file covers one local calendar day.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Today's log file name: checkTodayDate() + "_" + the app's package name + ".log". */
    public static String createFileName(Context context) {
        // For a package a.b, the name is the eight date digits followed by "_a.b.log".
        return checkTodayDate() + "_" + context.getPackageName() + ".log";
    }

    /** One purchase record (a line of JSON) for the log file. */
    public static String readStrFromGooglePlayConsume(Context context, String order_id, String pay_amount,
            String pay_currency, String server_id, String sku, String pkg, String orderId, String token) {
        // context is unused. order_id is stored under pay_ext, and the uid and product id come
        // from the current TalsaRen statics.
        JSONObject record = new JSONObject();
        try {
            // JSONObject.put removes a key whose value is null, so a missing input leaves that
            // field out of the line instead of writing null.
            record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            record.put("uid", TalsaRen.LOGIN_AUTH_USERID);
            record.put("product_id", TalsaRen.GAME_ID);
            record.put("pay_ext", order_id);
            record.put("pay_amount", pay_amount);
            record.put("pay_currency", pay_currency);
            record.put("server_id", server_id);
            record.put("item", sku);
            record.put("package_name", pkg);
            record.put("orderId", orderId);
            record.put("token", token);
        } catch (JSONException e) {
            // On a JSON error, the fields put so far are still returned.
            TalsaRenExceptionUtil.handle(e);
        }
        // toString escapes line breaks inside values, so a record always fits on one line.
        return record.toString();
    }

    /** Adds the record as a line at the end of the file; true when it was written. */
    public static boolean saveToFile(Context context, String str, File file) {
        OutputStream out = null;
        try {
            // Append mode creates the file when it is missing, but a missing parent directory
            // throws and yields false.
            out = new FileOutputStream(file, true);
            out.write((str + "\n").getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            TalsaRenExceptionUtil.handle(e);
            return false;
        } finally {
            // Closed in finally, so the stream is released on both success and failure; a close
            // error is only logged and does not change the result.
            close(out);
        }
    }

    /** The whole text of the file, or "" when it can't be read. */
    public static String getInfoFromFile(Context context, File file) {
        try {
            return TalsaRenUtil.readStream(new FileInputStream(file));
        } catch (IOException e) {
            TalsaRenExceptionUtil.handle(e);
            // A missing or unreadable file yields an empty string, which sendFile still uploads.
            return "";
        }
    }

    /** Uploads the file (its name and text) to TalsaRen.PURCHASE_LOG_FILE; the reply is logged. */
    public static void sendFile(Context context, File file) {
        Bundle params = new Bundle();
        params.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
        params.putString("product_id", TalsaRen.GAME_ID);
        params.putString("game_code", TalsaRen.GAMECODE);
        params.putString("file_name", file.getName());
        params.putString("file", getInfoFromFile(context, file));
        try {
            // The reply is only logged and nothing reports success or failure back, so callers
            // can't tell whether the file arrived.
            String resp = TalsaRenUtil.openUrl(TalsaRen.PURCHASE_LOG_FILE, "POST", params, "");
            TalsaRenLogUtil.i(TAG, "sendFile " + file.getName() + ": " + resp);
        } catch (IOException e) {
            TalsaRenExceptionUtil.handle(e);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                TalsaRenExceptionUtil.handle(e);
            }
        }
    }
}
