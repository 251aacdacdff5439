/*
 * Gathers the static helpers the SDK's requests rely on: device identifiers and network facts from
 * Android system services, an MD5 hex digest, JSON parsing and a blocking HTTP call. openUrl
 * builds the request from a Bundle through encodeUrl and reads the reply through readStream. It
 * blocks the calling thread, and Android refuses network access on the main thread. Most device
 * lookups catch failures and return null or "", so a request can still be built without them.
 */
package com.talsaren.android;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.talsaren.android.utils.TalsaRenLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

/**
 * Device facts, hashing, JSON and the HTTP transport that TalsaRen.asyncRequest uses.
 */
public class TalsaRenUtil {

	private static final String TAG = "TalsaRenUtil";

	/** Reports the device's advertising id. */
	public interface LMgetLocalGoogleAdIdListener {
		/**
		 * code 1 with an empty id is what getLocalGoogleAdID sends when there is no id.
		 */
		public void onComplete(int code, String id);
	}

	/**
	 * String.valueOf turns a null source into the text "null", which is hashed like any other
	 * text. The result is 32 lowercase hex characters.
	 */
	public static String md5(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(source).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps a negative byte into 0 to 255, so %02x prints two digits: the byte
				// -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these catches only turn checked
			// exceptions into unchecked ones.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject parseJson(String response) throws JSONException {
		return new JSONObject(response);
	}

	/** The IMEI, or null when the device does not give one. */
	public static String getLocalDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs the phone-state permission. A SecurityException thrown without
			// that permission ends in the catch, and the method returns null.
			return tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/** The Wi-Fi MAC address, or "" when the device does not give one. */
	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** The first IPv4 address of a network interface other than loopback, or "". */
	public static String getLocalIpAddress(Context context) {
		try {
			// getNetworkInterfaces may return null. Collections.list then throws, and the catch
			// logs the error and returns "".
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// IPv6 addresses are skipped, and the order in which interfaces are listed
					// decides which IPv4 address is returned.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			TalsaRenLogUtil.i(TAG, "getLocalIpAddress:" + e.getMessage());
		}
		return "";
	}

	/** The SIM operator's MCC+MNC, or "". */
	public static String getLocalSimOperator(Context context) {
		// Unlike the IMEI lookup, this call has no catch, so an exception from the system service
		// reaches the caller.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		return op == null ? "" : op;
	}

	/** The active network's type name (WIFI, MOBILE, ...), or "" without a network. */
	public static String getLocalNetwordTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public static boolean isTablet(Context context) {
		// Masks the size bits out of screenLayout. LARGE and XLARGE count as a tablet; SMALL and
		// NORMAL do not.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The advertising id comes from Google Play services, which this build does not carry: the
	 * listener is told, on a worker thread, that the device gives none (code 1, id "").
	 */
	public static void getLocalGoogleAdID(Context context, final LMgetLocalGoogleAdIdListener listener) {
		// The callback runs on a new thread, so a listener that touches views must post back to
		// the main thread.
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(1, "");
			}
		}.start();
	}

	/** k=v&k=v with the values URL-encoded; a null value is sent empty. */
	public static String encodeUrl(Bundle parameters) {
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			// Keys come in the Bundle's order, which is not fixed. Example: {a:"x y", b:null}
			// gives a=x+y&b=.
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * Sends the parameters to the URL, as a query string for GET and as a form body for POST, and
	 * gives back the reply body. A non-empty userAgent is sent as the User-Agent header. A 404
	 * comes back as FileNotFoundException, other failures as IOException.
	 */
	public static String openUrl(String url, String method, Bundle params, String userAgent) throws IOException {
		String query = encodeUrl(params);
		if ("GET".equalsIgnoreCase(method) && query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any method other than GET, including null, is sent as POST.
			conn.setRequestMethod("GET".equalsIgnoreCase(method) ? "GET" : "POST");
			if (userAgent != null && userAgent.length() > 0) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			if (!"GET".equalsIgnoreCase(method)) {
				// The POST body is the same encoded string and may be empty.
				byte[] body = query.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// A fixed length sends a Content-Length that matches the body, instead of using
				// chunked transfer.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			// For an error status, getInputStream throws before anything is read, so the error
			// body never reaches the caller.
			return readStream(conn.getInputStream());
		} finally {
			// disconnect runs on every path, after readStream has closed the stream.
			conn.disconnect();
		}
	}

	/** The stream's whole text (UTF-8); the stream is closed. */
	public static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// The whole reply is collected as bytes before decoding, so a multi-byte character
			// split between two 4096-byte chunks still decodes correctly.
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
