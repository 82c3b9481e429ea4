/*
 * Plays one day of a device's cloud recordings, with a scrollable timeline under a video surface.
 * initData reads the device, day and record type from the launching intent, picks the new or old
 * cloud mode from the device SDK version, and asks the timeline to load its records. Scroll stops,
 * timeline time changes and onStart all go through playTimeLine and playOrNot. These match the
 * chosen time against the record list and then, after a delay, build a GLCloudVideoViewEx in
 * initTimeVideoView. Position reports from the surface move the clock label and the timeline
 * through handler messages 1009 and 1010. stopRender discards the surface, so each new play builds
 * a fresh one.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.AtHomeMain;
import com.selvavan.global.angelaeyes.viewer.LocalVideoList;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.adapter.CameraListAdapter;
import com.selvavan.global.angelaeyes.viewer.timeLine.BaseTimeLineView;
import com.selvavan.global.angelaeyes.viewer.timeLine.CloudTimeLineViewEx;
import com.selvavan.global.angelaeyes.viewer.timeLine.TimeLineMode;
import com.selvavan.global.angelaeyes.viewer.timeLine.TimeLineItem;
import com.selvavan.global.angelaeyes.viewer.timeLine.TimeLineUiCallback;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.StorageHelper;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.ui.AbstractMediaView;
import com.taltavik.rvs.viewer.ui.BaseGLVideoView;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;

import java.util.Arrays;
import java.util.List;

public class CloudTimeLineActivity extends BaseActivity implements AdapterView.OnItemClickListener, TimeLineUiCallback {

	private static final String TAG = CloudTimeLineActivity.class.getName();
	RelativeLayout relayout_camera_bg;
	ImageView select_camera_bg;
	RelativeLayout rl_timeline_container;
	LinearLayout ll_detail_container;
	RelativeLayout rl_tip;
	RelativeLayout camera_title;
	ImageView athome_up_down_arrow;
	LinearLayout relayout_alert;
	ListView cameraListView;
	private CameraListAdapter cameraListAdapter;
	RelativeLayout athome_up_down;
	TextView titleText;
	private String avsCid;
	private String avsUser;
	private String avsPassword;
	private int avsType;
	private String avsName;
	ImageView pause;
	RelativeLayout rl_pause;
	RelativeLayout rl_full_screen;
	ImageView full_screen;
	RelativeLayout rl_timeline_voice;
	ImageView timeline_voice;
	RelativeLayout rl_timeline_capture;
	ImageView timeline_capture;
	LinearLayout back_linlayout;
	LinearLayout opt_linlayout;

	private GLCloudVideoViewEx mGLCloudSurface;
	RelativeLayout relayout_play_control;
	RelativeLayout glsurfaceviewlayout;
	CloudTimeLineViewEx timeLineView;
	ProgressBar pb_icon;

	private ViewGroup.MarginLayoutParams camera_bg_params;
	private boolean isPlaying;
	private int oldSec;
	View line;
	View line1;
	private int width;
	private int height;
	Animation slide_up_in;
	Animation slide_up_out;
	Animation alpha_in;
	Animation alpha_out;

	LinearLayout record_capture_prompt_layout;
	TextView record_capture_prompt_label;
	LinearLayout record_capture_prompt_look;
	LinearLayout record_capture_prompt_share;
	LinearLayout record_capture_prompt_close;

	LinearLayout land_record_capture_prompt_layout;
	RelativeLayout land_record_capture_prompt_wrapper;
	TextView land_record_capture_prompt_label;
	LinearLayout land_record_capture_prompt_look;
	LinearLayout land_record_capture_prompt_share;
	LinearLayout land_record_capture_prompt_close;

	ImageView ipc_warn_img;
	private String capturePath;
	/**
	 * Parsed value of stopTime, possibly snapped forward to the start of a nearby record by
	 * playOrNot.
	 */
	private long timeStamp;
	/**
	 * Parsed end time of the record at index 0 of the timeline list; once the playback clock
	 * passes it, message 1009 ends playback.
	 */
	private long lastTimeStamp;
	private String lastPlayTime;
	/**
	 * Playback clock, in the same units as ViewerUtils.parseDateTime. It is seeded from timeStamp
	 * in playOrNot and advanced by 1000 for each played second.
	 */
	private long oneMinuteMillion;
	/**
	 * Index into timeLineView.timeLineRecordList of the record being played, or -1 for none;
	 * playNext steps it toward 0.
	 */
	private int playIndex = -1;
	/**
	 * Read only when the link succeeds, to choose between resuming and pausing the new surface.
	 */
	private boolean isAutoPlay = true;
	private float stopPostion;
	/**
	 * Time string ("yyyy-MM-dd HH:mm:ss") at which the next play starts; the new cloud mode opens
	 * the video at exactly this time.
	 */
	private String stopTime;
	private boolean isPlayVoice;
	/**
	 * Per-device sound setting, keyed by avsCid, with true as the default when nothing is stored.
	 */
	private SharedPreferences soundInfo;
	private boolean isShowPbIcon = true;
	private String currentDay;

	private int iCam = 0;
	TextView tv_currenttime;
	TextView tv_currentdate;
	TextView tv_alarmcount;

	/**
	 * Record chosen by the last playOrNot loop pass; the old cloud mode opens its detail.
	 */
	private TimeLineItem playTimeLineBean;

	private TimeLineMode timeLineMode;

	private String avsDate;
	private int recordType;
	/**
	 * Set true by playTimeLine and cleared by playOrNot only when a record matches, so a true
	 * value after the loop means nothing to play.
	 */
	private boolean isShowIcon;
	/**
	 * Gates the position listener; releaseData clears it so a camera switch stops clock updates
	 * until playOrNot sets it again.
	 */
	private boolean isShowTime = true;
	private int orientationStatus = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Captures are allowed only after a link succeeds; releaseData clears this again.
	 */
	private boolean isShowCapture;
	private String oneVideoDate;
	private AvsInfoBean avsInfoBean;

	/**
	 * Runs on the main thread; messages 1009 and 1010 are sent only from the video position
	 * listener, at most once per whole second.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Advances the clock by one second and also scrolls the timeline to the new time; this
			// is used every rateMax seconds.
			case 1009:
				stopPostion++;

				timeLineView.isTouch = false;
				oneMinuteMillion = oneMinuteMillion + 1000;
				String formatMillisec = ViewerUtils.formatDateTime(oneMinuteMillion);
				lastPlayTime = formatMillisec;
				int posByTimeStamp = (int) timeLineView.getPositionByTime(lastPlayTime);
				timeLineView.scrollTo(0, posByTimeStamp);
				tv_currenttime.setText(DateUtils.convertDatePattern(formatMillisec, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));

				// 播放完成，更新状态
				if (oneMinuteMillion > lastTimeStamp) {
					// Past the end of the record at index 0 nothing is left to play, so the index
					// resets and the surface is discarded.
					playIndex = -1;
					showStopDefaultIcon();
				}
				break;

			// Advances the clock label only, without scrolling the timeline.
			case 1010:
				oneMinuteMillion = oneMinuteMillion + 1000;
				String formatMillisec1 = ViewerUtils.formatDateTime(oneMinuteMillion);
				lastPlayTime = formatMillisec1;
				tv_currenttime.setText(DateUtils.convertDatePattern(formatMillisec1, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Timeline scroll events: while dragging, the video stops; when the scroll settles, playback
	 * restarts at the new time.
	 */
	BaseTimeLineView.ScrollCallback onScrollListener = new BaseTimeLineView.ScrollCallback() {

		@Override
		public void onScrolling(String timeText, int pos) {
			// Only user drags react here; message 1009 clears isTouch before its own programmatic
			// scroll.
			if (timeLineView.isTouch) {
				relayout_play_control.setVisibility(View.VISIBLE);
				rl_pause.setVisibility(View.VISIBLE);
				tv_currenttime.setText(DateUtils.convertDatePattern(timeText, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));

				if (mGLCloudSurface != null && isPlaying) {
					mGLCloudSurface.stopPlayVideo();
				}
			}
		}

		@Override
		public void onScrollStopped(String timeStamp, int position) {
			// Cancelling playRunnable keeps an earlier delayed surface build from starting at a
			// stale time.
			stopPostion = position;
			if (mGLCloudSurface != null) {
				mGLCloudSurface.stopPlayVideo();
			}
			handler.removeCallbacks(playRunnable);
			stopTime = timeStamp;
			isShowPbIcon = true;

			// The 24-hour mark sits at a smaller scroll position than the 0-hour mark. A position
			// beyond either mark, offset by indicateLine, is shown as that day boundary instead of
			// the reported time.
			int secondsPos = timeLineView.allScaleMap.get(24);
			if (position <= (secondsPos - timeLineView.indicateLine)) {
				tv_currenttime.setText("24:00:00");
			} else {
				int zeroPos = timeLineView.allScaleMap.get(0);
				if (position >= (zeroPos - timeLineView.indicateLine)) {
					tv_currenttime.setText("00:00:00");
				} else {
					tv_currenttime.setText(DateUtils.convertDatePattern(timeStamp, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
				}
			}

			// The old surface must be released first, because initTimeVideoView builds one only
			// when mGLCloudSurface is null.
			stopRender();
			playTimeLine(stopTime);
		}
	};

	/**
	 * A time chosen on the timeline itself restarts playback the same way a finished scroll does.
	 */
	BaseTimeLineView.PlayTimeLineListener playTimeLineListener = new BaseTimeLineView.PlayTimeLineListener() {

		@Override
		public void onTimeChanged(String timeStamp) {
			stopRender();
			playTimeLine(timeStamp);
		}
	};

	/**
	 * Fades out and hides the play controls; resumeVideo, the tap handler and orientation changes
	 * reschedule it 5 seconds ahead.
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
	 * Posted by playOrNot 1500 ms after a record is matched, and cancelled again by
	 * onScrollStopped.
	 */
	private Runnable playRunnable = new Runnable() {

		@Override
		public void run() {
			initTimeVideoView();

		}
	};

	/**
	 * Auto-hides the capture prompt 5 seconds after it is shown.
	 */
	Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hidePrompt();
		}
	};

	/**
	 * requestWindowFeature has to run before any content is set, and initData runs before initView
	 * so that avsInfoBean is loaded before initView checks the camera count.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.cloud_timeline_activity);
		initData();
		initView();
	}

	/**
	 * Reads the intent extras and configures the timeline. The record list is requested last, and
	 * its results come back through the TimeLineUiCallback methods of this activity.
	 */
	private void initData() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			avsDate = bundle.getString("date");
			avsCid = bundle.getString("cid");
			avsUser = bundle.getString("avsUser");
			avsPassword = bundle.getString("avsPassword");
			avsType = bundle.getInt("type");
			avsName = bundle.getString("avsName");
			recordType = bundle.getInt("recordType");
			String videodate = bundle.getString("videodate", "");
			// "videodate" arrives as yyyyMMddHHmmss and "date" as yyyyMMdd; both are turned into
			// the dashed patterns the timeline uses.
			oneVideoDate = DateUtils.convertDatePattern(videodate, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
			currentDay = DateUtils.convertDatePattern(avsDate, "yyyyMMdd", "yyyy-MM-dd");

			boolean isNew = DeviceCapabilities.isSdkAtLeast(avsCid, "3.3.5");
			if (isNew) {
				timeLineMode = TimeLineMode.MODE_CLOUD_NEW;
			} else {
				timeLineMode = TimeLineMode.MODE_CLOUD_OLD;
			}
		}
		tv_currentdate.setText(currentDay);
		soundInfo = getSharedPreferences("SOUNDINFO", MODE_PRIVATE);

		// May return null; initView then skips the multi-camera list.
		avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(avsCid);
		timeLineView.setParameter(Long.valueOf(avsCid), recordType, currentDay, avsDate, oneVideoDate, timeLineMode);
		timeLineView.setTimeLineCallback(this);
		timeLineView.setOnScrollListener(onScrollListener);
		timeLineView.setPlayTimeLineListener(playTimeLineListener);
		timeLineView.setCameraId(iCam);
		timeLineView.getCloudTimeLineRecordList();

	}

	/**
	 * Wires link status and position reports from the surface into this activity. Link callbacks
	 * switch to the UI thread before touching views.
	 */
	private void initGLCloudSurfaceCallback() {
		mGLCloudSurface.setOnLinkCameraStatusListener(new BaseGLVideoView.LinkMediaStatusListener() {

			@Override
			public void linkFailed(final AbstractMediaView.LinkCameraError errorCode) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A closed stream means the current record ended, so playback moves on to
						// the next record; any other error shows the stop tip.
						if (errorCode == AbstractMediaView.LinkCameraError.LIVE_STREAM_CLOSED) {
							playNext();
						} else {
							showStopDefaultIcon();
						}
					}
				});
			}

			@Override
			public void linkSucces() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Hides the spinner, enables capture, and applies isAutoPlay to the
						// freshly linked surface.
						pb_icon.setVisibility(View.GONE);
						isShowCapture = true;
						if (mGLCloudSurface != null) {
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
			public void startToLink() {
			}
		});
		mGLCloudSurface.setVideoPositionListener(new BaseGLVideoView.VideoPositionListener() {

			@Override
			public void onVideoPositionChange(final int positionSecond) {
				handler.post(new Runnable() {
					@Override
					public void run() {

						if (isShowTime && positionSecond > 0) {
							// The reported position is divided by 1000 with integer division, so
							// 12345 gives second 12. The oldSec check then lets only one message
							// through per whole second.
							int second = (int) Math.floor(positionSecond / 1000);
							if (oldSec != second) {

								// With a rateMax of 5, for example, seconds 10 and 15 send 1009
								// (clock plus scroll), while seconds 11 to 14 send 1010 (clock
								// only).
								if (second % timeLineView.rateMax == 0) {
									handler.sendEmptyMessage(1009);
								} else {
									handler.sendEmptyMessage(1010);
								}
								oldSec = second;
							}
						}
					}
				});
			}
		});

	}

	/**
	 * Builds and opens a new video surface only when none exists, so callers run stopRender first
	 * to force a restart.
	 */
	private void initTimeVideoView() {

		if (mGLCloudSurface == null) {

			mGLCloudSurface = new GLCloudVideoViewEx(this);
			mGLCloudSurface.setBackgroundColor(0, 0, 0, 0);
			// setVideoControllState turns the sound on or off on the surface, so it must run after
			// the surface is constructed.
			setVideoControllState();

			initGLCloudSurfaceCallback();

			// The new mode, chosen in initData for devices with SDK 3.3.5 or later, opens by
			// camera and time. The old mode opens one cloud file by its eid, kept in the detail's
			// path, with its duration (record id), record type and file version (index).
			if (timeLineMode == TimeLineMode.MODE_CLOUD_NEW) {
				mGLCloudSurface.openVideoFile(Long.valueOf(avsCid), iCam, stopTime);
			} else {
				TimeLineItem.TimeLineItemDetail timeLineDetail = playTimeLineBean.getDetail();
				// A record id of 0 falls back to 30, so the file is opened with a duration of 30 *
				// 1000 = 30000.
				int duration = timeLineDetail.getRecordId() == 0 ? 30 : timeLineDetail.getRecordId();
				mGLCloudSurface.openVideoFile(Long.parseLong(avsCid), timeLineDetail.getPath(), duration * 1000, DateUtils.convertDatePattern(
						playTimeLineBean.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"), RvsRecordType.valueOfInt(timeLineDetail.getType()),
						timeLineDetail.getIndex());
			}

			// The surface fills glsurfaceviewlayout; stopRender removes it from that layout again.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			glsurfaceviewlayout.addView(mGLCloudSurface, params);

			glsurfaceviewlayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sizes the video area from the screen, registers click handlers and, for devices with more
	 * than one camera, sets up the camera picker.
	 */
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics(); // 定义一个DisplayMetrics 对象
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		width = dm.widthPixels;
		height = dm.heightPixels;

		pb_icon.setVisibility(View.GONE);

		camera_bg_params = (ViewGroup.MarginLayoutParams) relayout_camera_bg.getLayoutParams();
		camera_bg_params.width = width;
		// A 16:9 area across the full width: a width of 1080 gives 1080 * 9 / 16 = 607 after
		// integer division.
		camera_bg_params.height = width * 9 / 16;
		relayout_camera_bg.setLayoutParams(camera_bg_params);
		relayout_camera_bg.setOnClickListener(this);
		relayout_play_control.setVisibility(View.VISIBLE);


		titleText.setText(R.string.no_cid_cloud_service_label);
		rl_pause.setOnClickListener(this);
		rl_full_screen.setOnClickListener(this);
		rl_timeline_voice.setOnClickListener(this);
		rl_timeline_capture.setOnClickListener(this);
		back_linlayout.setOnClickListener(this);
		opt_linlayout.setOnClickListener(this);
		select_camera_bg.setOnClickListener(this);
		record_capture_prompt_layout.setBackgroundResource(R.color.play_mode_text_color);
		record_capture_prompt_label.setTextColor(getResources().getColor(R.color.white));
		// 配置点击事件
		record_capture_prompt_look.setOnClickListener(this);
		record_capture_prompt_share.setOnClickListener(this);
		record_capture_prompt_close.setOnClickListener(this);
		land_record_capture_prompt_layout.setBackgroundResource(R.color.trans);
		land_record_capture_prompt_look.setOnClickListener(this);
		land_record_capture_prompt_share.setOnClickListener(this);
		land_record_capture_prompt_close.setOnClickListener(this);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) land_record_capture_prompt_layout.getLayoutParams();
		// The landscape prompt is three fifths of the portrait height, for example 1920 * 3 / 5 =
		// 1152.
		params2.width = height * 3 / 5;
		params2.bottomMargin = 0;
		// removeRule exists only from API 17; on older versions, adding the rule with anchor 0
		// clears it instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			params2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		}

		land_record_capture_prompt_layout.setLayoutParams(params2);

		// Single-camera devices keep the default title and get no picker; the list is filled from
		// the cached camera info.
		if (avsInfoBean != null && avsInfoBean.getBasicInfo() != null) {
			if(avsInfoBean.getBasicInfo().getCamCount() > 1) {
				titleText.setText("Cam0");
				athome_up_down_arrow.setVisibility(View.VISIBLE);
				athome_up_down.setClickable(true);
				athome_up_down.setOnClickListener(this);
				cameraListAdapter = new CameraListAdapter(this, Arrays.asList(avsInfoBean.getBasicInfo().getCameraInfo()));
				cameraListView.setAdapter(cameraListAdapter);
				cameraListView.setOnItemClickListener(this);
			}
		}
	}

	/**
	 * Keeps the surface linked and only pauses it, then flips the button to its play icon.
	 */
	private void pauseVideo() {
		isPlaying = false;
		pause.setImageResource(R.drawable.timeline_play);
		if (mGLCloudSurface != null) {
			mGLCloudSurface.pauseVideo();
		}
	}

	/**
	 * Moves to the record at playIndex - 1, toward index 0, the same end of the list whose end
	 * time bounds playback. At index 0 or below, it stops.
	 */
	private void playNext() {
		isPlaying = false;
		if (playIndex <= 0) {
			showStopDefaultIcon();
		} else {
			stopRender();
			TimeLineItem bean = timeLineView.timeLineRecordList.get(--playIndex);
			playTimeLine(bean.getStartTime());
		}
	}

	/**
	 * Finds the record to play for stopTime. A match sets playIndex and clears isShowIcon, then
	 * the surface build is scheduled; otherwise the stop tip is shown.
	 */
	private void playOrNot() {
		timeStamp = ViewerUtils.parseDateTime(stopTime);
		List<TimeLineItem> timeLineBeans = timeLineView.timeLineRecordList;
		if (timeLineBeans != null && timeLineBeans.size() > 0) {
			// The record at index 0 gives the latest end time; a stopTime after it cannot match
			// any record.
			lastTimeStamp = ViewerUtils.parseDateTime(timeLineBeans.get(0).getEndTime());
			if (timeStamp <= lastTimeStamp) {
				// Scans from the last index down to 0 and stops at the first record that is either
				// just ahead of stopTime or contains it.
				for (int pos = timeLineBeans.size() - 1; pos >= 0; pos--) {
					playTimeLineBean = timeLineBeans.get(pos);
					String startTime = playTimeLineBean.getStartTime();
					String endTime = playTimeLineBean.getEndTime();

					long starttimestamp = ViewerUtils.parseDateTime(startTime);
					long endtimestamp = ViewerUtils.parseDateTime(endTime);

					long disTance = starttimestamp - timeStamp;
					// A time falling in a gap shortly before a record snaps to that record's
					// start. For instance, a stopTime 20 seconds before a start snaps when that
					// difference is under attractDis, and the timeline then scrolls there.
					if (timeStamp< starttimestamp && disTance < timeLineView.attractDis) {
						isShowIcon = false;
						isPlaying = false;
						timeLineView.isTouch = false;
						stopTime = startTime;
						timeStamp = starttimestamp;
						tv_currenttime.setText(DateUtils.convertDatePattern(stopTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
						int position = (int) timeLineView.getPositionByTime(stopTime);
						timeLineView.smoothScrollTo(0, position);

						playIndex = pos;
						break;

					}

					// Start inclusive, end exclusive: a time equal to a record's end does not
					// match that record.
					if (timeStamp >= starttimestamp && timeStamp < endtimestamp) {
						isShowIcon = false;
						isPlaying = true;
						tv_currenttime.setText(DateUtils.convertDatePattern(stopTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
						playIndex = pos;
						break;
					}
				}
			} else {

				showStopDefaultIcon();
			}

			// The playback clock restarts from the possibly snapped timeStamp, and the spinner
			// shows until the link succeeds.
			if (isShowIcon) {
				showStopDefaultIcon();
			} else {
				oneMinuteMillion = timeStamp;
				isPlaying = true;
				isShowTime = true;
				pb_icon.setVisibility(View.VISIBLE);
				// The 1500 ms delay lets onScrollStopped cancel a pending build when another
				// scroll follows soon.
				handler.postDelayed(playRunnable, 1500);

			}
		} else {
			showStopDefaultIcon();
		}
	}

	/**
	 * Resets playback and timeline state before another camera's records load.
	 */
	private void releaseData() {
		stopRender();
		timeLineView.release();
		playIndex = -1;
		pb_icon.setVisibility(View.GONE);
		isShowTime = false;
		isShowCapture = false;
		tv_alarmcount.setVisibility(View.GONE);
	}

	/**
	 * Resumes the surface and restarts the 5-second timer that hides the controls.
	 */
	private void resumeVideo() {
		isPlaying = true;
		pause.setImageResource(R.drawable.timeline_pause);
		if (mGLCloudSurface != null) {
			mGLCloudSurface.resumeVideo();
		}
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5 * 1000);
	}

	/**
	 * Applies the stored sound choice for this device to both the icon and the surface; the caller
	 * must have set mGLCloudSurface.
	 */
	private void setVideoControllState() {
		isPlayVoice = soundInfo.getBoolean(avsCid, true);
		if (isShowPbIcon) {
			pb_icon.setVisibility(View.VISIBLE);
		} else {
			pb_icon.setVisibility(View.GONE);
		}
		if (isPlayVoice) {
			timeline_voice.setImageResource(R.drawable.timeline_voice);
			mGLCloudSurface.soundOn();
		} else {
			timeline_voice.setImageResource(R.drawable.timeline_voice_close);
			mGLCloudSurface.soundOff();
		}

	}

	private void setViewGone() {
		relayout_alert.setVisibility(View.GONE);
		select_camera_bg.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		// A single click handler for every registered view, dispatched by view id.
		int id = v.getId();
		if (id == R.id.rl_pause) {
			// play or pause
			if (isPlaying) {
				pauseVideo();
			} else {
				resumeVideo();
			}

		} else if (id == R.id.rl_timeline_voice) {
			if (isPlayVoice) {
				if (mGLCloudSurface != null) {
					mGLCloudSurface.soundOff();
					timeline_voice.setImageResource(R.drawable.timeline_voice_close);
				}
			} else {

				if (mGLCloudSurface != null) {
					mGLCloudSurface.soundOn();
					timeline_voice.setImageResource(R.drawable.timeline_voice);
				}
			}
			// The flag and the stored value flip even when no surface exists; a surface built
			// later applies the stored value in setVideoControllState.
			isPlayVoice = !isPlayVoice;
			// commit writes synchronously, so the new choice is stored before the next surface
			// reads it.
			soundInfo.edit().putBoolean(avsCid, isPlayVoice).commit();

		} else if (id == R.id.rl_timeline_capture) {
			if (isShowCapture) {
				capture();
			}
		} else if (id == R.id.back_linlayout) {
			finish();
		} else if (id == R.id.opt_linlayout) {

			Intent toLiveActivity = new Intent(this, CloudMoreVideoActivity_.class);
			toLiveActivity.putExtra("cid", avsCid);
			toLiveActivity.putExtra("avsUser", avsUser);
			toLiveActivity.putExtra("avsPassword", avsPassword);
			toLiveActivity.putExtra("type", avsType);
			toLiveActivity.putExtra("date", avsDate);
			toLiveActivity.putExtra("recordType", recordType);
			// Passes the same device, credentials, day and record type on, with request code 1003.
			startActivityForResult(toLiveActivity, 1003);
		}

		// 操控面板显示
		else if (id == R.id.relayout_camera_bg) {

			// Tapping the video toggles the controls; showing them also schedules their auto-hide.
			if (relayout_play_control.getVisibility() == View.GONE) {
				relayout_play_control.setVisibility(View.VISIBLE);
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 5 * 1000);

			} else {
				relayout_play_control.setVisibility(View.GONE);
			}

		}
		// 全屏
		else if (id == R.id.rl_full_screen) {
			// Forces the opposite orientation; onConfigurationChanged then resizes the layout.
			if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
				orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			} else if (orientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
				orientationStatus = Configuration.ORIENTATION_PORTRAIT;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// Two seconds later, if system auto-rotate is on (setting value 1), the orientation is
			// released so the sensor can rotate the screen again.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					int systemOrentation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
					if (systemOrentation == 1) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}

				}
			}, 2000);

		} else if (id == R.id.record_capture_prompt_look || id == R.id.land_record_capture_prompt_look) {
			// The video is paused before leaving for the local list or the share flow.
			pauseVideo();
			startActivity(new Intent(this, LocalVideoList.class).putExtra("type", 2));
		} else if (id == R.id.record_capture_prompt_share || id == R.id.land_record_capture_prompt_share) {
			pauseVideo();
			ViewerHelper.shareFile(this, capturePath);
		}
		// 关闭拍照弹窗
		else if (id == R.id.record_capture_prompt_close || id == R.id.land_record_capture_prompt_close) {
			// The pending auto-hide is cancelled because the prompt is hidden right away.
			handler.removeCallbacks(hideRunnable);
			hidePrompt();
		} else if (id == R.id.athome_up_down) {
			if (relayout_alert.getVisibility() == View.VISIBLE) {
				relayout_alert.startAnimation(slide_up_out);
				relayout_alert.setVisibility(View.GONE);
				select_camera_bg.setVisibility(View.GONE);
			} else {
				relayout_alert.startAnimation(slide_up_in);
				relayout_alert.setVisibility(View.VISIBLE);
				select_camera_bg.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.select_camera_bg) {
			setViewGone();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		hidePrompt();
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Portrait leaves fullscreen and shows the title, timeline and details again, with the
			// video back at 16:9 of the width.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			camera_bg_params.width = width;
			camera_bg_params.height = (width * 9 / 16);
			relayout_camera_bg.setLayoutParams(camera_bg_params);
			camera_title.setVisibility(View.VISIBLE);
			orientationStatus = Configuration.ORIENTATION_PORTRAIT;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 5 * 1000);
			ViewerHelper.setFullScreen(this, false);
			ll_detail_container.setVisibility(View.VISIBLE);
			rl_timeline_container.setVisibility(View.VISIBLE);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			// width is the portrait screen width saved in initView, so 1080 gives a 1920 x 1080
			// landscape area.
			camera_bg_params.width = width * 16 / 9;
			camera_bg_params.height = width;
			relayout_camera_bg.setLayoutParams(camera_bg_params);
			camera_title.setVisibility(View.GONE);
			orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 5 * 1000);
			ViewerHelper.setFullScreen(this, true);
			ll_detail_container.setVisibility(View.GONE);
			rl_timeline_container.setVisibility(View.GONE);

			// Landscape also closes the camera list.
			setViewGone();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (ViewerUtils.isNotBlank(lastPlayTime)) {
			playTimeLine(lastPlayTime);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		stopRender();

	}

	@Override
	protected void onPause() {
		super.onPause();
		setViewGone();
	}

	/***
	 * 截图按钮
	 */
	private void capture() {

		// Saves a JPEG, named by the current compact time, in the GIF directory; nothing happens
		// without external storage or a surface.
		if (StorageHelper.getInstance().isExternalMounted() && mGLCloudSurface != null) {
//			采集
			capturePath = StorageUtils2.getGifDir(this, AdUnitIds.gifDirectory).getAbsolutePath() +

					"/" + DateUtils.getCurrentTimeCompact() + ".jpg";
			if (mGLCloudSurface.takeCapture(capturePath)) {
				showCapturePrompt();
			} else {
				showToast(R.string.warnning_save_photo_failed);
			}
		}
	}

	/**
	 * 显示截屏成功信息
	 */
	private void showCapturePrompt() {

		if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
			record_capture_prompt_layout.startAnimation(alpha_out);
			record_capture_prompt_layout.setVisibility(View.VISIBLE);
		} else {
			land_record_capture_prompt_wrapper.startAnimation(alpha_out);
			land_record_capture_prompt_wrapper.setVisibility(View.VISIBLE);
		}

		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 5 * 1000);
		// Resets this shared field on AtHomeMain after each successful capture.
		AtHomeMain.isShowAlbumDate = "";
	}

	/**
	 * 隐藏拍照提醒
	 */
	private void hidePrompt() {
		// Each of the two prompt layouts fades out only if it is currently visible.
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
	 * Releases the surface and shows the tip that nothing is playing.
	 */
	private void showStopDefaultIcon() {
		stopRender();
		pb_icon.setVisibility(View.GONE);
		rl_tip.setVisibility(View.VISIBLE);

	}

	/**
	 * Clearing mGLCloudSurface lets the next initTimeVideoView build a new surface.
	 */
	private void stopRender() {
		isPlaying = false;
		if (glsurfaceviewlayout != null && mGLCloudSurface != null) {
			mGLCloudSurface.stopPlayVideo();
			glsurfaceviewlayout.removeView(mGLCloudSurface);
			mGLCloudSurface = null;
		}

	}

	@Override
	public void onGetTimeLineCalendar(String[] calendarlist) {

	}

	/**
	 * Event thumbnails are requested 2 seconds after the event count arrives.
	 */
	@Override
	public void onGetALLTimeLineEvent(int iEventSize) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				timeLineView.requestEventJpeg();

			}
		}, 2000);

	}

	@Override
	public void onDismissProgressDialog() {
		dismissDialog();

	}

	@Override
	public void onGetIconPath(String iconPath) {

	}

	@Override
	public void onShowProgressDialog() {
		progressDialogs(true);
	}

	/**
	 * Entry point for every playback restart. The tip is hidden and isShowIcon is set true so that
	 * playOrNot can clear it on a match.
	 */
	public void playTimeLine(String stopTime) {

		rl_tip.setVisibility(View.GONE);
		rl_pause.setVisibility(View.VISIBLE);
		this.stopTime = stopTime;
		isShowIcon = true;
		relayout_camera_bg.setVisibility(View.VISIBLE);

		playOrNot();
	}

	@Override
	public void onShowToast(String msg) {
		showToast(msg);
	}

	/**
	 * Switches cameras: updates the title (falling back to "Cam" plus the index when the name is
	 * blank), closes the list, releases playback, and reloads records for the new camera.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		iCam = position;
		String camanemTemp = avsInfoBean.getBasicInfo().getCameraInfo()[iCam].getCameraName();
		String camname;
		if (ViewerUtils.isBlank(camanemTemp)) {
			camname = "Cam" + iCam;
		} else {
			camname = camanemTemp;
		}
		titleText.setText(camname);
		setViewGone();
		releaseData();

		timeLineView.setCameraId(iCam);
		timeLineView.getCloudTimeLineRecordList();
	}

}
