/*
 * Draws a horizontally scrollable 24-hour timeline and lays cloud recordings and events over it as
 * coloured bars. Construction builds the scale first: a map from tick index to x position, then a
 * base line, then tick marks with HH:mm labels every five minutes. These sit under an event strip
 * and a recording strip in one vertical layout. getCloudTimeLineRecordList and getEventList send
 * requests through the shared Media object and keep the request ids. The matching callbacks turn
 * each returned start time and duration into a TimeLineItem, draw the items as bars and post a
 * notice to the handler given in setParameter. Scrolling reports the time under the screen centre
 * through ScrollListener, and a polling handler reports when scrolling has settled.
 */
package com.selvavan.global.angelaeyes.viewer.timeLine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.CloudTimeLineCreatTime;
import com.taltavik.rvs.viewer.bean.CloudTimeLineFile;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.callback.CloudTimeLineRecordListListener;
import com.taltavik.rvs.viewer.callback.CloudTimeLineTimeListListener;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view is itself the listener for all three Media callback types, and it matches each result
 * to its request by the stored request id.
 */
public class CloudTimeLineViewMinute_10 extends HorizontalScrollView implements CloudTimeLineRecordListListener, CloudFileListCallback, CloudTimeLineTimeListListener {

	private static final String TAG = "DJC";

	private ScrollListener scrollListener;
	/**
	 * The last scroll position sampled by the stop-detection handler, which compares it with a new
	 * sample 100 ms later.
	 */
	private int lastX;

	private Context context;
	private FrameLayout fl_container;
	private LinearLayout ll_container;
	private FrameLayout fl_container_above;
	private FrameLayout fl_container_above_event;
	private String currentDay;
	/**
	 * Id of the latest event-axis request; event replies with any other id are ignored.
	 */
	private long cloudMediaTimeAxisRequestID;
	private String avsDate;
	private String oneVideoDate;
	private float downX;
	/**
	 * Id of the latest record-list request; release() sets it to -1.
	 */
	private long queryRecordListReq;
	private Media media;

	private long mCid;
	private int recordType; // 录像的拍摄模式
	/**
	 * Static, so every instance shares one value. It must be set before construction so that
	 * init() sizes the event strip by it, and it is read again each time bars are drawn.
	 */
	public static int avsType;
	private int iCam;

	private int hourHeight; // 时间刻度高度
	private int hourHeight_22, hourHeight_16, hourHeight_14, hourHeight_10;
	private int hourHeightInner, hourHeightInnerMinute;
	private int textHeight, textWidth; // 字体视图宽高
	private int hourScaleMargin, hourScaleMarginInner, hourScaleMarginInnerMinute; // 刻度刻度间距
	private int halfScreenWidth; // 屏幕宽度的一半
	private int hourWidth;
	private int hourWidth_1;
	public long attractDis;
	public boolean isTouchLine;
	/**
	 * Seconds per pixel for an hour spread over hourScaleMargin pixels, found by integer division.
	 * The drawn hour is twice that wide (120 ticks of hourScaleMargin/60), so onScrollChanged
	 * halves the result.
	 */
	public int second_dp;
	/**
	 * Event type from the last getEventList call; it picks the bar colour when that request's
	 * result arrives.
	 */
	private int selectEventType;

	private int pageNum = 60;
	private int pageIndex;
	/** 云视频的时间类型 */
	private TimeLineMode timeLineMode;

	private Map<Integer, Integer> hourMap = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> hourInnerMap = new HashMap<Integer, Integer>();
	/**
	 * Maps a tick index to its x position. Index i lies i/2 minutes after 00:00, so the 2881
	 * entries cover 00:00 to 24:00 in 30-second steps.
	 */
	private Map<Integer, Integer> hourInnerMapMinute = new HashMap<Integer, Integer>();

	private String curentHour, curentMinute, curentSecond;
	/**
	 * After setHourMapInnerMinute runs, scalePosInnerMinute holds the x of the 24:00 tick.
	 */
	private int scalePos, scalePosInner, scalePosInnerMinute;

