package com.apilogin.qqweibohttp;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;

/** QQ Weibo sign-in through its web page, with the union-config key, secret and callback URL. */
public class TalsaRenQQWeiboHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.IQQLoginListener listener;

	public TalsaRenQQWeiboHttpAuthorizationObject(Activity activity, TalsaRen.IQQLoginListener listener) {
		super(activity, "qqweibo", TalsaRenAdstrack.qqweibo_key, TalsaRenAdstrack.qqweibo_secret,
				TalsaRenAdstrack.qqweibo_callbackurl, TalsaRenSocialProvider.authorizeUrl(activity, "qqweibo",
						TalsaRenAdstrack.qqweibo_key, TalsaRenAdstrack.qqweibo_callbackurl, "all"));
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
