package com.selvavan.global.angelaeyes.viewer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When to offer the user survey. The entry is offered to every logged-in user (the caller checks
 * the login); the survey opens by itself until the survey screen has been shown once, which
 * clears "ShowUserSurveyState" in the user preferences.
 */
public class UserSurveyUtil {
	private final SharedPreferences userInfo;
	private final Context context;

	public UserSurveyUtil(SharedPreferences userInfo, Context context) {
		this.userInfo = userInfo;
		this.context = context;
	}

	public boolean isSurveyEntryShown() {
		return true;
	}

	public boolean shouldAutoOpenSurvey() {
		return userInfo.getBoolean("ShowUserSurveyState", true);
	}
}
