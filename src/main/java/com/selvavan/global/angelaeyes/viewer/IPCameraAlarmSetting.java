/*
 * Runs a screen that edits the alarm and motion-detection settings of one camera, identified by
 * the "cidStr" intent extra. It loads the cached AvsInfoBean and fills the per-camera record
 * arrays, using slot 0 only. It binds the toggles, seekbar, time picker and a snapshot with a
 * drawable detection area to those records. When the user saves, it writes the edits back into the
 * shared bean and pushes them through StreamerConfigSync, CameraCommandHandler (when anjiaType is
 * 0), NativeConfig, StreamerInfoMgr and RecordScheduleSaver. Each helper is given the same
 * Handler, so its results come back as messages. Setup runs in a fixed order: onCreate,
 * initAvsInfo, initView, getIpcameraConfig, initAngelaView, setListener, getData.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.EmailVerifier;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.RecordScheduleSaver;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.StreamerConfigSync;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.view.AngelaCoverView;
import com.selvavan.global.view.CustomZoomView;
import com.selvavan.global.view.MyScrollView;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.AngelaPrivateProtect;
import com.taltavik.rvs.viewer.bean.AngelaPrivateProtectInfo;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.bean.ScheduleSetting;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;
import com.taltavik.rvs.viewer.constant.RvsJpegType;

import app.avs.cache.AvsDatabase;
import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;

import java.util.ArrayList;
import java.util.List;

public class IPCameraAlarmSetting extends BaseActivity implements RecvJpegListener, CustomZoomView.CornerPostionListener {
    /**
     * cidStr is the camera id string from the intent; it is parsed to a long for every native and
     * viewer call below.
     */
    String cidinfo, cidStr, msgindict, ts;
    TextView sensitivity_txt;
    CameraCommandHandler avsCameraSetHandler;
    SharedPreferences userInfo;
    StreamerConfigSync alarmSettingHandler;
    Bundle data;
    ToggleButton switch_detection, alarmsensorset, iolinkage, ipcamera_push_alert;
    ImageView alarm_sensor_line;
    private ImageView alarm_push_line;
    RelativeLayout layout_detection, alarm_sensor_layout;
    LinearLayout ipcamera_push_alert_layout;
    /**
     * Index into R.array.video_quality for the chosen sensitivity; it is set from
     * applyVideoQuality's return value and from the sensitivity dialog.
     */
    int items_value = 0;
    /**
     * Both are read in getIpcameraConfig and then shown on the detection panel in getData;
     * montionStatus is only assigned when anjiaType is not 0.
     */
    private boolean montionStatus, pushalertStatus;
    /**
     * Sized to the camera count, but only index 0 is read or written; its first ScheduleSetting
     * holds the enable flag, interval and start and end seconds edited here.
     */
    RvsAlarmRecordInfo[] rvsAlarmRecordInfo;
    /**
     * Comes from DeviceCapabilities.getYgtAjFlag; 0 selects the CameraCommandHandler path, and 0
     * or 1 hides the sensor row.
     */
    int anjiaType;

    private RecordScheduleSaver recordSettingHandler;
    EmailVerifier emailHandler;
    private AvsInfoBean avsInfoBean;

    private ToggleButton angela_detect_switch;
    private ToggleButton angela_detect_area_switch;
    private ToggleButton angela_push_switch;
    private RelativeLayout rl_cover_layout;
    private RelativeLayout rl_time_container;
    private ImageView angela_iv_human;
    private ImageView angela_iv_car;
    private ImageView angela_iv_motion;
    private ImageView iv_line_above_area;
    private TextView angela_seekbar_value;
    private TextView angela_alarm_time_value;
    private SeekBar angela_sentivity_seekbar;
    private CustomZoomView custom_zoom_view;
    private AngelaCoverView angela_view;
    private MyScrollView scroll_container;
    private ImageView iv_cover;
    private ProgressBar pb_loading;

    /**
     * These are in JPEG pixel coordinates, not screen pixels; onCornerPostionListener converts
     * them.
     */
    private int leftPoint, topPoint, rightPoint, downPoint; // 坐标
    private int screenWidth;
    private AngelaPrivateProtectInfo angelaPriProtect;
    /**
     * Becomes true only after the user drags a region; until then setPriProtect leaves the stored
     * area untouched.
     */
    private boolean isSaveAlarmPostion;
    private int coverImageWidth;//jpeg图像的宽度
    private int coverImageHeight;//jpg图象的高度
    private StreamerInfoMgr streamerInfoMgr;
    private LinearLayout ll_alarm_type_container;
    private RvsBodyFaceDetectInfo[] bodyFaceDetectInfos;
    /**
     * 1 means detection on and 2 means off once the switch is toggled; it is written to
     * NativeConfig on save.
     */
    private Integer alarmCtrlValue;
    private int vehicleFlag;
    /**
     * True when DeviceCapabilities reports major version 3 or later; it shows the separate push
     * row and stops the motion switch from also changing the push flag.
     */
    private boolean isNewAvs;
    private AngelaPrivateProtect[] privateProtect;
    /**
     * On-screen size of the snapshot: screen width, with the height scaled to the JPEG's aspect
     * ratio in onRecvJpeg.
     */
    private int layoutCoverWidth;
    private int layoutCoverHeight;

    AvsDatabase cidOperation = AvsDatabase.getInstance(this);

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null)
                dialog.dismiss();
            // 0 reports success and closes the screen, 1 and -1 report a failed request, 2 and 3
            // report the test mail result, and 6 shows a failure dialog.
            switch (msg.what) {
                case 0:
                    showToast(R.string.warnning_save_successfully);
                    finish();
                    break;
                case 1:
                    showToast(R.string.warnning_request_failed);
                    break;
                case 2:
                    showToast(R.string.warnning_send_test_mail_success);
                    break;
                case 3:
                    showToast(R.string.warnning_send_test_mail_fail);
                    break;
                case -1:
                    showToast(R.string.warnning_request_failed);
                    break;
                case 6:
                    openDialogMessage(R.string.alert_title, R.string.warnning_request_failed, false);
                    break;
                // This is the reply to getAlarmCfg, used only when anjiaType is 0; the Bundle
                // carries string values under "alarm_enable", "sensitive" and "beep", and is kept
                // in data for saveAnjiaSetting.
                case 1001: // events for anjia alarm seting
                    if (anjiaType == 0) {
                        try {
                            if (dialog != null)
                                dialog.dismiss();
                            data = msg.getData();
                            // "0" turns the switch off; any other value turns it on and shows the
                            // sensitivity row.
                            if (data.get("alarm_enable").equals("0")) {
                                switch_detection.setChecked(false);
                                layout_detection.setVisibility(View.GONE);
                            } else {
                                switch_detection.setChecked(true);
                                layout_detection.setVisibility(View.VISIBLE);
                            }
                            // applyVideoQuality sets the label text and returns the list index
                            // that the sensitivity dialog preselects.
                            items_value = alarmSettingHandler.applyVideoQuality(Integer.valueOf(data.get("sensitive").toString()), sensitivity_txt);
                            if (data.get("beep").equals("0")) {
                                iolinkage.setChecked(false);
                            } else {
                                iolinkage.setChecked(true);
                            }
                            // Copies the camera's values into the bean right away, so a later save
                            // or back press starts from them.
                            saveAnjiaSetting();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.writeLog2("Anjia set alarm failed:" + e.toString());
                        }
                    }
                    break;
                case 10://初始化监测区域
                    // Message 10 is sent only after the snapshot layout is sized; without stored
                    // points there is nothing to draw.
                    if (angelaPriProtect.getAngelaPrivateProtect() == null) return;
                    List<AngelaPrivateProtect> angelaPrivateProtectList = new ArrayList<>();
                    for (int i = 0; i < angelaPriProtect.getAngelaPrivateProtect().length; i++) {
                        angelaPrivateProtectList.add(angelaPriProtect.getAngelaPrivateProtect()[i]);
                    }
                    // The view gets both the layout size and the JPEG size so it can scale stored
                    // image coordinates onto the screen.
                    angela_view.setData(angelaPrivateProtectList, layoutCoverWidth, layoutCoverHeight, coverImageWidth, coverImageHeight);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(R.layout.ipcamera_alarmsetting);

            customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.menu_alarm_settings_label, R.string.back_nav_item, R.string.save_btn, 0);
            // The text button is hidden and the save icon is shown in its place.
            optBtn.setVisibility(View.GONE);
            opt_icon_image.setImageResource(R.drawable.save_icon);
            opt_icon_image.setVisibility(View.VISIBLE);

            this.cidStr = getIntent().getStringExtra("cidStr");
            userInfo = getSharedPreferences("", Context.MODE_PRIVATE);
            // This must be set before initAvsInfo, because initView branches on it.
            this.anjiaType = DeviceCapabilities.getYgtAjFlag(cidStr);
            initAvsInfo();
    }

    /**
     * Runs its body only while avsInfoBean is null; with no cached info or basic info it shows a
     * toast and finishes. The arrays and helpers are built before initView because the view setup
     * reads slot 0 and calls the helpers.
     */
    private void initAvsInfo() {
        if (avsInfoBean == null) {
            avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cidStr);
            if (avsInfoBean == null || avsInfoBean.getBasicInfo() == null) {
                showToast(R.string.warnning_request_failed);
                finish();
                return;
            }
            // With a camera count of 0 these arrays are empty; the index-0 access in
            // setRvsAlarmRecordInfo then throws and is logged, and initView shows the no-camera
            // dialog.
            rvsAlarmRecordInfo = new RvsAlarmRecordInfo[avsInfoBean.getBasicInfo().getCamCount()];
            bodyFaceDetectInfos = new RvsBodyFaceDetectInfo[avsInfoBean.getBasicInfo().getCamCount()];
            setRvsAlarmRecordInfo();
            setRvsBodyFaceDetectInfo();
            // All helpers share one handler and the same avsInfoBean, so edits made to the bean
            // here are what they save.
            recordSettingHandler = new RecordScheduleSaver(IPCameraAlarmSetting.this, handler, avsInfoBean, cidStr);
            emailHandler = new EmailVerifier(IPCameraAlarmSetting.this, handler);
            isNewAvs = DeviceCapabilities.isMajorVersion3OrLater(getIntent().getStringExtra("cidStr"));
            alarmSettingHandler = new StreamerConfigSync(this, handler, avsInfoBean, cidStr, isNewAvs);
            initView();
        }
    }

    private void initView() {

        switch_detection = (ToggleButton) findViewById(R.id.switch_detection);
        alarmsensorset = (ToggleButton) findViewById(R.id.alarmsensorset);
        iolinkage = (ToggleButton) findViewById(R.id.iolinkage);
        ipcamera_push_alert_layout = (LinearLayout) findViewById(R.id.ipcamera_push_alert_layout);
        alarm_push_line = (ImageView) findViewById(R.id.alarm_push_line);
        ipcamera_push_alert = (ToggleButton) findViewById(R.id.ipcamera_push_alert);
        layout_detection = (RelativeLayout) findViewById(R.id.layout_detection);
        layout_detection.setOnClickListener(this);

        sensitivity_txt = (TextView) findViewById(R.id.sensitivity_txt);
        alarm_sensor_layout = (RelativeLayout) findViewById(R.id.alarm_sensor_layout);
        alarm_sensor_line = (ImageView) findViewById(R.id.alarm_sensor_line);
        // Types 0 and 1 hide the sensor row and its divider; other types show it.
        if (this.anjiaType == 0 || this.anjiaType == 1) {
            alarm_sensor_layout.setVisibility(View.GONE);
            alarm_sensor_line.setVisibility(View.GONE);
        } else {
            alarm_sensor_layout.setVisibility(View.VISIBLE);
            alarm_sensor_line.setVisibility(View.VISIBLE);
        }

        // With no camera the config is not read; a dialog is shown instead.
        if (avsInfoBean.getBasicInfo().getCamCount() < 1)
            openDialogMessage(R.string.alert_title, R.string.warnning_no_camera_connected_to_pc, false);
        else
            getIpcameraConfig();

        // The motion switch writes the enable flag of schedule slot 0; on older streamers the push
        // flag follows it too.
        switch_detection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) layout_detection.setVisibility(View.VISIBLE);
                else layout_detection.setVisibility(View.GONE);
                rvsAlarmRecordInfo[0].getScheduleSettings()[0].setEnable(isChecked);
                if (!isNewAvs) {
                    avsInfoBean.getBasicInfo().setEnablePush(isChecked);
                }
            }
        });
        ipcamera_push_alert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                avsInfoBean.getBasicInfo().setEnablePush(isChecked);
            }

        });

        // Only for anjiaType 0, the alarm config is fetched from the camera; the reply arrives as
        // message 1001, and the handler closes the progress dialog.
        if (anjiaType == 0) {
            avsCameraSetHandler = CameraCommandHandler.getInstance();
            avsCameraSetHandler.init(handler);
            avsCameraSetHandler.setCameraId(Long.valueOf(cidStr));
            avsCameraSetHandler.getAlarmCfg();
            progressDialogs();
        }
        initAngelaView();
    }

    /**
     * 初始化自定义动测视图
     */
    private void initAngelaView() {
        angela_detect_switch = (ToggleButton) findViewById(R.id.angela_detect_switch);
        angela_iv_motion = (ImageView) findViewById(R.id.angela_iv_motion);
        angela_iv_human = (ImageView) findViewById(R.id.angela_iv_human);
        angela_iv_car = (ImageView) findViewById(R.id.angela_iv_car);
        angela_detect_area_switch = (ToggleButton) findViewById(R.id.angela_detect_area_switch);
        angela_seekbar_value = (TextView) findViewById(R.id.angela_seekbar_value);
        angela_sentivity_seekbar = (SeekBar) findViewById(R.id.angela_sentivity_seekbar);
        angela_alarm_time_value = (TextView) findViewById(R.id.angela_alarm_time_value);
        angela_push_switch = (ToggleButton) findViewById(R.id.angela_push_switch);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        rl_cover_layout = (RelativeLayout) findViewById(R.id.rl_cover_layout);
        custom_zoom_view = (CustomZoomView) findViewById(R.id.custom_view);
        // The zoom view is given the handler and, below, the scroll container; corner positions
        // come back through onCornerPostionListener.
        custom_zoom_view.setHandler(handler);
        angela_view = (AngelaCoverView) findViewById(R.id.angela_view);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        ll_alarm_type_container = (LinearLayout) findViewById(R.id.ll_alarm_type_container);
        iv_line_above_area = (ImageView) findViewById(R.id.iv_line_above_area);
        rl_time_container = (RelativeLayout) findViewById(R.id.rl_time_container);
        scroll_container = (MyScrollView) findViewById(R.id.scroll_container);
        custom_zoom_view.setView(scroll_container);
        setListener();
        getData();
    }

    /**
     * 显示数据
     */
    private void getData() {
        // Fills the detection panel from the streamer manager, NativeConfig and schedule slot 0,
        // and starts the snapshot request.
        streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        angela_iv_motion.setSelected(montionStatus);
        angela_push_switch.setChecked(pushalertStatus);
        //动测
        alarmCtrlValue = NativeConfig.getInstance().getStreamerDetectFlag(Long.valueOf(cidStr));
        // Only 1 counts as on; any other value hides the alarm type row.
        if (alarmCtrlValue == 1) {
            ll_alarm_type_container.setVisibility(View.VISIBLE);
            angela_detect_switch.setChecked(true);
        } else {
            angela_detect_switch.setChecked(false);
            ll_alarm_type_container.setVisibility(View.GONE);
        }
        //cover image
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 3 / 5);
        iv_cover.setLayoutParams(imageParam);
        // The request is asynchronous; the image arrives in onRecvJpeg, which also hides
        // pb_loading.
        Viewer.getViewer().getMedia().requestJpeg(Long.parseLong(cidStr), 0, 0, RvsJpegType.HD, this);

        // Reads the detection area for camera index 0; the area switch mirrors its enable flag.
        angelaPriProtect = streamerInfoMgr.getAngelaPriProtect(Long.parseLong(cidStr), 0);
        angela_detect_area_switch.setChecked(angelaPriProtect.isEnable());

        if (rvsAlarmRecordInfo.length == 0) return;
        ScheduleSetting scheduleSetting = rvsAlarmRecordInfo[0].getScheduleSettings()[0];
        int startSecond = scheduleSetting.getStartSecond();
        int endSecond = scheduleSetting.getEndSecond();

        // Seconds since midnight become HH:MM: for example, 30600 gives hour 8 and minute 510 -
        // 480 = 30, so "08:30"; the default 86340 gives "23:59".
        int hour = startSecond / 3600;
        int minute = (startSecond / 60 - hour * 60);

        int endhour = endSecond / 3600;
        int endminute = (endSecond / 60 - endhour * 60);
        String startT = String.format("%02d:%02d", hour, minute);
        String endT = String.format("%02d:%02d", endhour, endminute);
        angela_alarm_time_value.setText(startT + "-" + endT);

        // The vehicle flag is copied into the bean so a save without changes sends back what is
        // shown.
        vehicleFlag = streamerInfoMgr.getVehicleFlag(Long.parseLong(cidStr), 0);
        angela_iv_car.setSelected(vehicleFlag == 1);
        avsInfoBean.getBasicInfo().setVehicleFlag(vehicleFlag);
        // The schedule interval is shown as the seekbar value and used as its progress.
        angela_seekbar_value.setText(scheduleSetting.getIntervalValue() + "");
        angela_sentivity_seekbar.setProgress(scheduleSetting.getIntervalValue());
        // setRvsBodyFaceDetectInfo fills a missing slot with a default whose body flag is 0.
        angela_iv_human.setSelected(bodyFaceDetectInfos[0].getBodyFlag() == 1);
    }

    /**
     * Icons and the time row go to onClick; the three switches share DetectSwitchListener.
     */
    private void setListener() {
        angela_iv_motion.setOnClickListener(this);
        angela_iv_human.setOnClickListener(this);
        angela_iv_car.setOnClickListener(this);
        rl_time_container.setOnClickListener(this);
        angela_sentivity_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Rounds down to a multiple of ten for display: progress 47 shows "40".
                int j = progress / 10;
                angela_seekbar_value.setText(j * 10 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is written only when the drag ends, and it is parsed back from the
                // label, so the schedule gets the rounded number.
                rvsAlarmRecordInfo[0].getScheduleSettings()[0].setIntervalValue(
                        Integer.valueOf(angela_seekbar_value.getText().toString().trim()));
            }
        });
        DetectSwitchListener switchListener = new DetectSwitchListener();
        angela_detect_switch.setOnCheckedChangeListener(switchListener);
        angela_detect_area_switch.setOnCheckedChangeListener(switchListener);
        angela_push_switch.setOnCheckedChangeListener(switchListener);
        custom_zoom_view.setCornerPostionListener(this);
    }

    /**
     * Dispatches on the view id, because one instance handles all three detection switches.
     */
    private class DetectSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.angela_detect_switch:
                    if (isChecked) {
                        ll_alarm_type_container.setVisibility(View.VISIBLE);
                        iv_line_above_area.setVisibility(View.VISIBLE);
                    } else {
                        ll_alarm_type_container.setVisibility(View.GONE);
                        iv_line_above_area.setVisibility(View.GONE);
                    }
                    // The value is only held here; saveAngelaSetting writes it to NativeConfig.
                    alarmCtrlValue = isChecked ? 1 : 2;
                    break;
                case R.id.angela_detect_area_switch:
                    // This only shows or hides the area overlay; setPriProtect reads the switch
                    // state at save time.
                    if (isChecked) rl_cover_layout.setVisibility(View.VISIBLE);
                    else rl_cover_layout.setVisibility(View.GONE);
                    break;
                case R.id.angela_push_switch:
                    // This changes the same push flag as ipcamera_push_alert and switch_detection,
                    // and the last change wins.
                    avsInfoBean.getBasicInfo().setEnablePush(isChecked);
                    break;
            }
        }
    }

    /**
     * 获取ipcamera的相关配置
     */
    private void getIpcameraConfig() {
        // Ensures slot 0 has a record, then loads push and sensor state; for anjiaType other than
        // 0 it sets the motion switch, sensitivity and beep toggle from the schedule. Type 0 gets
        // these from message 1001 instead. Any exception stops the update and leaves the later
        // views at their layout defaults.
        try {
            // setRvsAlarmRecordInfo has normally filled slot 0 already, so this branch runs only
            // when that did not happen.
            if (rvsAlarmRecordInfo[0] == null) {
                if (avsInfoBean.getAlarmRecordInfo().length == 0) {
                    rvsAlarmRecordInfo[0] = null;
                } else {
                    rvsAlarmRecordInfo[0] = avsInfoBean.getAlarmRecordInfo()[0];
                }
                if (rvsAlarmRecordInfo[0] == null || rvsAlarmRecordInfo[0].getScheduleSettings() == null) {
                    scheduleSetting();
                }
            }
            ScheduleSetting scheduleSetting = rvsAlarmRecordInfo[0].getScheduleSettings()[0];
            int interval_value = scheduleSetting.getIntervalValue();

            // The push flag is always read, but the row is shown only on newer streamers.
            this.pushalertStatus = avsInfoBean.getBasicInfo().isEnablePush();
            if (isNewAvs) {
                ipcamera_push_alert_layout.setVisibility(View.VISIBLE);
                alarm_push_line.setVisibility(View.VISIBLE);
                if (pushalertStatus)
                    ipcamera_push_alert.setChecked(true);
                else
                    ipcamera_push_alert.setChecked(false);
            }

            // Besides checking the sensor toggle, this can add default schedules to sensors that
            // have none.
            this.getSensorInfo();

            if (anjiaType != 0) {
                this.montionStatus = scheduleSetting.isEnable();
                if (montionStatus == false) {
                    switch_detection.setChecked(false);
                    layout_detection.setVisibility(View.GONE);
                } else {
                    switch_detection.setChecked(true);
                    layout_detection.setVisibility(View.VISIBLE);
                }
                // Turns the stored interval into a list index for the sensitivity dialog.
                items_value = alarmSettingHandler.applyVideoQuality(interval_value, sensitivity_txt);
                if (avsInfoBean.getBasicInfo().isEnaleNotice() == false) {
                    iolinkage.setChecked(false);
                } else {
                    iolinkage.setChecked(true);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Takes the bean's first alarm record; if there is none, or it has no schedules,
     * scheduleSetting builds a disabled all-day default.
     */
    private void setRvsAlarmRecordInfo() {
        try {
            if (rvsAlarmRecordInfo[0] == null) {
                if (avsInfoBean.getAlarmRecordInfo().length == 0) {
                    rvsAlarmRecordInfo[0] = null;
                } else {
                    rvsAlarmRecordInfo[0] = avsInfoBean.getAlarmRecordInfo()[0];
                }
                if (rvsAlarmRecordInfo[0] == null || rvsAlarmRecordInfo[0].getScheduleSettings() == null) {
                    scheduleSetting();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.writeLog2("setRvsAlarmRecordInfo error:\n" + e.toString());
        }
    }

    /**
     * Copies each camera's body detection info and stamps its index; empty or null entries become
     * defaults with body flag 0. An index past the end of the bean's array throws inside the try,
     * so that slot stays null.
     */
    private void setRvsBodyFaceDetectInfo() {
        for (int i = 0; i < bodyFaceDetectInfos.length; i++) {
            try {
                if (avsInfoBean.getBodyFaceDetectInfos().length == 0) {
                    bodyFaceDetectInfos[i] = null;
                } else {
                    bodyFaceDetectInfos[i] = avsInfoBean.getBodyFaceDetectInfos()[i];
                    if (bodyFaceDetectInfos[i] != null) bodyFaceDetectInfos[i].setCamIndex(i);
                }
                if (bodyFaceDetectInfos[i] == null) {
                    bodyFaceDetectInfos[i] = new RvsBodyFaceDetectInfo();
                    bodyFaceDetectInfos[i].setCamIndex(i);
                    bodyFaceDetectInfos[i].setBodyFlag(0);
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Called on save: every schedule of every sensor gets the toggle's enable flag, the window 0
     * to 86340 seconds (00:00 to 23:59) and interval 0.
     */
    private void setSendorStatus(boolean sendorStatus) {
        try {
            if (avsInfoBean.getSensorInfos() != null && avsInfoBean.getSensorInfos().length > 0) {
                for (int i = 0; i < avsInfoBean.getSensorInfos().length; i++) {
                    ScheduleSetting[] settings = avsInfoBean.getSensorInfos()[i].getScheduleSettings();
                    if (settings != null && settings.length != 0) {
                        for (ScheduleSetting sched : settings) {
                            sched.setEnable(sendorStatus);
                            sched.setStartSecond(0);
                            sched.setEndSecond(86340);
                            sched.setIntervalValue(0);
                            sched.setWeekFlag(127);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks the sensor toggle if any schedule of any sensor is enabled, and never unchecks it;
     * sensors without schedules get one disabled all-day default so a later setSendorStatus has
     * something to write.
     */
    void getSensorInfo() {
        if (avsInfoBean.getSensorInfos() != null && avsInfoBean.getSensorInfos().length > 0) {
            for (int i = 0; i < avsInfoBean.getSensorInfos().length; i++) {
                ScheduleSetting[] settings = avsInfoBean.getSensorInfos()[i].getScheduleSettings();
                if (settings != null && settings.length != 0) {
                    for (ScheduleSetting sched : settings) {
                        if (sched.isEnable()) {
                            alarmsensorset.setChecked(true);
                            // This break leaves only the inner loop; the remaining sensors are
                            // still visited.
                            break;
                        }
                    }
                } else {
                    ScheduleSetting[] scheduleSettings = new ScheduleSetting[1];
                    ScheduleSetting scheduleSetting = new ScheduleSetting();
                    scheduleSetting.setEnable(false);
                    scheduleSetting.setStartSecond(0);
                    scheduleSetting.setEndSecond(86340);
                    scheduleSetting.setIntervalValue(0);
                    scheduleSetting.setWeekFlag(127);
                    scheduleSettings[0] = scheduleSetting;
                    avsInfoBean.getSensorInfos()[i].setScheduleSettings(scheduleSettings);
                }
            }
        }
    }

    /**
     * schedule setting
     */
    private void scheduleSetting() {
        // Builds two disabled all-day settings for camera 0; only the first is read or edited on
        // this screen.
        RvsAlarmRecordInfo recordInfo = new RvsAlarmRecordInfo();
        ScheduleSetting[] scheduleSettings = new ScheduleSetting[2];
        for (int i = 0; i < scheduleSettings.length; i++) {
            ScheduleSetting scheduleSetting = new ScheduleSetting();
            scheduleSetting.setEnable(false);
            scheduleSetting.setStartSecond(0);
            scheduleSetting.setEndSecond(86340);
            scheduleSetting.setIntervalValue(0);
            scheduleSetting.setWeekFlag(127);
            scheduleSettings[i] = scheduleSetting;
        }
        recordInfo.setCamIndex(0);
        recordInfo.setScheduleSettings(scheduleSettings);
        rvsAlarmRecordInfo[0] = recordInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // For type 0, back copies the last 1001 reply into the bean; other types reload the
            // cached info for cidStr. The screen closes either way.
            case R.id.back_linlayout:
                if (anjiaType == 0)
                    saveAnjiaSetting();
                else
                    saveOldSetting();
                finish();
                break;

            // The sensor schedules and notice flag go into the bean before updateAlarm runs,
            // because the sync helper was built with this same bean. The screen closes only when
            // message 0 arrives.
            case R.id.opt_linlayout:
                setSendorStatus(alarmsensorset.isChecked());
                if (iolinkage.isChecked())
                    avsInfoBean.getBasicInfo().setEnaleNotice(true);
                else
                    avsInfoBean.getBasicInfo().setEnaleNotice(false);
                progressDialog(R.string.loading_label);
                avsInfoBean.setAlarmRecordInfo(rvsAlarmRecordInfo);
                alarmSettingHandler.updateAlarm(alarmsensorset.isChecked()); // save alarm setting
                if (anjiaType == 0) {
                    // The camera gets string flags "1" or "0" plus the interval, taken from
                    // schedule slot 0 after any edits.
                    avsCameraSetHandler.setAlarmCfg(String.valueOf(rvsAlarmRecordInfo[0].getScheduleSettings()[0].isEnable() ? 1 : 0), String.valueOf(rvsAlarmRecordInfo[0].getScheduleSettings()[0].getIntervalValue()), String.valueOf(avsInfoBean.getBasicInfo().isEnaleNotice() ? 1 : 0));
                    avsCameraSetHandler.setAlarmCtrl(rvsAlarmRecordInfo[0].getScheduleSettings()[0].isEnable() ? "1" : "0");
                }
                saveAngelaSetting(); // 保存动测自定义配置
                break;
            case R.id.layout_detection:
                selectSensitivity();
                break;
            case R.id.rl_time_container:
                // The label has the form HH:MM-HH:MM and is split into the picker's start and end;
                // request code 1 is matched in onActivityResult.
                Intent intent = new Intent(this, AtHomeTimePickerActivity.class);
                String timePeriod = angela_alarm_time_value.getText().toString().trim();
                String startTime = "00:00";
                String endTime = "00:00";
                // An empty label falls back to 00:00 for both ends.
                if (!TextUtils.isEmpty(timePeriod)) {
                    String[] timeArrays = timePeriod.split("-");
                    startTime = timeArrays[0];
                    endTime = timeArrays[1];
                }
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                startActivityForResult(intent, 1);
                break;
            case R.id.angela_iv_motion:
                angela_iv_motion.setSelected(!angela_iv_motion.isSelected());
                // The motion icon toggles the same enable flag as switch_detection.
                rvsAlarmRecordInfo[0].getScheduleSettings()[0].setEnable(angela_iv_motion.isSelected());
                break;
            case R.id.angela_iv_human:
                angela_iv_human.setSelected(!angela_iv_human.isSelected());
                // Body detection is kept per camera, and index 0 is stamped again for safety on
                // save.
                bodyFaceDetectInfos[0].setBodyFlag(angela_iv_human.isSelected() ? 1 : 0);
                bodyFaceDetectInfos[0].setCamIndex(0);
                break;
            case R.id.angela_iv_car:
                angela_iv_car.setSelected(!angela_iv_car.isSelected());
                avsInfoBean.getBasicInfo().setVehicleFlag(angela_iv_car.isSelected() ? 1 : 0);
                break;
        }
    }

    /**
     * 选择动测敏感度
     */
    private void selectSensitivity() {
        // The dialog preselects items_value; tapping a row updates items_value at once, and OK
        // writes the label and the schedule interval.
        final String[] items = getResources().getStringArray(R.array.video_quality);
        new AlertDialog.Builder(this).setSingleChoiceItems(items, items_value, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                items_value = which;
            }
        }).setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sensitivity_txt.setText(items[items_value]);
                // StreamerConfigSync turns the list index into the interval stored in schedule
                // slot 0.
                alarmSettingHandler.setScheduleInterval(rvsAlarmRecordInfo[0].getScheduleSettings()[0], items_value);
            }
        }).setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1 is the time picker started from the rl_time_container click.
            if (requestCode == 1) {
                String sTime = data.getStringExtra("startTime");
                String eTime = data.getStringExtra("endTime");
                angela_alarm_time_value.setText(sTime + "-" + eTime);
                setTime(sTime, eTime);
            }
        }
    }

    /**
     * 保存动测区域时间段
     *
     * @param startTime
     * @param endTime
     */
    private void setTime(String startTime, String endTime) {
        // Converts HH:MM to seconds since midnight: "08:30" gives 8 * 3600 + 30 * 60 = 30600.
        String[] sp1 = startTime.split(":");
        String[] sp2 = endTime.split(":");
        int startSecond = Integer.parseInt(sp1[0]) * 3600 + Integer.parseInt(sp1[1]) * 60;
        int endSecond = Integer.parseInt(sp2[0]) * 3600 + Integer.parseInt(sp2[1]) * 60;
        rvsAlarmRecordInfo[0].getScheduleSettings()[0].setStartSecond(startSecond);
        rvsAlarmRecordInfo[0].getScheduleSettings()[0].setEndSecond(endSecond);
    }

    // Setting for anjia
    private void saveAnjiaSetting() {
        // Does nothing until message 1001 has stored a reply in data.
        if (data != null) {
            avsInfoBean.getBasicInfo().setEnaleNotice(data.get("beep").equals("1"));
            rvsAlarmRecordInfo[0].getScheduleSettings()[0].setEnable(data.get("alarm_enable").equals("1") ? true : false);
            rvsAlarmRecordInfo[0].getScheduleSettings()[0].setIntervalValue(Integer.valueOf(data.get("sensitive").toString()));
            avsInfoBean.setAlarmRecordInfo(rvsAlarmRecordInfo);
        }
    }

    // oldDJ setting , when user back to pre page
    private void saveOldSetting() {
        // Loads the cached streamer info for cidStr again through StreamerInfoCache.
        StreamerInfoCache.getInstance().loadAvsInfo(cidStr);
    }

    /**
     * 保存动测设置
     */
    private void saveAngelaSetting() {
        // Order: body detection goes into the bean, the detect flag to NativeConfig, and the area
        // to the streamer manager; RecordScheduleSaver, which holds the same bean, saves last.
        avsInfoBean.setBodyFaceDetectInfos(bodyFaceDetectInfos);
        NativeConfig.getInstance().setStreamerDetectFlag(Long.valueOf(cidStr), alarmCtrlValue);
        setPriProtect(leftPoint, topPoint, rightPoint, downPoint);
        recordSettingHandler.save();
    }

    /**
     * 保存动测监测区域
     */
    private void setPriProtect(int leftPoint, int topPoint, int rightPoint, int downPoint) {
        // Without a drag in this session the stored area is left as it was.
        if (!isSaveAlarmPostion) {
            return;
        }
        // The four corners are listed top-left, top-right, bottom-right, bottom-left, so the
        // points go around the rectangle rather than across it.
        AngelaPrivateProtectInfo protectInfo = new AngelaPrivateProtectInfo();
        AngelaPrivateProtect protect1 = new AngelaPrivateProtect();
        protect1.setPointX(leftPoint);
        protect1.setPointY(topPoint);

        AngelaPrivateProtect protect2 = new AngelaPrivateProtect();
        protect2.setPointX(rightPoint);
        protect2.setPointY(topPoint);

        AngelaPrivateProtect protect3 = new AngelaPrivateProtect();
        protect3.setPointX(leftPoint);
        protect3.setPointY(downPoint);

        AngelaPrivateProtect protect4 = new AngelaPrivateProtect();
        protect4.setPointX(rightPoint);
        protect4.setPointY(downPoint);
        List<AngelaPrivateProtect> angelaPrivateProtectList = new ArrayList<>();
        angelaPrivateProtectList.add(protect1);
        angelaPrivateProtectList.add(protect2);
        angelaPrivateProtectList.add(protect4);
        angelaPrivateProtectList.add(protect3);
        AngelaPrivateProtect[] protects = angelaPrivateProtectList.toArray(new AngelaPrivateProtect[]{});
        protectInfo.setCameraIndex(0);
        // The enable flag is taken from the area switch at save time, not from the loaded area.
        protectInfo.setEnable(angela_detect_area_switch.isChecked());
        protectInfo.setProtectCount(protects.length);
        protectInfo.setAngelaPrivateProtect(protects);
        int setRet = streamerInfoMgr.setAngelaPriProtects(Long.parseLong(cidStr), protectInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the email helper and drops the reference so it does not outlive the screen.
        if(emailHandler != null){
            emailHandler.stop();
            emailHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key applies the same handling as the title back button before the
        // default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (anjiaType == 0)
                saveAnjiaSetting();
            else
                saveOldSetting();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRecvJpeg(long sessionId, byte[] data) {
        // The spinner is hidden even when no image arrives; all view changes go through
        // runOnUiThread.
        runOnUiThread(() -> pb_loading.setVisibility(View.GONE));
        if (null == data || data.length == 0)
            return;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (null == bitmap) return;

        coverImageWidth = bitmap.getWidth();
        coverImageHeight = bitmap.getHeight();
        //原始大小 涉及和服务器的坐标
        layoutCoverWidth = screenWidth;
        // The height keeps the JPEG aspect ratio: a 1920x1080 image on a 1080-pixel-wide screen
        // gives 1080 * 1080 / 1920 = 607.
        layoutCoverHeight = layoutCoverWidth * coverImageHeight / coverImageWidth;
        runOnUiThread(() -> {
            //修改自定义view大小

            ViewGroup.LayoutParams cover_la = rl_cover_layout.getLayoutParams();
            cover_la.width = layoutCoverWidth;
            // The container is 16dp taller than the image.
            cover_la.height = layoutCoverHeight + ViewerHelper.dipToPx(this, 16.0F);
            rl_cover_layout.setLayoutParams(cover_la);
            RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(layoutCoverWidth, layoutCoverHeight);
            iv_cover.setLayoutParams(par);
            iv_cover.setImageBitmap(bitmap);

            par = new RelativeLayout.LayoutParams(screenWidth, layoutCoverHeight);
            custom_zoom_view.setLayoutParams(par);
            custom_zoom_view.setVisibility(View.VISIBLE);
            par = new RelativeLayout.LayoutParams(screenWidth, layoutCoverHeight);
            angela_view.setLayoutParams(par);
            angela_view.setVisibility(View.VISIBLE);

            // Message 10 is sent after the sizes are set, so the stored area is drawn with the
            // final dimensions.
            handler.sendEmptyMessage(10);
        });
    }

    @Override
    public void onCornerPostionListener(float startX, float startY, float endX, float endY) {
        isSaveAlarmPostion = true;
        // Screen coordinates are scaled to JPEG pixels: with image width 1920 and layout width
        // 1080, startX 540 becomes 960.
        this.leftPoint = (int) (coverImageWidth * startX / layoutCoverWidth);
        this.topPoint = (int) (coverImageHeight * startY / layoutCoverHeight);
        this.rightPoint = (int) (coverImageWidth * endX / layoutCoverWidth);
        this.downPoint = (int) (coverImageHeight * endY / layoutCoverHeight);
    }

    @Override
    public void onTouchDownListener() {
        // A new touch clears the drawn area before the user drags a new one.
        angela_view.clear();
    }
}
