package com.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaren.android.ExtrasTestSupport;
import com.talsaren.android.TalsaRen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored push messages, from TalsaRen.talsaRenJpush. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenJpushMessageShowTest {
	private final ExtrasTestSupport sdk = new ExtrasTestSupport().start();

	@After
	public void tearDown() {
		sdk.close();
	}

	private static boolean bold(ListView list, int row) {
		TextView text = (TextView) list.getAdapter().getView(row, null, list).findViewById(android.R.id.text1);
		return text.getTypeface() != null && text.getTypeface().isBold();
	}

	private static String readFlag(String id) {
		Cursor c = TalsaRen.db.select_lemonjpush();
		try {
			while (c.moveToNext()) {
				if (id.equals(c.getString(c.getColumnIndex("jpush_id")))) {
					return c.getString(c.getColumnIndex("read_flag"));
				}
			}
			return null;
		} finally {
			c.close();
		}
	}

	@Test
	public void listsTheStoredMessagesAndMarksTheOneOpenedRead() {
		TalsaRen.db.updateLemonJpushData("m1", "Server maintenance", "2024-05-01 10:00", "false");
		TalsaRen.db.updateLemonJpushData("m2", "Gift for you", "2024-05-02 10:00", "false");
		TalsaRen.talsaRenJpush(sdk.game);
		ExtrasTestSupport.run(50);
		assertTrue(TalsaRenJpushMessageShow.dialog.isShowing());
		ListView list = (ListView) ((FrameLayout) TalsaRenJpushMessageShow.dialog
				.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, list.getCount());
		assertEquals("Gift for you", ((java.util.Map<?, ?>) list.getItemAtPosition(0)).get("jpushContent"));
		assertTrue(bold(list, 0));

		shadowOf(list).performItemClick(0);
		ExtrasTestSupport.run(50);
		assertEquals("Gift for you", TalsaRenJpushMessageDetail.lemonnoticewebview.getText().toString());
		assertEquals("true", readFlag("m2"));
		assertEquals("false", readFlag("m1"));
		assertFalse(bold(list, 0));
		assertTrue(bold(list, 1));
	}
}
