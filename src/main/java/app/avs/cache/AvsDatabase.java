/*
 * Stores device records (cid, user, password) through a content-provider-backed table, encrypting
 * each value with ViewerHelper on write and decrypting on read. A single UsersProvider sits in a
 * static field. The first getInstance call creates it, and every later caller shares it, including
 * GroupDatabase through getSqliteHelper. Lookups, updates and deletes match rows by the encrypted
 * cid, so callers pass plain values and never handle the stored ciphertext.
 */
package app.avs.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvavan.global.angelaeyes.viewer.db.UserDao;
import com.selvavan.global.angelaeyes.viewer.db.UsersContract;
import com.selvavan.global.angelaeyes.viewer.db.UsersProvider;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.modelBean.AvsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * avs设备记录的数据库访问
 */
public class AvsDatabase {

	/**
	 * Created once, in the only constructor run; the Context passed to later getInstance calls is
	 * not used.
	 */
	private static UsersProvider dbHelper;
	private static AvsDatabase instance;

	private AvsDatabase(Context context) {
		if (null == dbHelper) {
			dbHelper = new UsersProvider(context);
		}
	}

	public static AvsDatabase getInstance(Context context) {
		if (null == instance) {
			instance = new AvsDatabase(context);
		}
		return instance;
	}

	/**
	 * Returns 0 when a row with the encrypted cid exists and 1 otherwise; any exception during the
	 * query also yields 1.
	 */
	public int getCidExistsFlag(String cid) {
		int flag = 1;
		try {
			Cursor cursor = dbHelper.query(UsersContract.CONTENT_URI, null, "serv_cid=?", new String[] { ViewerHelper.encrypt(cid) }, null);
			boolean found = cursor.moveToNext();
			
			cursor.close();
			if (found) {
				flag = 0;
			}
		} catch (Exception e) { }

		return flag;
	}
	
	/**关闭数据库**/
	public void closeDb() {
		dbHelper.deleteAll();
	}
	
	public SQLiteOpenHelper getSqliteHelper() {
		return dbHelper.getDbHelper();
	}

	/**
	 * All three values are encrypted before UserDao stores them, matching the encrypted cid that
	 * getCidExistsFlag and the delete and update methods look up.
	 */
	public void insertAvsRecord(String cid, String user, String password) {
		UserDao.insertUser(dbHelper, ViewerHelper.encrypt(cid), ViewerHelper.encrypt(user), ViewerHelper.encrypt(password));
	}

	public void updateAvsRecord(String cid, String user, String password) {
		UserDao.updateUser(dbHelper, ViewerHelper.encrypt(cid), ViewerHelper.encrypt(user), ViewerHelper.encrypt(password));
	}

	public void deleteAvsRecord(String cid) {
		UserDao.deleteUser(dbHelper, ViewerHelper.encrypt(cid));
	}
	
	/**
	 * 关闭数据库帮助对象
	 */
	public void releaseHelper() {
		if (null != dbHelper) {
			dbHelper.close();
		}
	}
	
	/**
	 * These names are passed through unencrypted, unlike the cid, user and password handled by the
	 * other write methods.
	 */
	public void updateAvsRaw(String oldName, String newName) {
		UserDao.updateServerName(dbHelper, oldName, newName);
	}
	
	/**
	 * 获取所有avs设备
	 * 
	 * @return
	 */
	public List<AvsBean> loadAllAvs() {
		List<AvsBean> avsList = new ArrayList<AvsBean>(0);
		Cursor userSet = null;
		
		try {
			// Rows come back ordered by _id ascending; any exception is swallowed and the records
			// built so far are returned.
			userSet = dbHelper.query(UsersContract.CONTENT_URI, null, null, null, "_id asc");
			if (null != userSet) {
				while (userSet.moveToNext()) {
					String cid = userSet.getString(userSet.getColumnIndex("serv_cid"));
					if (ViewerUtils.isBlank(cid)) {
						continue;
					}
					
					AvsBean avs = new AvsBean();
					// A cid made only of digits is treated as stored in plain text, so it and its
					// user and password are copied as is. Any other cid is decrypted along with
					// user and password, and only those rows also get the server name and app
					// version.
					if (!ViewerUtils.isDigits(cid)) {
						avs.setAvs_id(userSet.getString(userSet.getColumnIndex("_id")));
						avs.setCname(userSet.getString(userSet.getColumnIndex("servname")));
						avs.setCid(ViewerHelper.decrypt(cid));
						avs.setCuser(ViewerHelper.decrypt(userSet.getString(userSet.getColumnIndex("name"))));
						avs.setCpasswd(ViewerHelper.decrypt(userSet.getString(userSet.getColumnIndex("password"))));
						avs.setAppVersion(userSet.getString(userSet.getColumnIndex("app_version")));
						
						avsList.add(avs);
					} else {
						avs.setAvs_id(userSet.getString(userSet.getColumnIndex("_id")));
						avs.setCid(cid);
						avs.setCuser(userSet.getString(userSet.getColumnIndex("name")));
						avs.setCpasswd(userSet.getString(userSet.getColumnIndex("password")));
						
						avsList.add(avs);
					}
				}
				
			}
			
			// The finally block repeats this close; the isClosed check keeps the cursor from being
			// closed twice.
			if (null != userSet && !userSet.isClosed()) {
				userSet.close();
			}
			
		} catch (Exception e) {
		} finally {
			if (null != userSet && !userSet.isClosed()) {
				userSet.close();
			}
		}

		return avsList;
	}

}
