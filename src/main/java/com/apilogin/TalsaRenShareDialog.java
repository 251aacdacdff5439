/*
 * Turns a sign-in outcome into a post. share either reuses the provider's saved session or shows
 * the sign-in dialog. In both cases result receives the token, publishes with it and reports
 * through shared. publish only ever runs on a worker thread, while shared may run on the main
 * thread for cancels and page errors.
 */
package com.apilogin;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * A share behind the provider's sign-in page: once the user signs in, the text goes out with that
 * token, with the picture, or else the picture link, when one is given. The share's listener hears
 * (0, "success") on a post, else the failure code and message.
 */
public abstract class TalsaRenShareDialog extends TalsaRenAuthDialog {

	private final String text;
	private final Bitmap bitmap;
	private final String bitmapName;
	private final String pictureUrl;

	protected TalsaRenShareDialog(Activity activity, String provider, String authUrl, String text, Bitmap bitmap,
			String bitmapName, String pictureUrl) {
		super(activity, provider, authUrl);
		this.text = text;
		this.bitmap = bitmap;
		this.bitmapName = bitmapName;
		this.pictureUrl = pictureUrl;
	}

	/** Posts at once, on a worker thread, with the provider's saved token; without one, after the sign-in page. */
	public void share() {
		// session holds {user id, token, name}; only the first two are handed on.
		final String[] session = TalsaRenSocialProvider.session(provider);
		if (session == null) {
			show();
			return;
		}
		new Thread() {
			@Override
			public void run() {
				result(0, "success", session[0], session[1]);
			}
		}.start();
	}

	@Override
	protected void result(int code, String message, String userId, String token) {
		// Sign-in failures pass through unchanged. Only a success triggers the post, and a failed
		// post turns the success into -2 with the exception's message.
		if (code == 0) {
			try {
				TalsaRenSocialProvider.publish(activity, provider, token, text, bitmap, bitmapName, pictureUrl);
			} catch (Exception e) {
				code = -2;
				message = e.getMessage();
			}
		}
		shared(code, message);
	}

	/** Hands the share's outcome to its listener. */
	protected abstract void shared(int code, String message);
}
