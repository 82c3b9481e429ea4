/*
 * Lists one local folder's files and rebuilds the list on each resume, so files added or removed
 * elsewhere show up. The files list and the adapter's names are filled in the same loop, so they
 * stay index-aligned and a row position picks the same File. getDir maps type to a folder and
 * loadFiles filters and orders it. The item handlers then hand the chosen File to the system
 * viewer through the app's FileProvider, or delete it and reload.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Local album list. The "type" extra picks the folder: 1 recorded videos, 2 snapshots, 3
 * downloaded cloud clips, 4 downloaded camera recordings. Files are listed newest first; a tap
 * opens one with the system viewer, a long press deletes it after a confirm.
 */
public class LocalVideoList extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Indexed by type - 1. A type outside 1..4 falls back to the first entry.
	 */
	private static final int[] TITLES = { R.string.local_album_video_label, R.string.local_album_picture_label,
			R.string.local_album_cloud_label, R.string.local_album_record_label };
	private int type;
	private final List<File> files = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_video_list);
		// Defaults to 1 when the extra is absent. A value outside 1..4, say 7, gets the first
		// title, getDir's default folder and the .mp4 filter.
		type = getIntent().getIntExtra("type", 1);
		// Example: type 3 picks TITLES[2], and type 0 picks TITLES[0].
		customTitleBar(R.layout.athome_camera_title_bar_with_button, TITLES[type >= 1 && type <= 4 ? type - 1 : 0],
				R.string.back_nav_item, 0, 2);
		ListView listView = (ListView) findViewById(R.id.local_file_list);
		emptyView = findViewById(R.id.local_file_empty);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here also refreshes the list after returning from the viewer.
		loadFiles();
	}

	/**
	 * Each type passes a different AdUnitIds value to StorageUtils2.getGifDir. Types 1 and any
	 * other value outside 2..4 share the gifDirectory folder.
	 */
	private File getDir() {
		switch (type) {
		case 2:
			return StorageUtils2.getGifDir(this, AdUnitIds.appVersion);
		case 3:
			return StorageUtils2.getGifDir(this, AdUnitIds.serverHost);
		case 4:
			return StorageUtils2.getGifDir(this, AdUnitIds.userToken);
		default:
			return StorageUtils2.getGifDir(this, AdUnitIds.gifDirectory);
		}
	}

	private void loadFiles() {
		String ext = type == 2 ? ".jpg" : ".mp4";
		// listFiles gives null for a missing or unreadable folder. The list then stays empty and
		// the empty view shows.
		File[] all = getDir().listFiles();
		files.clear();
		if (all != null) {
			// File compares by abstract path name, so within this one folder this is a name sort
			// that the reverse below turns descending.
			Arrays.sort(all);
			for (File f : all) {
				// Keeps regular files only. The suffix test is case-sensitive, so ".JPG" or ".MP4"
				// files are not listed.
				if (f.isFile() && f.getName().endsWith(ext)) {
					files.add(f);
				}
			}
			// Names carry the time, so the reversed name order is newest first.
			Collections.reverse(files);
		}
		adapter.clear();
		for (File f : files) {
			adapter.add(f.getName());
		}
		emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Safe to index here because files and the adapter rows are rebuilt together in loadFiles.
		File file = files.get(position);
		// The authority must match a FileProvider declared as package name plus ".fileprovider".
		// getUriForFile throws IllegalArgumentException for a file outside that provider's
		// configured paths.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type == 2 ? "image/*" : "video/*");
		// The content URI is useless to the viewer without this read grant.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new AlertDialog.Builder(this).setTitle(R.string.alert_title)
				.setMessage(R.string.warnning_delete_video_file)
				.setNegativeButton(R.string.cancel_btn, null)
				.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The position was captured when the dialog opened. Reloading re-reads the
						// folder, so the list shows whether the file is really gone.
						files.get(position).delete();
						loadFiles();
					}
				}).show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
