package com.quavoto.authorization.twitter;

import android.app.Activity;
import android.os.Bundle;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.twitterhttp.TalsaRenTwitterHttpRequest;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnLogin;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;

/**
 * The login center's Twitter sign-in: the request token's sign-in page, then the platform login
 * of the Twitter user as a "twitter" account, reported to the login center's listener.
 */
public class TalsaRenLemonTwitterHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.ILemonLoginCenterListener listener;

	public TalsaRenLemonTwitterHttpAuthorizationObject(Activity activity, String url,
			TalsaRen.ILemonLoginCenterListener listener) {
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
		TalsaRenLemonBtnLogin.platformLogin(activity, "twitter", 0, "success", userId, token, listener);
	}

	@Override
	protected void onFailed(int code, String message) {
		TalsaRenLemonBtnLogin.platformLogin(activity, "twitter", code, message, "", "", listener);
	}
}
