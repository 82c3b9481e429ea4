/*
 * Lets the user view and edit two timed recording periods per camera for one device, then save
 * them. The device's cached info is copied into a per-camera array of schedule settings, padded so
 * each camera has two. The switches, the time picker results and the camera arrows edit that array
 * in place for the camera at iCam. Save hands the array to RecordScheduleSaver, whose result
 * returns as a message to the shared handler. For devices with a zero capability flag,
 * CameraCommandHandler also fetches the record settings, and leaving the screen copies them into
 * camera 0.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.anjia.bean.RecParamBean;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.RecordScheduleSaver;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.ScheduleSetting;

import app.avs.cache.StreamerInfoCache;
import app.avs.cache.DeviceCapabilities;
import app.avs.cache.AvsDatabase;

import java.util.ArrayList;

public class AtHomeCameraSettingRecording extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {
    /**
     * Set in initView but not read anywhere else in this class.
     */
    Resources res = null;

    private TextView timer_trigger_period_text_mid1 = null;
    private TextView timer_trigger_period_text_mid2 = null;
    AvsDatabase cidOperation = AvsDatabase.getInstance(this);

    /**
     * Placeholder text, loaded in initView. setTime shows it when a period's start equals its end,
     * and the period click handlers compare against it so the picker gets "00:00" instead.
     */
    private String noSet;
    private TextView rt_start_time_txt1, rt_start_time_txt2, rt_end_time_txt1,
    rt_end_time_txt2;
    private View rt_start_time_view1, rt_start_time_view2;
    private TextView camera_name;
    ImageView arrow_left, arrow_right;

    ToggleButton switch_record_timer_1, switch_record_timer_2;
    ToggleButton switch_trigger_1, switch_trigger_2;

    String cidStr;
    String update_time;

    /**
     * Index of the camera shown. It selects both the rvsTimeRecordInfo entry and the camera info
     * used for the name. The arrows move it within 0..camCount-1.
     */
    int iCam;
    private AvsInfoBean avsInfoBean;
    /**
     * Working copy with one entry per camera, sized by camCount. All edits on this screen go here
     * until save hands it to avsInfoBean.
     */
    RvsTimeRecordInfo[] rvsTimeRecordInfo;
    RecordScheduleSaver recordSettingHandler;
    CameraCommandHandler avsCameraSetHandler;
    /**
     * True when DeviceCapabilities reports flag 0 for this cid. It selects the extra config fetch
     * on open and the save path used when leaving.
     */
    boolean isAnjiaIPC;
    String msgindict;
    /**
     * <p>Defines array that hold beans for set records</p>
     */
    ArrayList<RecParamBean> dataList;
    /**
     * Receives results from RecordScheduleSaver and CameraCommandHandler, plus code 7 from the
     * save check in onClick. Code 0 is the only one that writes avsInfoBean back to the cache and
     * closes the screen. Codes 1 and -1 only show a toast, so the user stays on the screen with
     * their edits.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Every code first dismisses any open dialog, so the progress dialog from save or from
            // the config fetch goes away whatever the result.
            if (msg.what == 1) {
                showToast(R.string.warnning_request_failed);
            } else if (msg.what == 0) {
                showToast(R.string.warnning_save_successfully);

                StreamerInfoCache.getInstance().putAvsInfo(cidStr,
                        avsInfoBean);
                finish();
            } else if (msg.what == -1) {
                showToast(R.string.warnning_request_failed);
            } else if (msg.what == 6) {
                openDialogMessage(R.string.alert_title,
                        R.string.warnning_request_failed, false);
            } else if (msg.what == 7) {
                // Sent by onClick when an enabled period has an equal start and end second.
                showToast(R.string.motion1_notSet_alert);
            } else if (msg.what == 1002) {
                /**
                 * Used to pass the updated list of the camera 
                 * record setting.
                 */
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // A 1002 message carries the device's record settings under "timerecord_list".
                    // They are only stored here and are applied to the schedule array later by
                    // saveAnjiaSetting. A bad payload is logged and leaves dataList unchanged.
                    dataList = (ArrayList<RecParamBean>) msg.getData()
                            .get("timerecord_list");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.writeLog2("Anjia set record failed:"
                            + e.toString());
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.athome_camera_tab_setting_record_timer);
        customTitleBar(R.layout.athome_camera_title_bar_with_button,
                R.string.menu_scheduled_recording_label,
                R.string.back_nav_item, R.string.save_btn, 0);
        cidStr = getIntent().getStringExtra("cidStr");
        update_time = getIntent().getStringExtra("update_time");
        // Must be set before initAvsInfo, which reads it to decide whether to fetch the device's
        // record config.
        isAnjiaIPC = (DeviceCapabilities.getYgtAjFlag(cidStr) == 0);
        initAvsInfo();
    }

    /**
     * Runs only while avsInfoBean is still null. With no cached info, or no basic info in it, the
     * screen shows a failure toast and closes before any view is bound. The array must be filled
     * before initView, because initView reads rvsTimeRecordInfo[iCam] through getAvsConfig.
     */
    private void initAvsInfo() {
        if (avsInfoBean == null) {
            avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(
                    cidStr);

            if (avsInfoBean != null && avsInfoBean.getBasicInfo() != null) {
                rvsTimeRecordInfo = new RvsTimeRecordInfo[avsInfoBean
                        .getBasicInfo().getCamCount()];
                setRvsTimeRecordInfo();
                recordSettingHandler = new RecordScheduleSaver(this, handler,
                        avsInfoBean, cidStr);
                initView();

                if (isAnjiaIPC) {
                    avsCameraSetHandler = CameraCommandHandler.getInstance();
                    avsCameraSetHandler.init(handler);
                    // cidStr is parsed as a decimal long here. A non-numeric cid throws
                    // NumberFormatException.
                    avsCameraSetHandler.setCameraId(Long.valueOf(cidStr).longValue());
                    avsCameraSetHandler.getRecordCfg();
                    // The dialog stays up until the handler gets any message, normally the 1002
                    // reply to getRecordCfg.
                    progressDialogs();
                }
            } else {
                showToast(R.string.warnning_request_failed);
                finish();
            }
        }
    }

    /**
     * Binds the views and shows the current camera. With zero cameras it only opens an alert and
     * never fills the fields. The title row with the arrows becomes visible only for two or more
     * cameras.
     */
    private void initRecordTimerView() {

        camera_name = (TextView) findViewById(R.id.camera_name);
        arrow_left = (ImageView) findViewById(R.id.arrow_left);
        arrow_right = (ImageView) findViewById(R.id.arrow_right);
        arrow_left.setOnClickListener(this);
        arrow_right.setOnClickListener(this);
        rt_start_time_txt1 = (TextView) findViewById(R.id.timer_trigger_period_text_begin1);
        rt_end_time_txt1 = (TextView) findViewById(R.id.timer_trigger_period_text_end1);
        rt_start_time_txt2 = (TextView) findViewById(R.id.timer_trigger_period_text_begin2);
        rt_end_time_txt2 = (TextView) findViewById(R.id.timer_trigger_period_text_end2);

        rt_start_time_view1 = findViewById(R.id.record_timer_period1);
        rt_start_time_view2 = findViewById(R.id.record_timer_period2);
        timer_trigger_period_text_mid1 = (TextView) findViewById(R.id.timer_trigger_period_text_mid1);
        timer_trigger_period_text_mid2 = (TextView) findViewById(R.id.timer_trigger_period_text_mid2);

        switch_record_timer_1 = (ToggleButton) findViewById(R.id.switch_record_timer_1);
        switch_record_timer_2 = (ToggleButton) findViewById(R.id.switch_record_timer_2);

        rt_start_time_view1.setOnClickListener(this);
        rt_start_time_view2.setOnClickListener(this);

        if (avsInfoBean.getBasicInfo().getCamCount() < 1) {
            openDialogMessage(R.string.alert_title,
                    R.string.warnning_no_camera_connected_to_pc, false);
        } else {
            if (avsInfoBean.getBasicInfo().getCamCount() > 1) {
                findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.title_line).setVisibility(View.VISIBLE);
            }
            getAvsConfig();
        }
        // The switch listeners are attached after the first getAvsConfig. Its setChecked calls
        // therefore do not reach onCheckedChanged on first load, but they do on later arrow
        // navigation. There the same enable value is written back, and the picker row visibility
        // is set again.
        switch_record_timer_1.setOnCheckedChangeListener(this);
        switch_record_timer_2.setOnCheckedChangeListener(this);

    }

    /**
     * Fills the screen from rvsTimeRecordInfo[iCam]: the camera name, the arrow visibility and the
     * two periods. Any exception, such as an iCam past the end of the camera info, shows a failure
     * toast and closes the screen.
     */
    private void getAvsConfig() {

        try {
            if (ViewerUtils.isNotBlank(avsInfoBean.getBasicInfo()
                    .getCameraInfo()[iCam].getCameraName())) {
                camera_name.setText(avsInfoBean.getBasicInfo().getCameraInfo()[iCam]
                        .getCameraName());
            } else {
                // Fallback label when the camera name is blank, e.g. "cam2" for iCam 2.
                camera_name.setText("cam" + iCam);
            }

            // With a single camera, iCam 0 matches the first branch, so the right arrow is set
            // visible, but the title row holding it stays hidden.
            if (iCam == 0) {
                arrow_left.setVisibility(View.INVISIBLE);
                arrow_right.setVisibility(View.VISIBLE);
            } else if (iCam == (avsInfoBean.getBasicInfo().getCamCount() - 1)) {
                arrow_left.setVisibility(View.VISIBLE);
                arrow_right.setVisibility(View.INVISIBLE);
            } else {
                arrow_right.setVisibility(View.VISIBLE);
                arrow_left.setVisibility(View.VISIBLE);
            }

            int start_time = 0, end_time, hour, min;

            // there are only 2 times in the screen
            ScheduleSetting timer_setting = rvsTimeRecordInfo[iCam]
                    .getScheduleSettings()[0];
            start_time = timer_setting.getStartSecond();
            end_time = timer_setting.getEndSecond();
            boolean timer_enable = timer_setting.isEnable();
            // Seconds are converted to hours and minutes, with any leftover seconds dropped.
            // Example: 30600 gives hour 8 and min 510 - 480 = 30, shown as "08:30".
            hour = start_time / 3600;
            min = (start_time / 60) - (hour * 60);

            int end_hour, end_min;
            end_hour = end_time / 3600;
            end_min = (end_time / 60) - (end_hour * 60);

            // A disabled period is reset in the array to the full day, 0 to 86340, where 86340 =
            // 23*3600 + 59*60. The screen shows 00:00-23:59 and the row that opens the picker is
            // hidden.
            if (!timer_enable) {
                timer_setting.setStartSecond(0);
                timer_setting.setEndSecond(86340);
                switch_record_timer_1.setChecked(false);
                rt_start_time_view1.setVisibility(View.GONE);
                rt_start_time_txt1.setVisibility(View.VISIBLE);
                timer_trigger_period_text_mid1.setVisibility(View.VISIBLE);
                rt_start_time_txt1.setText(String.format("%02d:%02d", 0, 0));
                rt_end_time_txt1.setText(String.format("%02d:%02d", 23, 59));
            } else {
                rt_start_time_txt1.setVisibility(View.VISIBLE);
                timer_trigger_period_text_mid1.setVisibility(View.VISIBLE);
                switch_record_timer_1.setChecked(true);
                rt_start_time_view1.setVisibility(View.VISIBLE);
                rt_start_time_txt1.setText(String.format("%02d:%02d", hour,
                        min));
                rt_end_time_txt1.setText(String.format("%02d:%02d", end_hour,
                        end_min));
            }

            // Same steps as above for the second period. It assumes each camera has at least two
            // settings, which setRvsTimeRecordInfo provides when a camera had none or one.
            timer_setting = rvsTimeRecordInfo[iCam].getScheduleSettings()[1];
            start_time = timer_setting.getStartSecond();
            end_time = timer_setting.getEndSecond();
            timer_enable = timer_setting.isEnable();
            hour = start_time / 3600;
            min = (start_time / 60) - (hour * 60);

            end_hour = end_time / 3600;
            end_min = (end_time / 60) - (end_hour * 60);

            if (!timer_enable) {
                timer_setting.setStartSecond(0);
                timer_setting.setEndSecond(86340);

                rt_start_time_txt2.setVisibility(View.VISIBLE);
                timer_trigger_period_text_mid2.setVisibility(View.VISIBLE);
                switch_record_timer_2.setChecked(false);
                rt_start_time_view2.setVisibility(View.GONE);
                rt_start_time_txt2.setText(String.format("%02d:%02d", 0, 0));
                rt_end_time_txt2.setText(String.format("%02d:%02d", 23, 59));
            } else {
                rt_start_time_txt2.setVisibility(View.VISIBLE);
                timer_trigger_period_text_mid2.setVisibility(View.VISIBLE);
                switch_record_timer_2.setChecked(true);
                rt_start_time_view2.setVisibility(View.VISIBLE);
                rt_start_time_txt2.setText(String.format("%02d:%02d", hour,
                        min));
                rt_end_time_txt2.setText(String.format("%02d:%02d", end_hour,
                        end_min));
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.warnning_request_failed);
            finish();
        }
    }

    private void initView() {
        // Reads the "camIndex" extra. The value 99 is treated as camera 0.
        iCam = getIntent().getExtras().getInt("camIndex");
        if (iCam == 99) {
            iCam = 0;
        }
        res = getResources();
        noSet = getString(R.string.alram_setting_controller_email_addr_cell_placeholder);
        initRecordTimerView();
    }

    /**
     * <p>Customized version of the onActivityResult. Reads time period for
     * record mode trigger and writes to the fields</p>
     * 
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 come from the two period rows in onClick and map to schedule index
        // 0 and 1. Other codes, or a cancelled picker, change nothing.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String s = data.getStringExtra("startTime");
            String e = data.getStringExtra("endTime");

            setTime(s, e, rt_start_time_txt1, timer_trigger_period_text_mid1,
                    rt_end_time_txt1, 0);
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            String s = data.getStringExtra("startTime");
            String e = data.getStringExtra("endTime");

            setTime(s, e, rt_start_time_txt2, timer_trigger_period_text_mid2,
                    rt_end_time_txt2, 1);
        }
    }

    /**
     * <p>Defines buttons behavior based on their Id</p>
     * 
     */
    @Override
    public void onClick(View v) {
        // Leaving through the title bar's back item does not save the schedule to the device. It
        // only runs the per-type path below, then closes.
        if (v.getId() == R.id.back_linlayout) {
            if (isAnjiaIPC) {
                saveAnjiaSetting();
            } else {
                saveOldSetting();
            }
            finish();
        } else if (v.getId() == R.id.opt_linlayout) {

            // Refuse to save an enabled period whose start equals its end
            for (int i = 0; i < rvsTimeRecordInfo.length; i++) {
                if (rvsTimeRecordInfo[i] != null
                        && rvsTimeRecordInfo[i].getScheduleSettings() != null) {
                    for (ScheduleSetting timer_setting : rvsTimeRecordInfo[i]
                            .getScheduleSettings()) {
                        if (timer_setting.isEnable()
                                && timer_setting.getStartSecond() == timer_setting
                                .getEndSecond()) {
                            handler.sendEmptyMessage(7);
                            return;
                        }
                    }
                }
            }

            progressDialog(R.string.loading_label);
            // The edited array is attached to avsInfoBean before save. recordSettingHandler holds
            // the same bean from initAvsInfo, and the result returns through the handler.
            avsInfoBean.setTimeRecordInfo(rvsTimeRecordInfo);
            recordSettingHandler.save();

        } else if (v.getId() == R.id.arrow_left) {
            // No lower bound check is made here. The left arrow is hidden at index 0, which keeps
            // iCam from going negative.
            iCam--;
            if (iCam == 0) {
                arrow_left.setVisibility(View.INVISIBLE);
                arrow_right.setVisibility(View.VISIBLE);
            } else {
                arrow_right.setVisibility(View.VISIBLE);
                arrow_left.setVisibility(View.VISIBLE);
            }
            getAvsConfig();

        } else if (v.getId() == R.id.arrow_right) {
            // No upper bound check is made here. The right arrow is hidden on the last camera.
            iCam++;
            if (iCam == (avsInfoBean.getBasicInfo().getCamCount() - 1)) {
                arrow_right.setVisibility(View.INVISIBLE);
                arrow_left.setVisibility(View.VISIBLE);
            } else {
                arrow_right.setVisibility(View.VISIBLE);
                arrow_left.setVisibility(View.VISIBLE);
            }

            getAvsConfig();
        } else if (v.getId() == R.id.record_timer_period1) {
            // Opens the time picker with the shown times for the first period. The placeholder is
            // swapped for "00:00" so the picker always gets an HH:mm value. The result comes back
            // to onActivityResult as request 1.
            Intent mIntent;
            mIntent = new Intent(this, AtHomeTimePickerActivity.class);
            String sTime = rt_start_time_txt1.getText().toString();
            String eTime = rt_end_time_txt1.getText().toString();
            mIntent.putExtra("startTime", sTime);
            mIntent.putExtra("endTime", eTime);
            if (eTime.equals(noSet)) {
                mIntent.putExtra("endTime", "00:00");
            }
            if (sTime.equals(noSet)) {
                mIntent.putExtra("startTime", "00:00");
            }
            startActivityForResult(mIntent, 1);

        } else if (v.getId() == R.id.record_timer_period2) {

            Intent mIntent = new Intent(this, AtHomeTimePickerActivity.class);
            String sTime = rt_start_time_txt2.getText().toString();
            String eTime = rt_end_time_txt2.getText().toString();
            mIntent.putExtra("startTime", sTime);
            mIntent.putExtra("endTime", eTime);

            if (eTime.equals(noSet)) {
                mIntent.putExtra("endTime", "00:00");
            }
            if (sTime.equals(noSet)) {
                mIntent.putExtra("startTime", "00:00");
            }
            startActivityForResult(mIntent, 2);

        }

    }

    /**
     * Copies the device settings received in message 1002 into camera 0's schedule, by list
     * position. Entry 0 goes to setting 0, and so on. Enable is true only for the string "1".
     * Start, end and week flag are parsed as decimal ints and throw NumberFormatException
     * otherwise. Nothing is done when no 1002 reply has arrived or the list is empty.
     */
    private void saveAnjiaSetting() {
        if (dataList == null || (dataList != null && dataList.size() == 0)) {
            return;
        }
        for (int index = 0; index < dataList.size(); index++) {
            RecParamBean mRecParamBean = dataList.get(index);
            rvsTimeRecordInfo[0].getScheduleSettings()[index]
                    .setEnable(mRecParamBean.getEnable().equals("1") ? true
                            : false);
            rvsTimeRecordInfo[0].getScheduleSettings()[index]
                    .setStartSecond(Integer.valueOf(mRecParamBean
                            .getStarttime()));
            rvsTimeRecordInfo[0].getScheduleSettings()[index]
                    .setEndSecond(Integer.valueOf(mRecParamBean.getEndtime()));
            rvsTimeRecordInfo[0].getScheduleSettings()[index]
                    .setWeekFlag(Integer.valueOf(mRecParamBean.getWeekflag()));
            avsInfoBean.setTimeRecordInfo(rvsTimeRecordInfo);
        }
    }

    private void saveOldSetting() {
        // Asks the cache to load the device info for cidStr again. The schedule edits on this
        // screen are not passed to it.
        StreamerInfoCache.getInstance().loadAvsInfo(cidStr);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references on close. A handler message arriving after this would still read
        // avsInfoBean, which is now null.
        cidOperation = null;
        avsInfoBean = null;
        recordSettingHandler = null;
        rvsTimeRecordInfo = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key runs the same per-type path as the back item in onClick. Closing
        // is left to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAnjiaIPC) {
                saveAnjiaSetting();
            } else {
                saveOldSetting();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void saveServerConfigInfo() {
        progressDialogs();
    }

    /**
     * Maps switch 1 to schedule index 0 and switch 2 to index 1 of the camera at iCam. It shows or
     * hides that period's picker row and sets its enable flag. Times are left unchanged.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // timer
        if (buttonView.getId() == R.id.switch_record_timer_1) {

            if (isChecked) {
                rt_start_time_view1.setVisibility(View.VISIBLE);
                rvsTimeRecordInfo[iCam].getScheduleSettings()[0].setEnable(true);
            } else {
                rt_start_time_view1.setVisibility(View.GONE);
                rvsTimeRecordInfo[iCam].getScheduleSettings()[0]
                        .setEnable(false);
            }

        } else if (buttonView.getId() == R.id.switch_record_timer_2) {

            if (isChecked) {
                rt_start_time_view2.setVisibility(View.VISIBLE);
                rvsTimeRecordInfo[iCam].getScheduleSettings()[1].setEnable(true);
            } else {
                rt_start_time_view2.setVisibility(View.GONE);
                rvsTimeRecordInfo[iCam].getScheduleSettings()[1]
                        .setEnable(false);
            }

        }

    }

    /**
     * Shows the chosen recording period and stores it in the given
     * schedule setting of the current camera.
     */
    void setTime(String stime, String etime, TextView bt, TextView mc,
            TextView et, int option) {
        // Expects both strings as "HH:mm". A value without a colon throws
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException. Example:
        // "07:15" gives 7*3600 + 15*60 = 26100 seconds.
        int startTime, endTime;

        String[] stimeseg = stime.split(":");
        String[] etimeseg = etime.split(":");

        startTime = Integer.parseInt(stimeseg[0]) * 3600
                + Integer.parseInt(stimeseg[1]) * 60;
        endTime = Integer.parseInt(etimeseg[0]) * 3600
                + Integer.parseInt(etimeseg[1]) * 60;

        // Equal times are stored as they are, not as unset. They show as the placeholder, with the
        // start text and separator hidden. If that period is enabled, the save check in onClick
        // rejects it.
        if (startTime == endTime) {
            bt.setText(noSet);
            et.setText(noSet);
            bt.setVisibility(View.INVISIBLE);
            mc.setVisibility(View.INVISIBLE);
        } else {
            bt.setText(stime);
            et.setText(etime);
            bt.setVisibility(View.VISIBLE);
            mc.setVisibility(View.VISIBLE);
        }

        // option is the schedule index, 0 or 1, from onActivityResult. It always writes to the
        // camera at iCam at the time the result arrives.
        rvsTimeRecordInfo[iCam].getScheduleSettings()[option]
                .setStartSecond(startTime);
        rvsTimeRecordInfo[iCam].getScheduleSettings()[option]
                .setEndSecond(endTime);

    }

    /**
     * <p>Copies the cached record info of each camera and fills in
     * default schedule settings where they are missing</p>
     */
    private void setRvsTimeRecordInfo() {
        try {

            // Cameras past the end of the cached array get two default settings. A camera with a
            // single setting keeps it and gets a default second one. A camera with two or more
            // settings is used as cached.
            for (int i = 0; i < rvsTimeRecordInfo.length; i++) {

                // A camera with no entry in the cached array gets null here and so two default
                // settings below. Other cameras are read from the array by camera index.
                if (i >= avsInfoBean.getTimeRecordInfo().length) {
                    rvsTimeRecordInfo[i] = null;
                } else {
                    rvsTimeRecordInfo[i] = avsInfoBean.getTimeRecordInfo()[i];
                }

                if (rvsTimeRecordInfo[i] != null
                        && rvsTimeRecordInfo[i].getScheduleSettings() != null) {
                    if (rvsTimeRecordInfo[i].getScheduleSettings().length == 1) {
                        scheduleSetting(1, i);
                    }
                } else {
                    scheduleSetting(0, i);
                }
            }

        } catch (Exception e) {
            // An exception ends the loop, for example when the cached info has no time record
            // array. Cameras not yet reached stay null, and getAvsConfig then fails on them.
            e.printStackTrace();
            LogUtils.writeLog2("setRvsTimeRecordInfo error:\n" + e.toString());
        }
    }

    /**
     * <p>Replaces the record info of camera i with one holding two
     * schedule settings; when type is 1 the existing first setting is kept</p>
     * 
     */
    private void scheduleSetting(int type, int i) {
        // The new object gets camIndex i and exactly two settings, replacing the array entry.
        // Anything else in the old entry is not copied.
        RvsTimeRecordInfo rvsTimeRecordInfo_new = new RvsTimeRecordInfo();
        ScheduleSetting[] ss = new ScheduleSetting[2];

        if (type == 1) {
            // Keeps the same ScheduleSetting object, not a copy, so later edits change the
            // instance the cached bean also holds.
            ss[0] = rvsTimeRecordInfo[i].getScheduleSettings()[0];
            setting(ss, 1);
        } else {
            for (int j = 0; j < ss.length; j++) {
                setting(ss, j);

            }
        }

        rvsTimeRecordInfo_new.setCamIndex(i);
        rvsTimeRecordInfo_new.setScheduleSettings(ss);
        rvsTimeRecordInfo[i] = rvsTimeRecordInfo_new;
    }

    /**
     * 
     * <p>Puts a disabled setting covering 00:00-23:59 on every day
     * at index j</p>
     * 
     */
    private void setting(ScheduleSetting[] ss, int j) {
        // End second 86340 is 23:59, the same full-day range getAvsConfig applies to disabled
        // periods.
        ScheduleSetting sss = new ScheduleSetting();
        sss.setEnable(false);
        sss.setWeekFlag(255);
        sss.setStartSecond(0);
        sss.setEndSecond(86340);
        ss[j] = sss;
    }

    public void onStartTrackingTouch(SeekBar arg0) {

    }

    public void onStopTrackingTouch(SeekBar arg0) {

    }

}
