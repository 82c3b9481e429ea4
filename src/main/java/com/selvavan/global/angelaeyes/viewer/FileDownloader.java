/*
 * Starts a system DownloadManager download as soon as an instance is constructed, saving the file
 * under the app's external Downloads files directory. It then stores the download id in the
 * "downloadcomplete" preferences and registers a receiver for completion broadcasts. The manager,
 * the last id and the receiver are static, so all instances share them. Each new download
 * overwrites the id and replaces the earlier receiver.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileDownloader {

    private Context context;

    private DownloadManager.Request request;
    /**
     * Holds only the id of the most recent enqueue; if no manager could be obtained, it keeps its
     * previous value (initially 0).
     */
    public static long downloadId;
    public static DownloadManager downloadManager;
    private static DownLoadCompleteReceiver completeReceiver;

    public FileDownloader(Context context, String downloadUrl, String fileName) {

        this.context = context;
        enqueueDownload(downloadUrl, fileName);
    }

    private void enqueueDownload(String downloadUrl, String fileName) {

        request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(fileName);
        String downloading = context.getResources().getString(R.string.downloading);
        request.setDescription(downloading);
        request.setVisibleInDownloadsUi(true);

		/*
         * Set the local destination for the downloaded file to a path within
		 * the application's external files directory
		 */
        File externalFilesDirFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(externalFilesDirFile ,fileName);

        Uri fileUri = Uri.fromFile(file);
        request.setDestinationUri(fileUri);

        // The manager is looked up once and cached in the static field for later downloads.
        if(downloadManager == null){
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        if(downloadManager != null){
            // If the service lookup returned null, nothing is enqueued, yet the unchanged
            // downloadId is still written to preferences below.
            downloadId = downloadManager.enqueue(request);
        }

        SharedPreferences prefs = context.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the id is on disk before the receiver is registered.
        prefs.edit().putLong("downloadId", downloadId).commit();

        IntentFilter iFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // A single receiver for download-complete broadcasts is kept on the application context;
        // any earlier one is replaced.
        Context appContext = context.getApplicationContext();
        if (completeReceiver != null) {
            try {
                appContext.unregisterReceiver(completeReceiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
        }
        completeReceiver = new DownLoadCompleteReceiver();
        appContext.registerReceiver(completeReceiver,iFilter);

    }

}
