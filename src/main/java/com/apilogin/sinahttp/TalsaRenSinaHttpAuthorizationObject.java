package com.apilogin.sinahttp;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;

/**
 * Sina Weibo sign-in through its web page, with the union-config key, secret and callback URL. The
 * user's id and token are saved as the "sina" account, which later logins reuse.
 */
public class TalsaRenSinaHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.ISinaLoginListener listener;

	public TalsaRenSinaHttpAuthorizationObject(Activity activity, TalsaRen.ISinaLoginListener listener) {
		super(activity, "sina", TalsaRenAdstrack.sina_key, TalsaRenAdstrack.sina_secret,
				TalsaRenAdstrack.sina_callbackurl, TalsaRenSocialProvider.authorizeUrl(activity, "sina",
						TalsaRenAdstrack.sina_key, TalsaRenAdstrack.sina_callbackurl, "all"));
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
