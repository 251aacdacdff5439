/*
 * asyncRequestUpload gathers the user's id, sign and game id from TalsaRen, runs upload on a
 * worker thread, and posts the reply text, or a JSON failure text, to the listener on the main
 * thread.
 */
package com.talsaren.android.webview.webpersoncenter;

import android.graphics.Bitmap;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Picture upload: posts a bitmap as a multipart form (PNG under the field "file", with the
 * logged-in user's id and sign) and hands the server's reply to the listener.
 */
public class TalsaRenUploadBitmapFile {

	private static final String TAG = "TalsaRenUploadBitmapFile";

	/**
	 * Uploads on a worker thread and hands the reply to the listener on the main thread, where the
	 * listener may open the share dialog. A failed upload reaches the listener as the reply
	 * {"code":"-2","message":…}, in the reply's own form.
	 */
	public static void asyncRequestUpload(final Context context, final String url, final Bitmap bitmap,
			final String name, final TalsaRen.IRequestUploadFbListener listener) {
		new Thread() {
			@Override
			public void run() {
				Bundle fields = new Bundle();
				// These static values are read when the worker thread runs, not when
				// asyncRequestUpload is called.
				fields.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
				fields.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
				fields.putString("product_id", TalsaRen.GAME_ID);
				String response;
				try {
					response = upload(url, fields, "file", bitmap, name);
				} catch (Exception e) {
					TalsaRenLogUtil.i(TAG, "upload failed: " + e);
					// JSONObject.quote escapes the message into a JSON string; a null message
					// becomes "null", giving {"code":"-2","message":"null"}.
					response = "{\"code\":\"-2\",\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
				}
				final String reply = response;
				// A Handler on the main looper runs the listener on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onComplete(reply);
					}
				});
			}
		}.start();
	}

	/** Posts the fields and the bitmap as one multipart form; returns the reply body. */
	public static String upload(String url, Bundle fields, String fileField, Bitmap bitmap, String name)
			throws IOException {
		// The boundary is made from the current time, and the same value is sent in the
		// Content-Type header below.
		String boundary = "----TalsaRen" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Each field becomes one part: for uid 42 that is "--" + boundary +
		// "\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n42\r\n". A null value is sent
		// as an empty string.
		for (String key : fields.keySet()) {
			String value = fields.getString(key);
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
					+ (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
				+ name + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
		// The PNG bytes go straight after the part header; PNG is lossless, so the quality
		// argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, body);
		// The closing delimiter is the boundary with a trailing "--".
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));

		// The whole body is built in memory before the connection is opened.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// A connect longer than 15 s or a read stall longer than 30 s throws
		// SocketTimeoutException, which asyncRequestUpload reports as code -2.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
		// For an HTTP error status, getInputStream throws an IOException, so the caller gets the
		// failure reply rather than the server's error body.
		String reply = TalsaRenUtil.readStream(conn.getInputStream());
		conn.disconnect();
		return reply;
	}
}
