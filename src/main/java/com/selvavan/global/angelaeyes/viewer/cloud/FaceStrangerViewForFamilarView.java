/*
 * Shows a date picker and a search button that open cloud face-search screens for one camera.
 * Static setData supplies the camera id, a familiar flag and a connection state for every
 * instance. It must run before construction because initView reads the flag. Tapping the date row
 * opens a calendar popup that is built on first use; picking a day updates date2 (yyyyMMdd) and
 * the visible label, and both go into the launch intent. In familiar mode the search takes the
 * selected face from FaceFamiliarAdapter's static map and list, checks camera 0's face-detect type
 * in the cached AvsInfoBean, and then either opens playback or offers to go to alarm settings. The
 * broadcast receiver registered at construction is released by destroy or by its own first CLICK
 * broadcast.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.avs.cache.StreamerInfoCache;
import com.selvavan.global.angelaeyes.viewer.AtHomeCameraAlarmSetting;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.adapter.FaceFamiliarAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.DeviceBinder;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.view.CalendarView;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.constant.MotionDetectType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FaceStrangerViewForFamilarView extends LinearLayout implements android.view.View.OnClickListener, CalendarView.OnItemClickListener {
    /**
     * Day searched for, as yyyyMMdd. It starts as today in initData, is replaced on each calendar
     * pick, and is sent as the date2 extra to both result activities.
     */
    private String date2;
    private TextView tv_date;
    private LinearLayout ll_container;
    private RelativeLayout rl_container_select_date;
    private Button btn_search;
    private PopupWindow calendarPopup;
    /**
     * Bottom offset for the calendar popup. It stays 0 unless the navigation-bar height is read
     * when the popup is first built.
     */
    private int y = 0;
    private String selectDate;
    private String title;
    private SearchButtonResetReceiver receiver;
    private Context context;
    private LinearLayout calendar_all_time_btn, calendar_close_btn;
    private View calendarPopupView;
    private String[] month_names;
    private String[] month_name;
    private TextView calendar_month_text, calendar_year_text;
    private ImageView calendar_arrow_left, calendar_arrow_right;
    private CalendarView calendar_view;
    /**
     * Month the calendar header shows after an arrow tap; null until either arrow is used.
     */
    private Calendar date_click;
    /**
     * Day last picked in the calendar; null until OnItemClick runs.
     */
    private Date itemSelectDate;

    public FaceStrangerViewForFamilarView(Context context) {
        this(context, null);
    }

    public FaceStrangerViewForFamilarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceStrangerViewForFamilarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Order matters: initView must find tv_date before initData writes the label, and setListener
     * needs btn_search and rl_container_select_date already found.
     */
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.cloud_search_face_for_familar, null);
        addView(view);
        initView(view);
        initData();
        setListener();
    }

    private void initData() {
        // month_name feeds the calendar popup header and month_names feeds the date label; both
        // come from the same array resource.
        month_name = getResources().getStringArray(R.array.month_array);
        date2 = DateUtils.formatDateTime(System.currentTimeMillis(), "yyyyMMdd");
        month_names = getResources().getStringArray(R.array.month_array);
        // The substrings rely on the fixed yyyyMMdd layout: characters 0-4 are the year, 4-6 the
        // month and 6-8 the day.
        String year = date2.substring(0, 4);
        String month = date2.substring(4, 6);
        String day = date2.substring(6, 8);
        if ("zh".equalsIgnoreCase(ViewerUtils.getLanguage2())) {
            title = year + getResources().getString(R.string.calender_y) + month +
                    getResources().getString(R.string.calender_m) + day
                    + getResources().getString(R.string.calender_sun);

        } else {
            // The month text is 1-based, so "03" parses to 3 and picks index 2 of month_names. The
            // day keeps its leading zero, so the label reads like "<third month name> <year>, 05".
            title = month_names[Integer.parseInt(month) - 1] + " " + year + ", " + day;
        }
        tv_date.setText(title);
    }

    private void initView(View view) {
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        rl_container_select_date = (RelativeLayout) view.findViewById(R.id.rl_container_select_date);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        // isFamiliar is static and is read here during construction, so setData has to be called
        // first. In familiar mode the button gets the btn_face_unclick background until
        // SearchButtonResetReceiver swaps in btn_face_click.
        if (isFamiliar) {
            btn_search.setClickable(false);
            btn_search.setBackgroundResource(R.drawable.btn_face_unclick);
        }
    }

    private void popUpCalendarView() {
        // The popup and its child views are built once and cached in fields. Later opens only
        // refresh the year and month header and show the popup again.
        if (null == calendarPopup) {
            calendarPopupView = LayoutInflater.from(context).inflate(R.layout.calendar_layout, null);
            calendarPopup = new PopupWindow(calendarPopupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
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
            // The navigation-bar height becomes y, so on KitKat and later the popup shown at the
            // bottom is lifted above an on-screen navigation bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ViewerHelper.hasNoPhysicalMenuKey(context)) {
                y = ViewerHelper.getNavigationBarHeight(context);
            }
            calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Passes the last picked day back to the calendar on every dismissal: after a
                    // pick, the close or all-time button, or a search.
                    calendar_view.setCurDate(itemSelectDate);
                }
            });
        }
        // Calendar.MONTH is 0-based and indexes month_name directly, while the month parsed from
        // the formatted picked date is 1-based and needs the -1. If the arrows were used but no
        // day was ever picked, the header keeps the month the arrows last showed.
        if (date_click == null) {
            Calendar calendar = Calendar.getInstance();
            calendar_year_text.setText(calendar.get(Calendar.YEAR) + context.getResources().getString(R.string.calender_y));
            calendar_month_text.setText(month_name[calendar.get(Calendar.MONTH)] + "");
        } else {
            if (null != itemSelectDate) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String[] select = format.format(itemSelectDate).split("-");
                calendar_year_text.setText(select[0] + context.getResources().getString(R.string.calender_y));
                calendar_month_text.setText(month_name[Integer.parseInt(select[1]) - 1] + "");
            }


        }
        calendarPopup.showAtLocation(ll_container, Gravity.BOTTOM, 0, y);

    }

    /**
     * These are static, so setData sets them for every instance at once and the last call wins.
     */
    private static String mCid;
    private static boolean isFamiliar;
    private static int isConnectState;

    /**
     * On the familiar path cid is parsed with Long.parseLong, so it must be a decimal number
     * there; isConnect is compared with DeviceStateConstants.offlineState.
     */
    public static void setData(String cid, boolean isfamiliar, int isConnect) {
        mCid = cid;
        isFamiliar = isfamiliar;
        isConnectState = isConnect;
    }

    private void setListener() {
        rl_container_select_date.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLICK");
        receiver = new SearchButtonResetReceiver();
        // The receiver is registered on the constructor's context, and destroy or the receiver's
        // own CLICK handling must unregister it.
        context.registerReceiver(receiver, filter);
    }

    // Re-enables the search button when a "CLICK" broadcast arrives, then unregisters itself.
    private class SearchButtonResetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("CLICK")) {
                btn_search.setClickable(true);
                btn_search.setBackgroundResource(R.drawable.btn_face_click);
                // Unregisters through the context passed to onReceive and clears the field, so
                // destroy later finds null and does not unregister a second time.
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }

    }

    /**
     * Both are filled on the first familiar search and then reused, so the array length stays the
     * camera count read at that time.
     */
    private RvsBodyFaceDetectInfo[] bodyFaceDetectInfos;
    private AvsInfoBean avsInfoBean;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container_select_date:
                popUpCalendarView();
                break;
            case R.id.btn_search:
                // Closes an open calendar first, which also fires its dismiss listener.
                if (null != calendarPopup) {
                    calendarPopup.dismiss();
                }
                if (isFamiliar) {
                    Map<Integer, Boolean> booleanMap = FaceFamiliarAdapter.booleanMap;
                    List<CloudFileInfo> faceIdList = FaceFamiliarAdapter.faceIdList;
                    boolean flag = false;
                    CloudFileInfo faceID = null;
                    // Takes the first index whose flag in the adapter's booleanMap is true, and
                    // the faceIdList entry at that same index. flag stays false if no flag is set.
                    for (int i = 0; i < booleanMap.size(); i++) {
                        if (booleanMap.get(i)) {
                            faceID = faceIdList.get(i);
                            flag = true;
                            break;
                        }
                    }
                    if (flag && faceID != null) {
                        if (avsInfoBean == null) {
                            // Read from StreamerInfoCache only once per view; later searches reuse
                            // the stored bean.
                            avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(mCid);
                        }
                        if (bodyFaceDetectInfos == null) {
                            bodyFaceDetectInfos = new RvsBodyFaceDetectInfo[avsInfoBean.getBasicInfo().getCamCount()];
                        }
                        setRvsBodyFaceDetectInfo(bodyFaceDetectInfos, avsInfoBean);
                        // Only camera 0's entry decides. A missing entry counts as MOTION_CLOSE,
                        // which leads to the dialog branch when the camera is not offline.
                        int faceType = null == bodyFaceDetectInfos[0] ? MotionDetectType.MOTION_CLOSE.intValue() : bodyFaceDetectInfos[0].getFaceType();
                        // Offline cameras skip the face-detection check and open playback directly
                        // with the picked face's eid.
                        if (isConnectState == DeviceStateConstants.offlineState) {
                            Intent intent = new Intent(context, CloudSearchFaceResultPlayActivity.class);
                            intent.putExtra("cid", Long.parseLong(mCid));
                            intent.putExtra("faceID", faceID.getEid());
                            intent.putExtra("date", tv_date.getText().toString().trim());
                            intent.putExtra("date2", date2);
                            intent.putExtra("ISHASFACE", true);
                            context.startActivity(intent);
                        } else if (faceType != MotionDetectType.MOTION_FACE.intValue()) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.tips_title);
                            builder.setMessage(R.string.face_search_select_first);
                            builder.setPositiveButton(R.string.go_to_alarmset, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                    DeviceBinder binder = new DeviceBinder(null, context);
                                    boolean bound = binder.isBound(mCid);
                                    Intent launchIntent = new Intent();
                                    launchIntent.putExtra("iCam", 0);
                                    launchIntent.putExtra("bindFlag", bound);
                                    launchIntent.putExtra("cidStr", mCid);
                                    launchIntent.setClass(context, AtHomeCameraAlarmSetting.class);
                                    context.startActivity(launchIntent);
                                }
                            });
                            // faceID is reassigned above, so the anonymous listener cannot capture
                            // it; this final copy can be captured.
                            final CloudFileInfo selectedFace = faceID;
                            builder.setNegativeButton(R.string.ignore_go_to_alarmset, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                    Intent intent = new Intent(context, CloudSearchFaceResultPlayActivity.class);
                                    intent.putExtra("cid", Long.parseLong(mCid));
                                    intent.putExtra("faceID", selectedFace.getEid());
                                    intent.putExtra("date", tv_date.getText().toString().trim());
                                    intent.putExtra("date2", date2);
                                    intent.putExtra("ISHASFACE", true);
                                    context.startActivity(intent);
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else {
                            Intent intent = new Intent(context, CloudSearchFaceResultPlayActivity.class);
                            intent.putExtra("cid", Long.parseLong(mCid));
                            intent.putExtra("faceID", faceID.getEid());
                            intent.putExtra("date", tv_date.getText().toString().trim());
                            intent.putExtra("date2", date2);
                            intent.putExtra("ISHASFACE", true);
                            context.startActivity(intent);
                        }

                    } else {
                        // No face is selected in the adapter, so nothing is launched.
                        ToastUtils.makeText(context, R.string.face_select_first, Toast.LENGTH_SHORT);
                    }
                } else {
                    // The non-familiar search passes the camera id as the raw String, while the
                    // familiar path sends it as a long.
                    Intent intent = new Intent(context, CloudSearchFaceResultActivity.class);
                    intent.putExtra("date", tv_date.getText().toString().trim());
                    intent.putExtra("cid", mCid);
                    intent.putExtra("date2", date2);
                    context.startActivity(intent);
                }
                break;
            case R.id.calendar_arrow_left:
                // clickLeftMonth returns the month now shown. Its year and 0-based month refresh
                // the header and are kept in date_click for the next open.
                date_click = calendar_view.clickLeftMonth();
                calendar_year_text.setText(date_click.get(Calendar.YEAR) + context.getResources().getString(R.string.calender_y));
                calendar_month_text.setText(month_name[date_click.get(Calendar.MONTH)] + "");
                break;
            case R.id.calendar_arrow_right:
                date_click = calendar_view.clickRightMonth();
                calendar_year_text.setText(date_click.get(Calendar.YEAR) + context.getResources().getString(R.string.calender_y));
                calendar_month_text.setText(month_name[date_click.get(Calendar.MONTH)] + "");
                break;
            case R.id.calendar_close_btn:
                calendarPopup.dismiss();
                break;
            // Same as the close button: it only dismisses the popup.
            case R.id.calendar_all_time_btn:
                calendarPopup.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Copies the bean's per-camera detect entries by index into the target array; if the bean has
     * none, every slot is set to null. An exception in one slot is swallowed and that slot keeps
     * its previous value, so the loop reaches every index.
     */
    private void setRvsBodyFaceDetectInfo(RvsBodyFaceDetectInfo[] bodyFaceDetectInfos2, AvsInfoBean avsInfoBean2) {
        for (int i = 0; i < bodyFaceDetectInfos2.length; i++) {
            try {
                if (avsInfoBean2.getBodyFaceDetectInfos().length == 0) {
                    bodyFaceDetectInfos2[i] = null;

                } else {
                    bodyFaceDetectInfos2[i] = avsInfoBean2.getBodyFaceDetectInfos()[i];
                }
                if (null == bodyFaceDetectInfos2[i]) {
                    bodyFaceDetectInfos2[i].setCamIndex(i);
                    bodyFaceDetectInfos2[i].setBodyFlag(0);
                    bodyFaceDetectInfos2[i].setFaceType(MotionDetectType.MOTION_CLOSE.intValue());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only selectTime is used; the other two dates and flag are ignored.
     */
    @Override
    public void OnItemClick(Date date, Date date1, Date selectTime,
                            int flag) {
        itemSelectDate = selectTime;
        // The picked day replaces date2, so the next search uses it. The label is built the same
        // way as in initData.
        date2 = DateUtils.formatDateWithPattern("yyyyMMdd", itemSelectDate);
        String year = date2.substring(0, 4);
        String month = date2.substring(4, 6);
        String day = date2.substring(6, 8);
        if ("zh".equalsIgnoreCase(ViewerUtils.getLanguage2())) {
            selectDate = year + getResources().getString(R.string.calender_y) + month +
                    getResources().getString(R.string.calender_m) + day
                    + getResources().getString(R.string.calender_sun);

        } else {
            selectDate = month_names[Integer.parseInt(month) - 1] + " " + year + ", " + day;
        }
        tv_date.setText(selectDate);
        // Dismissing fires the listener that hands itemSelectDate back to the calendar.
        calendarPopup.dismiss();
    }

    /**
     * Call this when the view goes away. It unregisters the receiver only if the receiver has not
     * already unregistered itself.
     */
    public void destroy() {
        if (null != receiver) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

    }
}
