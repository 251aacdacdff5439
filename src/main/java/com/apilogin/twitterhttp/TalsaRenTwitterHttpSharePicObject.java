/*
 * Shares a picture with text on Twitter by passing the bitmap into the status share's
 * package-private constructor; sign-in, posting and the result callback all come from that parent.
 */
package com.apilogin.twitterhttp;

import android.app.Activity;
import android.graphics.Bitmap;

import com.talsaren.android.TalsaRen;

/** Twitter picture share: as the status share, with the picture posted beside the text. */
public class TalsaRenTwitterHttpSharePicObject extends TalsaRenTwitterHttpShareStatusObject {

	public TalsaRenTwitterHttpSharePicObject(Activity activity, String url, String text, Bitmap bitmap,
			TalsaRen.ITwitterShareListener listener) {
		super(activity, url, text, bitmap, listener);
	}
}
