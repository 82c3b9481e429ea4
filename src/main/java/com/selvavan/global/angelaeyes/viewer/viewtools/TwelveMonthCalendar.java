/*
 * Shows one month as a grid of days inside a LinearLayout. It has buttons to step to the previous
 * or next month and to send "cancel" or "all", and it reports a tapped day to an
 * OnDaySelectListener as a yyyy-MM-dd string. Both constructors load the month names before init,
 * which points cal at the first of the current month, fills gvList, inflates the layout and wires
 * the clicks. cal holds the month on screen: the title, gvList, the adapter's ring test and the
 * reported date all read it, and month navigation replaces it through notifyAdapter.
 */
package com.selvavan.global.angelaeyes.viewer.viewtools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 一晌年的日历选择器
 */
@Deprecated
public class TwelveMonthCalendar extends LinearLayout implements View.OnClickListener {

    /**
     * gvList and context belong to each instance, so every calendar keeps its own day list and
     * context.
     */
    private List<String> gvList = new ArrayList<String>();
    private Context context;
    private GridView gv;
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
    Calendar cal = Calendar.getInstance();
    TextView date_textView;
    RelativeLayout last_month;// 上个月
    RelativeLayout next_month;// 下个月
    String month;
    /**
     * Year, 1-based month and day that get the today_ring background: today at first, then the
     * last day tapped while a listener is set.
     */
    int now_y;
    int now_m;
    int now_d;
    CalendarGridViewAdapter gridViewAdapter;
    private OnDaySelectListener callBack;

    public TwelveMonthCalendar(Context context) {
        super(context);
        this.context = context;
        // Must run before init, because init indexes months to build the English title.
        setMoth();
        init();
    }

