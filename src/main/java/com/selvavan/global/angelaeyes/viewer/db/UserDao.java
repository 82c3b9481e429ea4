/*
 * Static helpers that build ContentValues for the users table and pass them to insert2, update2
 * and delete2 on UsersProvider with UsersContract.CONTENT_URI. Rows are matched by serv_cid
 * through a bound argument, so an update or delete reaches every row that shares that cid.
 */
package com.selvavan.global.angelaeyes.viewer.db;

import android.content.ContentValues;

public class UserDao {
	/**
	 * Only serv_cid, name and password are supplied. No other users column is given a value here.
	 */
	public static void insertUser(UsersProvider contentProvider, String username, String pw, String cid) {
		ContentValues cv = new ContentValues();
		cv.put("serv_cid", cid);
		cv.put("name", username);
		cv.put("password", pw);
		contentProvider.insert2(UsersContract.CONTENT_URI, cv);
	}

	public static void updateUser(UsersProvider contentProvider, String name, String cid, String pw) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("password", pw);
		String where = "serv_cid=?";
		String[] whereArgs = {cid};
		contentProvider.update2(UsersContract.CONTENT_URI, cv, where, whereArgs);
	}

	public static void deleteUser(UsersProvider contentProvider, String cid) {
		String where = "serv_cid=?";
		String[] whereArgs = {cid};
		contentProvider.delete2(UsersContract.CONTENT_URI, where, whereArgs);
	}

	public static void updateServerName(UsersProvider contentProvider, String cid,String name) {
		ContentValues cv = new ContentValues();
		cv.put("servname", name);
		String where = "serv_cid=?";
		String[] whereArgs = {cid};
		contentProvider.update2(UsersContract.CONTENT_URI, cv, where, whereArgs);
	}
}
