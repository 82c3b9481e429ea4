/*
 * Builds a horizontally scrolling 24-hour ruler with one tick per minute, and reports the time
 * under the centre of the view while the user scrolls. The constructors call init. It sizes
 * everything from a per-hour pixel width and fills a minute-to-position map. It then draws an axis
 * line, the minute ticks with labels, and a red band over 17:00 to 18:00; all of these depend on
 * that map being filled first. Both ends carry half a screen width of padding, so the scroll
 * offset equals the pixel distance from 00:00 to the centre. onScrollChanged turns that offset
 * into seconds and toTime formats them for the listener, while toPostion maps a time back to such
 * an offset.
 */
package com.selvavan.global.angelaeyes.viewer.timeLine;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 可横向滚动的时间刻度尺，按分钟细分，滚动时回调当前时间
 */
public class TimeLineViewMinute extends HorizontalScrollView {


    /**
     * Holds the axis line, the tick views and the time labels; it sits below fl_container_above in
     * the vertical layout built by init.
     */
    private FrameLayout fl_container;
    /**
     * Dark grey strip stacked above the ticks; it holds the red band added by setListPostion.
     */
    private FrameLayout fl_container_above;
    private Context context;
    //<0~24,宽度>
    private Map<Integer, Integer> hourMap = new HashMap<>();
    // 把刻度细分成10段
    private Map<Integer, Integer> hourInnerMap = new HashMap<>();

    //把刻度细分成60段
    private Map<Integer, Integer> hourInnerMapMinute = new HashMap<>();

    //小时标签高度
    private int hourHeight;
    //小时标识宽度
    private int hourWidth;
    //每个小时的位置差
    private int hourScaleMargin;

    // 把一小时拆成10段
    private int hourHeightInner;
    /**
     * Pixels per tenth of an hour, hourScaleMargin / 10, used as the step in setHourMapInner.
     */
    private int hourScaleMarginInner;

    //把1个小时按照分钟进行切分
    private int hourHeightInnerMinute;
    /**
     * Pixels per minute, hourScaleMargin / 60 with the remainder dropped, so 1200 pixels per hour
     * gives 20; both the minute map and toPostion step by this value.
     */
    private int hourScaleMarginInnerMinute;

    //距离左边总距离
    private int scalePos;
    // 把一小时拆成10个部分
    private int scalePosInner;

    //把1个小时按照分钟进行切分
    private int scalePosInnerMinute;

    // 1像素对应的秒数
    private int second_dp;

    //Text高度
    private int textHeight;
    /**
     * Labels are centred on their tick by shifting them left by half of this width.
     */
    private int textWidth;
    /**
     * 当前页面的半边宽度
     */
    private int halfScreenWidth;
    private static final String TAG = "DJC";

    /**
     * Every constructor builds the whole ruler at once through init, so the context passed in must
     * already be usable as an Activity.
     */
    public TimeLineViewMinute(Context context) {
        super(context);
        init(context);
    }


