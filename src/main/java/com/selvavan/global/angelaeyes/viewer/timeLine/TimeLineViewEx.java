/*
 * Draws a vertical recording timeline for one device camera and places event thumbnails beside it,
 * driven by replies from the shared Media object. getTimeLineCalendar passes the date stamps it
 * receives to the UI callback. getTimeLineRecordList starts a paged record query, and its pages
 * collect in timeLineRecordList until the device reports the end. The list is then reversed,
 * turned into a scale by getMaxScale and handed to initData. After that, getTimeLineEventList
 * pages through prerecord event files, and setEventImageView places their thumbnails. Each reply
 * handler is matched against the ID from the latest request of its kind, so setCid, setCameraId,
 * setQueryTime and setTimeLineCallback must be called first, and release resets IDs and lists
 * between queries.
 */
package com.selvavan.global.angelaeyes.viewer.timeLine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ImageLoader;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.bean.TimelineFile;
import com.taltavik.rvs.viewer.callback.RecordFileDeleteListener;
import com.taltavik.rvs.viewer.callback.RecordFileListCallback;
import com.taltavik.rvs.viewer.callback.TimelineCalendarListener;
import com.taltavik.rvs.viewer.callback.TimelineIconPathListener;
import com.taltavik.rvs.viewer.callback.TimelineRecordFileListener;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *ui波形绘制+图片绘制
 */
