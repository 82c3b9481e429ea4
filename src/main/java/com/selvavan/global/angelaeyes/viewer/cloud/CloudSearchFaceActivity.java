/*
 * Lets the user choose a day and then opens the face search results for a camera id taken from the
 * launching intent. onCreate looks up the views, and initData sets dateStr2 to today as yyyyMMdd
 * and writes a localized label into tv_date. setListener sends clicks to onClick. Tapping the date
 * row builds a calendar popup on first use. Picking a day in it runs OnItemClick, which rewrites
 * dateStr2 and the label and closes the popup. The search button hands the label, the camera id
 * and dateStr2 to CloudSearchFaceResultActivity.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.PeekaViewApplication;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.view.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CloudSearchFaceActivity extends BaseActivity implements CalendarView.OnItemClickListener{

    /**
     * 选择日期的布局
     */
    private RelativeLayout rl_container_select_date;
    
    /**
     * 显示日期的text
     */
    private TextView tv_date;
    
    /**
     * 查询人脸信息的日期
     */
    private String dateStr2;

    /**
     * 搜索按钮
     */
    private Button btn_search;
    /**
     * Localized label of the day last picked in the calendar; set in OnItemClick and copied into
     * tv_date.
     */
    private String selectDate;

    /**
     * CID
     */
    private String mCid;

    /**
     * 布局
     */
    private LinearLayout ll_container;
    
    /**
     * 日历
     */
    private PopupWindow calendarPopup;
    /**
     * Day last picked in the calendar; null until the first pick, and put back into the calendar
     * view each time the popup closes.
     */
    private Date itemSelectDate;
    private LinearLayout calendar_all_time_btn;
    private LinearLayout calendar_close_btn;
    private TextView calendar_year_text;
    private TextView calendar_month_text;
    private CalendarView calendar_view;
    /**
     * Month the arrow buttons last moved to; while it is null, popUpCalendarView labels the header
     * with the current month.
     */
    private Calendar date_click;
    private ImageView calendar_arrow_left;
    private ImageView calendar_arrow_right;

    private View calendarPopupView;
    /**
     * month_name and month_names are both loaded from the same month array; index 0 is the first
     * month.
     */
    private String[] month_name;
    private String[] month_names;
    
    /**
     * Bottom offset used when showing the popup; it stays 0 unless the navigation bar height is
     * read while the popup is first built.
     */
    private int y = 0;
    
    private String title;
    
    

    /**
     * Must run after initView, because it writes into tv_date.
     */
    private void initData() {
        mCid = getIntent().getStringExtra("cid");
        month_name=getResources().getStringArray(R.array.month_array);
        /**设置  默认当天的日期**/
        long todayTime = System.currentTimeMillis();
        dateStr2 = DateUtils.formatDateTime(todayTime, "yyyyMMdd");
        month_names= getResources().getStringArray(R.array.month_array);
        // The fixed offsets depend on the eight-character yyyyMMdd form: characters 0 to 3 are the
        // year, 4 to 5 the month and 6 to 7 the day.
        String year=dateStr2.substring(0, 4);
        String month = dateStr2.substring(4, 6);
        String day = dateStr2.substring(6, 8);
        if("zh".equalsIgnoreCase(ViewerUtils.getLanguage2())){
            title = year+getResources().getString(R.string.calender_y)+month+getResources().getString(R.string.calender_m)+day+getResources().getString(R.string.calender_sun);
        }else{
            // The month string is one-based, so "03" becomes index 2 of month_names.
            title = month_names[Integer.parseInt(month)-1]+" "+year+", "+day;
        }

        tv_date.setText(title);
    }
    /**
     * Looks up the views that initData and setListener use, so it has to run before both.
     */
    private void initView() {
        ll_container = (LinearLayout) findViewById(R.id.ll_container);

        rl_container_select_date = (RelativeLayout) findViewById(R.id.rl_container_select_date);
        
        tv_date = (TextView) findViewById(R.id.tv_date);
        
        btn_search = (Button) findViewById(R.id.btn_search);
    }
    
    /**
     * 设置点击监听器
     */
    private void setListener() {
        // Both clicks come back to this activity's onClick, which dispatches on the view id.
        rl_container_select_date.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        
    }
    /**
     * 显示选择日期的日历
     */
    private void popUpCalendarView() {
        // The popup and its child views are built once and reused; later calls only refresh the
        // header text and show the popup again.
        if (calendarPopup == null) {
            calendarPopupView = LayoutInflater.from(this).inflate(R.layout.calendar_layout, null);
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
            // Day picks return through OnItemClick, and the arrow, close and all-time buttons
            // return through onClick.
            calendar_view.setOnItemClickListener(this);

            calendar_arrow_left.setOnClickListener(this);
            calendar_arrow_right.setOnClickListener(this);
            calendar_close_btn.setOnClickListener(this);
            calendar_all_time_btn.setOnClickListener(this);
            // On KitKat and later, a device without a physical menu key uses the navigation bar
            // height as the bottom offset, so the popup is drawn above that bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (ViewerHelper.hasNoPhysicalMenuKey(this)) {
                    y = ViewerHelper.getNavigationBarHeight(this);
                }
            }
            // Runs on every dismissal, including after a pick; in that case itemSelectDate already
            // holds the new day.
            calendarPopup.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    //拿到日历返回的时间，将日历回复到前一次的状态
                    calendar_view.setCurDate(itemSelectDate);
                }
            });
        }
        // Until an arrow has been used, the header shows the current month. After that it shows
        // the picked day's month, and if no day has been picked yet it keeps the text set by the
        // last arrow press.
        if (date_click == null) {
            Calendar now = Calendar.getInstance();
            calendar_year_text.setText("" + now.get(Calendar.YEAR)+ getResources().getString(R.string.calender_y));
            calendar_month_text.setText(""+month_name[now.get(Calendar.MONTH)]);
        } else {
            if(itemSelectDate != null){
                SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
                // Splitting yyyy-MM-dd gives year, month and day; a month of "07" selects
                // month_name[6].
                String times[] = dateFm.format(itemSelectDate).split("-");
                calendar_year_text.setText(""+times[0]+getResources().getString(R.string.calender_y));
                calendar_month_text.setText(""+month_name[Integer.parseInt(times[1])-1]);
            }
        }
        // 定位在底部

        calendarPopup.showAtLocation(ll_container, Gravity.BOTTOM, 0, y);
    }

    /**
     * Only itemDate is used; the other two dates and the result code are ignored.
     */
    @Override
    public void OnItemClick(Date downdate, Date updatetime, Date itemDate, int result) {
        itemSelectDate = itemDate;
        // Uses the same yyyyMMdd parsing and label rules as initData, so the search date and the
        // shown label always move together.
        dateStr2=DateUtils.formatDateWithPattern("yyyyMMdd", itemSelectDate);
        String year=dateStr2.substring(0, 4);
        String month = dateStr2.substring(4, 6);
        String day = dateStr2.substring(6, 8);
        if("zh".equalsIgnoreCase(ViewerUtils.getLanguage2())){
            selectDate = year+getResources().getString(R.string.calender_y)+month+getResources().getString(R.string.calender_m)+day+getResources().getString(R.string.calender_sun);
        }else{
            selectDate = month_names[Integer.parseInt(month)-1]+" "+year+", "+day;
        }

        tv_date.setText(selectDate);
        
        //结束日历的界面
        calendarPopup.dismiss();
    }

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View v) {
        // BaseActivity's own click handling runs before the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_container_select_date:
                popUpCalendarView();
                break;
            case R.id.calendar_close_btn:
                // These ids exist only inside the popup view, so calendarPopup is already built
                // whenever this branch is reached.
                calendarPopup.dismiss();
                break;
            case R.id.calendar_all_time_btn:
                calendarPopup.dismiss();
                break;
            case R.id.calendar_arrow_left:
                // The month returned is stored in date_click, which makes popUpCalendarView take
                // its date-based branch on the next opening.
                date_click = calendar_view.clickLeftMonth();
                calendar_year_text.setText("" + date_click.get(Calendar.YEAR) + getResources().getString(R.string.calender_y));
                calendar_month_text.setText("" + month_name[date_click.get(Calendar.MONTH)]);
                break;
            case R.id.calendar_arrow_right: 
                date_click = calendar_view.clickRightMonth();
                calendar_year_text.setText("" + date_click.get(Calendar.YEAR)+ getResources().getString(R.string.calender_y));
                calendar_month_text.setText("" + month_name[date_click.get(Calendar.MONTH)]);
                break;
            case R.id.btn_search:
                Intent intent = new Intent(CloudSearchFaceActivity.this,CloudSearchFaceResultActivity.class);
                // The label is display text only; the query uses dateStr2, which is today if no
                // day was picked.
                intent.putExtra("date", tv_date.getText().toString().trim());
                // The camera id is still a String here; the result screen parses it into a long.
                intent.putExtra("cid", mCid);
                intent.putExtra("date2", dateStr2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A custom title feature must be requested before super.onCreate and setContentView
        // install the content.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_search_face);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.cloudservice_page_title, R.string.back_nav_item,
                R.string.save_btn, 2);
        // Clears isCameraFace on the shared application object each time this screen is created.
        PeekaViewApplication.familiarView.isCameraFace = false;
        initView();
        initData();
        setListener();
    }
}
