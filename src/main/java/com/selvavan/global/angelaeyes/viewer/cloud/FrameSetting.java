/*
 * Activity that edits a camera's time-lapse recording mode and clip duration on the AvsInfoBean
 * held in StreamerInfoCache. setView reads the camera id and duration from the intent, fetches the
 * bean and preselects a row. It is the only place avsCid and avsInfoBean are set, so it must run
 * before any row, save or back handling. The five rows behave as one radio group through
 * setToggleStatus. Save writes the edited bean back with putAvsInfo and returns RESULT_OK; back,
 * by title button or key, calls loadAvsInfo for the camera instead.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.avs.cache.StreamerInfoCache;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsInfoBean;

public class FrameSetting extends BaseActivity {
    RelativeLayout select_1_layout;
    ToggleButton select_1_toggle;

    RelativeLayout select_2_layout;
    TextView time_2_txt;
    TextView warn_2_txt;
    ToggleButton select_2_toggle;

    RelativeLayout select_3_layout;
    TextView time_3_txt;
    TextView warn_3_txt;
    ToggleButton select_3_toggle;

    RelativeLayout select_4_layout;
    TextView time_4_txt;
    TextView warn_4_txt;
    ToggleButton select_4_toggle;

    RelativeLayout select_5_layout;
    TextView time_5_txt;
    TextView warn_5_txt;
    ToggleButton select_5_toggle;

    String avsCid;
    int duration;
    AvsInfoBean avsInfoBean;
    String timeTxt;
    String warnTxt;

    @Override
    protected void onCreate(Bundle arg0) {
        // A custom title feature must be requested before content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.framesetting);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.timelapse_duration, R.string.back_nav_item, R.string.save_btn, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key also calls loadAvsInfo, then falls through to the default key handling.
            StreamerInfoCache.getInstance().loadAvsInfo(avsCid);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_linlayout:
                StreamerInfoCache.getInstance().loadAvsInfo(avsCid);
                finish();
                break;
            case R.id.opt_linlayout:
                // Only this path stores the edited bean and reports RESULT_OK to the caller.
                StreamerInfoCache.getInstance().putAvsInfo(avsCid, avsInfoBean);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.select_1_layout:
                // setToggleStatus sets the mode first, then each case writes its clip length in
                // seconds.
                setToggleStatus(select_1_toggle);
                avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoRecordDuration = 20;
                break;
            case R.id.select_2_layout:
                setToggleStatus(select_2_toggle);
                avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoRecordDuration = 30;
                break;
            case R.id.select_3_layout:
                setToggleStatus(select_3_toggle);
                avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoRecordDuration = 20;
                break;
            case R.id.select_4_layout:
                setToggleStatus(select_4_toggle);
                avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoRecordDuration = 10;
                break;
            case R.id.select_5_layout:
                setToggleStatus(select_5_toggle);
                avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoRecordDuration = 5;
                break;
            default:
                break;
        }
    }

    /**
     * Row 1's toggle sets timeLapseVideoRecordMode to 2 and any other toggle sets it to 1. Then
     * every toggle is unchecked and the given one checked, so exactly one stays on.
     */
    void setToggleStatus(ToggleButton view) {
        if (view.getId() == R.id.select_1_toggle) {
            avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoRecordMode = 2;
        } else {
            avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoRecordMode = 1;
        }
        select_1_toggle.setChecked(false);
        select_2_toggle.setChecked(false);
        select_3_toggle.setChecked(false);
        select_4_toggle.setChecked(false);
        select_5_toggle.setChecked(false);
        view.setChecked(true);

    }

    void setView() {
        // Both strings are format templates. Rows 2-5 get fixed numbers, and the duration labels
        // match the seconds their click cases set.
        timeTxt = getResources().getString(R.string.video_list_video_time_duration_label_sec);
        warnTxt = getResources().getString(R.string.timelapse_mode_duration_detail);
        time_2_txt.setText(String.format(timeTxt, 30));
        time_3_txt.setText(String.format(timeTxt, 20));
        time_4_txt.setText(String.format(timeTxt, 10));
        time_5_txt.setText(String.format(timeTxt, 5));
        warn_2_txt.setText(String.format(warnTxt, 2));
        warn_3_txt.setText(String.format(warnTxt, 3));
        warn_4_txt.setText(String.format(warnTxt, 6));
        warn_5_txt.setText(String.format(warnTxt, 11));
        select_1_layout.setOnClickListener(this);
        select_2_layout.setOnClickListener(this);
        select_3_layout.setOnClickListener(this);
        select_4_layout.setOnClickListener(this);
        select_5_layout.setOnClickListener(this);
        avsCid = getIntent().getStringExtra("avscid");
        duration = getIntent().getIntExtra("duration", 0);
        avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(avsCid);
        // Mode 2 selects row 1. Otherwise the intent's duration, not the bean's, picks the row:
        // 30, 20 and 10 map to rows 2-4, and anything else, including the default 0, maps to row
        // 5. Preselecting goes through setToggleStatus, so in that case it also writes mode 1 into
        // the bean.
        if (avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoRecordMode == 2) {
            setToggleStatus(select_1_toggle);
        } else {
            if (duration == 30) {
                setToggleStatus(select_2_toggle);
            } else if (duration == 20) {
                setToggleStatus(select_3_toggle);
            } else if (duration == 10) {
                setToggleStatus(select_4_toggle);
            } else {
                setToggleStatus(select_5_toggle);
            }
        }
    }
}
