/*
 * Looks up the app's resource ids by name and type at run time.
 */
package com.talsaren.android.utils;

import android.content.Context;

/**
 * Finds the app's resource ids by name, so that the SDK's code needs no R class of its own.
 * A name the app does not hold gives 0.
 */
public class TalsaRenRhelperUtil {

	public static int getLayoutResIDByName(Context context, String name) {
		return getResIDByName(context, name, "layout");
	}

	public static int getIdResIDByName(Context context, String name) {
		return getResIDByName(context, name, "id");
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return getResIDByName(context, name, "drawable");
	}

	public static int getColorResIDByName(Context context, String name) {
		return getResIDByName(context, name, "color");
	}

	/**
	 * Example: getLayoutResIDByName(ctx, "com_talsaren_video_view") returns the id of that layout
	 * in the app's own package, or 0 when the app has no such resource, and callers receive that 0
	 * as is.
	 */
	private static int getResIDByName(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
