package app.common.prefs;

import android.content.Context;

import com.selvavan.global.angelaeyes.viewer.PeekaViewApplication;

/** Named on/off flags of the app, kept in the "flags" preferences. */
public class FlagStore {

	public static void setFlag(String name, boolean value) {
		PeekaViewApplication.getInstance().getSharedPreferences("flags", Context.MODE_PRIVATE)
				.edit().putBoolean(name, value).apply();
	}
}
