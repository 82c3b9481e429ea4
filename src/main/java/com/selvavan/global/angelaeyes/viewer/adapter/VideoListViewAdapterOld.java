/*
 * Backs an ExpandableListView with days as groups and FileList.File entries as their children.
 * group_list keeps the day order and childMap holds each day's files. Both must change together,
 * because counts, children and views look a day up in childMap through its group_list entry.
 * setAdapter appends pages, and deletingFile carries the chosen name from the confirm dialog to
 * deleteRefresh. cid, streamerType and camIndex are only stored here.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.VideoListLoader;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.modelBean.CommandCallBackVideoList;
import com.selvavan.global.modelBean.FileList;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recordings of one camera grouped by day: group_list holds the days ("yyyy-MM-dd", in the order
 * they arrive), each with its files. Deleting goes through the VideoListLoader; the handler then
 * gets 2 (deleted, the caller calls deleteRefresh) or -1, and -4 when deleting all is cancelled.
 */
public class VideoListViewAdapterOld extends BaseExpandableListAdapter {
	/**
	 * Public, but any change must be matched in childMap, or getChildrenCount fails on a missing
	 * day.
	 */
	public List<String> group_list = new ArrayList<String>();
	private Map<String, List<FileList.File>> childMap = new HashMap<String, List<FileList.File>>();
	/**
	 * Created on confirm; nothing in this class dismisses it.
	 */
	public ProgressDialog dialogLoading;
	private Context context;
	private String cid;
	private int streamerType;
	private VideoListLoader loader;
	private Handler handler;
	/** Camera index the list is filtered to: -1 none picked, 65535 every camera. */
	private int camIndex = -1;
	/**
	 * Name whose deletion is pending, or "all". Set on confirm and cleared by deleteRefresh and
	 * showWidget.
	 */
	private String deletingFile;

