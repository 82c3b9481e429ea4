/*
 * Shows one device's recorded clips on two swipeable pages: alarm recordings on page 0 and timed
 * recordings on page 1. Each page is a pull-to-refresh expandable list grouped by its adapter.
 * Creation reads cached streamer info for the cid extra and builds both pages, each with its own
 * VideoListLoader and Handler, then requests today's clips for both. A later request goes out at
 * once when the session is enabled; otherwise a session-state broadcast triggers it once. Camera,
 * date and alarm-type choices reset paging and reload through showWidget or setViewStatus, and
 * pull gestures advance or reset one tab's page. Results and delete outcomes arrive as Handler
 * messages that switch the empty views and fill the adapters, and a scroll listener pins the top
 * group's header over the list.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selvavan.global.angelaeyes.viewer.adapter.CameraListAdapter;
import com.selvavan.global.angelaeyes.viewer.adapter.VideoListViewAdapterOld;
import com.selvavan.global.angelaeyes.viewer.adapter.ViewListPagerAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.VideoListLoader;
import com.selvavan.global.angelaeyes.viewer.timeLine.TimeLineRecordHorizontalActivity;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.MyViewPager;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.modelBean.CommandCallBackVideoList;
import com.selvavan.global.modelBean.FileList;
import com.selvavan.global.view.CalendarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.RvsCameraInfo;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.constant.RvsSessionState;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * History video list with two pager tabs, alarm clips and timing clips. It has camera and date
 * filters, paging by pull-to-refresh, a pinned group header and long-press deletion. Both tabs
 * share clearflag, date and the camera filter; the alarm tab's page is pageIndex and the timing tab's
 * pageNo.
 */
