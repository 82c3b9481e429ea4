/*
 * Holds the content URI for the users table, with BaseColumns supplying the _ID column name.
 */
package com.selvavan.global.angelaeyes.viewer.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UsersContract implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.taltavik.athome.generic.InfoProvider/users");
}
