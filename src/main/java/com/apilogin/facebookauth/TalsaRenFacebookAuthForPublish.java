/*
 * Asks Facebook for the public_profile and publish_actions scopes on a single sign-in page.
 * openSession only shows the inherited dialog, so the outcome and the saved session follow the
 * base sign-in flow.
 */
package com.apilogin.facebookauth;

import android.app.Activity;

import com.apilogin.facebookhttp.TalsaRenFaceBookHttpAuthorizationObject;
import com.talsaren.android.TalsaRen;

/**
 * The SDK-mode Facebook login: a session opened with publish permission, so later shares need no
 * second sign-in. With no Facebook app on the device, the session opens through the sign-in page.
 */
public class TalsaRenFacebookAuthForPublish extends TalsaRenFaceBookHttpAuthorizationObject {

	public TalsaRenFacebookAuthForPublish(Activity activity, TalsaRen.IFaceBookLoginListener listener) {
		super(activity, "public_profile,publish_actions", listener);
	}

	public void openSession() {
		show();
	}
}