	public VideoListViewAdapterOld(Context context, String cid, int streamerType, VideoListLoader loader) {
		this.context = context;
		this.cid = cid;
		this.streamerType = streamerType;
		this.loader = loader;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setNewAvsInfo(int camIndex) {
		this.camIndex = camIndex;
	}

	/** Adds the page's files to their days; clear first empties the list. Repeated names are skipped. */
	public void setAdapter(CommandCallBackVideoList videoList, boolean clear) {
		// Pass clear for a first page; later pages append to the days already shown.
		if (clear) {
			clear();
		}
		// A missing page or file list adds nothing, but an earlier clear still applies.
		if (videoList == null || videoList.getContent() == null || videoList.getContent().getFilelist() == null) {
			return;
		}
		for (FileList.File file : videoList.getContent().getFilelist()) {
			// contains scans every loaded file, so each added file costs a pass over the whole
			// list. Entries with no name are skipped.
			if (file == null || file.getFilename() == null || contains(file.getFilename())) {
				continue;
			}
			// A new day is appended in first-seen order, and files keep their arrival order within
			// a day.
			String day = dayOf(file);
			List<FileList.File> files = childMap.get(day);
			if (files == null) {
				files = new ArrayList<FileList.File>();
				childMap.put(day, files);
				group_list.add(day);
			}
			files.add(file);
		}
	}

	private boolean contains(String fileName) {
		for (List<FileList.File> files : childMap.values()) {
			for (FileList.File f : files) {
				if (fileName.equals(f.getFilename())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The day of the create time, or of a name starting "yyMMdd..." when no time is given. */
	private static String dayOf(FileList.File file) {
		// A create time of at least ten characters is cut to its first ten, the yyyy-MM-dd part.
		String time = file.getCreatetime();
		if (ViewerUtils.isNotBlank(time) && time.length() >= 10) {
			return time.substring(0, 10);
		}
		String name = file.getFilename();
		// Example: a name "YYMMDDxx.mp4" gives "20YY-MM-DD". The six characters are not checked to
		// be digits.
		if (name.length() >= 6) {
			return "20" + name.substring(0, 2) + "-" + name.substring(2, 4) + "-" + name.substring(4, 6);
		}
		// Files with neither a usable time nor a six-character name share the "" day group.
		return "";
	}

	public void clear() {
		group_list.clear();
		childMap.clear();
	}

	/** Empties the list before it is loaded again from the first page. */
	public void showWidget() {
		// Also forgets any pending delete, so a late deleteRefresh removes nothing from the
		// reloaded list.
		deletingFile = null;
		clear();
	}

	/** Asks before deleting fileName ("all": every recording of recordType). */
	public void deleteVideoDig(final String fileName, int recordType) {
		// For "all", PRERECORD and TIMINGRECORD get their own message; any other type gets the
		// generic delete-all text.
		int msg;
		if ("all".equals(fileName)) {
			msg = recordType == RvsRecordType.PRERECORD.intValue() ? R.string.client_history_delete_all_alarm_video_file
					: recordType == RvsRecordType.TIMINGRECORD.intValue() ? R.string.client_history_delete_all_timing_video_file
					: R.string.warnning_delete_all_video_file;
		} else {
			msg = R.string.warnning_delete_video_file;
		}
		final int type = recordType;
		new AlertDialog.Builder(context).setTitle(R.string.alert_title).setMessage(msg)
				.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling a single-file delete sends no message.
						if ("all".equals(fileName) && handler != null) {
							handler.sendEmptyMessage(-4);
						}
					}
				}).setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stored before the request so deleteRefresh knows what to drop once the
						// caller reports success.
						deletingFile = fileName;
						dialogLoading = new ProgressDialog(context);
						dialogLoading.setCanceledOnTouchOutside(false);
						dialogLoading.show();
						loader.deleteVideo(fileName, type);
					}
				}).show();
	}

	/** Drops the file just deleted (everything after "all") and any day left empty. */
	public void deleteRefresh() {
		// "all" empties every day whatever recordType was deleted.
		if ("all".equals(deletingFile)) {
			clear();
		} else if (deletingFile != null) {
			// Both loops run backwards so removals never shift indices still to be visited.
			// Because setAdapter skips repeated names, the name is found at most once.
			for (int i = group_list.size() - 1; i >= 0; i--) {
				List<FileList.File> files = childMap.get(group_list.get(i));
				for (int j = files.size() - 1; j >= 0; j--) {
					if (deletingFile.equals(files.get(j).getFilename())) {
						files.remove(j);
					}
				}
				if (files.isEmpty()) {
					// group_list.remove(i) returns the day string, which is the childMap key to
					// drop.
					childMap.remove(group_list.remove(i));
				}
			}
		}
		deletingFile = null;
	}

	@Override
	public int getGroupCount() {
		return group_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws NullPointerException if a day in group_list has no childMap entry.
		return childMap.get(group_list.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group_list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childMap.get(group_list.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, and hasStableIds reports false to match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/** A 55dp row with the day; also built with null views for the pinned header copy. */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Only a LinearLayout built here is reused, and its first child must be the TextView added
		// below.
		LinearLayout layout = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
		if (layout == null) {
			layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setMinimumHeight(ViewerHelper.dipToPx(context, 55));
			// Opaque light grey given as an ARGB value.
			layout.setBackgroundColor(0xFFEEEEEE);
			TextView text = new TextView(context);
			text.setPadding(ViewerHelper.dipToPx(context, 15), 0, 0, 0);
			layout.addView(text);
		}
		((TextView) layout.getChildAt(0)).setText(group_list.get(groupPosition));
		return layout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.athome_camera_tab_videolist_listview_cell, parent, false);
			// The arrow is hidden once at inflation; recycled rows keep it hidden.
			view.findViewById(R.id.videolist_cell_arrow).setVisibility(View.GONE);
		}
		FileList.File file = (FileList.File) getChild(groupPosition, childPosition);
		String time = file.getCreatetime();
		((TextView) view.findViewById(R.id.videolist_cell_date)).setText(ViewerUtils.isNotBlank(time) ? time : file.getFilename());
		TextView duration = (TextView) view.findViewById(R.id.videolist_cell_camera_name);
		// Reset first, because a recycled row may still show the previous file's duration.
		duration.setText("");
		try {
			if (ViewerUtils.isNotBlank(file.getTimerange())) {
				// Timerange is in milliseconds. Example: "3725000" gives 3725 s, which is 1 h, 2
				// min, 5 s in the hour format. "75000" gives 1 min 15 s; "45000" gives the
				// seconds-only format.
				int sec = Integer.parseInt(file.getTimerange()) / 1000;
				int hours = sec / 3600;
				// Whole minutes left after the hours: 3725 / 60 = 62, minus 60, gives 2.
				int minutes = sec / 60 - hours * 60;
				int seconds = sec % 60;
				if (hours != 0) {
					duration.setText(String.format(context.getString(R.string.record_video_hour_min_sec), hours, minutes, seconds));
				} else if (minutes == 0) {
					duration.setText(String.format(context.getString(R.string.video_list_video_time_duration_label_sec), seconds));
				} else {
					duration.setText(String.format(context.getString(R.string.video_list_video_time_duration_label), minutes, seconds));
				}
			}
		} catch (NumberFormatException e) {
			// no duration shown
		}
		// A non-numeric or out-of-range timerange throws NumberFormatException above, and the row
		// simply has no duration.
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