public class AtHomeCameraVideolistNaoCanOld extends BaseActivity implements CalendarView.OnItemClickListener,
        AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemLongClickListener {

    /**
     * Alarm-type values kept in alarmType and passed as recordType to the alarm loader's
     * requestVideoList. setViewStatus switches the popup highlight and label on exactly these
     * values, so a new type needs a case there as well.
     */
    private static final int MOTIONHAPPY = 1;
    private static final int MOTIONHUMAN = 2;
    private static final int MOTIONVIBRATE = 64;

    /**
     * Each pager page owns its own list, adapter and loader, created by initAlarmListView or
     * initTimingListView while initViewPager builds the pages.
     */
    private PullToRefreshExpandableListView alarmListView;
    private PullToRefreshExpandableListView timingListView;
    private VideoListViewAdapterOld alarmAdapter;
    private VideoListViewAdapterOld timingAdapter;
    /**
     * Both loaders must exist before the first reload runs, which is why initAvsInfo builds the
     * pager before calling initView.
     */
    private VideoListLoader alarmListViewHandler;
    private VideoListLoader timingListViewHandler;

    /**
     * Drop-down camera panel toggled by athome_up_down. Every reload hides it, and while it is
     * visible a tap on a clip only closes it.
     */
    LinearLayout relayout_alert;
    RelativeLayout relayout_selectTime;
    TextView select_time;
    LinearLayout opt_linlayout;
    /**
     * alarm_no_video and timing_no_video are looked up inside each inflated pager page, not in the
     * activity layout.
     */
    RelativeLayout athome_up_down, alarm_no_video, timing_no_video;
    /**
     * Despite its id, a click on this opens the alarm-type popup through popUpAlarmView.
     * onPageSelected shows it only on the alarm page.
     */
    LinearLayout delete_all_video;

    private MyViewPager cidListPager;
    private ArrayList<View> mViews;
    TextView titleText;
    ListView cameraListView;
    CameraListAdapter cameraListAdapter;
    RelativeLayout relayout_alert_cell1;
    private RelativeLayout videolist_root;

    /**
     * Zero-based page of the alarm tab. A pull-down resets it to 0, a pull-up increments it, and
     * showWidget and setViewStatus reset it. The loading dialog in reload appears only while it is
     * 0.
     */
    int pageIndex = 0;
    String cid;
    /**
     * Position in camConfig of the chosen camera, or -1 while all cameras are shown.
     */
    int iCam = -1;
    /**
     * Month names from R.array.month_array, indexed 0 to 11 like Calendar.MONTH.
     */
    private String[] month_name;
    int numofcamera;
    /**
     * Zero-based page of the timing tab, handled like pageIndex but by the timing gestures.
     */
    int pageNo;
    int tabId;
    String msgindict;

    /**
     * Slide animations for the camera panel, loaded in initView after the first reload has been
     * issued.
     */
    Animation silde_up_in, silde_up_out;

    String urlStr, urlHeader;
    private AvsInfoBean avsInfoBean;
    // 摄像头对象
    private List<RvsCameraInfo> camConfig;

    private boolean isNewVersion;
    /**
     * Streamer type: the linux type turns off long-press delete on both lists, and the windows
     * type hides the vibrate row in the alarm popup.
     */
    private int avsType;

    private int streamerCamVibrationConfig;
    /**
     * Gates the timeline button. When true, opt_linlayout opens the timeline page; otherwise it
     * shows a version tip. initAvsInfo assigns it before initView reads it.
     */
    private boolean supportTimeLine;
    private boolean isBuyCloud;

    /**
     * Date filter sent with every request. It is yyyy-MM-dd from initView, DateUtils.formatDate
     * output after a calendar pick, or "all" after the calendar's all-time button.
     */
    String date;

    /**
     * Set to "all" by a long press. Case 2 of each handler checks it to tell a delete-all from a
     * single delete and then empties it, and case -4 empties it as well.
     */
    String deleteFilename;

    /**
     * Tab titles. A tap switches the pager, and onPageSelected recolours the active one.
     */
    TextView title_alarm_label, title_timing_label;
    /**
     * Both popups are rebuilt on every open. The fields are kept so the navigation-bar observer
     * and the click handlers can dismiss them.
     */
    private PopupWindow alarmPopup;
    private View alarmPopupView;
    private PopupWindow calendarPopup;
    private View calendarPopupView;

    private TextView tv_alarm_type;

    private RelativeLayout rl_delete_iv_container, rl_delete_tip_container;
    /**
     * Calendar popup widgets, rebound each time popUpCalendarView inflates its layout. date_click
     * holds the month shown after an arrow tap.
     */
    private CalendarView calendar_view;
    LinearLayout calendar_close_btn, calendar_all_time_btn;
    TextView calendar_month_text, calendar_year_text;
    Calendar date_click;
    private ImageView calendar_arrow_left, calendar_arrow_right;
    /**
     * Passed to both loaders. A camera row clears it and the all-cameras row sets it again.
     */
    private boolean isAllCamera = true;

    /**
     * When true, getVideoList requests both tabs; when false, only the tab at currentIndex. Camera
     * and date changes set it true, while pull gestures and alarm-type changes set it false.
     */
    private boolean bothLoad = true;
    /**
     * Record type sent with alarm requests, starting at MOTIONHAPPY.
     */
    private int alarmType = MOTIONHAPPY;
    /**
     * Parent FrameLayout of the list that last pinned a header. Both tabs' scroll listeners share
     * it, and showWidget and delete-all clear it.
     */
    FrameLayout fl;
    /**
     * Pinned header view, built from the adapter's group view and layered over fl.
     */
    LinearLayout _groupLayout;
    /**
     * Group and child of the row at the list's top edge, recomputed on every scroll callback.
     */
    int groupPos;
    int childPos;
    /**
     * Last day picked in the calendar, or null. When it is set, the calendar opens on it instead
     * of parsing date.
     */
    private Date itemSelectDate;
    private int screenWidth;
    /**
     * mTabLineIv is the tab indicator moved by onPageScrolled. center_view is shown and hidden
     * together with the alarm-type button.
     */
    private ImageView mTabLineIv, center_view;
    /**
     * Selected pager page: 0 for alarm, 1 for timing. Single-tab reloads, long-press deletes and
     * onPageScrolled all read it.
     */
    private int currentIndex;
    /**
     * Index reported with the last calendar pick, handed back to CalendarView.setData.
     */
    private int downIndex;

    /**
     * True while a fetch is waiting for the session to connect. The receiver clears it, so one
     * connection triggers one fetch.
     */
    boolean isBroadcastReceiver = false;

    // 接收库通知事件
    private final BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this device's session-state broadcast counts: its cid extra must match and
            // connected must equal CONNECTED. getVideoList then uses the current alarmType and
            // bothLoad, so a waiting combined load still fetches both tabs.
            if (intent.getAction().equals(
                    "com.selvavan.global.angelaeyes.viewer.avs.session.state")) {
                String cid2 = intent.getStringExtra("cid");
                int connected = intent.getIntExtra("connected", 0);
                if (cid.equals(cid2)) {
                    if (connected == RvsSessionState.CONNECTED.intValue()) {
                        if (isBroadcastReceiver) {
                            isBroadcastReceiver = false;
                            getVideoList(alarmType);
                        }
                    }
                }
            }

        }
    };

    /**
     * Group of the header now pinned, or -1 for none. Because it starts below every real group,
     * the first scroll onto a child of group 0 pins group 0.
     */
    int _groupIndex = -1;
    /**
     * Bottom offset in px for the popups. It is reset to 0 before a popup opens and raised to the
     * navigation bar height when the device shows one.
     */
    int y = 0;
    /**
     * Handed to setAdapter with each successful result. Pull-downs and alarm-type changes set it
     * true and pull-ups set it false. Both tabs share it, so the last gesture on either tab
     * decides its value.
     */
    boolean clearflag = true;

    @SuppressLint("HandlerLeak")
    private Handler alarmHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message first ends any loading dialog and hides the empty view; each branch
            // shows the empty view again only when it has nothing to list.
            dismissDialog();
            alarm_no_video.setVisibility(View.GONE);
            switch (msg.what) {
                // -2 means the request failed: a toast shows and the rows already loaded stay.
                case -2:
                    alarmListView.onRefreshComplete();
                    showToast(R.string.warnning_request_failed);
                    break;
                // -3 means no data. On page 0 the empty view replaces the list; on a later page
                // only a toast shows and the loaded rows remain.
                case -3:
                    alarmListView.onRefreshComplete();
                    if (pageIndex == 0) {
                        alarm_no_video.setVisibility(View.VISIBLE);
                        alarmListView.getRefreshableView().requestLayout();
                        alarmAdapter.notifyDataSetChanged();
                        alarmListView.setVisibility(View.GONE);
                    } else {
                        showToast(R.string.no_more_data);
                    }
                    break;
                // 1 shows the empty view without hiding the list or touching the adapter's data.
                case 1:
                    alarm_no_video.setVisibility(View.VISIBLE);
                    alarmListView.onRefreshComplete();
                    alarmListView.getRefreshableView().requestLayout();
                    alarmAdapter.notifyDataSetChanged();
                    break;
                // 0 carries a CommandCallBackVideoList in msg.obj. A null file list is handled
                // exactly like -3.
                case 0:
                    alarmListView.onRefreshComplete();
                    CommandCallBackVideoList videoList = (CommandCallBackVideoList) msg.obj;
                    if (videoList.getContent().getFilelist() == null) {
                        if (pageIndex == 0) {
                            alarm_no_video.setVisibility(View.VISIBLE);
                            alarmListView.getRefreshableView().requestLayout();
                            alarmAdapter.notifyDataSetChanged();
                            alarmListView.setVisibility(View.GONE);
                        } else {
                            showToast(R.string.no_more_data);
                        }
                        break;
                    }
                    // An empty list on page 0 ends here. On a later page it falls through, fails
                    // the size check below, shows the no-more toast and leaves the list visible.
                    if (videoList.getContent().getFilelist() != null
                            && videoList.getContent().getFilelist().size() == 0) {
                        if (pageIndex == 0) {
                            alarm_no_video.setVisibility(View.VISIBLE);
                            alarmListView.getRefreshableView().requestLayout();
                            alarmAdapter.notifyDataSetChanged();
                            alarmListView.setVisibility(View.GONE);
                            break;
                        }
                    }
                    // The result goes to the adapter with the shared clearflag. Every group is
                    // then expanded, because the group click listener set in initAlarmListView
                    // consumes taps and groups could not be opened by hand.
                    if (videoList.getContent().getFilelist().size() > 0) {
                        alarmListView.getRefreshableView().requestLayout();
                        alarmAdapter.setAdapter(videoList, clearflag);
                        alarmAdapter.notifyDataSetChanged();
                        for (int i = 0; i < alarmAdapter.getGroupCount(); i++) {
                            alarmListView.getRefreshableView().expandGroup(i);
                        }

                    } else {
                        showToast(R.string.no_more_data);
                    }
                    alarmListView.setVisibility(View.VISIBLE);
                    break;

                // 2 means a delete finished. The adapter's loading dialog is closed first when it
                // exists.
                case 2:
                    if (alarmAdapter.dialogLoading != null) {
                        alarmAdapter.dialogLoading.dismiss();
                    }
                    // A delete-all calls the adapter's showWidget, shows the empty view and
                    // empties fl, the container used for the pinned header. A single delete lets
                    // the adapter refresh and shows the empty view once no group is left.
                    if ("all".equals(deleteFilename)) {
                        alarmAdapter.showWidget();
                        alarm_no_video.setVisibility(View.VISIBLE);
                        // 当前listview对象
                        if (fl != null) {
                            fl.removeAllViews();
                        }
                        deleteFilename = "";
                    } else {
                        alarmAdapter.deleteRefresh();
                        if (alarmAdapter.group_list.size() == 0) {
                            alarm_no_video.setVisibility(View.VISIBLE);
                        }
                        showToast(R.string.warnning_delete_success);
                    }
                    alarmListView.getRefreshableView().requestLayout();
                    alarmAdapter.notifyDataSetChanged();
                    break;
                // -1 means the delete failed. The adapter's loading dialog is dismissed and the
                // list is left as it was.
                case -1:
                    alarmAdapter.dialogLoading.dismiss();
                    showToast(R.string.warnning_delete_fail);
                    break;
                // -4 forgets the pending delete name, so a later case 2 is not taken as a
                // delete-all.
                case -4:
                    deleteFilename = "";
                    break;

                default:
                    break;
            }
        }
    };

    // 获取视频列表
    private void getVideoList(int recordType) {
        // recordType reaches only the alarm loader; the timing loader is called without one. Each
        // tab sends its own page, for example pageIndex 2 and pageNo 0 after two pull-ups on the
        // alarm tab. A single-tab reload asks only for the tab at currentIndex.
        if (bothLoad) {
            alarmListViewHandler.requestVideoList(date, iCam, pageIndex, recordType, isAllCamera);
            timingListViewHandler.requestVideoList(date, iCam, pageNo, isAllCamera);
        } else {
            if (currentIndex == 0) {
                alarmListViewHandler.requestVideoList(date, iCam, pageIndex, recordType, isAllCamera);
            } else {
                timingListViewHandler.requestVideoList(date, iCam, pageNo, isAllCamera);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler timingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Mirrors alarmHandler for the timing tab, with pageNo deciding between the empty view
            // and the no-more toast.
            dismissDialog();
            timing_no_video.setVisibility(View.GONE);
            switch (msg.what) {
                // -2 shows the request-failed toast and keeps the current rows.
                case -2:
                    timingListView.onRefreshComplete();
                    showToast(R.string.warnning_request_failed);
                    break;
                // -3 on pageNo 0 hides the list behind the empty view; on later pages it only
                // shows a toast.
                case -3:
                    timingListView.onRefreshComplete();
                    if (pageNo == 0) {
                        timing_no_video.setVisibility(View.VISIBLE);
                        timingListView.getRefreshableView().requestLayout();
                        timingAdapter.notifyDataSetChanged();
                        timingListView.setVisibility(View.GONE);
                    } else {
                        showToast(R.string.no_more_data);
                    }
                    break;
                case 1:
                    timing_no_video.setVisibility(View.VISIBLE);
                    timingListView.onRefreshComplete();
                    timingListView.getRefreshableView().requestLayout();
                    timingAdapter.notifyDataSetChanged();
                    break;
                // 0 must carry a CommandCallBackVideoList. A null file list is handled like -3.
                case 0:
                    timingListView.onRefreshComplete();
                    CommandCallBackVideoList videoList = (CommandCallBackVideoList) msg.obj;
                    if (videoList.getContent().getFilelist() == null) {
                        if (pageNo == 0) {
                            timing_no_video.setVisibility(View.VISIBLE);
                            timingListView.getRefreshableView().requestLayout();
                            timingAdapter.notifyDataSetChanged();
                            timingListView.setVisibility(View.GONE);
                        } else {
                            showToast(R.string.no_more_data);
                        }
                        break;
                    }
                    // A zero-length list past page 0 falls through to the no-more toast below,
                    // with the list left visible.
                    if (videoList.getContent().getFilelist() != null
                            && videoList.getContent().getFilelist().size() == 0) {
                        if (pageNo == 0) {
                            timing_no_video.setVisibility(View.VISIBLE);
                            timingListView.getRefreshableView().requestLayout();
                            timingAdapter.notifyDataSetChanged();
                            timingListView.setVisibility(View.GONE);
                            break;
                        }
                    }
                    if (videoList.getContent().getFilelist().size() > 0) {
                        timingListView.getRefreshableView().requestLayout();
                        // The adapter is filled with the shared clearflag, then all groups are
                        // expanded because the timing list also consumes group taps.
                        timingAdapter.setAdapter(videoList, clearflag);
                        timingAdapter.notifyDataSetChanged();
                        for (int i = 0; i < timingAdapter.getGroupCount(); i++) {
                            timingListView.getRefreshableView().expandGroup(i);
                        }

                    } else {
                        showToast(R.string.no_more_data);
                    }
                    timingListView.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    if (timingAdapter.dialogLoading != null) {
                        timingAdapter.dialogLoading.dismiss();
                    }
                    // A delete-all resets the timing adapter and empties fl; a single delete
                    // refreshes and shows the empty view once no group remains.
                    if ("all".equals(deleteFilename)) {
                        timingAdapter.showWidget();
                        timing_no_video.setVisibility(View.VISIBLE);
                        // 当前listview对象
                        if (fl != null) {
                            fl.removeAllViews();
                        }
                        deleteFilename = "";
                    } else {
                        timingAdapter.deleteRefresh();
                        if (timingAdapter.group_list.size() == 0) {
                            timing_no_video.setVisibility(View.VISIBLE);
                        }
                        showToast(R.string.warnning_delete_success);
                    }
                    timingListView.getRefreshableView().requestLayout();
                    timingAdapter.notifyDataSetChanged();
                    break;
                case -1:
                    timingAdapter.dialogLoading.dismiss();
                    showToast(R.string.warnning_delete_fail);
                    break;
                // -4 clears the pending delete name.
                case -4:
                    deleteFilename = "";
                    break;

                default:
                    break;
            }
        }
    };

    // 设置适配器
    private void initAlarmListView(View sectionView) {
        // The list is looked up inside this page's own view. The timing page uses the same list
        // id, so only the section view tells the two apart.
        alarmListView = (PullToRefreshExpandableListView) sectionView
                .findViewById(R.id.athome_camera_tab_videolist_expandableListView);
        ExpandableListView refreshableView = alarmListView.getRefreshableView();
        refreshableView.setGroupIndicator(null);// 去除++
        refreshableView.setDivider(null);
        // The loader is fixed to PRERECORD and reports to alarmHandler. The adapter gets the same
        // loader and handler, so its delete results land in the same switch.
        alarmListViewHandler = new VideoListLoader(this, alarmHandler, cid, RvsRecordType.PRERECORD.intValue());
        alarmAdapter = new VideoListViewAdapterOld(this, cid,
                avsInfoBean.getBasicInfo().getStreamerType(), alarmListViewHandler);
        alarmAdapter.setHandler(alarmHandler);
        // With a camera chosen, the adapter gets that camera's camIndex from camConfig; otherwise
        // it gets -1.
        if (iCam != -1) {
            int camIndex = camConfig.get(iCam).getCamIndex();
            alarmAdapter.setNewAvsInfo(camIndex);
        } else {
            alarmAdapter.setNewAvsInfo(-1);
        }
        refreshableView.setAdapter(alarmAdapter);
        refreshableView.setOnChildClickListener(alarmChildClickListener);
        // Long-press delete is attached only when the streamer is not the linux type and neither
        // hasPicType5Camera nor hasPicType4Camera matches. The timing list checks only the
        // streamer type.
        if (avsType != DeviceStateConstants.linuxOsType && !DeviceCapabilities.hasPicType5Camera(cid)
                && !DeviceCapabilities.hasPicType4Camera(cid)) {
            refreshableView.setOnItemLongClickListener(this);
        }
        // Scrolling drives the pinned header and pull gestures drive paging.
        refreshableView.setOnScrollListener(alarmScrollListener);
        alarmListView.setOnRefreshListener(alarmRefreshListener);
        alarm_no_video = (RelativeLayout) sectionView.findViewById(R.id.no_alarm_video);
        ExpandableListView refreshableView4 = alarmListView.getRefreshableView();
        // Returning true consumes group taps, so a group cannot be collapsed from its own row; the
        // handler expands all groups after each fill.
        ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        };
        refreshableView4.setOnGroupClickListener(groupClickListener);
    }

    // 播放
    ExpandableListView.OnChildClickListener alarmChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // A tap while the camera panel is open only slides the panel away; the clip plays on
            // the next tap.
            if (relayout_alert.getVisibility() == View.VISIBLE) {
                relayout_alert.startAnimation(silde_up_out);
                relayout_alert.setVisibility(View.GONE);

            } else {
                // The child comes from the list's adapter and must be a FileList.File. A null
                // child does nothing.
                ExpandableListAdapter adapter = parent.getExpandableListAdapter();
                FileList.File file = (FileList.File) adapter.getChild(groupPosition, childPosition);
                if (file != null) {
                    // The intent starts from ViewerHelper for this cid, but setClass below sets
                    // PlayRtspVideoView as its target.
                    Intent intent = ViewerHelper.getFisheyeIntent(cid);
                    intent.putExtra("videodata", file.getFilename());
                    intent.putExtra("filetype", RvsRecordType.PRERECORD.intValue());
                    // createtime is reformatted from yyyy-MM-dd HH:mm:ss to yyyyMMddHHmmss, so a
                    // clock time of 08:05:09 ends the value in 080509.
                    intent.putExtra("createtime",
                            DateUtils.convertDatePattern(file.getCreatetime(), "yyyy-MM-dd HH:mm:ss",
                                    "yyyyMMddHHmmss"));
                    // filetime and avsCid are added only when timerange has text. That text must
                    // parse as an int, or parseInt throws NumberFormatException.
                    if (ViewerUtils.isNotBlank(file.getTimerange())) {
                        intent.putExtra("filetime", Integer.parseInt(file.getTimerange()));
                        intent.putExtra("avsCid", cid);
                    }
                    intent.setClass(AtHomeCameraVideolistNaoCanOld.this, PlayRtspVideoView.class);
                    startActivity(intent);
                }
            }
            // Returning true marks the child click as handled.
            return true;
        }

    };
    // 上拉加载更多，下拉刷新
    PullToRefreshBase.OnRefreshListener<ExpandableListView> alarmRefreshListener = new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            // The header is showing on a pull-down, which restarts at page 0. Otherwise this was a
            // pull-up, which asks for the next page. clearflag is shared with the timing tab.
            if (alarmListView.isHeaderShown()) {
                pageIndex = 0;
                clearflag = true;
            } else {
                // For example, once pages 0 and 1 are loaded, a pull-up requests pageIndex 2 and
                // its result is added with clearflag false.
                pageIndex++;
                clearflag = false;
                LogUtils.setDebug("alarmRefreshListener--pageIndex：" + pageIndex);
            }
            // Only the alarm tab is reloaded. reload(false) skips the blocking dialog because the
            // pull indicator already shows progress.
            bothLoad = false;
            reload(false);
        }
    };
    // 滚动条事件监听
    AbsListView.OnScrollListener alarmScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            alarmListView.onRefreshComplete();
            // 以下是android 3.0以上版本的方法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // 获取最顶端的位置，即firstVisibleItem
                int pos = view.pointToPosition(0, 0);
                // pointToPosition(0, 0) gives the flat position of the row under the top-left
                // pixel. INVALID_POSITION, such as over an empty area, leaves the header
                // unchanged.
                if (pos != AdapterView.INVALID_POSITION) {
                    // The flat position is turned into a packed group and child position, because
                    // the header follows groups rather than rows.
                    long pos2 = alarmListView.getRefreshableView().getExpandableListPosition(pos);

                    groupPos = ExpandableListView.getPackedPositionGroup(pos2);
                    childPos = ExpandableListView.getPackedPositionChild(pos2);
                    // 定位错误
                    if (childPos < 0) {
                        // A group row at the top has child -1 and is treated as no group, so
                        // scrolling up onto any group header removes the pinned copy.
                        groupPos = -1;
                    }
                    // Moving above the pinned group empties and hides the header but leaves it in
                    // fl. An equal group changes nothing, so a new header is built only when a
                    // later group reaches the top: with _groupIndex 0 and the top row in group 1,
                    // group 1 is pinned.
                    if (groupPos < _groupIndex) {
                        _groupIndex = groupPos;
                        if (_groupLayout != null) {
                            _groupLayout.removeAllViews();
                            _groupLayout.setVisibility(View.GONE);
                        }
                    } else if (groupPos > _groupIndex) {
                        // fl is the list's parent, cast to FrameLayout so the header can be
                        // layered over the list. The old header is taken out first so only one
                        // stays pinned.
                        fl = (FrameLayout) alarmListView.getParent();
                        _groupIndex = groupPos;
                        if (_groupLayout != null) {
                            fl.removeView(_groupLayout);
                        }
                        // A fresh group view is requested from the adapter with no convert view
                        // and no parent, so it is separate from the list's own rows.
                        _groupLayout = (LinearLayout) alarmAdapter.getGroupView(groupPos, true, null, null);
                        // The header slides down from 150 px above its place over 500 ms.
                        TranslateAnimation translate_in = new TranslateAnimation(0, 0, -150, 0);
                        translate_in.setDuration(500);
                        _groupLayout.setAnimation(translate_in);
                        // 固定高度=gpheight
                        int gpheight = ViewerHelper.dipToPx(AtHomeCameraVideolistNaoCanOld.this, 55);
                        // Tapping the pinned header collapses its group. Removing the header is
                        // posted to a new Handler, so it runs on a later main-loop pass after the
                        // collapse.
                        _groupLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ExpandableListView expandableListView = alarmListView.getRefreshableView();
                                expandableListView.collapseGroup(_groupIndex);
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fl.removeView(_groupLayout);

                                    }
                                });

                            }

                        });
                        // Added as the last child so it draws above the list, at full width and 55
                        // dp tall to match the fixed group height.
                        fl.addView(_groupLayout, fl.getChildCount(), new ActionBar.LayoutParams(
                                ActionBar.LayoutParams.MATCH_PARENT, gpheight));
                    }

                }
            }
        }
    };

    // 设置适配器
    private void initTimingListView(View sectionView) {

        // Same wiring as the alarm tab, but on the timing page's view, with the loader fixed to
        // TIMINGRECORD and timingHandler receiving both results and delete outcomes.
        timingListView = (PullToRefreshExpandableListView) sectionView
                .findViewById(R.id.athome_camera_tab_videolist_expandableListView);
        ExpandableListView refreshableView = timingListView.getRefreshableView();
        refreshableView.setGroupIndicator(null);// 去除++
        refreshableView.setDivider(null);
        timingListViewHandler = new VideoListLoader(this, timingHandler, cid,
                RvsRecordType.TIMINGRECORD.intValue());
        timingAdapter = new VideoListViewAdapterOld(this, cid, avsInfoBean.getBasicInfo().getStreamerType(),
                timingListViewHandler);
        timingAdapter.setHandler(timingHandler);
        if (iCam != -1) {
            int camIndex = camConfig.get(iCam).getCamIndex();
            timingAdapter.setNewAvsInfo(camIndex);
        } else {
            timingAdapter.setNewAvsInfo(-1);
        }
        refreshableView.setAdapter(timingAdapter);
        refreshableView.setOnChildClickListener(timingChildClickListener);
        // Long-press delete on this list depends only on the streamer type.
        if (avsType != DeviceStateConstants.linuxOsType) {
            refreshableView.setOnItemLongClickListener(this);
        }
        refreshableView.setOnScrollListener(timingScrollListener);
        timingListView.setOnRefreshListener(timingRefreshListener);
        timing_no_video = (RelativeLayout) sectionView.findViewById(R.id.no_timing_video);
        black_16_txt2 = (TextView) sectionView.findViewById(R.id.tv_no_video);
        // On devices with a hasPicType4Camera or hasPicType5Camera match, the timing empty view
        // says timelapse is not supported; otherwise it says there are no clips.
        if (DeviceCapabilities.hasPicType4Camera(cid) || DeviceCapabilities.hasPicType5Camera(cid)) {
            black_16_txt2.setText(getString(R.string.not_support_timelapse_label));
        } else {
            black_16_txt2.setText(getString(R.string.warnning_no_video_clips));
        }
        ExpandableListView refreshableView4 = timingListView.getRefreshableView();
        // Group taps are consumed here as well, so groups stay as the handler expanded them.
        ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        };
        refreshableView4.setOnGroupClickListener(groupClickListener);
    }

    /**
     * Empty-state text of the timing page, set once in initTimingListView.
     */
    private TextView black_16_txt2;

    // 播放
    ExpandableListView.OnChildClickListener timingChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Same as the alarm tap, except that the player receives the TIMINGRECORD file type.
            if (relayout_alert.getVisibility() == View.VISIBLE) {
                relayout_alert.startAnimation(silde_up_out);
                relayout_alert.setVisibility(View.GONE);

            } else {
                ExpandableListAdapter adapter = parent.getExpandableListAdapter();
                FileList.File file = (FileList.File) adapter.getChild(groupPosition, childPosition);
                if (file != null) {
                    Intent intent = ViewerHelper.getFisheyeIntent(cid);
                    intent.putExtra("videodata", file.getFilename());
                    intent.putExtra("filetype", RvsRecordType.TIMINGRECORD.intValue());
                    intent.putExtra("createtime",
                            DateUtils.convertDatePattern(file.getCreatetime(), "yyyy-MM-dd HH:mm:ss",
                                    "yyyyMMddHHmmss"));
                    if (ViewerUtils.isNotBlank(file.getTimerange())) {
                        intent.putExtra("filetime", Integer.parseInt(file.getTimerange()));
                        intent.putExtra("avsCid", cid);
                    }
                    intent.setClass(AtHomeCameraVideolistNaoCanOld.this, PlayRtspVideoView.class);
                    startActivity(intent);
                }
            }
            return true;
        }

    };
    // 滚动条事件监听
    AbsListView.OnScrollListener timingScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            timingListView.onRefreshComplete();
            // 以下是android 3.0以上版本的方法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // 获取最顶端的位置，即firstVisibleItem
                int pos = view.pointToPosition(0, 0);
                if (pos != AdapterView.INVALID_POSITION) {
                    long pos2 = timingListView.getRefreshableView().getExpandableListPosition(pos);
                    groupPos = ExpandableListView.getPackedPositionGroup(pos2);
                    childPos = ExpandableListView.getPackedPositionChild(pos2);
                    // 定位错误
                    if (childPos < 0) {
                        groupPos = -1;
                    }
                    // Header state is shared with the alarm list, so the _groupIndex left by one
                    // tab decides whether the other tab pins a header.
                    if (groupPos < _groupIndex) {
                        _groupIndex = groupPos;
                        if (_groupLayout != null) {
                            _groupLayout.removeAllViews();
                            _groupLayout.setVisibility(View.GONE);
                        }
                    } else if (groupPos > _groupIndex) {
                        fl = (FrameLayout) timingListView.getParent();
                        _groupIndex = groupPos;
                        if (_groupLayout != null) {
                            fl.removeView(_groupLayout);
                        }
                        _groupLayout = (LinearLayout) timingAdapter.getGroupView(groupPos, true, null, null);
                        TranslateAnimation translate_in = new TranslateAnimation(0, 0, -150, 0);
                        translate_in.setDuration(500);
                        _groupLayout.setAnimation(translate_in);
                        // 固定高度=gpheight
                        int gpheight = ViewerHelper.dipToPx(AtHomeCameraVideolistNaoCanOld.this, 55);
                        _groupLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ExpandableListView expandableListView = timingListView.getRefreshableView();
                                expandableListView.collapseGroup(_groupIndex);
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fl.removeView(_groupLayout);

                                    }
                                });

                            }

                        });
                        fl.addView(_groupLayout, fl.getChildCount(), new ActionBar.LayoutParams(
                                ActionBar.LayoutParams.MATCH_PARENT, gpheight));
                    }

                }
            }
        }
    };
    // 上拉加载更多，下拉刷新
    PullToRefreshBase.OnRefreshListener<ExpandableListView> timingRefreshListener = new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            // Same paging as the alarm tab but on pageNo, with the same shared clearflag.
            if (timingListView.isHeaderShown()) {
                pageNo = 0;
                clearflag = true;
            } else {
                pageNo++;
                clearflag = false;
            }
            bothLoad = false;
            reload(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // All setup happens here, both on a fresh start and on a restored instance.
        setContentView(R.layout.athome_camera_tab_videolist_listview_naocan_old);
        isShowConnect = true;
        Bundle extras = getIntent().getExtras();
        // cid must be present in the extras. It keys the streamer cache, the capability checks and
        // the session broadcast match, and initAvsInfo parses it as a long.
        cid = extras.getString("cid");
        isBuyCloud = getIntent().getExtras().getBoolean("isBuyCloud", false);
        // All loading starts here. Views are built only when cached streamer info exists.
        initAvsInfo();

    }


    private void initAvsInfo() {
        // Runs only while avsInfoBean is unset, so a second call does nothing.
        if (avsInfoBean == null) {
            avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
            if (avsInfoBean != null && avsInfoBean.getBasicInfo() != null) {
                int camCount = avsInfoBean.getBasicInfo().getCamCount();
                // With no camera, the dialog is shown and no pages or views are built. Missing
                // info instead shows a toast and closes the activity.
                if (camCount < 1) {
                    openDialogMessage(R.string.alert_title, R.string.warnning_no_camera_connected_to_pc, false);
                    return;
                }
                RvsCameraInfo[] cameraInfo = avsInfoBean.getBasicInfo().getCameraInfo();
                // camConfig copies the camera array into a list in the order the camera panel
                // shows it, so one panel position indexes both.
                camConfig = new ArrayList<RvsCameraInfo>(Arrays.asList(cameraInfo));
                supportTimeLine = false;
                isNewVersion = DeviceCapabilities.isSdkAtLeast(cid, "3.5.1");
                // Long.parseLong requires a numeric cid; any other value throws
                // NumberFormatException here.
                streamerCamVibrationConfig = Viewer.getViewer().getStreamerInfoMgr()
                        .getStreamerCamVibration(Long.parseLong(cid), 0);
                avsType = avsInfoBean.getBasicInfo().getStreamerType();
                // The pager must be built first, because initView calls reload, which uses the
                // loaders and empty views created while the pages are built.
                initViewPager();
                initView();
            } else {
                showToast(R.string.warnning_request_failed);
                finish();
            }
        }
    }

    private void initViewPager() {
        // Page 0 is the alarm section and page 1 the timing section. currentIndex, onPageSelected
        // and the title labels all rely on this order.
        mViews = new ArrayList<View>();
        cidListPager = (MyViewPager) findViewById(R.id.cidListPager);
        LayoutInflater layoutInflater = getLayoutInflater();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View alarmSectionView = mInflater.inflate(R.layout.history_video_pager_alarm_item_old, null);
        View timingSectionView = mInflater.inflate(R.layout.history_video_pager_timing_item_old, null);
        mViews.add(alarmSectionView);
        mViews.add(timingSectionView);
        initAlarmListView(alarmSectionView);
        initTimingListView(timingSectionView);
        ViewListPagerAdapter mPagerAdapter = new ViewListPagerAdapter(mViews);
        cidListPager.setAdapter(mPagerAdapter);
        // Makes this activity the listener for tab selection and for the indicator line.
        cidListPager.setOnPageChangeListener(this);
    }

    private void initView() {
        screenWidth = ViewerHelper.getScreenWidth(this);
        month_name = getResources().getStringArray(R.array.month_array);
        numofcamera = avsInfoBean.getBasicInfo().getCamCount();
        titleText = (TextView) findViewById(R.id.title);
        relayout_alert = (LinearLayout) findViewById(R.id.relayout_alert);
        cameraListView = (ListView) findViewById(R.id.cameraListView);
        cameraListAdapter = new CameraListAdapter(this, Arrays.asList(avsInfoBean.getBasicInfo().getCameraInfo()));
        cameraListView.setAdapter(cameraListAdapter);
        relayout_alert_cell1 = (RelativeLayout) findViewById(R.id.relayout_alert_cell1);
        relayout_selectTime = (RelativeLayout) findViewById(R.id.relayout_selectTime);
        select_time = (TextView) findViewById(R.id.select_time);
        athome_up_down = (RelativeLayout) findViewById(R.id.athome_up_down);
        delete_all_video = (LinearLayout) findViewById(R.id.delete_all_video);
        center_view = (ImageView) findViewById(R.id.center_view);
        opt_linlayout = (LinearLayout) findViewById(R.id.opt_linlayout);
        if (supportTimeLine) {
            if (DeviceCapabilities.hasPicType5Camera(cid) || DeviceCapabilities.hasPicType4Camera(cid)) {
                opt_linlayout.setVisibility(View.INVISIBLE);
            } else {
                opt_linlayout.setVisibility(View.VISIBLE);
            }
        }
        videolist_root = (RelativeLayout) findViewById(R.id.videolist_root);
        long time_sub = System.currentTimeMillis();
        // The date filter starts as today in yyyy-MM-dd, the same shape popUpCalendarView splits
        // when no day has been picked.
        date = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(time_sub));
        select_time.setText(date);
        // First load: bothLoad is still true, so both tabs request page 0 and a loading dialog
        // appears. Cancelling that dialog closes the activity.
        reload(true);
        setCameraName();
        silde_up_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        silde_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
        title_alarm_label = (TextView) findViewById(R.id.title_camera_label);
        title_timing_label = (TextView) findViewById(R.id.title_group_label);
        tv_alarm_type = (TextView) findViewById(R.id.tv_alarm_type);
        rl_delete_iv_container = (RelativeLayout) findViewById(R.id.rl_delete_iv_container);
        rl_delete_tip_container = (RelativeLayout) findViewById(R.id.rl_delete_tip_container);
        // With a hasPicType5Camera or hasPicType4Camera match there is no alarm-type button and no
        // delete tip. Otherwise the tip shows until dismissed, tracked by ISSHOWTIP in the
        // ALARM_DELETE_TIP preferences with a default of true.
        if (DeviceCapabilities.hasPicType5Camera(cid) || (DeviceCapabilities.hasPicType4Camera(cid))) {
            delete_all_video.setVisibility(View.GONE);
            center_view.setVisibility(View.GONE);
            rl_delete_tip_container.setVisibility(View.GONE);
        } else {
            SharedPreferences preferences = getSharedPreferences("ALARM_DELETE_TIP", Context.MODE_PRIVATE);
            boolean isShowTip = preferences.getBoolean("ISSHOWTIP", true);
            if (isShowTip) {
                rl_delete_tip_container.setVisibility(View.VISIBLE);
            } else {
                rl_delete_tip_container.setVisibility(View.GONE);
            }
            delete_all_video.setVisibility(View.VISIBLE);
            center_view.setVisibility(View.VISIBLE);
        }
        setListener();
        initTabLineWidth();
    }

    private void setListener() {
        // Every click goes through onClick, which tells views apart by id; rows of the camera
        // panel go through onItemClick.
        delete_all_video.setOnClickListener(this);
        opt_linlayout.setOnClickListener(this);
        athome_up_down.setOnClickListener(this);
        relayout_alert_cell1.setOnClickListener(this);
        relayout_selectTime.setOnClickListener(this);
        cameraListView.setOnItemClickListener(this);
        findViewById(R.id.back_linlayout).setOnClickListener(this);
        title_alarm_label.setOnClickListener(this);
        title_timing_label.setOnClickListener(this);
        rl_delete_iv_container.setOnClickListener(this);
    }

    private void initTabLineWidth() {
        // The indicator line is half the screen wide, one tab's width: a 1080 px screen gives 540
        // px.
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        ViewGroup.MarginLayoutParams mLp = (ViewGroup.MarginLayoutParams) mTabLineIv.getLayoutParams();
        mLp.width = screenWidth / 2;
        mTabLineIv.setLayoutParams(mLp);
    }

    void setCameraName() {
        // With one camera, the camera panel toggle is disabled and its second view hidden, since
        // there is nothing to choose.
        if (numofcamera == 1) {
            athome_up_down.setEnabled(false);
            findViewById(R.id.athome_up_down2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_linlayout) {
            finish();
        } else if (id == R.id.opt_linlayout) {
            // The timeline page opens for a result with request code 8013 and the PRERECORD type.
            // onActivityResult hides this button when the page returns RESULT_OK.
            if (supportTimeLine) {
                Intent intent = new Intent(this, TimeLineRecordHorizontalActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("avsUser", "");
                intent.putExtra("avsPassword", "");
                intent.putExtra("type", avsInfoBean.getBasicInfo().getStreamerType());
                intent.putExtra("date", DateUtils.formatCurrentDate("yyyyMMdd"));
                intent.putExtra("recordType", RvsRecordType.PRERECORD.intValue());
                intent.putExtra("isBuyCloud", isBuyCloud);
                startActivityForResult(intent, 8013);
            } else {
                openDialogMessage(R.string.tips_title, R.string.warning_stream_version_too_low_tips,
                        R.string.confirm_know_btn, false);
            }
        } else if (id == R.id.delete_all_video) {
            // y is reset so the popup offset is recomputed from the current navigation bar.
            y = 0;
            popUpAlarmView();
        } else if (id == R.id.athome_up_down) {
            if (relayout_alert.getVisibility() == View.GONE) {
                relayout_alert.startAnimation(silde_up_in);
                relayout_alert.setVisibility(View.VISIBLE);
            } else {
                relayout_alert.startAnimation(silde_up_out);
                relayout_alert.setVisibility(View.GONE);
            }
        } else if (id == R.id.relayout_alert_cell1) {
            // All cameras: iCam goes back to -1 and both adapters get 65535 instead of a camera
            // index. showWidget then reloads both tabs from page 0.
            iCam = -1;
            titleText.setText(R.string.video_list_menu_all_video_label);
            alarmAdapter.setNewAvsInfo(65535);
            timingAdapter.setNewAvsInfo(65535);
            isAllCamera = true;
            showWidget();
        } else if (id == R.id.relayout_selectTime) {
            // The camera panel is closed before the calendar opens.
            relayout_alert.setVisibility(View.GONE);
            y = 0;
            popUpCalendarView();
        } else if (id == R.id.calendar_arrow_left) {
            // The month arrows only move the calendar and update its header. Calendar.MONTH is
            // 0-based, matching month_name.
            date_click = calendar_view.clickLeftMonth();
            calendar_year_text.setText(date_click.get(Calendar.YEAR)
                    + getResources().getString(R.string.calender_y));
            calendar_month_text.setText(month_name[date_click.get(Calendar.MONTH)] + "");

        } else if (id == R.id.calendar_arrow_right) {
            date_click = calendar_view.clickRightMonth();
            calendar_year_text.setText(date_click.get(Calendar.YEAR)
                    + getResources().getString(R.string.calender_y));
            calendar_month_text.setText(month_name[date_click.get(Calendar.MONTH)] + "");
        } else if (id == R.id.calendar_close_btn) {
            calendarPopup.dismiss();
        } else if (id == R.id.calendar_all_time_btn) {
            // All time: the date filter becomes "all" and both tabs reload, while itemSelectDate
            // keeps the last picked day.
            calendarPopup.dismiss();
            calendar_view.clickAll();
            date = "all";
            select_time.setText(getString(R.string.video_list_menu_all_video_label));
            showWidget();
        } else if (id == R.id.title_camera_label) {
            cidListPager.setCurrentItem(0);
        } else if (id == R.id.title_group_label) {
            cidListPager.setCurrentItem(1);
        } else if (id == R.id.rl_motion_alarm) {
            alarmPopup.dismiss();
            // Each alarm-type row stores its type and reloads the alarm tab from page 0 through
            // setViewStatus. It then empties the adapter so rows of the previous type stop
            // showing.
            alarmType = MOTIONHAPPY;
            setViewStatus(alarmType, true);
            alarmAdapter.clear();
            alarmAdapter.notifyDataSetChanged();
        } else if (id == R.id.rl_human_alarm) {
            alarmPopup.dismiss();
            alarmType = MOTIONHUMAN;
            setViewStatus(alarmType, true);
            alarmAdapter.clear();
            alarmAdapter.notifyDataSetChanged();
        } else if (id == R.id.rl_vibrate_alarm) {
            alarmPopup.dismiss();
            alarmType = MOTIONVIBRATE;
            setViewStatus(alarmType, true);
            alarmAdapter.clear();
            alarmAdapter.notifyDataSetChanged();
        } else if (id == R.id.rl_delete_iv_container) {
            // Hides the delete tip and stores ISSHOWTIP as false, so initView keeps the tip hidden
            // next time; commit writes synchronously.
            rl_delete_tip_container.setVisibility(View.GONE);
            SharedPreferences preferences = getSharedPreferences("ALARM_DELETE_TIP", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("ISSHOWTIP", false).commit();
        }

    }

    private void popUpAlarmView() {
        // A new popup and view are made on every call, so initView(View) rebinds the row fields
        // each time.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        alarmPopupView = layoutInflater.inflate(R.layout.select_alarm_type, null);
        alarmPopup = new PopupWindow(alarmPopupView,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        alarmPopup.setFocusable(true);
        // A background drawable lets the focusable popup close on an outside touch or the back
        // key.
        alarmPopup.setBackgroundDrawable(new BitmapDrawable());
        initView(alarmPopupView);
        // Highlights the current alarmType without reloading, because b is false.
        setViewStatus(alarmType, false);
        // 计算空间高度是否调整
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, y becomes the navigation bar height when a bar is present. A
            // Build.BRAND match checks hasNavigationBar; other devices check hasNoPhysicalMenuKey.
            if ("HUAWEI".equals(Build.BRAND)) {// 华为基本初步筛选
                if (ViewerHelper.hasNavigationBar(this)) {
                    int navigationBarHeight = ViewerHelper.getNavigationBarHeight(this);
                    y = navigationBarHeight;
                }
            } else {
                if (ViewerHelper.hasNoPhysicalMenuKey(this)) {
                    int navigationBarHeight = ViewerHelper.getNavigationBarHeight(this);
                    y = navigationBarHeight;
                }
            }
        }
        // The arrow beside the type label points up while the popup is open and down again after
        // it is dismissed.
        alarmPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Drawable drawablesl = getResources().getDrawable(R.drawable.cloud_date_arrow);
                drawablesl.setBounds(0, 0, drawablesl.getMinimumWidth(), drawablesl.getMinimumHeight());
                tv_alarm_type.setCompoundDrawables(null, null, drawablesl, null);
            }
        });
        Drawable drawablesl = getResources().getDrawable(R.drawable.cloud_date_arrow_up);
        drawablesl.setBounds(0, 0, drawablesl.getMinimumWidth(), drawablesl.getMinimumHeight());
        tv_alarm_type.setCompoundDrawables(null, null, drawablesl, null);
        // The popup shows at the bottom, lifted by y plus 48 dp: with a 126 px bar at density 3
        // that is 126 + 144 = 270 px.
        alarmPopup.showAtLocation(videolist_root, Gravity.BOTTOM, 0, y + ViewerHelper.dipToPx(this, 48));
    }

    private void popUpCalendarView() {
        // Opening again while the popup is shown just closes it, so the date row works as a
        // toggle.
        if (calendarPopup != null && calendarPopup.isShowing()) {
            Drawable drawablesl = getResources().getDrawable(R.drawable.cloud_date_arrow);
            drawablesl.setBounds(0, 0, drawablesl.getMinimumWidth(), drawablesl.getMinimumHeight());
            calendarPopup.dismiss();
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        calendarPopupView = layoutInflater.inflate(R.layout.calendar_layout, null);
        calendarPopup = new PopupWindow(calendarPopupView, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        calendarPopup.setFocusable(true);
        calendarPopup.setBackgroundDrawable(new BitmapDrawable());
        calendar_month_text = (TextView) calendarPopupView.findViewById(R.id.calendar_month_text);
        calendar_year_text = (TextView) calendarPopupView.findViewById(R.id.calendar_year_text);
        calendar_close_btn = (LinearLayout) calendarPopupView.findViewById(R.id.calendar_close_btn);
        calendar_all_time_btn = (LinearLayout) calendarPopupView.findViewById(R.id.calendar_all_time_btn);
        calendar_arrow_left = (ImageView) calendarPopupView.findViewById(R.id.calendar_arrow_left);
        calendar_arrow_right = (ImageView) calendarPopupView.findViewById(R.id.calendar_arrow_right);
        calendar_view = (CalendarView) calendarPopupView.findViewById(R.id.calendar_view);
        // Day taps come back through OnItemClick; arrows and buttons come back through onClick.
        calendar_view.setOnItemClickListener(this);
        calendar_arrow_left.setOnClickListener(this);
        calendar_arrow_right.setOnClickListener(this);
        calendar_close_btn.setOnClickListener(this);
        calendar_all_time_btn.setOnClickListener(this);
        // 计算空间高度是否调整
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ("HUAWEI".equals(Build.BRAND)) {// 华为基本初步筛选
                if (ViewerHelper.hasNavigationBar(this)) {
                    int navigationBarHeight = ViewerHelper.getNavigationBarHeight(this);
                    y = navigationBarHeight;
                }
            } else {
                if (ViewerHelper.hasNoPhysicalMenuKey(this)) {
                    int navigationBarHeight = ViewerHelper.getNavigationBarHeight(this);
                    y = navigationBarHeight;
                }
            }
        }
        // On dismiss the arrow resets and the calendar returns to the picked day, dropping any
        // month browsing.
        calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Drawable drawablesl = getResources().getDrawable(R.drawable.cloud_date_arrow);
                drawablesl.setBounds(0, 0, drawablesl.getMinimumWidth(), drawablesl.getMinimumHeight());
                select_time.setCompoundDrawables(null, null, drawablesl, null);
                calendar_view.setCurDate(itemSelectDate);
            }
        });

        // With no picked date, the header is filled from the date string in yyyy-MM-dd form, or
        // from today when it is "all". The month field is 1-based, so "03" selects month_name[2].
        if (itemSelectDate != null) {
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
            // itemSelectDate is formatted into the same yyyy-MM-dd shape, so both branches split
            // it the same way.
            String[] int_date = df1.format(itemSelectDate).split("-");
            calendar_year_text.setText(int_date[0] + getResources().getString(R.string.calender_y));
            calendar_month_text.setText("" + month_name[Integer.parseInt(int_date[1]) - 1] + "");
            calendar_view.setCurDate(itemSelectDate);
        } else {
            String[] int_date = ("all".equals(date) ? new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                    : date).split("-");
            calendar_year_text.setText(int_date[0] + getResources().getString(R.string.calender_y));
            calendar_month_text.setText("" + month_name[Integer.parseInt(int_date[1]) - 1] + "");
        }
        Drawable drawablesl = getResources().getDrawable(R.drawable.cloud_date_arrow_up);
        drawablesl.setBounds(0, 0, drawablesl.getMinimumWidth(), drawablesl.getMinimumHeight());
        select_time.setCompoundDrawables(null, null, drawablesl, null);

        // setData gets the last picked day and its index so that day is marked again.
        calendar_view.setData(itemSelectDate, downIndex);
        calendarPopup.showAtLocation(videolist_root, Gravity.BOTTOM, 0, y + ViewerHelper.dipToPx(this, 48));
    }

    private void reload(boolean b) {
        // The camera panel is hidden on every reload.
        relayout_alert.setVisibility(View.GONE);
        // The blocking dialog appears only when b is true and the alarm tab is on page 0, and
        // cancelling it finishes the activity. Pull refreshes pass false.
        if (pageIndex == 0 && b) {
            progressDialog(R.string.loading_label);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        // With the session enabled, the request goes out now. Otherwise the receiver is registered
        // and the request waits for the CONNECTED broadcast, handled once through
        // isBroadcastReceiver.
        if (StreamerInfoCache.getInstance().isEnabled(cid)) {
            getVideoList(alarmType);
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.selvavan.global.angelaeyes.viewer.avs.session.state");
            filter.setPriority(1000);
            registerReceiver(broadcast, filter);
            isBroadcastReceiver = true;
        }
    }

    private void showWidget() {
        // Any filter change restarts both tabs at page 0 and loads both. clearflag is not touched
        // here.
        pageIndex = 0;
        pageNo = 0;
        relayout_alert.setVisibility(View.GONE);
        bothLoad = true;
        reload(true);
        // 当前listview对象
        if (fl != null) {
            // The pinned header is taken out of fl. Then each adapter's showWidget is called and
            // its list is laid out and redrawn.
            fl.removeView(_groupLayout);
        }
        alarmAdapter.showWidget();
        alarmListView.requestLayout();
        alarmAdapter.notifyDataSetChanged();
        timingAdapter.showWidget();
        timingListView.requestLayout();
        timingAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press on any row queues a delete of "all" for the tab at currentIndex, using that
        // tab's record type. The adapter's delete dialog and the handler's case 2 complete it.
        deleteFilename = "all";
        if (currentIndex == 0) {
            alarmAdapter.deleteVideoDig(deleteFilename, RvsRecordType.PRERECORD.intValue());
        } else {
            timingAdapter.deleteVideoDig(deleteFilename, RvsRecordType.TIMINGRECORD.intValue());
        }
        // Returning true consumes the long press so no click follows it.
        return true;
    }

    /**
     * Dismisses both popups when the watched navigation-bar setting changes, since their y offset
     * was computed from the old bar height.
     */
    private ContentObserver mNavigationStatusObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (alarmPopup != null && alarmPopup.isShowing()) {
                alarmPopup.dismiss();
            }
            if (calendarPopup != null && calendarPopup.isShowing()) {
                calendarPopup.dismiss();
            }
        }
    };

    @Override
    public void OnItemClick(Date view, Date clickDate, Date itemSelectDate, int index) {
        // The index and the day are stored in the static CalendarView.dateIntegerMap, which is
        // cleared first so it holds only this pick.
        downIndex = index;
        CalendarView.dateIntegerMap.clear();
        CalendarView.dateIntegerMap.put(itemSelectDate, index);
        this.itemSelectDate = itemSelectDate;
        select_time.setText(DateUtils.formatDate(itemSelectDate));
        // The picked day becomes the date filter, and both tabs reload from page 0 before the
        // popup closes.
        date = DateUtils.formatDate(itemSelectDate);
        showWidget();
        calendarPopup.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered. That happens whenever every reload found the session already enabled, so the
        // exception is ignored.
        try {
            unregisterReceiver(broadcast);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        // 注册监听导航栏。有些手机支持隐藏导航栏。
        super.onResume();
        // navigationbar_is_min is read from Settings.System before Lollipop and from
        // Settings.Global from Lollipop on, with descendants included. onPause unregisters the
        // observer, so popups are watched only while the activity is in the foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getContentResolver().registerContentObserver(Settings.System.getUriFor("navigationbar_is_min"), true,
                    mNavigationStatusObserver);
        } else {
            getContentResolver().registerContentObserver(Settings.Global.getUriFor("navigationbar_is_min"), true,
                    mNavigationStatusObserver);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(mNavigationStatusObserver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes both the panel's camera array and camConfig, which hold the same order.
        iCam = position;
        // Tha tên camera.khi chưa thiết lập tên cho cam
        String camName = avsInfoBean.getBasicInfo().getCameraInfo()[iCam].getCameraName();
        // A blank name falls back to Cam plus the position, so position 2 shows Cam2.
        if (ViewerUtils.isBlank(camName)) {
            camName = "Cam" + iCam;
        }
        titleText.setText(camName);
        alarmAdapter.setNewAvsInfo(camConfig.get(iCam).getCamIndex());
        timingAdapter.setNewAvsInfo(camConfig.get(iCam).getCamIndex());
        // Choosing a camera clears the all-cameras flag and reloads both tabs from page 0.
        isAllCamera = false;
        showWidget();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Moves the indicator with the swipe. Leaving page 0 at offset 0.5 on a 1080 px screen
        // gives 0.5 × 540 = 270 px. Swiping back from page 1 at offset 0.25 gives (0.25 − 1) × 540
        // + 540 = 135 px. Other combinations keep the last margin.
        ViewGroup.MarginLayoutParams mLp = (ViewGroup.MarginLayoutParams) mTabLineIv
                .getLayoutParams();
        if (currentIndex == 0 && arg0 == 0) {
            double screenWidth1 = screenWidth;
            mLp.leftMargin = (int) (arg1 * (screenWidth1 * 1.0 / 2) + currentIndex
                    * (screenWidth / 2));
        } else if (currentIndex == 1 && arg0 == 0) {
            double screenWidth1 = screenWidth;
            mLp.leftMargin = (int) ((arg1 - 1) * (screenWidth1 * 1.0 / 2) + currentIndex
                    * (screenWidth / 2));
        }

        mTabLineIv.setLayoutParams(mLp);
    }

    @Override
    public void onPageSelected(int index) {
        // currentIndex is updated here, and single-tab reloads and long-press deletes read it.
        currentIndex = index;
        // Both labels are reset to the plain colour before the selected one is recoloured.
        title_alarm_label.setTextColor(getResources().getColor(R.color.cid_list_page_title_color));
        title_timing_label.setTextColor(getResources().getColor(R.color.cid_list_page_title_color));
        switch (index) {
            case 0:
                // The alarm-type button shows only on the alarm page, and only when neither
                // hasPicType5Camera nor hasPicType4Camera matches.
                if (DeviceCapabilities.hasPicType5Camera(cid) || DeviceCapabilities.hasPicType4Camera(cid)) {
                    delete_all_video.setVisibility(View.GONE);
                    center_view.setVisibility(View.GONE);
                } else {
                    delete_all_video.setVisibility(View.VISIBLE);
                    center_view.setVisibility(View.VISIBLE);
                }
                title_alarm_label.setTextColor(getResources().getColor(R.color.athome_title));
                break;
            default:
                delete_all_video.setVisibility(View.GONE);
                center_view.setVisibility(View.GONE);
                title_timing_label.setTextColor(getResources().getColor(R.color.athome_title));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    private void initView(View v) {
        // Binds the rows of the newly inflated alarm-type popup, so these fields always point at
        // the latest popup.
        tv_motion_alarm = (TextView) v.findViewById(R.id.tv_motion_alarm);
        iv_motion_alarm = (ImageView) v.findViewById(R.id.iv_motion_alarm);
        rl_motion_alarm = (RelativeLayout) v.findViewById(R.id.rl_motion_alarm);
        tv_human_alarm = (TextView) v.findViewById(R.id.tv_human_alarm);
        iv_human_alarm = (ImageView) v.findViewById(R.id.iv_human_alarm);
        rl_human_alarm = (RelativeLayout) v.findViewById(R.id.rl_human_alarm);
        tv_vibrate_alarm = (TextView) v.findViewById(R.id.tv_vibrate_alarm);
        iv_vibrate_alarm = (ImageView) v.findViewById(R.id.iv_vibrate_alarm);
        rl_vibrate_alarm = (RelativeLayout) v.findViewById(R.id.rl_vibrate_alarm);
        rl_motion_alarm.setOnClickListener(this);
        rl_human_alarm.setOnClickListener(this);
        rl_vibrate_alarm.setOnClickListener(this);
        // The vibrate row is hidden for the windows streamer type.
        if (avsType == DeviceStateConstants.windowsOsType) {
            rl_vibrate_alarm.setVisibility(View.GONE);
        } else {
            rl_vibrate_alarm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows of the alarm-type popup, reassigned by initView(View) on every open and read by
     * setViewStatus.
     */
    private TextView tv_motion_alarm, tv_human_alarm, tv_vibrate_alarm;
    private ImageView iv_motion_alarm, iv_human_alarm, iv_vibrate_alarm;
    private RelativeLayout rl_motion_alarm, rl_human_alarm, rl_vibrate_alarm;

    private void setViewStatus(int alarmType2, boolean b) {
        // With b true, the alarm tab restarts at page 0 with clearflag set, progressDialogs and
        // bothLoad false. reload(false) then fetches with the alarmType field or waits for the
        // session broadcast, and getVideoList asks again with alarmType2.
        if (b) {
            pageIndex = 0;
            clearflag = true;
            progressDialogs();
            bothLoad = false;
            reload(false);
            getVideoList(alarmType2);
        }
        // Highlights the row for alarmType2 with the btn_login colour and its check image, and
        // sets the type label. Values other than the three constants change nothing.
        switch (alarmType2) {
            case MOTIONHAPPY:
                tv_motion_alarm.setTextColor(getResources().getColor(R.color.btn_login));
                tv_human_alarm.setTextColor(getResources().getColor(R.color.black));
                tv_vibrate_alarm.setTextColor(getResources().getColor(R.color.black));
                iv_motion_alarm.setVisibility(View.VISIBLE);
                iv_human_alarm.setVisibility(View.GONE);
                iv_vibrate_alarm.setVisibility(View.GONE);
                tv_alarm_type.setText(R.string.client_alarm_setting_motion_detect_label);
                break;
            case MOTIONHUMAN:
                tv_motion_alarm.setTextColor(getResources().getColor(R.color.black));
                tv_human_alarm.setTextColor(getResources().getColor(R.color.btn_login));
                tv_vibrate_alarm.setTextColor(getResources().getColor(R.color.black));
                iv_motion_alarm.setVisibility(View.GONE);
                iv_human_alarm.setVisibility(View.VISIBLE);
                iv_vibrate_alarm.setVisibility(View.GONE);
                tv_alarm_type.setText(R.string.client_alarm_setting_body_detect_label);
                break;
            case MOTIONVIBRATE:
                tv_motion_alarm.setTextColor(getResources().getColor(R.color.black));
                tv_human_alarm.setTextColor(getResources().getColor(R.color.black));
                tv_vibrate_alarm.setTextColor(getResources().getColor(R.color.btn_login));
                iv_motion_alarm.setVisibility(View.GONE);
                iv_human_alarm.setVisibility(View.GONE);
                iv_vibrate_alarm.setVisibility(View.VISIBLE);
                tv_alarm_type.setText(R.string.vehicle_detection);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        // Only request code 8013, the timeline page, returning RESULT_OK hides the timeline
        // button.
        if (requestcode == 8013 && resultcode == Activity.RESULT_OK) {
            opt_linlayout.setVisibility(View.INVISIBLE);
        }
    }
}