public class TimeLineViewEx extends BaseTimeLineView implements TimelineCalendarListener,
        TimelineRecordFileListener, TimelineIconPathListener, RecordFileListCallback,
        RecordFileDeleteListener {

    private static final String TAG = TimeLineViewEx.class.getName();

    /**
     * Taken from Viewer in init, which registers this view as its calendar, record, icon path and
     * record file listener, so replies for this view arrive through the callbacks below.
     */
    private Media media;
    /**
     * Event page number; it is incremented before each event request, so the first request after
     * construction or release asks for page 1.
     */
    private int pageIndex = 0;// 当前页
    private int countPerPage = 30;// 每页条数count
    /**
     * Each of these four fields holds the ID returned by the latest request of its kind, and a
     * reply with a different requestID is ignored; release sets the last three to -1 so late
     * replies no longer match.
     */
    private long timeLineCalendarID;// 时间轴日历回调成功请求时间轴日历ID
    private long timeLineIconPathID;// 获取时间轴缩略图回调成功请求ID
    private long timeLineRecordID;// 时间轴录像文件回调成功请求ID
    private long timeLineEventID;// 事件录像回调成功请求ID
    private long mCid;// 设备id
    private int iCam;// 当前摄像头
    /**
     * Set by setQueryTime; recordEndTime closes each follow-up record page request, and both bound
     * the event file requests.
     */
    private String recordBeginTime;// 录像回放开始时间
    private String recordEndTime;// 录像回放结束时间
    /**
     * setEventImageView sets this to the top of the thumbnail about to be added, addImageView uses
     * it for that thumbnail's top margin, and the next event's position is compared with it to
     * skip crowded thumbnails.
     */
    private int lastAlarmPicPos;//当前需要画图片的位置，决定图片位置的变量，两张图片的最小间隙
    /**
     * Filled across all record pages and reversed when the query finishes; only release clears it,
     * so a second query without release appends to the old items.
     */
    public List<TimeLineItem> timeLineRecordList = new ArrayList<TimeLineItem>();// 时间轴录像
    private List<TimeLineItem> timeLineEventList = new ArrayList<TimeLineItem>();// 事件列表
    /**
     * Hours 0 to 23 touched by any record, added by getMaxScale without duplicates and cleared
     * only by release.
     */
    private List<Integer> maxScalelist = new ArrayList<Integer>(); // 时间轴刻度集合
    /**
     * Maps each hour from 0 to 24 to its cumulative offset, counted from hour 24 downward.
     */
    public Map<Integer, Integer> allScaleMap = new HashMap<Integer, Integer>();// 时间轴所有刻度
    private TimeLineUiCallback timeLineViewCallback;// 回调动画
    private Context mContext;
    // 事件录像缩略图集合
    private Map<String, RoundedImageView> imageViewMap = new HashMap<String, RoundedImageView>();
    /**
     * One-slot output array that media.getTimelineIconPath writes the thumbnail path into;
     * onResponseIconPath reads the same slot when the matching reply succeeds.
     */
    private String[] pathArray = new String[1];// 获取时间轴缩略图

    public TimeLineViewEx(Context context) {
        super(context);
        init(context);

    }

    public TimeLineViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineViewEx(Context context, AttributeSet attrs, int styleID) {
        super(context, attrs, styleID);
        init(context);
    }

    /**
     * Runs from every constructor; the context is kept for building thumbnail views and reading
     * strings.
     */
    private void init(Context context) {
        mContext = context;
        media = Viewer.getViewer().getMedia();
        // 设置时间轴回调
        media.setTimelineCalendarCallback(this);
        media.setTimelineRecordFilesCallback(this);
        media.setTimelineIconPathCallback(this);
        // 设置事件录像回调
        media.setRecordFilesCallback(this, this);
    }

    /**
     * 请求时间轴日历<p>
     */
    public void getTimeLineCalendar() {
        // timeLineViewCallback is used without a null check, so setTimeLineCallback must run
        // before this; the fixed wide range leaves no day out of the calendar query.
        timeLineViewCallback.onShowProgressDialog();// 显示小转轮
        timeLineCalendarID = media.getTimelineCalendar(mCid, iCam,
                "1970-01-01 00:00:00",
                "9999-12-31 23:59:59");
    }

    /**
     * 时间轴日历回调
     */
    @Override
    public void onTimelineCalendarStatus(long requestID, boolean success,
                                         String[] dateStamps, int dateCount) {
        // Replies to other requests are dropped by the ID check. A failed reply, or one with no
        // date stamps, takes the same path as a failed record query: the scale is drawn empty and
        // the no-video toast is shown.
        if (timeLineCalendarID == requestID) {
            if (success && dateStamps != null && dateStamps.length > 0) {
                timeLineViewCallback.onGetTimeLineCalendar(dateStamps);// 时间轴日历回调
            } else {// 时间轴日历回调失败,初始化最小刻度,显示无录像提示
                getTimeLineRecordFailed();
            }
        }
    }

    /**
     * 根据时间轴开始.结束时间.请求时间轴录像回放<p>
     * @param startTime 时间轴开始时间
     * @param endTime 时间轴结束时间
     */
    public void getTimeLineRecordList(String startTime, String endTime) {
        // Storing the new ID here makes each follow-up page request from onResponseStatus the one
        // its reply is checked against.
        timeLineRecordID = media.getTimelineRecord(mCid, iCam, startTime, endTime);
    }

    /**
     * 控件画波形
     */
    @Override
    public void onResponseStatus(long requestID, boolean success,
                                 TimelineFile[] pTimelineFile, int count, boolean isQueryFinish) {
        // Each page is appended in reply order. While isQueryFinish is false, the next request
        // starts at the last segment's end time, so pages chain until the device reports the end;
        // for example, a page ending at 10:15:00 leads to a request from 10:15:00 to
        // recordEndTime.
        if (timeLineRecordID == requestID) {
            if (success && pTimelineFile != null) {
                for (TimelineFile timelineFile : pTimelineFile) {
                    TimeLineItem timelineItem = new TimeLineItem();
                    TimeLineItem.TimeLineItemDetail detail = timelineItem.new TimeLineItemDetail();
                    detail.setSection(timelineFile.getSection());
                    timelineItem.setStartTime(timelineFile.getStartTime());
                    timelineItem.setEndTime(timelineFile.getEndTime());
                    timelineItem.setDetail(detail);
                    timeLineRecordList.add(timelineItem);
                }

                if (!isQueryFinish) {// 继续请求,直到应答时间轴应答结束
                    getTimeLineRecordList(
                            pTimelineFile[pTimelineFile.length - 1].getEndTime(),
                            recordEndTime);
                } else if (timeLineRecordList.isEmpty()) {// 无录像,按失败处理
                    getTimeLineRecordFailed();
                } else {
                    // After reversal, get(0) is the last item received. An empty list at the
                    // final page is handled as a failure above.
                    Collections.reverse(timeLineRecordList);// 反转应答的时间轴录像集合
                    // The scale is built only once the list is complete, because initData receives
                    // allScaleMap and maxScalelist.
                    getMaxScale();
                    timeLineViewCallback.onDismissProgressDialog();// 时间轴录像成功回调.隐藏小转轮

                    // 初始化相关参数
                    initData(allScaleMap, maxScalelist,
                            ViewerUtils.groupTimeLine(timeLineRecordList),
                            timeLineRecordList.get(0).getStartTime());
                    // 请求事件录像
                    getTimeLineEventList();
                }
            } else {// 时间轴录像回调失败,初始化最小刻度,显示无录像提示
                getTimeLineRecordFailed();
            }
        }
    }

    /**
     *请求事件并画图片，事件同样是画波形，然后画图片，缩略图只是在一旁画图片而已
     */
    public void getTimeLineEventList() {
        // Pre-incrementing keeps pageIndex equal to the page just requested; onRecordFileList
        // calls this again for each full page.
        pageIndex++;
        timeLineEventID = media.requestStreamerRecordFiles(mCid, iCam,// 多发一个录像请求
                pageIndex, countPerPage, recordBeginTime, recordEndTime,
                RvsRecordType.PRERECORD, 0);

    }

    /**
     * 事件录像回调
     */
    @Override
    public void onRecordFileList(long requestID, int nSum, int iCount,
                                 RecordFileInfo[] pRecordFileInfo) {
        // Each page's files become items that end at the creation time plus the file duration, and
        // they are appended to timeLineEventList and drawn. A page with at least countPerPage (30)
        // files counts as full: it is drawn with false, the next page is requested, and the method
        // returns before the dialog is hidden. A shorter page, such as 12 files, is drawn with
        // true and ends paging. A null array skips drawing but still hides the dialog.
        if (requestID == timeLineEventID) {
            if (pRecordFileInfo != null) {
                List<TimeLineItem> dataList = new ArrayList<TimeLineItem>();
                for (RecordFileInfo recordFileInfo : pRecordFileInfo) {
                    String startTime = recordFileInfo.getCreateTime();
                    String endTime = ViewerUtils.formatDateTime(ViewerUtils.parseDateTime(startTime)
                            + recordFileInfo.getFileDuration());// 结束时间由文件头加文件持续事件相加得出
                    TimeLineItem timelineItem = new TimeLineItem();
                    TimeLineItem.TimeLineItemDetail detail = timelineItem.new TimeLineItemDetail();
                    detail.setFileName(recordFileInfo.getFileName());
                    timelineItem.setStartTime(startTime);
                    timelineItem.setEndTime(endTime);
                    timelineItem.setDetail(detail);
                    dataList.add(timelineItem);
                }
                timeLineEventList.addAll(dataList);// 生成事件内存列表
                if (iCount >= countPerPage) {// 继续请求,直到请求事件列表结束
                    setTimeLineEventList(dataList, false);// 画事件集合波形
                    getTimeLineEventList();
                    return;
                } else {
                    setTimeLineEventList(dataList, true);// 画事件集合波形,以及设置最大事件index
                }
            }
            timeLineViewCallback.onDismissProgressDialog();// 事件录像回调.隐藏小转轮
            // Thumbnails are placed once, for the events gathered across all pages, after they are
            // grouped by ViewerUtils.groupTimeLine.
            if (timeLineEventList.size() > 0) {
                //画事件图片
                setEventImageView(ViewerUtils.groupTimeLine(timeLineEventList));
                timeLineViewCallback.onGetALLTimeLineEvent(timeLineEventList.size());// 时间轴所有事件回调
            }
        }
    }

    /**
     * 事件录像删除回调
     */
    @Override
    public void onFileDeleteStatus(long iCamId, boolean b) {

    }

    /**
     * 请求时间轴缩略图
     *
     * @param startTime
     */
    public void getTimeLineIconPath(String startTime) {
        // The path may already be in pathArray[0] when the call returns, and then it is reported
        // at once. onResponseIconPath reports the slot again when the matching reply succeeds, so
        // one request can report the path twice.
        timeLineIconPathID = media.getTimelineIconPath(mCid, iCam, startTime,
                pathArray);
        if (ViewerUtils.isNotBlank(pathArray[0])) {
            timeLineViewCallback.onGetIconPath(pathArray[0]);// 时间轴缩略图路径回调
        }
    }

    /**
     * 回调时间轴缩略图
     */
    @Override
    public void onResponseIconPath(long requestID, boolean success) {
        if (requestID == timeLineIconPathID) {
            if (success) {
                timeLineViewCallback.onGetIconPath(pathArray[0]);// 时间轴缩略图路径回调
            }
        }
    }

    public void setTimeLineCallback(TimeLineUiCallback timeLineUiCallback) {
        timeLineViewCallback = timeLineUiCallback;
    }

    public void setQueryTime(String startTime, String endTime) {
        recordBeginTime = startTime;
        recordEndTime = endTime;
    }

    public void setCid(long cid) {
        mCid = cid;
    }

    public void setCameraId(int camID) {
        iCam = camID;
    }

    /**
     * 从最后一个事件开始依次添加事件缩略图,与上一张图片间距不足的事件不再添加<p>
     *
     * @param timelineItems 事件集合
     */
    private void setEventImageView(List<TimeLineItem> timelineItems) {
        // Walks the events from last to first and only adds a thumbnail when the gap between the
        // event's position and the previous thumbnail's top exceeds picDis + picIndicDis. Example
        // with picHeight 100, picDis 10 and picIndicDis 20: with a previous top of 500, an event
        // at 300 gives disTmp 170, which is at least 100, so the offset is 50 and the new top is
        // 250. An event at 400 gives disTmp 70, so 100 - 70 - 20 = 10 is raised to 50 and the new
        // top is 350.
        try {
            if (timelineItems != null && timelineItems.size() > 0) {

                for (int i = timelineItems.size() - 1; i >= 0; i--) {
                    TimeLineItem timeLineItem = timelineItems.get(i);
                    // 添加缩略图
                    int picCenterHeight = (int) getPositionByTime(timeLineItem
                            .getStartTime());// 求出事件时间相对于开始时间的位置
                    if (i == timelineItems.size() - 1) {// 画第一张图，需要垫底
                        // The last event anchors the stack: its thumbnail top sits half a picture
                        // above its position, with no spacing check.
                        lastAlarmPicPos = picCenterHeight - picHeight / 2;
                        addImageView(timeLineItem, picCenterHeight);
                    } else {
                        if (lastAlarmPicPos - picCenterHeight > picDis + picIndicDis) {
                            int disTmp = lastAlarmPicPos - picCenterHeight
                                    - picDis - picIndicDis;
                            int curPicCenterHeight = 0;
                            if (disTmp >= picHeight) {
                                curPicCenterHeight = picHeight / 2;
                            } else {

                                curPicCenterHeight = picHeight - disTmp
                                        - picIndicDis;
                            }
                            if (curPicCenterHeight < picHeight / 2) {
                                curPicCenterHeight = picHeight / 2;
                            }

                            lastAlarmPicPos = picCenterHeight
                                    - curPicCenterHeight;

                            addImageView(timeLineItem, picCenterHeight);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *向控件container添加一个事件缩略图
     * picCenterHeight是事件时间在时间轴上的位置，用于画指示控件
     */
    private void addImageView(TimeLineItem timeLineItem, int picCenterHeight) {
        // lastAlarmPicPos must already hold this thumbnail's top, and indicateLine is added to it
        // to give the top margin. The view shows the default image until requestEventJpeg loads
        // the file's jpg.
        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(picWidth, picHeight);
            params.gravity = Gravity.RIGHT;
            params.rightMargin = picRightMargin;

            RoundedImageView imageView = new RoundedImageView(mContext);
            imageView.setCornerRadius(ViewerHelper.dipToPx(mContext, 5));
            imageView.setBorderWidth(
                    (float) ViewerHelper.dipToPx(mContext, 1));
            imageView.setBorderColor(getResources().getColor(R.color.time_line_pic_stroke));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.cloud_snap_default);
            // A null detail or file name throws here, before the view is stored or added; the
            // exception is only logged, so that event gets no thumbnail.
            String fileName = timeLineItem.getDetail().getFileName();
            fileName = fileName.replace(".mp4", ".jpg");
            imageViewMap.put(fileName, imageView);

            int realCurHeight = lastAlarmPicPos
                    + indicateLine; // 最后一个加上指示线长度

            params.topMargin = realCurHeight;
            imageView.setLayoutParams(params);
            container.addView(imageView);// 添加图片

            // 画时间轴相关指示控件
            setAlarmPicIndicate(picCenterHeight);
            setAlarmPicClickListener(imageView, timeLineItem.getStartTime());
        } catch (Exception e) {
            LogUtils.writeLog2("addImageView-Exception: " + e.toString());
        }

    }

    // 根据录像覆盖的小时生成刻度:有录像的小时占maxScale,其余占minScale,
    // allScaleMap保存从24点往下的累计偏移
    private void getMaxScale() {
        // M counts hours with records and P counts hours without, so each hour's offset is the sum
        // of the scale sizes from hour 24 down to and including that hour. Example with records
        // covering only hours 9 and 10: hour 24 gets minScale, hour 10 gets maxScale +
        // 14*minScale, hour 9 gets 2*maxScale + 14*minScale, and hour 0 gets 2*maxScale +
        // 23*minScale.
        int M = 0;
        int N = 24;// 最大小时
        int P = 0;
        if (timeLineRecordList != null && timeLineRecordList.size() > 0) {
            for (TimeLineItem tmpTimeLine : timeLineRecordList) {
                String startTime = tmpTimeLine.getStartTime();
                String endTime = tmpTimeLine.getEndTime();
                int iStartHour = Integer.parseInt(DateUtils.convertDatePattern(startTime,
                        "yyyy-MM-dd HH:mm:ss", "HH"));
                int iEndHour = Integer.parseInt(DateUtils.convertDatePattern(endTime,
                        "yyyy-MM-dd HH:mm:ss", "HH"));

                // Marks every hour from the start hour through the end hour, inclusive; a segment
                // whose end hour is below its start hour marks nothing.
                for (int i = 0; i < 24; i++) {
                    if (i >= iStartHour && i <= iEndHour) {
                        if (!maxScalelist.contains(i)) {
                            maxScalelist.add(i);// 发现事件及录像时间轴指示点
                        }
                    }
                }
            }
        }
        for (int i = N; i >= 0; i--) {
            if (maxScalelist.contains(i)) {
                M++;
                int timeScrollOffset = M * maxScale + P * minScale;
                allScaleMap.put(i, timeScrollOffset);
            } else {// 未选中,代表此时间点为较短的时间
                P++;
                int timeScrollOffset = M * maxScale + P * minScale;
                allScaleMap.put(i, timeScrollOffset);
            }
        }
    }

    /**
     * Handles every failed or empty reply. It hides the dialog, builds the scale from whatever
     * maxScalelist holds (every hour minimal when it is empty), passes the current time with no
     * record groups, and shows the no-video toast.
     */
    public void getTimeLineRecordFailed() {
        timeLineViewCallback.onDismissProgressDialog();// 时间轴日历回调失败.隐藏小转轮
        getMaxScale(); // 发现事件录像时间轴指示点
        initData(allScaleMap, maxScalelist, null, DateUtils.getCurrentDateTime());
        timeLineViewCallback.onShowToast(mContext.getString(R.string.client_timeline_current_time_no_video_tips));// 当前时间无录像
    }

    /**
     * Removes the child views and clears the query state, so the next event query starts at page 1
     * and stale replies fail the ID checks; timeLineCalendarID is left unchanged.
     */
    public void release() {
        removeAllViews();
        pageIndex = 0;// 重置页码
        timeLineIconPathID = -1;// 重置时间轴缩略图id
        timeLineRecordID = -1;// 重置时间轴录像文ID
        timeLineEventID = -1;// 重置事件录像ID
        timeLineRecordList.clear();// 清空数据源
        timeLineEventList.clear();// 清空事件集合数据源
        imageViewMap.clear();// 清空事件缩略图集合
        maxScalelist.clear();
        allScaleMap.clear();
    }

    /**
     * 请求事件缩略图<p>
     */
    public void requestEventJpeg() {
        // Tags each view with its file name before loading and passes the device ID as a string;
        // nothing is loaded when no thumbnail has been added.
        ImageLoader imageLoader = ImageLoader.getInstance(mContext,
                DeviceStateConstants.androidOsType);
        if (imageViewMap != null && imageViewMap.size() > 0) {
            for (Map.Entry<String, RoundedImageView> entry : imageViewMap
                    .entrySet()) {
                String fileName = entry.getKey();
                RoundedImageView imageView = entry.getValue();

                imageView.setTag(fileName);
                imageLoader.loadImage(fileName, imageView,
                        String.valueOf(mCid));
            }
        }
    }

}
