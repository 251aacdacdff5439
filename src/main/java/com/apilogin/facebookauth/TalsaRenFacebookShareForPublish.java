/*
 * openSession goes through share, so a saved Facebook session posts straight from a worker thread
 * with no dialog. Only when there is no session does the publish_actions sign-in page appear
 * before the post.
 */
package com.apilogin.facebookauth;

import android.app.Activity;

import com.apilogin.facebookhttp.TalsaRenFaceBookHttpShareObject;
import com.talsaren.android.TalsaRen;

/**
 * Share of a text (with an uploaded picture's link, when one is given) with the permission already
 * given: the post goes out at once with the session's token. Only without a session does the
 * sign-in dialog open first.
 */
public class TalsaRenFacebookShareForPublish extends TalsaRenFaceBookHttpShareObject {

	public TalsaRenFacebookShareForPublish(Activity activity, String text, String imageLink,
			TalsaRen.IFacebookShareListener listener) {
		super(activity, text, imageLink, listener);
	}

	public void openSession() {
		share();
	}
}
