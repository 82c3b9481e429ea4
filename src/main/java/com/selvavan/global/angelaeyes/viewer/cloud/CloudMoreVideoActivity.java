/*
 * Shows one camera's cloud recordings for a single day in a three-column grid, where hour header
 * rows span the full width. Pull-down reloads page 1 and pull-up appends the next page. Each
 * request goes through CloudRecordHandler, which posts its result back as a message to this
 * activity's Handler; handleMessage then updates the adapter. A calendar popup changes the day and
 * an alarm popup changes the alarm filter; both clear the list and request page 1 again. Long
 * press enters an edit mode that collects files in the adapter's allFiles for deletion. On close,
 * the activity hands up to four files and the day back to its caller.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.global.angelaeyes.viewer.PlayRtspCloudVideoView;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cloud.download.CloudRecordHandler;
import com.selvavan.global.angelaeyes.viewer.cloud.query.CloudSearchParams;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.NetworkUtil;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.view.CalendarView;
import com.selvavan.global.view.toast.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.constant.ServiceType;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The Class CloudMoreVideoActivity.
 * <p>
 * avs 存储列表
 */
public class CloudMoreVideoActivity extends BaseActivity implements Handler.Callback, CalendarView.OnItemClickListener, CloudVideoAdapter.CloudItemListener {
    /**
     * Records requested per page, both by the cached first-page lookup and by every paged server
     * query.
     */
    private static final int PAGESIZE = 30;
    /**
     * 运动
     */
    private final static int MOTIONHAPPY = 1;
    /**
     * 人形
     */
    private final static int MOTIONHUMAN = 2;

    /**
     * Third alarm filter value, labelled with the vehicle detection text; 1, 2 and 64 are passed
     * unchanged as alarmType into both the cached lookup and server queries.
     */
    private static final int MOTIONVIBRATE = 64;

    /**
     * The adapter owns the list state this activity edits directly: cloudFiles (loaded files),
     * allFiles (files selected for deletion), checkedStates and items (grid rows, including hour
     * headers).
     */
    private CloudVideoAdapter avsvideoListAdapter;

    private RelativeLayout video_delete_layout, video_search_layout;
    private LinearLayout calendar_all_time_btn;

    /**
     * Last index reported by a calendar click; it is passed back to CalendarView.setData the next
     * time the calendar popup opens.
     */
    private int downIndex;

    private CalendarView calendar_view;
    ViewGroup.MarginLayoutParams back_text_params;
    private LinearLayout calendar_close_btn;
    private ImageView calendar_arrow_left, calendar_arrow_right;
    RelativeLayout not_viedeoList;
    private View calendarPopupView, alarmPopupView;
    private PopupWindow calendarPopup, alarmPopup;
    private TextView calendar_month_text, calendar_year_text;
    private TextView backText, tv_date, tv_alarm_type;
    private RelativeLayout video_list_layout, rl_motion_alarm, rl_human_alarm, rl_vibrate_alarm, rl_delete_tip_container, rl_delete_iv_container;
    private RelativeLayout video_alarm_layout;
    private Calendar date_click;
    private GridLayoutManager manager;
    private PullToRefreshRecyclerView morevideo_recycleview;

    private String avsCid;
    private String avsUser;
    private String avsPassword;
    private String avsDate;
    private int recordType;

    private Handler handler;
    private CloudRecordHandler videoHandler;
    private String[] month_names, month_name;
    private String title, year, month, day;

    private boolean isDelete;
    private ImageView back_icon_image;
    private Animation push_bottom_in, push_bottom_out;
    private ImageView iv_motion_alarm, iv_human_alarm, iv_vibrate_alarm, iv_search_line;
    private TextView tv_motion_alarm, tv_human_alarm, tv_vibrate_alarm;
    TextView select_all_video_btn, delete_video_btn;
    private ImageView iv_line_top_container;
    private int connectState;
    /**
     * Result sent by closeActivity. It starts at 0 and becomes -1 (the value of
     * Activity.RESULT_OK) after any successful delete, so the caller can tell that the list
     * changed.
     */
    private int resultCode = 0;
    /**
     * Tells the delete-result branch of handleMessage which request is outstanding: whole day
     * (close the screen) or selected files (remove them and stay).
     */
    private boolean isDeleteAllDay = false;
    /**
     * One-based page counter. Pull-up increments it before the request, and handleMessage rolls it
     * back when that appended page fails or comes back empty.
     */
    private int curPageNum = 1;
    /**
     * True means the next result replaces the list; false means it is appended as a further page.
     */
    private boolean reloadList;
    private int avsType;
    private String lastUpdateTime = "";
    private int alarmType = MOTIONHAPPY;
    private boolean isNewVersion;
    private int streamerCamVibrationConfig;
    /**
     * Stays null until a calendar day is picked; until then popUpCalendarView reads the year and
     * month from tv_date instead.
     */
    private Date itemSelectDate;
    private boolean isBuyFaceSearch;

    private LinearLayout ll_top_container;
    private boolean isCloseDeleteTip;
	private boolean isIPC;

    /**
     * Registered in onResume and unregistered in onPause. Any change to the watched setting
     * dismisses both popups, because their vertical offset was computed from the navigation bar
     * height when they were shown.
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


    /**
     * Returns at most the first four loaded files. For example, 10 loaded files send subList(0, 4)
     * copied into a new ArrayList, while 3 files send the list itself. If cloudFiles is null, no
     * result is set and the activity just finishes.
     */
    private void closeActivity() {
        if (avsvideoListAdapter.cloudFiles != null) {
            Intent intent = new Intent();
            if (avsvideoListAdapter.cloudFiles.size() < 4) {
                intent.putExtra("avsList", (Serializable) avsvideoListAdapter.cloudFiles);
            } else {
                // The copy gives the extra a standalone ArrayList rather than a view backed by the
                // adapter's list.
                List<CloudFileInfo> videoList = new ArrayList<CloudFileInfo>(avsvideoListAdapter.cloudFiles.subList(0, 4));
                intent.putExtra("avsList", (Serializable) videoList);
            }
            intent.putExtra("aucDay", avsDate);
            this.setResult(resultCode, intent);
        }
        finish();
    }

