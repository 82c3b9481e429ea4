/*
 * Lets the user pick how often SMS alerts may be sent, from four fixed choices, and returns the
 * pick to the caller. onCreate reads the current "interval" extra, and initView labels the rows,
 * binds them, and checks the toggle that matches. Tapping a row checks only its toggle, stores the
 * matching SMSIntervalType value and finishes; the back button and back key finish with the value
 * unchanged. Every exit goes through backPressed, which returns RESULT_OK with an "interval"
 * extra.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.taltavik.rvs.viewer.constant.SMSIntervalType;

public class SMSIntervalSetting extends BaseActivity {
    /**
     * SMSIntervalType int value returned to the caller as "interval".
     */
    private int mInterval;
    private ToggleButton interval_3_toggle, interval_5_toggle, interval_10_toggle, interval_30_toggle;
    private RelativeLayout interval_3_layout, interval_5_layout, interval_10_layout, interval_30_layout;
    private TextView interval_3_text, interval_5_text, interval_10_text, interval_30_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_interval_setting_layout);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.client_alarm_setting_sms_interval_label, R.string.back_nav_item, 0, 2);
        // Falls back to INTERVAL_3 when the caller passes no interval.
        mInterval = getIntent().getIntExtra("interval", SMSIntervalType.INTERVAL_3.intValue());
        initView();
    }

    @Override
    public void onClick(View v) {
        // The switch has no default, so clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.back_linlayout:
                backPressed();
                break;
            // Each row unchecks the other three toggles so exactly one stays checked, then returns
            // immediately.
            case R.id.interval_3_layout:
                interval_3_toggle.setChecked(true);
                interval_5_toggle.setChecked(false);
                interval_10_toggle.setChecked(false);
                interval_30_toggle.setChecked(false);
                mInterval = SMSIntervalType.INTERVAL_3.intValue();
                backPressed();
                break;
            case R.id.interval_5_layout:
                interval_3_toggle.setChecked(false);
                interval_5_toggle.setChecked(true);
                interval_10_toggle.setChecked(false);
                interval_30_toggle.setChecked(false);
                mInterval = SMSIntervalType.INTERVAL_5.intValue();
                backPressed();
                break;
            case R.id.interval_10_layout:
                interval_3_toggle.setChecked(false);
                interval_5_toggle.setChecked(false);
                interval_10_toggle.setChecked(true);
                interval_30_toggle.setChecked(false);
                mInterval = SMSIntervalType.INTERVAL_10.intValue();
                backPressed();
                break;
            case R.id.interval_30_layout:
                interval_3_toggle.setChecked(false);
                interval_5_toggle.setChecked(false);
                interval_10_toggle.setChecked(false);
                interval_30_toggle.setChecked(true);
                mInterval = SMSIntervalType.INTERVAL_30.intValue();
                backPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Always reports RESULT_OK, even on plain back navigation, so the caller should treat an
     * unchanged value as no change.
     */
    private void backPressed() {
        Intent intent = new Intent();
        intent.putExtra("interval", mInterval);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {
        interval_3_text = findViewById(R.id.interval_3_text);
        interval_5_text = findViewById(R.id.interval_5_text);
        interval_10_text = findViewById(R.id.interval_10_text);
        interval_30_text = findViewById(R.id.interval_30_text);

        // One tips string is formatted with each row's number, 3, 5, 10 and 30, so the rows share
        // a single text resource.
        interval_3_text.setText(String.format(getString(R.string.client_alarm_setting_sms_interval_tips), 3));
        interval_5_text.setText(String.format(getString(R.string.client_alarm_setting_sms_interval_tips), 5));
        interval_10_text.setText(String.format(getString(R.string.client_alarm_setting_sms_interval_tips), 10));
        interval_30_text.setText(String.format(getString(R.string.client_alarm_setting_sms_interval_tips), 30));

        // The toggles must be found before the check states below are set and before any row is
        // clicked.
        interval_3_toggle = findViewById(R.id.interval_3_toggle);
        interval_5_toggle = findViewById(R.id.interval_5_toggle);
        interval_10_toggle = findViewById(R.id.interval_10_toggle);
        interval_30_toggle = findViewById(R.id.interval_30_toggle);

        interval_3_layout = findViewById(R.id.interval_3_layout);
        interval_5_layout = findViewById(R.id.interval_5_layout);
        interval_10_layout = findViewById(R.id.interval_10_layout);
        interval_30_layout = findViewById(R.id.interval_30_layout);

        interval_3_layout.setOnClickListener(this);
        interval_5_layout.setOnClickListener(this);
        interval_10_layout.setOnClickListener(this);
        interval_30_layout.setOnClickListener(this);

        // Any value not matching 30, 10 or 5 checks the 3 toggle, but mInterval keeps the value
        // passed in, so that is what a back press returns.
        if (mInterval == SMSIntervalType.INTERVAL_30.intValue()) {
            interval_3_toggle.setChecked(false);
            interval_5_toggle.setChecked(false);
            interval_10_toggle.setChecked(false);
            interval_30_toggle.setChecked(true);
        } else if (mInterval == SMSIntervalType.INTERVAL_10.intValue()) {
            interval_3_toggle.setChecked(false);
            interval_5_toggle.setChecked(false);
            interval_10_toggle.setChecked(true);
            interval_30_toggle.setChecked(false);
        } else if (mInterval == SMSIntervalType.INTERVAL_5.intValue()) {
            interval_3_toggle.setChecked(false);
            interval_5_toggle.setChecked(true);
            interval_10_toggle.setChecked(false);
            interval_30_toggle.setChecked(false);
        } else {
            interval_3_toggle.setChecked(true);
            interval_5_toggle.setChecked(false);
            interval_10_toggle.setChecked(false);
            interval_30_toggle.setChecked(false);
        }
    }
}
