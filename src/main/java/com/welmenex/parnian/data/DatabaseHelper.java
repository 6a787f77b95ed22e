/*
 * Opens or creates the SQLite file user.db at schema version 1. It holds one page_data table with
 * a favorite flag and a note per page.
 */
package com.welmenex.parnian.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context) {
		super(context, "user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Because page is UNIQUE there is at most one row per page, which PageStore's
			// update-then-insert relies on.
			db.execSQL("CREATE TABLE page_data (_id INTEGER PRIMARY KEY AUTOINCREMENT,page NUMERIC UNIQUE,fav BOOLEAN,note TEXT);");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all stored favorites and notes before recreating the empty
		// table.
		db.execSQL("DROP TABLE IF EXISTS page_data");
		onCreate(db);
	}
}
