/*
 * Static helpers that every login and share class calls. The settings and app credentials feed
 * authorizeUrl, the sign-in dialog passes its callback through query and exchangeCode, and call
 * and reply turn every provider POST into JSON or an IOException. saveSession and session keep one
 * account row per provider. Both are synchronized on the class, so a save from a sign-in worker
 * thread and a lookup never interleave.
 */
package com.apilogin;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sqlite.TalsaRenDBHelper;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.webview.webpersoncenter.TalsaRenUploadBitmapFile;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the social logins and shares share: the address of each sign-in provider (the manifest
 * meta-data "talsaren.provider.&lt;name&gt;.url"), the game's app there, the provider's JSON replies,
 * and each provider's signed-in user, kept as a third-party account (type = provider, number1..3 =
 * user id, token, name) for the shares that follow.
 */
public final class TalsaRenSocialProvider {

	private TalsaRenSocialProvider() {
	}

	/** The provider setting "talsaren.provider.&lt;provider&gt;.&lt;key&gt;", or null. */
	public static String setting(Context context, String provider, String key) {
		// A failed package lookup or a missing meta-data key gives null rather than an exception;
		// callers treat null as not configured.
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return meta == null ? null : meta.getString("talsaren.provider." + provider + "." + key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The game's app at the provider, {key, secret, callback URL}: the union-config values that
	 * TalsaRen loads into TalsaRenAdstrack, or the provider settings ".key", ".secret" and ".callback"
	 * for Google+ and Instagram, which have no union-config row.
	 */
	static String[] app(Context context, String provider) {
		// Names are matched exactly and case-sensitively. Any other name, including "googleplus"
		// and "instagram", falls through to the manifest settings.
		if (provider.equals("facebook")) {
			return new String[] { TalsaRenAdstrack.AppId_fb, TalsaRenAdstrack.APPSecret_fb, TalsaRenAdstrack.callbackurl_fb };
		} else if (provider.equals("qq")) {
			return new String[] { TalsaRenAdstrack.qq_key, TalsaRenAdstrack.qq_secret, TalsaRenAdstrack.qq_callbackurl };
		} else if (provider.equals("sina")) {
			return new String[] { TalsaRenAdstrack.sina_key, TalsaRenAdstrack.sina_secret, TalsaRenAdstrack.sina_callbackurl };
		} else if (provider.equals("qqweibo")) {
			return new String[] { TalsaRenAdstrack.qqweibo_key, TalsaRenAdstrack.qqweibo_secret,
					TalsaRenAdstrack.qqweibo_callbackurl };
		} else if (provider.equals("twitter")) {
			return new String[] { TalsaRenAdstrack.oauthConsumerKey_twitter, TalsaRenAdstrack.oauthConsumerSecret_twitter,
					TalsaRenAdstrack.oauthCallback_twitter };
		}
		return new String[] { setting(context, provider, "key"), setting(context, provider, "secret"),
				setting(context, provider, "callback") };
	}

	/** The provider's sign-in page for the game's app and the scope, or null when the app or address is missing. */
	public static String authorizeUrl(Context context, String provider, String scope) {
		String base = setting(context, provider, "url");
		String[] app = app(context, provider);
		// The secret is not checked here; only the id and the callback go into the page address.
		if (base == null || app[0] == null || app[2] == null) {
			return null;
		}
		// Builds base/authorize?response_type=code&client_id=K&redirect_uri=C&scope=S with each
		// value passed through Uri.encode. For the scope "public_profile,publish_actions", for
		// example, the comma becomes %2C.
		return base + "/authorize?response_type=code&client_id=" + Uri.encode(app[0]) + "&redirect_uri="
				+ Uri.encode(app[2]) + "&scope=" + Uri.encode(scope);
	}

	/**
	 * Posts the form to the provider's endpoint and returns its JSON reply. A reply holding "error"
	 * becomes an IOException with the provider's description.
	 */
	public static JSONObject call(Context context, String provider, String endpoint, Bundle params)
			throws IOException, JSONException {
		String base = setting(context, provider, "url");
		if (base == null) {
			throw new IOException("no address for " + provider);
		}
		return reply(TalsaRenUtil.openUrl(base + "/" + endpoint, "POST", params, ""));
	}

	private static JSONObject reply(String response) throws IOException, JSONException {
		// A body that is not JSON throws JSONException here, before the error check.
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			// The message is error_description when present, else the error value. For example,
			// {"error":"invalid_grant"} becomes an IOException with the message invalid_grant.
			throw new IOException(json.optString("error_description", json.getString("error")));
		}
		return json;
	}

	/** The query parameters of a URL. */
	public static Bundle query(String url) {
		Bundle bundle = new Bundle();
		Uri uri = Uri.parse(url);
		// For a name that repeats in the query, getQueryParameter keeps only its first value.
		for (String name : uri.getQueryParameterNames()) {
			bundle.putString(name, uri.getQueryParameter(name));
		}
		return bundle;
	}

	/**
	 * The standard code exchange: the code for a token, then the token for the user's id and name.
	 * Returns {user id, token, name}.
	 */
	public static String[] exchangeCode(Context context, String provider, String key, String secret,
			String callback, String code) throws IOException, JSONException {
		Bundle params = new Bundle();
		params.putString("grant_type", "authorization_code");
		params.putString("client_id", key);
		params.putString("client_secret", secret);
		params.putString("redirect_uri", callback);
		params.putString("code", code);
		// Step one posts to base/token. getString throws JSONException when the reply has no
		// access_token.
		String token = call(context, provider, "token", params).getString("access_token");
		Bundle me = new Bundle();
		me.putString("access_token", token);
		// Step two posts to base/me with that token. id is required, while a missing name becomes
		// the empty string through optString.
		JSONObject user = call(context, provider, "me", me);
		return new String[] { user.getString("id"), token, user.optString("name") };
	}

	/** Posts a status, with a picture link when one is given, with the signed-in user's token. */
	private static JSONObject share(Context context, String provider, String token, String text, String pictureUrl)
			throws IOException, JSONException {
		Bundle params = new Bundle();
		params.putString("access_token", token);
		params.putString("status", text);
		// A null link leaves the picture field out entirely.
		if (pictureUrl != null) {
			params.putString("picture", pictureUrl);
		}
		return call(context, provider, "share", params);
	}

	/** Posts a status with the picture itself, as a multipart form. */
	private static JSONObject sharePic(Context context, String provider, String token, String text, Bitmap bitmap,
			String name) throws IOException, JSONException {
		String base = setting(context, provider, "url");
		if (base == null) {
			throw new IOException("no address for " + provider);
		}
		Bundle fields = new Bundle();
		fields.putString("access_token", token);
		fields.putString("status", text);
		// Uploads a multipart form to base/share_pic with the bitmap in field "pic"; an empty or
		// null name becomes picture.png. The reply goes through the same error check as call.
		return reply(TalsaRenUploadBitmapFile.upload(base + "/share_pic", fields, "pic", bitmap,
				TextUtils.isEmpty(name) ? "picture.png" : name));
	}

	/** Posts the text with the picture when there is one, else with the picture link (may be null). */
	public static JSONObject publish(Context context, String provider, String token, String text, Bitmap bitmap,
			String name, String pictureUrl) throws IOException, JSONException {
		return bitmap != null ? sharePic(context, provider, token, text, bitmap, name)
				: share(context, provider, token, text, pictureUrl);
	}

	/** Keeps the signed-in user {id, token, name} as the provider's third-party account, replacing an earlier one. */
	public static synchronized void saveSession(String provider, String[] user) {
		// With no database instance yet, the session is not kept, and later shares fall back to
		// the sign-in page.
		TalsaRenDBHelper db = TalsaRenDBHelper.Insatance;
		if (db == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("type", provider);
		values.put("number1", user[0]);
		values.put("number2", user[1]);
		values.put("number3", user[2]);
		// Deleting by type before inserting keeps at most one row per provider.
		db.getWritableDatabase().delete(TalsaRenDBHelper.TABLE_NAME_ACCOUNT, "type=?", new String[] { provider });
		db.getWritableDatabase().insert(TalsaRenDBHelper.TABLE_NAME_ACCOUNT, null, values);
	}

	/** The provider's saved {user id, token, name}, or null before a sign-in. */
	public static synchronized String[] session(String provider) {
		TalsaRenDBHelper db = TalsaRenDBHelper.Insatance;
		if (db == null || db.isHaveColumnFromAccount(provider)) {
			return null;
		}
		// number1..3 come back as {user id, token, name}, the order in which saveSession wrote
		// them.
		HashMap<String, Object> account = TalsaRenDBHelper.select_account_valueBaseType(provider);
		return new String[] { account.get("number1").toString(), account.get("number2").toString(),
				account.get("number3").toString() };
	}
}
