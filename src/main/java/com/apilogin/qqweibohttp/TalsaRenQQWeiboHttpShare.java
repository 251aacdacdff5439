/*
 * Splits a QQ Weibo share into two calls. manageTecentHandler stores the share's details in a
 * main-thread handler, and either action method then posts a message so that the share object is
 * created and started on the main thread. The handler is a single static field, so each
 * manageTecentHandler call replaces the share stored before it.
 */
package com.apilogin.qqweibohttp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talsaren.android.TalsaRen;

/**
 * QQ Weibo picture shares. The handler made by manageTecentHandler holds the share and starts it
 * on the main thread: at once with the saved QQ Weibo token, else after the sign-in page.
 */
public class TalsaRenQQWeiboHttpShare {

	private static Handler tecentHandler;

	/** Makes the handler for this share, holding its text, picture (or picture link) and listener. */
	public static void manageTecentHandler(final Context context, final String text, final Bitmap bitmap,
			final String bitmapName, final String bitmapUrl, final TalsaRen.IQQWeiboShareListener listener) {
		tecentHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The share runs with the values captured when the handler was made, and the
				// context must be an Activity for the cast.
				new TalsaRenQQWeiboHttpShareObject((Activity) context, text, bitmap, bitmapName,
						bitmapUrl, listener).share();
			}
		};
	}

	public static void qqWeiboSharePicAction(Context context, String text, Bitmap bitmap, String bitmapName,
			TalsaRen.IQQWeiboShareListener listener) {
		// tecentHandler is null until manageTecentHandler has run, so that call must come first.
		tecentHandler.sendEmptyMessage(1);
	}

	public static void qqWeiboSharePicLinkAction(Context context, String text, String bitmapUrl,
			TalsaRen.IQQWeiboShareListener listener) {
		tecentHandler.sendEmptyMessage(1);
	}
}
