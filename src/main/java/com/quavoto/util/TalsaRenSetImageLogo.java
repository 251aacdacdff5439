/*
 * Each region method passes a fixed dp size to setSize, which converts it to pixels for the
 * screen's density and applies it to the logo.
 */
package com.quavoto.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes the logo of the login screens for the region's logo art, in dp.
 */
public class TalsaRenSetImageLogo {

	public static void setCNViewHeightAndWidth(Context context, ImageView logo) {
		setSize(context, logo, 200, 60);
	}

	public static void setTWViewHeightAndWidth(Context context, ImageView logo) {
		setSize(context, logo, 180, 60);
	}

	public static void setKRViewHeightAndWidth(Context context, ImageView logo) {
		setSize(context, logo, 160, 60);
	}

	public static void setSEViewHeightAndWidth(Context context, ImageView logo) {
		setSize(context, logo, 180, 50);
	}

	private static void setSize(Context context, ImageView logo, int widthDp, int heightDp) {
		float density = context.getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams params = logo.getLayoutParams();
		// A logo with no layout params yet gets new ones, which the sizes below then fill in.
		if (params == null) {
			params = new ViewGroup.LayoutParams(0, 0);
		}
		// Adding 0.5 before the cast rounds to the nearest pixel: 60 dp at density 2.625 is 157.5,
		// plus 0.5 gives 158.
		params.width = (int) (widthDp * density + 0.5f);
		params.height = (int) (heightDp * density + 0.5f);
		logo.setLayoutParams(params);
	}
}
