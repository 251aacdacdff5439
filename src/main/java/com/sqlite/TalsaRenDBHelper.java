/*
 * Keeps the SDK's rows in one SQLite database through a single shared helper: getInsatnce builds
 * it on the application context, onCreate and tableIsExist create tables from the SCHEMA map, and
 * close clears the shared reference so that the next getInsatnce builds a new helper. Some reads
 * hand back an open Cursor, which the caller must close. Others copy values out of a cursor that
 * they close themselves. Writes choose between insert and update through the noRow-based isHave*
 * checks, or they update first and insert only when no row changed. The static select methods read
 * through Insatance, so getInsatnce must have run before them.
 */
package com.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's local store. Six tables: the union (ad and social) configuration, third-party account
 * tokens, the accounts saved on this device, the last-used account, push messages and Google
 * purchases. Every isHave* method answers true when NO matching row exists, so callers insert on
 * true and update on false.
 */
public class TalsaRenDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "talsaren_sdk.db";
	/**
	 * onUpgrade only creates missing tables, so raising this version adds new SCHEMA tables but
	 * leaves the columns of existing tables unchanged.
	 */
	private static final int DB_VERSION = 1;

	public static final String TABLE_NAME_UNIONCONFIG = "union_config";
	public static final String TABLE_NAME_ACCOUNT = "account";
	public static final String TABLE_NAME_LEMON_ACCOUNT = "lemon_account";
	public static final String TABLE_NAME_LEMON_ACCOUNTTWICE = "lemon_account_twice";
	public static final String TABLE_NAME_LEMONJPUSHMSG = "lemon_jpush_msg";
	public static final String TABLE_NAME_GOOGLEPURCHASE = "google_purchase";

	/**
	 * The saved-accounts list and the last-used account table share this column list, which lets
	 * lemonValues fill rows in either table.
	 */
	private static final String LEMON_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, nick TEXT, account TEXT, pwd TEXT, user_id TEXT)";

	/** The schema, by the constant names that TalsaRen.init checks the tables with. */
	private static final Map<String, String[]> SCHEMA = new LinkedHashMap<String, String[]>();
	static {
		// Each value is {table name, column list}, keyed by the constant's name. The LinkedHashMap
		// keeps insertion order, so onCreate creates the tables in the order listed here.
		SCHEMA.put("TABLE_NAME_UNIONCONFIG", new String[] { TABLE_NAME_UNIONCONFIG,
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, segment TEXT, channel TEXT, number1 TEXT, number2 TEXT, number3 TEXT)" });
		SCHEMA.put("TABLE_NAME_ACCOUNT", new String[] { TABLE_NAME_ACCOUNT,
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, number1 TEXT, number2 TEXT, number3 TEXT)" });
		SCHEMA.put("TABLE_NAME_LEMON_ACCOUNT", new String[] { TABLE_NAME_LEMON_ACCOUNT, LEMON_COLUMNS });
		SCHEMA.put("TABLE_NAME_LEMON_ACCOUNTTWICE", new String[] { TABLE_NAME_LEMON_ACCOUNTTWICE, LEMON_COLUMNS });
		SCHEMA.put("TABLE_NAME_LEMONJPUSHMSG", new String[] { TABLE_NAME_LEMONJPUSHMSG,
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, jpush_id TEXT, jpush_content TEXT, jpush_msg_time TEXT, read_flag TEXT)" });
		SCHEMA.put("TABLE_NAME_GOOGLEPURCHASE", new String[] { TABLE_NAME_GOOGLEPURCHASE,
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, order_id TEXT, product_id TEXT, package_name TEXT, token TEXT, server_id TEXT, pay_ext TEXT)" });
	}

	/**
	 * The one shared helper. getInsatnce sets it and close clears it, and the static select
	 * methods read it directly.
	 */
	public static TalsaRenDBHelper Insatance;

	private TalsaRenDBHelper(Context context) {
		// A null cursor factory gives SQLite's default cursors. The file is opened on the first
		// getReadableDatabase or getWritableDatabase call, and onCreate runs then if the file is
		// new.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so that two threads calling at once cannot build two helpers over the same
	 * file.
	 */
	public static synchronized TalsaRenDBHelper getInsatnce(Context context) {
		if (Insatance == null) {
			// The application context keeps the long-lived singleton from holding on to an
			// Activity.
			Insatance = new TalsaRenDBHelper(context.getApplicationContext());
		}
		return Insatance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run again from onUpgrade without failing on tables that are
		// already there.
		for (String[] table : SCHEMA.values()) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table[0] + " " + table[1]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only adds tables missing from the file; existing rows and columns are left as they are.
		onCreate(db);
	}

	@Override
	public synchronized void close() {
		// super.close closes the open database. Clearing the reference afterwards makes the next
		// getInsatnce build a new helper rather than return this one.
		super.close();
		// The identity check leaves a newer helper in place if Insatance was already replaced.
		if (Insatance == this) {
			Insatance = null;
		}
	}

	/** Whether the table (named by its constant, e.g. "TABLE_NAME_ACCOUNT") is there; creates it when missing. */
	public boolean tableIsExist(String tableName) {
		// The lookup is by constant name: "TABLE_NAME_ACCOUNT" gives {"account", columns}. An
		// unknown key, or a real table name such as "account", returns false.
		String[] table = SCHEMA.get(tableName);
		if (table == null) {
			return false;
		}
		// Once this create has run, the count below finds the table for any known name unless
		// execSQL threw.
		getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table[0] + " " + table[1]);
		return tableIsExistNotCreateTable(tableName);
	}

	/** Whether the table (named by its constant) is there, without creating it. */
	public boolean tableIsExistNotCreateTable(String tableName) {
		String[] table = SCHEMA.get(tableName);
		if (table == null) {
			return false;
		}
		// sqlite_master lists every table in the file, and count(*) returns one row holding 0 or 1
		// for this name.
		Cursor c = getReadableDatabase().rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { table[0] });
		try {
			// moveToFirst guards the read; the cursor is closed on every path by the finally
			// block.
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Only the _id column is fetched because only the row count matters. The cursor is closed
	 * before the answer is returned.
	 */
	private boolean noRow(String table, String where, String... args) {
		Cursor c = getReadableDatabase().query(table, new String[] { "_id" }, where, args, null, null, null);
		try {
			return c.getCount() == 0;
		} finally {
			c.close();
		}
	}

	/* ---------------- union config ---------------- */

	public boolean isHaveColumn(String segment, String channel) {
		// saveUnionConfig relies on a true answer here to choose insert over update.
		return noRow(TABLE_NAME_UNIONCONFIG, "segment=? AND channel=?", segment, channel);
	}

	/** Writes the configuration row of a channel, replacing the one there. */
	public void saveUnionConfig(String segment, String channel, String number1, String number2, String number3) {
		ContentValues values = new ContentValues();
		values.put("segment", segment);
		values.put("channel", channel);
		values.put("number1", number1);
		values.put("number2", number2);
		values.put("number3", number3);
		// No row for the pair means insert; otherwise every row of the pair is updated. While only
		// this method writes the pair, it stays at one row.
		if (isHaveColumn(segment, channel)) {
			getWritableDatabase().insert(TABLE_NAME_UNIONCONFIG, null, values);
		} else {
			getWritableDatabase().update(TABLE_NAME_UNIONCONFIG, values, "segment=? AND channel=?",
					new String[] { segment, channel });
		}
	}

	/** The number1..number3 values of a channel's row ("" for an empty one), or null without a row. */
	public static HashMap<String, Object> select_defaultunionConfig_allvalue(String segment, String channel) {
		// Reads through the shared Insatance, so getInsatnce must have run first. numbers closes
		// the cursor.
		return numbers(Insatance.getReadableDatabase().query(TABLE_NAME_UNIONCONFIG, null, "segment=? AND channel=?",
				new String[] { segment, channel }, null, null, null));
	}

	private static HashMap<String, Object> numbers(Cursor c) {
		try {
			// Only the first matching row is read. The finally block closes the cursor even when
			// null is returned.
			if (!c.moveToFirst()) {
				return null;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (String key : new String[] { "number1", "number2", "number3" }) {
				// The null projection in both callers fetches every column, and both union_config
				// and account have number1 to number3, so the index lookup finds them.
				String value = c.getString(c.getColumnIndex(key));
				map.put(key, value == null ? "" : value);
			}
			return map;
		} finally {
			c.close();
		}
	}

	/* ---------------- third-party accounts ---------------- */

	public boolean isHaveColumnFromAccount(String type) {
		// true means no token row of this type is stored yet.
		return noRow(TABLE_NAME_ACCOUNT, "type=?", type);
	}

	/** The stored uid (number1) and token (number2) of a third-party account type, or null. */
	public static HashMap<String, Object> select_account_valueBaseType(String type) {
		// Returns the same number1 to number3 map as the union config, with a null stored value
		// read as "".
		return numbers(Insatance.getReadableDatabase().query(TABLE_NAME_ACCOUNT, null, "type=?", new String[] { type },
				null, null, null));
	}

	/* ---------------- saved accounts (list) and last-used account ---------------- */

	private static ContentValues lemonValues(String type, String nick, String account, String pwd, String user_id) {
		// Builds the values for either lemon table, since both use LEMON_COLUMNS.
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("nick", nick);
		values.put("account", account);
		values.put("pwd", pwd);
		values.put("user_id", user_id);
		return values;
	}

	public Cursor select_lemonaccount() {
		// Rows come oldest first by _id. The caller owns the cursor and must close it.
		return getReadableDatabase().query(TABLE_NAME_LEMON_ACCOUNT, null, null, null, null, null, "_id");
	}

	/** The number of saved accounts, without a cursor left open. */
	public int count_lemonaccount() {
		// Counts rows with a count query, so an empty table gives 0.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NAME_LEMON_ACCOUNT);
	}

	/** The saved accounts for the drop-down list, newest first. */
	public Cursor select_lemonaccount_Cursor() {
		// Descending _id order follows insertion order, because AUTOINCREMENT never reuses an id.
		return getReadableDatabase().query(TABLE_NAME_LEMON_ACCOUNT, null, null, null, null, null, "_id DESC");
	}

	/**
	 * Matches exact type, account and password; the caller reads getCount and closes the cursor.
	 */
	public Cursor select_by_type_pwd(String type, String account, String pwd) {
		return getReadableDatabase().query(TABLE_NAME_LEMON_ACCOUNT, null, "type=? AND account=? AND pwd=?",
				new String[] { type, account, pwd }, null, null, null);
	}

	/**
	 * Like the two methods after it, this answers true when no saved row matches; this one matches
	 * on user id, and the next two on account name and on type.
	 */
	public boolean isHaveLemonColumn(String user_id) {
		return noRow(TABLE_NAME_LEMON_ACCOUNT, "user_id=?", user_id);
	}

	public boolean isHaveLemonColumnName(String account) {
		return noRow(TABLE_NAME_LEMON_ACCOUNT, "account=?", account);
	}

	public boolean isHaveLemonColumnTypeGuest(String type) {
		return noRow(TABLE_NAME_LEMON_ACCOUNT, "type=?", type);
	}

	public long insert_lemonaccount_pwd(String type, String nick, String account, String pwd, String user_id) {
		// Returns the new row id, or -1 if the insert fails. There is no duplicate check here, so
		// callers ask the isHave* methods first.
		return getWritableDatabase().insert(TABLE_NAME_LEMON_ACCOUNT, null, lemonValues(type, nick, account, pwd, user_id));
	}

	/** Rewrites the row of the user id; when there is none, the row of the same type and account name. */
	public int updateLemonData(String type, String nick, String account, String pwd, String user_id) {
		ContentValues values = lemonValues(type, nick, account, pwd, user_id);
		int n = getWritableDatabase().update(TABLE_NAME_LEMON_ACCOUNT, values, "user_id=?", new String[] { user_id });
		// Example: with rows holding user_id "7" and account "a", a call with user_id "9" and
		// account "a" misses on user id, then updates the row by type and account, which then
		// holds "9".
		if (n == 0) {
			n = getWritableDatabase().update(TABLE_NAME_LEMON_ACCOUNT, values, "type=? AND account=?",
					new String[] { type, account });
		}
		// The count from whichever update ran last. 0 means nothing matched, and no row is
		// inserted.
		return n;
	}

	/** Rewrites the guest row. */
	public int updateLemonDataGuest(String type, String nick, String account, String pwd, String user_id) {
		// Matches the literal type "guest", not the type argument, so every guest row takes the
		// new values, including a new type.
		return getWritableDatabase().update(TABLE_NAME_LEMON_ACCOUNT, lemonValues(type, nick, account, pwd, user_id),
				"type=?", new String[] { "guest" });
	}

	public int delete_lemonaccount(String user_id) {
		// Returns the number of rows removed, 0 when no row has this user id.
		return getWritableDatabase().delete(TABLE_NAME_LEMON_ACCOUNT, "user_id=?", new String[] { user_id });
	}

	public int delete_lemonaccount_pwd(String type, String account) {
		// Removes every row of this type and account name and returns how many there were.
		return getWritableDatabase().delete(TABLE_NAME_LEMON_ACCOUNT, "type=? AND account=?", new String[] { type, account });
	}

	public Cursor select_lemonaccountTwice() {
		return getReadableDatabase().query(TABLE_NAME_LEMON_ACCOUNTTWICE, null, null, null, null, null, "_id");
	}

	public int count_lemonaccountTwice() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NAME_LEMON_ACCOUNTTWICE);
	}

	public Cursor select_lemonaccountTwice_Cursor() {
		// The same query as select_lemonaccountTwice, in _id order.
		return select_lemonaccountTwice();
	}

	public long insert_lemonaccount_pwdTwice(String type, String nick, String account, String pwd, String user_id) {
		return getWritableDatabase().insert(TABLE_NAME_LEMON_ACCOUNTTWICE, null,
				lemonValues(type, nick, account, pwd, user_id));
	}

	/** The last-used table holds one row: it becomes the given account. */
	public int updateLemonDataTwice(String type, String nick, String account, String pwd, String user_id) {
		// The null where clause rewrites every row. On an empty table it returns 0 and inserts
		// nothing, so the first account needs insert_lemonaccount_pwdTwice.
		return getWritableDatabase().update(TABLE_NAME_LEMON_ACCOUNTTWICE, lemonValues(type, nick, account, pwd, user_id),
				null, null);
	}

	public int delete_lemonaccountTwice(String user_id) {
		return getWritableDatabase().delete(TABLE_NAME_LEMON_ACCOUNTTWICE, "user_id=?", new String[] { user_id });
	}

	/* ---------------- push messages ---------------- */

	/** Stores a push message's content, time and read flag under its id. */
	public void updateLemonJpushData(String jpushId, String jpushContent, String jpushMsgTime, String readFlag) {
		ContentValues values = new ContentValues();
		values.put("jpush_id", jpushId);
		values.put("jpush_content", jpushContent);
		values.put("jpush_msg_time", jpushMsgTime);
		values.put("read_flag", readFlag);
		// Update runs first and insert only when no row has this jpush_id, so repeated deliveries
		// of one id keep a single row.
		if (getWritableDatabase().update(TABLE_NAME_LEMONJPUSHMSG, values, "jpush_id=?", new String[] { jpushId }) == 0) {
			getWritableDatabase().insert(TABLE_NAME_LEMONJPUSHMSG, null, values);
		}
	}

	/** The stored push messages, newest first. */
	public Cursor select_lemonjpush() {
		// The caller closes the cursor. Rows come in _id order, not by the jpush_msg_time text.
		return getReadableDatabase().query(TABLE_NAME_LEMONJPUSHMSG, null, null, null, null, null, "_id DESC");
	}
}
