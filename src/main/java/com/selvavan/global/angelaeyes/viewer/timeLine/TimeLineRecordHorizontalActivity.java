/*
 * Plays back one day of a camera's recorded video against a horizontally scrolling timeline. The
 * player is a 16:9 box in portrait, with the timeline below it, and fills the screen in landscape,
 * where the timeline is hidden. setData builds a TimeLineViewMinute_10, hands it timelineHandle
 * and asks it for the day's recordings. When a GET_TIME_LINE_RECORD_LIST message reports that the
 * record list is complete, the handler picks a start time, and playOrNot or initTimeVideoView
 * opens a MyGLTimeLineVideoView there. Position callbacks then drag the timeline along, a finished
 * scroll restarts playback at the chosen time, and a closed stream makes playNext move to the
 * following recording. Event filters, the camera list and the calendar all reload the day through
 * clearPreviousData.
 */
package com.selvavan.global.angelaeyes.viewer.timeLine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.AtHomeMain;
import com.selvavan.global.angelaeyes.viewer.LocalVideoList;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.adapter.CameraListAdapter;
import com.selvavan.global.angelaeyes.viewer.buy.LimitAdBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.StorageHelper;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.view.CalendarView;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.constant.ServiceType;
import com.taltavik.rvs.viewer.exception.IllegalCidException;
import com.taltavik.rvs.viewer.ui.AbstractMediaView;
import com.taltavik.rvs.viewer.ui.GLTimeLineVideoView;
import com.taltavik.rvs.viewer.ui.MyGLTimeLineVideoView;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the listener for clicks (through BaseActivity's onClick), camera list picks,
 * timeline scroll callbacks, calendar day picks and ad close events, so almost every user action
 * ends up in a method of this class and changes the shared fields below.
 */
public class TimeLineRecordHorizontalActivity extends BaseActivity implements AdapterView.OnItemClickListener, TimeLineViewMinute_10.ScrollListener, CalendarView.OnItemClickListener,AdViewContent.CloseAdListener {
    /**
     * msg.what used for list-loading results; these results arrive on timelineHandle, which
     * setData passes to tv_minute.
     */
    private static final int GET_TIME_LINE_RECORD_LIST = 500;
    /**
     * msg.what that moves the timeline to follow playback; it is sent from the video position
     * callback once per new second.
     */
    private static final int UPDATE_TIME_LINE_POSITION = 501;
    /**
     * Value carried in msg.arg1 of a GET_TIME_LINE_RECORD_LIST message when it reports on the
     * recording list rather than the event list.
     */
    private static final int GET_TIME_LINE_RECORD_LIST_FINISH = 502;
    /**
     * Value carried in msg.arg1 when a GET_TIME_LINE_RECORD_LIST message reports on the event
     * list.
     */
    private static final int GET_TIME_LINE_RECORD_EVENT_FINISH = 503;
    private TextView tv_date, titleText, tv_current_time;
    /**
     * width and height are the screen size read once in initViewParams; width is reused on every
     * rotation to size the video box, and y is the vertical offset for the calendar popup.
     */
    private int width, height, y;
    private RelativeLayout rl_tip, rl_timeline, ll_container, camera_title, relayout_camera_bg, rl_pause, rl_full_screen, relayout_play_control, time_line_select_date, athome_up_down,
            rl_timeline_voice, rl_timeline_capture, land_record_capture_prompt_wrapper, rl_timeline_container;
    private TimeLineViewMinute_10 tv_minute;
    private LinearLayout back_linlayout, opt_linlayout;
    private TextView opt;
    private ImageView iv_line_indicator, iv_line_indicator_arrow, select_camera_bg, timeline_voice, athome_up_down_arrow;
    private MyGLTimeLineVideoView mGLCloudSurface;
    private ImageView pause;
    private RelativeLayout glsurfaceviewlayout;
    private LinearLayout relayout_alert, record_capture_prompt_layout, record_capture_prompt_look, record_capture_prompt_share, record_capture_prompt_close;
    private ProgressBar pb_icon;
    private ListView cameraListView;
    private CameraListAdapter cameraListAdapter;
    private LinearLayout ll_container_motion, ll_container_human, ll_container_virbrate, ll_event_container;
    private ImageView iv_event_motion, iv_event_human, iv_event_virbrate;
    private TextView tv_event_motion, tv_event_human, tv_event_virbrate;
    private FrameLayout fl_timeline_container, fl_tx_banner;
    private PopupWindow calendarPopup;
    private View calendarPopupView;
    private TextView calendar_year_text, calendar_month_text;
    private LinearLayout calendar_close_btn, calendar_all_time_btn;
    private CalendarView calendar_view;
    private ImageView calendar_arrow_left, calendar_arrow_right;
    private ViewGroup.MarginLayoutParams camera_bg_params;
    /**
     * Index of the selected camera, passed both to tv_minute and to openVideoFile; it changes only
     * through the camera list.
     */
    private int iCam = 0;
    /**
     * Index into tv_minute.timeLineRecordList of the recording being played; playOrNot sets it and
     * playNext advances it.
     */
    private int playIndex = 0;
    /**
     * Chosen once in initData from the device SDK version and passed to tv_minute in setData.
     */
    private TimeLineMode timeLineMode;

    private LinearLayout ad_view_bottom;
    private RelativeLayout rv_ad_container;
    private AdViewContent adViewContent;

    private SharedPreferences soundInfo;
    private boolean isPlayVoice;
    /**
     * currentDay is the day being shown as yyyy-MM-dd and avsDate the same day as yyyyMMdd.
     * stopTime holds the clock time where the user last stopped scrolling, and oneVideoDate the
     * optional "videodate" extra converted to yyyy-MM-dd HH:mm:ss.
     */
    private String avsCid, avsDate, currentDay, avsUser, avsPassword, avsName, capturePath, selectDate, recordBeginTime, recordEndTime, stopTime, oneVideoDate;
    private boolean isAutoPlay = true;
    private boolean isShowTime = false;
    private boolean isShowCapture = false;
    private boolean isPlaying = false;
    private boolean isOnPause;
    private boolean isRequestTimeOut;
    /**
     * isSelectType is true while an event-filtered reload is pending; the list handler then starts
     * from the first event instead of the first recording and clears the flag.
     */
    private boolean isBuyCloud, isAdFlag, isNewVersion, support, isSelectType;
    private AvsInfoBean avsInfoBean;
    private String[] month_name;
    private Calendar date_click;
    private Date itemSelectDate;
    private int downIndex;
    /**
     * progressSecond is whole seconds played since the clip start and oldSec the last value acted
     * on, so the timeline moves at most once per second.
     */
    private int avsType, recordType, oldSec, progressSecond;
    private ChargeInfoHelper infoHandler;
    /**
     * Timeline scroll position of the current clip's start, computed by tv_minute.toPostion from
     * its HH:mm:ss; progress offsets are added to it.
     */
    private float startPlayPos;
    private float progressPos;
    /**
     * Epoch milliseconds of the time playback was opened at. progressMillion adds the elapsed
     * whole seconds to it, giving the wall time shown and used when the stream ends.
     */
    private long startMillion;
    private long progressMillion;
    /**
     * Length in milliseconds of the recording being played (its end minus its start), passed as a
     * string to openVideoFile.
     */
    private long toatalDuration;
    /**
     * Completion flags for the two list loads. clearPreviousData resets them so the handler reacts
     * only to fresh results.
     */
    private boolean recordFinish;
    private boolean eventFinish;
    /**
     * Vibration setting for camera 0, read in setViewIsShowByType; in this class it is only
     * logged.
     */
    private int streamerCamVibrationConfig;
    private int section;
    private int playSection;
    private TimeLineItem playTimeLineBean;

    Animation alpha_in;
    Animation alpha_out;
    Animation slide_up_in;
    Animation slide_up_out;
    private LinearLayout land_record_capture_prompt_close, land_record_capture_prompt_share, land_record_capture_prompt_look;
    /**
     * Formatted wall time of the last whole second played; onResume restarts playback from here
     * after the activity was paused.
     */
    private String currentScrollTime;

    @SuppressLint("HandlerLeak")
    private Handler timelineHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_TIME_LINE_RECORD_LIST:
                    // arg1 says which list (records or events) this message reports on, and obj is
                    // the Boolean finish flag for that list.
                    final int succeed = msg.arg1;
                    boolean isFinish = (boolean) msg.obj;
                    if (succeed == GET_TIME_LINE_RECORD_LIST_FINISH) {
                        recordFinish = isFinish;
                    }
                    if (succeed == GET_TIME_LINE_RECORD_EVENT_FINISH) {
                        eventFinish = isFinish;
                    }
                    LogUtils.setDebug("GET_TIME_LINE_RECORD_LIST---recordFinish： " + recordFinish + " GET_TIME_LINE_RECORD_LIST---eventFinish： " + eventFinish);
                    // Only completion of the record list starts playback, because the play paths
                    // below and playOrNot look up times in timeLineRecordList; an event-only
                    // message just stores eventFinish.
                    if (succeed == GET_TIME_LINE_RECORD_LIST_FINISH && recordFinish) {
                        LogUtils.setDebug("取消耗时操作");
                        // The first load has finished, so the 30 s timeout and the loading dialog
                        // are dropped before the timeline is shown.
                        mTimer.cancel();
                        loadingDialog.dismiss();

                        if (rl_timeline_container.getVisibility() == View.GONE) {
                            rl_timeline_container.setVisibility(View.VISIBLE);
                        }

                        if (iv_line_indicator.getVisibility() == View.GONE) {
                            iv_line_indicator.setVisibility(View.VISIBLE);
                        }

                        LogUtils.setDebug("GET_TIME_LINE_RECORD_LIST--isSelectType: " + isSelectType);
                        final String startTime, endTime;
                        // After an event filter change, playback starts at the first event of the
                        // new type; otherwise it starts at the first recording of the day.
                        if (isSelectType) {
                            if (tv_minute.timeLinEventList != null && tv_minute.timeLinEventList.size() > 0) {
                                playTimeLineBean = tv_minute.timeLinEventList.get(0);
                                startTime = playTimeLineBean.getStartTime();
                                endTime = playTimeLineBean.getEndTime();

                                // Start times look like "yyyy-MM-dd HH:mm:ss", so the part after
                                // the space split on ':' gives hour, minute and second; for
                                // example "14:05:30" gives 14, 5, 30.
                                String[] timeStr = startTime.split(" ")[1].split(":");
                                startPlayPos = tv_minute.toPostion(Integer.parseInt(timeStr[0]), Integer.parseInt(timeStr[1]), Integer.parseInt(timeStr[2]));
                                // Scrolling is posted so that it runs after the view has processed
                                // the new list, moving the centre indicator onto the clip start.
                                tv_minute.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_minute.smoothScrollTo((int) startPlayPos, 0);
                                    }
                                });
                                LogUtils.setDebug("GET_TIME_LINE_RECORD_LIST---startTime: " + startTime + "-----endTime: " + endTime);
                                LogUtils.writeLog2("GET_TIME_LINE_RECORD_LIST---startTime: " + startTime + "-----endTime: " + endTime);
                                tv_current_time.setText(startTime);
                                // The event's start may fall inside a recording or in a gap, so
                                // playOrNot resolves it against the recording list before opening
                                // video.
                                playOrNot(startTime);
                                isSelectType = false;
                            }
                        } else {
                            if (tv_minute.timeLineRecordList != null && tv_minute.timeLineRecordList.size() > 0) {
                                playTimeLineBean = tv_minute.timeLineRecordList.get(0);
                                startTime = playTimeLineBean.getStartTime();
                                endTime = playTimeLineBean.getEndTime();

                                String[] timeStr = startTime.split(" ")[1].split(":");
                                startPlayPos = tv_minute.toPostion(Integer.parseInt(timeStr[0]), Integer.parseInt(timeStr[1]), Integer.parseInt(timeStr[2]));
                                tv_minute.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_minute.smoothScrollTo((int) startPlayPos, 0);
                                    }
                                });
                                LogUtils.setDebug("GET_TIME_LINE_RECORD_LIST---startTime: " + startTime + "-----endTime: " + endTime);
                                LogUtils.writeLog2("GET_TIME_LINE_RECORD_LIST---startTime: " + startTime + "-----endTime: " + endTime);
                                tv_current_time.setText(startTime);
                                // Here the first recording is opened from its own start. Duration
                                // is end minus start in milliseconds; a recording from 10:00:00 to
                                // 10:05:00 gives 300000.
                                playSection = playTimeLineBean.getDetail().getSection();
                                toatalDuration = ViewerUtils.parseDateTime(endTime) - ViewerUtils.parseDateTime(startTime);

                                initTimeVideoView(startTime, String.valueOf(toatalDuration), playSection);
                            } else {
                                // A finished record list with no entries leaves the "no video" tip
                                // visible instead of a player.
                                showNoVideo();
                            }
                        }
                    }
                    break;
                case UPDATE_TIME_LINE_POSITION:
                    // While the user's finger is on the timeline, playback does not pull it back,
                    // so a drag is not fought by progress updates.
                    if (!tv_minute.isTouchLine) {
                        // Offset of the elapsed seconds at hour 0 and minute 0, added to the
                        // clip's start position; 12 seconds into a clip starting at startPlayPos
                        // moves the view by toPostion(0, 0, 12).
                        progressPos = tv_minute.toPostion(0, 0, progressSecond);
                        final int scrollPos = (int) (startPlayPos + progressPos);
                        tv_minute.post(new Runnable() {
                            @Override
                            public void run() {
                                tv_minute.smoothScrollTo(scrollPos, 0);
                            }
                        });
                    }
                    break;

            }
        }
    };
    private Timer mTimer = new Timer();
    /**
     * Fires on the Timer's own thread 30 s after setData schedules it, unless a finished record
     * list cancels mTimer first. UI changes are therefore posted with runOnUiThread.
     */
    private TimerTask mTimerTask = new TimerTask() {
        public void run() {
            // Remembered so that a later return to portrait keeps the timeline hidden after a
            // timeout.
            isRequestTimeOut = true;
            LogUtils.setDebug("mTimerTask---请求超时");
            // Detaches tv_minute's callbacks and cancels mTimer. A cancelled java.util.Timer
            // cannot schedule again, so this timeout covers only the load started in setData.
            cancleTimeOut();
            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    ToastUtils.makeText(TimeLineRecordHorizontalActivity.this, getResources().getString(R.string.face_request_timeout), Toast.LENGTH_LONG);
                    pb_icon.setVisibility(View.GONE);
                    loadingDialog.dismiss();
                    rl_tip.setVisibility(View.VISIBLE);
                    rl_timeline_container.setVisibility(View.GONE);
                }
            });
        }
    };
    /**
     * eventType values handed to tv_minute.setQueryTime; motion is the default filter.
     */
    private static final int EVENTT_VIRBRATE = 64;
    private static final int EVENTT_HUMAN = 2;
    private static final int EVENTT_MOTION = 1;
    private int eventType = EVENTT_MOTION;
    private ProgressDialog loadingDialog;
    /**
     * Hides the playback control bar. Each caller removes any pending copy before posting it again
     * 5 s later, so the bar disappears 5 s after the last interaction.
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
     * Tracks the orientation this activity requested or last saw, and picks portrait or landscape
     * variants of the capture prompt.
     */
    private int orientationStatus = Configuration.ORIENTATION_PORTRAIT;

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePrompt();
        }
    };

    /**
     * Posted 500 ms after a scroll stops and cancelled by onScroll while the timeline is touched.
     * A drag that resumes within the delay therefore does not start playback at a stale position.
     */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            playOrNot(currentDay + " " + stopTime);
        }
    };

    /**
     * Reads the launch extras. Everything below depends on avsCid and the day, so it must run
     * before setData; without extras every field stays at its default.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            avsDate = extras.getString("date");
            avsCid = extras.getString("cid");
            avsUser = extras.getString("avsUser");
            avsPassword = extras.getString("avsPassword");
            avsType = extras.getInt("type");
            avsName = extras.getString("avsName");
            recordType = extras.getInt("recordType");
            isBuyCloud = extras.getBoolean("isBuyCloud", false);
            isAdFlag = extras.getBoolean("isAdFlag", false);
            oneVideoDate = extras.getString("videodate", "");
            // The optional single-video time arrives as yyyyMMddHHmmss and is converted to the
            // separated pattern used by the timeline.
            oneVideoDate = DateUtils.convertDatePattern(oneVideoDate, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
            currentDay = DateUtils.convertDatePattern(avsDate, "yyyyMMdd", "yyyy-MM-dd");
            // The SDK version reported for this device picks the timeline mode: 3.3.5 or later
            // uses MODE_CLOUD_NEW.
            if (DeviceCapabilities.isSdkAtLeast(avsCid, "3.3.5")) {
                timeLineMode = TimeLineMode.MODE_CLOUD_NEW;
            } else {
                timeLineMode = TimeLineMode.MODE_CLOUD_OLD;
            }
            soundInfo = getSharedPreferences("SOUNDINFO", MODE_PRIVATE);
            avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(avsCid);
            month_name = getResources().getStringArray(R.array.month_array);
            infoHandler = ChargeInfoHelper.getInstance();
            isNewVersion = DeviceCapabilities.isSdkAtLeast(avsCid, "3.5.1");
            support = DeviceCapabilities.isSdkAtLeast(avsCid, "3.3.4");
            // Static field on the timeline view class, so it is set here before setData constructs
            // the view.
            TimeLineViewMinute_10.avsType = avsType;
        }
    }

    /**
     * Reload path shared by the event filters, the camera list and the calendar. The completion
     * flags are reset and the timeline released, then the whole of currentDay from 00:00:00 to
     * 23:59:59 is requested again. The loading dialog reappears until the handler sees the record
     * list finish.
     */
    private void clearPreviousData() {
        recordFinish = false;
        eventFinish = false;
        tv_minute.release();
        loadingDialog.show();
        recordBeginTime = currentDay + " " + "00" + ":" + "00" + ":" + "00";
        recordEndTime = currentDay + " " + "23" + ":" + "59" + ":" + "59";
        tv_minute.setQueryTime(recordBeginTime, recordEndTime, eventType);
        // The old records are cleared before the request so that the handler never plays from the
        // previous day's or camera's list.
        tv_minute.timeLineRecordList.clear();
        tv_minute.getTimeLineRecordList(recordBeginTime, recordEndTime);
        tv_minute.postInvalidate();
    }

    /**
     * Setting isSelectType before the reload makes the handler start at the first event of the
     * newly chosen type.
     */
    private void getEventData() {
        isSelectType = true;
        clearPreviousData();
    }

    /**
     * Shows the loading dialog and hides the timeline until data arrives. The timeline view is
     * created inside a post to timelineHandle, so it is built after onCreate finishes its current
     * pass. That post adds the view to its container, wires the scroll callbacks and sends the
     * first whole-day request.
     */
    private void setData() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading_label));
        loadingDialog.show();
        rl_timeline_container.setVisibility(View.GONE);
        tv_date.setText(currentDay);
        tv_current_time.setText(currentDay + " 00:00:00");
        timelineHandle.post(new Runnable() {
            @Override
            public void run() {
                tv_minute = new TimeLineViewMinute_10(TimeLineRecordHorizontalActivity.this);
                fl_timeline_container.addView(tv_minute);
                tv_minute.setCameraId(iCam);
                tv_minute.setScrollListener(TimeLineRecordHorizontalActivity.this);
                LogUtils.setDebug("setData---currentDay: " + currentDay + "----avsDate: " + avsDate + "---timeLineMode: " + timeLineMode + "");
                tv_minute.setParameter(Long.valueOf(avsCid), recordType, currentDay, avsDate, oneVideoDate, timeLineMode, timelineHandle);
                recordBeginTime = currentDay + " 00:00:00";
                recordEndTime = currentDay + " 23:59:59";
                tv_minute.setQueryTime(recordBeginTime, recordEndTime, eventType);
                LogUtils.setDebug("开始请求");
                // Starts the 30 s load timeout; mTimerTask shows an error if no completed record
                // list cancels it first.
                mTimer.schedule(mTimerTask, 30 * 1000);
                tv_minute.timeLineRecordList.clear();
                tv_minute.getTimeLineRecordList(recordBeginTime, recordEndTime);
            }
        });
        // The camera picker is enabled only for devices reporting more than one camera; the title
        // starts as "Cam0" to match iCam's initial 0.
        if (avsInfoBean != null && avsInfoBean.getBasicInfo() != null && avsInfoBean.getBasicInfo().getCamCount() > 1) {
            titleText.setText("Cam0");
            athome_up_down_arrow.setVisibility(View.VISIBLE);
            athome_up_down.setClickable(true);
            athome_up_down.setOnClickListener(this);
            cameraListAdapter = new CameraListAdapter(this, Arrays.asList(avsInfoBean.getBasicInfo().getCameraInfo()));
            cameraListView.setAdapter(cameraListAdapter);
            cameraListView.setOnItemClickListener(this);
        }
    }

    /**
     * Opens playback at adsorbStopTime for duration milliseconds of the given section. stopRender
     * first tears down any current player and the progress counters are zeroed, so position
     * callbacks are measured from this new start. isShowTime stays false until the link succeeds,
     * so no early positions move the timeline.
     */
    private void initTimeVideoView(String adsorbStopTime, String duration, int section) {
        stopRender();
        progressPos = 0;
        oldSec = 0;
        progressSecond = 0;
        isShowTime = false;
        startMillion = ViewerUtils.parseDateTime(adsorbStopTime);
        LogUtils.setDebug("initTimeVideoView---startTime: " + adsorbStopTime + "------startMillion: " + startMillion);
        LogUtils.writeLog2("initTimeVideoView---startTime: " + adsorbStopTime + "------startMillion: " + startMillion);
        if (rl_tip.getVisibility() == View.VISIBLE) {
            rl_tip.setVisibility(View.GONE);
        }
        if (pb_icon.getVisibility() == View.GONE) {
            pb_icon.setVisibility(View.VISIBLE);
        }
        if (mGLCloudSurface == null) {
            // The player is built in order: transparent background, stored sound setting, then
            // callbacks. Only after that is openVideoFile called, so linkSucces and linkFailed are
            // registered before the link starts.
            mGLCloudSurface = new MyGLTimeLineVideoView(this);
            mGLCloudSurface.setBackgroundColor(0, 0, 0, 0);
            setVideoControllState();
            initGLCloudSurfaceCallback();
            try {
                // duration is parsed back to int milliseconds; an invalid cid is only logged,
                // leaving the empty player and spinner in place.
                mGLCloudSurface.openVideoFile(Long.parseLong(avsCid), iCam, adsorbStopTime, section, Integer.parseInt(duration));
            } catch (IllegalCidException e) {
                e.printStackTrace();
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            glsurfaceviewlayout.addView(mGLCloudSurface, params);
            glsurfaceviewlayout.setVisibility(View.VISIBLE);
            LogUtils.setDebug("initTimeVideoView------timeLineMode: " + timeLineMode);
            LogUtils.writeLog2("initTimeVideoView------timeLineMode: " + timeLineMode);
        } else {
            pb_icon.setVisibility(View.GONE);
            mGLCloudSurface.resumeVideo();
        }

    }

    /**
     * Wires the two player callbacks. Link callbacks drive the spinner, pause state and move to
     * the next clip, and position callbacks turn elapsed milliseconds into timeline movement. Both
     * hop to the main thread before touching views or fields.
     */
    private void initGLCloudSurfaceCallback() {
        mGLCloudSurface.setOnLinkCameraStatusListener(new GLTimeLineVideoView.LinkMediaStatusListener() {
            @Override
            public void linkFailed(AbstractMediaView.LinkCameraError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.setDebug("initGLCloudSurfaceCallback---linkFailed");
                        LogUtils.writeLog2("initGLCloudSurfaceCallback---linkFailed");
                        pb_icon.setVisibility(View.GONE);
                        // A closed live stream is treated as the clip reaching its end. The last
                        // wall time reached becomes finishTime, and playNext looks for what
                        // follows it.
                        if (error == AbstractMediaView.LinkCameraError.LIVE_STREAM_CLOSED) {
                            String finishTime = ViewerUtils.formatDateTime(progressMillion);
                            LogUtils.setDebug("linkFailed---finishTime: " + finishTime + "------progressMillion: " + progressMillion);
                            LogUtils.writeLog2("linkFailed---finishTime: " + finishTime + "------progressMillion: " + progressMillion);
                            playNext(finishTime);
                            tv_current_time.setText(finishTime);
                            // Pending timeline moves from the finished clip are dropped so that
                            // they do not pull the timeline back after the jump.
                            timelineHandle.removeMessages(UPDATE_TIME_LINE_POSITION);
                        } else {
                            showNoVideo();
                        }
                    }
                });
            }

            @Override
            public void linkSucces() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.setDebug("initGLCloudSurfaceCallback---linkSucces");
                        LogUtils.writeLog2("initGLCloudSurfaceCallback---linkSucces");
                        // Capture is allowed and progress is shown only once video is actually
                        // linked.
                        isShowCapture = true;
                        isShowTime = true;
                        if (mGLCloudSurface != null) {
                            // isAutoPlay picks whether the linked stream starts playing or stays
                            // paused.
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
                LogUtils.setDebug("initGLCloudSurfaceCallback---startToLink");
                LogUtils.writeLog2("initGLCloudSurfaceCallback---startToLink");
            }
        });
        mGLCloudSurface.setVideoPositionListener(new GLTimeLineVideoView.VideoPositionListener() {
            @Override
            public void onVideoPositionChange(final int position) {
                timelineHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isShowTime) {
                            return;
                        }
                        // position is elapsed playback in milliseconds. 12345 gives progressSecond
                        // 12 and progressMillion startMillion + 12000; a new message is sent only
                        // when the whole second changes.
                        if (position > 0) {
                            progressSecond = (int) Math.floor(position / 1000);
                            if (oldSec != progressSecond) {
                                oldSec = progressSecond;
                                progressMillion = startMillion + progressSecond * 1000;
                                currentScrollTime = ViewerUtils.formatDateTime(progressMillion);
                                timelineHandle.sendEmptyMessage(UPDATE_TIME_LINE_POSITION);
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Shared teardown: marks playback stopped, stops the player and detaches it from the layout.
     * Nulling mGLCloudSurface makes the next initTimeVideoView build a fresh player.
     */
    private void stopRender() {
        isPlaying = false;
        if (glsurfaceviewlayout != null) {
            if (mGLCloudSurface != null) {
                mGLCloudSurface.stopPlayVideo();
                glsurfaceviewlayout.removeView(mGLCloudSurface);
                mGLCloudSurface = null;
            }
        }
    }

    /**
     * The sound setting is stored per device under avsCid and defaults to on; it must run after
     * mGLCloudSurface exists, because it switches the player's sound.
     */
    private void setVideoControllState() {
        isPlayVoice = soundInfo.getBoolean(avsCid, true);
        if (isPlayVoice) {
            timeline_voice.setImageResource(R.drawable.timeline_voice);
            mGLCloudSurface.soundOn();
        } else {
            timeline_voice.setImageResource(R.drawable.timeline_voice_close);
            mGLCloudSurface.soundOff();
        }
    }

    private void initAnim() {
        alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        slide_up_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slide_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
    }

    private void initView() {
        glsurfaceviewlayout = (RelativeLayout) findViewById(R.id.glsurfaceviewlayout);
        rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
        pb_icon = (ProgressBar) findViewById(R.id.pb_icon);
        pause = (ImageView) findViewById(R.id.pause);
        rl_pause = (RelativeLayout) findViewById(R.id.rl_pause);
        timeline_voice = (ImageView) findViewById(R.id.timeline_voice);
        rl_timeline_voice = (RelativeLayout) findViewById(R.id.rl_timeline_voice);
        rl_timeline_capture = (RelativeLayout) findViewById(R.id.rl_timeline_capture);
        rl_full_screen = (RelativeLayout) findViewById(R.id.rl_full_screen);
        relayout_play_control = (RelativeLayout) findViewById(R.id.relayout_play_control);
        record_capture_prompt_look = (LinearLayout) findViewById(R.id.record_capture_prompt_look);
        record_capture_prompt_share = (LinearLayout) findViewById(R.id.record_capture_prompt_share);
        record_capture_prompt_close = (LinearLayout) findViewById(R.id.record_capture_prompt_close);
        land_record_capture_prompt_look = (LinearLayout) findViewById(R.id.land_record_capture_prompt_look);
        land_record_capture_prompt_share = (LinearLayout) findViewById(R.id.land_record_capture_prompt_share);
        land_record_capture_prompt_close = (LinearLayout) findViewById(R.id.land_record_capture_prompt_close);
        land_record_capture_prompt_wrapper = (RelativeLayout) findViewById(R.id.land_record_capture_prompt_wrapper);
        relayout_camera_bg = (RelativeLayout) findViewById(R.id.relayout_camera_bg);
        rl_timeline_container = (RelativeLayout) findViewById(R.id.rl_timeline_container);
        rl_timeline = (RelativeLayout) findViewById(R.id.rl_timeline);
        rl_timeline.setVisibility(View.GONE);
        back_linlayout = (LinearLayout) findViewById(R.id.back_linlayout);
        titleText = (TextView) findViewById(R.id.titleText);
        athome_up_down_arrow = (ImageView) findViewById(R.id.athome_up_down_arrow);
        athome_up_down = (RelativeLayout) findViewById(R.id.athome_up_down);
        opt = (TextView) findViewById(R.id.opt);
        opt.setText(R.string.video_list_menu_all_video_label);
        opt_linlayout = (LinearLayout) findViewById(R.id.opt_linlayout);
        opt_linlayout.setVisibility(View.INVISIBLE);
        camera_title = (RelativeLayout) findViewById(R.id.camera_title);
        ll_container = (RelativeLayout) findViewById(R.id.ll_container);
        relayout_alert = (LinearLayout) findViewById(R.id.relayout_alert);
        cameraListView = (ListView) findViewById(R.id.cameraListView);
        select_camera_bg = (ImageView) findViewById(R.id.select_camera_bg);
        record_capture_prompt_layout = (LinearLayout) findViewById(R.id.record_capture_prompt_layout);
        time_line_select_date = (RelativeLayout) findViewById(R.id.time_line_select_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_line_indicator_arrow = (ImageView) findViewById(R.id.iv_line_indicator_arrow);
        tv_current_time = (TextView) findViewById(R.id.tv_current_time);
        iv_line_indicator = (ImageView) findViewById(R.id.iv_line_indicator);
        ll_container_motion = (LinearLayout) findViewById(R.id.ll_container_motion);
        iv_event_motion = (ImageView) findViewById(R.id.iv_event_motion);
        tv_event_motion = (TextView) findViewById(R.id.tv_event_motion);
        iv_event_motion.setSelected(true);
        tv_event_motion.setTextColor(getResources().getColor(R.color.red));
        ll_container_human = (LinearLayout) findViewById(R.id.ll_container_human);
        iv_event_human = (ImageView) findViewById(R.id.iv_event_human);
        tv_event_human = (TextView) findViewById(R.id.tv_event_human);
        ll_container_virbrate = (LinearLayout) findViewById(R.id.ll_container_virbrate);
        iv_event_virbrate = (ImageView) findViewById(R.id.iv_event_virbrate);
        tv_event_virbrate = (TextView) findViewById(R.id.tv_event_virbrate);
        ll_event_container = (LinearLayout) findViewById(R.id.ll_event_container);
        fl_timeline_container = (FrameLayout) findViewById(R.id.fl_timeline_container);
        fl_tx_banner = (FrameLayout) findViewById(R.id.fl_tx_banner);
        rv_ad_container = (RelativeLayout) findViewById(R.id.rv_ad_container);
        ad_view_bottom = (LinearLayout) findViewById(R.id.ad_view_bottom);
    }

    /**
     * Sizes the video box to full screen width at 16:9 (a width of 1080 gives a height of 607
     * after integer division). The timeline indicator line and its arrow are then centred on the
     * screen's horizontal middle, where the current time sits.
     */
    private void initViewParams() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
        // 设置界面UI显示
        camera_bg_params = (ViewGroup.MarginLayoutParams) relayout_camera_bg.getLayoutParams();
        camera_bg_params.width = width;
        camera_bg_params.height = width * 9 / 16;
        relayout_camera_bg.setLayoutParams(camera_bg_params);
        relayout_play_control.setVisibility(View.VISIBLE);
        int lineWidth = ViewerHelper.scaleByThree(this, 2f);
        int lineHeight = ViewerHelper.scaleByThree(this, 40f);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(lineWidth, lineHeight);
        listParams.addRule(RelativeLayout.BELOW, tv_current_time.getId());
        listParams.leftMargin = width / 2;
        iv_line_indicator.setLayoutParams(listParams);
        int lineArrowSize = ViewerHelper.scaleByThree(this, 12f);
        iv_line_indicator_arrow.setScaleType(ImageView.ScaleType.FIT_XY);
        // The arrow is half as tall as it is wide.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lineArrowSize, lineArrowSize / 2);
        // Centres the arrow over the line: with a 36 px arrow and a 6 px line the arrow starts 15
        // px left of the line's left edge.
        layoutParams.leftMargin = width / 2 - (lineArrowSize - lineWidth) / 2;
        iv_line_indicator_arrow.setLayoutParams(layoutParams);
    }

    private void setListener() {
        back_linlayout.setOnClickListener(this);
        opt_linlayout.setOnClickListener(this);
        relayout_camera_bg.setOnClickListener(this);
        rl_pause.setOnClickListener(this);
        rl_timeline_voice.setOnClickListener(this);
        rl_timeline_capture.setOnClickListener(this);
        athome_up_down.setOnClickListener(this);
        rl_full_screen.setOnClickListener(this);
        record_capture_prompt_look.setOnClickListener(this);
        land_record_capture_prompt_look.setOnClickListener(this);
        record_capture_prompt_share.setOnClickListener(this);
        land_record_capture_prompt_share.setOnClickListener(this);
        record_capture_prompt_close.setOnClickListener(this);
        land_record_capture_prompt_close.setOnClickListener(this);
        time_line_select_date.setOnClickListener(this);
        ll_container_motion.setOnClickListener(this);
        ll_container_human.setOnClickListener(this);
        ll_container_virbrate.setOnClickListener(this);
    }

    /**
     * Pausing only flips state and the button icon; the player stays attached, so resumeVideo can
     * continue from the same point.
     */
    private void pauseVideo() {
        isPlaying = false;
        pause.setImageResource(R.drawable.timeline_play);
        if (mGLCloudSurface != null) {
            mGLCloudSurface.pauseVideo();
        }
    }

    private void resumeVideo() {
        pb_icon.setVisibility(View.GONE);
        isPlaying = true;
        // Clearing the touch flag lets progress updates drive the timeline again after the user
        // scrolled.
        tv_minute.isTouchLine = false;
        pause.setImageResource(R.drawable.timeline_pause);
        if (mGLCloudSurface != null) {
            mGLCloudSurface.resumeVideo();
        }
        // Shows playback for 5 s of controls, then hides them through runnable; removing first
        // keeps only one pending hide.
        timelineHandle.removeCallbacks(runnable);
        timelineHandle.postDelayed(runnable, 5000);
    }

    private void isShowAd() {
        //判断是否订阅广告，付费用户
        if (isAdFlag || RvsInternal.getRvsInternalInstance().isPaidUser() != 0) {
            ad_view_bottom.setVisibility(View.GONE);
            rv_ad_container.setVisibility(View.GONE);
        } else {
            //广告加载入口判断
            if (AdUnitIds.adDisplayMode != 1) {
                ad_view_bottom.setVisibility(View.VISIBLE);
                // The banner view is created and added only once; later calls just make its
                // container visible.
                if (adViewContent == null) {
                    AdViewContent.AdunitID = AdUnitIds.videoAdUnitId;
                    adViewContent = new AdViewContent(TimeLineRecordHorizontalActivity.this);
                    adViewContent.setClickCloseAdListener(TimeLineRecordHorizontalActivity.this);
                    ad_view_bottom.addView(adViewContent);
                }
            }
        }
    }

    @Override
    public void close(final String url) {
        goBuyAd();
    }

    private void goBuyAd() {
        startActivityForResult(new Intent(this, LimitAdBuyActivity_.class), 100);
    }

    /**
     * Saves a still frame only when external storage is mounted and a player exists; the file name
     * is the compact current time with .jpg. capturePath is kept for the share button on the
     * prompt.
     */
    private void capture() {
        if (StorageHelper.getInstance().isExternalMounted()) {
            if (mGLCloudSurface != null) {
                capturePath = StorageUtils2.getGifDir(this, AdUnitIds.appVersion).getAbsolutePath() + "/" + DateUtils.getCurrentTimeCompact() + ".jpg";
                boolean result = mGLCloudSurface.takeCapture(capturePath);
                if (result) {
                    showCapturePrompt();
                } else {
                    showToast(R.string.warnning_save_photo_failed);
                }
            }
        }
    }

    private void showCapturePrompt() {
        // The portrait and landscape layouts each have their own prompt, chosen by the tracked
        // orientation.
        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            record_capture_prompt_layout.startAnimation(alpha_out);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_wrapper.startAnimation(alpha_out);
            land_record_capture_prompt_wrapper.setVisibility(View.VISIBLE);
        }
        // Restarts the 5 s auto-hide, so a second capture keeps the prompt up for a full 5 s
        // again.
        timelineHandle.removeCallbacks(hideRunnable);
        timelineHandle.postDelayed(hideRunnable, 5000);
        AtHomeMain.isShowAlbumDate = "" ;
    }

    /**
     * Hides whichever capture prompt is visible, playing alpha_in as it goes; it is called on
     * timeout, on close and on rotation.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before the content view is set; the keep-screen-on
        // flag holds the display awake during playback.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.cloud_timeline_horizontal_activity);
        //初始化本页面的传参数
        initData();
        //初始化动画
        initAnim();
        //初始化控件
        initView();
        //初始化控件参数
        initViewParams();
        //组件事件监听
        setListener();
        //初始化数据
        setData();
        setViewIsShowByType();
        //广告加载
        isShowAd();
    }

    private void setViewIsShowByType() {
        streamerCamVibrationConfig = Viewer.getViewer().getStreamerInfoMgr().getStreamerCamVibration(Long.parseLong(avsCid), 0);
        LogUtils.setDebug("setViewIsShowByType---streamerCamVibrationConfig: " + streamerCamVibrationConfig);
        LogUtils.writeLog2("setViewIsShowByType---streamerCamVibrationConfig: " + streamerCamVibrationConfig);
    }

    /**
     * Highlights exactly one of the three event filters to match eventType, with its icon selected
     * and its label in that event's colour; the other two labels use the neutral time colour.
     */
    private void setEventUiStatus() {
        switch (eventType) {
            case EVENTT_VIRBRATE:
                iv_event_motion.setSelected(false);
                iv_event_human.setSelected(false);
                iv_event_virbrate.setSelected(true);
                tv_event_motion.setTextColor(getResources().getColor(R.color.time_line_color_time_value));
                tv_event_human.setTextColor(getResources().getColor(R.color.time_line_color_time_value));
                tv_event_virbrate.setTextColor(getResources().getColor(R.color.time_line_color_event_virbrate));
                break;
            case EVENTT_HUMAN:
                iv_event_motion.setSelected(false);
                iv_event_human.setSelected(true);
                iv_event_virbrate.setSelected(false);
                tv_event_motion.setTextColor(getResources().getColor(R.color.time_line_color_time_value));
                tv_event_human.setTextColor(getResources().getColor(R.color.time_line_color_event_human));
                tv_event_virbrate.setTextColor(getResources().getColor(R.color.time_line_color_time_value));
                break;
            case EVENTT_MOTION:
                iv_event_motion.setSelected(true);
                iv_event_human.setSelected(false);
                iv_event_virbrate.setSelected(false);
                tv_event_motion.setTextColor(getResources().getColor(R.color.red));
                tv_event_human.setTextColor(getResources().getColor(R.color.time_line_color_time_value));
                tv_event_virbrate.setTextColor(getResources().getColor(R.color.time_line_color_time_value));
                break;

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.athome_up_down:
                // Toggles the camera selection list with a slide animation, and its dimming
                // background along with it.
                if (relayout_alert.getVisibility() == View.VISIBLE) {
                    relayout_alert.startAnimation(slide_up_out);
                    relayout_alert.setVisibility(View.GONE);
                    select_camera_bg.setVisibility(View.GONE);
                } else {
                    relayout_alert.startAnimation(slide_up_in);
                    relayout_alert.setVisibility(View.VISIBLE);
                    select_camera_bg.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.relayout_camera_bg:
                // Tapping the video shows the controls and schedules them to hide after 5 s, or
                // hides them at once if they are showing.
                if (relayout_play_control.getVisibility() == View.GONE) {
                    relayout_play_control.setVisibility(View.VISIBLE);
                    timelineHandle.removeCallbacks(runnable);
                    timelineHandle.postDelayed(runnable, 5000);
                } else {
                    relayout_play_control.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_pause:
                if (isPlaying) {
                    pauseVideo();
                } else {
                    resumeVideo();
                }
                break;
            case R.id.rl_timeline_voice:
                // The icon changes only when a player exists, but the flag flips and is saved
                // either way. commit writes the per-device preference at once.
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
                isPlayVoice = !isPlayVoice;
                soundInfo.edit().putBoolean(avsCid, isPlayVoice).commit();
                break;
            case R.id.rl_timeline_capture:
                if (isShowCapture) {
                    capture();
                }
                break;
            case R.id.rl_full_screen:
                // Forces the opposite orientation; onConfigurationChanged then relays out the
                // screen.
                if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
                    orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
                    orientationStatus = Configuration.ORIENTATION_PORTRAIT;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // Two seconds later the forced orientation is released if the system auto-rotate
                // setting is on, so tilting the phone can rotate the screen again.
                timelineHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }
                }, 2000);
                break;
            case R.id.record_capture_prompt_look:
            case R.id.land_record_capture_prompt_look:
                // Playback pauses before leaving for the local album or the share sheet.
                pauseVideo();
                startActivity(new Intent(this, LocalVideoList.class).putExtra("type", 2));
                break;
            case R.id.record_capture_prompt_share:
            case R.id.land_record_capture_prompt_share:
                pauseVideo();
                ViewerHelper.shareFile(this, capturePath);
                break;
            case R.id.record_capture_prompt_close:
            case R.id.land_record_capture_prompt_close:
                // The pending auto-hide is cancelled so that it does not fire after a manual
                // close.
                timelineHandle.removeCallbacks(hideRunnable);
                hidePrompt();
                break;
            case R.id.time_line_select_date:
                // y is reset before each popup; popUpCalendarView then adds the navigation bar
                // height where one exists.
                y = 0;
                popUpCalendarView();
                break;
            case R.id.ll_container_motion:
                eventType = EVENTT_MOTION;
                setEventUiStatus();
                getEventData();
                break;
            case R.id.ll_container_human:
                // Human filtering needs either the HUMAN or AI_FACE service on this device; with
                // neither, an upgrade dialog appears instead and eventType stays unchanged.
                if (!infoHandler.hasService2(Long.parseLong(avsCid), ServiceType.HUMAN.intValue())
                        && !infoHandler.hasService2(Long.parseLong(avsCid), ServiceType.AI_FACE.intValue())) {
                    openDialogToBuyCloud(R.string.qulity_level_select_high_alert, R.string.client_upgrade_cloud_service_btn_label, avsCid);
                } else {
                    eventType = EVENTT_HUMAN;
                    setEventUiStatus();
                    getEventData();
                }
                break;
            case R.id.ll_container_virbrate:
                // Vibration filtering needs a cloud service; otherwise type 2 of
                // isShowUpdateAvsDialog offers cancel and a cloud purchase button.
                if (!infoHandler.isCloudService(avsCid)) {
                    isShowUpdateAvsDialog(2, getString(R.string.qulity_level_select_high_alert));
                } else {
                    eventType = EVENTT_VIRBRATE;
                    setEventUiStatus();
                    getEventData();
                }
                break;
            case R.id.calendar_close_btn:
            case R.id.calendar_all_time_btn:
                calendarPopup.dismiss();
                break;
            case R.id.calendar_arrow_left:
                // Moves the calendar a month. Calendar.MONTH is zero-based, so it indexes
                // month_name directly, with January at 0.
                date_click = calendar_view.clickLeftMonth();
                calendar_year_text.setText(date_click.get(Calendar.YEAR) + getResources().getString(R.string.calender_y));
                calendar_month_text.setText("" + month_name[date_click.get(Calendar.MONTH)]);
                break;
            case R.id.calendar_arrow_right:
                date_click = calendar_view.clickRightMonth();
                calendar_year_text.setText(date_click.get(Calendar.YEAR) + getResources().getString(R.string.calender_y));
                calendar_month_text.setText("" + month_name[date_click.get(Calendar.MONTH)]);
                break;

        }
    }

    /**
     * Builds a tips dialog. Type 1 shows only an OK button; any other type adds cancel and a
     * button that opens the cloud purchase screen for this device with cid_status 1.
     */
    private void isShowUpdateAvsDialog(int type, String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips_title));
        builder.setMessage(msg);
        builder.setCancelable(true);
        if (type == 1) {
            builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    builder.create().dismiss();
                }
            });
        } else {
            builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    builder.create().dismiss();
                }
            });
            builder.setPositiveButton(R.string.cloudlist_cloud_service_get_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent cloudBuyIntent = new Intent().setClass(TimeLineRecordHorizontalActivity.this, CloudBuyActivity_.class);
                    cloudBuyIntent.putExtra("cid", avsCid);
                    cloudBuyIntent.putExtra("cid_status", 1);
                    startActivity(cloudBuyIntent);
                }
            });
        }
        builder.show();
    }

    /**
     * Hides the camera list and its background; landscape and a camera pick both need the picker
     * closed.
     */
    private void setViewGone() {
        relayout_alert.setVisibility(View.GONE);
        select_camera_bg.setVisibility(View.GONE);
    }

    /**
     * Detaches tv_minute's result callbacks when it exists and cancels the load timeout. It is
     * called from the timeout task and from onDestroy.
     */
    private void cancleTimeOut() {
        if (tv_minute != null) {
            tv_minute.removeCallBackListener();
        }
        mTimer.cancel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hidePrompt();
        // Portrait: a white background and no fullscreen flags, with the 16:9 box at screen width
        // and the title bar shown. The timeline comes back unless the first load timed out.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_container.setBackgroundColor(Color.WHITE);
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            camera_bg_params.width = width;
            camera_bg_params.height = width * 9 / 16;
            relayout_camera_bg.setLayoutParams(camera_bg_params);
            camera_title.setVisibility(View.VISIBLE);
            orientationStatus = Configuration.ORIENTATION_PORTRAIT;
            timelineHandle.removeCallbacks(runnable);
            timelineHandle.postDelayed(runnable, 5000);
            ViewerHelper.setFullScreen(this, false);
            if (isRequestTimeOut) {
                rl_timeline_container.setVisibility(View.GONE);
            } else {
                rl_timeline_container.setVisibility(View.VISIBLE);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_container.setBackgroundColor(Color.BLACK);
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Landscape: width is the screen width measured in initViewParams, now used as the
            // height. With 1080 the box becomes 1920 by 1080, and the title, timeline and camera
            // picker are hidden.
            camera_bg_params.width = width * 16 / 9;
            camera_bg_params.height = width;
            relayout_camera_bg.setLayoutParams(camera_bg_params);
            camera_title.setVisibility(View.GONE);
            orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
            timelineHandle.removeCallbacks(runnable);
            timelineHandle.postDelayed(runnable, 5000);
            ViewerHelper.setFullScreen(this, true);
            rl_timeline_container.setVisibility(View.GONE);
            setViewGone();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the camera array from avsInfoBean, which was also the adapter's source
        // in setData.
        iCam = position;
        String cameraName = avsInfoBean.getBasicInfo().getCameraInfo()[iCam].getCameraName();
        if (ViewerUtils.isBlank(cameraName)) {
            // A blank camera name falls back to "Cam" plus its index, matching the initial "Cam0"
            // title.
            cameraName = "Cam" + position;
        }
        titleText.setText(cameraName);
        setViewGone();
        tv_minute.setCameraId(iCam);
        // The timeline switches to the picked camera before the reload, so the new request is for
        // that camera.
        clearPreviousData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adViewContent != null) {
            adViewContent.destroy();
        }
        // The timeout and any pending scroll-stop playback are cancelled so that neither touches
        // views after the activity is gone.
        cancleTimeOut();
        timelineHandle.removeCallbacks(stopRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always drops the player; isOnPause lets onResume know that a restart
        // is needed.
        isOnPause = true;
        stopRender();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume never restarts an event-filtered start, so any later list completion starts
        // from recordings.
        isSelectType = false;
        // Playback restarts from the last second played, but only after a real pause and only once
        // something has played.
        if (ViewerUtils.isNotBlank(currentScrollTime) && isOnPause) {
            playOrNot(currentScrollTime);
        }
        if (adViewContent != null) {
            adViewContent.resume();
        }
    }

    /**
     * Finds where to play for a requested time by walking timeLineRecordList in order, and stores
     * that recording's index, duration and section. A time inside a recording plays from that
     * time. A time in a gap or before the first recording jumps to the next recording's start. A
     * time past every recording shows the "no video" tip.
     */
    private void playOrNot(String adsorbStopTime) {
        LogUtils.setDebug("playNext---nextVideoTime: " + adsorbStopTime);
        long nextVideoMills = ViewerUtils.parseDateTime(adsorbStopTime);
        if (tv_minute.timeLineRecordList != null && tv_minute.timeLineRecordList.size() > 0) {
            for (int i = 0; i < tv_minute.timeLineRecordList.size(); i++) {
                final TimeLineItem nextVideo = tv_minute.timeLineRecordList.get(i);
                // playTimeLineBean and section track the item being examined, so they end on the
                // matched recording or on the last one checked.
                playTimeLineBean = nextVideo;
                String start = nextVideo.getStartTime();
                String end = nextVideo.getEndTime();
                section = nextVideo.getDetail().getSection();
                long startMills = ViewerUtils.parseDateTime(start);
                long endMills = ViewerUtils.parseDateTime(end);
                // With recordings at 10:00–10:05 and 10:20–10:30, a request for 10:12 is not
                // inside the first, but it is at or before 10:20. Playback therefore snaps to
                // 10:20:00 and the timeline scrolls there.
                if (nextVideoMills <= startMills) {
                    adsorbStopTime = start;
                    tv_current_time.setText(adsorbStopTime);
                    String[] timeStr = adsorbStopTime.split(" ")[1].split(":");
                    startPlayPos = tv_minute.toPostion(Integer.parseInt(timeStr[0]), Integer.parseInt(timeStr[1]), Integer.parseInt(timeStr[2]));
                    LogUtils.setDebug("playOrNot---start: " + start + "------startPlayPos: " + startPlayPos);
                    timelineHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_minute.smoothScrollTo((int) startPlayPos, 0);
                        }
                    });
                    playIndex = i;
                    toatalDuration = endMills - startMills;
                    playSection = section;
                    break;
                } else if (nextVideoMills > startMills && nextVideoMills < endMills) {
                    tv_current_time.setText(adsorbStopTime);
                    playIndex = i;
                    String[] timeStr = adsorbStopTime.split(" ")[1].split(":");
                    startPlayPos = tv_minute.toPostion(Integer.parseInt(timeStr[0]), Integer.parseInt(timeStr[1]), Integer.parseInt(timeStr[2]));
                    timelineHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_minute.smoothScrollTo((int) startPlayPos, 0);
                        }
                    });
                    toatalDuration = endMills - startMills;
                    playSection = section;
                    break;
                }
                // no recording contains or follows the requested time
                if (i == tv_minute.timeLineRecordList.size() - 1) {
                    adsorbStopTime = null;
                }
            }
            if (TextUtils.isEmpty(adsorbStopTime)) {
                showNoVideo();
            } else {
                LogUtils.setDebug("playOrNot------adsorbStopTime: " + adsorbStopTime + "----playIndex: " + playIndex);
                initTimeVideoView(adsorbStopTime, String.valueOf(toatalDuration), playSection);
            }
        } else {
            showNoVideo();
        }
    }

    /**
     * Runs when a clip's stream closes at finishTime. It first sets playIndex to the recording
     * containing that time; if that is the last, the "no video" tip is shown. Otherwise the next
     * recording is chosen. If finishTime has already reached its start, playback continues from
     * finishTime through playOrNot; otherwise it jumps to the next start.
     */
    private void playNext(String finishTime) {
        LogUtils.setDebug("playNext---finishTime: " + finishTime + "-----playIndex: " + playIndex);
        LogUtils.writeLog2("playNext---finishTime: " + finishTime + "-----playIndex: " + playIndex);
        isPlaying = false;
        upDatePlayIndex(finishTime);
        LogUtils.setDebug("playNext---upDatePlayIndex---playIndex: " + playIndex);
        LogUtils.writeLog2("playNext---upDatePlayIndex---playIndex: " + playIndex);
        if (playIndex >= tv_minute.timeLineRecordList.size() - 1) {
            showNoVideo();
            return;
        }
        TimeLineItem nextVideo = tv_minute.timeLineRecordList.get(++playIndex);
        if (nextVideo == null) {
            showNoVideo();
        } else {
            String nextVideoTime = nextVideo.getStartTime();
            long lastEndTime = ViewerUtils.parseDateTime(finishTime);
            long nextVideoTimeLong = ViewerUtils.parseDateTime(nextVideoTime);
            // Handles overlapping or touching recordings: ending at 10:05:00 with the next
            // starting at 10:05:00 continues from 10:05:00 rather than skipping any of it.
            if (lastEndTime >= nextVideoTimeLong) {
                LogUtils.setDebug("playNext---finishTime: " + finishTime);
                LogUtils.writeLog2("playNext---finishTime: " + finishTime);
                playOrNot(finishTime);
            } else {
                LogUtils.setDebug("playNext---nextStartTime: " + nextVideoTime + "---playIndex: " + playIndex);
                LogUtils.writeLog2("playNext---nextStartTime: " + nextVideoTime + "---playIndex: " + playIndex);
                playOrNot(nextVideoTime);
            }
        }
    }

    /**
     * Sets playIndex to the first recording whose start and end, both inclusive, contain playTime;
     * if none contains it, playIndex stays unchanged.
     */
    private void upDatePlayIndex(String playTime) {
        long playLong = ViewerUtils.parseDateTime(playTime);
        for (int i = 0; i < tv_minute.timeLineRecordList.size(); i++) {
            TimeLineItem timeLineItem = tv_minute.timeLineRecordList.get(i);
            String start = timeLineItem.getStartTime();
            String end = timeLineItem.getEndTime();
            long startLong = ViewerUtils.parseDateTime(start);
            long endLong = ViewerUtils.parseDateTime(end);
            if (playLong >= startLong && playLong <= endLong) {
                playIndex = i;
                break;
            }
        }
    }

    /**
     * Stops and drops the player, hides the spinner and shows the "no video" tip. Every dead end
     * in the play logic ends here.
     */
    private void showNoVideo() {
        stopRender();
        if (pb_icon.getVisibility() == View.VISIBLE) {
            pb_icon.setVisibility(View.GONE);
        }
        rl_tip.setVisibility(View.VISIBLE);
    }

    private void releaseData() {
        stopRender();
        tv_minute.release();
        playIndex = -1;
        pb_icon.setVisibility(View.GONE);
        isShowTime = false;
        isShowCapture = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * time is the clock part reported by the timeline and is shown with the current day. While the
     * user drags, progress counters and queued timeline moves are dropped, and any pending
     * scroll-stop playback is cancelled.
     */
    @Override
    public void onScroll(String time) {
        tv_current_time.setText(currentDay + " " + time);
        if (tv_minute.isTouchLine) {
            progressPos = 0;
            oldSec = 0;
            progressSecond = 0;
            timelineHandle.removeMessages(UPDATE_TIME_LINE_POSITION);
            timelineHandle.removeCallbacks(stopRunnable);
        }
    }


    /**
     * Converts the stop position to a clock time: positionX times second_dp over 2 is passed to
     * toTime, so 300 with second_dp 4 gives 600. The player is stopped with the spinner shown, and
     * stopRunnable plays from that time 500 ms later unless a new drag cancels it.
     */
    @Override
    public void onScrollStop(int positionX) {
        int whichPx = positionX * tv_minute.second_dp / 2;
        stopTime = tv_minute.toTime(whichPx);
        LogUtils.setDebug("------onScrollStop------stopTime: " + stopTime);
        stopRender();
        if (rl_tip.getVisibility() == View.VISIBLE) {
            rl_tip.setVisibility(View.GONE);
        }
        if (pb_icon.getVisibility() == View.GONE) {
            pb_icon.setVisibility(View.VISIBLE);
        }
        timelineHandle.postDelayed(stopRunnable, 500);
    }

    /**
     * A second tap while the popup is open just closes it. Otherwise a new popup is inflated,
     * wired to this class's listeners and opened on the selected date or currentDay, 48 dp plus y
     * above the bottom of the screen.
     */
    private void popUpCalendarView() {
        if (calendarPopup != null && calendarPopup.isShowing()) {
            Drawable drawable = getResources().getDrawable(R.drawable.cloud_date_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            calendarPopup.dismiss();
            return;
        }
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
        // On API 19 and later, a navigation bar's height is added to y so that the popup sits
        // above the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            if (ViewerHelper.hasNavigationBar(this)) {
                y = ViewerHelper.getNavigationBarHeight(this);
            }
        }
        // On dismissal the date label's arrow turns back down and the calendar returns to the last
        // picked date.
        calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.cloud_date_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_date.setCompoundDrawables(null, null, drawable, null);
                calendar_view.setCurDate(itemSelectDate);
            }
        });
        if (itemSelectDate != null) {
            Date date = itemSelectDate;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String cur_date = dateFormat.format(date);
            String[] dateCut = cur_date.split("-");
            calendar_year_text.setText(dateCut[0] + getResources().getString(R.string.calender_y));
            // Month headers come from the yyyy-MM-dd text; its month part is one-based, so "07"
            // gives index 6 in month_name.
            calendar_month_text.setText("" + month_name[Integer.parseInt(dateCut[1]) - 1]);
            calendar_view.setCurDate(date);
        } else {
            String[] dateCut = currentDay.split("-");
            calendar_year_text.setText(dateCut[0] + getResources().getString(R.string.calender_y));
            calendar_month_text.setText("" + month_name[Integer.parseInt(dateCut[1]) - 1]);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.cloud_date_arrow_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_date.setCompoundDrawables(null, null, drawable, null);
        calendar_view.setData(itemSelectDate, downIndex);
        calendarPopup.showAtLocation(ll_container, Gravity.BOTTOM, 0, y + ViewerHelper.dipToPx(this, 48F));
    }

    @Override
    public void OnItemClick(Date startDate, Date endDate, Date systemDate, int itemSelect) {
        this.downIndex = itemSelect;
        CalendarView.dateIntegerMap.clear();
        CalendarView.dateIntegerMap.put(systemDate, itemSelect);
        itemSelectDate = systemDate;
        calendarPopup.dismiss();
        selectDate = DateUtils.formatDateWithPattern("yyyy-MM-dd", itemSelectDate);
        // The day currently on screen is read from the time label's date part; picking that same
        // day closes the popup without reloading.
        currentDay = tv_current_time.getText().toString().split(" ")[0];
        tv_date.setText(selectDate);
        if (selectDate.equals(currentDay)) {
            return;
        }
        currentDay = selectDate;
        // A new day updates both date forms (yyyyMMdd drops the dashes) and keeps the clock part
        // of the label. It then reloads the whole day through clearPreviousData.
        avsDate = currentDay.replace("-", "");
        tv_current_time.setText(currentDay + " " + tv_current_time.getText().toString().split(" ")[1]);
        clearPreviousData();
    }
}