	/**
	 * Receives the what=500 result notices; it must be set through setParameter before any query
	 * result arrives.
	 */
	private Handler timelineHandle;

	public List<TimeLineItem> timeLinEventList = new ArrayList<TimeLineItem>();
	public List<TimeLineItem> timeLineRecordList = new ArrayList<TimeLineItem>();

	public CloudTimeLineViewMinute_10(Context context) {
		super(context);
		init(context);
	}

	public CloudTimeLineViewMinute_10(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CloudTimeLineViewMinute_10(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * The tick map must be filled before the base line is drawn, because the line's width is taken
	 * from the last tick position. The context must be an Activity, since it is cast for both the
	 * screen width and runOnUiThread.
	 */
	private void init(Context context) {
		this.context = context;
		hourHeight_16 = ViewerHelper.scaleByThree(context, 16.0F);
		hourHeight_14 = ViewerHelper.scaleByThree(context, 14.0F);
		hourHeight_10 = ViewerHelper.scaleByThree(context, 10.0F);
		hourHeight_22 = ViewerHelper.scaleByThree(context, 22.0F);
		hourHeight = ViewerHelper.scaleByThree(context, 24.0F);
		hourWidth = ViewerHelper.scaleByThree(context, 2.0F);
		hourWidth_1 = ViewerHelper.scaleByThree(context, 1.0F);
		hourScaleMargin = ViewerHelper.scaleByThree(context, 600.0F);
		// For example, an hourScaleMargin of 1800 gives a second_dp of 2.
		second_dp = 3600 / hourScaleMargin;
		textHeight = ViewerHelper.scaleByThree(context, 20.0F);
		textWidth = ViewerHelper.scaleByThree(context, 48.0F);
		// This offset puts the 00:00 tick at the screen centre when scrollX is 0, so the scroll
		// offset maps straight to a time.
		halfScreenWidth = ViewerHelper.getScreenWidth((Activity) context) / 2;
		hourHeightInner = hourHeight / 2;
		hourScaleMarginInner = hourScaleMargin / 10;
		hourHeightInnerMinute = hourHeight / 4;
		// Pixel gap between neighbouring ticks, which are half a minute apart; an hourScaleMargin
		// of 1800 makes it 30.
		hourScaleMarginInnerMinute = hourScaleMargin / 60;
		// The time spanned by 20 scaled units at second_dp seconds per unit, expressed in
		// milliseconds.
		attractDis = ViewerHelper.scaleByThree(context, 20.0F) * second_dp * 1000;

		ll_container = new LinearLayout(context);
		ll_container.setOrientation(LinearLayout.VERTICAL);

		fl_container = new FrameLayout(context);
		fl_container.setBackgroundColor(context.getResources().getColor(R.color.white));

		fl_container_above = new FrameLayout(context);

		fl_container_above_event = new FrameLayout(context);
		// Only non-Linux devices get a fixed-height event strip; on the Linux type this strip
		// keeps its default height and event bars are never drawn into it.
		if (avsType != DeviceStateConstants.linuxOsType) {
			LinearLayout.LayoutParams eventParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			eventParams.height = hourHeight;
			fl_container_above_event.setLayoutParams(eventParams);
		}

		setHourMapInnerMinute();
		// 显示细刻度线(拖动的刻度)
		setHourHorzitionIndictorLineMinute();
		// 显示细刻度值
		new Thread() {
			// The worker thread only posts back to the UI thread, so the labels are added on a
			// later pass of the main loop rather than inside the constructor.
			@Override
			public void run() {
				super.run();
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setHourIndicatorAndValueInnerMinute();
					}
				});
			}
		}.start();

		// From top to bottom the strips are event bars, recording bars, then the scale.
		ll_container.addView(fl_container_above_event);
		ll_container.addView(fl_container_above);
		ll_container.addView(fl_container);

		addView(ll_container);

