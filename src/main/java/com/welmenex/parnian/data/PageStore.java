/*
 * Reads and writes per-page favorite flags in page_data through DatabaseHelper, and reads the last
 * page number from default shared preferences. Each database method opens a handle, runs one query
 * or write, and closes it again. The database field only holds the most recently opened handle.
 */
package com.welmenex.parnian.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

public class PageStore {
	private DatabaseHelper helper;
	private SQLiteDatabase database;

	public PageStore(Context context) {
		helper = new DatabaseHelper(context);
	}

	public static int getLastPageNumber(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 1 when the preferences hold no LastPageNumber value.
		return settings.getInt("LastPageNumber", 1);
	}

	/**
	 * Returns false when the page has no row, for example a page that was never marked. The
	 * boolean column is read back as an int and compared with 1.
	 */
	public boolean isFavorite(int pageNumber) {
		boolean result = false;
		// Each call opens the database and closes it and the cursor again before returning.
		database = helper.getReadableDatabase();
		Cursor cursor = database.query("page_data", new String[] { "fav" },
				"page=" + pageNumber, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			result = cursor.getInt(cursor.getColumnIndex("fav")) == 1;
		}
		cursor.close();
		database.close();
		return result;
	}

	public boolean setFavorite(int pageNumber, boolean value) {
		boolean result = true;
		database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("fav", value);
		// Acts as an upsert. First marking of page 5 updates 0 rows, so the row {fav, page=5} is
		// inserted. Later calls just update fav. The result is false only when the insert reports
		// -1.
		if (database.update("page_data", values, "page=" + pageNumber, null) < 1) {
			values.put("page", pageNumber);
			if (database.insert("page_data", null, values) <= -1)
				result = false;
		}
		database.close();
		return result;
	}

	/**
	 * Returns favorite page numbers in ascending order, or an empty array when there are none.
	 */
	public int[] getFavoritePages() {
		int[] pages = new int[0];
		database = helper.getReadableDatabase();
		Cursor cursor = database.query("page_data", new String[] { "page" },
				"fav=1", null, null, null, "page ASC");
		if (cursor != null && cursor.moveToFirst()) {
			// The array is sized from the row count. Each pass reads the current row and then
			// advances the cursor, so rows come out in the query's ascending order.
			pages = new int[cursor.getCount()];
			int pageIndex = cursor.getColumnIndex("page");
			for (int i = 0; i < cursor.getCount(); i++) {
				pages[i] = cursor.getInt(pageIndex);
				cursor.moveToNext();
			}
		}
		cursor.close();
		database.close();
		return pages;
	}
}
