/*
 * Exposes the push table of athome.db through a content provider whose only recognised path is
 * push, matched as code 2. Insert, update and delete notify the URI only when a row was actually
 * changed. Query results register their URI so that open cursors hear of later changes. For
 * unmatched URIs, query returns null, update and delete return -1, and insert returns the URI with
 * 0 appended.
 */
package com.selvavan.global.angelaeyes.viewer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class CameraInfoProvider extends ContentProvider {

	/**
	 * Set in onCreate from a fixed authority. The field is static, so every caller sees the same
	 * URI.
	 */
	public static Uri pushUri;
	private static UriMatcher uriMatcher;

	private AthomeDbHelper dbHelper;

	private SQLiteDatabase database;

	private void initAuthority(String authority){

			pushUri = Uri.parse( "content://"+authority + "/push");

			uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

			uriMatcher.addURI(authority, "push",2);


	}

	@Override
	public int delete(Uri arg0, String where, String[] args) {
		database = dbHelper.getWritableDatabase();
		int count = -1;
		// The -1 for unmatched URIs is kept apart from 0 rows deleted. Neither one triggers a
		// notification.
		if (uriMatcher.match(arg0) == 2) {
			count = database.delete("push", where, args);
		}

		if (count > 0)
			notifyChanged(arg0);

		return count;
	}

	@Override
	public String getType(Uri arg0) {
		return null;
	}

	@Override
	public Uri insert(Uri arg0, ContentValues arg1) {
		database = dbHelper.getWritableDatabase();
		long id = 0;

		try {

			if (uriMatcher.match(arg0) == 2) {
				// SQLiteDatabase.insert returns -1 on other failures. That gives a URI ending in
				// -1 and no notification.
				id = database.insert("push", null, arg1);
			}
		} catch (SQLiteConstraintException e) {
			// 约束冲突时 id 为 0
			id = 0;
		}
		// A new row with id 7 gives the push URI followed by /7, and that URI is the one notified.
		Uri notifyUri = ContentUris.withAppendedId(arg0, id);

		if (id > 0)
			notifyChanged(notifyUri);

		return notifyUri;
	}

	@Override
	public boolean onCreate() {
		Log.e("CameraInfoProvider", "onCreate: 111111111111111111111111111" );
		initAuthority("com.taltavik.athome.generic.InfoProvider");
		dbHelper = new AthomeDbHelper(getContext(), "athome.db");
		// Opening the database here runs the helper's onCreate or onUpgrade at start-up rather
		// than on first use.
		database = dbHelper.getWritableDatabase();

		if (database == null)
			return false;
		else
			return true;
	}

	@Override
	public Cursor query(Uri arg0, String[] arg1, String arg2, String[] arg3,
			String arg4) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		database = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		if (uriMatcher.match(arg0) == 2) {

			builder.setTables("push");

			cursor = builder.query(database, arg1, arg2, arg3, null, null, arg4);
		}

		if (cursor != null)
			cursor.setNotificationUri(getContext().getContentResolver(), arg0);
		return cursor;
	}

	@Override
	public int update(Uri arg0, ContentValues arg1, String arg2,
			String[] arg3) {
		database = dbHelper.getWritableDatabase();
		int count = -1;

		if (uriMatcher.match(arg0) == 2) {

			count = database.update("push", arg1, arg2, arg3);
		}

		if (count > 0)
			notifyChanged(arg0);

		return count;
	}

	private void notifyChanged(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

}
