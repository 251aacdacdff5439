/*
 * Exercises TalsaRenDBHelper on Robolectric's application context, getting the instance before
 * each test and closing it after. The first test shows that the isHave checks answer true when no
 * matching row exists and false once one does, and that saving a union config twice for the same
 * pair keeps the later values. The second test covers how saved accounts are updated, and shows
 * that the last-used table keeps a single row.
 */
package com.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TalsaRenDBHelperTest {

	private TalsaRenDBHelper db;

	@Before
	public void open() {
		db = TalsaRenDBHelper.getInsatnce(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void isHaveAnswersTrueWhenNoRowMatches() {
		assertTrue(db.isHaveColumn("default", "facebook"));
		// With no stored row for the pair, the lookup returns null, not an empty map.
		assertNull(TalsaRenDBHelper.select_defaultunionConfig_allvalue("default", "facebook"));
		db.saveUnionConfig("default", "facebook", "app", "secret", null);
		db.saveUnionConfig("default", "facebook", "app2", "secret2", null);
		// The second save for the same pair replaces the first. A null fifth argument reads back
		// as an empty string in number3.
		assertFalse(db.isHaveColumn("default", "facebook"));
		HashMap<String, Object> row = TalsaRenDBHelper.select_defaultunionConfig_allvalue("default", "facebook");
		assertEquals("app2", row.get("number1"));
		assertEquals("", row.get("number3"));

		// Before any guest row exists, both guest checks answer true.
		assertTrue(db.isHaveLemonColumn("10001"));
		assertTrue(db.isHaveLemonColumnTypeGuest("guest"));
		db.insert_lemonaccount_pwd("guest", "Guest10001", "guest", "tok", "10001");
		assertFalse(db.isHaveLemonColumn("10001"));
		assertFalse(db.isHaveLemonColumnTypeGuest("guest"));
		// Only the guest row was added, so the name bob and the type sina still count as absent.
		assertTrue(db.isHaveLemonColumnName("bob"));
		assertTrue(db.isHaveColumnFromAccount("sina"));
	}

	@Test
	public void savedAccountsUpdateByUserIdElseByNameAndTheLastUsedTableKeepsOneRow() {
		db.insert_lemonaccount_pwd("lemon", "bob", "bob", "old", "1");
		// Same user id 1, so bob's existing row gets the new password.
		db.updateLemonData("lemon", "bob", "bob", "new", "1");
		// a new user id for a stored name rewrites that name's row
		db.updateLemonData("lemon", "bob", "bob", "new2", "2");
		// One row matches type, name and the newest password, and it now holds user id 2. The
		// total count of 1 shows no second row was added.
		Cursor c = db.select_by_type_pwd("lemon", "bob", "new2");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("2", c.getString(c.getColumnIndex("user_id")));
		assertEquals(1, db.select_lemonaccount().getCount());
		db.delete_lemonaccount_pwd("lemon", "bob");
		assertEquals(0, db.select_lemonaccount_Cursor().getCount());

		// The last-used table: a guest insert followed by an update for bob.
		db.insert_lemonaccount_pwdTwice("guest", "Guest1", "guest", "tok", "1");
		db.updateLemonDataTwice("lemon", "bob", "bob", "pw", "2");
		Cursor twice = db.select_lemonaccountTwice_Cursor();
		// Only bob's row remains, so the update replaced the guest row.
		assertEquals(1, twice.getCount());
		twice.moveToFirst();
		assertEquals("bob", twice.getString(twice.getColumnIndex("account")));
		// Deleting by user id 2 empties the last-used table.
		db.delete_lemonaccountTwice("2");
		assertEquals(0, db.select_lemonaccountTwice().getCount());
	}
}
