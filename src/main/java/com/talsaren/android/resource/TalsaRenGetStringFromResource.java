/*
 * Picks the per-language item of the SDK's string arrays: getItemFromStringArray stores the
 * language's index in the shared global, and each text lookup reads that index.
 */
package com.talsaren.android.resource;

import android.content.Context;

import com.talsaren.android.TalsaRenGlobalVariable;

/**
 * The SDK's texts: each key is a string-array with one item per language, in TalsaRenCountryEnum
 * order. getItemFromStringArray picks the item for the language that TalsaRen.init was given
 * (the first item when init mapped none).
 */
public class TalsaRenGetStringFromResource {

	/**
	 * One eagerly created instance that holds no state of its own; the index it uses lives in
	 * TalsaRenGlobalVariable.
	 */
	private static final TalsaRenGetStringFromResource INSTANCE = new TalsaRenGetStringFromResource();

	private TalsaRenGetStringFromResource() {
	}

	public static TalsaRenGetStringFromResource getInstance() {
		return INSTANCE;
	}

	/** Sets the item index of every array from the language chosen at init. */
	public void getItemFromStringArray() {
		TalsaRenGlobalVariable global = TalsaRenGlobalVariable.getInstance();
		// The index is the enum ordinal, for example VI gives 2 and KO_KR gives 5, so it must be
		// called again after the language changes.
		global.StringArraySubscript = global.Country == null ? 0 : global.Country.ordinal();
	}

	/** The text of the key in the chosen language, or "" when the app has no such array. */
	public String TalsaRenGetStringFromArray(Context context, String key) {
		// getIdentifier returns 0 when the app has no array with this name.
		int id = context.getResources().getIdentifier(key, "array", context.getPackageName());
		if (id == 0) {
			return "";
		}
		String[] items = context.getResources().getStringArray(id);
		int index = TalsaRenGlobalVariable.getInstance().StringArraySubscript;
		// An index past the array's end falls back to the first item: with KO_KR (index 5) and a
		// three-item array, items[0] is returned.
		return index < items.length ? items[index] : items[0];
	}
}
