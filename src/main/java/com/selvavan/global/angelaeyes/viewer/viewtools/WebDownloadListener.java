/*
 * Hands a web page download to another app, such as a browser, by sending an ACTION_VIEW intent
 * for the URL. The user agent, content disposition, MIME type and length are ignored.
 */
package com.selvavan.global.angelaeyes.viewer.viewtools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** Hands a download started in a web page to the browser. */
public class WebDownloadListener implements DownloadListener {
	private final Activity activity;

	public WebDownloadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// When no app can open the URL, the exception is only printed and the download does
			// not happen.
			e.printStackTrace();
		}
	}
}
