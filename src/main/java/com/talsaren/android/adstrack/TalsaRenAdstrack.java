/*
 * Fetches one action's ad configuration from the platform, applies it and reports back. Each
 * initGet_adsTrack overload wraps its listener in a Result. request builds the POST parameters and
 * calls TalsaRen.asyncRequest. On success, apply spreads the returned keys into the statics, the
 * action's ad map and the union-config table, and startAdPartners then posts handler messages. The
 * statics and ad maps are shared process-wide state: this class writes them, and the code that
 * handles those messages reads them. Failures here report -1 for unreadable data, -2 for an IO
 * failure, -3 for not found and -4 for a missing or malformed URL; other codes come from the
 * platform.
 */
package com.talsaren.android.adstrack;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.sqlite.TalsaRenDBHelper;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.outofline.TalsaRenOutOfLine;
import com.talsaren.android.utils.TalsaRenLogUtil;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The ad and social configuration that the platform hands out (TalsaRen.ADS_CONFIGURATION), per
 * action (open, auto register, register). Its data is a flat JSON object:
 * <ul>
 * <li>a key named like a static field of this class sets that field (e.g. "AppId_fb",
 * "latest_version", "down_url"); "LemonOutOfLine" sets TalsaRenOutOfLine.LemonOutOfLine;</li>
 * <li>a key "partner.param" (e.g. "appsFlyer.DevKey", "chartboost.AppId") goes into the action's
 * ad map, TalsaRen.AdHashMapOpen / AdHashMapAutoRegist / AdHashMapRegist.</li>
 * </ul>
 * The social keys and, for the open action, the ad partners' ids are kept in the union-config
 * table, which the SDK reads when a key is not loaded.
 */
public class TalsaRenAdstrack {

	private static final String TAG = "TalsaRenAdstrack";

	/** 0: plain requests; 1: ticket requests. */
	public static int LemonRsaORNot = 0;

	/* Keys read as "not loaded" when null. */
	public static String AppId_fb = null;
	public static String APPSecret_fb = null;
	public static String callbackurl_fb = null;
	public static String ADKey_fb = null;
	public static String qq_key = null;
	public static String qq_secret = null;
	public static String qq_callbackurl = null;
	public static String sina_key = null;
	public static String sina_secret = null;
	public static String sina_callbackurl = null;
	public static String qqweibo_key = null;
	public static String qqweibo_secret = null;
	public static String qqweibo_callbackurl = null;
	public static String oauthConsumerKey_twitter = null;
	public static String oauthConsumerSecret_twitter = null;
	public static String oauthCallback_twitter = null;
	public static String google_play_key = null;
	public static String appToken = null;
	public static String PartyTrackAppId = null;
	public static String PartyTrackAppKey = null;
	public static String latest_version = null;
	public static String down_url = null;

	/* Keys read as "not set" when empty. */
	public static String environment = "";
	public static String MobileApp_conversionKey = "";
	public static String MobileApp_AdvertiserId = "";
	public static String adTrack_profileId = "";
	public static String AppcessId = "";
	public static String eventToken = "";
	public static String ConvMobiSDKM2id = "";
	public static String ConvMobiSDKCH = "";
	public static String AdjustPurchaseEventToken = "";
	public static String LemonSdkPurchaseState = "";

	/** The union-config channel of each ad partner, with the ad-map key of its id (and signature). */
	private static final String[][] AD_CHANNELS = {
			{ "vpon", "GoalId", null },
			{ "appsFlyer", "DevKey", null },
			{ "chartboost", "AppId", "AppSignature" },
			{ "inmobi", "AppId", null },
			{ "Avazu", "uniqID", null },
			{ "Mobogenie", "MobogenieId", null } };

	/**
	 * A common callback that lets request serve all three listener types. request calls done once
	 * on each path it handles.
	 */
	private interface Result {
		void done(int code, String message);
	}

	public static void initGet_adsTrack(Context context, String gameId, String unionId, String action,
			final TalsaRen.IInitCallbackListener listener) {
		// Passes code and message through unchanged.
		request(context, gameId, unionId, action, new Result() {
			public void done(int code, String message) {
				listener.onComplete(code, message);
			}
		});
	}

	public static void initGet_adsTrack(Context context, String gameId, String unionId, String action,
			final TalsaRen.ILemonAdstrackListener listener) {
		request(context, gameId, unionId, action, new Result() {
			public void done(int code, String message) {
				listener.onComplete(code, message);
			}
		});
	}

