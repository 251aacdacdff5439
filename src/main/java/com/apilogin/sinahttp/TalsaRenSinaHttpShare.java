/*
 * Stores one pending Sina share in a static main-thread handler through manageSinaHandler.
 * sinaShareAction then posts a message, so the share object is built and started on the main
 * thread, either reusing a saved "sina" session or showing the sign-in page. A later
 * manageSinaHandler call replaces the stored share.
 */
package com.apilogin.sinahttp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talsaren.android.TalsaRen;

/**
 * Sina Weibo status and picture shares. The handler made by manageSinaHandler holds the share and
 * starts it on the main thread: at once with the saved "sina" account's token, else after the
 * sign-in page.
 */
public class TalsaRenSinaHttpShare {

	private static Handler sinaHandler;

	/** Makes the handler for this share, holding its status, picture and listener. */
	public static void manageSinaHandler(final Context context, final String status, final Bitmap bitmap,
			final String bitmapName, final TalsaRen.ISinaShareListener listener) {
		sinaHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				new TalsaRenSinaHttpShareObject((Activity) context, status, bitmap, bitmapName, listener).share();
			}
		};
	}

	public static void sinaShareAction(Context context, String status, Bitmap bitmap, String bitmapName,
			TalsaRen.ISinaShareListener listener) {
		// manageSinaHandler must run first, since sinaHandler is null before it.
		sinaHandler.sendEmptyMessage(1);
	}
}
