/*
 * Keeps one toast at a time, so rapid messages do not queue up.
 */
package com.talsaren.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast; a later message replaces the one still on screen.
 */
public class TalsaRenMyToast {

	/**
	 * One toast shared by all callers; it is replaced on every call.
	 */
	private static Toast toast;

	public static void showMessage(Context context, String msg) {
		if (toast != null) {
			toast.cancel();
		}
		// Uses the application context, so the toast holds no reference to the calling activity.
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
