/*
 * Uses the existence of an install.db database file as an install marker. isNewInstall tries a
 * read-only open and reports a new install when it fails; touchInstallTag creates the empty
 * database so later checks report false.
 */
package com.tencent.tmgp.qjctx;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SqlDB {
	public static boolean isNewInstall(Context context) {
		boolean ret = true;
		SQLiteDatabase db = null;
		try {
			String install_path = context.getDatabasePath("install.db").getPath();
			Log.i(GameView.TAG, "Install: db path - " + install_path);
			// A missing file makes this throw, the exception is swallowed and ret stays true.
			db = SQLiteDatabase.openDatabase(install_path,
					null, SQLiteDatabase.OPEN_READONLY);
			if (db != null) {
				ret = false;
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	public static void touchInstallTag(Context context) {
		SQLiteDatabase db = null;
		try {
			String install_path = context.getDatabasePath("install.db").getPath();
			Log.i(GameView.TAG, "Install: db path - " + install_path);
			// Creating the file is enough; no tables are made and it is closed at once, and any
			// failure is swallowed, leaving isNewInstall still true.
			db = SQLiteDatabase.openOrCreateDatabase(install_path, null);
			if (db == null) {
				return;
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
