package com.apilogin.facebookauth;

import android.app.Activity;

import com.apilogin.TalsaRenSocialProvider;
import com.apilogin.facebookhttp.TalsaRenFaceBookHttpShareObject;
import com.talsaren.android.TalsaRen;

/**
 * Share of a text (with an uploaded picture's link, when one is given) with the permission already
 * given: the post goes out at once with the session's token. Only without a session does the
 * sign-in dialog open first.
 */
public class TalsaRenFacebookShareForPublish {

	private final Activity activity;
	private final String text;
	private final String imageLink;
	private final TalsaRen.IFacebookShareListener listener;

	public TalsaRenFacebookShareForPublish(Activity activity, String text, String imageLink,
			TalsaRen.IFacebookShareListener listener) {
		this.activity = activity;
		this.text = text;
		this.imageLink = imageLink;
		this.listener = listener;
	}

	public void openSession() {
		final String[] session = TalsaRenSocialProvider.session("facebook");
		if (session == null) {
			new TalsaRenFaceBookHttpShareObject(activity, text, imageLink, listener).show();
			return;
		}
		new Thread() {
			@Override
			public void run() {
				TalsaRenFaceBookHttpShareObject.post(activity, session[1], text, imageLink, listener);
			}
		}.start();
	}
}
