/*
 * Checks the push message list that TalsaRen.talsaRenJpush shows from rows in TalsaRen.db, and the
 * detail view it opens. Opening a row must mark that message read both in the database and in the
 * list on screen, and leave the others unread. The detail view must be an application window.
 */
package com.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talsaren.android.ExtrasTestSupport;
import com.talsaren.android.TalsaRen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The stored push messages, from TalsaRen.talsaRenJpush. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenJpushMessageShowTest {
	private final ExtrasTestSupport sdk = new ExtrasTestSupport().start();

	@After
	public void tearDown() {
		sdk.close();
	}

	/** The read flag of a row as the list shows it. */
	private static Object shownFlag(ListView list, int row) {
		// Each list item is a map; "readFlag" is the text the row shows.
		return ((Map<?, ?>) list.getItemAtPosition(row)).get("readFlag");
	}

	private static String readFlag(String id) {
		// Scans every stored message for the id; null when it is absent. The cursor is closed in
		// finally even when a value is returned.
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
		// Rows take id, text, time and read flag; both start unread.
		TalsaRen.db.updateLemonJpushData("m1", "Server maintenance", "2024-05-01 10:00", "false");
		TalsaRen.db.updateLemonJpushData("m2", "Gift for you", "2024-05-02 10:00", "false");
		TalsaRen.talsaRenJpush(sdk.game);
		ExtrasTestSupport.run(50);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		FrameLayout content = (FrameLayout) dialog.findViewById(android.R.id.content);
		// The list sits as the first child of the first child of the content frame; a layout
		// change moves it.
		ListView list = (ListView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
		assertEquals(2, list.getCount());
		// Newest first: m2 has the later time, so it is row 0.
		assertEquals("Gift for you", ((Map<?, ?>) list.getItemAtPosition(0)).get("jpushContent"));
		assertEquals("false", shownFlag(list, 0));

		// Opening row 0 shows its text in the detail view and marks m2 read.
		shadowOf(list).performItemClick(0);
		ExtrasTestSupport.run(50);
		assertEquals("Gift for you", TalsaRenJpushMessageDetail.lemonnoticewebview.getText().toString());
		// Only the opened message changes in the database.
		assertEquals("true", readFlag("m2"));
		assertEquals("false", readFlag("m1"));
		assertEquals("true", shownFlag(list, 0));
		assertEquals("false", shownFlag(list, 1));
	}

	@Test
	public void theDetailOpensAsAnApplicationWindow() {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("jpushId", "m3");
		m.put("jpushContent", "Event");
		m.put("jpushMsgTime", "2024-05-03 10:00");
		TalsaRenJpushMessageDetail.TalsaRenJpushMessageDetail(sdk.game, m);
		// The type must fall inside the application window range.
		int type = ((WindowManager.LayoutParams) TalsaRenJpushMessageDetail.rootViewJpushMessageDetail.getLayoutParams()).type;
		assertTrue("window type " + type, type >= WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW
				&& type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
	}
}
