/*
 * Plays a camera's recorded video along a scrollable one-day timeline, with a calendar to pick the
 * day and an optional camera list. onCreate runs initData, then initView, which either asks the
 * streamer about its SD card (streamer type 5) or asks timeLineView for the days that have
 * recordings. onGetTimeLineCalendar then loads that day's records and snapshot folder. Drags, taps
 * and timeline changes all go through playTimeLine and playOrNot, which pick a record and, 1.5 s
 * later, build a GL video view. That view's position callbacks post messages that advance the
 * clock text and the timeline. stopRender tears the view down, and releaseData resets everything
 * before another day or camera loads.
 */
package com.selvavan.global.angelaeyes.viewer.timeLine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.AtHomeCameraVideolistNaoCanOld;
import com.selvavan.global.angelaeyes.viewer.AtHomeMain;
import com.selvavan.global.angelaeyes.viewer.LocalVideoList;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.adapter.CameraListAdapter;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.StorageHelper;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.view.CalendarView;
import com.selvavan.global.view.toast.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.QueryCommandCallback;
import com.taltavik.rvs.viewer.exception.IllegalCidException;
import com.taltavik.rvs.viewer.ui.AbstractMediaView;
import com.taltavik.rvs.viewer.ui.GLTimeLineVideoView;
import com.taltavik.rvs.viewer.ui.MyGLTimeLineVideoView;

import android.util.LruCache;

