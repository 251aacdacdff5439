/*
 * Runs Twitter's two token steps around the sign-in dialog. requestForToken fetches a request
 * token on a worker thread and hands the page address to a handler, which lets the dialog open
 * with it. The dialog's callback later calls accessToken with the page's parameters. Both steps
 * read the consumer key from TalsaRenAdstrack, which loadConfig fills from the union-config row
 * while it is still empty.
 */
package com.apilogin.twitterhttp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.apilogin.TalsaRenSocialProvider;
import com.sqlite.TalsaRenDBHelper;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.adstrack.TalsaRenUnionConfig;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Twitter's token steps: a request token for the app's consumer key and callback URL, whose
 * sign-in page address goes to the handler, and the access token that the page's verifier buys.
 */
public class TalsaRenTwitterHttpRequest {

	private static final String TAG = "TalsaRenTwitterHttpRequest";

	/**
	 * Sends message what (1 login, 2 picture share, 3 text share) with the sign-in page address to
	 * TalsaRen.twitterHandler; the address is null when no request token could be had, which the
	 * sign-in dialog reports to its listener.
	 */
	public static void twitterRequestForToken(Context context, int what) {
		requestForToken(context, what, TalsaRen.twitterHandler);
	}

	/**
	 * loadConfig runs on the caller's thread before the worker starts, so the worker reads keys
	 * that are already set.
	 */
	public static void requestForToken(final Context context, final int what, final Handler handler) {
		loadConfig();
		new Thread() {
			@Override
			public void run() {
				// Stays null on any failure, so the handler is always messaged, with a null
				// address when the request token could not be had.
				String url = null;
				try {
					Bundle params = new Bundle();
					params.putString("oauth_consumer_key", TalsaRenAdstrack.oauthConsumerKey_twitter);
					params.putString("oauth_callback", TalsaRenAdstrack.oauthCallback_twitter);
					JSONObject reply = TalsaRenSocialProvider.call(context, "twitter", "request_token", params);
					// The address is the twitter "url" setting plus /authorize?oauth_token=T, with
					// T encoded. call has already thrown if that setting were missing.
					url = TalsaRenSocialProvider.setting(context, "twitter", "url") + "/authorize?oauth_token="
							+ Uri.encode(reply.getString("oauth_token"));
				} catch (Exception e) {
					TalsaRenLogUtil.i(TAG, "request token failed: " + e.getMessage());
				}
				// obtainMessage puts the what value in msg.what and the address in msg.obj.
				handler.obtainMessage(what, url).sendToTarget();
			}
		}.start();
	}

	/** Trades the sign-in page's token and verifier for {user id, access token, screen name}. */
	public static String[] accessToken(Context context, Bundle query) throws Exception {
		// The secret travels as a form field together with the key, token and verifier. A reply
		// without user_id or oauth_token throws JSONException, which the dialog reports as -2.
		Bundle params = new Bundle();
		params.putString("oauth_consumer_key", TalsaRenAdstrack.oauthConsumerKey_twitter);
		params.putString("oauth_consumer_secret", TalsaRenAdstrack.oauthConsumerSecret_twitter);
		params.putString("oauth_token", query.getString("oauth_token"));
		params.putString("oauth_verifier", query.getString("oauth_verifier"));
		JSONObject reply = TalsaRenSocialProvider.call(context, "twitter", "access_token", params);
		return new String[] { reply.getString("user_id"), reply.getString("oauth_token"),
				reply.optString("screen_name") };
	}

	/** The twitter keys from the union-config row, when they are not loaded yet. */
	private static void loadConfig() {
		// The null-key check keeps keys that are already loaded from being read again.
		if (TalsaRenAdstrack.oauthConsumerKey_twitter == null && TalsaRen.db != null
				&& !TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.twitter_channel)) {
			HashMap<String, Object> camp = TalsaRenDBHelper.select_defaultunionConfig_allvalue(
					TalsaRenUnionConfig.segment, TalsaRenUnionConfig.twitter_channel);
			// number1..3 of the row become the consumer key, secret and callback URL, the order in
			// which app reads them for "twitter".
			TalsaRenAdstrack.oauthConsumerKey_twitter = camp.get("number1").toString();
			TalsaRenAdstrack.oauthConsumerSecret_twitter = camp.get("number2").toString();
			TalsaRenAdstrack.oauthCallback_twitter = camp.get("number3").toString();
		}
	}
}
