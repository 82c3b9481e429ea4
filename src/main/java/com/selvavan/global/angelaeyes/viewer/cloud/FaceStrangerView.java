/*
 * Provides a search panel where the user picks a day and starts a face search for one camera.
 * Inflating the layout writes today's date into the label; tapping the date row opens a popup
 * calendar, and choosing a day stores it both as a yyyyMMdd string and as a localized label.
 * Pressing search either opens playback for the first face marked in FaceFamiliarAdapter's static
 * lists, or checks the device's connection state and camera 0's face-detect type before opening
 * the result list, sometimes through a dialog pointing to alarm settings. setData must supply the
 * camera id, mode and connection state before search is pressed.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.selvavan.global.angelaeyes.viewer.AtHomeCameraAlarmSetting;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.adapter.FaceFamiliarAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.DeviceBinder;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.view.CalendarView;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.constant.MotionDetectType;

import app.avs.cache.StreamerInfoCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 人面查询界面
 */
public class FaceStrangerView extends LinearLayout implements View.OnClickListener,
		CalendarView.OnItemClickListener {

	private RelativeLayout rl_container_select_date;
	private TextView tv_date;
	private LinearLayout ll_container;
	private Button btn_search;
	private Context context;
	private String mCid;
	/**
	 * Selected day as eight digits, year then month then day; starts as today and is sent to the
	 * result screens under the "date2" key.
	 */
	private String date2;
	/**
	 * Localized label of the last day picked in the calendar; tv_date shows the same text.
	 */
	private String selectDate;
	/**
	 * Filled lazily from StreamerInfoCache on the first search that is not in familiar mode, then
	 * kept for later searches.
	 */
	private AvsInfoBean avsInfoBean;
	/**
	 * One face-detect config per camera, sized by the camera count on first use and refilled on
	 * every search.
	 */
	private RvsBodyFaceDetectInfo[] bodyFaceDetectInfos;

	/**
	 * 判断是否是人面模式，如果是人面模式就直接查询，不用判断人形、人面是否開了，
	 * 如果不是人面模式就判断人形、人面是否開了，如果沒有開就弹出报警设置对话框，還是直接查询
	 */
	private boolean isFamiliar;

	public FaceStrangerView(Context context) {
		this(context, null);
	}

	public FaceStrangerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FaceStrangerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * initView must run before initData, because initData writes into tv_date.
	 */
	private void init() {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.cloud_search_face, null);

		this.addView(rootView);
		initView(rootView);
		initData();
		setListener();
	}

	/**
	 * month_name and month_names are loaded from the same array resource; the calendar header
	 * reads the first, the date labels read the second.
	 */
	private void initData() {
		month_name = getResources().getStringArray(R.array.month_array);
		date2 = DateUtils.formatDateTime(System.currentTimeMillis(),
				"yyyyMMdd");
		month_names = getResources().getStringArray(R.array.month_array);
		String year = date2.substring(0, 4);
		String month = date2.substring(4, 6);
		String day = date2.substring(6, 8);

		// For Chinese the label is year, month and day, each followed by its unit string;
		// otherwise it is "MonthName year, day", with the day kept as two digits.
		if ("zh".equalsIgnoreCase(ViewerUtils.getLanguage2())) {
			title = year + getResources().getString(R.string.calender_y)
					+ month + getResources().getString(R.string.calender_m)
					+ day + getResources().getString(R.string.calender_sun);
		} else {
			// The month substring "03" parses to 3, so month_names[2] supplies the name.
			title = month_names[Integer.parseInt(month) - 1] + " " + year
					+ ", " + day;
		}

		tv_date.setText(title);

	}

	private void initView(View rootView) {
		ll_container = (LinearLayout) rootView.findViewById(R.id.ll_container);
		rl_container_select_date = (RelativeLayout) rootView
				.findViewById(R.id.rl_container_select_date);
		tv_date = (TextView) rootView.findViewById(R.id.tv_date);
		btn_search = (Button) rootView.findViewById(R.id.btn_search);
	}

	private PopupWindow calendarPopup;
	private View calendarPopupView;
	private TextView calendar_month_text;
	private TextView calendar_year_text;
	private LinearLayout calendar_close_btn;
	private LinearLayout calendar_all_time_btn;
	private ImageView calendar_arrow_left;
	private ImageView calendar_arrow_right;
	private CalendarView calendar_view;
	private String title;
	private String[] month_name;
	private Calendar date_click;
	private String[] month_names;
	private int popupYOffset = 0;
	private Date itemSelectDate;// 日历中所选的日期

	/**
	 * Creates the popup and looks up its views only on the first call; later calls refresh the
	 * header text and show the same popup again.
	 */
	private void popUpCalendarView() {

		if (calendarPopup == null) {
			calendarPopupView = LayoutInflater.from(context).inflate(
					R.layout.calendar_layout, null);
			calendarPopup = new PopupWindow(calendarPopupView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

			calendarPopup.setFocusable(true);
			// A non-null background lets the popup close on an outside touch or the back key on
			// older platform versions.
			calendarPopup.setBackgroundDrawable(new BitmapDrawable());
			calendar_month_text = (TextView) calendarPopupView
					.findViewById(R.id.calendar_month_text);
			calendar_year_text = (TextView) calendarPopupView
					.findViewById(R.id.calendar_year_text);
			calendar_close_btn = (LinearLayout) calendarPopupView
					.findViewById(R.id.calendar_close_btn);
			calendar_all_time_btn = (LinearLayout) calendarPopupView
					.findViewById(R.id.calendar_all_time_btn);
			calendar_arrow_left = (ImageView) calendarPopupView
					.findViewById(R.id.calendar_arrow_left);
			calendar_arrow_right = (ImageView) calendarPopupView
					.findViewById(R.id.calendar_arrow_right);
			calendar_view = (CalendarView) calendarPopupView
					.findViewById(R.id.calendar_view);
			calendar_view.setOnItemClickListener(this);
			calendar_arrow_left.setOnClickListener(this);
			calendar_arrow_right.setOnClickListener(this);
			calendar_close_btn.setOnClickListener(this);
			calendar_all_time_btn.setOnClickListener(this);
			// 没有物理菜单键时，弹窗向上偏移导航栏的高度
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (ViewerHelper.hasNoPhysicalMenuKey(context)) {
					popupYOffset = ViewerHelper.getNavigationBarHeight(context);
				}
			}
			// Resets the calendar to the picked day, so months browsed with the arrows but not
			// picked from are dropped when the popup closes.
			calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					calendar_view.setCurDate(itemSelectDate);
				}
			});
		}

		// date_click stays null until an arrow is used, so until then the header shows the current
		// month; after that it shows the month of the last picked day, and is left unchanged if no
		// day was ever picked.
		if (date_click == null) {
			Calendar curCal = Calendar.getInstance();
			calendar_year_text.setText(curCal.get(Calendar.YEAR)
					+ context.getResources()
							.getString(R.string.calender_y));
			calendar_month_text
					.setText(month_name[curCal.get(Calendar.MONTH)] + "");
		} else {
			if (itemSelectDate != null) {
				String formateDateAll = new SimpleDateFormat("yyyy-MM-dd")
						.format(itemSelectDate);
				// "yyyy-MM-dd" splits into year, month and day; a month of "11" selects
				// month_name[10].
				String[] split = formateDateAll.split("-");
				calendar_year_text.setText(split[0]
						+ context.getResources()
								.getString(R.string.calender_y));
				calendar_month_text
						.setText(month_name[Integer.parseInt(split[1]) - 1]
								+ "");
			}
		}
		// Shown at the bottom of the window holding ll_container, raised by popupYOffset so it
		// clears the navigation bar.
		calendarPopup.showAtLocation(ll_container, Gravity.BOTTOM, 0,
				popupYOffset);
	}

	/**
	 * Given by setData; only compared with DeviceStateConstants.offlineState when search is
	 * pressed.
	 */
	private int connectState;

	private void setListener() {
		rl_container_select_date.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	/**
	 * Only the picked day is used; the other dates and clickFlag are ignored.
	 */
	@Override
	public void OnItemClick(Date itemSelectAll, Date itemSelectYear,
			Date itemSelectDate, int clickFlag) {
		this.itemSelectDate = itemSelectDate;
		String formateDateALl = DateUtils.formatDateWithPattern("yyyyMMdd",
				itemSelectDate);
		// Overwrites the day sent to the result screens; the visible label is updated just below.
		date2 = formateDateALl;
		String year = formateDateALl.substring(0, 4);
		String month = formateDateALl.substring(4, 6);
		String day = formateDateALl.substring(6, 8);

		// 中文：年月日
		if ("zh".equalsIgnoreCase(ViewerUtils.getLanguage2())) {
			selectDate = year + getResources().getString(R.string.calender_y)
					+ month + getResources().getString(R.string.calender_m)
					+ day + getResources().getString(R.string.calender_sun);
		} else {
			selectDate = month_names[Integer.parseInt(month) - 1] + " " + year
					+ ", " + day;
		}

		tv_date.setText(selectDate);
		calendarPopup.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_container_select_date:
			popUpCalendarView();
			break;
		case R.id.btn_search:

			// Closes an open calendar before leaving for another screen.
			if (calendarPopup != null) {
				calendarPopup.dismiss();
			}

			boolean isFace = false;

			if (isFamiliar) {// 如果是人面模式，就直接查询，不用判断其他条件

				// Static lists shared with the adapter; a true value at index i marks the entry at
				// index i of faceIdList, and the loop stops at the first true index, so only one
				// face is searched.
				Map<Integer, Boolean> booleanMap = FaceFamiliarAdapter.booleanMap;
				List<CloudFileInfo> faceIdList = FaceFamiliarAdapter.faceIdList;
				CloudFileInfo fileInfo = null;
				for (int i = 0; i < booleanMap.size(); i++) {
					if (booleanMap.get(i)) {
						fileInfo = faceIdList.get(i);
						isFace = true;
						break;
					}
				}

				// 进入查询详细界面
				if (isFace && fileInfo != null) {
					// When nothing is marked, no screen opens and the click just returns.
					Intent intent = new Intent(context,
							CloudSearchFaceResultPlayActivity.class);
					intent.putExtra("cid", mCid);
					intent.putExtra("faceID", fileInfo.getEid());
					intent.putExtra("date", tv_date.getText().toString().trim());
					intent.putExtra("date2", date2);
					// Tells the playback screen a specific face id was supplied.
					intent.putExtra("ISHASFACE", true);
					context.startActivity(intent);
				}
				return;
			}

			if (avsInfoBean == null) {
				avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(
						mCid);
			}
			// Array length comes from the camera count, so avsInfoBean must be in the cache for
			// mCid at this point.
			if (bodyFaceDetectInfos == null) {
				bodyFaceDetectInfos = new RvsBodyFaceDetectInfo[avsInfoBean
						.getBasicInfo().getCamCount()];
			}
			// Refilled on every search so the face type reflects the cached device info at the
			// time of the click.
			setRvsBodyFaceDetectInfo(bodyFaceDetectInfos, avsInfoBean);
			// Only camera 0's face type decides whether the alarm-setting dialog is shown.
			int faceType = bodyFaceDetectInfos[0].getFaceType();

			// 检查当前设备连接状态
			if (connectState == DeviceStateConstants.offlineState) {
				// An offline device skips the face-type check and goes straight to the result
				// list.
				Intent intent = new Intent(context,
						CloudSearchFaceResultActivity.class);
				intent.putExtra("date", tv_date.getText().toString().trim());
				intent.putExtra("cid", mCid);
				intent.putExtra("date2", date2);
				context.startActivity(intent);
				return;
			}

			// 判断人面是否开启，如果没有开启就弹出对话框提醒用户去设置报警项
			if (faceType != MotionDetectType.MOTION_FACE.intValue()) {
				// The positive button opens alarm settings for camera 0; the negative one searches
				// anyway.
				android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setTitle(R.string.tips_title);// 设置标题

				builder.setMessage(R.string.face_search_select_first);// 设置内容
				builder.setPositiveButton(R.string.go_to_alarmset,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The bound state of mCid is passed on as bindFlag along with
								// camera index 0.
								DeviceBinder deviceBinder = new DeviceBinder(null, context);
								boolean isCidBound = deviceBinder
								        .isBound(mCid);
								Intent intent = new Intent();
								int iCam = 0;
								intent.putExtra("iCam", iCam);
								intent.putExtra("bindFlag", isCidBound);
								intent.putExtra("cidStr", mCid);
								intent.setClass(
										context,
										AtHomeCameraAlarmSetting.class);
								context.startActivity(intent);
							}
						});
				// 忽略设置，直接查询
				builder.setNegativeButton(R.string.ignore_go_to_alarmset,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Builds the same result-list intent as the offline and
								// face-enabled paths.
								Intent intent = new Intent(
										context,
										CloudSearchFaceResultActivity.class);
								intent.putExtra("date", tv_date.getText()
										.toString().trim());
								intent.putExtra("cid", mCid);
								intent.putExtra("date2", date2);
								context.startActivity(intent);
							}
						});

				builder.create().show();
			} else {
				// Face detection is already on, so the result list opens with no prompt.
				Intent intent = new Intent(context,
						CloudSearchFaceResultActivity.class);
				intent.putExtra("date", tv_date.getText().toString().trim());
				intent.putExtra("cid", mCid);
				intent.putExtra("date2", date2);
				context.startActivity(intent);
			}

			break;
		case R.id.calendar_arrow_left:
			// Moves the calendar one month back and shows the returned month in the header; a
			// non-null date_click also changes which month popUpCalendarView shows next time.
			date_click = calendar_view.clickLeftMonth();
			calendar_year_text.setText(date_click.get(Calendar.YEAR)
					+ context.getResources()
							.getString(R.string.calender_y));
			calendar_month_text.setText(month_name[date_click
					.get(Calendar.MONTH)]
					+ "");
			break;
		case R.id.calendar_arrow_right:
			// Same as the left arrow, one month forward.
			date_click = calendar_view.clickRightMonth();
			calendar_year_text.setText(date_click.get(Calendar.YEAR)
					+ context.getResources()
							.getString(R.string.calender_y));
			calendar_month_text.setText(month_name[date_click
					.get(Calendar.MONTH)]
					+ "");
			break;
		// Closing and the all-time button both just dismiss the popup; the dismiss listener then
		// resets the calendar.
		case R.id.calendar_close_btn:
			calendarPopup.dismiss();
			break;
		case R.id.calendar_all_time_btn:
			calendarPopup.dismiss();
			break;
		}
	}

	/**
	 * Copies each camera's config from the bean into the array by index; when the bean has no
	 * configs, or an entry is null, a default is built with that camera index, body flag 0 and
	 * face type MOTION_CLOSE, which leads search to the alarm-setting dialog. An exception for one
	 * camera is caught and the loop goes on, leaving that slot as it was.
	 */
	private void setRvsBodyFaceDetectInfo(
			RvsBodyFaceDetectInfo[] bodyFaceCfgs, AvsInfoBean tempAvsBean) {

		for (int iCam = 0; iCam < bodyFaceCfgs.length; iCam++) {
			try {
				if (tempAvsBean.getBodyFaceDetectInfos().length == 0) {
					bodyFaceCfgs[iCam] = null;
				} else {
					bodyFaceCfgs[iCam] = tempAvsBean.getBodyFaceDetectInfos()[iCam];
				}
				if (bodyFaceCfgs[iCam] == null) {
					bodyFaceCfgs[iCam] = new RvsBodyFaceDetectInfo();
					bodyFaceCfgs[iCam].setCamIndex(iCam);
					bodyFaceCfgs[iCam].setBodyFlag(0);
					bodyFaceCfgs[iCam]
							.setFaceType(MotionDetectType.MOTION_CLOSE
									.intValue());
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * mCid keys the info cache lookup and goes to every result and settings screen; isFamiliar
	 * picks which search branch runs.
	 */
	public void setData(String cid, boolean isFamiliar, int connectState) {
		this.mCid = cid;
		this.isFamiliar = isFamiliar;
		this.connectState = connectState;
	}
}
