/*
 * Writes the SDK's log lines to logcat at info level.
 */
package com.talsaren.android.utils;

import android.util.Log;

/**
 * The SDK's log: every message goes to logcat at info level under the caller's tag.
 */
public class TalsaRenLogUtil {

	public static void i(String tag, Object msg) {
		// String.valueOf logs null as "null" and any other object through its toString.
		Log.i(tag, String.valueOf(msg));
	}
}