    public TimeLineViewMinute(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineViewMinute(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        fl_container = new FrameLayout(context);

        fl_container_above = new FrameLayout(context);
        fl_container_above.setBackgroundColor(context.getResources().getColor(R.color.drak_grey));

        // 高度24
        hourHeight = ViewerHelper.scaleByThree(context, 24f);
        // 宽度2
        hourWidth = ViewerHelper.scaleByThree(context, 2f);
        // 1个小时的刻度间距
        hourScaleMargin = ViewerHelper.scaleByThree(context, 20 * 60);
        // Integer division, so for example an hour 1200 pixels wide gives 3 seconds per pixel;
        // onScrollChanged multiplies the scroll offset by this value.
        second_dp = 60 * 60 / hourScaleMargin;


        textHeight = ViewerHelper.scaleByThree(context, 20f);
        // 时间标签宽度
        textWidth = ViewerHelper.scaleByThree(context, 48f);

        // The context must be an Activity or this cast throws ClassCastException; half the screen
        // is used as padding before 00:00 and after 24:00 so either end can reach the centre.
        halfScreenWidth = ViewerHelper.getScreenWidth((Activity) context) / 2;


        // 内部按着小时的1/2来算的标签高度
        hourHeightInner = hourHeight / 2;

        // 1个小时分成10格，得到1格的间距
        hourScaleMarginInner = hourScaleMargin / 10;


        // 分钟刻度高度为小时刻度的1/4
        hourHeightInnerMinute = hourHeight / 4;
        // 1分钟的刻度间距
        hourScaleMarginInnerMinute = hourScaleMargin / 60;
        //以分钟为单位计算每个刻度的位置
        setHourMapInnerMinute();
        //设置小时刻度的水平线
        setHourHorzitionIndictorLine();
        //设置分钟刻度的水平线
        setHourHorzitionIndictorLineMinute();
        //设置以分钟为单位的颗粒
        setHourIndicatorAndValueInnerMinute();
        // Must run after setHourMapInnerMinute because toPostion reads hourInnerMapMinute; called
        // earlier, the lookup would unbox a null and throw.
        setListPostion();
        // Added first, so the highlight strip sits on top of the ruler in the vertical layout.
        linearLayout.addView(fl_container_above);
        linearLayout.addView(fl_container);
        addView(linearLayout);
    }

    /**
     * 24小时的刻度尺
     */
    private void setHourHorzitionIndictorLine() {
        View view = new View(context);
        // The width is scalePos less the half-screen padding plus one tick width, and the left
        // margin starts the line at the 00:00 position.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scalePos - halfScreenWidth + hourWidth, ViewerHelper.scaleByThree(context, 1f));

        view.setBackgroundColor(context.getResources().getColor(R.color.drak_grey));
        layoutParams.leftMargin = halfScreenWidth;
        layoutParams.rightMargin = halfScreenWidth - hourWidth;
        view.setLayoutParams(layoutParams);
        fl_container.addView(view);
    }

    /**
     * 24小时的刻度尺
     */
    private void setHourHorzitionIndictorLineMinute() {
        View view = new View(context);
        // scalePosInnerMinute ends at halfScreenWidth plus 1440 minute steps, so the line spans
        // from the 00:00 tick to the right edge of the 24:00 tick; with 20 pixels per minute and
        // 2-pixel ticks that is 28802 wide. It is added before the ticks, so they draw over it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scalePosInnerMinute - halfScreenWidth + hourWidth, ViewerHelper.scaleByThree(context, 2f));

        view.setBackgroundColor(context.getResources().getColor(R.color.drak_grey));
        layoutParams.leftMargin = halfScreenWidth;
        layoutParams.rightMargin = halfScreenWidth - hourWidth;
        view.setLayoutParams(layoutParams);
        fl_container.addView(view);
    }

    /**
     * Draws one full-height tick and an HH:00 label per hourMap entry, so setHourMap must fill the
     * map first; keys must run 0 to size-1, or get returns null and unboxing throws.
     */
    private void setHourIndicatorAndValue() {
        // 制造颗粒的
        for (int i = 0; i < hourMap.size(); i++) {
            // 当前小时点的位置
            int k = hourMap.get(i);
            // 背景色
            View view = new View(context);
            // 宽度2
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(hourWidth, hourHeight);

            // 刻度左边距
            layoutParams.leftMargin = k;
            layoutParams.topMargin = ViewerHelper.scaleByThree(context, 2);
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            view.setLayoutParams(layoutParams);
            fl_container.addView(view);

            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(textWidth, textHeight);

            // setHourMap places 00:00 at halfScreenWidth, so the first label is centred there.
            if (i == 0){
                layoutParams1.leftMargin = halfScreenWidth - textWidth / 2;

                textView.setText("00:00");
            }else {
                if (i < 10)
                    textView.setText("0" + i + ":00");
                else
                    textView.setText(i + ":00");

                layoutParams1.leftMargin = k - textWidth / 2;
            }

            textView.setTextColor(context.getResources().getColor(R.color.black));
            layoutParams1.topMargin = hourHeight;
            textView.setGravity(Gravity.CENTER);

            textView.setLayoutParams(layoutParams1);
            fl_container.addView(textView);
        }
    }

    /**
     * Draws half-height, unlabelled ticks at the tenth-of-an-hour positions filled by
     * setHourMapInner.
     */
    private void setHourIndicatorAndValueInner() {

        for (int i = 0; i < hourInnerMap.size(); i++) {
            int k = hourInnerMap.get(i);
            View view = new View(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(hourWidth, hourHeightInner);
            layoutParams.leftMargin = k;
            layoutParams.topMargin = ViewerHelper.scaleByThree(context, 2);
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            view.setLayoutParams(layoutParams);
            fl_container.addView(view);
        }
    }

    /**
     * Draws the 1441 minute ticks from hourInnerMapMinute, full height every fifth minute and half
     * height otherwise, each with a label view below it.
     */
    private void setHourIndicatorAndValueInnerMinute() {

        for (int i = 0; i < hourInnerMapMinute.size(); i++) {
            //k代表距离最左侧半屏宽像素的距离
            int k = hourInnerMapMinute.get(i);
            View view = new View(context);
            FrameLayout.LayoutParams layoutParams;
            if (i % 5 == 0) {
                //每5分钟一个长刻度
                layoutParams = new FrameLayout.LayoutParams(hourWidth, hourHeight);
            }else {
                layoutParams = new FrameLayout.LayoutParams(hourWidth, hourHeightInner);
            }
            layoutParams.leftMargin = k;
            // The top margin equals the axis line's height, so ticks start just below that line.
            layoutParams.topMargin = ViewerHelper.scaleByThree(context, 2);
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            view.setLayoutParams(layoutParams);
            fl_container.addView(view);

            // A TextView is added for every minute, so minutes that are not multiples of five end
            // up with an empty label.
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(textWidth, textHeight);

            if (i == 0){
                textView.setTextSize(15);
                layoutParams1.leftMargin = halfScreenWidth - textWidth / 2;
                textView.setText("00:00");
            }else {
                //显示5的整数倍
                if (i<60){
                    textView.setTextSize(10);
                    if (i%5==0){
                        // i / 5 == 1 only for minute 5, the one multiple of five below ten, so it
                        // gets the leading zero as 00:05; i = 35 gives 00:35.
                        if ((i / 5)==1){
                            textView.setText("00:0" + i);
                        }else {
                            textView.setText("00:" + i);
                        }
                    }
                }else if (i%60==0){
                    // Whole hours get the larger font; i = 540 gives h = 9 and 09:00, and i = 1440
                    // gives 24:00.
                    textView.setTextSize(15);
                    int h = i / 60;
                    if (h < 10){
                        textView.setText("0"+h + ":00");
                    }else {
                        textView.setText(h + ":00");
                    }
                }else {
                    textView.setTextSize(10);
                    // Splits the minute index into hours and minutes; i = 605 gives h = 10 and m =
                    // 5, and since a == 1 the label reads 10:05.
                    int h = i / 60;
                    int m = i - h * 60;
                    if (m%5==0){
                        int a = m / 5;
                        if (h < 10){
                            if (a==1){
                                textView.setText("0"+h + ":0" + m);
                            }else {
                                textView.setText("0"+h + ":" + m);
                            }
                        }else {
                            if (a==1){
                                textView.setText(h + ":0" + m);
                            }else {
                                textView.setText(h + ":" + m);
                            }
                        }
                    }
                }

                // Labels after the first are centred on their tick, and the top margin of
                // hourHeight puts them below the tallest ticks.
                layoutParams1.leftMargin = k - textWidth / 2;
            }

            textView.setTextColor(context.getResources().getColor(R.color.black));
            layoutParams1.topMargin = hourHeight;
            textView.setGravity(Gravity.CENTER);

            textView.setLayoutParams(layoutParams1);
            fl_container.addView(textView);
        }
    }

    /**
     * Fills 25 hour positions, 0 through 24, with entry 0 at halfScreenWidth and each later one
     * hourScaleMargin further on; it accumulates into scalePos, so it assumes that field starts at
     * zero.
     */
    private void setHourMap() {
        for (int i = 0; i < 25; i++) {
            // 0-24
            if (i == 0) {
                scalePos += halfScreenWidth;
            } else {
                scalePos += hourScaleMargin;
            }

            hourMap.put(i, scalePos);
        }
    }

    private void setHourMapInner() {
        // 240 tenth-hour steps, so the last entry, 239, sits at 23.9 hours.
        for (int i = 0; i < 60 * 4; i++) {
            if (i == 0) {
                scalePosInner += halfScreenWidth;
            } else {
                scalePosInner += hourScaleMarginInner;
            }

            hourInnerMap.put(i, scalePosInner);
        }
    }

    private void setHourMapInnerMinute() {
        // The inclusive bound gives 1441 entries, minute 0 to minute 1440, where entry i is
        // halfScreenWidth + i * hourScaleMarginInnerMinute. The final scalePosInnerMinute is the
        // 24:00 position used for the axis width, and because the field accumulates, a second run
        // would shift every position.
        for (int i = 0; i <= 24 * 60; i++) {
            if (i == 0) {
                scalePosInnerMinute += halfScreenWidth;
            } else {
                scalePosInnerMinute += hourScaleMarginInnerMinute;
            }

            hourInnerMapMinute.put(i, scalePosInnerMinute);
        }
    }

    private void setListPostion() {

        // toPostion gives offsets past 00:00 of 1020 and 1080 minute steps. The band starts one
        // tick width after the 17:00 tick and stops at the 18:00 tick, so at 20 pixels per minute
        // with 2-pixel ticks it is 1198 wide.
        float scalePos = toPostion(17, 0, 0);
        float scalePos1 = toPostion(18, 0, 0);
        float scalePos2 = scalePos1 - scalePos - hourWidth;

        View view = new View(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) scalePos2, hourHeight);
        // Adds halfScreenWidth back because toPostion subtracts it.
        layoutParams.leftMargin = (int) (halfScreenWidth + scalePos + hourWidth);

        view.setBackgroundColor(getResources().getColor(R.color.red));
        view.setLayoutParams(layoutParams);
        fl_container_above.addView(view);
    }

    /**
     * Two-digit parts from the latest toTime call, overwritten on each call.
     */
    private String curentHour;
    private String curentMinute;
    private String curentSecond;

    /**
     * 把秒数转换成 HH:mm:ss
     */
    private String toTime(int s) {
        // s = 3725 takes the first branch: hour 1, remainder 125, minute 2, second 5, giving
        // 01:02:05. Hours do not wrap, so 86400 gives 24:00:00.
        int hour;
        int minute;
        int second = s % 3600;
        if (s > 3600) {
            hour = s / 3600;
            if (second == 0) {
                minute = 0;
                second = 0;
            } else if (second < 60) {
                minute = 0;
                second = second;
            } else if (second == 60) {
                minute = 1;
                second = 0;
            } else {
                minute = second / 60;
                second = second % 60;
                if (second == 0) {
                    second = 0;
                } else {
                    second = second;
                }
            }
        } else if (s == 3600) {
            hour = 1;
            minute = 0;
            second = 0;
        } else {
            hour = 0;
            minute = s / 60;
            if (minute == 60) {
                minute = 0;
                hour = 1;
            }
            second = s % 60;
            if (second == 0)
                second = 0;
            else
                second = second;
        }

        if (hour < 10) {
            curentHour = "0" + hour;
        } else {
            curentHour = hour + "";
        }

        if (minute < 10) {
            curentMinute = "0" + minute;
        } else {
            curentMinute = minute + "";
        }

        if (second < 10) {
            curentSecond = "0" + second;
        } else {
            curentSecond = second + "";
        }

        return curentHour + ":" + curentMinute + ":" + curentSecond;
    }


    /**
     * 滑动时把横向位置换算成时间并回调
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 00:00 sits halfScreenWidth in from the content edge, so when the view is as wide as the
        // screen, l is the pixel distance from 00:00 to the centre line. Negative offsets are not
        // reported.
        super.onScrollChanged(l, t, oldl, oldt);
        //以像素为单位

        if (l >= 0) {
            // 换算成秒
            l = l * second_dp;
            // With 3 seconds per pixel, l = 1200 becomes 3600 seconds and is reported as 01:00:00.
            String currentTime = toTime(l);

            if (null != scrollListener) {
                scrollListener.onTimeChanged(currentTime);
            }
        }

    }

    /**
     * hour传进来是几就是如：15，分是几就是几如：18
     */
    public float toPostion(int hour, int minute, int second) {
        // hour must be 0 to 24, the keys filled in hourInnerMapMinute, or get returns null and
        // unboxing throws NullPointerException. The result is on the scroll-offset scale: 17:30:30
        // at 20 pixels per minute gives 20400 + 600 + 10 = 21010.
        int positionHour = hourInnerMapMinute.get(hour * 60);
        int positionMinute = hourScaleMarginInnerMinute * minute;
        // Float division keeps part of a minute step, so 30 seconds at 20 pixels per minute adds
        // 10.0.
        float positionSecond = (float) hourScaleMarginInnerMinute * second / 60;
        return positionHour + positionMinute + positionSecond - halfScreenWidth;
    }


    private ScrollListener scrollListener;

    /**
     * 当前时间回调
     */
    public interface ScrollListener {
        /**
         * Called from onScrollChanged with the centre time as HH:mm:ss.
         */
        public void onTimeChanged(String time);
    }

    /**
     * Replaces any earlier listener; null stops the callbacks because onScrollChanged checks for
     * it.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
