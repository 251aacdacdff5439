package com.apilogin.twitterhttp;

import android.app.Activity;
import android.os.Bundle;

import com.apilogin.TalsaRenAuthDialog;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;

/** Twitter sign-in: opens the request token's sign-in page and trades its verifier for the user. */
public class TalsaRenTwitterHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.ITwitterLoginListener listener;

	public TalsaRenTwitterHttpAuthorizationObject(Activity activity, String url, TalsaRen.ITwitterLoginListener listener) {
		super(activity, "twitter", TalsaRenAdstrack.oauthConsumerKey_twitter,
				TalsaRenAdstrack.oauthConsumerSecret_twitter, TalsaRenAdstrack.oauthCallback_twitter, url);
		this.listener = listener;
	}

	@Override
	protected String[] exchange(Bundle query) throws Exception {
		return TalsaRenTwitterHttpRequest.accessToken(activity, query);
	}

	@Override
	protected void onAuthorized(String userId, String token, String name) {
		listener.onComplete(0, "success", userId, token);
	}

	@Override
	protected void onFailed(int code, String message) {
		listener.onComplete(code, message, "", "");
	}
}
