package com.selvavan.global.angelaeyes.viewer.utils;

import android.app.Activity;

/** Session checks before account-only actions. */
public class SessionUtils {

	/**
	 * True when there is a session. Otherwise asks the user to log in (as
	 * ViewerHelper.showLoginPromptIfRestricted does) and returns false.
	 */
	public static boolean checkSession(String sessionid, Activity activity) {
		return ViewerHelper.showLoginPromptIfRestricted(sessionid, activity);
	}
}
