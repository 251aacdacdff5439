package com.apilogin.facebookhttp;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;

/**
 * Facebook sign-in through its web page, with the app's union-config id, secret and callback URL.
 * The listener hears (0, "success", user id, token), or a failure code with empty id and token.
 */
public class TalsaRenFaceBookHttpAuthorizationObject extends TalsaRenAuthDialog {

	private final TalsaRen.IFaceBookLoginListener listener;

	public TalsaRenFaceBookHttpAuthorizationObject(Activity activity, TalsaRen.IFaceBookLoginListener listener) {
		this(activity, "public_profile", listener);
	}

	protected TalsaRenFaceBookHttpAuthorizationObject(Activity activity, String scope,
			TalsaRen.IFaceBookLoginListener listener) {
		super(activity, "facebook", TalsaRenAdstrack.AppId_fb, TalsaRenAdstrack.APPSecret_fb,
				TalsaRenAdstrack.callbackurl_fb, TalsaRenSocialProvider.authorizeUrl(activity, "facebook",
						TalsaRenAdstrack.AppId_fb, TalsaRenAdstrack.callbackurl_fb, scope));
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
