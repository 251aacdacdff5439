/*
 * Logs every caught exception at error level with its stack trace under one tag.
 */
package com.talsaren.android.utils;

import android.util.Log;

/**
 * Where the SDK hands the exceptions it catches: each one is logged with its stack trace.
 */
public class TalsaRenExceptionUtil {

	private static final String TAG = "TalsaRenException";

	public static void handle(Exception e) {
		// String.valueOf turns a null message into the text "null".
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
