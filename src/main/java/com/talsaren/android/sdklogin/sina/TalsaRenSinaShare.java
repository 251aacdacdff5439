/*
 * Starts a Sina status share of the given text through the HTTP-mode share class.
 */
package com.talsaren.android.sdklogin.sina;

import android.content.Context;

import com.apilogin.sinahttp.TalsaRenSinaHttpShare;
import com.talsaren.android.TalsaRen;

/** Sina Weibo status share in SDK mode: with the Sina token at once, else after the sign-in page. */
public class TalsaRenSinaShare {

	public static void sina_share(Context context, String text, TalsaRen.ISinaShareListener listener) {
		// Both calls get the same text and listener, with the same two nulls, in this order.
		TalsaRenSinaHttpShare.manageSinaHandler(context, text, null, null, listener);
		TalsaRenSinaHttpShare.sinaShareAction(context, text, null, null, listener);
	}
}