    public TwelveMonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setMoth();
        init();
    }

    /**
     *
     * 适配器
     */
    public class CalendarGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gvList.size();
        }

        @Override
        public String getItem(int position) {
            return gvList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DayViewHolder dvh;
            if (convertView == null) {
                dvh = new DayViewHolder();
                convertView = View.inflate(context, R.layout.common_calendar_gridview_item, null);
                dvh.dayText = (TextView) convertView.findViewById(R.id.tv_calendar_day);
                convertView.setTag(dvh);
            } else {
                dvh = (DayViewHolder) convertView.getTag();
            }
            // A recycled cell may still carry the ring, so the plain selector is restored first.
            dvh.dayText.setBackgroundResource(R.drawable.calendar_selector);
            // Leading blank cells are skipped here so Integer.parseInt never receives an empty
            // string.
            if (ViewerUtils.isNotBlank(getItem(position))) {
                // The ring shows only when cal's year and 1-based month match now_y and now_m and
                // the cell's number equals now_d; on 5 of the month viewed, only the cell "5" gets
                // it, and in any other month no cell does.
                if (now_y == cal.get(Calendar.YEAR) && now_m == cal.get(Calendar.MONTH) + 1 && now_d == Integer.parseInt(getItem(position))) {
                    dvh.dayText.setBackgroundResource(R.drawable.today_ring);
                }
            }
            dvh.dayText.setText(getItem(position));
            return convertView;
        }
    }

    /**
     * Cached in the cell's tag so findViewById runs once per inflated cell rather than on every
     * bind.
     */
    static class DayViewHolder {
        TextView dayText;
    }

    /**
     * Replaced in the constructor by setMoth; the English title indexes it by zero-based
     * Calendar.MONTH, so it needs twelve entries.
     */
    String[] months = new String[12];

    private void init() {
        //往回推11个月
        Date date = new Date();
        cal.setTime(date);
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 11);
        for (int i = 0; i < 12; i++) {
            cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
        }
        cal.setTime(date);
        now_y = cal.get(Calendar.YEAR);
        now_m = cal.get(Calendar.MONTH) + 1;
        now_d = cal.get(Calendar.DAY_OF_MONTH);
        // Moving to day 1 makes DAY_OF_WEEK in countNeedHowMuchEmpety give the weekday of the
        // month's first day.
        cal.set(Calendar.DAY_OF_MONTH, 1);

        int needBlankCount = countNeedHowMuchEmpety(cal);
        int dayOfMonth = getDayNumInMonth(cal);
        /*给gridview 填充数据*/
        setGvListData(needBlankCount, dayOfMonth);
        // 一个月间的日期数据加载
        View mLeaveFormMonthlyViewLinearLayout = LayoutInflater.from(context).inflate(R.layout.comm_calendar, this, true);
        mLeaveFormMonthlyViewLinearLayout.findViewById(R.id.title_year).setOnClickListener(this);
        mLeaveFormMonthlyViewLinearLayout.findViewById(R.id.title_week).setOnClickListener(this);
        date_textView = (TextView) mLeaveFormMonthlyViewLinearLayout.findViewById(R.id.date_textView);

        //加载日期数据
        if ("zh".equalsIgnoreCase(ViewerUtils.getLanguage2())) {
            // Chinese titles use a two-digit month number between the year and month suffixes;
            // other languages put the month name after the year suffix.
            date_textView.setText(String.format("%04d" + getResources().getString(R.string.calender_y) + "%02d" + getResources().getString(R.string.calender_m), cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1)));
        } else {
            date_textView.setText(String.format("%04d" + getResources().getString(R.string.calender_y) + "%s", cal.get(Calendar.YEAR), months[cal.get(Calendar.MONTH)]));
        }

        last_month = (RelativeLayout) mLeaveFormMonthlyViewLinearLayout.findViewById(R.id.last_month);
        next_month = (RelativeLayout) mLeaveFormMonthlyViewLinearLayout.findViewById(R.id.next_moth);

        // 初始化选择日历的 取消 和 全部 工具
        mLeaveFormMonthlyViewLinearLayout.findViewById(R.id.date_cancel).setOnClickListener(this);
        mLeaveFormMonthlyViewLinearLayout.findViewById(R.id.date_all).setOnClickListener(this);

        gv = (GridView) mLeaveFormMonthlyViewLinearLayout.findViewById(R.id.gv_calendar);
        gridViewAdapter = new CalendarGridViewAdapter();
        gv.setAdapter(gridViewAdapter);

        last_month.setOnClickListener(this);/*上一个月*/
        next_month.setOnClickListener(this);/*下一个月*/

        gv.setOnItemClickListener((adapterView, view, i, l) -> {
            String str = (String) adapterView.getAdapter().getItem(i);
            // Blank padding cells hold "" and are ignored.
            if (!"".equals(str)) {
                // The selection is only recorded, and the ring only moves, when a listener is set.
                if (callBack != null) {
                    //保存当前选中的日期
                    now_y = cal.get(Calendar.YEAR);
                    now_m = cal.get(Calendar.MONTH) + 1;
                    now_d = Integer.parseInt(str);

                    callBack.onDaySelected(String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, Integer.parseInt(str)));
                    gridViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private int getDayNumInMonth(Calendar mCalendar) {
        return mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int countNeedHowMuchEmpety(Calendar calendar) {
        // DAY_OF_WEEK counts Sunday as 1, so a month starting on Sunday gets 0 blanks and one
        // starting on Thursday (5) gets 4.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }


    /*通知对应的适配器有数据变化*/
    private void notifyAdapter(Date date) {
        // The date comes from df.parse and is the first of a month, so cal stays on day 1 as the
        // blank count requires.
        cal.setTime(date);
        if ("zh".equalsIgnoreCase(ViewerUtils.getLanguage2())) {
            date_textView.setText(String.format("%04d" + getResources().getString(R.string.calender_y) + "%02d" + getResources().getString(R.string.calender_m), cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1)));
        } else {
            date_textView.setText(String.format("%04d" + getResources().getString(R.string.calender_y) + "%s", cal.get(Calendar.YEAR), months[cal.get(Calendar.MONTH)]));
        }
        int needBlankCount = countNeedHowMuchEmpety(cal);
        int dayOfMonth = getDayNumInMonth(cal);
        /*给gridview 填充数据*/
        setGvListData(needBlankCount, dayOfMonth);
        gridViewAdapter.notifyDataSetChanged();
    }

    /**
     * gvList is rebuilt as needBlankCount empty strings followed by "1" to dayOfMonth; for
     * example, 4 blanks and 30 days give 34 items.
     */
    private void setGvListData(int needBlankCount, int dayOfMonth) {
        gvList.clear();
        for (int i = 0; i < needBlankCount; i++) {
            gvList.add("");
        }
        for (int i = 1; i <= dayOfMonth; i++) {
            gvList.add(String.valueOf(i));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.date_cancel) {// 取消
            if (callBack != null) {
                // "cancel" and "all" go through the same callback as dates, so a listener must
                // tell them apart from yyyy-MM-dd strings.
                callBack.onDaySelected("cancel");
            }
        } else if (id == R.id.date_all) {// 全部
            if (callBack != null) {
                callBack.onDaySelected("all");
            }
        } else if (id == R.id.last_month) {// 上个月
            try {
                // MONTH + 1 - 1 is the previous month in 1-based form: in March (MONTH 2) the
                // string is "<year>-2", which parses as February. In January it is "<year>-0",
                // which the default lenient parsing rolls back to December of the previous year.
                notifyAdapter(df.parse(cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1 - 1)));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (id == R.id.next_moth) {// 下个月
            try {
                // MONTH + 2 is the next month in 1-based form; in December it becomes "<year>-13",
                // which lenient parsing rolls over to January of the next year.
                notifyAdapter(df.parse(cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1 + 1)));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    public void setMoth() {
        // Loads the localized month names used for the non-Chinese title, indexed from 0 for
        // January.
        months = this.getResources().getStringArray(R.array.calender_array);
    }

    public interface OnDaySelectListener {
        void onDaySelected(String date_str);
    }


    /**
     * Without a listener, day taps and the cancel and all buttons have no effect, and only month
     * navigation works.
     */
    public void setOnDaySelectListener(OnDaySelectListener callBack) {
        this.callBack = callBack;
    }
}
