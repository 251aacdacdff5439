package com.apilogin.twitterhttp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;

/**
 * Twitter status share: the user signs in on the request token's page, then the text goes out
 * with that token. The listener hears 0 on a post, else the failure.
 */
public class TalsaRenTwitterHttpShareStatusObject extends TalsaRenAuthDialog {

	private final String text;
	private final Bitmap bitmap;
	private final TalsaRen.ITwitterShareListener listener;

	public TalsaRenTwitterHttpShareStatusObject(Activity activity, String url, String text,
			TalsaRen.ITwitterShareListener listener) {
		this(activity, url, text, null, listener);
	}

	TalsaRenTwitterHttpShareStatusObject(Activity activity, String url, String text, Bitmap bitmap,
			TalsaRen.ITwitterShareListener listener) {
		super(activity, "twitter", TalsaRenAdstrack.oauthConsumerKey_twitter,
				TalsaRenAdstrack.oauthConsumerSecret_twitter, TalsaRenAdstrack.oauthCallback_twitter, url);
		this.text = text;
		this.bitmap = bitmap;
		this.listener = listener;
	}

	@Override
	protected String[] exchange(Bundle query) throws Exception {
		return TalsaRenTwitterHttpRequest.accessToken(activity, query);
	}

	@Override
	protected void onAuthorized(String userId, String token, String name) {
		try {
			TalsaRenSocialProvider.publish(activity, "twitter", token, text, bitmap, "picture.png", null);
		} catch (Exception e) {
			listener.onComplete(-2, e.getMessage());
			return;
		}
		listener.onComplete(0, "success");
	}

	@Override
	protected void onFailed(int code, String message) {
		listener.onComplete(code, message);
	}
}
