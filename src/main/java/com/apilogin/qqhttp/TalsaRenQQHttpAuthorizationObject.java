package com.apilogin.qqhttp;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;

/** QQ sign-in through its web page, with the union-config key, secret and callback URL. */
public class TalsaRenQQHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.IQQLoginListener listener;

	public TalsaRenQQHttpAuthorizationObject(Activity activity, TalsaRen.IQQLoginListener listener) {
		super(activity, "qq", TalsaRenAdstrack.qq_key, TalsaRenAdstrack.qq_secret, TalsaRenAdstrack.qq_callbackurl,
				TalsaRenSocialProvider.authorizeUrl(activity, "qq", TalsaRenAdstrack.qq_key,
						TalsaRenAdstrack.qq_callbackurl, "get_user_info"));
		this.listener = listener;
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
