/*
 * Gives direct SQLite access to the users table of athome.db through methods shaped like a
 * ContentProvider's, but called on an ordinary object. A static UriMatcher sorts each URI into
 * either the whole table (code 1) or one row addressed by numeric id (code 2). delete2, update2
 * and query narrow code 2 to that id, while insert2 uses the URI only in its error message. All
 * methods share one static AthomeDbHelper that the constructor sets, so an instance must be
 * created before any call, and close shuts the database for every caller.
 */
package com.selvavan.global.angelaeyes.viewer.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class UsersProvider {

    /**
     * HashMap used to map all the columns required inside database for this
     * particular application
     */
    public static HashMap<String, String> projectionMap;

    public static final UriMatcher uriMatcher;
    /**
     * Static, so each new UsersProvider replaces the helper that every existing instance uses; it
     * stays null until the first construction, and calls made before then throw a
     * NullPointerException.
     */
    private static AthomeDbHelper dbHelper;

    static {
        // Unmatched URIs yield NO_MATCH, which delete2 and update2 reject with
        // IllegalArgumentException.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // 1: all users, 2: a single user by id
        uriMatcher.addURI("com.taltavik.athome.generic.InfoProvider", "users",
                1);
        uriMatcher.addURI("com.taltavik.athome.generic.InfoProvider", "users/#",
                2);
        // Each column maps to itself; with this map set, SQLiteQueryBuilder rejects a requested
        // column that is not listed here, which query turns into a null result.
        projectionMap = new HashMap<String, String>();
        projectionMap.put(UsersContract._ID, UsersContract._ID);
        projectionMap.put("name", "name");
        projectionMap.put("password",
                "password");
        projectionMap.put("servname",
                "servname");
        projectionMap.put("serv_cid",
                "serv_cid");
        projectionMap.put("serv_type",
                "serv_type");
        projectionMap.put("app_version",
                "app_version");
        projectionMap.put("bind_flag",
                "bind_flag");
        projectionMap.put("bind_by_self",
                "bind_by_self");
        projectionMap.put("ptype", "ptype");
        projectionMap.put("poid", "poid");
        projectionMap.put("cloud_expireday", "cloud_expireday");
        projectionMap.put("cloud_renewexpireday", "cloud_renewexpireday");
    }

    public UsersProvider(Context context) {
        // Any earlier helper is overwritten without being closed.
        dbHelper = new AthomeDbHelper(context, "athome.db");
    }

    public int delete2(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.delete("users", selection, selectionArgs);
                break;
            case 2: {
                // For users/5 the second path segment is "5"; with selection "name=?" the WHERE
                // clause becomes "_id=5 AND (name=?)", and an empty selection leaves just "_id=5".
                String noteId = uri.getPathSegments().get(1);
                count = db.delete("users",
                        UsersContract._ID + "=" + noteId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
            }
            break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        return count;
    }

    public SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * Skips URI matching altogether; the null where clause deletes every row.
     */
    public void deleteAll() {
        dbHelper.getWritableDatabase().delete("users", null, null);
    }

    public Uri insert2(Uri uri, ContentValues initialValues) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insert("users", null, initialValues);
        // SQLiteDatabase.insert returns -1 on failure, so any positive row id counts as success;
        // the returned URI is built from CONTENT_URI whatever uri was passed, e.g. row 7 gives
        // .../users/7.
        if (rowId > 0) {
            Uri noteUri = ContentUris.withAppendedId(UsersContract.CONTENT_URI,
                    rowId);

            return noteUri;
        }

        throw new SQLException("Failed to insert row into" + uri);
    }

    /**
     * Returns null rather than throwing when anything inside fails, so callers must check the
     * cursor before using it.
     */
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        Cursor c = null;
        try {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            switch (uriMatcher.match(uri)) {
                case 1:
                    qb.setTables("users");
                    qb.setProjectionMap(projectionMap);
                    break;
                case 2:
                    qb.setTables("users");
                    qb.setProjectionMap(projectionMap);
                    // Appended to the builder's WHERE, so the caller's selection is combined with
                    // this id restriction rather than replacing it.
                    qb.appendWhere(UsersContract._ID + "=" + uri.getPathSegments().get(1));
                    break;
            }

            String orderBy;
            if (TextUtils.isEmpty(sortOrder)) {
                // Without a caller sort order, rows come newest id first.
                orderBy = "_id desc";
            } else {
                orderBy = sortOrder;
            }

            // The writable handle is used even for reads.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        } catch (Exception e) {
        }
        return c;
    }

    public int update2(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.update("users", values, selection, selectionArgs);
                break;
            case 2:
                // Builds the same id-plus-selection clause as delete2; selectionArgs bind only to
                // placeholders in the caller's selection, since the id is inserted as text.
                String segment = uri.getPathSegments().get(1);
                count = db.update("users", values, UsersContract._ID + "=" + segment
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        return count;
    }

    /**
     * Always returns 0; a later getWritableDatabase call on the helper reopens the database on
     * demand.
     */
    public int close() {
        dbHelper.close();
        return 0;
    }
}
