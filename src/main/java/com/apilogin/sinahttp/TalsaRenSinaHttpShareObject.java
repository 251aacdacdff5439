package com.apilogin.sinahttp;

import android.app.Activity;
import android.graphics.Bitmap;

import com.apilogin.TalsaRenAuthDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;

/**
 * Sina Weibo share behind its sign-in page: once the user signs in, the status goes out (with the
 * picture, when one is given). The listener hears 0 on a post, else the failure.
 */
public class TalsaRenSinaHttpShareObject extends TalsaRenAuthDialog {

	private final String text;
	private final Bitmap bitmap;
	private final String bitmapName;
	private final TalsaRen.ISinaShareListener listener;

	public TalsaRenSinaHttpShareObject(Activity activity, String text, TalsaRen.ISinaShareListener listener) {
		this(activity, text, null, null, listener);
	}

	public TalsaRenSinaHttpShareObject(Activity activity, String text, Bitmap bitmap, String bitmapName,
			TalsaRen.ISinaShareListener listener) {
		super(activity, "sina", TalsaRenAdstrack.sina_key, TalsaRenAdstrack.sina_secret,
				TalsaRenAdstrack.sina_callbackurl, TalsaRenSocialProvider.authorizeUrl(activity, "sina",
						TalsaRenAdstrack.sina_key, TalsaRenAdstrack.sina_callbackurl, "all"));
		this.text = text;
		this.bitmap = bitmap;
		this.bitmapName = bitmapName;
		this.listener = listener;
	}

	@Override
	protected void onAuthorized(String userId, String token, String name) {
		TalsaRenSinaHttpShare.post(activity, token, text, bitmap, bitmapName, listener);
	}

	@Override
	protected void onFailed(int code, String message) {
		listener.onComplete(code, message);
	}
}
