/*
 * Draws a horizontally scrolling 24-hour scale and overlays it with colored bars for recorded
 * video and for events fetched from the media layer. Construction runs init, which stacks three
 * rows (event bars, record bars, scale), computes every tick position into hourInnerMapMinute and
 * queues tick and label drawing onto the UI thread. Callers set the camera, handler and query
 * times before calling getTimeLineEventList or getTimeLineRecordList. The matching callbacks keep
 * requesting pages until done, then place bars via toPostion and post a completion message to the
 * supplied Handler. Scrolling reports the centered time through ScrollListener, and after a drag
 * the view is polled until it settles to report the stop position.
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

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.bean.TimelineFile;
import com.taltavik.rvs.viewer.callback.RecordFileDeleteListener;
import com.taltavik.rvs.viewer.callback.RecordFileListCallback;
import com.taltavik.rvs.viewer.callback.TimelineRecordFileListener;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeLineViewMinute_10 extends HorizontalScrollView implements TimelineRecordFileListener, RecordFileListCallback, RecordFileDeleteListener {
    private static final String TAG = "DJC";
    private Map<Integer, Integer> hourMap = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> hourInnerMap = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> hourInnerMapMinute = new HashMap<Integer, Integer>();
    private LinearLayout ll_container;
    private FrameLayout fl_container_above_event;
    private FrameLayout fl_container_above;
    /**
     * Static, so one value is shared by every instance; when it equals
     * DeviceStateConstants.linuxOsType, event queries of type 2 and 16 draw no bars.
     */
    public static int avsType;

    private int hourHeight, hourWidth,hourWidth_1, hourScaleMargin;
    private int hourHeight_10, hourHeight_14, hourHeight_16, hourHeight_22, hourScaleMarginInner, hourHeightInner,hourScaleMarginInnerMinute,hourHeightInnerMinute;
    private FrameLayout fl_container;
    private int halfScreenWidth;
    private int textWidth, textHeight;
    /**
     * scalePosInnerMinute is a running total built by setHourMapInnerMinute; after init it holds
     * the x of the last tick.
     */
    private int scalePos, scalePosInner,scalePosInnerMinute;
    /**
     * Scratch fields overwritten by every toTime call.
     */
    private String curentHour, curentMinute, curentSecond;
    private Context context;
    private int lastX;
    public long attractDis;
    /**
     * Set true on any touch event; nothing in this class sets it back to false.
     */
    public boolean isTouchLine;
    private float downX;

    private ScrollListener scrollListener;

    /**
     * onScroll receives the centered time as HH:mm:ss on each scroll change; onScrollStop receives
     * the settled scrollX once polling finds it unchanged.
     */
    public interface ScrollListener {
        void onScroll(String scrollTime);

        void onScrollStop(int X);
    }

    private Handler timelineHandle;

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public int second_dp;

    private void init(final Context context) {
        this.context = context;
        hourHeight_16 = ViewerHelper.scaleByThree(context, 16.0F);
        hourHeight_14 = ViewerHelper.scaleByThree(context, 14.0F);
        hourHeight_10 = ViewerHelper.scaleByThree(context, 10.0F);
        hourHeight_22 = ViewerHelper.scaleByThree(context, 22.0F);
        hourHeight = ViewerHelper.scaleByThree(context, 24.0F);
        hourWidth = ViewerHelper.scaleByThree(context, 2.0F);
        hourWidth_1 = ViewerHelper.scaleByThree(context, 1.0F);
        hourScaleMargin = ViewerHelper.scaleByThree(context, 600.0F);
        // Integer seconds per hourScaleMargin pixels, truncated; e.g. a margin of 1800 px gives
        // 3600/1800 = 2. The drawn scale spans about 2*hourScaleMargin px per hour (120 steps of
        // hourScaleMargin/60), which is why onScrollChanged halves it.
        second_dp = (1 * 60 * 60) / hourScaleMargin;
        textHeight = ViewerHelper.scaleByThree(context, 20.0F);
        textWidth = ViewerHelper.scaleByThree(context, 48.0F);
        // The context must be an Activity, since this lookup and runOnUiThread below both cast it.
        halfScreenWidth = ViewerHelper.getScreenWidth((Activity) context) / 2;
        hourHeightInner = hourHeight / 2;
        hourScaleMarginInner = hourScaleMargin / 10;
        hourHeightInnerMinute = hourHeight / 4;
        // Spacing between adjacent ticks; with 120 ticks per hour, each step stands for 30
        // seconds.
        hourScaleMarginInnerMinute = hourScaleMargin / 60;
        // A 20-unit scaled distance converted with second_dp and multiplied by 1000, exposed as a
        // public field.
        attractDis = ViewerHelper.scaleByThree(context, 20.0F) * second_dp * 1000;


        // Vertical stack, in the add order below: event bars (hourHeight tall), record bars
        // (hourHeight_16 tall), then the white scale row.
        ll_container = new LinearLayout(context);
        ll_container.setOrientation(LinearLayout.VERTICAL);

        fl_container = new FrameLayout(context);
        fl_container.setBackgroundColor(context.getResources().getColor(R.color.white));

        fl_container_above = new FrameLayout(context);
        LinearLayout.LayoutParams params_above = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_above.height = hourHeight_16;
        fl_container_above.setLayoutParams(params_above);


        fl_container_above_event = new FrameLayout(context);
        LinearLayout.LayoutParams params_above_event = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_above_event.height = hourHeight;
        fl_container_above_event.setLayoutParams(params_above_event);
        // Must run before the horizontal line is built, because that line's width reads the final
        // scalePosInnerMinute.
        setHourMapInnerMinute();
        setHourHorzitionIndictorLineMinute();

        // The thread draws nothing itself; it only posts setHourIndicatorAndValueInnerMinute to
        // the UI thread, so ticks and labels are added after init has returned.
        new Thread() {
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
        ll_container.addView(fl_container_above_event);
        ll_container.addView(fl_container_above);
        ll_container.addView(fl_container);
        addView(ll_container);

        // Registered during construction, so replies to any later request reach onRecordFileList
        // and onResponseStatus.
        setCallBackListener();
    }

    /**
     * Uses the Media from the Viewer singleton and registers this view as timeline, record-list
     * and delete listener; removeCallBackListener undoes both registrations.
     */
    private void setCallBackListener() {
        media = Viewer.getViewer().getMedia();
        media.setTimelineRecordFilesCallback(this);
        media.setRecordFilesCallback(this, this);
    }


    //把水平指言线画上去
    private void setHourHorzitionIndictorLineMinute() {
        View view = new View(context);
        // Spans from the first tick at halfScreenWidth to the last tick plus one tick width, so
        // the line covers the whole day's scale.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                scalePosInnerMinute - halfScreenWidth + hourWidth, ViewerHelper.scaleByThree(context, 2.0F));
        view.setBackgroundColor(context.getResources().getColor(R.color.time_line_horizontal_color));
        params.leftMargin = halfScreenWidth;
        params.rightMargin = halfScreenWidth - hourWidth;
        view.setLayoutParams(params);
        fl_container.addView(view);
    }

    //画文字和指示线
    private void setHourIndicatorAndValueInnerMinute() {
        LogUtils.setDebug("开始绘制");
        for (int hour = 0; hour < hourInnerMapMinute.size(); hour++) {
            int mar = hourInnerMapMinute.get(hour);
            String time = "";
            View view_time_indicator = new View(context);
            int len_hour = hour % 10;
            if (len_hour == 0) {
                FrameLayout.LayoutParams params_time_indicator = new FrameLayout.LayoutParams(
                        hourWidth, hourHeight_14);
                params_time_indicator.leftMargin = mar;
                params_time_indicator.topMargin = ViewerHelper.scaleByThree(context, 2.0F);
                view_time_indicator.setBackgroundColor(context.getResources().getColor(R.color.time_line_color_time_indicator));
                view_time_indicator.setLayoutParams(params_time_indicator);
                fl_container.addView(view_time_indicator);
                TextView tv_time_value = new TextView(context);
                tv_time_value.setTextColor(context.getResources().getColor(R.color.white));
                FrameLayout.LayoutParams params_time_value = new FrameLayout.LayoutParams(
                        textWidth, textHeight);

                // Index 0 sits at halfScreenWidth, so this margin equals mar - textWidth/2, like
                // the other labels.
                if (hour == 0) {
                    tv_time_value.setTextSize(15);
                    time = "00:00";
                    params_time_value.leftMargin = halfScreenWidth
                            - textWidth / 2;
                    tv_time_value.setText(time);
                } else {
                    // In the first hour the label is built from minutes only: index 10 gives 00:05
                    // and index 20 gives 00:10; the extra zero is added only for index 10, the
                    // single one-digit minute.
                    if (hour < 120) {
                        tv_time_value.setTextSize(15);
                        if (len_hour == 0) {
                            if (hour / 10 ==1) {
                                time = "00" + ":0" + hour / 2;
                            }else {
                                time = "00" + ":" + hour / 2;
                            }
                            tv_time_value.setText(time);
                        }
                    } else if (hour % 120 == 0) {
                        tv_time_value.setTextSize(15);
                        int t = hour / 120;
                        if (t < 10) {
                            time = "0" + t + ":" + "00";
                        } else {
                            time = t + ":" + "00";
                        }
                        tv_time_value.setText(time);
                    } else {
                        // Other 5-minute marks: index 130 gives t = 1, f = 10, s = 1, so 01:05;
                        // index 150 gives f = 30 and 01:15.
                        tv_time_value.setTextSize(15);
                        int t = hour / 120;
                        int f = hour - t * 120;
                        if (f % 10 == 0) {
                            int s = f/10;
                            if (t < 10) {
                                if (s == 1) {
                                    time = "0" + t + ":0"
                                            + (hour - t * 120) / 2;
                                }else {
                                    time = "0" + t + ":"
                                            + (hour - t * 120) / 2;
                                }

                            } else {
                                if (s == 1) {
                                    time = t + ":0"
                                            + (hour - t * 120) / 2;
                                }else {
                                    time = t + ":"
                                            + (hour - t * 120) / 2;
                                }
                            }
                            tv_time_value.setText(time);
                        }
                    }

                    params_time_value.leftMargin = mar - textWidth
                            / 2;
                }

                tv_time_value.setTextColor(context.getResources().getColor(
                        R.color.time_line_color_time_value));
                // topMargin places the label below the tick, which starts 2 scaled units from the
                // top.
                params_time_value.topMargin = hourHeight_22;
                params_time_value.bottomMargin = hourHeight_10;
                tv_time_value.setGravity(Gravity.CENTER);
                tv_time_value.setLayoutParams(params_time_value);
                fl_container.addView(tv_time_value);
            }

        }
        LogUtils.setDebug("绘制结束");
    }

    //算好每个刻度的位置
    private void setHourMapInnerMinute() {
        for (int i = 0; i <= 24 * 120; i++) {
            if (i == 0) {
                scalePosInnerMinute += halfScreenWidth;
            } else {
                scalePosInnerMinute += hourScaleMarginInnerMinute;
            }
            hourInnerMapMinute.put(i, scalePosInnerMinute);
        }
    }

    /**
     * Turns each item's start and end into pixels via toPostion and adds a bar dot_height tall,
     * offset by halfScreenWidth to match the scale. Items whose end is not after their start are
     * skipped, including spans whose end clock time is earlier than their start.
     */
    private void setVideoListPostion(List<TimeLineItem> list, int dot_height,
                                     int dot_color, FrameLayout fl_container_above) {
        for (int i = 0; i < list.size(); i++) {
            TimeLineItem item = list.get(i);
            String startTime = item.getStartTime();
            // Index 1 after splitting on a space is the clock part; a string with no space throws
            // ArrayIndexOutOfBoundsException.
            String startTimeOfDay = startTime.split(" ")[1];
            String endTime = item.getEndTime();
            String endTimeOfDay = endTime.split(" ")[1];
            String[] points = startTimeOfDay.split(":");
            String[] points2 = endTimeOfDay.split(":");
            float start = toPostion(Integer.parseInt(points[0]),
                    Integer.parseInt(points[1]),
                    Integer.parseInt(points[2]));
            float end = toPostion(Integer.parseInt(points2[0]),
                    Integer.parseInt(points2[1]),
                    Integer.parseInt(points2[2]));
            float weight = end - start;
            if (weight <= 0) {
                continue;
            }

            View view = new View(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) weight, dot_height);
            view.setBackgroundColor(dot_color);
            // With a tick step of 10 px, 01:00:00 gives toPostion (map[60] - half)*2 = 1200, so
            // leftMargin is 1200 + half, which equals map[120], the 01:00 tick.
            params.leftMargin = (int) (start + halfScreenWidth);
            view.setLayoutParams(params);
            fl_container_above.addView(view);
        }
    }

    private Media media;

    /**
     * 主要设置一些 必要的参数
     */
    public void setParameter(long cid, int iCam, String startTime, String stopTime, String flag, TimeLineMode mode, Handler timelineHandle) {
        this.mCid = cid;
        this.timelineHandle = timelineHandle;
    }


    private long timeLineEventID, timeLineRecordID;
    /**
     * Incremented before each event request, so the first page requested after construction or
     * release is 1.
     */
    private int pageIndex = 0;
    private int countPerPage = 15;
    private long mCid;
    private int iCam;
    private String recordBeginTime, recordEndTime;
    private int selectEventType;
    /**
     * Public, and keeps accumulating across pages and queries until release clears it.
     */
    public List<TimeLineItem> timeLinEventList = new ArrayList<>();

    /**
     * Call before starting a query: paging continuations reuse recordBeginTime, recordEndTime and
     * selectEventType, and the event callback picks the bar color from selectEventType.
     */
    public void setQueryTime(String beginTime, String endTime, int eventType) {
        selectEventType = eventType;
        recordBeginTime = beginTime;
        recordEndTime = endTime;
    }

    /**
     * 获取事件列表
     */
    public void getTimeLineEventList(String start, String end, int eventType) {
        fl_container_above_event.setVisibility(INVISIBLE);
        pageIndex++;
        // The returned id is kept so that onRecordFileList ignores replies to other requests.
        timeLineEventID = media.requestStreamerRecordFiles(mCid, iCam, pageIndex, countPerPage, start, end, RvsRecordType.PRERECORD, eventType);

    }

    public void setCameraId(int iCam) {
        this.iCam = iCam;
    }

    public List<TimeLineItem> timeLineRecordList = new ArrayList<>();

    /**
     * 获取的视频列表
     */

    public void getTimeLineRecordList(String start, String end) {
        fl_container_above.setVisibility(INVISIBLE);
        LogUtils.setDebug("开始请求数据");
        // The returned id is kept so that onResponseStatus handles only this request's replies.
        timeLineRecordID = media.getTimelineRecord(mCid, iCam, start, end);
    }

    /**
     * 事件列表
     */
    @Override
    public void onRecordFileList(long callbackId, int resultCode, int endFlag, RecordFileInfo[] recordFiles) {
        // Each file becomes an item whose end is parseDateTime(createTime) plus fileDuration,
        // formatted back through ViewerUtils; only fileName goes into the detail.
        if (callbackId == timeLineEventID) {
            if (recordFiles != null) {
                for (RecordFileInfo recordFileInfo : recordFiles) {
                    //开始时间
                    String fileDurationStr = recordFileInfo.getCreateTime();
                    //开始事件戳
                    long fileDurationLong = ViewerUtils.parseDateTime(fileDurationStr);

                    long fileDurationAll = fileDurationLong + recordFileInfo.getFileDuration();
                    TimeLineItem timeLineItem = new TimeLineItem();
                    TimeLineItem.TimeLineItemDetail timeLineItemDetail = timeLineItem.new TimeLineItemDetail();
                    timeLineItemDetail.setFileName(recordFileInfo.getFileName());
                    timeLineItem.setStartTime(fileDurationStr);
                    timeLineItem.setEndTime(ViewerUtils.formatDateTime(fileDurationAll));
                    timeLineItem.setDetail(timeLineItemDetail);
                    timeLinEventList.add(timeLineItem);
                }
                // A page holding countPerPage (15) or more means more may follow, so the next page
                // is requested and drawing waits for a shorter page.
                if (endFlag >= countPerPage) {
                    getTimeLineEventList(recordBeginTime, recordEndTime, selectEventType);
                    return;
                }

            }
            if (timeLinEventList.size() > 0) {
                if (fl_container_above_event.getVisibility() == INVISIBLE) {
                    fl_container_above_event.setVisibility(VISIBLE);
                }
                // Reverses the public list in place; bar placement does not depend on order, since
                // each bar is positioned by its own times.
                Collections.reverse(timeLinEventList);
                // Clears bars from an earlier draw before redrawing from the accumulated list.
                fl_container_above_event.removeAllViews();
                // Type 1 draws red bars on any device; types 2 and 16 draw only when avsType is
                // not linuxOsType, and any other type draws nothing.
                if (selectEventType == 1) {
                    setVideoListPostion(timeLinEventList, hourHeight, getResources().getColor(R.color.red), fl_container_above_event);
                }
                if (avsType != DeviceStateConstants.linuxOsType) {
                    if (selectEventType == 2) {
                        setVideoListPostion(timeLinEventList, hourHeight, getResources().getColor(R.color.time_line_color_event_human), fl_container_above_event);
                    } else if (selectEventType == 16) {
                        setVideoListPostion(timeLinEventList, hourHeight, getResources().getColor(R.color.time_line_color_event_virbrate), fl_container_above_event);
                    }
                }

            }
            // Sent for every matching reply that is not handed on to another page, including a
            // null file array, so the caller learns the event query finished.
            Message message = timelineHandle.obtainMessage();
            message.what = 500;
            message.arg1 = 503;
            message.obj = true;
            timelineHandle.sendMessage(message);
        }
    }

    /**
     * 视频列表
     */
    @Override
    public void onResponseStatus(long callbackId, boolean success, TimelineFile[] timelineFiles, int globalCode, boolean isEnd) {
        // Files whose start and end strings are equal are skipped as zero-length.
        if (timeLineRecordID == callbackId) {
            if (success && timelineFiles != null) {
                for (TimelineFile timelineFile : timelineFiles) {
                    if (timelineFile.getStartTime().equals(timelineFile.getEndTime())) {
                        continue;
                    }
                    TimeLineItem timeLineItem = new TimeLineItem();
                    TimeLineItem.TimeLineItemDetail timeLineItemDetail = timeLineItem.new TimeLineItemDetail();
                    timeLineItemDetail.setSection(timelineFile.getSection());
                    timeLineItem.setStartTime(timelineFile.getStartTime());
                    timeLineItem.setEndTime(timelineFile.getEndTime());
                    timeLineItem.setDetail(timeLineItemDetail);
                    timeLineRecordList.add(timeLineItem);
                }
                // While more remain, the next request runs from the last file's end time in this
                // batch to recordEndTime, and results keep accumulating in timeLineRecordList.
                if (!isEnd) {
                    getTimeLineRecordList(timelineFiles[timelineFiles.length - 1].getEndTime(), recordEndTime);
                    return;
                }
                if (fl_container_above.getVisibility() == INVISIBLE) {
                    fl_container_above.setVisibility(VISIBLE);
                }
                fl_container_above.removeAllViews();
                LogUtils.setDebug("数据请求结束");
                // Record bars are hourHeight_16 tall, the same height as fl_container_above.
                setVideoListPostion(timeLineRecordList, hourHeight_16, getResources().getColor(R.color.time_line_color_video), fl_container_above);
            }
            // Also posted when success is false or the array is null, in which case no bars are
            // drawn.
            Message message = timelineHandle.obtainMessage();
            message.what = 500;
            message.arg1 = 502;
            message.obj = true;
            timelineHandle.sendMessage(message);
        }
    }

    /**
     * Maps scrollX to a time of day as X * second_dp / 2 seconds; with second_dp 2, X = 3600 gives
     * 3600 seconds, reported as 01:00:00.
     */
    @Override
    protected void onScrollChanged(int X, int Y, int oldX, int oldY) {
        super.onScrollChanged(X, Y, oldX, oldY);
        int time;
        if (X >= 0) {
            time = (X * second_dp) / 2;
            String scrollTime = toTime(time);
            if (scrollListener != null && X >= 0) {
                scrollListener.onScroll(scrollTime);
            }
        }

    }


    public TimeLineViewMinute_10(Context context) {
        super(context);
        init(context);
    }

    /**
     * Splits a second count into hours, minutes and seconds, zero-pads each part to two digits and
     * also stores the parts in the curent* fields. For 3725 the remainder 125 yields 2 min 5 s, so
     * the result is 01:02:05. Exactly 3600 takes the else branch, where minute 60 becomes
     * 01:00:00.
     */
    public String toTime(int second) {
        int hours = 0, minute = 0;
        if (second > 3600) {
            hours = second / 3600;
            int second_remainder = second % 3600;
            if (second_remainder != 0) {
                if (second_remainder > 60) {
                    minute = second_remainder / 60;
                    int min = second_remainder % 60;
                    if (min != 0) {
                        second = min;
                    } else {
                        second = 0;
                    }
                } else if (second_remainder == 60) {
                    minute = 1;
                    second = 0;
                } else {
                    second = second_remainder;
                }

            } else {
                second = 0;
            }
        } else {
            minute = second / 60;
            if (minute == 60) {
                minute = 0;
                hours = 1;
            }
            int min = second % 60;
            if (min != 0) {
                second = min;
            } else {
                second = 0;
            }
        }
        if (hours < 10) {
            curentHour = "0" + hours;
        } else {
            curentHour = "" + hours;
        }

        if (minute < 10) {
            curentMinute = "0" + minute;
        } else {
            curentMinute = "" + minute;
        }
        if (second < 10) {
            curentSecond = "0" + second;
        } else {
            curentSecond = "" + second;
        }
        return curentHour + ":" + curentMinute + ":" + curentSecond;
    }


    /**
     * Returns a time's x offset from halfScreenWidth: the map entry at index hour*60, plus minute
     * and second steps, minus halfScreenWidth, all doubled because one minute spans two ticks.
     * With a step of 10, 00:30:30 gives (300 + 5) * 2 = 610.
     */
    public float toPostion(int hour, int minute, int second) {
        int total_min = hour * 60;
        float total_position = (hourInnerMapMinute.get(total_min) + (minute * hourScaleMarginInnerMinute) + (hourScaleMarginInnerMinute) * second / 60f - halfScreenWidth) * 2;

        return total_position;
    }

    public TimeLineViewMinute_10(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public TimeLineViewMinute_10(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    // 每100ms检查一次滚动位置，位置不再变化时通知滚动停止
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // lastX is refreshed only when the position changed, so onScrollStop fires on the
            // first check that finds scrollX equal to the value seen 100 ms earlier.
            if (msg.what == 1) {
                if (lastX == getScrollX()) {
                    if (scrollListener != null) {
                        scrollListener.onScrollStop(lastX);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(1, 100);
                    lastX = getScrollX();
                }
            }
        }
    };

    /**
     * Polling starts only on an ACTION_UP whose x differs from the ACTION_DOWN x, so a tap without
     * movement never reports onScrollStop. Every event still goes on to HorizontalScrollView for
     * normal scrolling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        isTouchLine = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (ev.getX() != downX) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessageDelayed(message, 100);
                    break;
                }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Delete results are ignored; the method exists because this view is registered as the delete
     * listener through setRecordFilesCallback.
     */
    @Override
    public void onFileDeleteStatus(long callbackId, boolean deleteResult) {
    }

    /**
     * Resets paging and both accumulated lists. Setting both ids to -1 makes replies to earlier
     * requests fail the id checks, unless a reply itself carries -1.
     */
    public void release() {
        pageIndex = 0;
        timeLineRecordList.clear();
        timeLinEventList.clear();
        timeLineRecordID = -1;
        timeLineEventID = -1;
    }

    /**
     * Undoes setCallBackListener; media is set during construction, so this can be called at any
     * point afterwards.
     */
    public void removeCallBackListener() {
        media.removeTimelineRecordFilesCallback(this);
        media.removeRecordFilesCallback(this, this);
    }

}
