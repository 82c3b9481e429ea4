/*
 * Activity for editing an alarm time window and, on devices that pass the capability check, its
 * weekday mask. initView reads the start and end times (seconds since midnight), the mask,
 * isCrossDay and cidStr from the intent, then turns the times into "HH:mm" strings. Two wheels,
 * hours 0–23 and minutes 0–59, edit either the start or the end time, depending on which row was
 * tapped last. updateTime rewrites that string and moves the other bound when the window would
 * invert. The date row opens AlarmDateSetting with request code 8009, and onActivityResult shows
 * the returned mask. Back, the title controls and the back key all return the window as seconds
 * through backPressed.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

import app.avs.cache.DeviceCapabilities;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 报警时间设置  AlarmTimeSetting.java
 *
 */
public class AlarmTimeSetting extends BaseActivity {
    private RelativeLayout begin_time_layout, end_time_layout,
            date_layout;
    private TextView date_text;
    private TextView startTimeText, endTimeText;
    private WheelView hours, minutes;
    private String[] end_hours = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20", "21", "22", "23", "24"};
    /**
     * True while the wheels edit the start time and false for the end time; onClick sets it when a
     * time row is tapped.
     */
    private boolean isStart;
    private LinearLayout wheelview_layout;
    /**
     * These "HH:mm" strings are the working state; updateTime edits them and backPressed turns
     * them into seconds.
     */
    private String startTime = "00:00";
    private String endTime = "00:00";
    private int weekFlag;
    private boolean isCrossDay;
    private String everyday, monday, tuesday, wednesday, thursday, friday, saturday, sunday;
    /**
     * Raw start and end seconds from the intent; checkContent uses them to decide whether to show
     * the all-day label.
     */
    private int start;
    private int end;
    /**
     * Set from the device capability check; it controls whether the date label is filled and
     * whether the date picker opens.
     */
    private boolean isNewAvs;
    private String cidStr;

    /**
     * Converts each "HH:mm" string to seconds, e.g. "08:30" gives 8*3600 + 30*60 = 30600, so the
     * results are always whole minutes. weekFlag and isCrossDay are returned as they are currently
     * held.
     */
    private void backPressed() {

        String[] temp = this.startTime.split(":");
        String[] temp2 = this.endTime.split(":");

        int startTime = Integer.parseInt(temp[0]) * 3600 + Integer.parseInt(temp[1]) * 60;
        int endTime = Integer.parseInt(temp2[0]) * 3600 + Integer.parseInt(temp2[1]) * 60;

        Intent result = new Intent();
        result.putExtra("weekFlag", weekFlag);
        result.putExtra("startTime", startTime);
        result.putExtra("endTime", endTime);
        result.putExtra("isCrossDay", isCrossDay);
        setResult(RESULT_OK, result);
        finish();
    }

    private void checkContent(int weekFlag, TextView date_text) {
        // An all-days or empty mask shows the all-day label only when the window is 00:00 to
        // 23:59:59 (86399) or to 23:59 (86340); any other window shows the everyday text.
        if (weekFlag == 0x7f || weekFlag == 0) {
            if ((this.start == 0 && this.end == 86399) || (this.start == 0 && this.end == 86340)) {
                date_text.setText(getResources().getString(
                        R.string.client_alarm_setting_time_all_day_label));
            } else {
                date_text.setText(everyday);
            }
        } else {
            if (weekFlag == 0) {
                weekFlag = 127;
            }
            // Day names are added in Monday-to-Sunday order, each followed by a comma.
            StringBuffer buffer = new StringBuffer();
            if ((weekFlag & 0x01) > 0) {
                buffer.append(monday);
                buffer.append(",");
            }
            if ((weekFlag & 0x02) > 0) {
                buffer.append(tuesday);
                buffer.append(",");
            }
            if ((weekFlag & 0x04) > 0) {
                buffer.append(wednesday);
                buffer.append(",");
            }
            if ((weekFlag & 0x08) > 0) {
                buffer.append(thursday);
                buffer.append(",");
            }
            if ((weekFlag & 0x10) > 0) {
                buffer.append(friday);
                buffer.append(",");
            }
            if ((weekFlag & 0x20) > 0) {
                buffer.append(saturday);
                buffer.append(",");
            }
            if ((weekFlag & 0x40) > 0) {
                buffer.append(sunday);
                buffer.append(",");
            }
            // Drops the last comma, e.g. mask 0x05 gives "monday,wednesday," trimmed to
            // "monday,wednesday".
            String tmp = buffer.substring(0, buffer.length() - 1);
            date_text.setText(tmp);
        }


    }

