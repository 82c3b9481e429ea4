/*
 * Reads and deletes rows of the userOrder table through the SQLite helper taken from AvsDatabase.
 * One instance is created lazily and reused, with its helper held in a static field. getAllOrders
 * maps each row to a UserOrder, and deleteOrder removes rows by order id.
 */
package app.avs.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class UserOrderDao {
	private static UserOrderDao instance;
	
	private static SQLiteOpenHelper dbHelper;
	
	private UserOrderDao(Context context) {
		dbHelper = AvsDatabase.getInstance(context).getSqliteHelper();
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static UserOrderDao getInstance(Context context) {
		if (instance == null) {
			instance = new UserOrderDao(context);
		}

		return instance;
	}
	
	public List<UserOrder> getAllOrders() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<UserOrder> list = new ArrayList<UserOrder>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from userOrder", null);
			if (cursor == null) {
				return null;
			}
			
			// Columns are read by position 0 to 4, so the table's column order must match the
			// UserOrder constructor's arguments.
			while (cursor.moveToNext()) {
				UserOrder order = new UserOrder(cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3), cursor.getString(4));
				list.add(order);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Any exception ends reading silently, and the rows read so far are returned. Null is
		// returned only when rawQuery gives no cursor.
		return list;
	}

	public boolean deleteOrder(String orderId) {
		int ret = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ret = db.delete("userOrder", "orderId= ?", new String[]{orderId});
		} catch (Exception e) {
			
		}
		// True only when exactly one row was deleted: no match, several matches or an exception
		// all give false.
		return (ret == 1);
		
	}
}
