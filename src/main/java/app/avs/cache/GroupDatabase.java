/*
 * Keeps user-defined camera groups in two tables of the database that AvsDatabase owns.
 * Group_username holds one row per group for a username, and GroupItem holds the members, keyed by
 * group_id. The helper is borrowed once from the AvsDatabase singleton, so that class must be
 * creatable with the given Context. Each public method opens the writable database, does its work
 * and closes it. Reading groups also deletes any group that has no items.
 */
package app.avs.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvavan.global.modelBean.Group;
import com.selvavan.global.modelBean.GroupItem;

import java.util.ArrayList;
import java.util.List;

public class GroupDatabase {

	private static GroupDatabase instance;

	/**
	 * The same helper that AvsDatabase.getSqliteHelper returns, set by the first getInstance call
	 * only.
	 */
	private static SQLiteOpenHelper groupDbHelper;

	private GroupDatabase(Context context) {
		AvsDatabase avsDb = AvsDatabase.getInstance(context);
		groupDbHelper = avsDb.getSqliteHelper();
	}

	public static GroupDatabase getInstance(Context context) {
		if (null == instance) {
			instance = new GroupDatabase(context);
		}
		return instance;
	}

	public List<Group> getGroupsByUsername(String username) {
		// Writable because empty groups are deleted during this read.
		SQLiteDatabase db = groupDbHelper.getWritableDatabase();

		List<Group> groupList = new ArrayList<Group>();

		try {
			// The username is trimmed, matching the trimmed value that addGroup stores and
			// removeGroupItem matches.
			Cursor cursor = db.rawQuery("select * from Group_username where username = ?", new String[] { username.trim() });

			if (null != cursor) {
				while (cursor.moveToNext()) {

					Group group = new Group();

					group.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
					group.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
					group.setUsername(cursor.getString(cursor.getColumnIndex("username")));

					Cursor cursor1 = db.rawQuery("select * from GroupItem where group_id = " + group.getGroupId(), null);
					// A group with no items is deleted from Group_username and left out of the
					// returned list, so callers never receive an empty group.
					if (cursor1.getCount() == 0) {// 没有item,删除该group
						db.execSQL("delete from Group_username where group_id = " + group.getGroupId());
						group.setGroupList(null);
					} else {
						List<GroupItem> groupItemList = new ArrayList<GroupItem>();
						while (cursor1.moveToNext()) {
							GroupItem item = new GroupItem();
							item.setGroupItemId(cursor1.getInt(cursor1.getColumnIndex("group_item_id")));
							item.setGroupItemCid(cursor1.getString(cursor1.getColumnIndex("group_item_cid")));
							item.setGroupItemCameraid(cursor1.getInt(cursor1.getColumnIndex("group_item_cameraid")));
							item.setGroupItemStreamid(cursor1.getInt(cursor1.getColumnIndex("group_item_streamid")));

							groupItemList.add(item);
						}

						group.setGroupList(groupItemList);
						groupList.add(group);
					}
					cursor1.close();
				}
			}

			// On any exception these closes are skipped and the groups collected so far are
			// returned.
			cursor.close();
			db.close();
		} catch (Exception e) {
		}

		return groupList;
	}

	public boolean addGroup(Group group) {

		SQLiteDatabase db = groupDbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put("group_name", group.getGroupName());
		cv.put("username", group.getUsername().trim());

		// insert returns the new row id, or -1 on failure; the id becomes the group_id of every
		// item below.
		long r = db.insert("Group_username", null, cv);

		if (-1 == r) {
			return false;
		} else {
			// Item insert results are not checked; once the group row exists the method returns
			// true.
			for (GroupItem item : group.getGroupList()) {
				insertGroupItem(db, item, (int) r);
			}

			db.close();
		}

		return true;
	}

	public boolean renameGroup(int groupId, String newGroupName) {

		SQLiteDatabase db = groupDbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put("group_name", newGroupName);

		int r = db.update("Group_username", cv, "group_id= ?", new String[] { String.valueOf(groupId) });

		db.close();

		// True only if exactly one row changed, e.g. false for an unknown groupId.
		return 1 == r;
	}

	public boolean addGroupItem(GroupItem item, int groupId) {

		SQLiteDatabase db = groupDbHelper.getWritableDatabase();
		
		boolean inserted = insertGroupItem(db, item, groupId);

		db.close();

		return inserted;
	}

	private boolean insertGroupItem(SQLiteDatabase db, GroupItem item, int groupId) {

		ContentValues itemCv = new ContentValues();
		itemCv.put("group_id", Integer.valueOf(groupId));
		itemCv.put("group_item_cid", item.getGroupItemCid());
		itemCv.put("group_item_cameraid", Integer.valueOf(item.getGroupItemCameraid()));
		// The item's own stream id is not stored; every row gets 0.
		itemCv.put("group_item_streamid", Integer.valueOf(0));

		long itemRes = db.insert("GroupItem", null, itemCv);
		
		return -1 != itemRes;
	}

	public boolean deleteGroup(int groupId) {

		SQLiteDatabase db = groupDbHelper.getWritableDatabase();

		String[] whereArgs = { String.valueOf(groupId) };

		// Items are removed first, so no GroupItem row is left pointing at the deleted group.
		db.delete("GroupItem", "group_id= ?", whereArgs);

		int r = db.delete("Group_username", "group_id= ?", whereArgs);

		db.close();

		// True only when exactly one group row was deleted; the item deletion does not affect the
		// result.
		return 1 == r;
	}

	public boolean removeGroupItem(String username, String cid) {

		SQLiteDatabase db = groupDbHelper.getWritableDatabase();

		// Removes the cid from every group owned by the trimmed username in one statement. The
		// result is true no matter how many rows matched.
		db.execSQL("delete from GroupItem where group_item_cid = ? and group_id in (select group_id from Group_username where username = ?)",
				new Object[] { cid, username.trim() });

		db.close();

		return true;
	}

}
