/*
 * Opens a link as an ACTION_VIEW intent. NEW_TASK lets a non-activity context start it. If no app
 * can handle the link, the error is only printed.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a link in the browser. */
public class LinkOpener {

	public static void openLink(Context context, String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
