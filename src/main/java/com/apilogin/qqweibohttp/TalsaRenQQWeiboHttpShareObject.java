/*
 * Ties the share dialog to provider "qqweibo" and a QQ Weibo share listener. A given bitmap is
 * uploaded with the post; otherwise the picture link, if any, is sent. shared forwards the final
 * code and message.
 */
package com.apilogin.qqweibohttp;

import android.app.Activity;
import android.graphics.Bitmap;

import com.apilogin.TalsaRenShareDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;

/** QQ Weibo share behind its sign-in page: once the user signs in, the text goes out with the picture or its link. */
public class TalsaRenQQWeiboHttpShareObject extends TalsaRenShareDialog {

	private final TalsaRen.IQQWeiboShareListener listener;

	public TalsaRenQQWeiboHttpShareObject(Activity activity, String text, TalsaRen.IQQWeiboShareListener listener) {
		// Text only: with no bitmap and no link, publish posts the bare status.
		this(activity, text, null, null, null, listener);
	}

	TalsaRenQQWeiboHttpShareObject(Activity activity, String text, Bitmap bitmap, String bitmapName,
			String pictureUrl, TalsaRen.IQQWeiboShareListener listener) {
		super(activity, "qqweibo", TalsaRenSocialProvider.authorizeUrl(activity, "qqweibo", "all"), text, bitmap,
				bitmapName, pictureUrl);
		this.listener = listener;
	}

	@Override
	protected void shared(int code, String message) {
		listener.onComplete(code, message);
	}
}
