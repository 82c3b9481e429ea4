/*
 * Edits a start and end time of day, each in "HH:mm" form, received as "startTime" and "endTime"
 * extras. The radio group picks which of the two the hour and minute wheels edit. Each wheel
 * change rewrites that time and, when the end falls before the start, pushes the other time ten
 * minutes away within 00:00 to 23:59 and shows a warning. The save button returns both strings
 * with RESULT_OK, and initView must run before initData because initData checks the radio group
 * whose listener initView installs.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class AtHomeTimePickerActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private WheelView hours;
	private WheelView minutes;
	private TextView startTimeText, endTimeText;
	private RadioGroup timeGroup;
	private boolean isStart;
	private String startTime = "00:00";
	private String endTime = "00:00";
	private TextView descText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.athome_time_picker);
		this.customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.time_picker_controller_title,
				R.string.back_nav_item, R.string.save_btn,
				0);
		optBtn.setVisibility(View.GONE);
		opt_icon_image.setImageResource(R.drawable.save_icon);
		opt_icon_image.setVisibility(View.VISIBLE);
		// Either extra may be null; initView then falls back to "00:00" for both.
		startTime = getIntent().getStringExtra("startTime");

		endTime = getIntent().getStringExtra("endTime");
		initView();
		initData();
	}

	private void initData() {

		this.hours = (WheelView) findViewById(R.id.hour);
		this.minutes = (WheelView) findViewById(R.id.mins);
		// Both ranges start at 0, so a wheel's item index equals the hour or minute it shows.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23);
		this.hours.setViewAdapter(hourAdapter);

		NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59);
		this.minutes.setViewAdapter(minAdapter);

		// The wheels are set to zero before the listeners are added, so these calls do not run
		// updateTime.
		this.hours.setCurrentItem(0);
		this.minutes.setCurrentItem(0);

		OnWheelChangedListener change = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// One listener serves both wheels, and updateTime uses the wheel's view id to tell
				// hours from minutes.
				updateTime(wheel.getId(), newValue);

			}
		};
		this.hours.addChangingListener(change);
		this.minutes.addChangingListener(change);
		// Selecting the start tab runs onCheckedChanged, which sets isStart and moves the wheels
		// to the current start time.
		timeGroup.check(R.id.tab_setting_left_button);

	}

	private void initView() {
		this.timeGroup = (RadioGroup) findViewById(R.id.tab_time_radiogroup);
		timeGroup.setOnCheckedChangeListener(this);
		this.startTimeText = (TextView) findViewById(R.id.start_time);
		this.endTimeText = (TextView) findViewById(R.id.end_time);
		this.descText = (TextView) findViewById(R.id.desc);
		try {
			// substring(0, 5) throws on null or on strings shorter than five characters, and the
			// catch then resets both the labels and the fields to "00:00".
			startTimeText.setText(startTime.substring(0, 5));
			endTimeText.setText(endTime.substring(0, 5));
		} catch (Exception e) {
			startTimeText.setText("00:00");
			endTimeText.setText("00:00");
			startTime = "00:00";
			endTime = "00:00";

		}

	}

	/**
	 * Only the part named by viewId changes, and only in the time chosen by isStart. For example,
	 * moving the hour wheel to 7 with isStart set and startTime "09:30" gives "07:30".
	 */
	private void updateTime(int viewId, int time) {

		String[] start = startTime.split(":");
		String[] end = endTime.split(":");

		if (viewId == R.id.hour) {
			if (isStart) {
				if (start.length == 2) {
					// Values below 10 get a leading zero so the string stays two digits, for
					// example 7 becomes "07".
					if (time < 10)
						start[0] = "0" + time;
					else
						start[0] = "" + time;

					startTime = start[0] + ":" + start[1];
				}
			} else {
				if (end.length == 2) {
					if (time < 10)
						end[0] = "0" + time;
					else
						end[0] = "" + time;
					endTime = end[0] + ":" + end[1];
				}

			}

		} else if (viewId == R.id.mins) {
			if (isStart) {

				if (start.length == 2) {
					if (time < 10)
						start[1] = "0" + time;
					else
						start[1] = "" + time;
					startTime = start[0] + ":" + start[1];
				}
			} else {
				if (end.length == 2) {
					if (time < 10)
						end[1] = "0" + time;
					else
						end[1] = "" + time;
					endTime = end[0] + ":" + end[1];
				}
			}
		}
		// The ten-minute step used below is 10 * 60 * 1000 = 600000 in the units parseTimeOfDay
		// returns.
		long start1 = DateUtils.parseTimeOfDay(startTime);
		long end1 = DateUtils.parseTimeOfDay(endTime);
		long finish = DateUtils.parseTimeOfDay("23:59");
		// This local shadows the startTime field, which is why the code below writes
		// this.startTime and this.endTime.
		long startTime = DateUtils.parseTimeOfDay("00:00");
		if (isStart) {

			startTimeText.setText(this.startTime.substring(0, 5));
			// After a start edit, an end earlier than the start moves to start plus ten minutes,
			// for example start 22:00 with end 21:00 gives end 22:10. A start at or after 23:49
			// clamps the end to 23:59.
			if (end1 < start1) {
				descText.setText(R.string.warnning_stop_10_start);

				if (start1 < finish - 10 * 60 * 1000) {
					String endTime = DateUtils
							.formatTimeOfDay(start1 + 10 * 60 * 1000);
					endTimeText.setText(endTime);
					this.endTime = endTime;
				} else {
					endTimeText.setText("23:59");
					this.endTime = "23:59";
				}
			} else
				descText.setText("");
		} else {

			endTimeText.setText(this.endTime.substring(0, 5));
			// After an end edit, an end earlier than the start pulls the start back ten minutes,
			// for example end 08:00 with start 09:00 gives start 07:50. An end at or before 00:10
			// sets the start to 00:00.
			if (end1 < start1) {
				descText.setText(R.string.warnning_stop_10_start);
				if (end1 - 10 * 60 * 1000 > startTime) {
					String s = DateUtils.formatTimeOfDay(end1 - 10 * 60 * 1000);
					System.out.println(s);
					startTimeText.setText(s);
					this.startTime = s;
				} else {
					startTimeText.setText("00:00");
					this.startTime = "00:00";

				}
			} else
				descText.setText("");
		}
		// Equal times also show the warning, for example a start of 23:59 whose end was clamped to
		// 23:59.
		if (this.startTime.equals(this.endTime)) {
			descText.setText(R.string.warnning_stop_10_start);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A NullPointerException is swallowed here, leaving the wheels where they were and isStart
		// as already set.
		try {
			if (checkedId == R.id.tab_setting_left_button) {
				isStart = true;
				String[] start = startTime.split(":");
				if (start.length == 2) {
					hours.setCurrentItem(Integer.parseInt(start[0]));
					minutes.setCurrentItem(Integer.parseInt(start[1]));
				}
			} else if (checkedId == R.id.tab_setting_right_button) {
				isStart = false;
				String[] end = endTime.split(":");
				if (end.length == 2) {
					hours.setCurrentItem(Integer.parseInt(end[0]));
					minutes.setCurrentItem(Integer.parseInt(end[1]));
				}
			}
		} catch (NullPointerException e) {
		}
	}

	@Override
	public void onClick(View v) {
		// The base activity sees the click first; the save control then returns both times as
		// "HH:mm" strings with RESULT_OK.
		super.onClick(v);
		if (v.getId() == R.id.opt_linlayout) {
			Intent i = new Intent();
			i.putExtra("startTime", startTime);
			i.putExtra("endTime", endTime);
			setResult(RESULT_OK, i);
			this.finish();
		}
	}
}