	/** The listener gets one AdsTrackMsg with the platform's message, or null on failure. */
	public static void initGet_adsTrack(Context context, String gameId, String unionId, String action,
			final TalsaRenGet_adsTrack listener) {
		request(context, gameId, unionId, action, new Result() {
			public void done(int code, String message) {
				AdsTrackObjects ads = null;
				// Only code 0 builds a result. Any failure, such as -2 after an IOException, gives
				// the listener null.
				if (code == 0) {
					ads = new AdsTrackObjects();
					ads.list.add(new AdsTrackMsg(message));
				}
				listener.oncomplete(ads);
			}
		});
	}

	private static void request(final Context context, String gameId, String unionId, final String action,
			final Result result) {
		// Without a URL nothing is sent, and the caller receives -4 at once on the calling thread.
		if (TextUtils.isEmpty(TalsaRen.ADS_CONFIGURATION)) {
			TalsaRenLogUtil.i(TAG, "no ad configuration url");
			result.done(-4, "no ad configuration url");
			return;
		}
		Bundle parameters = new Bundle();
		parameters.putString("product_id", gameId);
		parameters.putString("union_id", unionId);
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRen.GAMECODE);
		parameters.putString("action", action);
		String udid = TalsaRenUtil.getLocalDeviceId(context);
		// Uses the IMEI when available and otherwise the Wi-Fi MAC, which is "" when that is
		// unavailable too.
		parameters.putString("udid", udid != null ? udid : TalsaRenUtil.getLocalMacAddress(context));
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		parameters.putString("lang", TalsaRen.LANG);
		parameters.putString("clientVersion", TalsaRen.ClientVersion);
		parameters.putString("v", TalsaRen.SDK_VERSION);
		// apply and startAdPartners run only for code 0. A non-zero platform code reaches the
		// caller with nothing applied.
		TalsaRen.asyncRequest(TalsaRen.ADS_CONFIGURATION, parameters, "POST", new TalsaRen.IRequestListener() {
			public void onComplete(int code, String message, String data) {
				if (code == 0) {
					try {
						// Empty data is treated as an empty configuration, so a success still
						// posts the partner messages without changing any key.
						apply(context, action, TextUtils.isEmpty(data) ? new JSONObject() : TalsaRenUtil.parseJson(data));
					} catch (Exception e) {
						TalsaRenLogUtil.i(TAG, "ad configuration unreadable: " + e.getMessage());
						// A parse or apply failure stops before startAdPartners. Keys applied
						// before the failing one stay set.
						result.done(-1, e.getMessage());
						return;
					}
					startAdPartners(action);
				}
				result.done(code, message);
			}

			public void onIOException(IOException ex) {
				result.done(-2, ex.getMessage());
			}

			public void onFileNotFoundException(FileNotFoundException ex) {
				result.done(-3, ex.getMessage());
			}

			public void onMalformedURLException(MalformedURLException ex) {
				result.done(-4, ex.getMessage());
			}
		});
	}

	/** Takes the configuration of one action into the statics, the action's ad map and the table. */
	private static void apply(Context context, String action, JSONObject config) throws Exception {
		// The action's map is updated in place, not cleared, so partners from an earlier response
		// remain unless this response overwrites them.
		Map<String, HashMap<String, String>> adMap = adMap(action);
		for (Iterator<String> keys = config.keys(); keys.hasNext();) {
			String key = keys.next();
			// getString turns numbers and booleans into text, so 5 becomes "5".
			String value = config.getString(key);
			int dot = key.indexOf('.');
			// A key "p.k" puts parameter "k" into the map of partner "p". Only the first dot
			// splits, so "p.k.x" gives parameter "k.x". A key with a leading dot or no dot goes to
			// the static fields.
			if (dot > 0) {
				String partner = key.substring(0, dot);
				if (!adMap.containsKey(partner)) {
					adMap.put(partner, new HashMap<String, String>());
				}
				adMap.get(partner).put(key.substring(dot + 1), value);
			} else if (key.equals("LemonOutOfLine")) {
				// A non-integer value throws NumberFormatException, which request reports as -1.
				TalsaRenOutOfLine.LemonOutOfLine = Integer.parseInt(value);
			} else {
				setStatic(key, value);
			}
		}
		// The table writes below use the current statics, so for a key missing from this response
		// they save whatever value an earlier response left.
		TalsaRenDBHelper db = TalsaRenDBHelper.getInsatnce(context);
		String seg = TalsaRenUnionConfig.segment;
		saveRow(db, seg, TalsaRenUnionConfig.facebook_channel, AppId_fb, APPSecret_fb, callbackurl_fb);
		saveRow(db, seg, TalsaRenUnionConfig.qq_channel, qq_key, qq_secret, qq_callbackurl);
		saveRow(db, seg, TalsaRenUnionConfig.sina_channel, sina_key, sina_secret, sina_callbackurl);
		saveRow(db, seg, TalsaRenUnionConfig.qqweibo_channel, qqweibo_key, qqweibo_secret, qqweibo_callbackurl);
		saveRow(db, seg, TalsaRenUnionConfig.twitter_channel, oauthConsumerKey_twitter, oauthConsumerSecret_twitter,
				oauthCallback_twitter);
		saveRow(db, seg, TalsaRenUnionConfig.googleplay_channel, google_play_key, null, null);
		// The table holds the default (open) configuration, which the SDK falls back on for the open action.
		if (TalsaRen.ActionNameOpen.equals(action)) {
			// Each row stores the partner's id as number1 and, when the partner has a signature
			// key, the signature as number2. A partner missing from the map, or one whose id is
			// null, is not written.
			for (String[] channel : AD_CHANNELS) {
				HashMap<String, String> params = adMap.get(channel[0]);
				if (params != null) {
					saveRow(db, seg, channel[0], params.get(channel[1]),
							channel[2] == null ? null : params.get(channel[2]), null);
				}
			}
		}
	}

	/**
	 * Hands the configuration on to the ad partners through TalsaRenHandlerManageUtil's messages:
	 * those that read the action's ad map for every action, the app-wide starts for the open action.
	 */
	private static void startAdPartners(String action) {
		// Each of these what codes goes to TalsaRen.TalsaRenHandler with the action as obj, for
		// every action.
		for (int what : new int[] { 100, 101, 102, 104, 105, 107 }) {
			send(TalsaRen.TalsaRenHandler, what, action);
		}
		if (!TalsaRen.ActionNameOpen.equals(action)) {
			return;
		}
		// Only the open action gets here. It also posts messages without an action to the start,
		// resume and main handlers.
		send(TalsaRen.TalsaRenHandlerStart, 103, null);
		send(TalsaRen.TalsaRenHandlerResume, 106, null);
		for (int what : new int[] { 108, 109, 114, 115, 118 }) {
			send(TalsaRen.TalsaRenHandler, what, null);
		}
		// These two messages are posted only when a configuration key has set appToken.
		if (!TextUtils.isEmpty(appToken)) {
			send(TalsaRen.TalsaRenHandler, 116, null);
			send(TalsaRen.TalsaRenHandlerResume, 117, null);
		}
	}

	private static void send(Handler handler, int what, Object obj) {
		// When a handler is not set yet, the message is dropped without notice.
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	private static void saveRow(TalsaRenDBHelper db, String segment, String channel, String n1, String n2, String n3) {
		// A null first value means the key was never loaded, so no row is written and an earlier
		// row stays. n2 and n3 may be null; they are stored as NULL and read back as "".
		if (n1 != null) {
			db.saveUnionConfig(segment, channel, n1, n2, n3);
		}
	}

	private static Map<String, HashMap<String, String>> adMap(String action) {
		// Any other action, including null, uses the open map.
		if (TalsaRen.ActionNameAutoRegist.equals(action)) {
			return TalsaRen.AdHashMapAutoRegist;
		} else if (TalsaRen.ActionNameRegist.equals(action)) {
			return TalsaRen.AdHashMapRegist;
		}
		return TalsaRen.AdHashMapOpen;
	}

	private static void setStatic(String name, String value) {
		try {
			// getField finds only public fields, so "down_url" sets down_url, while the private
			// TAG lands in NoSuchFieldException and is logged.
			Field field = TalsaRenAdstrack.class.getField(name);
			// Setting with a null target needs a static field, so an instance field is skipped.
			if (!Modifier.isStatic(field.getModifiers())) {
				return;
			}
			// Fields of other types keep their values. A non-integer value for an int field throws
			// NumberFormatException out of apply.
			if (field.getType() == String.class) {
				field.set(null, value);
			} else if (field.getType() == int.class) {
				field.setInt(null, Integer.parseInt(value));
			}
		} catch (NoSuchFieldException e) {
			TalsaRenLogUtil.i(TAG, "unknown configuration key: " + name);
		} catch (IllegalAccessException e) {
			TalsaRenLogUtil.i(TAG, "configuration key not settable: " + name);
		}
	}
}
