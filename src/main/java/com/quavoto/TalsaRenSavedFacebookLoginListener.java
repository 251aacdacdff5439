/*
 * Adapts the saved-account screen's Facebook re-login to FacebookLoginListener. Every callback of
 * the request, success or transport failure, is forwarded unchanged to a single
 * FacebookLoginListener built from the caller's listener and context.
 */
package com.quavoto;

import android.content.Context;

import com.talsaren.android.TalsaRen;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * The reply to the re-login of a saved Facebook account; FacebookLoginListener does the work.
 */
class TalsaRenSavedFacebookLoginListener implements TalsaRen.IRequestListener {
	final TalsaRenSavedLoginReplies outer;
	private final FacebookLoginListener facebookLoginListener;

	TalsaRenSavedFacebookLoginListener(TalsaRenSavedLoginReplies outer, Context context,
			TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		this.outer = outer;
		// Built once per handler. TalsaRenSavedLoginReplies.replyListener makes a new handler, and
		// therefore a new delegate, on every call.
		this.facebookLoginListener = new FacebookLoginListener(lemonloginCenterListener, context);
	}

	@Override
	public void onComplete(int coder, String message, String data) {
		facebookLoginListener.onComplete(coder, message, data);
	}

	@Override
	public void onIOException(IOException ex) {
		facebookLoginListener.onIOException(ex);
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException ex) {
		facebookLoginListener.onFileNotFoundException(ex);
	}

	@Override
	public void onMalformedURLException(MalformedURLException ex) {
		facebookLoginListener.onMalformedURLException(ex);
	}
}
