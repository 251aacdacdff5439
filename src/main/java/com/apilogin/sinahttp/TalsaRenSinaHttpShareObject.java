/*
 * Ties the share dialog to provider "sina" and a Sina share listener. A picture link is never
 * passed, so the post is either a multipart upload with the bitmap or a bare status, and shared
 * reports the outcome.
 */
package com.apilogin.sinahttp;

import android.app.Activity;
import android.graphics.Bitmap;

import com.apilogin.TalsaRenShareDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;

/** Sina Weibo share behind its sign-in page: once the user signs in, the status goes out (with the picture, when one is given). */
public class TalsaRenSinaHttpShareObject extends TalsaRenShareDialog {

	private final TalsaRen.ISinaShareListener listener;

	public TalsaRenSinaHttpShareObject(Activity activity, String text, TalsaRen.ISinaShareListener listener) {
		// Text-only form: with no bitmap, publish sends the plain status.
		this(activity, text, null, null, listener);
	}

	public TalsaRenSinaHttpShareObject(Activity activity, String text, Bitmap bitmap, String bitmapName,
			TalsaRen.ISinaShareListener listener) {
		super(activity, "sina", TalsaRenSocialProvider.authorizeUrl(activity, "sina", "all"), text, bitmap,
				bitmapName, null);
		this.listener = listener;
	}

	@Override
	protected void shared(int code, String message) {
		listener.onComplete(code, message);
	}
}
