package com.talsaren.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalsaRenRhelperUtilTest {

	@Test
	public void findsTheAppsResourcesByNameAndGivesZeroForAnUnknownName() {
		Context context = RuntimeEnvironment.getApplication();
		int id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
		assertEquals(com.talsaren.samkok.th.R.string.app_name, id);
		assertNotEquals(0, id);
		assertEquals(0, TalsaRenRhelperUtil.getLayoutResIDByName(context, "no_such_layout"));
	}
}
