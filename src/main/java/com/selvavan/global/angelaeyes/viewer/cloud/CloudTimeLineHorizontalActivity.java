/*
 * Plays back one device's cloud recordings for a single day against a scrollable horizontal
 * timeline, with event-type filters, a date picker, camera switching, capture, mute and
 * full-screen controls. On create it reads the device and day from the intent extras, builds the
 * timeline view and asks it to load both the record list and the event list. The view reports each
 * finished load through timelineHandle, and once both are in, the first record (or the first
 * event, after a filter change) is chosen and played. playOrNot maps any requested time onto a
 * record, and initTimeVideoView replaces the video view to open the stream at that time. While
 * playing, position callbacks move the timeline once per second; a closed stream hands over to
 * playNext, a scroll stop restarts playback at the dragged time after a short delay, and pausing
 * tears the view down while keeping the last time for onResume.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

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

import com.selvavan.global.angelaeyes.viewer.AtHomeMain;
import com.selvavan.global.angelaeyes.viewer.LocalVideoList;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.adapter.CameraListAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.timeLine.CloudTimeLineViewMinute_10;
import com.selvavan.global.angelaeyes.viewer.timeLine.TimeLineItem;
import com.selvavan.global.angelaeyes.viewer.timeLine.TimeLineMode;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.StorageHelper;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.view.CalendarView;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.constant.ServiceType;
import com.taltavik.rvs.viewer.ui.AbstractMediaView;
import com.taltavik.rvs.viewer.ui.BaseGLVideoView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;

/**
 * Serves as its own listener for the timeline's scroll callbacks, calendar day picks and
 * camera-list taps. View clicks go to onClick, which overrides the base activity's and lets it run
 * first.
 */
