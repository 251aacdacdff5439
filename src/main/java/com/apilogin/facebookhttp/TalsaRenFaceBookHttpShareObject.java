/*
 * Builds a Facebook share dialog that asks for publish_actions and never passes a bitmap, so every
 * post takes the status-and-link form of publish. shared hands the code and message to the
 * listener.
 */
package com.apilogin.facebookhttp;

import android.app.Activity;

import com.apilogin.TalsaRenShareDialog;
import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;

/**
 * Facebook share through the web: the user signs in with publish permission, then the text (and
 * the picture link, when one is given) is posted with that token.
 */
public class TalsaRenFaceBookHttpShareObject extends TalsaRenShareDialog {

	private final TalsaRen.IFacebookShareListener listener;

	public TalsaRenFaceBookHttpShareObject(Activity activity, String text, TalsaRen.IFacebookShareListener listener) {
		// Without a picture link, the post carries only the status text.
		this(activity, text, null, listener);
	}

	public TalsaRenFaceBookHttpShareObject(Activity activity, String text, String pictureUrl,
			TalsaRen.IFacebookShareListener listener) {
		super(activity, "facebook", TalsaRenSocialProvider.authorizeUrl(activity, "facebook", "publish_actions"),
				text, null, null, pictureUrl);
		this.listener = listener;
	}

	@Override
	protected void shared(int code, String message) {
		listener.onComplete(code, message);
	}
}
