package com.apilogin.facebookhttp;

import android.app.Activity;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;

/**
 * Facebook share through the web: the user signs in with publish permission, then the text (and
 * the picture link, when one is given) is posted with that token. The listener hears 0 on a post,
 * else the failure code and message.
 */
public class TalsaRenFaceBookHttpShareObject extends TalsaRenAuthDialog {

	private final String text;
	private final String pictureUrl;
	private final TalsaRen.IFacebookShareListener listener;

	public TalsaRenFaceBookHttpShareObject(Activity activity, String text, TalsaRen.IFacebookShareListener listener) {
		this(activity, text, null, listener);
	}

	public TalsaRenFaceBookHttpShareObject(Activity activity, String text, String pictureUrl,
			TalsaRen.IFacebookShareListener listener) {
		super(activity, "facebook", TalsaRenAdstrack.AppId_fb, TalsaRenAdstrack.APPSecret_fb,
				TalsaRenAdstrack.callbackurl_fb, TalsaRenSocialProvider.authorizeUrl(activity, "facebook",
						TalsaRenAdstrack.AppId_fb, TalsaRenAdstrack.callbackurl_fb, "publish_actions"));
		this.text = text;
		this.pictureUrl = pictureUrl;
		this.listener = listener;
	}

	@Override
	protected void onAuthorized(String userId, String token, String name) {
		post(activity, token, text, pictureUrl, listener);
	}

	@Override
	protected void onFailed(int code, String message) {
		listener.onComplete(code, message);
	}

	/** Posts to the signed-in user's feed and reports to the listener. */
	public static void post(Activity activity, String token, String text, String pictureUrl,
			TalsaRen.IFacebookShareListener listener) {
		try {
			TalsaRenSocialProvider.share(activity, "facebook", token, text, pictureUrl);
		} catch (Exception e) {
			listener.onComplete(-2, e.getMessage());
			return;
		}
		listener.onComplete(0, "success");
	}
}