		// Registers on Media at once; each query method registers again before it sends its
		// request.
		setCallBackListener();
	}

	private void setCallBackListener() {
		media = Viewer.getViewer().getMedia();
		media.setCloudFileListCallback(this);
		media.setCloudTimeLineRecordListCallback(this);
		media.setCloudTimeLineTimeListCallback(this);
	}

	/**
	 * The base line runs from the 00:00 tick to just past the 24:00 tick. Its width plus both
	 * margins equals the 24:00 position plus halfScreenWidth, so the scroll range also lets 24:00
	 * reach the screen centre.
	 */
	private void setHourHorzitionIndictorLineMinute() {
		View horizontalIndexView = new View(context);
		FrameLayout.LayoutParams indexlineParams = new FrameLayout.LayoutParams(scalePosInnerMinute + hourWidth - halfScreenWidth,
				ViewerHelper.scaleByThree(context, 2.0F));
		horizontalIndexView.setBackgroundColor(context.getResources().getColor(R.color.time_line_horizontal_color));
		indexlineParams.leftMargin = halfScreenWidth;
		indexlineParams.rightMargin = halfScreenWidth - hourWidth;
		horizontalIndexView.setLayoutParams(indexlineParams);
		fl_container.addView(horizontalIndexView);
	}

	/**
	 * Walks all 2881 ticks but draws a mark and a label only on every tenth, which is every five
	 * minutes. A label shows index/2 minutes inside the first hour, index/120 on whole-hour marks,
	 * and otherwise the hour plus the remaining index/2 minutes, each padded to two digits. For
	 * example, index 250 gives hour 2 with a remainder of 10, so "02:05", and index 2880 gives
	 * "24:00".
	 */
	private void setHourIndicatorAndValueInnerMinute() {
		for (int i = 0; i < hourInnerMapMinute.size(); i++) {
			int leftSpace = hourInnerMapMinute.get(i);
			View scaleIndicatorView = new View(context);
			if (i % 10 == 0) {// 整的计数刻度
				/* 画刻度线条 */
				FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(hourWidth, hourHeight_14);
				flParams.leftMargin = leftSpace;
				flParams.topMargin = ViewerHelper.scaleByThree(context, 2.0F);
				scaleIndicatorView.setBackgroundColor(context.getResources().getColor(R.color.time_line_color_time_indicator));
				scaleIndicatorView.setLayoutParams(flParams);
				fl_container.addView(scaleIndicatorView);

				/* 画刻度值 */
				TextView timeValueText = new TextView(context);
				timeValueText.setTextColor(context.getResources().getColor(R.color.white));

				FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(textWidth, textHeight);
				// The 00:00 label is centred on halfScreenWidth, which is tick 0's own x.
				if (i == 0) {
					timeValueText.setTextSize(15);
					mParams.leftMargin = halfScreenWidth - textWidth / 2;
					String timeValue = "00:00";
					timeValueText.setText(timeValue);
				} else {
					if (i < 120) { // 1小时以内
						timeValueText.setTextSize(15);
						if (i % 10 == 0) {
							String timeValue = "";
							// Only index 10 (five minutes) needs a leading zero here, because
							// index 20 already gives "00:10".
							if (i / 10 == 1) {
								timeValue = "00:0" + i / 2;
							} else {
								timeValue = "00:" + i / 2;
							}
							timeValueText.setText(timeValue);
						}
					} else if (i % 120 == 0) { // 小时
						timeValueText.setTextSize(15);
						int hour = i / 120;
						if (hour < 10) {
							timeValueText.setText("0" + hour + ":00");
						} else {
							timeValueText.setText(hour + ":00");
						}
					} else { // 分钟
						timeValueText.setTextSize(15);
						int hour = i / 120;
						int minuteAndSecond = i - hour * 120;
						if (minuteAndSecond % 10 == 0) {
							int minute = minuteAndSecond / 10;
							if (hour < 10) {
								// minute == 1 means a remainder of 10, which is five minutes and
								// the only single-digit minute value that occurs.
								if (minute == 1) {
									timeValueText.setText("0" + hour + ":0" + minuteAndSecond / 2);
								} else {
									timeValueText.setText("0" + hour + ":" + minuteAndSecond / 2);
								}
							} else {
								if (minute == 1) {
									timeValueText.setText(hour + ":0" + minuteAndSecond / 2);
								} else {
									timeValueText.setText(hour + ":" + minuteAndSecond / 2);
								}
							}
						}
					}
					// Each label is centred on its tick by shifting it left by half the label
					// width.
					mParams.leftMargin = leftSpace - textWidth / 2;
				}
				timeValueText.setTextColor(context.getResources().getColor(R.color.time_line_color_time_value));
				mParams.topMargin = hourHeight_22;
				mParams.bottomMargin = hourHeight_10;
				timeValueText.setGravity(Gravity.CENTER);
				timeValueText.setLayoutParams(mParams);
				fl_container.addView(timeValueText);
			}
		}

	}

	/**
	 * Fills ticks 0 to 2880 inclusive. Tick 0 sits at halfScreenWidth, and each later tick adds
	 * hourScaleMarginInnerMinute to the running scalePosInnerMinute.
	 */
	private void setHourMapInnerMinute() {
		int scal = 2;
		for (int i = 0; i <= 24 * 60 * scal; i++) {
			scalePosInnerMinute = i == 0 ? (scalePosInnerMinute + halfScreenWidth) : (scalePosInnerMinute + hourScaleMarginInnerMinute);
			hourInnerMapMinute.put(i, scalePosInnerMinute);
		}
	}

	/**
	 * Draws one bar per item into fl, spanning the item's start x to its end x. The times must
	 * have the form "yyyy-MM-dd HH:mm:ss"; only the time of day is used.
	 */
	private void setVideoListPostion(List<TimeLineItem> videoList, int height, int color, FrameLayout fl) {
		TimeLineItem videoEntity = null;
		for (int i = 0; i < videoList.size(); i++) {
			videoEntity = videoList.get(i);
			String startTime = videoEntity.getStartTime();
			String endTime = videoEntity.getEndTime();
			String startDateTime[] = startTime.split(" ");
			String dateStr_[] = startDateTime[1].split(":");
			String endDateTime[] = endTime.split(" ");
			String dateStr_2[] = endDateTime[1].split(":");
			float startPostion = toPostion(Integer.parseInt(dateStr_[0]), Integer.parseInt(dateStr_[1]), Integer.parseInt(dateStr_[2]));
			float endPostion = toPostion(Integer.parseInt(dateStr_2[0]), Integer.parseInt(dateStr_2[1]), Integer.parseInt(dateStr_2[2]));
			float timeSize = endPostion - startPostion;
			// Bars of zero or negative width are skipped, for example when the end time of day
			// falls earlier than the start because the item crosses midnight.
			if (timeSize <= 0) {
				continue;
			}
			View view = new View(getContext());
			LayoutParams mParams;
			// On the Linux type every bar is red and hourHeight + hourHeight_16 tall, whatever
			// height and colour were passed in.
			if (avsType == DeviceStateConstants.linuxOsType) {
				mParams = new LayoutParams((int) timeSize, hourHeight + hourHeight_16);
				view.setBackgroundColor(getResources().getColor(R.color.red));
			} else {
				mParams = new LayoutParams((int) timeSize, height);
				view.setBackgroundColor(color);
			}
			// toPostion returns an offset from tick 0, so halfScreenWidth is added back here.
			mParams.leftMargin = (int) (startPostion + halfScreenWidth);
			view.setLayoutParams(mParams);
			fl.addView(view);
		}
	}

	/**
	 * 查询时光轴视频列表
	 * 
	 * @param currentDateStr
	 */
	public void getCloudTimeLineRecordList(String currentDateStr, String nextDateStr) {
		// The record strip stays hidden until a matching reply has been drawn.
		fl_container_above.setVisibility(View.INVISIBLE);
		// Registers again because release() clears the callbacks.
		setCallBackListener();
		if (timeLineRecordList != null) {
			timeLineRecordList.clear();
		}
		if (timeLineMode == TimeLineMode.MODE_CLOUD_NEW) {
			// The returned id is kept so that onCloudTimeLineRecordList can drop replies to
			// earlier requests.
			queryRecordListReq = media.getCloudTimelineRecord(mCid, iCam, currentDateStr);
		} else {
			// Modes other than MODE_CLOUD_NEW get a notice but still send the same request.
			ToastUtils.makeText(context, context.getResources().getString(R.string.client_streamr_version_too_low_for_timeline_tips), Toast.LENGTH_LONG);
			/* 显示当天时间的录像列表 */
			queryRecordListReq = media.getCloudTimelineRecord(mCid, iCam, currentDateStr);
		}

	}

	/**
	 * 查询事件列表
	 * 
	 * @param dataOld
	 * @param eventType
	 */
	public void getEventList(String dataOld, int eventType) {
		selectEventType = eventType;
		// The event strip stays hidden until a matching reply has been drawn.
		fl_container_above_event.setVisibility(View.INVISIBLE);
		setCallBackListener();
		if (timeLinEventList != null) {
			timeLinEventList.clear();
		}
		LogUtils.setDebug("getEventList--mCid: " + mCid + "---iCam: " + iCam + "---dataOld: " + dataOld + "---eventType: " + eventType);
		// The returned id is kept so that onCloudTimeLineTimeListListener can drop replies to
		// earlier requests.
		cloudMediaTimeAxisRequestID = media.getCloudMediaTimeAxis(mCid, iCam, dataOld, eventType);
	}

	/**
	 * 回调查询当天的 时光轴视频列表
	 */
	@Override
	public void onCloudTimeLineRecordList(long requestID, int sn, CloudTimeLineFile[] fileList, RvsError error) {
		// Replies with a different id, or with an error, are dropped without any notice to
		// timelineHandle.
		if (queryRecordListReq == requestID && error == RvsError.SUCESS) {
			if (fileList != null && fileList.length > 0) {
				for (CloudTimeLineFile fileInfo : fileList) {
					// Only clips lasting 2 to 600 seconds inclusive are kept.
					if (fileInfo.getDuration() >= 2 && fileInfo.getDuration() <= 600) {
						String startTimeResult = DateUtils.convertDatePattern(fileInfo.getCreateTime(), "yyyyMMddHHmmss",
								"yyyy-MM-dd HH:mm:ss");
						long startTimeLong = ViewerUtils.parseDateTime(startTimeResult);
						// The end time is the start plus the duration in milliseconds; a clip
						// created at 12:00:00 that lasts 30 seconds ends at 12:00:30.
						String endTimeResult = ViewerUtils.formatDateTime(startTimeLong + fileInfo.getDuration() * 1000);
						TimeLineItem timeLineItem = new TimeLineItem();
						TimeLineItem.TimeLineItemDetail timeLineItem2 = timeLineItem.new TimeLineItemDetail();
						// The duration is stored in the record id field.
						timeLineItem2.setRecordId(fileInfo.getDuration());
						timeLineItem.setStartTime(startTimeResult);
						timeLineItem.setEndTime(endTimeResult);
						timeLineItem.setDetail(timeLineItem2);
						timeLineRecordList.add(timeLineItem);
					}
				}
				if (fl_container_above.getVisibility() == View.INVISIBLE) {
					fl_container_above.setVisibility(View.VISIBLE);
				}
				// Old bars are removed, and then the whole list is drawn again.
				fl_container_above.removeAllViews();
				setVideoListPostion(timeLineRecordList, hourHeight_16, getResources().getColor(R.color.time_line_color_video),
						fl_container_above);
			}
			/* 查询结果，通知更新显示 */
			Message mMessage = timelineHandle.obtainMessage();
			// Sent for every matching successful reply, even an empty one; an arg1 of 502 marks a
			// record result.
			mMessage.what = 500;
			mMessage.arg1 = 502;
			mMessage.obj = true;
			timelineHandle.sendMessage(mMessage);
		}

	}

	/**
	 * 回调查询当天的事件列表
	 */
	@Override
	public void onCloudTimeLineTimeListListener(long requestID, int count, CloudTimeLineCreatTime[] timeList, RvsError error) {
		LogUtils.setDebug("onCloudTimeLineTimeListListener---requestID: " + requestID + "---count: " + count + "---error: " + error);
		// Replies with a different id, or with an error, are dropped without any notice.
		if (cloudMediaTimeAxisRequestID == requestID && error == RvsError.SUCESS) {
			if (timeList != null && timeList.length != 0) {
				for (CloudTimeLineCreatTime timeInfo : timeList) {
					// Entries with a zero duration are dropped.
					if (timeInfo.getDuration() != 0) {
						String startTimeResult = DateUtils.convertDatePattern(timeInfo.getCreateTime(), "yyyyMMddHHmmss",
								"yyyy-MM-dd HH:mm:ss");
						long startTimeLong = ViewerUtils.parseDateTime(startTimeResult);
						String endTimeResult = ViewerUtils.formatDateTime(startTimeLong + timeInfo.getDuration() * 1000);
						TimeLineItem timeLineItem = new TimeLineItem();
						timeLineItem.setStartTime(startTimeResult);
						timeLineItem.setEndTime(endTimeResult);
						TimeLineItem.TimeLineItemDetail timeLineItem2 = timeLineItem.new TimeLineItemDetail();
						// The event id is stored in the path field.
						timeLineItem2.setPath(timeInfo.getEid());
						timeLineItem.setDetail(timeLineItem2);
						timeLinEventList.add(timeLineItem);
					}
				}
				if (fl_container_above_event.getVisibility() == View.INVISIBLE) {
					fl_container_above_event.setVisibility(View.VISIBLE);
				}
				fl_container_above_event.removeAllViews();
				// Bars are drawn only on non-Linux devices and only for event types 1, 2 and 16.
				// For any other type the list is filled but the strip stays empty.
				if (avsType != DeviceStateConstants.linuxOsType) {
					// 按事件类型选择颜色
					if (selectEventType == 1) {
						setVideoListPostion(timeLinEventList, hourHeight, getResources().getColor(R.color.red),
								fl_container_above_event);
					} else if (selectEventType == 2) {
						setVideoListPostion(timeLinEventList, hourHeight,
								getResources().getColor(R.color.time_line_color_event_human), fl_container_above_event);
					} else if (selectEventType == 16) {
						setVideoListPostion(timeLinEventList, hourHeight,
								getResources().getColor(R.color.time_line_color_event_virbrate), fl_container_above_event);
					}
				}
			}
			/* 查询结果，通知更新显示 */
			Message mMessage = timelineHandle.obtainMessage();
			// An arg1 of 503 marks an event result.
			mMessage.what = 500;
			mMessage.arg1 = 503;
			mMessage.obj = true;
			timelineHandle.sendMessage(mMessage);
		}
	}

	/**
	 * Cloud file list results are only logged.
	 */
	@Override
	public void onCloudFileListByDate(long requestID, long sn, CloudFileInfo[] fileList, CloudFileStatus status, RvsError error) {
		LogUtils.writeLog2("onCloudFileListByDate");
	}

	@Override
	public void onCloudFileList(long requestID, long sn, CloudFileInfoList[] fileList, CloudFileStatus status, RvsError error) {
		LogUtils.writeLog2("onCloudFileList");
	}

	/**
	 * Converts the scroll offset to the time under the screen centre, which is left * second_dp /
	 * 2 seconds. For example, with a second_dp of 2, a scrollX of 5430 gives 5430 seconds, shown
	 * as "01:30:30".
	 */
	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		if (left >= 0) {
			int dp = left * second_dp;
			String timeValue = toTime(dp / 2);
			if (scrollListener != null) {
				scrollListener.onScroll(timeValue);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Set on every touch and never reset here.
		isTouchLine = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;

		// Stop detection starts only when the finger lifts at a different x from where it pressed,
		// so a tap does not start it.
		case MotionEvent.ACTION_UP:
			if (ev.getX() != downX) {
				Message mMessage = handler.obtainMessage();
				mMessage.what = 1;
				handler.sendMessageDelayed(mMessage, 100);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Polls every 100 ms and calls onScrollStop once the scroll position matches the previous
	 * sample; until then it samples again. It is bound to the looper of the thread that constructs
	 * the view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (lastX == getScrollX()) {
					if (scrollListener != null) {
						scrollListener.onScrollStop(lastX);
					}
				} else {
					handler.sendEmptyMessageDelayed(1, 100);
					lastX = getScrollX();
				}

				break;
			}

		}

	};

	/**
	 * Stores the device id, the mode and the result handler used by the query methods and
	 * callbacks; call it before any query.
	 */
	public void setParameter(long cid, int recordType, String currentDay, String oldestStartTime, String selectTimeStamp, TimeLineMode timeLineMode,
			Handler timelineHandle) {
		this.mCid = cid;
		this.recordType = recordType;
		this.currentDay = currentDay;
		this.avsDate = oldestStartTime;
		this.oneVideoDate = selectTimeStamp;
		this.timeLineMode = timeLineMode;
		this.timelineHandle = timelineHandle;

	}

	/**
	 * The camera index passed to both kinds of query.
	 */
	public void setCameraId(int iCam) {
		this.iCam = iCam;

	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * onScroll gets an "HH:mm:ss" string on every scroll change, and onScrollStop gets the settled
	 * scrollX.
	 */
	public interface ScrollListener {
		void onScroll(String time);

		void onScrollStop(int scrollX);

	}

	/**
	 * Maps a time of day to an x offset from tick 0. The offset is (hour*60 + minute + second/60)
	 * times hourScaleMarginInnerMinute, doubled because ticks are 30 seconds apart. For example,
	 * at 30 px per tick, 01:30:30 gives (1800 + 900 + 15) * 2 = 5430. hour*60 must be one of the
	 * map's keys, 0 to 2880.
	 */
	public float toPostion(int hour, int minute, int second) {
		int h_p = hourInnerMapMinute.get(hour * 60);
		float minuteSize = minute * hourScaleMarginInnerMinute;
		float secondSize = second * hourScaleMarginInnerMinute / 60f;
		float p = h_p + minuteSize + secondSize - halfScreenWidth;
		return p * 2;
	}

	/**
	 * Formats a count of seconds as HH:mm:ss and also stores the three parts in the curent fields.
	 * For example, 3725 gives hour 1 with a remainder of 125, so "01:02:05". Exactly 3600 takes
	 * the else branch, where 60 minutes rolls over to "01:00:00".
	 */
	public String toTime(int timeFen) {
		int h = 0;
		int f = 0;
		int s = 0;
		int temp = timeFen % 3600;
		if (timeFen > 3600) {
			h = timeFen / 3600;
			if (temp != 0) {
				if (temp > 60) {
					f = temp / 60;
					if (temp % 60 != 0) {
						s = temp % 60;
					}
				} else if (temp == 60) {
					f = 1;
				} else {
					s = temp;
				}
			}
		} else {
			h = 0;
			f = timeFen / 60;
			if (f == 60) {
				f = 0;
				h = 1;
			}
			if (timeFen % 60 != 0) {
				s = timeFen % 60;
			}
		}

		if (h < 10) {
			curentHour = "0" + h;
		} else {
			curentHour = "" + h;
		}

		if (f < 10) {
			curentMinute = "0" + f;
		} else {
			curentMinute = "" + f;
		}

		if (s < 10) {
			curentSecond = "0" + s;
		} else {
			curentSecond = "" + s;
		}

		return curentHour + ":" + curentMinute + ":" + curentSecond;
	}

	/**
	 * Unregisters all three Media callbacks and clears the record list, but keeps the event list
	 * and its request id; later queries register again.
	 */
	public void release() {
		pageIndex = 0;
		timeLineRecordList.clear();
		// Set to -1 so that a pending record reply no longer matches.
		queryRecordListReq = -1;
		if (media != null) {
			media.setCloudFileListCallback(null);
			media.setCloudTimeLineRecordListCallback(null);
			media.setCloudTimeLineTimeListCallback(null);
		}
	}

}