import app.avs.cache.StreamerInfoCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeLineRecordActivity extends BaseActivity implements CommandCallback, QueryCommandCallback, CalendarView.OnItemClickListener, AdapterView.OnItemClickListener, TimeLineUiCallback {
	private final static String TAG = TimeLineRecordActivity.class.getName();
	/**
	 * Width in minutes of a snapshot slot in getIconPath; a minute value is rounded down to a
	 * multiple of it, so minute 47 becomes 45.
	 */
	private static final int INTERVAL_TIME = 3;
	LinearLayout relayout_alert;
	TextView titleText;
	LinearLayout back_linlayout, opt_linlayout;
	ImageView athome_up_down_arrow, select_camera_bg;

	/**
	 * Holds the record list, the hour-mark positions and the touch flag read throughout, and
	 * reports back through the TimeLineUiCallback methods and the two listeners set in initView.
	 */
	TimeLineViewEx timeLineView;
	RelativeLayout ll_container;

	TextView tv_currenttime, tv_currentdate, tv_alarmcount;
	ImageView iv_alarmicon, pause, full_screen;
	ProgressBar pb_icon;
	LinearLayout ll_detail_container, ll_indicate;
	RelativeLayout camera_title, relayout_selectTime, rl_timeline_container, glsurfaceviewlayout,
			relayout_play_control, rl_pause, rl_full_screen, athome_up_down, relayout_camera_bg, rl_tip;
	Animation alpha_in, alpha_out;

	private View calendarPopupView;
	private ImageView calendar_arrow_left, calendar_arrow_right;
	private LinearLayout calendar_close_btn, calendar_all_time_btn;
	private PopupWindow calendarPopup;
	private TextView calendar_month_text, calendar_year_text;
	private CalendarView calendar_view;
	
	ListView cameraListView;
	LinearLayout record_capture_prompt_layout, record_capture_prompt_look, record_capture_prompt_share,
			record_capture_prompt_close, land_record_capture_prompt_layout,
			land_record_capture_prompt_look, land_record_capture_prompt_share, land_record_capture_prompt_close;
	TextView record_capture_prompt_label, land_record_capture_prompt_label;
	RelativeLayout land_record_capture_prompt_wrapper,rl_timeline_voice,rl_timeline_capture;
	ImageView timeline_voice,timeline_capture;
	TextView select_time;
	ImageView ipc_warn_img;

	private Command command;
	private CameraListAdapter cameraListAdapter;
	private AvsInfoBean avsInfoBean;
	/**
	 * Created only in initTimeVideoView and set to null only in stopRender, so null means nothing
	 * is playing; every use checks it.
	 */
	private GLTimeLineVideoView glSurfaceView;

	/**
	 * Days ("yyyy-MM-dd") that have recordings, appended by onGetTimeLineCalendar; a day or camera
	 * change queries records only when the day is in this list.
	 */
	private List<String> timelineCalendarList = new ArrayList<String>();
	/**
	 * Snapshot index from readIconPath, keyed "yyyy-MM-dd HH:mm:ss" to the jpg path; getPath
	 * builds matching keys, and releaseData clears it.
	 */
	private Map<String, String> iconPathMap = new HashMap<String, String>();
	private String[] month_name;
	private Date itemSelectDate;
	/**
	 * Month shown after a calendar arrow press; while it is null, popUpCalendarView labels the
	 * header with the current month.
	 */
	private Calendar date_click;

	private ViewGroup.MarginLayoutParams camera_bg_params;

	private String mCid;
	private String camerName;
	/**
	 * Request id from reqStreamerSDCardInfo; onReqStreamerSDCardInfo acts only when its first
	 * argument equals it.
	 */
	private long checkSDCardID;
	/**
	 * isShowIcon is set by playTimeLine and cleared by playOrNot when a record matches, so if it
	 * is still true, nothing is played.
	 */
	private boolean isPlayVoice, isShowIcon, isPlaying;
	private SharedPreferences soundInfo;
	/**
	 * lastPlayTime follows the clock and is where onStart resumes; stopTime is the time being
	 * sought or played.
	 */
	private String lastPlayTime, currentDate, recordBeginTime, recordEndTime, stopTime;
	/**
	 * timeStamp is stopTime as parsed by ViewerUtils.parseDateTime; lastTimeStamp is the end of
	 * record 0, past which the clock stops playback.
	 */
	private long timeStamp, lastTimeStamp;
	/**
	 * Length of the chosen record, end minus start, handed to openVideoFile as the duration.
	 */
	private long toatalDuration;
	private int playSection, section;
	/**
	 * Playback clock: set to timeStamp when playback starts and raised by 1000 for each played
	 * second by the 1009 and 1010 messages.
	 */
	private long oneMinuteMillion;
	/**
	 * Last whole second reported by the video view, so several callbacks within one second send
	 * only one clock message.
	 */
	private int oldSec;
	private boolean isHasSDCard,isShowCapture;
	private String capturePath;

	/**
	 * Decoded snapshot bitmaps keyed by file path; its size is counted in kilobytes, not entries.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * playIndex is the index in timeLineView.timeLineRecordList of the current record, -1 for
	 * none; iCam is the selected camera index.
	 */
	private int playIndex = - 1, iCam = 0;
	/**
	 * isShowTime lets position callbacks move the clock; initCallBack sets it and releaseData
	 * clears it.
	 */
	private boolean isAutoPlay = true,isShowTime = true;

	/**
	 * Screen size captured once in initView; later layout math reuses these portrait values.
	 */
	private int width, height, popupOffsetY = 0;

	Animation slide_up_in,slide_up_out;

	private int orientationStatus = Configuration.ORIENTATION_PORTRAIT;

	private final Handler startHandler = new Handler();

	/**
	 * Runs the clock messages and the delayed hide runnables; onDestroy clears its whole queue.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				// a full playback step: move the timeline along with the time
				case 1009:
					// Marks the coming scroll as made by the code, since onScrolling only reacts
					// while isTouch is set.
					timeLineView.isTouch = false;
					oneMinuteMillion = oneMinuteMillion + 1000;
					String dateTime = ViewerUtils.formatDateTime(oneMinuteMillion);
					lastPlayTime = dateTime;
					int pos = (int) timeLineView.getPositionByTime(dateTime);
					timeLineView.scrollTo(0, pos);
					tv_currenttime.setText(DateUtils.convertDatePattern(dateTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
					// Once the clock passes the end of the record treated as latest, playback
					// stops, no record is current and the stopped tip shows.
					if(oneMinuteMillion > lastTimeStamp){
						stopRender();
						playIndex = -1;
						showStopDefaultIcon();
					}
					break;
				// only the shown time advances
				case 1010:
					oneMinuteMillion = oneMinuteMillion + 1000;
					dateTime = ViewerUtils.formatDateTime(oneMinuteMillion);
					lastPlayTime = dateTime;
					tv_currenttime.setText(DateUtils.convertDatePattern(dateTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Hides the play controls; it is posted 5 s after a resume, a tap on the video or a rotation,
	 * after any pending copy is removed.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (relayout_play_control.getVisibility() == View.VISIBLE) {
				relayout_play_control.startAnimation(alpha_in);
				relayout_play_control.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Hides the capture prompt; showCapturePrompt posts it 5 s ahead.
	 */
	Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hidePrompt();
		}
	};

	// Looks up the snapshot of the INTERVAL_TIME slot of the given time, else of a neighbouring slot.
	private String getIconPath(String dateTime) {
		if (iconPathMap.size() <= 0) {
			return null;
		}
		String date = DateUtils.convertDatePattern(dateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		int hour = Integer.parseInt(DateUtils.convertDatePattern(dateTime, "yyyy-MM-dd HH:mm:ss", "HH"));
		int minute = Integer.parseInt(DateUtils.convertDatePattern(dateTime, "yyyy-MM-dd HH:mm:ss", "mm"));

		// Tries the slot itself, then the slot before, then the slot after; for 14:47 the keys
		// tried are 14:45, 14:42 and 14:48.
		minute = minute - minute % INTERVAL_TIME;
		String path = getPath(date, hour, minute);
		if(path != null){
			return path;
		}

		if(minute >= INTERVAL_TIME){
			path = getPath(date, hour, minute - INTERVAL_TIME);
			if(path != null){
				return path;
			}
			// The rounded minute is at most 57, so in the else branch it is exactly 57; 14:58
			// tries 14:57, 14:54 and then 15:00, and hour 23 gets no next-hour try.
			if(minute < 60 - INTERVAL_TIME){
				path = getPath(date, hour, minute + INTERVAL_TIME);
				if(path != null){
					return path;
				}
			}else {
				if(hour < 23){
					hour += 1;
					path = getPath(date, hour, 0);
					if(path != null){
						return path;
					}
				}
			}
		}else{
			// For slot 0, only the previous hour's last slot is tried, so 10:01 tries 10:00 and
			// then 09:57; nothing is tried before midnight.
			if(hour > 0){
				hour -= 1;
				path = getPath(date, hour, 60 - INTERVAL_TIME);
				if(path != null){
					return path;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a zero-padded key in readIconPath's format, so (date, 9, 3) looks up "<date>
	 * 09:03:00"; returns null when no snapshot has that key.
	 */
	private String getPath(String date, int hour, int minute) {
		String hourStr = hour <= 9 ? "0" + hour : String.valueOf(hour);
		String minuteStr = minute <= 9 ? "0" + minute : String.valueOf(minute);
		String key = date + " " + hourStr + ":" + minuteStr + ":00";
		return iconPathMap.get(key);
	}

	@Override
	public void onGetIconPath(String iconPath) {
		readIconPath(iconPath);
	}

	@Override
	public void onDismissProgressDialog() {
		dismissDialog();
	}

	@Override
	public void onShowProgressDialog() {
		progressDialogs(true);
	}

	@Override
	public void onShowToast(String msg) {
		showToast(msg);
	}

	@Override
	public void onGetALLTimeLineEvent(int count) {
		tv_alarmcount.setVisibility(View.VISIBLE);
		tv_alarmcount.setText(String.format(getResources().getString(R.string.client_timeline_event_count_label), count));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				timeLineView.requestEventJpeg();
			}
		}, 2000);
	}

	/**
	 * Runs from initTimeVideoView for each new video view, before the file opens; it turns
	 * isShowTime back on after releaseData cleared it.
	 */
	private void initCallBack() {
		isShowTime = true;
		glSurfaceView.setOnLinkCameraStatusListener(new GLTimeLineVideoView.LinkMediaStatusListener() {
			@Override
			public void startToLink() {
			}

			@Override
			public void linkSucces() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						iv_alarmicon.setVisibility(View.GONE);
						pb_icon.setVisibility(View.GONE);
						// Capture stays off until the stream links, because capture() needs a live
						// view to grab a frame from.
						isShowCapture = true;
						if (glSurfaceView != null) {
							if (isAutoPlay) {
								resumeVideo();
							} else {
								pauseVideo();
							}
						}
					}
				});
			}

			@Override
			public void linkFailed(final AbstractMediaView.LinkCameraError error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A closed stream moves on to the next record through playNext; any other
						// error just hides the spinner and pauses.
						if (error == AbstractMediaView.LinkCameraError.LIVE_STREAM_CLOSED) {
							playNext();
						} else {
							iv_alarmicon.setVisibility(View.GONE);
							pb_icon.setVisibility(View.GONE);
							if (glSurfaceView != null) {
								glSurfaceView.pauseVideo();
							}
						}
					}
				});
			}
		});

		glSurfaceView.setVideoPositionListener(new GLTimeLineVideoView.VideoPositionListener() {
			@Override
			public void onVideoPositionChange(final int position) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if(isShowTime && position > 0){
							// position is in milliseconds, so 65400 becomes second 65; if rateMax
							// were 5, seconds 60 and 65 would send 1009 (clock and timeline
							// scroll) and the seconds between would send 1010 (clock only).
							int sec = (int) Math.floor(position / 1000);
							if (oldSec != sec) {
								if (sec % timeLineView.rateMax == 0) {
									handler.sendEmptyMessage(1009);
								} else {
									handler.sendEmptyMessage(1010);
								}
								oldSec = sec;
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Reads the camera id and name extras, points the shared Command's callbacks at this activity,
	 * and loads cached streamer info and the sound preferences. mCid must be numeric, because
	 * initView and later calls parse it as a long.
	 */
	private void initData() {
		Intent intent = getIntent();
		mCid = intent.getStringExtra("cid");
		camerName = intent.getStringExtra("camera_name");

		month_name = getResources().getStringArray(R.array.month_array);

		command = Viewer.getViewer().getCommand();
		command.setCmdCallback(this);
		command.setQueryCmdCallback(this);

		avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(mCid);

		soundInfo = getSharedPreferences("SOUNDINFO", Context.MODE_PRIVATE);
		currentDate = DateUtils.formatCurrentDate("yyyy-MM-dd");

		// The cache gets an eighth of the heap limit in KB: a 256 MB limit gives 262144 KB, so the
		// cache holds 32768 KB of bitmaps.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		if(mMemoryCache == null){
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// The cache size will be measured in kilobytes rather than
					// number of items.
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
			};
		}
	}

	/**
	 * Sizes the player areas to 16:9 of the screen width (1080 px wide gives 607 px), wires the
	 * click and timeline listeners, and places the landscape capture prompt. It then starts
	 * loading: the camera list when there is more than one camera, and then either the SD check or
	 * the calendar. If avsInfoBean is null, nothing is requested.
	 */
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		ViewGroup.LayoutParams layoutParams = iv_alarmicon.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = layoutParams.width * 9 / 16;
		iv_alarmicon.setLayoutParams(layoutParams);

		camera_bg_params = (ViewGroup.MarginLayoutParams) relayout_camera_bg.getLayoutParams();
		camera_bg_params.width = width;
		camera_bg_params.height = width * 9 / 16;
		relayout_camera_bg.setLayoutParams(camera_bg_params);
		relayout_camera_bg.setOnClickListener(this);
		relayout_play_control.setVisibility(View.VISIBLE);

        layoutParams = rl_tip.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = layoutParams.width * 9 / 16;
        rl_tip.setLayoutParams(layoutParams);
        rl_tip.setVisibility(View.VISIBLE);

		// Long.valueOf throws NumberFormatException if mCid is null or not a number.
		timeLineView.setCid(Long.valueOf(mCid));
		timeLineView.setCameraId(iCam);
		timeLineView.setTimeLineCallback(this);
		timeLineView.setOnScrollListener(onScrollListener);
		timeLineView.setPlayTimeLineListener(playTimeLineListener);
		relayout_selectTime.setOnClickListener(this);
		rl_pause.setOnClickListener(this);
		rl_full_screen.setOnClickListener(this);
		rl_timeline_voice.setOnClickListener(this);
		rl_timeline_capture.setOnClickListener(this);
		back_linlayout.setOnClickListener(this);
		opt_linlayout.setOnClickListener(this);
		select_camera_bg.setOnClickListener(this);

		record_capture_prompt_layout.setBackgroundResource(R.color.play_mode_text_color);
		record_capture_prompt_label.setTextColor(getResources().getColor(R.color.white));
		record_capture_prompt_look.setOnClickListener(this);
		record_capture_prompt_share.setOnClickListener(this);
		record_capture_prompt_close.setOnClickListener(this);

		land_record_capture_prompt_layout.setBackgroundResource(R.color.trans);
		land_record_capture_prompt_look.setOnClickListener(this);
		land_record_capture_prompt_share.setOnClickListener(this);
		land_record_capture_prompt_close.setOnClickListener(this);

		RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) land_record_capture_prompt_layout.getLayoutParams();
		// Uses 3/5 of the portrait height, which is the horizontal side once the landscape prompt
		// is on screen.
		rll.width = height * 3 / 5;
		rll.bottomMargin = 0;
		// removeRule exists from API 17; on older versions, addRule with 0 clears the bottom
		// alignment.
		if(Build.VERSION.SDK_INT >= 17){
			rll.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}else{
			rll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		}
		land_record_capture_prompt_layout.setLayoutParams(rll);

		if (avsInfoBean != null) {
			if (avsInfoBean.getBasicInfo() != null) {
				if (avsInfoBean.getBasicInfo().getCamCount() > 1) {
					titleText.setText("Cam" + iCam);
					athome_up_down_arrow.setVisibility(View.VISIBLE);
					athome_up_down.setClickable(true);
					athome_up_down.setOnClickListener(this);
					cameraListAdapter = new CameraListAdapter(this,
							Arrays.asList(avsInfoBean.getBasicInfo().getCameraInfo()));
					cameraListView.setAdapter(cameraListAdapter);
					cameraListView.setOnItemClickListener(this);
				}
				// Type 5 streamers must first report an SD card before the calendar is requested;
				// any other type is taken to have one.
				if (avsInfoBean.getBasicInfo().getStreamerType() == 5) {
					checkStreamerSD();
				} else {
					isHasSDCard = true;
					timeLineView.getTimeLineCalendar();
				}
			}
		}
	}

	private void checkStreamerSD() {
		// Shows progress; the answer arrives in onReqStreamerSDCardInfo, matched by the stored
		// request id.
		progressDialogs(true);
		checkSDCardID = command.reqStreamerSDCardInfo(Long.valueOf(mCid));
	}

	private void openDialogToBuyCloud(int messageId, int positiveTextId) {
		// Builds a dialog that cannot be cancelled: the negative button closes this activity, and
		// the positive one opens cloud purchase for this camera with request code 8010.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(messageId);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				builder.create().dismiss();
				finish();
			}
		});
		builder.setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				builder.create().dismiss();
				Intent intent = new Intent().setClass(TimeLineRecordActivity.this, CloudBuyActivity_.class);
				intent.putExtra("cid", mCid);
				startActivityForResult(intent, 8010);
			}
		});
		builder.show();
	}

	private void pauseVideo() {
		isPlaying = false;
		pause.setImageResource(R.drawable.timeline_play);
		if (glSurfaceView != null) {
			glSurfaceView.pauseVideo();
		}
	}

	private void resumeVideo() {
		// Also schedules the play controls to hide after 5 s; removing the old callback first
		// keeps a single pending hide.
		isPlaying = true;
		pause.setImageResource(R.drawable.timeline_pause);
		if (glSurfaceView != null) {
			glSurfaceView.resumeVideo();
		}
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5000);
	}

	@Override
	public void OnItemClick(Date beginDate, Date endDate, Date selectedDate, int isSelected) {
	    itemSelectDate = selectedDate;
		tv_currentdate.setText(DateUtils.formatDateWithPattern("yyyy-MM-dd", selectedDate));
		tv_currenttime.setText(DateUtils.formatCurrentDate("HH:mm:ss"));
		currentDate = DateUtils.formatDateWithPattern("yyyy-MM-dd", selectedDate);
		recordBeginTime = DateUtils.formatDateWithPattern("yyyy-MM-dd 00:00:00", selectedDate);
		recordEndTime = DateUtils.formatDateWithPattern("yyyy-MM-dd 23:59:59", selectedDate);
		select_time.setText(DateUtils.formatDate(selectedDate));
		releaseData();

		if (timelineCalendarList.contains(currentDate)) {
			progressDialogs(true);
			timeLineView.setQueryTime(recordBeginTime, recordEndTime);
			timeLineView.getTimeLineRecordList(recordBeginTime, recordEndTime);
			timeLineView.getTimeLineIconPath(currentDate);
		}else{
            timeLineView.getTimeLineRecordFailed();
        }
		calendarPopup.dismiss();
	}

	@Override
	public void onGetTimeLineCalendar(String[] timeLines) {
		timelineCalendarList.addAll(Arrays.asList(timeLines));
		String dateTime = timeLines[timeLines.length - 1];
		recordBeginTime = dateTime + " 0:00:00";
		recordEndTime = dateTime + " 23:59:59";
		tv_currentdate.setText(dateTime);

		timeLineView.setQueryTime(recordBeginTime, recordEndTime);
		timeLineView.getTimeLineRecordList(recordBeginTime, recordEndTime);
		timeLineView.getTimeLineIconPath(dateTime);
	}

	/**
	 * onScrolling reacts only to user drags: it stops the video and previews the nearest snapshot.
	 * onScrollStopped sets the clock text and restarts playback at the scrolled time.
	 */
	BaseTimeLineView.ScrollCallback onScrollListener = new BaseTimeLineView.ScrollCallback() {
		@Override
		public void onScrolling(String time, int pos) {
			if(timeLineView.isTouch){
				relayout_play_control.setVisibility(View.VISIBLE);
				rl_pause.setVisibility(View.VISIBLE);
                rl_tip.setVisibility(View.GONE);
				tv_currenttime.setText(DateUtils.convertDatePattern(time, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
				if(glSurfaceView != null && isPlaying){
					glSurfaceView.stopPlayVideo();
				}
				showDefaultIcon(time);
			}
		}

		@Override
		public void onScrollStopped(String time, int pos) {
			pb_icon.setVisibility(View.VISIBLE);
			Map<Integer, Integer> allScaleMap = timeLineView.allScaleMap;
			if (allScaleMap != null && allScaleMap.size() > 0) {
				// positions beyond the 24:00 or 00:00 marks are clamped to those times
				int mPos2 = timeLineView.allScaleMap.get(24);
				// The 24:00 mark sits at a smaller position than the 00:00 mark, so positions
				// before 24 or after 0, shifted by indicateLine, are labelled with the end times;
				// playTimeLine still gets the unclamped time.
				if(pos <= mPos2 - timeLineView.indicateLine){
					tv_currenttime.setText("24:00:00");
				}else if(pos >= timeLineView.allScaleMap.get(0) - timeLineView.indicateLine){
					tv_currenttime.setText("00:00:00");
				}else{
					tv_currenttime.setText(DateUtils.convertDatePattern(time, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
				}
			}else{
				tv_currenttime.setText(DateUtils.convertDatePattern(time, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
			}
			stopRender();
			playTimeLine(time);
		}
	};

	BaseTimeLineView.PlayTimeLineListener playTimeLineListener = new BaseTimeLineView.PlayTimeLineListener() {
		// A time change reported by the timeline view restarts playback at that time, the same way
		// a finished drag does.
		@Override
		public void onTimeChanged(String dateTime) {
			stopRender();
			playTimeLine(dateTime);
		}
	};

	public void playTimeLine(String dateTime) {
		// Stores the target time and assumes nothing will play until playOrNot finds a record.
		this.stopTime = dateTime;
		isShowIcon = true;
		playOrNot();
	}

	/**
	 * Runs when a stream closes. The code treats index 0 as the latest record, so --playIndex
	 * steps to the next later record; at 0 or -1, the stopped tip shows.
	 */
	private void playNext(){
		isPlaying = false;
	    if(playIndex <= 0){
			showStopDefaultIcon();
        }else{
			stopRender();
			TimeLineItem item = timeLineView.timeLineRecordList.get(--playIndex);
            playTimeLine(item.getStartTime());
        }
	}

	/**
	 * Scans from the highest index down to 0, so records are checked from oldest to newest. With
	 * records 10:00-10:05 and 10:20-10:30, time 10:03 plays the first. Time 10:19:50 snaps to
	 * 10:20 if 10 s is within attractDis; the timeline scrolls there and isPlaying stays false. A
	 * time far from any start matches nothing and shows the stopped tip.
	 */
	private void playOrNot() {
		this.timeStamp = ViewerUtils.parseDateTime(stopTime);
		List<TimeLineItem> list = timeLineView.timeLineRecordList;
		if (list != null && list.size() > 0) {
			lastTimeStamp = ViewerUtils.parseDateTime(timeLineView.timeLineRecordList.get(0).getEndTime());
			// A time after the end of record 0 has nothing to play.
			if(timeStamp <= lastTimeStamp){
				for (int i = timeLineView.timeLineRecordList.size() - 1; i >= 0; i--) {
					TimeLineItem item = timeLineView.timeLineRecordList.get(i);
					String startTime = item.getStartTime();
					String endTime = item.getEndTime();
					section = item.getDetail().getSection();
					long startTimeStamp =  ViewerUtils.parseDateTime(startTime);
					long endTimeStamp = ViewerUtils.parseDateTime(endTime);
					// a time just before a record snaps to that record's start
					if(timeStamp < startTimeStamp){
						// Checked before the containment test, so a time inside a gap snaps
						// forward only when the next record starts within attractDis.
						if(startTimeStamp - timeStamp < timeLineView.attractDis){
							isShowIcon = false;
							isPlaying = false;
							timeStamp = startTimeStamp;
							stopTime = startTime;
							toatalDuration = endTimeStamp - startTimeStamp;
							playSection = section;
							int pos = (int) timeLineView.getPositionByTime(stopTime);
							timeLineView.smoothScrollTo(0, pos);
							tv_currenttime.setText(DateUtils.convertDatePattern(stopTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
							timeLineView.isTouch = false;
							playIndex = i;
							break;
						}
					}
					if(timeStamp >= startTimeStamp && timeStamp < endTimeStamp){
						isShowIcon = false;
						isPlaying = true;
						toatalDuration = endTimeStamp - startTimeStamp;
						playSection = section;
						tv_currenttime.setText(DateUtils.convertDatePattern(stopTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
						playIndex = i;
						break;
					}
				}
			}else{
				showStopDefaultIcon();
			}

			if(isShowIcon){
				showStopDefaultIcon();
			}else{
				rl_pause.setVisibility(View.VISIBLE);
                // The clock starts at the chosen time, or at the snapped record start.
                oneMinuteMillion = timeStamp;
                rl_tip.setVisibility(View.GONE);
                pb_icon.setVisibility(View.VISIBLE);
				// This Handler is separate from the field handler; onStop and onDestroy clear its
				// queue, and lastPlayTime lets onStart start it again. The 1.5 s delay comes before
				// the view is built.
				lastPlayTime = stopTime;
				startHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Reads the fields when it runs, so a newer seek inside the 1.5 s wins; if
						// a view already exists by then, initTimeVideoView does nothing.
						initTimeVideoView(stopTime, String.valueOf(toatalDuration), playSection);
					}
				}, 1500);
			}
		} else {
			showStopDefaultIcon();
		}
	}

	private void initTimeVideoView(String timeStamp, String toatalDuration, int section) {
		// The duration comes as a string and is parsed back to an int for openVideoFile.
		int duration = Integer.parseInt(toatalDuration);
		if (glSurfaceView == null) {
			glSurfaceView = new MyGLTimeLineVideoView(this);
			glSurfaceView.setBackgroundColor(0, 0, 0, 0);
			// Sound defaults to on and is stored per camera id, so the toggle in onClick carries
			// over to later views.
			isPlayVoice = soundInfo.getBoolean(mCid, true);
			if (isPlayVoice) {
				timeline_voice.setImageResource(R.drawable.timeline_voice);
				glSurfaceView.soundOn();
			} else {
				timeline_voice.setImageResource(R.drawable.timeline_voice_close);
				glSurfaceView.soundOff();
			}
			initCallBack();
			// If the cid is rejected, the trace is printed and the view is still added.
			try {
				((MyGLTimeLineVideoView) glSurfaceView).openVideoFile(Long.parseLong(mCid),iCam, timeStamp, section, duration);
			} catch (IllegalCidException e) {
				e.printStackTrace();
			}
			// 将视图添加到容器View中
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			glsurfaceviewlayout.addView(glSurfaceView, params);
			glsurfaceviewlayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Drag preview: shows the snapshot nearest the time, but only once Glide has put the bitmap in
	 * the cache; otherwise the previous image stays.
	 */
	private void showDefaultIcon(String dateTime) {
		pb_icon.setVisibility(View.GONE);
		iv_alarmicon.setVisibility(View.VISIBLE);
		if (iconPathMap.size() > 0) {
			String path = getIconPath(dateTime);
			if(path != null){
				Bitmap bitmap = mMemoryCache.get(path);
				if(bitmap != null){
					iv_alarmicon.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * The stopped state: the preview and spinner are hidden and the tip is shown.
	 */
	private void showStopDefaultIcon(){
        iv_alarmicon.setVisibility(View.GONE);
        pb_icon.setVisibility(View.GONE);
        rl_tip.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.back_linlayout) {
			stopRender();
			finish();
		} else if (id == R.id.opt_linlayout) {
			Intent intent = new Intent(this,AtHomeCameraVideolistNaoCanOld.class);
			intent.putExtra("cid", mCid);
			startActivity(intent);
		} else if (id == R.id.relayout_selectTime) {
			// The calendar opens only after an SD card is confirmed, or for streamers that skip
			// the check.
			if(isHasSDCard){
				popUpCalendarView();
			}else{
				ToastUtils.makeText(this, getResources().getString(R.string.warnning_sd_card_not_found), Toast.LENGTH_SHORT);
			}
		} else if (id == R.id.calendar_close_btn) {
			calendarPopup.dismiss();
		} else if (id == R.id.calendar_all_time_btn) {
			calendarPopup.dismiss();
		} else if (id == R.id.calendar_arrow_left) {
			// clickLeftMonth returns the newly shown month; Calendar.MONTH is 0-based, so it
			// indexes month_name directly.
			date_click = calendar_view.clickLeftMonth();
			calendar_year_text.setText(date_click.get(Calendar.YEAR) + getResources().getString(R.string.calender_y));
			calendar_month_text.setText("" + month_name[date_click.get(Calendar.MONTH)]);
		} else if (id == R.id.calendar_arrow_right) {
			date_click = calendar_view.clickRightMonth();
			calendar_year_text.setText(date_click.get(Calendar.YEAR) + getResources().getString(R.string.calender_y));
			calendar_month_text.setText("" + month_name[date_click.get(Calendar.MONTH)]);
		}else if(id == R.id.rl_pause){
			if(isPlaying){
				pauseVideo();
			}else{
				resumeVideo();
			}
		} else if (id == R.id.relayout_camera_bg) {
			// A tap on the video shows the controls with a 5 s auto-hide, or hides them at once.
			if (relayout_play_control.getVisibility() == View.GONE) {
				relayout_play_control.setVisibility(View.VISIBLE);
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 5000);
			} else {
				relayout_play_control.setVisibility(View.GONE);
			}
		} else if (id == R.id.rl_full_screen) {
			if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
				orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (orientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
				orientationStatus = Configuration.ORIENTATION_PORTRAIT;
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// give rotation back to the sensor when auto-rotate is on
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Two seconds after the forced rotation, orientation is handed back to the
					// sensor if system auto-rotate is on.
					if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}
				}
			}, 2000);
		} else if (id == R.id.rl_timeline_voice) {
			// The icon changes only while a view exists, but the flag always flips and is saved
			// for this camera, so the next view starts with it.
			if (isPlayVoice) {
				if (glSurfaceView != null) {
					glSurfaceView.soundOff();
					timeline_voice.setImageResource(R.drawable.timeline_voice_close);
				}
			} else {
				if (glSurfaceView != null) {
					glSurfaceView.soundOn();
					timeline_voice.setImageResource(R.drawable.timeline_voice);
				}
			}
			isPlayVoice = !isPlayVoice;
			soundInfo.edit().putBoolean(mCid, isPlayVoice).commit();
		}else if (id == R.id.rl_timeline_capture) {
			if(isShowCapture){
				capture();
			}
		}else if (id == R.id.record_capture_prompt_look || id == R.id.land_record_capture_prompt_look) {
		    // Playback pauses before leaving for the album or the share sheet.
		    pauseVideo();
			startActivity(new Intent(TimeLineRecordActivity.this, LocalVideoList.class).putExtra("type", 2));
		} else if (id == R.id.record_capture_prompt_share || id == R.id.land_record_capture_prompt_share) {
            pauseVideo();
			ViewerHelper.shareFile(this, capturePath);
		} else if (id == R.id.record_capture_prompt_close || id == R.id.land_record_capture_prompt_close) {
			// The pending auto-hide is removed so it cannot fire after a manual close.
			handler.removeCallbacks(hideRunnable);
			hidePrompt();
		}else if(id == R.id.athome_up_down){
			// Toggles the camera list with its slide animation; select_camera_bg shows behind it,
			// and tapping that closes the list.
			if (relayout_alert.getVisibility() == View.VISIBLE) {
				relayout_alert.startAnimation(slide_up_out);
				relayout_alert.setVisibility(View.GONE);
				select_camera_bg.setVisibility(View.GONE);
			} else {
				relayout_alert.startAnimation(slide_up_in);
				relayout_alert.setVisibility(View.VISIBLE);
				select_camera_bg.setVisibility(View.VISIBLE);
			}
		}else if(id == R.id.select_camera_bg){
			setViewGone();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			android.view.WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(
					android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			camera_bg_params.width = width;
			camera_bg_params.height = width * 9 / 16;
			relayout_camera_bg.setLayoutParams(camera_bg_params);
			camera_title.setVisibility(View.VISIBLE);

			orientationStatus = Configuration.ORIENTATION_PORTRAIT;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 5000);
			ViewerHelper.setFullScreen(this, false);
			ll_detail_container.setVisibility(View.VISIBLE);
			rl_timeline_container.setVisibility(View.VISIBLE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow()
					.addFlags(
							android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			camera_bg_params.width = width * 16 / 9;
			camera_bg_params.height = width;
			relayout_camera_bg.setLayoutParams(camera_bg_params);
			camera_title.setVisibility(View.GONE);

			orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 5000);
			ViewerHelper.setFullScreen(this, true);
			ll_detail_container.setVisibility(View.GONE);
			rl_timeline_container.setVisibility(View.GONE);
			setViewGone();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		iCam = position;
		String camName = avsInfoBean.getBasicInfo().getCameraInfo()[iCam].getCameraName();
		camName = !ViewerUtils.isBlank(camName) ? camName : "Cam" + iCam;
		titleText.setText(camName);
		setViewGone();
		releaseData();
		timeLineView.setCameraId(iCam);
		if (timelineCalendarList.contains(currentDate)) {
			progressDialogs(true);
			timeLineView.getTimeLineRecordList(recordBeginTime, recordEndTime);
			timeLineView.getTimeLineIconPath(currentDate);
		}else{
			timeLineView.getTimeLineRecordFailed();
		}
	}

	private void setViewGone(){
		relayout_alert.setVisibility(View.GONE);
		select_camera_bg.setVisibility(View.GONE);
	}

	/**
	 * Builds the popup on first use and reuses it. The background drawable lets PopupWindow close
	 * on outside touches, and dismissing puts the calendar back on the last chosen day.
	 */
	private void popUpCalendarView() {
		if (null == calendarPopup) {
			calendarPopupView = LayoutInflater.from(this).inflate(R.layout.calendar_layout, null);
			calendarPopup = new PopupWindow(calendarPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			calendarPopup.setFocusable(true);
			calendarPopup.setBackgroundDrawable(new BitmapDrawable());
			calendar_month_text = (TextView) calendarPopupView.findViewById(R.id.calendar_month_text);
			calendar_year_text = (TextView) calendarPopupView.findViewById(R.id.calendar_year_text);
			calendar_close_btn = (LinearLayout) calendarPopupView.findViewById(R.id.calendar_close_btn);
			calendar_all_time_btn = (LinearLayout) calendarPopupView.findViewById(R.id.calendar_all_time_btn);
			calendar_arrow_left = (ImageView) calendarPopupView.findViewById(R.id.calendar_arrow_left);
			calendar_arrow_right = (ImageView) calendarPopupView.findViewById(R.id.calendar_arrow_right);
			calendar_view = (CalendarView) calendarPopupView.findViewById(R.id.calendar_view);

			calendar_view.setOnItemClickListener(this);
			calendar_arrow_left.setOnClickListener(this);
			calendar_arrow_right.setOnClickListener(this);
			calendar_close_btn.setOnClickListener(this);
			calendar_all_time_btn.setOnClickListener(this);
			// keep the popup above the on-screen navigation bar
			if (Build.VERSION.SDK_INT >= 19 && ViewerHelper.hasNoPhysicalMenuKey(this)) {
				popupOffsetY = ViewerHelper.getNavigationBarHeight(this);
			}
			calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					calendar_view.setCurDate(itemSelectDate);
				}
			});
		}
		if (date_click == null) {
			Calendar calendar = Calendar.getInstance();
			calendar_year_text.setText(calendar.get(Calendar.YEAR) + getResources().getString(R.string.calender_y));
			calendar_month_text.setText("" + month_name[calendar.get(Calendar.MONTH)]);
		}else{
	        // After arrow browsing, the header goes back to the chosen day's month; the month text
	        // is 1-based, hence the minus one.
	        if (itemSelectDate != null) {
	            String string = new SimpleDateFormat("yyyy-MM-dd").format(itemSelectDate);
	            String[] currentDate = string.split("-");
	            calendar_year_text.setText(currentDate[0] +  getResources().getString(R.string.calender_y));
	            calendar_month_text.setText("" + month_name[Integer.parseInt(currentDate[1]) - 1]);
	        }
        }
		calendarPopup.showAtLocation(ll_container, Gravity.BOTTOM, 0, popupOffsetY);
	}

	// Snapshot files are named <yyyyMMdd>_<HHmmss>.jpg; they are indexed by time and cached.
	private void readIconPath(String path){
		// The date and time parts of each jpg name are joined and reformatted to match getPath's
		// keys; any exception, such as a name without an underscore, ends the scan of the
		// remaining files.
		try {
			File dir = new File(path);
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				for (final File file : files) {
					final String fullPath = file.getPath();
					if (fullPath.endsWith(".jpg")) {
						String[] paths = fullPath.split("/");
						String str = paths[paths.length - 1];
						String name = str.split("\\.")[0];
						String[] names = name.split("_");
						String dateTime = names[0] + names[1];
						String dateTimeStr = DateUtils.convertDatePattern(dateTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
						iconPathMap.put(dateTimeStr, fullPath);
						// Each bitmap loads asynchronously and enters the cache only when Glide
						// delivers it.
						Glide.with(this).load(fullPath).asBitmap().into(new SimpleTarget<Bitmap>(){
								@Override
								public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
									mMemoryCache.put(fullPath, bitmap);
								}
						});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void capture() {
		// Needs mounted external storage and a live view; the file is named from the current
		// compact time in the gif directory.
		if (StorageHelper.getInstance().isExternalMounted() && glSurfaceView != null) {
			capturePath = StorageUtils2.getGifDir(this, AdUnitIds.gifDirectory).getAbsolutePath()
						+ "/" + DateUtils.getCurrentTimeCompact() + ".jpg";
			if (glSurfaceView.takeCapture(capturePath)) {
				showCapturePrompt();
			} else {
				showToast(R.string.warnning_save_photo_failed);
			}
		}
	}

	private void showCapturePrompt() {
		// Shows the prompt that matches the orientation and hides it after 5 s unless it is closed
		// sooner.
		if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
			record_capture_prompt_layout.startAnimation(alpha_out);
			record_capture_prompt_layout.setVisibility(View.VISIBLE);
		} else {
			land_record_capture_prompt_wrapper.startAnimation(alpha_out);
			land_record_capture_prompt_wrapper.setVisibility(View.VISIBLE);
		}
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 5000);
		AtHomeMain.isShowAlbumDate = "";
	}

	private void hidePrompt() {
		if (record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
			record_capture_prompt_layout.startAnimation(alpha_in);
			record_capture_prompt_layout.setVisibility(View.GONE);
		}
		if (land_record_capture_prompt_wrapper.getVisibility() == View.VISIBLE) {
			land_record_capture_prompt_wrapper.startAnimation(alpha_in);
			land_record_capture_prompt_wrapper.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets before another day or camera loads: no record is current, position callbacks stop
	 * moving the clock until initCallBack runs again, and snapshots are dropped from the map and
	 * the cache.
	 */
	private void releaseData(){
	    stopRender();
		timeLineView.release();
		playIndex = -1;
		isShowTime = false;
        isShowCapture = false;
        pb_icon.setVisibility(View.GONE);
		tv_alarmcount.setVisibility(View.GONE);
		iv_alarmicon.setImageDrawable(null);
		iconPathMap.clear();
		if(mMemoryCache.size() > 0){
			mMemoryCache.evictAll();
		}
    }

    /**
     * The only teardown of the video view; setting it to null lets initTimeVideoView build a new
     * one.
     */
    private void stopRender(){
		isPlaying = false;
        if(glsurfaceviewlayout != null && glSurfaceView != null){
            glSurfaceView.stopPlayVideo();
            glsurfaceviewlayout.removeView(glSurfaceView);
            glSurfaceView = null;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView. initData must run before
		// initView, which uses mCid, command and avsInfoBean.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.timeline_activity);
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        isShowCapture = false;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Both queues are cleared so no delayed hide, clock message or view build runs after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		startHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		setViewGone();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(ViewerUtils.isNotBlank(lastPlayTime)){
			playTimeLine(lastPlayTime);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The pending view build is cancelled first so it cannot recreate the view after
		// stopRender.
		startHandler.removeCallbacksAndMessages(null);
		stopRender();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopRender();
		finish();
	}

	@Override
	public void onReqStreamerTimeZone(long id, String timeZone, int interval, int status) {

	}

	@Override
	public void onReqStreamerWifiStatus(long id, int i) {

	}

	@Override
	public void onCmdRequestStatus(long id, int status) {

	}

	@Override
	public void onReqStreamerSDCardInfo(long cid, long total, long remaining) {
		if(checkSDCardID == cid){
			if(total == 0){
				pb_icon.setVisibility(View.GONE);
				ll_indicate.setVisibility(View.GONE);
				tv_currentdate.setText(DateUtils.formatCurrentDate("yyyy-MM-dd"));
                dismissDialog();
                ToastUtils.makeText(this, getResources().getString(R.string.warnning_sd_card_not_found), Toast.LENGTH_SHORT);
			}else{
                isHasSDCard = true;
                timeLineView.getTimeLineCalendar();
			}
		}
	}
}
