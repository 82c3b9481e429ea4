/*
 * Lets the user pick an alarm's start and end time of day on hour and minute wheels, and on newer
 * devices the weekdays, then hands the result back to the caller. The caller passes seconds since
 * midnight, a weekday bit mask and a cross-day flag. These become "HH:mm" strings, which the wheel
 * listeners and updateTime rewrite while keeping the end after the start. Picking one of the extra
 * next-day end hours marks the span as crossing midnight. Saving turns the strings back into
 * seconds, checks the span and returns them as the activity result.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.view.WheelView;

import app.avs.cache.DeviceCapabilities;

import java.util.ArrayList;
import java.util.List;

public class AlarmTimeSetting2 extends BaseActivity {

	private String cidStr;// cid 号码

	// 开始时间
	private String startTime = "00:00";

	// 结束时间
	private String endTime = "00:00";
	
	private String monday;
	private String tuesday;
	private String wednesday;
	private String thursday;
	private String friday;
	private String saturday;
	private String sunday;
	private String everyday;
	private TextView cross_day_text;
	private String nextday;
	private boolean isCrossDay;

	private TextView date_text, startTimeText, endTimeText;
	private RelativeLayout begin_time_layout, end_time_layout, date_layout;
	private LinearLayout start_layout, end_layout;
	private RelativeLayout.LayoutParams endTimeParams;
	
	/**
	 * True when DeviceCapabilities reports major version 3 or later for the cid; weekdays can only
	 * be chosen in that case.
	 */
	private boolean isNewAvs;
	private WheelView start_hour;
	private WheelView start_min;
	private WheelView end_hour;
	private WheelView end_min;

	private List<String> start_hour_list = new ArrayList<String>(); 
	private List<String> start_min_list = new ArrayList<String>();
	private List<String> end_hour_list = new ArrayList<String>();
	private List<String> end_min_list = new ArrayList<String>();
	/**
	 * Set by the tapped row; tells updateTime which end was just edited, and so which side it may
	 * adjust.
	 */
	private boolean isStart;
	/**
	 * Seconds since midnight as received from the intent; checkContent rewrites these fields from
	 * the current strings, while saveTime works on its own locals.
	 */
	private int start;
	private int end;
	
	// bit 0 = Monday ... bit 6 = Sunday, 127 = every day
	private int weekFlag;
	private LinearLayout wheelview_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title has to be requested before any content is added, which is why it comes
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_time_setting_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.client_alarm_setting_time_label,
				R.string.back_nav_item, R.string.save_btn, 0);
		
		initResource();
		// The label lists must exist before initData hands them to the wheels.
		initList();
		
		initView();
		initData();
	}

	private void initResource() {
		everyday = getString(R.string.motion_setting_dayly_schedule_everyday_text);

		monday = getString(R.string.motion_setting_schedule_mon);
		tuesday = getString(R.string.motion_setting_schedule_tue);
		wednesday = getString(R.string.motion_setting_schedule_wed);
		thursday = getString(R.string.motion_setting_schedule_thu);
		friday = getString(R.string.motion_setting_schedule_fri);
		saturday = getString(R.string.motion_setting_schedule_sat);
		sunday = getString(R.string.motion_setting_schedule_sun);
		
	    nextday = getString(R.string.client_next_day_tips);
	}

	private void initView() {

		begin_time_layout = (RelativeLayout) findViewById(R.id.begin_time_layout);
		end_time_layout = (RelativeLayout) findViewById(R.id.end_time_layout);
		date_layout = (RelativeLayout) findViewById(R.id.date_layout);
		wheelview_layout = (LinearLayout) findViewById(R.id.wheelview_layout);
		start_layout = (LinearLayout) findViewById(R.id.start_layout);
		end_layout = (LinearLayout) findViewById(R.id.end_layout);
		
		startTimeText = (TextView) findViewById(R.id.begin_time_text);
		endTimeText = (TextView) findViewById(R.id.end_time_text);

		date_text = (TextView) findViewById(R.id.date_text);
		cross_day_text = (TextView) findViewById(R.id.cross_day_text);
		// The colon is stripped only for the tip shown beside the end time; nextday keeps the raw
		// string as the prefix of the next-day wheel entries.
		String nextDayText = getString(R.string.client_next_day_tips).replace(":", "");		
		cross_day_text.setText("（"+nextDayText+"）");
		begin_time_layout.setOnClickListener(this);
		end_time_layout.setOnClickListener(this);
		date_layout.setOnClickListener(this);
		
		
		endTimeParams = (RelativeLayout.LayoutParams) endTimeText.getLayoutParams();
	

		Intent intent = getIntent();
		cidStr = intent.getStringExtra("cidStr");
		start =  intent.getIntExtra("startTime", 0);
		// The defaults cover the whole day: 0 is 00:00 and 86340 seconds is 23:59.
		end = intent.getIntExtra("endTime",  86340);
		weekFlag = intent.getIntExtra("weekFlag", 127);
		isCrossDay = intent.getBooleanExtra("isCrossDay", false);
		// Seconds are split into hours and minutes. For example, 30600 gives 8 h and 510 - 480 =
		// 30 min, so "08:30"; any leftover seconds are dropped.
		int shour = start/3600;
		int smin = start/60 - shour*60;
		
		int ehour = end/3600;
		int emin = end/60 - ehour*60;
		
		startTime = String.format("%02d:%02d", shour, smin);
		endTime = String.format("%02d:%02d", ehour, emin);

		startTimeText.setText(startTime);
		endTimeText.setText(endTime);
		
		// Places the end time label beside the cross-day tip or beside the arrow, according to the
		// received flag.
		setEndTimeParams();
		isNewAvs = DeviceCapabilities.isMajorVersion3OrLater(cidStr);
       
		// Weekday text is filled in only when isNewAvs holds.
		if (isNewAvs) {
			checkContent(weekFlag, date_text);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.back_linlayout:
			finish();
			break;
		case R.id.opt_linlayout:
			saveTime();
			break;
		case R.id.begin_time_layout:
			isStart = true;
			start_layout.setVisibility(View.VISIBLE);
			end_layout.setVisibility(View.GONE);
			// Moves the wheels to the current start time, using the hour and minute values
			// directly as wheel positions.
			String[] arrs = startTime.split(":");
			if (arrs.length == 2) {
				start_hour.setSeletion(Integer.parseInt(arrs[0]));
				start_min.setSeletion(Integer.parseInt(arrs[1]));
			}
			break;
		case R.id.end_time_layout:
			isStart = false;
			start_layout.setVisibility(View.GONE);
			end_layout.setVisibility(View.VISIBLE);
			// The end hour list depends on the start hour, so it is rebuilt before the end wheel
			// is positioned.
			updateEndTime();
			String[] arrs2 = endTime.split(":");
			if (arrs2.length == 2) {
				String hour = arrs2[0];
				int index;
				if (Integer.parseInt(hour) < 10) {
					// strip the leading zero without emptying "00"
					hour = String.valueOf(Integer.parseInt(hour));
				}
				hour = hour + "时";
				// The plain label is checked first; for a cross-day end, the label with the
				// next-day prefix is then searched instead. For example, 03:00 after an 08:00
				// start is position 27 of 32 entries.
				if (end_hour_list.contains(hour)) {			
					
					if (isCrossDay) {
						hour = nextday+hour;
					}
					index = end_hour_list.indexOf(hour);
					if (index >= 0) end_hour.setSeletion(index);
				}
				// Minute positions equal the minute value, 0 to 59.
				end_min.setSeletion(Integer.parseInt(arrs2[1]));
			}
			break;
		case R.id.date_layout:
			if(!isNewAvs){
				showToast(R.string.warning_feature_not_support_by_streamer);
				return;
			}
			Intent intent = new Intent(this, AlarmDateSetting.class);

			// A mask of 0 is sent as 127, so the picker opens with every day set.
			if (weekFlag == 0) {
				weekFlag = 127;
			}
			intent.putExtra("weekFlag", weekFlag);

			// 8009 is the request code that onActivityResult filters on.
			startActivityForResult(intent, 8009);
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 8009){
			return;
		}
		if (resultCode == Activity.RESULT_OK ){
			
			// A missing extra gives 0, which checkContent shows as every day.
			weekFlag = data.getIntExtra("weekFlag", 0);
			checkContent(weekFlag, date_text);
		}
	}

	/**
	 * Turns the weekday mask into text. 127 or 0 gives the every-day label; otherwise each set bit
	 * adds its day name in Monday-to-Sunday order and the trailing comma is cut, so 5 (bits 0 and
	 * 2) gives the Monday and Wednesday names. It also recomputes the start and end fields in
	 * seconds from the current strings.
	 */
	private void checkContent(int date_flag, TextView title) {
		String[] arrs;
		arrs = startTime.split(":");
		String[] arrsEnd = endTime.split(":");

		start = (Integer.parseInt(arrs[0])*3600 + Integer.parseInt(arrs[1])*60);
		end =(Integer.parseInt(arrsEnd[0])*3600+Integer.parseInt(arrsEnd[1])*60);
		if (date_flag==127||date_flag==0) {
			title.setText(everyday);
		} else {
			if (date_flag==0) {
				date_flag = 127;
			}
			StringBuffer weeks = new StringBuffer();
			if ((date_flag&1)>0) {
				weeks.append(monday).append(",");
			}
			if ((date_flag&2)>0) {
				weeks.append(tuesday).append(",");
				
			}
			
			if ((date_flag&4)>0) {
				weeks.append(wednesday).append(",");
				
			}
			if ((date_flag&8)>0) {
				weeks.append(thursday).append(",");
			}
			if ((date_flag&16)>0) {
				weeks.append(friday).append(",");
				
			}
			if ((date_flag&32)>0) {
				weeks.append(saturday).append(",");
			}
			if ((date_flag&64)>0) {
				weeks.append(sunday).append(",");
			}
			
			title.setText(weeks.substring(0, weeks.length() - 1));
		}
		
	}
	
	private void initData() {
		
		// The wheels are looked up only here, after initView has run.
		start_hour = (WheelView) findViewById(R.id.start_hour);
		start_min = (WheelView) findViewById(R.id.start_min);
		end_hour = (WheelView) findViewById(R.id.end_hour);
		end_min = (WheelView) findViewById(R.id.end_min);
		
		start_hour.setItems(start_hour_list);
		start_min.setItems(start_min_list);
		
		start_hour.setSeletion(0);
		start_min.setSeletion(0);
				
		start_hour.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				String[] arrs = startTime.split(":");
				// Each handler lowers the reported index by one to get the hour or minute. It pads
				// values below 10 with a zero to keep the HH:mm form that updateTime and saveTime
				// parse.
				selectedIndex--;
				if (arrs.length == 2) {
					if (selectedIndex < 10) {
						arrs[0] = "0" + selectedIndex;	
					}else {
						arrs[0] = selectedIndex + "";
					}
							
					startTime = arrs[0] + ":" + arrs[1];
				}
				
				updateTime();

			}
		});
		
		start_min.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				String[] arrs = startTime.split(":");
				selectedIndex--;
				if (arrs.length == 2) {
					if (selectedIndex < 10) {
						arrs[1] = "0" + selectedIndex;
					}else {
						arrs[1] = selectedIndex + "";
					}				
					startTime = arrs[0] + ":" +arrs[1];
					
				}
				
				updateTime();

			}
		});
		
		
		end_hour.setItems(end_hour_list);
		end_min.setItems(end_min_list);
		
		end_hour.setSeletion(0);
		end_min.setSeletion(0);
				
		end_hour.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				String[] arrs = endTime.split(":");
				// entries past the first 24 are hours of the next day
				if (selectedIndex>24) {
					isCrossDay = true;
					// For example, after an 08:00 start the list has 32 entries. A reported 28 is
					// over 24 and becomes 4, then 3 after the shared decrement, so the end is 03
					// on the next day.
					selectedIndex = selectedIndex-24;
				}else {
					isCrossDay = false;
				}
				
				selectedIndex--;
				if (arrs.length == 2) {
					if (selectedIndex < 10) {
						arrs[0] = "0" + selectedIndex;	
					}else {
						arrs[0] = selectedIndex + "";
					}
								
					endTime = arrs[0] + ":" +arrs[1];
				}
				
				updateTime();

			}
		});
		
		end_min.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				String[] arrs = endTime.split(":");
				selectedIndex--;
				if (arrs.length == 2) {
					if (selectedIndex < 10) {
						arrs[1] = "0" + selectedIndex;
					}else {
						arrs[1] = selectedIndex + "";
					}
									
					endTime = arrs[0] + ":" + arrs[1];
					
				}
				
				updateTime();

			}
		});
	}
	
    /**
     * Fills the wheel lists with numbers plus an hour or minute suffix: 24 hour labels and 60
     * minute labels for each side. updateEndTime later replaces the end hour list.
     */
    private void initList() {
		for (int i = 0; i < 24; i++) {
			start_hour_list.add(String.valueOf(i)+"时");
		}
		for (int i = 0; i < 60; i++) {
			start_min_list.add(String.valueOf(i)+"分");
		}
		for (int i = 0; i < 24; i++) {
			end_hour_list.add(String.valueOf(i)+"时");
		}
		for (int i = 0; i < 60; i++) {
			end_min_list.add(String.valueOf(i)+"分");
		}
	}

	private void saveTime() {
		String[] arrs2;
		arrs2 = startTime.split(":");
		String[] arrsEnd2 = endTime.split(":");

		int start = (Integer.parseInt(arrs2[0])*3600 + Integer.parseInt(arrs2[1])*60);
		int  end =(Integer.parseInt(arrsEnd2[0])*3600+Integer.parseInt(arrsEnd2[1])*60);

		// For a cross-day span, the end is moved into the next day to measure the span, then moved
		// back, so the returned end is still a time of day. For example, 08:00 to 07:00 gives
		// 111600 - 28800 = 82800 and is accepted, while 08:00 to 09:00 spans 90000 and is refused.
		if (isCrossDay) {
			end +=86400;
			if ((end-start)>=86400) {
				showToast(R.string.client_alarm_time_less_than_24_hours);
				return;
			}
			end-=86400;
		}else {			
			// Without crossing midnight, the end must be strictly later than the start; equal
			// times are refused.
			if (end<=start) {
				showToast(R.string.client_alarm_time_end_less_than_start);
				return;
			}
		}

		Intent intent = new Intent();
		
		intent.putExtra("weekFlag", weekFlag);
		// Times go back in seconds, the same units the intent arrived in.
		intent.putExtra("startTime", start);
		intent.putExtra("endTime", end);
		intent.putExtra("isCrossDay", isCrossDay);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	
	@TargetApi(17)
	private void setEndTimeParams(){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			endTimeParams.removeRule(RelativeLayout.LEFT_OF);
		}else{
			endTimeParams.addRule(RelativeLayout.LEFT_OF, 0);
		}
		
		
		if (isCrossDay) {
			cross_day_text.setVisibility(View.VISIBLE);
			endTimeParams.addRule(RelativeLayout.LEFT_OF, R.id.cross_day_text);
		}else {
			cross_day_text.setVisibility(View.GONE);
			endTimeParams.addRule(RelativeLayout.LEFT_OF, R.id.arrow2);
		}
		endTimeText.setLayoutParams(endTimeParams);

	}
	
	/**
	 * Rebuilds the end hour list as the 24 same-day hours followed by one next-day entry for each
	 * hour before the start hour, e.g. 24 + 8 = 32 entries for an 08:xx start. A cross-day end
	 * therefore never reaches the start hour.
	 */
	private void updateEndTime(){
		String[] arrs = startTime.split(":");
		if (arrs.length == 2) {
			int sthour = Integer.parseInt(arrs[0]);
			int stmin = Integer.parseInt(arrs[1]);
			
			if (sthour>0) {
				end_hour_list.clear();
				for (int i = 0; i < 24; i++) {
					end_hour_list.add(String.valueOf(i)+"时");
				}
				for (int i = 0; i < sthour; i++) {
					end_hour_list.add(nextday+i+"时");
				}		
				end_hour.clearItems();
				end_hour.setItems(end_hour_list);
			}else if (sthour==0) {				
				end_hour_list.clear();
				for (int i = 0; i < 24; i++) {
					end_hour_list.add(String.valueOf(i)+"时");
				}
				end_hour.clearItems();
				end_hour.setItems(end_hour_list);
			}
		
			
		}
	}
	
	private void updateTime(){
		// The ten-minute offsets below are 10 * 60 * 1000, so these values are treated as
		// milliseconds.
		long start = DateUtils.parseTimeOfDay(startTime);
		long end = DateUtils.parseTimeOfDay(endTime);
		long maxTime = DateUtils.parseTimeOfDay("23:59");
		long minTime = DateUtils.parseTimeOfDay("00:00");

		// 选择开始时间，若结束时间 <= 开始时间，并且没有选择跨夜，则结束时间设为开始时间后十分钟
		if (isStart) {
			startTimeText.setText(startTime.substring(0, 5));
			if (end <= start && !isCrossDay){				
				// For example, a start of 23:55 is not before 23:49, so the end is capped at 23:59
				// instead of rolling past midnight.
				if (start < maxTime - 10 * 60 * 1000) {
					String time = DateUtils.formatTimeOfDay(start + 10 * 60 * 1000);
					endTimeText.setText(time);
					endTime = time;
				}else {
					endTimeText.setText("23:59");
					endTime = "23:59";
				}
			}
		}else {
			endTimeText.setText(endTime.substring(0, 5));
			if (end <= start && !isCrossDay){
				// The start is pulled to ten minutes before the end, or to 00:00 if that would not
				// stay above midnight; an end of 00:05 therefore sets the start to 00:00.
				if (end - 10 * 60 * 1000 > minTime) {
					String time = DateUtils.formatTimeOfDay(end - 10 * 60 * 1000);
					System.out.println(time);
					startTimeText.setText(time);
					startTime = time;
				}else{
					startTimeText.setText("00:00");
					startTime = "00:00";
				}
				
				// A new start hour changes how many next-day entries the end wheel needs, so its
				// list is rebuilt.
				updateEndTime();
			}
		}
		
		// Runs after every edit, because the end hour wheel may have switched isCrossDay.
		setEndTimeParams();
		
		
	}

}
