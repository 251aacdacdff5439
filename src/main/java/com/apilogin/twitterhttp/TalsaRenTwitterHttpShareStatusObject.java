/*
 * Runs a Twitter share through TalsaRenShareDialog under the name "twitter" and hands the dialog's
 * result code and message to the caller's listener.
 */
package com.apilogin.twitterhttp;

import android.app.Activity;
import android.graphics.Bitmap;

import com.apilogin.TalsaRenShareDialog;
import com.talsaren.android.TalsaRen;

/** Twitter status share: the user signs in on the request token's page, then the text goes out with that token. */
public class TalsaRenTwitterHttpShareStatusObject extends TalsaRenShareDialog {

	private final TalsaRen.ITwitterShareListener listener;

	public TalsaRenTwitterHttpShareStatusObject(Activity activity, String url, String text,
			TalsaRen.ITwitterShareListener listener) {
		this(activity, url, text, null, listener);
	}

	/**
	 * Package-private, so only classes in this package can pass a bitmap; the public constructor
	 * passes null for a text-only share. The last two parent arguments are always null here.
	 */
	TalsaRenTwitterHttpShareStatusObject(Activity activity, String url, String text, Bitmap bitmap,
			TalsaRen.ITwitterShareListener listener) {
		super(activity, "twitter", url, text, bitmap, null, null);
		this.listener = listener;
	}

	@Override
	protected void shared(int code, String message) {
		// listener is called with no check, so it must be non-null by the time the dialog reports
		// a result.
		listener.onComplete(code, message);
	}
}
