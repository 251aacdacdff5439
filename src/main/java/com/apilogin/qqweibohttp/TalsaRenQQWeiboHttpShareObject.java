package com.apilogin.qqweibohttp;

import android.app.Activity;
import android.graphics.Bitmap;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;

/**
 * QQ Weibo share behind its sign-in page: once the user signs in, the text goes out with the
 * picture or the picture link when one is given. The listener hears 0 on a post, else the failure.
 */
public class TalsaRenQQWeiboHttpShareObject extends TalsaRenAuthDialog {

	private final String text;
	private final Bitmap bitmap;
	private final String bitmapName;
	private final String pictureUrl;
	private final TalsaRen.IQQWeiboShareListener listener;

	public TalsaRenQQWeiboHttpShareObject(Activity activity, String text, TalsaRen.IQQWeiboShareListener listener) {
		this(activity, text, null, null, null, listener);
	}

	TalsaRenQQWeiboHttpShareObject(Activity activity, String text, Bitmap bitmap, String bitmapName,
			String pictureUrl, TalsaRen.IQQWeiboShareListener listener) {
		super(activity, "qqweibo", TalsaRenAdstrack.qqweibo_key, TalsaRenAdstrack.qqweibo_secret,
				TalsaRenAdstrack.qqweibo_callbackurl, TalsaRenSocialProvider.authorizeUrl(activity, "qqweibo",
						TalsaRenAdstrack.qqweibo_key, TalsaRenAdstrack.qqweibo_callbackurl, "all"));
		this.text = text;
		this.bitmap = bitmap;
		this.bitmapName = bitmapName;
		this.pictureUrl = pictureUrl;
		this.listener = listener;
	}

	@Override
	protected void onAuthorized(String userId, String token, String name) {
		TalsaRenQQWeiboHttpShare.post(activity, token, text, bitmap, bitmapName, pictureUrl, listener);
	}

	@Override
	protected void onFailed(int code, String message) {
		listener.onComplete(code, message);
	}
}
