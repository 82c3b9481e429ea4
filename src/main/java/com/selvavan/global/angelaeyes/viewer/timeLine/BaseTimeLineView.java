/*
 * Draws a vertical 24-hour timeline inside a ScrollView and converts between time strings and
 * scroll offsets. initData receives each hour's tick position, the hours drawn at the expanded
 * scale and the recorded spans, then rebuilds one FrameLayout of background, span, tick and label
 * views. Time runs upward: hour 24 is at the top and hour 0 at the bottom. getPositionByTime and
 * getTimeByPosition both depend on scalePosMap, scaleMaxList and currentDate, so initData must run
 * before any scrolling is reported. Scrolling is clamped to topPos..bottomPos and reports the time
 * under the indicator on every change, and after a dragged release the handler polls until
 * scrolling stops and reports the final time.
 */
package com.selvavan.global.angelaeyes.viewer.timeLine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseTimeLineView extends ScrollView {
  /**
   * Pixels per hour for hours listed in scaleMaxList; minScale is the same for every other hour.
   */
  public int maxScale;
  public int minScale;
  /**
   * Offsets returned by getPositionByTime are content y minus this value, and every view placed
   * from them adds it back, so the indicated time sits this many pixels below the visible top.
   */
  public int indicateLine;
  //自适应调整调整标尺吸附宽
  public long attractDis;
  /**
   * Whole seconds per pixel at the expanded scale; integer division truncates, e.g. a maxScale of
   * 1800 px gives 2.
   */
  public int rateMax;
  //视频图片可视化的高度、宽度
  protected int picHeight;
  protected int picWidth;
  //果图片分类不分开，分开显示时距离
  protected int picDis;

  //指示线指示图片距离
  protected int picIndicDis;
  protected int axisLeftMargin;
  protected int picRightMargin;
  protected Context mContext;
  protected int screenWidth;
  protected FrameLayout container;
  protected PlayTimeLineListener playTimeLineListener;
  /**
   * Stays -1 until locateFirstPos, a scroll or a picture click sets an hour.
   */
  int scrollHour = -1;
  private Scroller mScroller;
  private int scaleLineWidth;
  private int scaleLineHeight;
  private int textSize;
  private int scaleHeight;
  private float topPos;
  private float bottomPos;
  /**
   * Scroll offset seen at the previous poll; the handler compares it with the current offset to
   * detect that scrolling has stopped.
   */
  private int lastY;
  private ScrollCallback onScrollListener;
  /**
   * Date part ("yyyy-MM-dd") of the first located time; getTimeByPosition joins it with the hour
   * to build the base timestamp.
   */
  private String currentDate;
  private Map<Integer, Integer> scalePosMap = new HashMap<>();
  private List<Integer> scaleMaxList = new ArrayList<>();
  private List<TimeLineItem> timeLineBeanList = new ArrayList<>();
  private String scrollHourStr;
  /**
   * Last time computed by getTimeByPosition; onScrollStopped reports it and is skipped while it is
   * blank.
   */
  private String stopTime;
  private int timeLineWidth;
  private int timeLineWidthBase;
  /**
   * Message 1 polls every 100 ms. Two polls with the same offset count as stopped, so a fling is
   * reported only once it settles.
   */
  protected Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        if (lastY == getScrollY()) {
          if (onScrollListener != null && ViewerUtils.isNotBlank(stopTime)) {
            onScrollListener.onScrollStopped(stopTime, lastY);
          }
        } else {
          handler.sendEmptyMessageDelayed(1, 100);
          lastY = getScrollY();
        }
      }
    }
  };
  private float downY;
  public boolean isTouch;
  private TimeLineItem beforeLastBean;

  public BaseTimeLineView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public BaseTimeLineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public BaseTimeLineView(Context context) {
    super(context);
    init(context);
  }

  /**
   * Ticks move up as the hour grows, so the first hour h whose next tick lies above y is the hour
   * holding y; anything at or above the tick for 23 falls into hour 23.
   */
  private int getHourByPosition(int position) {
    int y = position + indicateLine;
    for (int h = 0; h < 23; h++) {
      if (y > scalePosMap.get(h + 1)) return h;
    }
    return 23;
  }

  private String getTimeByPosition(int position) {
    scrollHour = getHourByPosition(position);
    if (scrollHour < 10) {
      scrollHourStr = "0" + scrollHour;
    } else {
      scrollHourStr = "" + scrollHour;
    }
    long baseLong = ViewerUtils.parseDateTime(currentDate + " " + scrollHourStr + ":00:00");
    // posReal is the distance in px below this hour's tick. It is negative when the position lies
    // above the tick, so the result falls after baseLong. scrollHour is the hour that holds the
    // position, taken above.
    int posReal = position + indicateLine - scalePosMap.get(scrollHour);
    // The int product is divided before widening to long. With minScale = 60 px and posReal = -30,
    // -30*3600/60 = -1800 s, so time is baseLong plus 30 minutes.
    long scrollTime = scaleMaxList.contains(scrollHour) ? posReal * 3600 / maxScale * 1000L : posReal * 3600 / minScale * 1000L;
    long time = baseLong - scrollTime;
    String timeStr = ViewerUtils.formatDateTime(time);
    stopTime = timeStr;

    if (onScrollListener != null && ViewerUtils.isNotBlank(stopTime)) {
      onScrollListener.onScrolling(stopTime, position);
    }

    // scrollHour follows the hour just computed.
    scrollHour = Integer.parseInt(DateUtils.convertDatePattern(timeStr, "yyyy-MM-dd HH:mm:ss", "HH"));
    return timeStr;
  }

  private void init(Context context) {
    mScroller = new Scroller(context);

    container = new FrameLayout(context);
    mContext = context;
    DisplayMetrics metric = new DisplayMetrics();
    ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
    screenWidth = metric.widthPixels;
    scaleLineWidth = ViewerHelper.dipToPx(context, 12);
    scaleLineHeight = ViewerHelper.dipToPx(context, 1);
    textSize = 12;
    scaleHeight = ViewerHelper.dipToPx(context, 20);
    minScale = ViewerHelper.dipToPx(mContext, 60);
    maxScale = ViewerHelper.dipToPx(mContext, 600);
    indicateLine = ViewerHelper.dipToPx(mContext, 60);
    timeLineWidth = ViewerHelper.dipToPx(mContext, 9);
    timeLineWidthBase = ViewerHelper.dipToPx(mContext, 12);
    picHeight = ViewerHelper.dipToPx(mContext, 56);
    picWidth = ViewerHelper.dipToPx(mContext, 100);
    picDis = ViewerHelper.dipToPx(mContext, 10);
    picIndicDis = ViewerHelper.dipToPx(mContext, 10);
    rateMax = 3600 / maxScale;
    // Snap distance in milliseconds: 20 dp converted to px, times rateMax seconds per px, times
    // 1000.
    attractDis = ViewerHelper.dipToPx(mContext, 20) * rateMax * 1000;
    axisLeftMargin = ViewerHelper.dipToPx(mContext, 82);
    picRightMargin = ViewerHelper.dipToPx(mContext, 82);
  }

  private void locateFirstPos(final String time) {
    // A blank time leaves currentDate and the scroll position unchanged.
    if (!ViewerUtils.isNotBlank(time)) return;
    currentDate = DateUtils.convertDatePattern(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
    scrollHour = Integer.parseInt(DateUtils.convertDatePattern(time, "yyyy-MM-dd HH:mm:ss", "HH"));
    final int position = (int) getPositionByTime(time);
    // The scroll runs 200 ms later on the handler. playTimeLineListener must be set by then, since
    // it is called without a null check.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        scrollTo(0, position);
        playTimeLineListener.onTimeChanged(time);
      }
    }, 200);

  }

  private void setEventArea(List<TimeLineItem> list) {
    if (list.size() > 0) {
      for (TimeLineItem bean : list) {
        float posTop = getPositionByTime(bean.getStartTime());
        float posBottom = getPositionByTime(bean.getEndTime());
        float height = Math.abs(posTop - posBottom);
        // A span whose start and end coincide still gets a 1 dp bar so it stays visible.
        if (height == 0.0f) {
          height = ViewerHelper.dipToPx(mContext, 1);
        }
        View area = new View(getContext());
        FrameLayout.LayoutParams areaParams = new FrameLayout.LayoutParams(timeLineWidth, (int) height);
        // The end time is the later one and lies higher, so it marks the bar's top edge.
        areaParams.topMargin = (int) (posBottom + indicateLine);
        areaParams.leftMargin = axisLeftMargin + ViewerHelper.dipToPx(mContext, 1.5f);
        area.setLayoutParams(areaParams);
        area.setBackgroundColor(getResources().getColor(R.color.time_line_vertical_indicate));
        container.addView(area);
      }
    }
  }

  private void setTimeLineAxisArea() {
    View area = new View(mContext);
    area.setBackgroundColor(getResources().getColor(R.color.time_line_base_bg));
    // The grey column spans the whole day, from the hour-24 tick down to the hour-0 tick.
    FrameLayout.LayoutParams areaParams = new FrameLayout.LayoutParams(timeLineWidthBase, (int) (bottomPos - topPos));
    areaParams.leftMargin = axisLeftMargin;
    areaParams.topMargin = (int) topPos + indicateLine;
    area.setLayoutParams(areaParams);
    container.addView(area);
  }

  final void smoothScrollToSlow(int destX, int destY, int duration) {
    int scrollX = getScrollX();
    int scrollY = getScrollY();

    int dx = destX - scrollX;
    int dy = destY - scrollY;
    // Only starts the Scroller; computeScroll moves the view on each frame for the given duration.
    mScroller.startScroll(scrollX, scrollY, dx, dy, duration);
    invalidate();
  }

  /**
   * 这里主要用来模拟画面动画来实现平滑过渡.
   */
  @Override
  public void computeScroll() {
    //判断View是否是View滚动完毕.
    if (mScroller.computeScrollOffset()) {
      // While the Scroller is running, each frame moves to its current offset and invalidates
      // again to request the next frame.
      smoothScrollTo(mScroller.getCurrX(), mScroller.getCurrY());
      invalidate();
    }

    super.computeScroll();
  }

  /**
   * 传入一个指定的时间，获取到该时间所处位置的y坐标
   */
  public float getPositionByTime(String timeStr) {
    try {
      int curHour = Integer.parseInt(DateUtils.convertDatePattern(timeStr, "yyyy-MM-dd HH:mm:ss", "HH"));
      int curMinute = Integer.parseInt(DateUtils.convertDatePattern(timeStr, "yyyy-MM-dd HH:mm:ss", "mm"));
      int curSecond = Integer.parseInt(DateUtils.convertDatePattern(timeStr, "yyyy-MM-dd HH:mm:ss", "ss"));
      // An hour missing from scalePosMap fails on unboxing and is caught below, returning 0.
      int startPos = scalePosMap.get(curHour);
      float curMinuteReal = scaleMaxList.contains(curHour) ? maxScale * curMinute / 60f : minScale * curMinute / 60f;
      float curSecondReal = scaleMaxList.contains(curHour) ? maxScale * curSecond / 3600f : minScale * curSecond / 3600f;
      // Example: tick at 1000, normal scale 60 px, indicateLine 60, time 10:30:00 gives 1000 - 30
      // - 0 - 60 = 910.
      return startPos - curMinuteReal - curSecondReal - indicateLine;
    } catch (Exception ex) {
      ex.printStackTrace();
      return 0;
    }

  }

  /**
   * 适配器传值
   */
  protected void initData(Map<Integer, Integer> scalePosMap, List<Integer> scaleMaxList, List<TimeLineItem> timeLineBeanList, String firstPosStr) {
    // Each call rebuilds the whole timeline, so old views are removed first.
    container.removeAllViews();
    this.scalePosMap = scalePosMap;
    this.scaleMaxList = scaleMaxList;
    this.timeLineBeanList = timeLineBeanList;

    // Hour 24 has the smallest y and hour 0 the largest; these bound the scroll range in
    // onScrollChanged.
    topPos = scalePosMap.get(24) - indicateLine;
    bottomPos = scalePosMap.get(0) - indicateLine;
    // Views added later draw on top: axis column first, then record bands, then ticks and labels.
    setTimeLineAxisArea();
    setVideoArea();
    setScaleArea();
    // The container is attached only once and reused on later calls.
    if (container.getParent() == null) addView(container);
    // Runs last because getPositionByTime needs the maps assigned above.
    locateFirstPos(firstPosStr);
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldX, int oldY) {
    super.onScrollChanged(x, y, oldX, oldY);
    // Offsets outside the day are pulled back to the nearest end; only offsets in between compute
    // and report a time.
    if (y <= topPos) {
      scrollTo(0, (int) topPos);
    } else if (y >= bottomPos) {
      scrollTo(0, (int) bottomPos);
    } else {
      getTimeByPosition(y);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    isTouch = true;
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downY = ev.getY();
        break;
      case MotionEvent.ACTION_UP:
        // A release at the press position is a tap, so no stop polling starts.
        if (ev.getY() == downY) {
          return super.onTouchEvent(ev);
        }
        // Starts polling for the end of the drag or fling; see handler.
        handler.sendEmptyMessageDelayed(1, 100);
        break;
    }
    return super.onTouchEvent(ev);
  }

  class AlarmPicClickListener implements OnClickListener {
    String picTime;

    public AlarmPicClickListener(String picTime) {
      this.picTime = picTime;
    }

    @Override
    public void onClick(View v) {
      // The scroll runs 200 ms after the click.
      handler.postDelayed(new ScrollToPicRunnable(), 200);
    }

    class ScrollToPicRunnable implements Runnable {

      @Override
      public void run() {
        // Marks this scroll as started by a picture click rather than by touch.
        isTouch = false;
        int targetPos = (int) getPositionByTime(picTime);
        smoothScrollToSlow(0, targetPos, 2000);
        playTimeLineListener.onTimeChanged(picTime);
        scrollHour = Integer.parseInt(DateUtils.convertDatePattern(picTime, "yyyy-MM-dd HH:mm:ss", "HH"));
      }
    }
  }

  protected void setAlarmPicClickListener(ImageView view, String picTime) {
    AlarmPicClickListener listener = new AlarmPicClickListener(picTime);
    view.setOnClickListener(listener);
  }

  protected void setAlarmPicIndicate(int pos) {
    View area = new View(getContext());

    // A 1 px horizontal line running from the axis column's right edge to the picture column.
    FrameLayout.LayoutParams areaParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
    areaParams.topMargin = pos + indicateLine;
    areaParams.leftMargin = axisLeftMargin + timeLineWidthBase;
    areaParams.rightMargin = picWidth + picRightMargin;
    area.setLayoutParams(areaParams);
    area.setBackgroundColor(getResources().getColor(R.color.time_line_pic_indicate));
    container.addView(area);
  }

  public void setOnScrollListener(ScrollCallback onScrollListener) {
    this.onScrollListener = onScrollListener;
  }

  public void setPlayTimeLineListener(PlayTimeLineListener playTimeLineListener) {
    this.playTimeLineListener = playTimeLineListener;
  }

  protected void setScaleArea() {
    // Adds a zero-padded label and a tick for each of the 25 hour marks, centring the label on the
    // tick.
    for (int i = 24; i >= 0; i--) {
      int posY = scalePosMap.get(i);

      TextView scale = new TextView(mContext);
      scale.setTextSize(textSize);
      scale.setTextColor(mContext.getResources().getColor(R.color.time_line_scale));
      if (i < 10) {
        scale.setText(0 + "" + i);
      } else {
        scale.setText("" + i);
      }

      FrameLayout.LayoutParams scaleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, scaleHeight);
      scaleParams.leftMargin = scaleLineWidth + ViewerHelper.dipToPx(mContext, 2);
      scaleParams.topMargin = posY - scaleHeight / 2;
      scale.setLayoutParams(scaleParams);
      container.addView(scale);

      View scalePoint = new View(mContext);
      FrameLayout.LayoutParams scalePointParams = new FrameLayout.LayoutParams(scaleLineWidth, scaleLineHeight);
      scalePointParams.topMargin = posY;
      scalePoint.setLayoutParams(scalePointParams);
      scalePoint.setBackgroundColor(mContext.getResources().getColor(R.color.time_line_scale));
      container.addView(scalePoint);
    }
    View bottomSpaceView = new View(mContext);
    // A six-hour-tall spacer placed at bottomPos extends the content so the scroll offset can
    // reach bottomPos.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, minScale * 6);
    params.gravity = Gravity.BOTTOM;
    params.topMargin = (int) bottomPos;
    bottomSpaceView.setLayoutParams(params);
    container.addView(bottomSpaceView);
  }

  public void setTimeLineEventList(List<TimeLineItem> timeLineEventList, boolean isNextPage) {
    // The item held back by the previous call is merged into this list, which is modified in
    // place. If the result is still empty, that item stays held.
    if (beforeLastBean != null) {
      timeLineEventList.add(beforeLastBean);
    }
    // A day without records has nothing to group or draw.
    if (timeLineEventList.isEmpty()) return;
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    // Sorts newest first. String comparison matches time order only for the fixed-width
    // "yyyy-MM-dd HH:mm:ss" form.
    Collections.sort(timeLineEventList, new Comparator<TimeLineItem>() {
      @Override
      public int compare(TimeLineItem lhs, TimeLineItem rhs) {
        return rhs.getStartTime().compareTo(lhs.getStartTime());
      }
    });
    List<TimeLineItem> formatList = ViewerUtils.groupTimeLine(timeLineEventList);
    // After grouping, the last item is the earliest. When isNextPage is false it is withheld and
    // carried into the next call; when true it is drawn and nothing is carried.
    beforeLastBean = formatList.get(formatList.size() - 1);
    if (isNextPage) {
      beforeLastBean = null;
    } else {
      formatList.remove(beforeLastBean);
    }
    setEventArea(formatList);
  }

  protected void setVideoArea() {
    // A null or empty record list draws nothing.
    if (timeLineBeanList == null || timeLineBeanList.size() <= 0) return;
    for (TimeLineItem bean : timeLineBeanList) {
      float posTop = getPositionByTime(bean.getStartTime());
      float posBottom = getPositionByTime(bean.getEndTime());
      float height = Math.abs(posTop - posBottom);
      if (height == 0.0f) {
        height = ViewerHelper.dipToPx(mContext, 1);
      }
      View area = new View(getContext());
      // Each record gets a full-width band, plus an axis-width band in the cross colour laid over
      // the day column.
      FrameLayout.LayoutParams areaParams = new FrameLayout.LayoutParams(screenWidth, (int) height);
      areaParams.topMargin = (int) (posBottom + indicateLine);
      area.setLayoutParams(areaParams);
      area.setBackgroundColor(getResources().getColor(R.color.time_line_base_bg));
      container.addView(area);

      View lineArea = new View(getContext());
      FrameLayout.LayoutParams lineAreaParams = new FrameLayout.LayoutParams(timeLineWidthBase, (int) height);
      lineAreaParams.topMargin = (int) (posBottom + indicateLine);
      lineAreaParams.leftMargin = axisLeftMargin;
      lineArea.setLayoutParams(lineAreaParams);
      lineArea.setBackgroundColor(getResources().getColor(R.color.time_line_cross_bg));
      container.addView(lineArea);
    }
  }

  /**
   * onScrolling is called on every in-range offset change; onScrollStopped is called once polling
   * finds the offset unchanged.
   */
  public interface ScrollCallback {

    void onScrolling(String time, int index);

    void onScrollStopped(String time, int index);
  }

  /**
   * Called with the time jumped to on first location and on picture clicks.
   */
  public interface PlayTimeLineListener {
    void onTimeChanged(String timeStr);
  }
}
