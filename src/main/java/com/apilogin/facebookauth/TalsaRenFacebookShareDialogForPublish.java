/*
 * openSession always shows the sign-in page, whereas share would reuse a saved Facebook token.
 * After the sign-in, the inherited result posts the text with the image link.
 */
package com.apilogin.facebookauth;

import android.app.Activity;

import com.apilogin.facebookhttp.TalsaRenFaceBookHttpShareObject;
import com.talsaren.android.TalsaRen;

/**
 * Share of a text with an uploaded picture's link, behind a sign-in dialog that asks for publish
 * permission each time.
 */
public class TalsaRenFacebookShareDialogForPublish extends TalsaRenFaceBookHttpShareObject {

	public TalsaRenFacebookShareDialogForPublish(Activity activity, String text, String imageLink,
			TalsaRen.IFacebookShareListener listener) {
		super(activity, text, imageLink, listener);
	}

	public void openSession() {
		show();
	}
}