    private void initData() {
        hours = (WheelView) findViewById(R.id.hour);

        minutes = (WheelView) findViewById(R.id.mins);
        // Both ranges start at 0, so a wheel item index equals its hour or minute value; onClick
        // relies on this when it calls setCurrentItem with parsed values.
        hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
        minutes.setViewAdapter(new NumericWheelAdapter(this, 0, 59));


        hours.setCurrentItem(0);
        minutes.setCurrentItem(0);

        OnWheelChangedListener listener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The wheel's view id tells updateTime whether the hour or the minute field
                // changed.
                updateTime(wheel.getId(), newValue);

            }
        };

        hours.addChangingListener(listener);
        minutes.addChangingListener(listener);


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
    }

    private void initView() {
        begin_time_layout = (RelativeLayout) findViewById(R.id.begin_time_layout);
        end_time_layout = (RelativeLayout) findViewById(R.id.end_time_layout);
        date_layout = (RelativeLayout) findViewById(R.id.date_layout);
        wheelview_layout = (LinearLayout) findViewById(R.id.wheelview_layout);
        startTimeText = (TextView) findViewById(R.id.begin_time_text);
        endTimeText = (TextView) findViewById(R.id.end_time_text);
        date_text = (TextView) findViewById(R.id.date_text);
        begin_time_layout.setOnClickListener(this);
        end_time_layout.setOnClickListener(this);
        date_layout.setOnClickListener(this);
        Intent intent = getIntent();
        cidStr = intent.getStringExtra("cidStr");
        start = intent.getIntExtra("startTime", 0);
        // Defaults to 23*3600 + 59*60 = 86340, i.e. 23:59.
        end = intent.getIntExtra("endTime", 23 * 3600 + 59 * 60);
        // With no extra, the mask defaults to all seven days.
        weekFlag = intent.getIntExtra("weekFlag", 0x7f);
        isCrossDay = intent.getBooleanExtra("isCrossDay", false);
        // Splits seconds into hour and minute, e.g. 30600 gives hour 8 and minute 510 - 480 = 30;
        // leftover seconds are dropped, so 86399 shows as 23:59.
        int startHour = start / 3600;
        int startMin = (start / 60) - (startHour * 60);
        int endHour = end / 3600;
        int endMin = (end / 60) - (endHour * 60);
        startTime = String.format("%02d:%02d", startHour, startMin);
        endTime = String.format("%02d:%02d", endHour, endMin);
        startTimeText.setText(startTime);
        endTimeText.setText(endTime);

        // The date label is filled only for devices that pass the version check on cidStr; for the
        // rest it keeps its layout text.
        isNewAvs = DeviceCapabilities.isMajorVersion3OrLater(cidStr);
        if (isNewAvs) {
            checkContent(weekFlag, date_text);
        }
    }

    /**
     * Replaces the hour or minute part of the active string with a zero-padded value, e.g. 7
     * becomes "07", then adjusts the other bound so the window does not invert.
     */
    private void updateTime(int id, int newValue) {
        String[] temp = startTime.split(":");
        String[] temp2 = endTime.split(":");
        if (id == R.id.hour) {
            if (isStart) {
                if (temp.length == 2) {
                    if (newValue < 10) {
                        temp[0] = "0"
                                + String.valueOf(newValue);
                    } else {
                        temp[0] = String.valueOf(newValue);
                    }
                    startTime = temp[0] + ":" + temp[1];
                }
            } else {
                if (temp2.length == 2) {
                    if (newValue < 10) {
                        temp2[0] = "0"
                                + String.valueOf(newValue);
                    } else {
                        temp2[0] = String.valueOf(newValue);
                    }
                    endTime = temp2[0] + ":" + temp2[1];
                }
            }

        } else if (id == R.id.mins) {
            if (isStart) {
                if (temp.length == 2) {
                    if (newValue < 10) {
                        temp[1] = "0"
                                + String.valueOf(newValue);
                    } else {
                        temp[1] = String.valueOf(newValue);
                    }
                    startTime = temp[0] + ":" + temp[1];
                }
            } else {
                if (temp2.length == 2) {
                    if (newValue < 10) {
                        temp2[1] = "0"
                                + String.valueOf(newValue);
                    } else {
                        temp2[1] = String.valueOf(newValue);
                    }
                    endTime = temp2[0] + ":" + temp2[1];

                }
            }

        }
        long time = DateUtils.parseTimeOfDay(startTime);
        long endTime1 = DateUtils.parseTimeOfDay(endTime);
        // The bounds are compared in the units that parseTimeOfDay returns; 600000 is ten minutes
        // in milliseconds.
        long tenMinutes = 600000;
        long maxTime = DateUtils.parseTimeOfDay("23:59");
        long minTime = DateUtils.parseTimeOfDay("00:00");
        if (isStart) {
            startTimeText.setText(startTime.substring(0, 5));
            // If the start moves past the end, the end becomes start + 10 minutes, or 23:59 when
            // the start is not before 23:49. For example, end 08:00 with start set to 09:00 gives
            // end 09:10, and start 23:55 gives end 23:59.
            if (endTime1 < time) {
                if(time < maxTime-tenMinutes){
                    time += tenMinutes;
                    String e = DateUtils.formatTimeOfDay(time);
                    endTimeText.setText(e);
                    endTime = e;
                }else{
                    endTimeText.setText("23:59");
                    endTime = "23:59";
                }

            }
        } else {
            endTimeText.setText(endTime.substring(0, 5));
            // If the end moves before the start, the start becomes end - 10 minutes, or 00:00 when
            // that would not be after midnight. For example, start 10:00 with end set to 09:00
            // gives start 08:50, and end 00:05 gives start 00:00.
            if (endTime1 < time) {
                endTime1 -= tenMinutes;
                if (endTime1 > minTime) {
                    String s = DateUtils.formatTimeOfDay(endTime1);
                    System.out.println(s);
                    startTimeText.setText(s);
                    startTime = s;
                } else {
                    startTimeText.setText("00:00");
                    startTime = "00:00";
                }
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8009 matches the request code used when the date picker is opened in onClick.
        if (requestCode == 8009 && resultCode == RESULT_OK) {
            this.weekFlag = data.getIntExtra("weekFlag", 0);
            checkContent(weekFlag, date_text);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key returns the current window with RESULT_OK rather than cancelling.
        backPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both title-bar controls save the current window and close the activity.
        if (id == R.id.back_linlayout || id == R.id.opt_linlayout) {
            backPressed();
        }
        if (id == R.id.begin_time_layout) {
            isStart = true;
            wheelview_layout.setVisibility(View.VISIBLE);
            // Moves the wheels to the current start time so that editing begins from it.
            String[] temp = startTime.split(":");
            if (temp.length == 2) {
                int h = Integer.parseInt(temp[0]);
                int m = Integer.parseInt(temp[1]);
                hours.setCurrentItem(h);
                minutes.setCurrentItem(m);
            }
        }
        if (id == R.id.end_time_layout) {
            isStart = false;
            wheelview_layout.setVisibility(View.VISIBLE);
            String[] tempEnd = endTime.split(":");
            if (tempEnd.length == 2) {
                int h = Integer.parseInt(tempEnd[0]);
                int m = Integer.parseInt(tempEnd[1]);
                hours.setCurrentItem(h);
                minutes.setCurrentItem(m);
            }
            String[] temp = startTime.split(":");
            int minContralHour = 0;
            if (temp.length == 2) {
                minContralHour = Integer.parseInt(temp[0]);
                int m = Integer.parseInt(temp[1]);
                
                for (int i = 0; i < minContralHour; i++) {
                }
            }

        }
        if (id == R.id.date_layout) {
            if (isNewAvs) {
                Intent intent = new Intent(AlarmTimeSetting.this, AlarmDateSetting.class);
                // An empty mask is sent as 0x7f, so the picker opens with every day.
                if (weekFlag == 0) {
                    weekFlag = 0x7f;
                }
                intent.putExtra("weekFlag", weekFlag);
                startActivityForResult(intent, 8009);
            } else {
                // Devices that fail the version check get only a warning.
                showToast(R.string.warning_feature_not_support_by_streamer);
            }
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        // The custom title feature is requested before super.onCreate and setContentView, since
        // window features must be set before content is added.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_time_setting_layout);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.scheduled_record_controller_time_span_label,
                R.string.back_nav_item, R.string.save_btn, 0);
        // The day-name strings must be loaded before initView, because checkContent uses them.
        // initData then wires the wheels once the views exist.
        initResource();
        initView();
        initData();
    }

}