    /**
     * Synchronously asks the viewer for page 1 of cached pre-record file info for the current day
     * and alarm filter. It shows any cached files at once, then starts the refresh indicator 500
     * ms later.
     */
    private void getCachDataList() {
        CloudFileInfo[] cloudFileInfos = Viewer.getViewer().getMedia().requestCloudGetLastFileInfoList(Long.parseLong(avsCid), 0, 1, PAGESIZE, avsDate,
                RvsRecordType.PRERECORD, false, alarmType);
        dismissDialog();
        // A null or empty cache leaves the list untouched; the progress dialog has already been
        // dismissed either way.
        if (cloudFileInfos != null && cloudFileInfos.length > 0) {
            List<CloudFileInfo> cloudlist = Arrays.asList(cloudFileInfos);
            updateVideoList(cloudlist);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                morevideo_recycleview.setRefreshing(true);
            }
        }, 500);

    }

    /**
     * Builds the search for avsCid and avsDate with PAGESIZE and the curPageNum field, so callers
     * must set curPageNum first. The result arrives later as message 99004 on handler.
     */
    private void getVideoList(int page) {
        CloudSearchParams searchParams = new CloudSearchParams(avsCid, avsDate, PAGESIZE, curPageNum);
        searchParams.setDay(avsType);
        searchParams.setStreamId(-1);
        searchParams.setDate(avsUser);
        searchParams.setAlias(avsPassword);
        videoHandler.requestCloudRecordsByDate(searchParams, RvsRecordType.valueOfInt(recordType), alarmType);
    }

    /**
     * Binds the three option rows of a freshly inflated alarm popup and routes their clicks to
     * onClick. It runs each time popUpAlarmView rebuilds the popup, so these fields always point
     * at the latest popup.
     */
    private void initView(View view) {
        tv_motion_alarm = (TextView) view.findViewById(R.id.tv_motion_alarm);
        iv_motion_alarm = (ImageView) view.findViewById(R.id.iv_motion_alarm);
        rl_motion_alarm = (RelativeLayout) view.findViewById(R.id.rl_motion_alarm);
        tv_human_alarm = (TextView) view.findViewById(R.id.tv_human_alarm);
        iv_human_alarm = (ImageView) view.findViewById(R.id.iv_human_alarm);
        rl_human_alarm = (RelativeLayout) view.findViewById(R.id.rl_human_alarm);
        tv_vibrate_alarm = (TextView) view.findViewById(R.id.tv_vibrate_alarm);
        iv_vibrate_alarm = (ImageView) view.findViewById(R.id.iv_vibrate_alarm);
        rl_vibrate_alarm = (RelativeLayout) view.findViewById(R.id.rl_vibrate_alarm);
        rl_motion_alarm.setOnClickListener(this);
        rl_human_alarm.setOnClickListener(this);
        rl_vibrate_alarm.setOnClickListener(this);

        // The third filter option is offered for every device type except the windows OS type.
        if (avsType == DeviceStateConstants.windowsOsType) {
            rl_vibrate_alarm.setVisibility(View.GONE);
        } else {
            rl_vibrate_alarm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True for the android, ios and windows OS types; only these can show the face advanced search
     * button.
     */
    private boolean isMobileAvs() {
        return avsType == DeviceStateConstants.androidOsType || avsType == DeviceStateConstants.iosOsType ||
                avsType == DeviceStateConstants.windowsOsType;
    }

    /**
     * Shows a cancelable tips dialog with the given text; its button handler only dismisses.
     */
    private void isShowUpdateAvsDialog(String tips) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips_title));
        builder.setMessage(tips);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();

            }
        });
        builder.show();
    }

    /**
     * On select all video.
     */
    private void onSelectAllVideo(boolean flag) {
        if (flag) {
            this.avsvideoListAdapter.setItemsChecked(this.avsvideoListAdapter.cloudFiles,true);
            this.avsvideoListAdapter.allFiles.clear();
            this.avsvideoListAdapter.allFiles.addAll(this.avsvideoListAdapter.cloudFiles);
            backText.setText(R.string.btn_deseleted_all);
            delete_video_btn.setText(getResources().getString(R.string.remove_btn) + "(" + this.avsvideoListAdapter.allFiles.size() + ")");
        } else {
            this.avsvideoListAdapter.setItemsChecked(this.avsvideoListAdapter.cloudFiles,false);
            this.avsvideoListAdapter.allFiles.clear();
            this.avsvideoListAdapter.checkedStates.clear();
            backText.setText(R.string.btn_seleted_all);
            delete_video_btn.setText(getResources().getString(R.string.remove_btn) + "(" + this.avsvideoListAdapter.allFiles.size() + ")");
        }
        setDeleteBtnClick();
        this.avsvideoListAdapter.notifyDataSetChanged();
    }

    /**
     * Confirms a delete. OK either deletes the whole day or deletes the files in allFiles, and the
     * outcome returns as message 99006. isDeleteAllDay is set before each request so the result
     * handler takes the matching branch.
     */
    private void openDeleteDialog(String tips, final boolean delAllDay) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips_title);
        builder.setMessage(tips);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialogs();
                optBtn.setTextColor(getResources().getColor(R.color.resolution_save_btn_color));
                if (delAllDay) {
                    isDeleteAllDay = true;
                    // The whole-day request takes its record type from the first loaded file, so
                    // at least one file must be loaded.
                    videoHandler.deleteCloudFilesByDay(CloudMoreVideoActivity.this.avsCid, CloudMoreVideoActivity.this.avsvideoListAdapter.cloudFiles.get(0).getRecordType(),
                            CloudMoreVideoActivity.this.avsDate);
                } else {
                    // 选中封面图的集合
                    if (CloudMoreVideoActivity.this.avsvideoListAdapter.allFiles.size() > 0) {

                        // Each delete entry carries the selected file's record type, create time,
                        // eid and version, in that order.
                        CloudDeleteFile[] fileDeleteEid = new CloudDeleteFile[CloudMoreVideoActivity.this.avsvideoListAdapter.allFiles.size()];
                        for (int i = 0; i < CloudMoreVideoActivity.this.avsvideoListAdapter.allFiles.size(); i++) {
                            fileDeleteEid[i] = new CloudDeleteFile(CloudMoreVideoActivity.this.avsvideoListAdapter.allFiles.get(i).getRecordType(),
                                    CloudMoreVideoActivity.this.avsvideoListAdapter.allFiles.get(i).getCreateTime(),
                                    CloudMoreVideoActivity.this.avsvideoListAdapter.allFiles.get(i).getEid(),
                                    CloudMoreVideoActivity.this.avsvideoListAdapter.allFiles.get(i).getVersion());
                        }
                        isDeleteAllDay = false;
                        videoHandler.deleteCloudFiles(CloudMoreVideoActivity.this.avsCid, fileDeleteEid);
                    }
                }
                builder.create().dismiss();
            }
        });
        builder.show();
    }

    /**
     * Extra bottom offset for both popups, set to the navigation bar height when one is detected.
     * onClick resets it to 0 before each popup opens so a stale height is not reused.
     */
    private int popupYOffset = 0;

    /**
     * Builds a new alarm popup on every call and highlights the current alarmType without
     * reloading (second argument false). It flips the arrow on tv_alarm_type up while showing, and
     * the dismiss listener flips it back down.
     */
    private void popUpAlarmView() {
        alarmPopupView = LayoutInflater.from(CloudMoreVideoActivity.this).inflate(R.layout.select_alarm_type, null);
        alarmPopup = new PopupWindow(alarmPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        alarmPopup.setFocusable(true);
        alarmPopup.setBackgroundDrawable(new BitmapDrawable());
        initView(alarmPopupView);
        setViewStatus(alarmType, false);
        // From API 19, one brand is checked with hasNavigationBar and all others with
        // hasNoPhysicalMenuKey; otherwise the offset stays 0.
        if (Build.VERSION.SDK_INT >= 19) {
            if ("HUAWEI".equals(Build.BRAND)) {
                if (ViewerHelper.hasNavigationBar(this)) {
                    popupYOffset = ViewerHelper.getNavigationBarHeight(this);
                }
            } else {
                if (ViewerHelper.hasNoPhysicalMenuKey(this)) {
                    popupYOffset = ViewerHelper.getNavigationBarHeight(this);
                }
            }
        }
        alarmPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.cloud_date_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_alarm_type.setCompoundDrawables(null, null, drawable, null);
            }
        });
        Drawable drawable = getResources().getDrawable(R.drawable.cloud_date_arrow_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_alarm_type.setCompoundDrawables(null, null, drawable, null);
        // The popup sits above the bottom bar. For example, a 126 px navigation bar and 48 dp
        // converting to 144 px give an offset of 270 px.
        alarmPopup.showAtLocation(video_list_layout, Gravity.BOTTOM, 0, popupYOffset + ViewerHelper.dipToPx(this, 48));
    }

    /**
     * Acts as a toggle: when the calendar is already showing, it is dismissed and its dismiss
     * listener restores the down arrow; otherwise a new calendar popup is built and shown.
     */
    private void popUpCalendarView() {
        if (calendarPopup != null && calendarPopup.isShowing()) {
            Drawable drawable = getResources().getDrawable(R.drawable.cloud_date_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            calendarPopup.dismiss();
            return;
        } else {
            calendarPopupView = LayoutInflater.from(CloudMoreVideoActivity.this).inflate(R.layout.calendar_layout, null);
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
            if (Build.VERSION.SDK_INT >= 19) {
                if (ViewerHelper.hasNavigationBar(this)) {
                    popupYOffset = ViewerHelper.getNavigationBarHeight(this);
                }
            }
            calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Drawable drawable = getResources().getDrawable(R.drawable.cloud_date_arrow);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_date.setCompoundDrawables(null, null, drawable, null);
                    // Reopening or closing the calendar resets its highlighted day to the last
                    // picked date.
                    calendar_view.setCurDate(itemSelectDate);
                }
            });
            // The month label index is the month number minus one, so a formatted month of "07"
            // selects month_name[6].
            if (itemSelectDate != null) {
                String[] array = new SimpleDateFormat("yyyy-MM-dd").format(itemSelectDate).split("-");
                calendar_year_text.setText(array[0] + getResources().getString(R.string.calender_y));
                calendar_month_text.setText(month_name[Integer.parseInt(array[1]) - 1] + "");
                calendar_view.setCurDate(itemSelectDate);
            } else {
                // Before any pick, tv_date holds year-month-day as set in onCreate, so the same
                // split on "-" yields the year and month.
                String[] array = tv_date.getText().toString().split("-");
                calendar_year_text.setText(array[0] + getResources().getString(R.string.calender_y));
                calendar_month_text.setText(month_name[Integer.parseInt(array[1]) - 1] + "");
            }
            Drawable drawable = getResources().getDrawable(R.drawable.cloud_date_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_date.setCompoundDrawables(null, null, drawable, null);
            // Receives a null date before the first pick, together with the last downIndex.
            calendar_view.setData(itemSelectDate, downIndex);
            calendarPopup.showAtLocation(video_list_layout, Gravity.BOTTOM, 0, popupYOffset + ViewerHelper.dipToPx(this, 48));
        }
    }

    /**
     * Every registered view is handled in the onClick switch.
     */
    private void setClickListener() {
        opt_linlayout.setOnClickListener(this);
        video_delete_layout.setOnClickListener(this);
        video_search_layout.setOnClickListener(this);
        select_all_video_btn.setOnClickListener(this);
        delete_video_btn.setOnClickListener(this);
        video_alarm_layout.setOnClickListener(this);
        rl_delete_iv_container.setOnClickListener(this);
    }

    /**
     * With no file selected, the remove button is made unclickable and greyed; otherwise it is
     * enabled with the title color.
     */
    private void setDeleteBtnClick() {
        if (avsvideoListAdapter.allFiles.size() <= 0) {
            delete_video_btn.setClickable(false);
            delete_video_btn.setTextColor(getResources().getColor(R.color.cloud_video_delete_btn_text_color));
        } else {
            delete_video_btn.setClickable(true);
            delete_video_btn.setTextColor(getResources().getColor(R.color.athome_title));
        }
    }

    /**
     * Sets the delete video view.
     */
    private void setDeleteVideoView(boolean isdelete) {
        if (isdelete) {
            if (!isCloseDeleteTip) {
            	 // When leaving edit mode, the delete tip reappears unless the user dismissed it
            	 // at startup or the camera matches hasPicType5Camera or hasPicType4Camera.
            	 if ((!DeviceCapabilities.hasPicType5Camera(avsCid)&&!DeviceCapabilities.hasPicType4Camera(avsCid))) {
                     rl_delete_tip_container.setVisibility(View.VISIBLE);
                 } else {
                	 rl_delete_tip_container.setVisibility(View.GONE);
                 } 
            }
            ll_top_container.setVisibility(View.VISIBLE);
            iv_line_top_container.setVisibility(View.VISIBLE);
            // The option button returns as face advanced search only for the mobile types with
            // adDisplayMode 1 and a camera without the type 5 or type 4 check.
            if (isMobileAvs()) {
                if (AdUnitIds.adDisplayMode == 1) {
                	if (!DeviceCapabilities.hasPicType5Camera(avsCid) && !DeviceCapabilities.hasPicType4Camera(avsCid)) {
                		opt_linlayout.setVisibility(View.VISIBLE);
                        optBtn.setText(R.string.face_advanced_search);
                	} else {
                		opt_linlayout.setVisibility(View.GONE);
                	}
                    
                } else {
                    opt_linlayout.setVisibility(View.GONE);
                }
            } else {
                opt_linlayout.setVisibility(View.GONE);
            }
            // Refresh in both directions is restored here; edit mode disables it so pages cannot
            // change while files are selected.
            morevideo_recycleview.setMode(PullToRefreshBase.Mode.BOTH);
            back_text_params.leftMargin = ViewerHelper.dipToPx(CloudMoreVideoActivity.this, 0);
            backText.setLayoutParams(back_text_params);
            back_icon_image.setVisibility(View.VISIBLE);
            backText.setText(R.string.back_nav_item);
            video_delete_layout.setAnimation(push_bottom_out);
            video_delete_layout.setVisibility(View.GONE);
            video_search_layout.setAnimation(push_bottom_in);
            // Leaving edit mode drops every check and empties the selection.
            avsvideoListAdapter.setItemsChecked(this.avsvideoListAdapter.cloudFiles,false);
            this.avsvideoListAdapter.allFiles.clear();
            isDelete = false;
            this.avsvideoListAdapter.editMode = false;
            avsvideoListAdapter.setSelectAll(true);
        } else {
            // Entering edit mode hides the top container and turns the option button into a cancel
            // button.
            ll_top_container.setVisibility(View.GONE);
            iv_line_top_container.setVisibility(View.GONE);
            if ((!DeviceCapabilities.hasPicType5Camera(avsCid)&&!DeviceCapabilities.hasPicType4Camera(avsCid))) {
                opt_linlayout.setVisibility(View.VISIBLE);
            } else {
                opt_linlayout.setVisibility(View.GONE);
            }
            optBtn.setText(R.string.cancel_btn);
            morevideo_recycleview.setMode(PullToRefreshBase.Mode.DISABLED);
            // The slide-in animation runs only when the delete bar is hidden, so it does not
            // replay.
            if (video_delete_layout.getVisibility() == View.GONE) {
                video_delete_layout.setAnimation(push_bottom_in);
                video_delete_layout.setVisibility(View.VISIBLE);
                video_search_layout.setAnimation(push_bottom_out);
            }
            // The back icon is hidden in edit mode, so the label is indented by 15 dp and reads as
            // select all.
            back_text_params.leftMargin = ViewerHelper.dipToPx(CloudMoreVideoActivity.this, 15);
            backText.setLayoutParams(back_text_params);
            back_icon_image.setVisibility(View.GONE);
            backText.setText(R.string.btn_seleted_all);
            isDelete = true;
            this.avsvideoListAdapter.editMode = true;
            this.avsvideoListAdapter.setSelectAll(false);
        }
        // The counter restarts at "(0)" on every mode switch.
        delete_video_btn.setText(getResources().getString(R.string.remove_btn) + "(0)");
        setDeleteBtnClick();
        this.avsvideoListAdapter.notifyDataSetChanged();
    }

    /**
     * Pull-down starts again from page 1 and replaces the list; pull-up requests the next page and
     * appends to it.
     */
    private void setListener() {
        // Set a listener to be invoked when the list should be refreshed.

        morevideo_recycleview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Stamps the pull label with the time of the latest full reload.
                String label = DateUtils.formatCurrentDate("MM/dd/yyyy HH:mm");
                lastUpdateTime = label;
                morevideo_recycleview.setLastUpdatedLabel(getString(R.string.cloud_list_update_lablel) + lastUpdateTime);
                reloadList = true;
                curPageNum = 1;
                getVideoList(curPageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                reloadList = false;
                curPageNum++;
                getVideoList(curPageNum);
            }
        });
    }

    /**
     * Sets the filter label from alarmType; any other value keeps the text from the layout.
     */
    private void setTextShow() {
        switch (alarmType) {
            case MOTIONVIBRATE:
                tv_alarm_type.setText(R.string.vehicle_detection);
                break;
            case MOTIONHAPPY:
                tv_alarm_type.setText(R.string.client_alarm_setting_motion_detect_label);
                break;
            case MOTIONHUMAN:
                tv_alarm_type.setText(R.string.client_alarm_setting_body_detect_label);
                break;
        }
    }

    /**
     * With isSaveOrFailed true, clears the list and selection and requests page 1 for the new
     * filter. It then highlights the chosen row. It needs the alarm popup views bound by initView,
     * which holds for both callers.
     */
    private void setViewStatus(int type, boolean isSaveOrFailed) {
        if (isSaveOrFailed) {
            not_viedeoList.setVisibility(View.GONE);
            progressDialogs();
            reloadList = true;
            this.avsvideoListAdapter.clearCloudFiles();
            this.avsvideoListAdapter.clearCheckedItems();
            this.avsvideoListAdapter.clearItemList();
            this.avsvideoListAdapter.notifyDataSetChanged();
            curPageNum = 1;
            getVideoList(curPageNum);
        }
        // A type other than the three known values changes no highlight.
        switch (type) {
            case MOTIONVIBRATE:
                tv_motion_alarm.setTextColor(getResources().getColor(R.color.black));
                tv_human_alarm.setTextColor(getResources().getColor(R.color.black));
                tv_vibrate_alarm.setTextColor(getResources().getColor(R.color.btn_login));

                iv_motion_alarm.setVisibility(View.GONE);
                iv_human_alarm.setVisibility(View.GONE);
                iv_vibrate_alarm.setVisibility(View.VISIBLE);

                tv_alarm_type.setText(R.string.vehicle_detection);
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
            case MOTIONHAPPY:
                tv_motion_alarm.setTextColor(getResources().getColor(R.color.btn_login));
                tv_human_alarm.setTextColor(getResources().getColor(R.color.black));
                tv_vibrate_alarm.setTextColor(getResources().getColor(R.color.black));

                iv_motion_alarm.setVisibility(View.VISIBLE);
                iv_human_alarm.setVisibility(View.GONE);
                iv_vibrate_alarm.setVisibility(View.GONE);

                tv_alarm_type.setText(R.string.client_alarm_setting_motion_detect_label);
                break;
        }
    }

    /**
     * reloadList true clears the list first. A non-empty result shows the delete tip unless it was
     * dismissed or the camera matches type 5 or 4, then adds the files. An empty result only shows
     * a failure toast when hasLocalIp returns 0.
     */
    private void updateVideoList(List<CloudFileInfo> recorList) {
        if (reloadList) {
            this.avsvideoListAdapter.clearCloudFiles();
        }
        if (recorList.size() > 0) {
            SharedPreferences file_info = getSharedPreferences("CLOUD_DELETE_FLAG", MODE_PRIVATE);
            boolean isDelect = file_info.getBoolean("delet_flag", false);
            if (isDelect) {
                rl_delete_tip_container.setVisibility(View.GONE);
            } else {
            	if (!DeviceCapabilities.hasPicType5Camera(avsCid) && !DeviceCapabilities.hasPicType4Camera(avsCid)) {
                	   rl_delete_tip_container.setVisibility(View.VISIBLE);
                   }else {
                	   rl_delete_tip_container.setVisibility(View.GONE);
                   }
            }
            not_viedeoList.setVisibility(View.GONE);
            // addFiles also receives reloadList, so it knows whether this is a replacement or an
            // appended page.
            this.avsvideoListAdapter.addFiles(recorList, reloadList);
            this.avsvideoListAdapter.notifyDataSetChanged();
        } else {
            if (NetworkUtil.hasLocalIp(this) == 0) {
                showToast(R.string.warnning_request_failed);
            }
        }
        // In edit mode, newly added files may change whether the remove button should be enabled.
        if (isDelete) {
            setDeleteBtnClick();
        }
    }

    @Override
    public void OnItemClick(Date time, Date time1, Date date, int downIndex) {
        this.downIndex = downIndex;
        // dateIntegerMap is static on CalendarView, so it holds only the last picked date across
        // popups.
        CalendarView.dateIntegerMap.clear();
        CalendarView.dateIntegerMap.put(date, downIndex);
        itemSelectDate = date;
        rl_delete_tip_container.setVisibility(View.GONE);
        progressDialogs();
        if (null != this.avsvideoListAdapter) {
            this.avsvideoListAdapter.clearCloudFiles();
            this.avsvideoListAdapter.clearCheckedItems();
            this.avsvideoListAdapter.clearItemList();
            this.avsvideoListAdapter.notifyDataSetChanged();
        }

        // The pick can only come from the calendar popup, so calendarPopup is non-null here.
        calendarPopup.dismiss();
        curPageNum = 1;
        this.avsDate = DateUtils.formatDateWithPattern("yyyyMMdd", date);
        String year = avsDate.substring(0, 4);
        String month = avsDate.substring(4, 6);
        String day = avsDate.substring(6, 8);
        // Language "zh" joins year, month and day with unit strings. Otherwise month "03" selects
        // month_names[2], giving the month name, year and ", " day.
        if ("zh".equalsIgnoreCase(ViewerUtils.getLanguage2())) {
            title = year + getResources().getString(R.string.calender_y) + month + getResources().getString(R.string.calender_m) + day
                    + getResources().getString(R.string.calender_sun);
        } else {
            title = month_names[Integer.parseInt(month) - 1] + " " + year + ", " + day;
        }
        tv_date.setText(DateUtils.formatDateWithPattern("yyyy-MM-dd", date));
        reloadList = true;
        not_viedeoList.setVisibility(View.GONE);
        getVideoList(curPageNum);
    }

    @Override
    public boolean handleMessage(Message msg) {
        final int msgId = msg.what;
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (msgId) {
            case 99004:// 录像列表
                dismissDialog();
                morevideo_recycleview.onRefreshComplete();
                int erroCode = msg.arg2;
                List<CloudFileInfo> recorList = (List<CloudFileInfo>) msg.obj;
                // Only appended pages roll back. For example, a pull-up to page 3 that fails or
                // returns nothing resets curPageNum to 2, so the next pull-up asks for page 3
                // again.
                if (!reloadList && curPageNum > 1 && (erroCode != RvsError.SUCESS.intValue() || recorList == null || recorList.isEmpty())) {
                    curPageNum--;
                }
                if (erroCode == RvsError.SUCESS.intValue()) {
                    if (recorList != null && !recorList.isEmpty()) {
                        updateVideoList(recorList);
                        optBtn.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        // An empty success shows the no-video placeholder when nothing is loaded;
                        // otherwise it shows a no-more-data toast. The break leaves the switch
                        // before the option button color is reset.
                        if (this.avsvideoListAdapter.getItemCount() == 0) {
                            not_viedeoList.setVisibility(View.VISIBLE);
                        } else {
                            SharedPreferences file_info = getSharedPreferences("CLOUD_DELETE_FLAG", MODE_PRIVATE);
                            boolean isDelect = file_info.getBoolean("delet_flag", false);
                            if (isDelect) {
                                rl_delete_tip_container.setVisibility(View.GONE);
                            } else {
                            	if (!DeviceCapabilities.hasPicType5Camera(avsCid) && !DeviceCapabilities.hasPicType4Camera(avsCid)) {
                                	   rl_delete_tip_container.setVisibility(View.VISIBLE);
                                   }else {
                                	   rl_delete_tip_container.setVisibility(View.GONE);
                                   }
                            }
                            showToast(R.string.no_more_data);
                        }
                        break;
                    }
                } else {
                    // Failure shows the placeholder and puts the numeric error code in the toast.
                    not_viedeoList.setVisibility(View.VISIBLE);
                    showToast(this.getString(R.string.warnning_request_failed) + "(Code=" + erroCode + ")");

                }

                break;
            case 99006:// 删除录像文件

                video_search_layout.setAnimation(push_bottom_in);
                if (msg.arg1 == 1) {
                    // -1 is sent by a later closeActivity so the caller knows its list changed.
                    resultCode = -1;
                    showToast(R.string.warnning_delete_success);
                    // After a whole-day delete the list is emptied before closing, so the caller
                    // receives an empty list.
                    if (isDeleteAllDay) {
                        this.avsvideoListAdapter.cloudFiles.clear();
                        closeActivity();
                    } else {
                        // After a selected-files delete, those files are removed locally and edit
                        // mode is left. If no files remain, the grid rows are cleared and page 1
                        // is requested again.
                        this.avsvideoListAdapter.removeFiles(this.avsvideoListAdapter.allFiles);
                        this.avsvideoListAdapter.allFiles.clear();
                        setDeleteVideoView(true);
                        setDeleteBtnClick();
                        if (this.avsvideoListAdapter.cloudFiles.isEmpty()) {
                            this.avsvideoListAdapter.items.clear();
                            morevideo_recycleview.setRefreshing(true);
                            setDeleteVideoView(true);
                            getVideoList(1);
                        } else {
                            optBtn.setTextColor(getResources().getColor(R.color.white));
                        }
                    }

                } else {
                    showToast(R.string.warnning_delete_fail);
                }

                break;
            default:
                break;
        }
        return true;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.opt_linlayout:
                // In edit mode the option button acts as cancel. Otherwise it opens face search
                // only when the AI face service was found in onCreate, and shows a toast when it
                // was not.
                if (isDelete) {
                    setDeleteVideoView(isDelete);
                } else {
                    if (isBuyFaceSearch) {

                        // Passes the camera id, display title, raw yyyyMMdd date and connection
                        // state.
                        Intent intent = new Intent(this, CloudFaceAdvanceSearchActivity.class);
                        intent.putExtra("cid", avsCid);
                        intent.putExtra("date", title);
                        intent.putExtra("date2", avsDate);
                        intent.putExtra("connected", connectState);
                        startActivity(intent);
                    } else {
                        ToastUtils.makeText(CloudMoreVideoActivity.this, R.string.qulity_level_select_high_alert, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.select_all_video_btn:
                // This button deletes every recording of the day rather than selecting files.
                openDeleteDialog(getString(R.string.delete_allday_cloud_videos_tips), true);
                break;
            case R.id.delete_video_btn:
                openDeleteDialog(String.format(getString(R.string.delete_selected_cloud_videos_tips), avsvideoListAdapter.allFiles.size()), false);
                break;
            case R.id.back_linlayout:
                // In edit mode the back button toggles selection: when every loaded file is
                // already selected it deselects all, otherwise it selects all. Outside edit mode
                // it closes the screen.
                if (this.isDelete) {
                    if (this.avsvideoListAdapter.cloudFiles.size() == this.avsvideoListAdapter.allFiles.size()) {
                        onSelectAllVideo(false);
                        avsvideoListAdapter.setSelectAll(false);
                    } else {
                        onSelectAllVideo(true);
                        avsvideoListAdapter.setSelectAll(true);
                    }
                } else {
                    closeActivity();
                }
                break;
            case R.id.video_search_layout:
                // Reset so the popup measures the navigation bar again.
                popupYOffset = 0;
                popUpCalendarView();
                break;
            case R.id.calendar_close_btn:
                calendarPopup.dismiss();
                break;
            case R.id.calendar_all_time_btn:
                calendarPopup.dismiss();
                break;
            case R.id.calendar_arrow_left:
                // The returned Calendar uses zero-based months, which match month_name indices
                // directly.
                date_click = calendar_view.clickLeftMonth();
                calendar_year_text.setText(date_click.get(Calendar.YEAR) + getResources().getString(R.string.calender_y));
                calendar_month_text.setText(month_name[date_click.get(Calendar.MONTH)] + "");
                break;
            case R.id.calendar_arrow_right:
                date_click = calendar_view.clickRightMonth();
                calendar_year_text.setText(date_click.get(Calendar.YEAR) + getResources().getString(R.string.calender_y));
                calendar_month_text.setText(month_name[date_click.get(Calendar.MONTH)] + "");
                break;
            case R.id.video_alarm_layout:
                popupYOffset = 0;
                popUpAlarmView();
                break;
            // Choosing a row closes the popup, stores the filter and reloads page 1 with it.
            case R.id.rl_motion_alarm:
                alarmPopup.dismiss();
                alarmType = MOTIONHAPPY;
                setViewStatus(alarmType, true);
                break;
            case R.id.rl_human_alarm:
                alarmPopup.dismiss();
                alarmType = MOTIONHUMAN;
                setViewStatus(alarmType, true);
                break;
            case R.id.rl_vibrate_alarm:
                alarmPopup.dismiss();
                alarmType = MOTIONVIBRATE;
                setViewStatus(alarmType, true);
                break;
            case R.id.rl_delete_iv_container:
                // Hides the tip for good: the stored flag is read in onCreate, updateVideoList and
                // handleMessage. commit writes it synchronously.
                rl_delete_tip_container.setVisibility(View.GONE);
                SharedPreferences file_info = getSharedPreferences("CLOUD_DELETE_FLAG", MODE_PRIVATE);
                file_info.edit().putBoolean("delet_flag", true).commit();
                break;
        }
    }

    @Override
    public void onClickListener(boolean edit, CheckBox mCheckBox, List<CloudFileInfo> mCheckData, CloudFileInfo checkInfo, List<CloudFileInfo> mInfo) {
        if (edit) {
            if (mCheckBox.isChecked()) {
                mCheckBox.setChecked(false);
                mCheckData.remove(checkInfo);
            } else {
                mCheckBox.setChecked(true);
                mCheckData.add(checkInfo);
            }
            delete_video_btn.setText(getResources().getString(R.string.remove_btn) + "(" + mCheckData.size() + ")");
            avsvideoListAdapter.setItemChecked(checkInfo.getEid(), mCheckBox.isChecked());
            if (mInfo.size() == mCheckData.size()) {
                backText.setText(R.string.btn_deseleted_all);
            } else {
                backText.setText(R.string.btn_seleted_all);
            }
            setDeleteBtnClick();
        } else {
            // setClass replaces whatever component the helper set, so playback always opens
            // PlayRtspCloudVideoView.
            Intent intent = ViewerHelper.getFisheyeIntent(avsCid);
            intent.putExtra("isCloudVideo", true);
            intent.putExtra("videodata", checkInfo.getCreateTime());
            intent.putExtra("avsCid", avsCid);
            intent.putExtra("avsUser", avsUser);
            intent.putExtra("avsPasswd", avsPassword);
            // Duration is multiplied by 1000, so 30 becomes 30000.
            intent.putExtra("filetime", checkInfo.getDuration() * 1000);
            intent.putExtra("eid", checkInfo.getEid());
            intent.putExtra("version", checkInfo.getVersion());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(CloudMoreVideoActivity.this, PlayRtspCloudVideoView.class);
            startActivity(intent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_video_layout);
        isShowNetWorkDialog = false;

        handler = new Handler(CloudMoreVideoActivity.this);
        videoHandler = new CloudRecordHandler(handler, this);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            avsDate = bundle.getString("date");
            avsCid = bundle.getString("cid");
            avsUser = bundle.getString("avsUser");
            avsPassword = bundle.getString("avsPassword");
            avsType = bundle.getInt("type");
            recordType = bundle.getInt("recordType");
            alarmType = bundle.getInt("alarmType");
            connectState = bundle.getInt("connected");
        }
        month_names = getResources().getStringArray(R.array.month_array);
        // year, month and day are cut from fixed positions of avsDate, for example positions 0-4,
        // 4-6 and 6-8.
        year = avsDate.substring(0, 4);
        month = avsDate.substring(4, 6);
        day = avsDate.substring(6, 8);
        if ("zh".equalsIgnoreCase(ViewerUtils.getLanguage2())) {
            title = year + getResources().getString(R.string.calender_y) + month + getResources().getString(R.string.calender_m) + day
                    + getResources().getString(R.string.calender_sun);
        } else {
            title = month_names[Integer.parseInt(month) - 1] + " " + year + ", " + day;
        }
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.tabbar_cloud_storage_label, R.string.back_nav_item,
                R.string.face_advanced_search, 0);
        opt_icon_image.setVisibility(View.GONE);
        opt_icon_image.setImageResource(R.drawable.cloud_date_edite);
        video_list_layout = (RelativeLayout) findViewById(R.id.video_list_layout);
        // Three columns: the span lookup gives an hour header row all 3 spans and each file a
        // single cell.
        manager = new GridLayoutManager(this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        morevideo_recycleview = (PullToRefreshRecyclerView) findViewById(R.id.cloudvideo_pull_refresh_list);
        avsvideoListAdapter = new CloudVideoAdapter(this, morevideo_recycleview.getRefreshableView(), manager);
        avsvideoListAdapter.setListener(this);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // 小时标题占满一行
                if(CloudMoreVideoActivity.this.avsvideoListAdapter.items.get(position).getHour() != null){
                    return 3;
                }
                return 1;
            }
        });
        morevideo_recycleview.getRefreshableView().setLayoutManager(manager);
        morevideo_recycleview.getRefreshableView().setAdapter(this.avsvideoListAdapter);
        morevideo_recycleview.setMode(PullToRefreshBase.Mode.BOTH);
        delete_video_btn.setText(getResources().getString(R.string.remove_btn) + "(0)");
        reloadList = true;

        back_icon_image = (ImageView) findViewById(R.id.back_icon_image);
        backText = (TextView) findViewById(R.id.back_text);
        video_delete_layout = (RelativeLayout) findViewById(R.id.video_delete_layout);
        video_search_layout = (RelativeLayout) findViewById(R.id.video_search_layout);
        opt_linlayout = (LinearLayout) findViewById(R.id.opt_linlayout);

        // Kept so setDeleteVideoView can move the back label when edit mode hides the icon.
        back_text_params = (ViewGroup.MarginLayoutParams) backText.getLayoutParams();

        push_bottom_in = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        push_bottom_out = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        isIPC = false;
        StreamerInfoCache.getInstance().getCachedAvsInfo(avsCid);

        // Face search availability is computed once here and used later by the option button.
        isBuyFaceSearch = ChargeInfoHelper.getInstance().hasService2(Long.parseLong(avsCid), ServiceType.AI_FACE.intValue());
        avsvideoListAdapter.setCid(avsCid, avsUser, avsPassword, avsDate, isDeleteAllDay);
        avsvideoListAdapter.setLayoutViews(backText, delete_video_btn, select_all_video_btn, opt_linlayout, optBtn);
        avsvideoListAdapter.setEventHandler(handler, videoHandler);
        ll_top_container = (LinearLayout) findViewById(R.id.ll_top_container);
        // CALENDAR
        month_name = getResources().getStringArray(R.array.month_array);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setText(year + "-" + month + "-" + day);

        tv_alarm_type = (TextView) findViewById(R.id.tv_alarm_type);
        setTextShow();
        iv_search_line = (ImageView) findViewById(R.id.iv_search_line);
        video_alarm_layout = (RelativeLayout) findViewById(R.id.video_alarm_layout);

        iv_line_top_container = (ImageView) findViewById(R.id.iv_line_top_container);
        rl_delete_tip_container = (RelativeLayout) findViewById(R.id.rl_delete_tip_container);
        rl_delete_iv_container = (RelativeLayout) findViewById(R.id.rl_delete_iv_container);
        // The delete tip is hidden at startup if it was dismissed before or the camera matches
        // type 5 or 4.
        SharedPreferences file_info = getSharedPreferences("CLOUD_DELETE_FLAG", MODE_PRIVATE);
        isCloseDeleteTip = file_info.getBoolean("delet_flag", false);
        if (DeviceCapabilities.hasPicType5Camera(avsCid) || DeviceCapabilities.hasPicType4Camera(avsCid) || isCloseDeleteTip) {
            rl_delete_tip_container.setVisibility(View.GONE);
        }
        
        
        // adDisplayMode 2 always hides the option button. Otherwise it shows only for mobile types
        // whose camera passes none of the type 3, 4 or 5 checks.
        if (AdUnitIds.adDisplayMode == 2) {
            opt_linlayout.setVisibility(View.GONE);
        } else {
        	if (isMobileAvs()) {
            	if(!DeviceCapabilities.hasPicType3Camera(avsCid) && !DeviceCapabilities.hasPicType5Camera(avsCid)&&!DeviceCapabilities.hasPicType4Camera(avsCid)) {
            		opt_linlayout.setVisibility(View.VISIBLE);
            	} else {
            		opt_linlayout.setVisibility(View.GONE);
            	}
            } else {
                opt_linlayout.setVisibility(View.GONE);
            }
        }
        // isIPC is set to false above, so the alarm filter shows unless the camera matches type 5
        // or 4.
        if (!isIPC && !DeviceCapabilities.hasPicType5Camera(avsCid)&&!DeviceCapabilities.hasPicType4Camera(avsCid)) {
            video_alarm_layout.setVisibility(View.VISIBLE);
            iv_search_line.setVisibility(View.VISIBLE);
        } else {
            video_alarm_layout.setVisibility(View.GONE);
            iv_search_line.setVisibility(View.GONE);
        }

        isNewVersion = DeviceCapabilities.isSdkAtLeast(avsCid, "3.5.1");
        streamerCamVibrationConfig = Viewer.getViewer().
                getStreamerInfoMgr().getStreamerCamVibration(Long.parseLong(avsCid), 0);

        setClickListener();

        // The progress dialog is shown before the synchronous cache load, which dismisses it. The
        // refresh listener is attached before the delayed refresh indicator starts.
        progressDialogs();
        getCachDataList();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        avsvideoListAdapter.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result list before finishing, then lets the base class handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
            this.closeActivity();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onLongClickListener(int position) {
        if (!DeviceCapabilities.hasPicType4Camera(avsCid) && !DeviceCapabilities.hasPicType5Camera(avsCid)) {
            if (!isDelete) {
                isDelete = false;
                avsvideoListAdapter.checkedStates.clear();
                if (!isCloseDeleteTip) {
                    rl_delete_tip_container.setVisibility(View.GONE);
                }
                setDeleteVideoView(isDelete);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so popups react only while the screen is in the
        // foreground.
        getContentResolver().unregisterContentObserver(mNavigationStatusObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below Lollipop the setting is watched in Settings.System, otherwise in Settings.Global.
        // Descendants are included because notifyForDescendants is true.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.getContentResolver().registerContentObserver(Settings.System.getUriFor("navigationbar_is_min"),
                    true, mNavigationStatusObserver);
        } else {
            this.getContentResolver().registerContentObserver(Settings.Global.getUriFor("navigationbar_is_min"),
                    true, mNavigationStatusObserver);
        }
    }
}
