package com.apilogin.qqweibohttp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.apilogin.TalsaRenSocialProvider;
import com.talsaren.android.TalsaRen;

/**
 * QQ Weibo picture shares. With the saved QQ Weibo token the post goes out at once; without one
 * the handler made by manageTecentHandler opens the sign-in page on the main thread, and the post
 * follows the sign-in.
 */
public class TalsaRenQQWeiboHttpShare {

	private static Handler tecentHandler;

	/** Makes the handler for this share, holding its text, picture (or picture link) and listener. */
	public static void manageTecentHandler(final Context context, final String text, final Bitmap bitmap,
			final String bitmapName, final String bitmapUrl, final TalsaRen.IQQWeiboShareListener listener) {
		tecentHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				new TalsaRenQQWeiboHttpShareObject((Activity) context, text, bitmap, bitmapName,
						bitmapUrl, listener).show();
			}
		};
	}

	public static void qqWeiboSharePicAction(Context context, String text, Bitmap bitmap, String bitmapName,
			TalsaRen.IQQWeiboShareListener listener) {
		shareAction(context, text, bitmap, bitmapName, null, listener);
	}

	public static void qqWeiboSharePicLinkAction(Context context, String text, String bitmapUrl,
			TalsaRen.IQQWeiboShareListener listener) {
		shareAction(context, text, null, null, bitmapUrl, listener);
	}

	private static void shareAction(final Context context, final String text, final Bitmap bitmap,
			final String bitmapName, final String bitmapUrl, final TalsaRen.IQQWeiboShareListener listener) {
		final String[] session = TalsaRenSocialProvider.session("qqweibo");
		if (session == null) {
			tecentHandler.sendEmptyMessage(1);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				post(context, session[1], text, bitmap, bitmapName, bitmapUrl, listener);
			}
		}.start();
	}

	static void post(Context context, String token, String text, Bitmap bitmap, String bitmapName,
			String bitmapUrl, TalsaRen.IQQWeiboShareListener listener) {
		try {
			TalsaRenSocialProvider.publish(context, "qqweibo", token, text, bitmap, bitmapName, bitmapUrl);
		} catch (Exception e) {
			listener.onComplete(-2, e.getMessage());
			return;
		}
		listener.onComplete(0, "success");
	}
}
