package com.apilogin.sinahttp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.sdklogin.sina.TalsaRenSinaAuthorization;

/**
 * Sina Weibo status and picture shares. With the saved "sina" account's token the post goes out at
 * once; without one the handler made by manageSinaHandler opens the sign-in page on the main
 * thread, and the post follows the sign-in.
 */
public class TalsaRenSinaHttpShare {

	private static Handler sinaHandler;

	/** Makes the handler for this share, holding its status, picture and listener. */
	public static void manageSinaHandler(final Context context, final String status, final Bitmap bitmap,
			final String bitmapName, final TalsaRen.ISinaShareListener listener) {
		sinaHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				new TalsaRenSinaHttpShareObject((Activity) context, status, bitmap, bitmapName, listener).show();
			}
		};
	}

	public static void sinaShareAction(final Context context, final String status, final Bitmap bitmap,
			final String bitmapName, final TalsaRen.ISinaShareListener listener) {
		final String token = TalsaRenSinaAuthorization.token();
		if (token == null) {
			sinaHandler.sendEmptyMessage(1);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				post(context, token, status, bitmap, bitmapName, listener);
			}
		}.start();
	}

	static void post(Context context, String token, String status, Bitmap bitmap, String bitmapName,
			TalsaRen.ISinaShareListener listener) {
		try {
			TalsaRenSocialProvider.publish(context, "sina", token, status, bitmap, bitmapName, null);
		} catch (Exception e) {
			listener.onComplete(-2, e.getMessage());
			return;
		}
		listener.onComplete(0, "success");
	}
}
