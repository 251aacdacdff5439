package com.quavoto;

import android.content.Context;

import com.talsaren.android.TalsaRen;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * The reply to the re-login of a saved Facebook account; FacebookLoginListener does the work.
 */
class TalsaRenLemonLoginCenterTwice$12$5 implements TalsaRen.IRequestListener {
	final TalsaRenLemonLoginCenterTwice$12 this$1;
	private final FacebookLoginListener facebookLoginListener;

	TalsaRenLemonLoginCenterTwice$12$5(TalsaRenLemonLoginCenterTwice$12 outer, Context paramContext,
			TalsaRen.ILemonLoginCenterListener paramLemonLoginCenterListener) {
		this.this$1 = outer;
		this.facebookLoginListener = new FacebookLoginListener(paramLemonLoginCenterListener, paramContext);
	}

	@Override
	public void onComplete(int coder, String message, String paramJSON) {
		facebookLoginListener.onComplete(coder, message, paramJSON);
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
