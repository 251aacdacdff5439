package com.apilogin.Instagram;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;

/**
 * Instagram sign-in through its web page. Instagram has no union-config row, so its client id,
 * secret and callback URL are the provider settings ".key", ".secret" and ".callback".
 */
public class TalsaRenInstagramHttpAuthorinObject extends TalsaRenAuthDialog {

	private final TalsaRen.IInstagramLoginListener listener;

	public TalsaRenInstagramHttpAuthorinObject(Activity activity, TalsaRen.IInstagramLoginListener listener) {
		super(activity, "instagram", TalsaRenSocialProvider.setting(activity, "instagram", "key"),
				TalsaRenSocialProvider.setting(activity, "instagram", "secret"),
				TalsaRenSocialProvider.setting(activity, "instagram", "callback"),
				TalsaRenSocialProvider.authorizeUrl(activity, "instagram",
						TalsaRenSocialProvider.setting(activity, "instagram", "key"),
						TalsaRenSocialProvider.setting(activity, "instagram", "callback"), "basic"));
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