public class CloudTimeLineHorizontalActivity extends BaseActivity
        implements AdapterView.OnItemClickListener,
        CloudTimeLineViewMinute_10.ScrollListener,
        CalendarView.OnItemClickListener {

    private RelativeLayout glsurfaceviewlayout;
    private RelativeLayout rl_tip;
    private ProgressBar pb_icon;
    private ImageView pause;
    private RelativeLayout rl_pause;
    private RelativeLayout rl_timeline_voice;
    private RelativeLayout rl_timeline_capture;
    private RelativeLayout rl_full_screen;
    private RelativeLayout relayout_play_control;
    private LinearLayout record_capture_prompt_look, record_capture_prompt_share, record_capture_prompt_close;
    private LinearLayout land_record_capture_prompt_look, land_record_capture_prompt_share, land_record_capture_prompt_close;
    private RelativeLayout land_record_capture_prompt_wrapper;
    private TimeLineItem playTimeLineBean;
    private LinearLayout back_linlayout;
    private TextView titleText;
    private ImageView athome_up_down_arrow;
    private RelativeLayout athome_up_down;
    private TextView opt;
    private LinearLayout opt_linlayout;
    private RelativeLayout camera_title;
    private LinearLayout relayout_alert;
    private ListView cameraListView;
    private ImageView select_camera_bg;
    private LinearLayout record_capture_prompt_layout;
    private RelativeLayout rl_timeline_container;
    /**
     * Loaded once in initAnim. alpha_in is played when hiding the prompts and play controls,
     * alpha_out when showing the capture prompt, and the slide pair when opening and closing the
     * camera list.
     */
    Animation slide_up_in;
    Animation slide_up_out;
    Animation alpha_in;
    Animation alpha_out;
    private RelativeLayout time_line_select_date;
    private TextView tv_date;
    private ImageView iv_line_indicator_arrow;
    private TextView tv_current_time;
    private ImageView iv_line_indicator;
    private LinearLayout ll_container_motion;
    private ImageView iv_event_motion;
    private TextView tv_event_motion;
    private LinearLayout ll_container_human;
    private ImageView iv_event_human;
    private TextView tv_event_human;
    private LinearLayout ll_container_virbrate;
    private ImageView iv_event_virbrate;
    private TextView tv_event_virbrate;
    private LinearLayout ll_event_container;
    private FrameLayout fl_timeline_container;
    private RelativeLayout ll_container;


    /**
     * Built anew each time the picker opens; popUpCalendarView dismisses it instead when it is
     * already showing.
     */
    private PopupWindow calendarPopup;                // 在线回看日期查询
    private View calendarPopupView;
    private TextView calendar_month_text, calendar_year_text;
    private LinearLayout calendar_close_btn, calendar_all_time_btn;
    private ImageView calendar_arrow_left, calendar_arrow_right;
    private CalendarView calendar_view;
    /**
     * Month labels indexed from zero, so the 1-based month of a yyyy-MM-dd string is reduced by
     * one, while Calendar.MONTH is used as it is.
     */
    private String[] month_name;
    private Calendar date_click;
    /**
     * Day shown on the timeline in yyyy-MM-dd form; avsDate holds the same day without dashes, and
     * OnItemClick keeps the two in step.
     */
    private String currentDay;

    private boolean isAutoPlay = true;                            // 记录标记，该值为true将自动播放
    private boolean isPlaying = false;
    private int iCam = 0;                                                // 当前播放的通道
    private String oneVideoDate;                                 // 第一个录像视频日期
    private CloudTimeLineViewMinute_10 tv_minute;                                      // 时间轴控件
    private int width, height;                                      // 屏幕宽高
    private String avsDate;                                   // 获取录像的日期
    private String avsCid;                                      // 设备CID
    private int recordType;                                     // 录像类型
    private int avsType;
    private String avsUser, avsPassword;
    private ViewGroup.MarginLayoutParams camera_bg_params;
    /**
     * Index into the timeline's record list of the record being played; playOrNot and
     * upDatePlayIndex set it, and playNext advances it by one.
     */
    private int playIndex = 0;
    /**
     * Value reported with the last calendar pick, handed back to the calendar when it reopens.
     */
    private int downIndex;
    private String avsName;
    private AvsInfoBean avsInfoBean;

    /**
     * Messages handled by timelineHandle, which setData gives to the timeline view. A load report
     * carries GET_TIME_LINE_RECORD_LIST_FINISH or GET_TIME_LINE_RECORD_EVENT_FINISH in arg1 to say
     * which load ended; UPDATE_TIME_LINE_POSITION asks for the timeline to follow playback.
     */
    private static final int GET_TIME_LINE_RECORD_LIST = 500;
    private static final int UPDATE_TIME_LINE_POSITION = 501;
    private static final int GET_TIME_LINE_RECORD_LIST_FINISH = 502;
    private static final int GET_TIME_LINE_RECORD_EVENT_FINISH = 503;
    /**
     * Set by the two load reports and reset to false in clearPreviousData; playback is chosen only
     * once both are true.
     */
    private boolean recordFinish, eventFinish;
    /**
     * Event filter values sent to the timeline's event query and to the more-videos screen;
     * setEventUiStatus highlights one button for each value.
     */
    private static final int EVENTT_MOTION = 1;
    private static final int EVENTT_HUMAN = 2;
    private static final int EVENTT_VIRBRATE = 16;
    /**
     * Null until the user confirms a day in the calendar; until then the calendar header falls
     * back to currentDay.
     */
    private Date itemSelectDate; //选中的日期

    /**
     * Created on the main thread during construction, so its messages and posted runnables run on
     * the UI thread; it also carries the delayed hide, stop and rotate runnables.
     */
    @SuppressLint("HandlerLeak")
    private Handler timelineHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case GET_TIME_LINE_RECORD_LIST:
                    // arg1 names the load that finished and obj its boolean result; a message with
                    // any other arg1 leaves both flags as they were.
                    int finishType = msg.arg1;
                    boolean finishTag = (boolean) msg.obj;
                    if (finishType == GET_TIME_LINE_RECORD_LIST_FINISH) {
                        recordFinish = finishTag;
                    }

                    if (finishType == GET_TIME_LINE_RECORD_EVENT_FINISH) {
                        eventFinish = finishTag;
                    }

                    LogUtils.setDebug("GET_TIME_LINE_RECORD_LIST---recordFinish： " + recordFinish + " GET_TIME_LINE_RECORD_LIST---eventFinish： " + eventFinish);
                    // The first report alone only records its flag. When both are in, the loading
                    // dialog shown by setData or clearPreviousData is dismissed and the timeline
                    // and indicator are revealed.
                    if (recordFinish && eventFinish) {
                        loadingDialog.dismiss();
                        if (rl_timeline_container.getVisibility() == View.GONE) {
                            rl_timeline_container.setVisibility(View.VISIBLE);
                        }
                        if (iv_line_indicator.getVisibility() == View.GONE) {
                            iv_line_indicator.setVisibility(View.VISIBLE);
                        }

                        LogUtils.setDebug("GET_TIME_LINE_RECORD_LIST--isSelectType: " + isSelectType);
                        // After a filter change the first event's start is resolved against the
                        // records through playOrNot; with no events nothing plays and isSelectType
                        // stays set. Otherwise the first record is opened straight from its start.
                        if (isSelectType) {
                            if (tv_minute.timeLinEventList != null && tv_minute.timeLinEventList.size() > 0) {
                                playTimeLineBean = tv_minute.timeLinEventList.get(0);
                                String startTime = playTimeLineBean.getStartTime();
                                String endTime = playTimeLineBean.getEndTime();

                                // Takes the time after the space and splits it on colons: a start
                                // ending in 08:15:30 gives toPostion(8, 15, 30). The string needs
                                // a space and three numeric parts, or parsing throws.
                                String[] timeList = startTime.split(" ")[1].split(":");
                                startPlayPos = tv_minute.toPostion(Integer.parseInt(timeList[0]), Integer.parseInt(timeList[1]), Integer.parseInt(timeList[2]));
                                // Posted to the view so the scroll runs on a later pass of the UI
                                // loop, after this message has been handled.
                                tv_minute.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_minute.smoothScrollTo((int) startPlayPos, 0);
                                    }
                                });

                                LogUtils.setDebug("GET_TIME_LINE_RECORD_LIST---startTime: " + startTime + "-----endTime: " + endTime);
                                LogUtils.writeLog2("GET_TIME_LINE_RECORD_LIST---startTime: " + startTime + "-----endTime: " + endTime);
                                tv_current_time.setText(startTime);
                                playOrNot(startTime); //播放有录像的时间
                                // Cleared after one use so later reloads, such as a day or camera
                                // change, go back to playing the first record.
                                isSelectType = false;
                            }
                        } else {
                            if (tv_minute.timeLineRecordList != null && tv_minute.timeLineRecordList.size() > 0) {
                                playTimeLineBean = tv_minute.timeLineRecordList.get(0);
                                String startTime = playTimeLineBean.getStartTime();
                                String endTime = playTimeLineBean.getEndTime();

                                String[] timeList = startTime.split(" ")[1].split(":");
                                startPlayPos = tv_minute.toPostion(Integer.parseInt(timeList[0]), Integer.parseInt(timeList[1]), Integer.parseInt(timeList[2]));
                                tv_minute.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_minute.smoothScrollTo((int) startPlayPos, 0);
                                    }
                                });

                                LogUtils.setDebug("GET_TIME_LINE_RECORD_LIST---startTime: " + startTime + "-----endTime: " + endTime);
                                LogUtils.writeLog2("GET_TIME_LINE_RECORD_LIST---startTime: " + startTime + "-----endTime: " + endTime);
                                tv_current_time.setText(startTime);
                                initTimeVideoView(startTime);
                            } else {
                                showNoVideo();
                            }
                        }
                    }
                    break;
                case UPDATE_TIME_LINE_POSITION:
                    // Skipped while the finger is on the timeline so playback does not fight the
                    // drag. The target is the record's start position plus the elapsed seconds as
                    // a position, e.g. toPostion(0, 0, 90) ninety seconds in.
                    if (!tv_minute.isTouchLine) {
                        progressPos = tv_minute.toPostion(0, 0, progressSecond);
                        int scrollX = (int) (startPlayPos + progressPos);
                        tv_minute.post(new Runnable() {
                            @Override
                            public void run() {
                                tv_minute.smoothScrollTo(scrollX, 0);
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Wall-clock milliseconds of the current playback second, startMillion plus whole seconds
     * played; zero means no position has arrived since the stream was opened.
     */
    private long progressMillion;
    private float progressPos;
    /**
     * Timeline scroll position of the time playback started from; position updates add the elapsed
     * time to it.
     */
    private float startPlayPos;
    private long startMillion;         // 录像开始时间的毫秒数
    /**
     * Whole seconds played since startMillion; oldSec keeps the last value acted on so the
     * timeline moves at most once per second.
     */
    private int progressSecond;
    private int oldSec;
    private SharedPreferences soundInfo;
    private boolean isPlayVoice;
    private ImageView timeline_voice;
    /**
     * View for the current stream; null when nothing is open, since stopRender removes and drops
     * it and initTimeVideoView builds a new one for each start time.
     */
    private GLCloudVideoViewEx mGLCloudSurface;
    /**
     * Both false until the stream links: isShowTime gates position updates and isShowCapture gates
     * the capture button.
     */
    private boolean isShowTime = false;
    private boolean isShowCapture = false;
    private boolean isSelectType;    // 记录是否选择类型 true是换类型
    /**
     * Last playback time known, from position updates or from a start requested while paused;
     * onResume reopens playback from it.
     */
    private String currentScrollTime;
    private ChargeInfoHelper infoHandler;    // 查询设备是否开通相应服务
    /**
     * True between onPause and onResume; while set, initTimeVideoView only records the start time.
     */
    private boolean isOnPause;
    /**
     * Created in setData; clearPreviousData and the load handling both use it, so they must not
     * run earlier.
     */
    private ProgressDialog loadingDialog;
    /**
     * Chosen from the device's SDK version in initData and passed on to the timeline view.
     */
    private TimeLineMode timeLineMode;
    /**
     * Path of the last capture, reused by the share buttons.
     */
    private String capturePath;
    private String selectDate;
    private String stopTime;
    private int streamerCamVibrationConfig;
    private boolean isNewVersion;
    private boolean support;
    private int popupYOffset;//获取虚拟按键的高度并偏移

    /**
     * Marks the reload as a filter change so the load handling plays the first event rather than
     * the first record.
     */
    private void getEventData() {
        // 获取对应事件内容
        isSelectType = true;
        clearPreviousData();           // 清除掉之前数据并刷新时间轴
    }

    /** 图片截屏 */
    private void capture() {
        // Nothing is captured without mounted external storage or an open video view.
        if (!StorageHelper.getInstance().isExternalMounted() || mGLCloudSurface == null) {
            return;
        }
        // Name is the compact current time plus .jpg in the app's gif directory; the path is kept
        // in capturePath for sharing.
        capturePath = StorageUtils2.getGifDir(this, AdUnitIds.appVersion).getAbsolutePath() + "/" + DateUtils.getCurrentTimeCompact() + ".jpg";
        if (mGLCloudSurface.takeCapture(capturePath)) {
            showCapturePrompt();
        } else {
            showToast(R.string.warnning_save_photo_failed);
        }
    }

    /**
     * Both flags are reset before the two loads start, so the handler waits for fresh reports
     * rather than acting on the previous ones. Needs tv_minute and loadingDialog, so it must not
     * run before setData's posted runnable has built the timeline.
     */
    private void clearPreviousData() {
        /** 清除掉以前的录像数据 */
        LogUtils.setDebug("---------clearPreviousData----------");
        recordFinish = false;
        eventFinish = false;
        tv_minute.release();
        loadingDialog.show();
        tv_minute.getCloudTimeLineRecordList(currentDay, avsDate);
        tv_minute.getEventList(avsDate, eventType);
        tv_minute.postInvalidate();
    }

    /**
     * Hides the portrait and the landscape capture prompt, whichever is visible, so a rotation
     * never leaves one on screen.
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

    private void initAnim() {
        // 交互动画
        alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        slide_up_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slide_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
    }

    /**
     * Without extras every field set here stays at its default.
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
            // Extras arrive as compact yyyyMMddHHmmss and yyyyMMdd strings and are converted to
            // the dashed forms the timeline and labels use.
            oneVideoDate = DateUtils.convertDatePattern(bundle.getString("videodate", ""), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
            currentDay = DateUtils.convertDatePattern(avsDate, "yyyyMMdd", "yyyy-MM-dd");

            if (DeviceCapabilities.isSdkAtLeast(avsCid, "3.3.5")) {
                //根据设备版本选择时间轴模式
                timeLineMode = TimeLineMode.MODE_CLOUD_NEW;
            } else {
                timeLineMode = TimeLineMode.MODE_CLOUD_OLD;
            }

            // Mute state is stored per device, keyed by its cid, in this preferences file.
            soundInfo = getSharedPreferences("SOUNDINFO", MODE_PRIVATE);
            // Cached device info, possibly null; its camera count decides in setData whether the
            // camera list is offered.
            avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(avsCid);

            month_name = getResources().getStringArray(R.array.month_array);
            infoHandler = ChargeInfoHelper.getInstance();
            isNewVersion = DeviceCapabilities.isSdkAtLeast(avsCid, "3.5.1");
            support = DeviceCapabilities.isSdkAtLeast(avsCid, "3.3.4");
            // Static field on the timeline class, so the value is shared by every timeline
            // instance.
            CloudTimeLineViewMinute_10.avsType = avsType;
        }
    }

    /**
     * Must be attached to each new view before it opens a file, as initTimeVideoView does, because
     * stopRender discards the view along with its listeners.
     */
    private void initGLCloudSurfaceCallback() {

        mGLCloudSurface.setOnLinkCameraStatusListener(new BaseGLVideoView.LinkMediaStatusListener() {
            @Override
            public void startToLink() {
                LogUtils.setDebug("initGLCloudSurfaceCallback---startToLink");
                LogUtils.writeLog2("initGLCloudSurfaceCallback---startToLink");

            }

            @Override
            public void linkSucces() {
                // Run through runOnUiThread so the view changes happen on the UI thread whatever
                // thread reports the link.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.setDebug("initGLCloudSurfaceCallback---linkSucces");
                        LogUtils.writeLog2("initGLCloudSurfaceCallback---linkSucces");
                        isShowCapture = true;
                        isShowTime = true;
                        if (mGLCloudSurface != null) {
                            // After linking, whether the stream plays or stays paused follows
                            // isAutoPlay.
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
            public void linkFailed(AbstractMediaView.LinkCameraError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.setDebug("initGLCloudSurfaceCallback---linkFailed");
                        LogUtils.writeLog2("initGLCloudSurfaceCallback---linkFailed");
                        pb_icon.setVisibility(View.GONE);
                        // A closed stream after some playback is treated as the end of the record:
                        // playback moves on from the last second reached and pending timeline
                        // moves are dropped. A close before any position arrived only hides the
                        // spinner; any other error shows the no-video tip.
                        if (error == AbstractMediaView.LinkCameraError.LIVE_STREAM_CLOSED) {
                            if (progressMillion != 0) {
                                String finishTime = ViewerUtils.formatDateTime(progressMillion);
                                LogUtils.setDebug("linkFailed---finishTime: " + finishTime + "------progressMillion: " + progressMillion);
                                LogUtils.writeLog2("linkFailed---finishTime: " + finishTime + "------progressMillion: " + progressMillion);
                                playNext(finishTime);
                                tv_current_time.setText(finishTime);
                                timelineHandle.removeMessages(UPDATE_TIME_LINE_POSITION);

                            }
                        } else {
                            showNoVideo();
                        }

                    }
                });
            }
        });

        // 视频播放进度回调
        mGLCloudSurface.setVideoPositionListener(new BaseGLVideoView.VideoPositionListener() {
            @Override
            public void onVideoPositionChange(final int positionMillis) {
                // Posted to timelineHandle so the arithmetic and the follow-up message run on the
                // UI thread. Example: 12,345 ms played gives progressSecond 12 and progressMillion
                // startMillion + 12,000.
                timelineHandle.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isShowTime && positionMillis > 0) {
                            progressSecond = (int) Math.floor(positionMillis / 1000);
                            if (oldSec != progressSecond) {
                                oldSec = progressSecond;
                                progressMillion = startMillion +  progressSecond * 1000;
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
     * Each call first closes any open stream and zeroes the progress counters, so positions from
     * the old stream cannot move the timeline. startTime uses yyyy-MM-dd HH:mm:ss and becomes
     * startMillion, the base for progressMillion.
     */
    private void initTimeVideoView(String startTime) {
        stopRender();
        progressPos = 0;
        oldSec = 0;
        progressSecond = 0;
        progressMillion = 0;
        isShowTime = false;
        // While paused, the start time is kept and the stream is opened on resume instead.
        if (isOnPause) {
            currentScrollTime = startTime;
            return;
        }
        startMillion = ViewerUtils.parseDateTime(startTime);

        LogUtils.setDebug("initTimeVideoView---startTime: " + startTime + "------startMillion: " + startMillion);
        LogUtils.writeLog2("initTimeVideoView---startTime: " + startTime + "------startMillion: " + startMillion);
        if (rl_tip.getVisibility() == View.VISIBLE) {
            rl_tip.setVisibility(View.GONE);
        }
        if (pb_icon.getVisibility() == View.GONE) {
            pb_icon.setVisibility(View.VISIBLE);
        }

        // A new view gets the saved mute state and the link and position listeners before it opens
        // the file, then fills the video box.
        if (mGLCloudSurface == null) {
            mGLCloudSurface = new GLCloudVideoViewEx(this);
            mGLCloudSurface.setBackgroundColor(0, 0, 0, 0);
            setVideoControllState();
            initGLCloudSurfaceCallback();
            if (timeLineMode == TimeLineMode.MODE_CLOUD_NEW) {
                mGLCloudSurface.openVideoFile(Long.valueOf(avsCid), iCam, startTime);
            } else {
                mGLCloudSurface.openVideoFile(Long.valueOf(avsCid), iCam, startTime);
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
        back_linlayout = (LinearLayout) findViewById(R.id.back_linlayout);
        titleText = (TextView) findViewById(R.id.titleText);
        athome_up_down_arrow = (ImageView) findViewById(R.id.athome_up_down_arrow);
        athome_up_down = (RelativeLayout) findViewById(R.id.athome_up_down);
        opt = (TextView) findViewById(R.id.opt);
        opt_linlayout = (LinearLayout) findViewById(R.id.opt_linlayout);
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
        // Motion starts selected to match the default eventType.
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
    }

    /**
     * Screen size is read once here; onConfigurationChanged reuses this width for both
     * orientations.
     */
    private void initViewParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        // Video box is 16:9 at full width: a 1080-pixel width gives a height of 1080 * 9 / 16 =
        // 607 after integer division.
        camera_bg_params = (ViewGroup.MarginLayoutParams) relayout_camera_bg.getLayoutParams();
        camera_bg_params.width = width;
        camera_bg_params.height = width * 9 / 16;
        relayout_camera_bg.setLayoutParams(camera_bg_params);

        relayout_play_control.setVisibility(View.VISIBLE);

        // 中间线的适配
        int value2 = ViewerHelper.scaleByThree(this, 2);
        int value40 = ViewerHelper.scaleByThree(this, 40);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(value2, value40);
        llp.addRule(RelativeLayout.BELOW, tv_current_time.getId());
        // The indicator line starts at half the screen width, marking the playback point in the
        // middle of the timeline.
        llp.leftMargin = width / 2;
        iv_line_indicator.setLayoutParams(llp);

        int value12 = ViewerHelper.scaleByThree(this, 12);
        iv_line_indicator_arrow.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(value12, value12 / 2);
        // Centres the arrow over the line by shifting it left by half their width difference. With
        // a 6-pixel line, a 36-pixel arrow and a 1080-pixel screen the margin is 540 - 15 = 525.
        llp2.leftMargin = width / 2 - (value12 - value2) / 2;
        iv_line_indicator_arrow.setLayoutParams(llp2);
    }

    /**
     * isShow 1 gives a single OK button; any other value gives Cancel and a button that opens the
     * cloud purchase screen for this device with cid_status 1.
     */
    private void isShowUpdateAvsDialog(int isShow, String contentStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                CloudTimeLineHorizontalActivity.this);
        builder.setTitle(getString(R.string.tips_title));
        builder.setMessage(contentStr);
        builder.setCancelable(true);
        if (isShow == 1) {
            builder.setPositiveButton(R.string.ok_btn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            builder.create().dismiss();
                        }
                    });
        } else {
            builder.setNegativeButton(R.string.cancel_btn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            builder.create().dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.cloudlist_cloud_service_get_btn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {

                            Intent intent = new Intent().setClass(
                                    CloudTimeLineHorizontalActivity.this,
                                    CloudBuyActivity_.class);
                            intent.putExtra("cid", avsCid);
                            intent.putExtra("cid_status", 1);
                            startActivity(intent);

                        }
                    });

        }

        builder.show();
    }

    /**
     * The icon switches to the play image, and rl_pause's toggle reads isPlaying to choose the
     * next action.
     */
    private void pauseVideo() {
        isPlaying = false;
        pause.setImageResource(R.drawable.timeline_play);
        if (mGLCloudSurface != null) {
            mGLCloudSurface.pauseVideo();
        }
    }

    /**
     * Called when the stream closes, with finishTime the last second played. upDatePlayIndex first
     * finds the record holding that time and leaves playIndex unchanged if none does. Past the
     * last record the no-video tip is shown; otherwise the next record is taken, and if finishTime
     * is already at or past its start, finishTime itself is resolved, else playback jumps to that
     * record's start.
     */
    private void playNext(String finishTime) {
       LogUtils.setDebug("playNext---finishTime: " + finishTime + "-----playIndex: " + playIndex);
        LogUtils.writeLog2("playNext---finishTime: " + finishTime + "-----playIndex: " + playIndex);
        isPlaying = false;
        upDatePlayIndex(finishTime);
        LogUtils.setDebug("playNext---upDatePlayIndex---playIndex: " + playIndex);
        LogUtils.writeLog2("playNext---upDatePlayIndex---playIndex: " + playIndex);

        // size() - 1 is the last index; an empty list also lands here, since its bound is -1.
        if (playIndex >= tv_minute.timeLineRecordList.size() - 1) {
            showNoVideo();
        } else {
            // Pre-increment moves playIndex onto the next record before it is read.
            TimeLineItem neaxtItem = tv_minute.timeLineRecordList.get(++playIndex);
            if (neaxtItem == null) {
                showNoVideo();
            } else {
                String nextStartTime = neaxtItem.getStartTime();
                if (ViewerUtils.parseDateTime(finishTime) >= ViewerUtils.parseDateTime(nextStartTime)) {
                    LogUtils.setDebug("playNext---finishTime: " + finishTime);
                    LogUtils.writeLog2("playNext---finishTime: " + finishTime);
                    playOrNot(finishTime);
                } else {
                    LogUtils.setDebug("playNext---nextStartTime: " + nextStartTime + "---playIndex: " + playIndex);
                    LogUtils.writeLog2("playNext---nextStartTime: " + nextStartTime + "---playIndex: " + playIndex);
                    playOrNot(nextStartTime);
                }
            }
        }
    }

    /**
     * Resolves a requested time against the records in list order. The first record starting at or
     * after the time plays from its start; a record whose start and end strictly surround the time
     * plays from the time itself. With records 08:00–08:10 and 09:00–09:05 on one day: 08:05 plays
     * from 08:05 in record 0, 08:10 or 08:20 snaps to 09:00 in record 1, and 09:10 matches none
     * and shows the tip.
     */
    private void playOrNot(String finishTime) {
        String adsorbStopTime = finishTime;
        LogUtils.setDebug("playNext---nextVideoTime: " + adsorbStopTime);
        long finishMillion = ViewerUtils.parseDateTime(finishTime);
        if (tv_minute.timeLineRecordList != null && tv_minute.timeLineRecordList.size() > 0) {
            int i;
            for (i = 0; i < tv_minute.timeLineRecordList.size(); i++) {
                // Overwritten for each record visited, so after the loop it holds the matched
                // record, or the last one when nothing matched.
                playTimeLineBean = tv_minute.timeLineRecordList.get(i);
                String start = playTimeLineBean.getStartTime();
                String end = playTimeLineBean.getEndTime();
                // These locals shadow the startMillion field; the field is set only in
                // initTimeVideoView.
                long startMillion = ViewerUtils.parseDateTime(start);
                long endMillion = ViewerUtils.parseDateTime(end);

                if (finishMillion <= startMillion) {
                    tv_current_time.setText(start);
                    String[] timeList = start.split(" ")[1].split(":");
                    startPlayPos = tv_minute.toPostion(Integer.parseInt(timeList[0]), Integer.parseInt(timeList[1]), Integer.parseInt(timeList[2]));
                   LogUtils.setDebug("playOrNot---start: " + start + "------startPlayPos: " + startPlayPos);
                    timelineHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_minute.smoothScrollTo((int) startPlayPos, 0);
                        }
                    });
                    playIndex = i;
                    adsorbStopTime = start;
                    break;
                } else if (finishMillion > startMillion && finishMillion < endMillion) {
                    tv_current_time.setText(adsorbStopTime);
                    playIndex = i;
                    String[] timeList = adsorbStopTime.split(" ")[1].split(":");
                    startPlayPos = tv_minute.toPostion(Integer.parseInt(timeList[0]), Integer.parseInt(timeList[1]), Integer.parseInt(timeList[2]));
                    timelineHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_minute.smoothScrollTo((int) startPlayPos, 0);
                        }
                    });
                    break;
                }
            }
            // 没有满足条件的录像时间点
            if (i >= tv_minute.timeLineRecordList.size()) {
                adsorbStopTime = null;
            }
            if (TextUtils.isEmpty(adsorbStopTime)) {
                showNoVideo();
            } else {
               LogUtils.setDebug("playOrNot------adsorbStopTime: " + adsorbStopTime + "----playIndex: " + playIndex);
                initTimeVideoView(adsorbStopTime);
            }
        } else {
            showNoVideo();
        }
    }

    /** 弹出--选择时间日历 */
    private void popUpCalendarView() {
        // Acts as a toggle: a tap on the date bar while the picker is open just closes it.
        // Otherwise a fresh popup is inflated and wired, its buttons routed to onClick and its day
        // picks to OnItemClick.
        if (calendarPopup != null && calendarPopup.isShowing()) {
            Drawable dra = getResources().getDrawable(R.drawable.cloud_date_arrow);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            calendarPopup.dismiss();
            return;
        } else {

            calendarPopupView = LayoutInflater.from(this).inflate(R.layout.calendar_layout, null);
            calendarPopup = new PopupWindow(calendarPopupView,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            calendarPopup.setFocusable(true);
            calendarPopup.setBackgroundDrawable(new BitmapDrawable());

            // 实例化控件
            calendar_month_text = (TextView) calendarPopupView.findViewById(R.id.calendar_month_text);
            calendar_year_text = (TextView) calendarPopupView.findViewById(R.id.calendar_year_text);
            calendar_close_btn = (LinearLayout) calendarPopupView.findViewById(R.id.calendar_close_btn);
            calendar_all_time_btn = (LinearLayout) calendarPopupView.findViewById(R.id.calendar_all_time_btn);
            calendar_arrow_left = (ImageView) calendarPopupView.findViewById(R.id.calendar_arrow_left);
            calendar_arrow_right = (ImageView) calendarPopupView.findViewById(R.id.calendar_arrow_right);
            calendar_view = (CalendarView) calendarPopupView.findViewById(R.id.calendar_view);

            // 日历的设置
            calendar_view.setOnItemClickListener(this);
            calendar_arrow_left.setOnClickListener(this);
            calendar_arrow_right.setOnClickListener(this);
            calendar_close_btn.setOnClickListener(this);
            calendar_all_time_btn.setOnClickListener(this);

            //添加获取虚拟按键的高度并偏移
            if (Build.VERSION.SDK_INT >= 19 && ViewerHelper.hasNavigationBar(this)) {
                popupYOffset = ViewerHelper.getNavigationBarHeight(this);
            }
            // However the popup closes, the date arrow turns back down and the calendar's
            // selection is reset to itemSelectDate, the last confirmed pick.
            calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    Drawable dra = getResources().getDrawable(R.drawable.cloud_date_arrow);
                    dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                    tv_date.setCompoundDrawables(null, null, dra, null);
                    calendar_view.setCurDate(itemSelectDate);
                }
            });
        }
        /** 设置默认显示数据情况 */
        if (itemSelectDate != null) {
            // Header shows the confirmed pick when there is one, else the day being viewed; a
            // month field of 03 reads month_name index 2.
            Date curDate = itemSelectDate;
            String presentStr = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
            String[] date = presentStr.split("-");
            calendar_year_text.setText(date[0] + getResources().getString(R.string.calender_y));
            calendar_month_text.setText("" + month_name[Integer.parseInt(date[1]) - 1]);
            calendar_view.setCurDate(curDate);
        } else {
            String[] date = currentDay.split("-");
            calendar_year_text.setText(date[0] + getResources().getString(R.string.calender_y));
            calendar_month_text.setText("" + month_name[Integer.parseInt(date[1]) - 1]);

        }
        if (itemSelectDate != null) {
            Date curDate = itemSelectDate;
            String presentStr = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
            String[] date = presentStr.split("-");
            calendar_year_text.setText(date[0] + getResources().getString(R.string.calender_y));
            calendar_month_text.setText("" + month_name[Integer.parseInt(date[1]) - 1]);
            calendar_view.setCurDate(curDate);
        } else {
            String[] date = currentDay.split("-");
            calendar_year_text.setText(date[0] + getResources().getString(R.string.calender_y));
            calendar_month_text.setText("" + month_name[Integer.parseInt(date[1]) - 1]);
        }

        // While the picker is open the arrow beside the date points up.
        Drawable dra = getResources().getDrawable(R.drawable.cloud_date_arrow_up);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        tv_date.setCompoundDrawables(null, null, dra, null);
        calendar_view.setData(itemSelectDate, downIndex);
        // Anchored to the bottom of the screen and raised by 48dp plus any navigation-bar height
        // found above.
        calendarPopup.showAtLocation(ll_container, Gravity.BOTTOM, 0, popupYOffset + ViewerHelper.dipToPx(CloudTimeLineHorizontalActivity.this, 48));

    }

    private void releaseData() {
        stopRender();
        tv_minute.release();
        playIndex = -1;
        pb_icon.setVisibility(View.GONE);
        isShowTime = false;
        isShowCapture = false;
    }

    /**
     * Clears the timeline's touch flag so position updates move it again, and restarts the
     * five-second timer that hides the play controls; removing the old callback first keeps only
     * one pending.
     */
    private void resumeVideo() {
        pb_icon.setVisibility(View.GONE);
        isPlaying = true;
        tv_minute.isTouchLine = false;
        pause.setImageResource(R.drawable.timeline_pause);
        if (mGLCloudSurface != null) {
            mGLCloudSurface.resumeVideo();
        }
        timelineHandle.removeCallbacks(runnable);
        timelineHandle.postDelayed(runnable, 5000);
    }

    /**
     * The timeline view is built in a runnable posted to the handler, so it exists only after
     * onCreate returns. Until both of its loads report back, the loading dialog stays up and the
     * timeline stays hidden.
     */
    private void setData() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading_label));
        loadingDialog.show();
        rl_timeline_container.setVisibility(View.GONE);
        tv_date.setText(currentDay);

        timelineHandle.post(new Runnable() {
            @Override
            public void run() {
                //  时间轴自定义view
                tv_minute = new CloudTimeLineViewMinute_10(CloudTimeLineHorizontalActivity.this);
                fl_timeline_container.addView(tv_minute);
                tv_minute.setCameraId(iCam);
                tv_minute.setScrollListener(CloudTimeLineHorizontalActivity.this);
                LogUtils.setDebug("setData---currentDay: " + currentDay + "----avsDate: " + avsDate + "---timeLineMode: " + timeLineMode);
                // Passing timelineHandle lets the timeline report finished loads back to this
                // activity.
                tv_minute.setParameter(Long.valueOf(avsCid), recordType, currentDay, avsDate, oneVideoDate, timeLineMode, timelineHandle);

                /**
                 * currentDay  :每次切换日期都不一样
                 * avsDate     :每次切换日期都不一样
                 * oneVideoDate:录像的起始日期（获取摄像头第一个录像的时间）
                 * */
                tv_minute.getCloudTimeLineRecordList(currentDay, avsDate);
                tv_minute.getEventList(avsDate, eventType);

            }
        });

        // 通道布局的设置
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
     * Starts as motion; changed only by the three filter buttons and sent with each event query.
     */
    private int eventType = EVENTT_MOTION;

    /**
     * Selects one icon and recolours the three labels for eventType; a value other than the three
     * constants changes nothing.
     */
    private void setEventUiStatus() {
        switch (eventType) {
            case EVENTT_MOTION:
                iv_event_motion.setSelected(true);
                iv_event_human.setSelected(false);
                iv_event_virbrate.setSelected(false);

                tv_event_motion.setTextColor(getResources().getColor(R.color.red));
                tv_event_human.setTextColor(getResources().getColor(R.color.time_line_color_time_value));
                tv_event_virbrate.setTextColor(getResources().getColor(R.color.time_line_color_time_value));
                break;
            case EVENTT_HUMAN:
                iv_event_motion.setSelected(false);
                iv_event_human.setSelected(true);
                iv_event_virbrate.setSelected(false);

                tv_event_motion.setTextColor(getResources().getColor(R.color.time_line_color_time_value));
                tv_event_human.setTextColor(getResources().getColor(R.color.time_line_color_event_human));
                tv_event_virbrate.setTextColor(getResources().getColor(R.color.time_line_color_time_value));
                break;
            case EVENTT_VIRBRATE:
                iv_event_motion.setSelected(false);
                iv_event_human.setSelected(false);
                iv_event_virbrate.setSelected(true);

                tv_event_motion.setTextColor(getResources().getColor(R.color.time_line_color_time_value));
                tv_event_human.setTextColor(getResources().getColor(R.color.time_line_color_time_value));
                tv_event_virbrate.setTextColor(getResources().getColor(R.color.time_line_color_event_virbrate));
                break;
        }
    }

    /**
     * Each of these clicks goes to onClick; the calendar popup's controls are registered
     * separately each time it opens.
     */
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
     * Applies the stored mute state to a newly built view, defaulting to sound on for a device
     * never toggled; mGLCloudSurface must already be set.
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

    private void setViewGone() {
        relayout_alert.setVisibility(View.GONE);
        select_camera_bg.setVisibility(View.GONE);
    }

    /**
     * Reads camera 0's vibration setting for this device into streamerCamVibrationConfig and logs
     * it.
     */
    private void setViewIsShowByType() {
        streamerCamVibrationConfig = Viewer.getViewer().getStreamerInfoMgr().getStreamerCamVibration(Long.parseLong(avsCid), 0);
        LogUtils.setDebug("setViewIsShowByType---streamerCamVibrationConfig: " + streamerCamVibrationConfig);
        LogUtils.writeLog2("setViewIsShowByType---streamerCamVibrationConfig: " + streamerCamVibrationConfig);
    }

    /**
     * Shows the prompt matching orientationStatus and hides it after five seconds, replacing any
     * earlier pending hide; it also empties the static AtHomeMain.isShowAlbumDate.
     */
    private void showCapturePrompt() {
        if (orientationStatus == 1) {
            record_capture_prompt_layout.startAnimation(alpha_out);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_wrapper.startAnimation(alpha_out);
            land_record_capture_prompt_wrapper.setVisibility(View.VISIBLE);
        }
        timelineHandle.removeCallbacks(hideRunnable);
        timelineHandle.postDelayed(hideRunnable, 5000);
        AtHomeMain.isShowAlbumDate = "";
    }

    /**
     * Closes any stream, drops the spinner and shows the tip; used whenever no record covers the
     * requested time.
     */
    private void showNoVideo() {
        stopRender();
        if (pb_icon.getVisibility() == View.VISIBLE) {
            pb_icon.setVisibility(View.GONE);
        }
        rl_tip.setVisibility(View.VISIBLE);
    }

    /**
     * Repeat calls only clear isPlaying, since the view is nulled after being stopped and removed.
     * Callers that open a new stream rely on this leaving mGLCloudSurface null.
     */
    private void stopRender() {
        isPlaying = false;
        if (glsurfaceviewlayout != null && mGLCloudSurface != null) {
            mGLCloudSurface.stopPlayVideo();
            glsurfaceviewlayout.removeView(mGLCloudSurface);
            mGLCloudSurface = null;
        }
    }

    /**
     * Unlike playOrNot, a record matches when finishTime equals either end, so a stream closing
     * exactly at a record's end still counts as that record.
     */
    private void upDatePlayIndex(String finishTime) {
        long finishMillion = ViewerUtils.parseDateTime(finishTime);
        for (int i = 0; i < tv_minute.timeLineRecordList.size(); i++) {
            TimeLineItem item = tv_minute.timeLineRecordList.get(i);
            String start = item.getStartTime();
            String end = item.getEndTime();
            long startMillion = ViewerUtils.parseDateTime(start);
            long endMillion = ViewerUtils.parseDateTime(end);
            if (finishMillion >= startMillion && finishMillion <= endMillion) {
                playIndex = i;
                break;
            }
        }
    }

    /**
     * The calendar's shared map is cleared and given only the new pick, so a single day stays
     * marked. The day currently shown is read back from the time label; picking that same day
     * changes only the date text. Another day updates currentDay and avsDate (dashes removed),
     * keeps the time of day on the label and reloads records and events.
     */
    @Override
    public void OnItemClick(Date startDate, Date endDate, Date itemSelectDate, int downIndex) {
        this.downIndex = downIndex;
        CalendarView.dateIntegerMap.clear();
        CalendarView.dateIntegerMap.put(itemSelectDate, downIndex);
        this.itemSelectDate = itemSelectDate;
        calendarPopup.dismiss();
        selectDate = DateUtils.formatDateWithPattern("yyyy-MM-dd", itemSelectDate);
        currentDay = tv_current_time.getText().toString().split(" ")[0];
        tv_date.setText(selectDate);
        if (selectDate.equals(currentDay)) {
            return;
        }
        currentDay = selectDate;
        avsDate = currentDay.replace("-", "");

        String[] shownTime = tv_current_time.getText().toString().split(" ");
        tv_current_time.setText(shownTime.length > 1 ? currentDay + " " + shownTime[1] : currentDay);
        clearPreviousData();
    }

    @Override
    public void onClick(View v) {
        // The base activity sees every click first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            // Both buttons only close the picker; its dismiss listener restores the arrow and
            // selection.
            case R.id.calendar_all_time_btn:
            case R.id.calendar_close_btn:
                calendarPopup.dismiss();
                break;
            // Month arrows page the calendar and refresh the header from the returned Calendar,
            // whose MONTH field is already zero-based.
            case R.id.calendar_arrow_left:
                date_click = calendar_view.clickLeftMonth();
                calendar_year_text.setText(date_click.get(Calendar.YEAR) + getResources().getString(R.string.calender_y));
                calendar_month_text.setText("" + month_name[date_click.get(Calendar.MONTH)]);
                break;
            case R.id.calendar_arrow_right:
                date_click = calendar_view.clickRightMonth();
                calendar_year_text.setText(date_click.get(Calendar.YEAR) + getResources().getString(R.string.calender_y));
                calendar_month_text.setText("" + month_name[date_click.get(Calendar.MONTH)]);
                break;
            case R.id.opt_linlayout: // 更多视频记录
                // Passes this screen's device, credentials, day, record type and current event
                // filter, with request code 1003.
                Intent intent = new Intent(this, CloudMoreVideoActivity_.class);
                intent.putExtra("cid", avsCid);
                intent.putExtra("avsUser", avsUser);
                intent.putExtra("avsPassword", avsPassword);
                intent.putExtra("type", avsType);
                intent.putExtra("date", avsDate);
                intent.putExtra("recordType", recordType);
                intent.putExtra("alarmType", eventType);
                startActivityForResult(intent, 1003);
                break;
            // Viewing or sharing the capture pauses playback first.
            case R.id.land_record_capture_prompt_look:
            case R.id.record_capture_prompt_look:
                pauseVideo();
                startActivity(new Intent(CloudTimeLineHorizontalActivity.this, LocalVideoList.class).putExtra("type", 2));
                break;
            case R.id.land_record_capture_prompt_share:
            case R.id.record_capture_prompt_share:
                pauseVideo();
                ViewerHelper.shareFile(CloudTimeLineHorizontalActivity.this, capturePath);
                break;

            // Each filter change reselects its button and reloads the day with isSelectType set,
            // so the first event of the new type is played; motion has no service check.
            case R.id.ll_container_motion:
                eventType = EVENTT_MOTION;
                setEventUiStatus();
                getEventData();
                break;
            case R.id.ll_container_human:
                // The human filter needs the device to hold the HUMAN or the AI_FACE service;
                // otherwise the current filter is kept and openDialogToBuyCloud is shown.
                if (infoHandler.hasService2(Long.parseLong(avsCid), ServiceType.HUMAN.intValue()) || infoHandler.hasService2(Long.parseLong(avsCid), ServiceType.AI_FACE.intValue())) {
                    eventType = EVENTT_HUMAN;
                    setEventUiStatus();
                    getEventData();
                } else {
                    openDialogToBuyCloud(R.string.qulity_level_select_high_alert, R.string.client_upgrade_cloud_service_btn_label, avsCid);
                }
                break;
            case R.id.ll_container_virbrate:
                // The vibration filter needs a cloud service; without one, isShowUpdateAvsDialog
                // with 2 offers the purchase screen.
                if (infoHandler.isCloudService(avsCid)) {
                    eventType = EVENTT_VIRBRATE;
                    setEventUiStatus();
                    getEventData();
                } else {
                    // 没开云服务------》展示 alert
                    isShowUpdateAvsDialog(2, getString(R.string.qulity_level_select_high_alert));
                }
                break;
            case R.id.land_record_capture_prompt_close:
            case R.id.record_capture_prompt_close:
                // The pending auto-hide is dropped so it cannot fire after the prompt has been
                // closed by hand.
                timelineHandle.removeCallbacks(hideRunnable);
                hidePrompt();
                break;
            case R.id.athome_up_down:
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
                // Tapping the video toggles the play controls; showing them restarts the
                // five-second hide timer.
                if (relayout_play_control.getVisibility() == View.GONE) {
                    relayout_play_control.setVisibility(View.VISIBLE);
                    timelineHandle.removeCallbacks(runnable);
                    timelineHandle.postDelayed(runnable, 5000);
                } else {
                    relayout_play_control.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_timeline_capture:
                // Capture is ignored until the stream has linked.
                if (isShowCapture) {
                    capture();
                }
                break;
            case R.id.rl_timeline_voice:
                // The preference flips and is committed even with no open view; the next view
                // picks it up in setVideoControllState.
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
            case R.id.rl_pause:
                if (isPlaying) {
                    // 暂停
                    pauseVideo();
                } else {
                    // 播放
                    resumeVideo();
                }
                break;
            case R.id.rl_full_screen:
                // orientationStatus is flipped before the new orientation is requested;
                // onConfigurationChanged then sets it again from the actual orientation.
                if (orientationStatus == 1) {
                    orientationStatus = 2;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientationStatus == 2) {
                    orientationStatus = 1;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                //延时后若系统开启自动旋转，则交给重力感应
                timelineHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //此时系统所保留设置值是系统默认值 此时认为重力感应是未开启状态
                        int activity_auto_rotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                        //if is 1 表示重力感应已启动
                        if (activity_auto_rotate == 1) {
                            // 修改横竖屏切换为重力感应
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }
                }, 2000);
                break;
            case R.id.time_line_select_date:
                // Reset so popUpCalendarView adds the navigation-bar height only when it finds a
                // bar.
                popupYOffset = 0;
                popUpCalendarView();
                break;
        }
    }

    /**
     * 当前屏幕方向：1竖屏 2横屏
     */
    private int orientationStatus = 1;

    /**
     * Relayouts in place for the new orientation. Portrait restores the title and the timeline
     * with a full-width 16:9 box; landscape goes full screen with a box of width * 16 / 9 by width
     * from initViewParams (1080 gives 1920 by 1080) and hides the title, timeline and camera list.
     * Either way the controls hide again after five seconds.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 隐藏截图提示
        hidePrompt();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_container.setBackgroundColor(Color.WHITE);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Portrait clears the full-screen and no-limits flags that landscape adds, bringing
            // the status bar back.
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            camera_bg_params.width = width;
            camera_bg_params.height = width * 9 / 16;
            relayout_camera_bg.setLayoutParams(camera_bg_params);
            camera_title.setVisibility(View.VISIBLE);
            orientationStatus = 1;
            timelineHandle.removeCallbacks(runnable);
            timelineHandle.postDelayed(runnable, 5000);
            ViewerHelper.setFullScreen(this, false);
            rl_timeline_container.setVisibility(View.VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_container.setBackgroundColor(Color.BLACK);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            camera_bg_params.width = width * 16 / 9;
            camera_bg_params.height = width;
            relayout_camera_bg.setLayoutParams(camera_bg_params);

            camera_title.setVisibility(View.GONE);
            orientationStatus = 2;
            timelineHandle.removeCallbacks(runnable);
            timelineHandle.postDelayed(runnable, 5000);
            ViewerHelper.setFullScreen(this, true);
            rl_timeline_container.setVisibility(View.GONE);
            setViewGone();

        }
    }

    /**
     * Order matters: the no-title feature must be requested before content is set, initData fills
     * the device fields later steps read, views must be found before initViewParams sizes them and
     * setListener wires them, and setData creates the loading dialog and posts the timeline build
     * that later reloads need.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.cloud_timeline_horizontal_activity);
        initData();
        initAnim();
        initView();
        initViewParams();
        setListener();
        setData();
        setViewIsShowByType();
    }

    private CameraListAdapter cameraListAdapter;
    private RelativeLayout relayout_camera_bg;

    /**
     * arg2 is the tapped row, used as the camera index into the device's camera info; a blank name
     * falls back to Cam plus the index. The timeline switches to that camera and the day is
     * reloaded.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int arg2, long id) {
        // 通道列表
        iCam = arg2;
        String cameraTitle = avsInfoBean.getBasicInfo().getCameraInfo()[iCam].getCameraName();
        if (ViewerUtils.isBlank(cameraTitle)) {
            cameraTitle = "Cam" + iCam;
        }

        titleText.setText(cameraTitle);
        setViewGone();
        tv_minute.setCameraId(iCam);
        clearPreviousData();
    }

    /**
     * Closes the stream whenever the screen is left; with isOnPause set, a start requested
     * meanwhile is only stored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
        stopRender();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timeline drops the media callbacks it holds; tv_minute is null if setData's posted
        // runnable never ran.
        if (tv_minute != null) {
            tv_minute.release();
        }
    }

    /**
     * A pending filter-change flag is cleared so later reloads play the first record. Playback
     * reopens at currentScrollTime only when returning from onPause, not on first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isSelectType = false;
        boolean wasPaused = isOnPause;
        isOnPause = false;
        if (ViewerUtils.isNotBlank(currentScrollTime) && wasPaused) {
            playOrNot(currentScrollTime);
        }
    }


    /**
     * The label shows currentDay with the time the timeline reports. While the user drags, the
     * progress counters reset and any pending position move or delayed restart is cancelled, so an
     * earlier scroll stop cannot restart playback mid-drag.
     */
    @Override
    public void onScroll(String scrollTime) { // 获取扫描滑动时间

        tv_current_time.setText(currentDay + " " + scrollTime);
        if (tv_minute.isTouchLine) {
            progressPos = 0;
            oldSec = 0;
            progressSecond = 0;
            timelineHandle.removeMessages(UPDATE_TIME_LINE_POSITION);
            timelineHandle.removeCallbacks(stopRunnable);
        }
    }

    /**
     * Converts the stop position into a time of day through the timeline, closes the stream and
     * shows the spinner, then waits 500 ms before resolving that time; a new drag within that
     * window cancels it in onScroll.
     */
    @Override
    public void onScrollStop(int position) {
        stopTime = tv_minute.toTime(position * tv_minute.second_dp / 2);
        LogUtils.setDebug("------onScrollStop------stopTime: " + stopTime );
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
     * Joins currentDay and stopTime with a space, the same form the label takes in onScroll, and
     * hands it to playOrNot.
     */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            playOrNot(currentDay+ " " + stopTime);
        }
    };

    /**
     * Hides the play controls; posted with a five-second delay by resumeVideo, the video tap and
     * orientation changes.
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
     * Auto-hide for the capture prompt, scheduled by showCapturePrompt and cancelled by the close
     * buttons.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePrompt();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }
}
