/*
 * Defines the SQLite schema of the app database: users, orders, camera groups, group members and
 * push messages. A fresh database gets all five tables from onCreate. On any upgrade, each table
 * is rebuilt from its create statement and its rows are copied back column by column. onCreate and
 * onUpgrade each hold their own copy of every statement, so a schema change has to be made in
 * both.
 */
package com.selvavan.global.angelaeyes.viewer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AthomeDbHelper extends SQLiteOpenHelper {

	public AthomeDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public AthomeDbHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public AthomeDbHelper(Context context,String name){
		// Raising this version is what makes SQLiteOpenHelper call onUpgrade on devices that hold
		// an older database.
		this(context,name,15);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UserDao matches users rows by serv_cid, not by the generated _id.
		db.execSQL("create table users(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"serv_type int(2)," +
				"serv_cid LONG(20)," +
				"servname varchar(32)," +
				"name varchar(32)," +
				"password varchar(20)," +
				"app_version varchar(20)," +
				"bind_flag varchar(10)," +
				"bind_by_self varchar(10)," +
				"ptype varchar(10)," +
				"poid varchar(10)," +
				"cloud_expireday varchar(30)," +
				"cloud_renewexpireday varchar(30));");
		
		db.execSQL("create table userOrder(" +
				"orderId varchar(50)," +
				"payId varchar(1024)," +
				"account varchar(30)," +
				"avscid varchar(20)," +
				"payplatform varchar(20))");
		
		db.execSQL("create table if not exists GroupItem(" +
				"group_item_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"group_id INTEGER," +
				"group_item_cid varchar(30)," +
				"group_item_cameraid INTEGER," +
				"group_item_streamid INTEGER);");
		
		db.execSQL("create table if not exists Group_username(" +
				"group_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"group_name varchar(30)," +
				"username varchar(30));");



		// push has no AUTOINCREMENT. Its INTEGER PRIMARY KEY id still gets a row id when an insert
		// leaves it null.
		db.execSQL("CREATE TABLE push(" +
				"id INTEGER PRIMARY KEY," +
				"taskid TEXT," +
				"messageid TEXT," +
				"data TEXT," +
				"havegif INTEGER," +
				"type TEXT," +
				"servercid TEXT," +
				"name TEXT," +
				"createtime TEXT," +
				"alert TEXT," +
				"badge TEXT," +
				"sound TEXT," +
				"data1 TEXT," +
				"data2 TEXT," +
				"data3 TEXT," +
				"data4 TEXT)");
	}

	/**
	 * oldVersion and newVersion are not read. Every upgrade rebuilds all five tables, so skipping
	 * several versions takes the same path as skipping one.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		{
			recreateTable(db, "users", "create table users(" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"serv_type int(2)," +
					"serv_cid LONG(20)," +
					"servname varchar(32)," +
					"name varchar(32)," +
					"password varchar(20)," +
					"app_version varchar(20)," +
					"bind_flag varchar(10)," +
					"bind_by_self varchar(10)," +
					"ptype varchar(10)," +
					"poid varchar(10)," +
					"cloud_expireday varchar(30)," +
					"cloud_renewexpireday varchar(30));");
		}

		{
			recreateTable(db, "userOrder", "create table userOrder(" +
					"orderId varchar(50)," +
					"payId varchar(1024)," +
					"account varchar(30)," +
					"avscid varchar(20)," +
					"payplatform varchar(20))");
		}

		{
			recreateTable(db, "Group_username", "create table if not exists Group_username(" +
					"group_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"group_name varchar(30)," +
					"username varchar(30));");
		}

		{
			recreateTable(db, "GroupItem", "create table if not exists GroupItem(" +
					"group_item_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"group_id INTEGER," +
					"group_item_cid varchar(30)," +
					"group_item_cameraid INTEGER," +
					"group_item_streamid INTEGER);");
		}
		{
			recreateTable(db, "push", "CREATE TABLE push(" +
					"id INTEGER PRIMARY KEY," +
					"taskid TEXT," +
					"messageid TEXT," +
					"data TEXT," +
					"havegif INTEGER," +
					"type TEXT," +
					"servercid TEXT," +
					"name TEXT," +
					"createtime TEXT," +
					"alert TEXT," +
					"badge TEXT," +
					"sound TEXT," +
					"data1 TEXT," +
					"data2 TEXT," +
					"data3 TEXT," +
					"data4 TEXT)");
		}

	}

	// 缓存旧表数据，重建表后按新表的列写回
	private void recreateTable(SQLiteDatabase db, String tableName, String sql){

		// Rows are cached as maps from column name to string value, so every value goes back in as
		// text.
		List<HashMap<String,String>> cacheData = new ArrayList<>();

		Cursor cursor = null;
		try {
			// Holding all rows in memory first is what allows the table to be dropped and
			// recreated with the new statement.
			cursor = db.rawQuery("select * from " + tableName, null);
			List<String> columns = null;
			if (cursor != null) {
				columns = Arrays.asList( cursor.getColumnNames());
			}

			while (cursor.moveToNext()) {
				HashMap<String,String> data = new HashMap<>();
				for (String column : columns) {
					String value = cursor.getString(cursor.getColumnIndex(column));
					data.put(column, value);
				}

				cacheData.add (data);
			}

			cursor.close();
			cursor = null;

			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			db.execSQL(sql);

			// Querying the still-empty new table yields its column names without reading any data.
			cursor = db.rawQuery("select * from " + tableName, null);

			if (cursor != null) {
				columns = Arrays.asList(cursor.getColumnNames());
			}

			for (HashMap<String, String> data : cacheData) {
				ContentValues values = new ContentValues();
				for (String column : columns) {
					String value = data.get(column);
					// Values are written only for columns that are in the new table, were in the
					// old row, and are non-null. An old row with name plus a column missing from
					// the new statement keeps only name.
					if (!data.containsKey(column) || value == null) continue;
					values.put(column, value);
				}
				db.insert(tableName, null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// On failure the create statement runs again, and rows not yet written back are not
			// restored.
			db.execSQL(sql);
		} finally {
			// Closes whichever cursor is still open when an exception leaves the try block.
			if (cursor != null){
				cursor.close();
				cursor = null;
			}
		}

	}

}
