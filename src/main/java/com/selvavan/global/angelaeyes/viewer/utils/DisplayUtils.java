package com.selvavan.global.angelaeyes.viewer.utils;

import android.app.Activity;
import android.content.Context;

/** Screen measures; the same as ViewerHelper.getScreenWidth and ViewerHelper.dipToPx. */
public class DisplayUtils {

	public static int getScreenWidth(Activity activity) {
		return ViewerHelper.getScreenWidth(activity);
	}

	public static int dip2px(Context context, float dip) {
		return ViewerHelper.dipToPx(context, dip);
	}
}
