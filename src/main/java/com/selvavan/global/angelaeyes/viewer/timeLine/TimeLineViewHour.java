/*
 * Builds a horizontally scrolling 24-hour ruler, reports the time under the scroll offset, and
 * fetches a camera's cloud recordings for one day. init lays out the hour ticks and labels,
 * tenth-of-hour ticks, a base line and a red bar from 17:00 to 18:00, all shifted right by half
 * the screen width. onScrollChanged turns the pixel offset into seconds through hour_dp and hands
 * a HH:mm:ss string to the ScrollListener. setParameter and setCameraId must run before
 * getCloudTimeLineRecordList, and a matching reply refills timeLineRecordList and sends message
 * 500 to the handler.
 */
package com.selvavan.global.angelaeyes.viewer.timeLine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.CloudTimeLineFile;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.callback.CloudTimeLineRecordListListener;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可左右拖动的小时时间轴，拖动时回调当前位置对应的时间。
 * 同时负责请求云端时间轴录像列表，收到后通知timelineHandle。
 */
public class TimeLineViewHour extends HorizontalScrollView implements
        CloudTimeLineRecordListListener, CloudFileListCallback {

    private static final String TAG = "DJC";
    private Media media;
    private Map<Integer, Integer> hourMap = new HashMap<>();
    private Map<Integer, Integer> hourInnerMap = new HashMap<>();
    private Map<Integer, Integer> hourInnerMapMinute = new HashMap<>();
    private Context context;
    private int hourHeight;
    private int hourHeightInner;
    private int hourHeightInnerMinute;
    private int hourWidth;
    private int hourScaleMargin;
    private int hourScaleMarginInner;
    private int hourScaleMarginInnerMinute;
    private int scalePos;
    private int scalePosInner;
    private int scalePosInnerMinute;
    private int textWidth;
    private int textHeight;
    private int halfScreenWidth;
    /**
     * Page size for the by-date cloud query; pageIndex counts up from 0, and release resets it.
     */
    private int pageNum = 60;
    private int pageIndex;
    private FrameLayout fl_container;
    private FrameLayout fl_container_above;

    public List<TimeLineItem> timeLineRecordList = new ArrayList<>();
    private long mCid;
    private int iCam;
    private long queryRecordListReq;   // 当前查询请求的Id，用于忽略其他请求的应答

    private String currentDay;
    private String avsDate;
    private String oneVideoDate;
    private TimeLineMode timeLineMode;
    private Handler timelineHandle;
    private int recordType;

    /**
     * 滚动操作监听
     */
    private ScrollListener scrollListener;

    public TimeLineViewHour(Context context) {
        super(context);
        init(context);
    }

    public TimeLineViewHour(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineViewHour(Context context, AttributeSet attrs, int styleID) {
        super(context, attrs, styleID);
        init(context);
    }

    /**
     * 设置查询参数
     */
    public void setParameter(long cid, int recordTypeInt, String currentDay, String avsDate, String oneVideoDate, TimeLineMode timeLineMode,
                             Handler handle) {
        // Only stores the query inputs; nothing is sent until getCloudTimeLineRecordList, and
        // timelineHandle receives message 500 when records arrive.
        mCid = cid; // 设备ID
        recordType = recordTypeInt;
        this.currentDay = currentDay;
        this.avsDate = avsDate;
        this.oneVideoDate = oneVideoDate;
        this.timeLineMode = timeLineMode; // mode 时间轴模式
        this.timelineHandle = handle;
    }

    /**
     * CloudfileListbyDate云文件列表，云端按天查询，根据时间查询
     */
    public void getCloudTimeLineRecordList() {
        // MODE_CLOUD_NEW asks for one day's timeline by currentDay. Other modes page the by-date
        // file query with avsDate and the converted recordType, incrementing pageIndex first so
        // the first page is 1.
        if (timeLineMode == TimeLineMode.MODE_CLOUD_NEW) {
            queryRecordListReq = media.getCloudTimelineRecord(mCid, iCam, currentDay);
        } else {
            pageIndex += 1;
            queryRecordListReq = media.requestCloudRecordFilesByDate(mCid, iCam, pageIndex, pageNum, avsDate, RvsRecordType
                    .valueOfInt(recordType), false, 0
            );
        }
    }

    @Override
    public void onCloudFileList(long l, long l1, CloudFileInfoList[] cloudFileInfoLists, CloudFileStatus cloudFileStatus, RvsError rvsError) {
        // 云文件列表
    }

    @Override
    public void onCloudFileListByDate(long requestId, long date, CloudFileInfo[] files,
                                      CloudFileStatus status, RvsError error) {
        if (queryRecordListReq == requestId) {
            RvsError successError = RvsError.SUCESS;
        }
    }

    @Override
    public void onCloudTimeLineRecordList(long requestId, int nRecordSum, CloudTimeLineFile[] cloudTimeLineFiles,
                                          RvsError error) {//查询云文件回调，是云事件回调。云文件回调不用分页
        // Accepts only a successful reply to the latest request with a non-null array. Each create
        // time is reformatted from yyyyMMddHHmmss, and the end adds duration*1000, so a 90-second
        // file ends 90000 later in parseDateTime units. The list is cleared first.
        if (queryRecordListReq == requestId && error == RvsError.SUCESS && cloudTimeLineFiles != null) {
            timeLineRecordList.clear();
            for (CloudTimeLineFile cloudFile : cloudTimeLineFiles) {
                String stateTime = DateUtils.convertDatePattern(cloudFile.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
                String endTime = ViewerUtils.formatDateTime(ViewerUtils.parseDateTime(stateTime)
                        + cloudFile.getDuration() * 1000);
                TimeLineItem timelineItem = new TimeLineItem();
                TimeLineItem.TimeLineItemDetail detail = timelineItem.new TimeLineItemDetail();
                // 云端id=录像时长,单位为秒
                detail.setRecordId(cloudFile.getDuration());
                timelineItem.setStartTime(stateTime);
                timelineItem.setEndTime(endTime);
                timelineItem.setDetail(detail);
                timeLineRecordList.add(timelineItem);
            }
            // Reverses the list, which holds only this reply's items.
            Collections.reverse(timeLineRecordList);// 反转云事件
            // Message 500 carries no payload; the records are left in the public
            // timeLineRecordList.
            timelineHandle.sendEmptyMessage(500);
        }
    }

    /**
     * The call order matters. setHourMap and setHourMapInner fill the position maps and leave
     * scalePos at the hour-24 position, which setHourHorzitionIndictorLine uses for its width, and
     * the tick and bar methods read those maps. The context is cast to Activity to get the screen
     * width, so the view must be created with an Activity context.
     */
    private void init(Context context) {
        this.context = context;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        fl_container = new FrameLayout(context);
        fl_container_above = new FrameLayout(context);
        fl_container_above.setBackgroundColor(context.getResources().getColor(R.color.drak_grey));

        hourHeight = ViewerHelper.scaleByThree(context, 24);
        hourWidth = ViewerHelper.scaleByThree(context, 2);
        hourScaleMargin = ViewerHelper.scaleByThree(context, 120);
        // Seconds per pixel by integer division: a 360-pixel hour margin gives 10, and a margin
        // that does not divide 3600 evenly drops the fraction.
        hour_dp = 3600 / hourScaleMargin;



        textHeight = ViewerHelper.scaleByThree(context, 20);
        textWidth = ViewerHelper.scaleByThree(context, 48);
        halfScreenWidth = ViewerHelper.getScreenWidth((Activity) context) / 2;

        hourHeightInner = hourHeight / 2;
        // One tick per tenth of an hour; the minute spacing below is one sixtieth of an hour.
        hourScaleMarginInner = hourScaleMargin / 10;

        hourHeightInnerMinute = hourHeight / 4;
        hourScaleMarginInnerMinute = hourScaleMargin / 60;

        setHourMap();
        setHourMapInner();
        setHourHorzitionIndictorLine();
        setHourIndicatorAndValue();  // 整个界面所有的竖线和小时
        setHourIndicatorAndValueInner();
        setListPostion();
        linearLayout.addView(fl_container_above);
        linearLayout.addView(fl_container);
        addView(linearLayout);
        setCallBackListener();
    }

    private void setCallBackListener() {
        media = Viewer.getViewer().getMedia();
        // 设置云文件列表回调
        media.setCloudFileListCallback(this);
        // 设置云端时间轴录像回调
        media.setCloudTimeLineRecordListCallback(this);
    }

    private void setHourHorzitionIndictorLine() {  // 灰色底线
        View view = new View(context);
        // scalePos now holds the hour-24 position, so the width runs from hour 0 to hour 24 plus
        // one tick: 24*hourScaleMargin + hourWidth, starting at halfScreenWidth.
        LayoutParams params = new LayoutParams(scalePos - halfScreenWidth + hourWidth, ViewerHelper.scaleByThree(context, 1));
        view.setBackgroundColor(context.getResources().getColor(R.color.drak_grey));
        params.leftMargin = halfScreenWidth;
        params.rightMargin = params.leftMargin - hourWidth;
        view.setLayoutParams(params);
        fl_container.addView(view);
    }

    private void setHourIndicatorAndValue() {
        int tempPos;
        // Draws 25 full-height ticks for hours 0 to 24, each with a zero-padded label centred
        // under it, from 00:00 to 24:00.
        for (int i = 0; i < hourMap.size(); i++) {
            tempPos = hourMap.get(i);
            View view = new View(context);
            LayoutParams params = new LayoutParams(hourWidth, hourHeight);
            params.leftMargin = tempPos;
            params.topMargin = ViewerHelper.scaleByThree(context, 2);
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            view.setLayoutParams(params);
            fl_container.addView(view);

            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setTextSize(15);
            LayoutParams paramsText = new LayoutParams(textWidth, textHeight);
            if (i == 0) {
                paramsText.leftMargin = halfScreenWidth - textWidth / 2;
                textView.setText("00:00");
            } else {
                if (i < 10) {
                    textView.setText("0" + i + ":00");
                } else {
                    textView.setText(i + ":00");
                }
                paramsText.leftMargin = tempPos - textWidth / 2;
            }
            textView.setTextColor(context.getResources().getColor(R.color.black));
            paramsText.topMargin = hourHeight;
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(paramsText);
            fl_container.addView(textView);
        }
    }

    private void setHourIndicatorAndValueInner() {

        int tempPos;
        // Draws 240 half-height ticks a tenth of an hour apart; when hourScaleMargin is a multiple
        // of 10, every tenth tick lands on an hour tick.
        for (int i = 0; i < hourInnerMap.size(); i++) {
            tempPos = hourInnerMap.get(i);
            View view = new View(context);
            LayoutParams params = new LayoutParams(hourWidth, hourHeightInner);
            params.leftMargin = tempPos;
            params.topMargin = ViewerHelper.scaleByThree(context, 2);
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            view.setLayoutParams(params);
            fl_container.addView(view);
        }
    }

    private void setHourMap() {
        // Hour i sits at halfScreenWidth + i*hourScaleMargin; scalePos is never reset, so this
        // must run only once per view.
        for (int i = 0; i < 25; i++) {
            if (i == 0) {
                scalePos = scalePos + halfScreenWidth;
            } else {
                scalePos = scalePos + hourScaleMargin;
            }
            hourMap.put(i, scalePos);
        }
    }

    private void setHourMapInner() {
        // Tick i sits at halfScreenWidth + i*hourScaleMarginInner, for i from 0 to 239.
        for (int i = 0; i < 240; i++) {
            if (i == 0) {
                scalePosInner = scalePosInner + halfScreenWidth;
            } else {
                scalePosInner = scalePosInner + hourScaleMarginInner;
            }
            hourInnerMap.put(i, scalePosInner);
        }
    }

    private void setListPostion() {
        // toPostion leaves out halfScreenWidth, so it is added back here. The bar starts one tick
        // width after the 17:00 tick, with width hourScaleMargin - hourWidth, and ends at the
        // 18:00 tick.
        float curPointPosLeft = toPostion(17, 0, 0);
        float curPointPosRight = toPostion(18, 0, 0);
        float tmpLineWidth = curPointPosRight - curPointPosLeft - hourWidth;

        View view = new View(getContext());
        LayoutParams layoutParams = new LayoutParams((int) tmpLineWidth, hourHeight);
        layoutParams.leftMargin = (int) (halfScreenWidth + curPointPosLeft + hourWidth);
        view.setBackgroundColor(getResources().getColor(R.color.red));
        view.setLayoutParams(layoutParams);
        fl_container_above.addView(view);
    }

    public float toPostion(int hour, int minute, int second) {
        // Offset from hour 0: the hour's tick position minus halfScreenWidth, plus minutes and
        // seconds scaled to hourScaleMargin; with a 120-pixel margin, (17, 30, 0) gives 2040 + 60
        // = 2100. An hour outside 0 to 24 has no map entry and throws on unboxing.
        float timeLen = (float) hourScaleMargin * minute / 60f +
                (float) hourScaleMargin * second / 3600f;
        int position = hourMap.get(hour);
        return position - halfScreenWidth + timeLen;
    }


    /**
     *监听的是父布局的onScroll事件，并算出当前播放时间
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The offset l in pixels times hour_dp gives seconds since 00:00:00; with hour_dp 10, l =
        // 1800 gives 18000 seconds, reported as 05:00:00.
        if (l >= 0) {
            String timeStr = toTime(l * hour_dp);//这个值随着拖动不断刷新
            if (scrollListener != null) {
                scrollListener.onTimeScrolled(timeStr);//回调更新播放时间
            }
        }
    }

    private int hour_dp;//每个像素代表的秒数

    private String curentHour;
    private String curentMinute;
    private String curentSecond;

    /**
     * convert seconds to time
     *
     * @param position 距00:00:00的秒数
     * @return 00:00:00 ~ 24:00:00
     */
    private String toTime(int position) {
        // Above 3600 seconds, the hours, minutes and seconds come from division and remainders, so
        // 3661 gives 01:01:01. Up to 3600 the hour is 0, except that 3600 itself gives minute 60,
        // which becomes 01:00:00. Each part is zero-padded to two digits.
        int hourr = position % 3600;
        int second = 0;
        int hour;
        int minute;
        if (position > 3600) {
            hour = position / 3600;
            if (hourr != 0) {
                if (hourr >= 60) {  // 60s
                    minute = hourr / 60;
                    int restSecond = hourr % 60;
                    if (restSecond != 0) {
                        second = restSecond;
                    }
                } else {
                    second = hourr;
                    minute = 0;
                }
            } else {
                minute = 0;
            }
        } else {
            minute = position / 60;
            if (minute == 60) {
                hour = 1;
                minute = 0;
            } else {
                hour = 0;
            }
            int restSecond = position % 60;
            if (restSecond != 0) {
                second = restSecond;
            }
        }
        if (hour < 10) {
            curentHour = "0" + hour;
        } else {
            curentHour = "" + hour;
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

    public void release() {
        // Removes the whole ruler layout, which only init builds, and invalidates the pending
        // request ID so a late reply fails the check; timeLineRecordList is kept.
        this.removeAllViews();
        pageIndex = 0;// 重置页码
        queryRecordListReq = -1;  // 重置查询记录请求数
    }

    /**
     *界面滚动时间监听，回调时间字符串
     */
    public interface ScrollListener {
        void onTimeScrolled(String timeStr);
    }

    /**
     * Only one listener is held; setting null stops time reports, because onScrollChanged checks
     * for null.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setCameraId(int iCamTmp) {
        iCam = iCamTmp;
    }
}
