/*
 * Shows and edits the alarm settings of one device, identified by the string cidStr, one camera at
 * a time. The settings cover motion, body and face detection, schedule, sensitivity, email, push
 * mode, SMS, vibration and alarm tone. onCreate reads the intent extras, and initAvsInfo then
 * loads the cached AvsInfoBean and fills one alarm record and one body/face record per camera.
 * initView wires the widgets, and getAvsConfig paints them for the camera at index iCam. Edits go
 * straight into the bean or the per-camera arrays, and sub-screens return their values through
 * onActivityResult request codes. The save button validates, copies the arrays into the bean and
 * sends it with StreamerConfigSync, whose reply reaches the shared Handler.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudFaceAdvanceSearchActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.DeviceBinder;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.EmailVerifier;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.StreamerConfigSync;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.AccountInfo;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.bean.ScheduleSetting;
import com.taltavik.rvs.viewer.bean.SensitivityType;
import com.taltavik.rvs.viewer.constant.MotionDetectType;
import com.taltavik.rvs.viewer.constant.PushMode;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.SMSIntervalType;
import com.taltavik.rvs.viewer.constant.ServiceType;

import app.avs.cache.AccountManager;
import app.avs.cache.AvsDatabase;
import app.avs.cache.DeviceCapabilities;
import app.avs.cache.ShortMsgCallback;
import app.avs.cache.StreamerInfoCache;

/**
 * Toggle changes arrive through onCheckedChanged and short-message counts through
 * onGetShortMsgNum. The many setOnClickListener(this) calls compile only because the inherited
 * type accepts clicks, and onClick overrides that method.
 */
public class AtHomeCameraAlarmSetting extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ShortMsgCallback {
	/**
	 * Taken from the Viewer singleton in initAvsInfo, and read in getAvsConfig for the vibration
	 * configuration and flag of camera 0.
	 */
	StreamerInfoMgr streamerInfoMgr;
    /**
     * The device's settings from StreamerInfoCache, edited in place by the handlers. It is put
     * back into the cache only when the save reply arrives as message 0.
     */
    private AvsInfoBean avsInfoBean;
	/**
	 * Assigned in onCreate before any click can arrive, and used for the empty-address toast of
	 * the test-email button.
	 */
	Resources res = null;
    /**
     * One alarm record per camera, sized to the camera count and indexed by iCam. It is copied
     * into the bean only when the save button is pressed.
     */
    RvsAlarmRecordInfo[] rvsAlarmRecordInfos;
    /**
     * One body/face detection record per camera, with the same sizing and indexing as
     * rvsAlarmRecordInfos.
     */
    private RvsBodyFaceDetectInfo[] bodyFaceDetectInfos;
	/**
	 * The schedule of the camera currently shown, reloaded from rvsAlarmRecordInfos[iCam] by
	 * getAvsConfig. Handlers that change it call setScheduleSetting on that record afterwards.
	 */
	private ScheduleSetting scheduleSetting;
	/**
	 * The AccountManager singleton, registered as a short-message listener in onCreate and removed
	 * in onDestroy.
	 */
	private AccountManager atHomeHttp;
	
	/**
	 * Initialized while the activity object is constructed, before onCreate, with the activity
	 * itself as the argument; onDestroy clears it.
	 */
	AvsDatabase cidOperation = AvsDatabase.getInstance(this);
	private int pushMode;
	private boolean motionStatus;
	private int sensitivity;

	/**
	 * Schedule bounds in seconds from midnight; for example 86340 is 23:59 and 30600 is 08:30.
	 */
	private int startTime;
	private int endTime;
	/**
	 * Weekday bitmask with bit 0x01 for Monday up to 0x40 for Sunday; 127 has all seven bits set.
	 */
	private int weekFlag;
	private boolean isCrossDay;
	private int SMSCondition;
	/**
	 * Held in minutes for display. The bean stores seconds, so getAvsConfig divides by 60 and the
	 * 8005 result multiplies by 60.
	 */
	private int SMSInterval;
	/**
	 * 1 means body detection is on for the current camera; it is copied from
	 * bodyFaceDetectInfos[iCam] by setNewUIView.
	 */
	private int bodyFlag;
	private int faceType;
    /**
     * Written by the background thread that getAvsConfig starts, and applied to switch_vibrate
     * when message 99 reaches the handler.
     */
    private int vibrateFlag;
    private int streamerCamVibrationConfig;
    /**
     * True when DeviceCapabilities reports SDK 3.3.4 or later for cidStr. It gates switching on
     * body, face and SMS alerts.
     */
    private boolean support;
	private String bindPhoneNumber;
	private String bindZone;
	private AccountInfo accountInfo;
	/**
	 * Remaining short messages, computed as clicked minus bought in onGetShortMsgNum.
	 */
	private int msgNum;
	/**
	 * Incremented for every request, so that onGetShortMsgNum can ignore any reply whose id is not
	 * the latest.
	 */
	private long getMsgNumRequestid;
	private String emailaddr;
	/**
	 * Starts from the "bindFlag" intent extra and becomes true on handler message 1000. While
	 * false, the SMS alert cannot be switched on.
	 */
	private boolean bindFlag;
	private DeviceBinder cidBindInfoHandler;
	/**
	 * Push option last chosen: 1 selects the image option (push mode 3) and 2 the text option
	 * (push mode 1), as applied by setPushView.
	 */
	private int selectPushpos = -1;
	private boolean mEnaleBeeNotice;
	
	/**
	 * Receives result codes from the helpers given this handler (StreamerConfigSync,
	 * EmailVerifier, DeviceBinder) and message 99 from the vibration thread. Because it is built
	 * with the no-argument constructor during construction, it runs on the thread that constructed
	 * the activity.
	 */
	private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Every reply ends the wait shown by the progress dialog, so the dialog is closed
        	// before the code is examined.
        	if (dialog != null) {
				dialog.dismiss();
			}
			// Code 0 is a successful save. The edited bean is stored in StreamerInfoCache under
			// cidStr before the screen closes, so later readers of the cache get the new values.
			if (msg.what == 0x00) {
				showToast(R.string.warnning_save_successfully);
				StreamerInfoCache.getInstance().putAvsInfo(cidStr, avsInfoBean);
	    		finish();
			} else if (msg.what == 0x01) {
				showToast(R.string.warnning_request_failed);
			} else if (msg.what == 0x02) {
				showToast(R.string.warnning_send_test_mail_success);
			} else if (msg.what == 0x03) {
				showToast(R.string.warnning_send_test_mail_fail);
			} else if (msg.what == -1) {
				showToast(R.string.warnning_request_failed);
			} else if (msg.what == 6) {
				openDialogMessage(R.string.alert_title, R.string.warnning_request_failed, false);
			} else if (msg.what == 7) {
				showToast(R.string.motion1_notSet_alert);
			} else if (msg.what == 1000) {
				// Code 1000 is a successful bind. Setting bindFlag allows the SMS toggle, and
				// RESULT_OK tells the calling screen that the binding changed.
				showToast(R.string.setting_hud_bind_success);
	    		bindFlag = true;
	    		setResult(RESULT_OK);
			} else if (msg.what == 1040) {
				// Code 1040 opens BindStreamer with request code 4. When that screen returns
				// RESULT_OK, onActivityResult calls bindDevice again.
				Intent intent = new Intent();
				intent.setClass(AtHomeCameraAlarmSetting.this, BindStreamer.class);
				intent.putExtra("cidStr", cidStr);
				startActivityForResult(intent, 4);
			} else if (msg.what == 1041) {
				showToast(R.string.setting_bind_failed_alert);
			} else if (msg.what == 1042) {
				showToast(R.string.warnning_binded_by_other_account);
			} else if (msg.what == 99) {
                 // Only the widget is updated here. onCheckedChanged returns early for changes
                 // that are not presses, so this setChecked call does not write the bean.
                 if (vibrateFlag == 1) {
                	 switch_vibrate.setChecked(true);
                 } else {
                	 switch_vibrate.setChecked(false);
                 } 
            }
        }
	};
    
	TextView send_test_email;
    
	/**
	 * Created in initAvsInfo with the same bean, handler and cidStr. updateAlarm sends the full
	 * save, and pushBodyFaceDetectInfos sends body/face records immediately.
	 */
	StreamerConfigSync alarmSettingHandler;
	EmailVerifier emailHandler;
	private int streamerType;
	
	/**
	 * Index of the camera being edited, from the "iCam" extra (default 0). The arrows keep it
	 * between 0 and the camera count minus one.
	 */
	private int iCam;
	String msgindict;
	String cidStr;
	String everyday;
	
	String monday;
	String tuesday;
	String wednesday;
	String thursday;
	String friday;
	String saturday;
	String sunday;
	
	private String noSet;
	/**
	 * True for major version 3 or later; only then does getAvsConfig fill the weekday text.
	 */
	private boolean isNewAvs;
	
    /**
     * Feature gates set in getAvsConfig from SDK 3.5.1, 3.5.5 and 3.6.2 respectively. The first
     * one decides whether motion and body detection exclude each other in onClick.
     */
    private boolean isNewVersion;
    private boolean isNewVersion_ringtone;
    private boolean isNewVersion_addFace;
    
	/**
	 * These views are looked up in initView, which runs only when initAvsInfo found a usable bean,
	 * so they stay null if the screen finishes early.
	 */
	TextView email_txt, face_text, push_text, sms_bindphone_text, sms_num_text, sms_condition_text, sms_interval_text, alarm_week_text, alarm_time_text;
	TextView sensitivity_text, tab_setting_motion_detect_info, camera_name;
	ToggleButton email_alert, push_alert, switch_body, sms_alert;
	private ToggleButton switch_vibrate;
	private RelativeLayout layout_sms_phone, sms_alert_layout,layout_sms_condition, body_detect_layout, layout_sensitivity, layout_sms_interval, 
		layout_alarm_time, layout_sms_count, layout_push_setting, layout_face_detect,
		layout_face, rl_container_iv, rl_container_tv, rl_container_vibrate;
	private LinearLayout layout_face_add,ll_container_push;
	LinearLayout vis_linlayout_3, vis_linlayout_4;
	ImageView arrow_left, arrow_right, arrow_6;
	private ImageView iv_push_iv, iv_push_tv, 
	          switch_motion_detect,switch_body_detect,switch_face_detect,switch_bee_detect,iv_line_motion,iv_line_human,
	          iv_line_vibrate, iv_line_bee_notice;
	private TextView tv_add_face, mTv_edit_music;
	
	private LinearLayout mLayout_alarm_music_add;
	private RelativeLayout layout_alarm_music;
	private LinearLayout ll_push_message_container,ll_alarm_tip_container;
	private RelativeLayout layout_body;
	/**
	 * The ChargeInfoHelper singleton. Its hasService2 check, keyed by the parsed cidStr and a
	 * ServiceType value, decides whether a feature may be switched on or whether a buy dialog is
	 * shown instead.
	 */
	private ChargeInfoHelper infoHandler;
	SharedPreferences userInfo;
	
    /**
     * Runs its body only while avsInfoBean is null, so a second call returns at once. The arrays
     * must be filled before initView, because initView calls getAvsConfig, which reads
     * rvsAlarmRecordInfos[iCam] and bodyFaceDetectInfos[iCam].
     */
    private void initAvsInfo() {
    	streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
    	if (avsInfoBean == null) {
			avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cidStr);
		} else {
			return;
		}
		// Without basic info there is no camera count, so the screen reports a failed request and
		// closes without building any views.
		if (avsInfoBean == null || avsInfoBean.getBasicInfo() == null) {
			showToast(R.string.warnning_request_failed);
			finish();
		} else {
			isNewAvs = DeviceCapabilities.isMajorVersion3OrLater(cidStr);
			// Both arrays get one slot per camera; for example, a camera count of 2 gives slots 0
			// and 1, which the fill methods then populate.
			rvsAlarmRecordInfos = new RvsAlarmRecordInfo[avsInfoBean.getBasicInfo().getCamCount()];
			bodyFaceDetectInfos = new RvsBodyFaceDetectInfo[avsInfoBean.getBasicInfo().getCamCount()];

			setRvsAlarmRecordInfo();
			setRvsBodyFaceDetectInfo();
			
			// The helper receives the same bean object that this screen edits, which is why the
			// save path copies the arrays into that bean before calling updateAlarm.
			alarmSettingHandler = new StreamerConfigSync(this, handler, avsInfoBean, cidStr, isNewAvs);
			emailHandler = new EmailVerifier(this, handler);
			initView();
		}
	}
    
	/**
	 * Caches the localized weekday names that checkWeek joins. onCreate calls this before
	 * initAvsInfo, so the names exist when getAvsConfig first calls checkWeek.
	 */
	private void initResource(){
		everyday = getString(R.string.motion_setting_dayly_schedule_everyday_text);
		
		monday = getString(R.string.motion_setting_schedule_mon);
		tuesday = getString(R.string.motion_setting_schedule_tue);
		wednesday = getString(R.string.motion_setting_schedule_wed);
		thursday = getString(R.string.motion_setting_schedule_thu);
		friday = getString(R.string.motion_setting_schedule_fri);
		saturday = getString(R.string.motion_setting_schedule_sat);
		sunday = getString(R.string.motion_setting_schedule_sun);
	}
    
    /**
     * Looks up every widget, fills them through getAvsConfig, registers the listeners and then
     * sets visibility from the ad mode, the streamer type and the camera kind. Later visibility
     * steps override earlier ones.
     */
    private void initView() {
    	noSet = getString(R.string.alram_setting_controller_email_addr_cell_placeholder);
    	switch_body = (ToggleButton) findViewById(R.id.switch_body);
    	email_alert = (ToggleButton) findViewById(R.id.email_alert);
    	push_alert = (ToggleButton) findViewById(R.id.push_alert);
    	sms_alert = (ToggleButton) findViewById(R.id.sms_alert);
    	
    	layout_sensitivity = (RelativeLayout) findViewById(R.id.layout_sensitivity);
    	layout_face_detect = (RelativeLayout) findViewById(R.id.layout_face_detect);
    	layout_sms_phone = (RelativeLayout) findViewById(R.id.layout_sms_phone);
    	layout_push_setting=(RelativeLayout) findViewById(R.id.layout_push_setting);
    	layout_sms_condition = (RelativeLayout) findViewById(R.id.layout_sms_condition);
    	layout_sms_interval = (RelativeLayout) findViewById(R.id.layout_sms_interval);
    	layout_sms_count = (RelativeLayout) findViewById(R.id.layout_sms_count);
    	layout_alarm_time = (RelativeLayout) findViewById(R.id.layout_alarm_time);
    	
    	sms_alert_layout=(RelativeLayout) this.findViewById(R.id.sms_alert_layout);
    	body_detect_layout=(RelativeLayout) this.findViewById(R.id.body_detect_layout);
    	findViewById(R.id.layout_email).setOnClickListener(this);
    	sensitivity_text = (TextView) findViewById(R.id.sensitivity_text);
    	tab_setting_motion_detect_info = (TextView) findViewById(R.id.tab_setting_motion_detect_info);
    	email_txt = (TextView) findViewById(R.id.email_txt);
    	send_test_email = (TextView) findViewById(R.id.send_test_email);
    	send_test_email.setOnClickListener(this);
    	arrow_left = (ImageView) findViewById(R.id.arrow_left);
    	arrow_left.setOnClickListener(this);
    	arrow_right = (ImageView) findViewById(R.id.arrow_right);
    	arrow_right.setOnClickListener(this);
    	arrow_6 = (ImageView) findViewById(R.id.arrow_6);
    	vis_linlayout_3 = (LinearLayout) findViewById(R.id.vis_linlayout_3);
    	vis_linlayout_4 = (LinearLayout) findViewById(R.id.vis_linlayout_4);
    	camera_name = (TextView) findViewById(R.id.camera_name);
    	face_text = (TextView) findViewById(R.id.face_text);
    	push_text= (TextView) findViewById(R.id.push_text);
    	sms_num_text=(TextView)findViewById(R.id.sms_num_text);
    	sms_bindphone_text = (TextView) findViewById(R.id.sms_bindphone_text);
    	sms_condition_text = (TextView) findViewById(R.id.sms_condition_text);
    	
    	sms_interval_text = (TextView) findViewById(R.id.sms_interval_text);
    	alarm_time_text = (TextView) findViewById(R.id.alarm_time_text);
    	alarm_week_text = (TextView) findViewById(R.id.alarm_week_text);
    	layout_face=(RelativeLayout) findViewById(R.id.layout_face);
    	layout_face_add = (LinearLayout) findViewById(R.id.layout_face_add);
        tv_add_face = (TextView) findViewById(R.id.tv_add_face);
        ll_container_push = (LinearLayout) findViewById(R.id.ll_container_push);
        rl_container_iv = (RelativeLayout) findViewById(R.id.rl_container_iv);
        rl_container_tv = (RelativeLayout) findViewById(R.id.rl_container_tv);
        iv_push_iv = (ImageView) findViewById(R.id.iv_push_iv);
        iv_push_tv = (ImageView) findViewById(R.id.iv_push_tv);
        switch_motion_detect=(ImageView) findViewById(R.id.switch_motion_detect);
        switch_body_detect=(ImageView) findViewById(R.id.switch_body_detect);
        switch_face_detect=(ImageView) findViewById(R.id.switch_face_detect);
        switch_vibrate=(ToggleButton) findViewById(R.id.switch_vibrate);
        rl_container_vibrate = (RelativeLayout) findViewById(R.id.rl_container_vibrate);
        iv_line_vibrate = (ImageView) findViewById(R.id.iv_line_vibrate);
        switch_bee_detect=(ImageView) findViewById(R.id.switch_bee_detect);
        mLayout_alarm_music_add = (LinearLayout) findViewById(R.id.layout_alarm_music_add);
        mTv_edit_music = (TextView) findViewById(R.id.tv_edit_music);
        layout_alarm_music = (RelativeLayout) findViewById(R.id.layout_alarm_music);
        iv_line_bee_notice = (ImageView) findViewById(R.id.iv_line_bee_notice);
        // With no cameras, only the alert dialog is shown and getAvsConfig is skipped, so no
        // per-camera values are read from the empty arrays.
        if (avsInfoBean.getBasicInfo().getCamCount() < 1) {
        	openDialogMessage(R.string.alert_title, R.string.warnning_no_camera_connected_to_pc, false);
        } else {
        	// The title row holding the camera name and arrows is made visible only when there is
        	// more than one camera to switch between.
        	if (avsInfoBean.getBasicInfo().getCamCount() > 1) {
            	findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
            	findViewById(R.id.title_line).setVisibility(View.VISIBLE);
            }
        	
            getAvsConfig();
        }
        
        // Listeners are attached after getAvsConfig has set the initial checked states, so those
        // first setChecked calls produce no callbacks.
        email_alert.setOnCheckedChangeListener(this);
        push_alert.setOnCheckedChangeListener(this);
        switch_body.setOnCheckedChangeListener(this);
        sms_alert.setOnCheckedChangeListener(this);
        switch_vibrate.setOnCheckedChangeListener(this);
        layout_sensitivity.setOnClickListener(this);
        layout_face_detect.setOnClickListener(this);
        layout_push_setting.setOnClickListener(this);
        layout_sms_condition.setOnClickListener(this);
        layout_sms_interval.setOnClickListener(this);
        layout_sms_count.setOnClickListener(this);
        layout_alarm_time.setOnClickListener(this);
        tv_add_face.setOnClickListener(this);
        rl_container_iv.setOnClickListener(this);
        rl_container_tv.setOnClickListener(this);
        switch_motion_detect.setOnClickListener(this);
        switch_body_detect.setOnClickListener(this);
        switch_face_detect.setOnClickListener(this);
        switch_bee_detect.setOnClickListener(this);
        mTv_edit_music.setOnClickListener(this);
        
        // Display mode 2 hides the whole SMS alert section; any other mode shows it.
        if(AdUnitIds.adDisplayMode==2)
        	sms_alert_layout.setVisibility(View.GONE);
        else
        	sms_alert_layout.setVisibility(View.VISIBLE);
        
        streamerType = avsInfoBean.getBasicInfo().getStreamerType();
        if(streamerType==3){
        	body_detect_layout.setVisibility(View.GONE);
        	layout_sms_condition.setVisibility(View.GONE);
        }else{
        	body_detect_layout.setVisibility(View.GONE);
        	layout_sms_condition.setVisibility(View.GONE);
        }
        // Vibration and alarm music are only offered for streamer types 1 to 4
        if(streamerType==2||streamerType==4||streamerType==3||streamerType==1){
        	rl_container_vibrate.setVisibility(View.VISIBLE);
        	iv_line_vibrate.setVisibility(View.VISIBLE);
        	layout_alarm_music.setVisibility(View.VISIBLE);
        	iv_line_bee_notice.setVisibility(View.VISIBLE);
        }else{
        	rl_container_vibrate.setVisibility(View.GONE);
        	iv_line_vibrate.setVisibility(View.GONE);
        	layout_alarm_music.setVisibility(View.GONE);
        	iv_line_bee_notice.setVisibility(View.GONE);
        }
       
        
        ll_push_message_container=(LinearLayout) this.findViewById(R.id.ll_push_message_container);
        layout_body=(RelativeLayout) this.findViewById(R.id.layout_body);
        iv_line_motion=(ImageView) this.findViewById(R.id.iv_line_motion);
        iv_line_human=(ImageView) this.findViewById(R.id.iv_line_human);
        ll_alarm_tip_container=(LinearLayout) this.findViewById(R.id.ll_alarm_tip_container);
        // Runs last, so for devices DeviceCapabilities reports as having a pic-type-3 camera it
        // overrides the choices above. It hides body, face, vibration and the image push option
        // and shows only the push message block.
        if(DeviceCapabilities.hasPicType3Camera(cidStr)){
			layout_body.setVisibility(View.GONE);
			layout_face.setVisibility(View.GONE);
			layout_face_add.setVisibility(View.GONE);
			rl_container_vibrate.setVisibility(View.GONE);
			ll_push_message_container.setVisibility(View.VISIBLE);
			ll_alarm_tip_container.setVisibility(View.GONE);
			iv_line_motion.setVisibility(View.VISIBLE);
			iv_line_human.setVisibility(View.GONE);
			iv_line_vibrate.setVisibility(View.GONE);
			rl_container_iv.setVisibility(View.GONE);
		} 
    }

	/**
	 * Each request code matches a sub-screen started in onClick: 3 email, 4 BindStreamer, 1000
	 * phone binding, 8002 face, 8003 push mode, 8004 SMS condition, 8005 interval, 8006
	 * sensitivity, 8007 SMS purchase, 8008 schedule. Results update the bean, the arrays at iCam
	 * and the label; apart from the 8004 body push and the bind retry, nothing is sent until the
	 * save button is pressed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			String startTime = data.getStringExtra("startTime");
			String endTime = data.getStringExtra("endTime");
		} else if (resultCode == RESULT_OK && requestCode == 3) {
			// The address is only displayed here; the save button validates it and writes it into
			// the bean.
			String email = data.getStringExtra("email");
			email_txt.setText(email);
		} else if (resultCode == RESULT_OK && requestCode == 4) {
			// The binding is retried with a progress dialog, and its outcome comes back to the
			// handler as code 1000, 1041 or 1042.
			progressDialogs();
			cidBindInfoHandler.bindDevice(cidStr);
		} else if (requestCode == 1000 && resultCode == RESULT_OK) {
			// Once a number is bound, the phone row loses its arrow and click listener, matching
			// what setBindPhoneNumber does for a bound account.
			bindPhoneNumber = data.getStringExtra("phone_number");
			sms_bindphone_text.setText(bindPhoneNumber);
			arrow_6.setVisibility(View.GONE);
			layout_sms_phone.setClickable(false);
			layout_sms_phone.setOnClickListener(null);
		} else if (requestCode == 8002 && resultCode == RESULT_OK) {
			// Missing extras fall back to MOTION_CLOSE, which setFaceType shows as turned off.
			faceType = data.getIntExtra("faceType", MotionDetectType.MOTION_CLOSE.intValue());
			bodyFaceDetectInfos[iCam].setFaceType(faceType);
			setFaceType();
		} else if (requestCode == 8003 && resultCode == RESULT_OK) {
			pushMode= data.getIntExtra("pushMode", PushMode.PUSH_TXT.intValue());
			avsInfoBean.getBasicInfo().setPushMode(pushMode);
			setPushMode();
		} else if (requestCode == 8004 && resultCode == RESULT_OK) {
			SMSCondition= data.getIntExtra("condition", MotionDetectType.MOTION_HAPPEN.intValue());
			avsInfoBean.getBasicInfo().setSMSCondition(SMSCondition);
			setSMSCondition();
			// bodyFlag is only raised here, never lowered. When it is raised, the body/face
			// records are copied into the bean and pushed at once rather than at save time.
			int bodyFlagTmp = data.getIntExtra("bodyFlag", 0);
			if (bodyFlagTmp == 1) {
				bodyFlag = bodyFlagTmp;
				switch_body.setChecked(true);
				bodyFaceDetectInfos[iCam].setBodyFlag(1);
				avsInfoBean.setBodyFaceDetectInfos(bodyFaceDetectInfos);
				alarmSettingHandler.pushBodyFaceDetectInfos();
			}
		} else if (requestCode == 8005 && resultCode == RESULT_OK) {
			// The screen returns minutes and the bean stores seconds; for example, 5 is written as
			// 300.
			SMSInterval= data.getIntExtra("interval", SMSIntervalType.INTERVAL_3.intValue());
			avsInfoBean.getBasicInfo().setSMSInterval(SMSInterval * 60);
			setSMSInterval();
		} else if (requestCode == 8006 && resultCode == RESULT_OK) {
			sensitivity = data.getIntExtra("sensitivity", SensitivityType.SENSITIVITY_LOW.intValue());
			scheduleSetting.setIntervalValue(sensitivity);
			rvsAlarmRecordInfos[iCam].setScheduleSetting(scheduleSetting);
			setSensitivity();
		} else if (requestCode == 8007 && resultCode == RESULT_OK) {
			// After the purchase screen closes, the remaining count is requested again, and only
			// this newest request's reply is shown.
			getMsgNum();
		}else if (requestCode == 8008 && resultCode == RESULT_OK) {
			// The defaults cover the whole week all day: 0 to 86340 (00:00 to 23:59) with weekFlag
			// 127.
			startTime = data.getIntExtra("startTime", 0);
			endTime = data.getIntExtra("endTime", 86340);
			isCrossDay = data.getBooleanExtra("isCrossDay", false);
			weekFlag = data.getIntExtra("weekFlag", 127);
			scheduleSetting.setStartSecond(startTime);
			scheduleSetting.setEndSecond(endTime);
			scheduleSetting.setWeekFlag(weekFlag);
			rvsAlarmRecordInfos[iCam].setCrossDay(isCrossDay);
			rvsAlarmRecordInfos[iCam].setScheduleSetting(scheduleSetting);
			// setAlarmTime writes the range first, because checkWeek may then hide that same text
			// for an all-day schedule.
			setAlarmTime();
			checkWeek(weekFlag, alarm_week_text);
		}
	}

	// Listen the button changing listener
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	// Only presses by the user pass this check. The setChecked calls in getAvsConfig, in
    	// handler message 99 and in the resets below would otherwise re-enter this method and
    	// rewrite the bean.
    	if (!buttonView.isPressed()) {
            return;
    	}
    	
    	int id = buttonView.getId();
    	// The email toggle only records the flag; the address itself is checked when saving.
    	if (id == R.id.email_alert) {
    		if (isChecked) {
    			vis_linlayout_3.setVisibility(View.GONE);
    			avsInfoBean.getBasicInfo().setEnableEmail(true);
    		} else {
    			vis_linlayout_3.setVisibility(View.GONE);
    			avsInfoBean.getBasicInfo().setEnableEmail(false);
    		}
    	} else if (id == R.id.push_alert) {
    		if (isChecked) {
    			// 显示推送方式
    			ll_container_push.setVisibility(View.VISIBLE);
    			avsInfoBean.getBasicInfo().setEnablePush(true);
    		} else {
    			// 隐藏推送方式并恢复为文字推送
    			ll_container_push.setVisibility(View.GONE);
    			avsInfoBean.getBasicInfo().setEnablePush(false);
    			// Turning push off also returns the choice to the text option, since
    			// setPushView(2) writes push mode 1 into the bean.
    			selectPushpos = 2;
    			setPushView(selectPushpos);
    		}
    	} else if (id == R.id.switch_body) {
    		// Body detection needs the HUMAN or AI_FACE service and a device with support.
    		// Otherwise the switch is put back to off and a message or buy dialog is shown.
    		if (isChecked) {
    			if(infoHandler.hasService2(Long.parseLong(cidStr), ServiceType.HUMAN.intValue())||
    					infoHandler.hasService2(Long.parseLong(cidStr), ServiceType.AI_FACE.intValue())){
    				if (!support) {
        				openDialogMessage(R.string.alert_title, getResources().getString(R.string.client_stream_version_too_low_4_0_0_tips));
        				switch_body.setChecked(false);
        			} else {
        				layout_face_detect.setVisibility(View.GONE);
        				bodyFaceDetectInfos[iCam].setBodyFlag(1);
        			}
    			}else{
    				openDialogToBuyCloud(R.string.qulity_level_select_high_alert, R.string.cloudlist_cloud_service_get_btn, cidStr);
    				switch_body.setChecked(false);
    			}
			} else {
				layout_face_detect.setVisibility(View.GONE);
				bodyFaceDetectInfos[iCam].setBodyFlag(0);
			}
    	} else if (id == R.id.sms_alert) {
			// SMS needs support and a bound device; an unbound device gets the bind dialog and the
			// switch returns to off.
			if (support) {
				if (bindFlag) {
	    			if (isChecked) {
	    				vis_linlayout_4.setVisibility(View.VISIBLE);
	    				avsInfoBean.getBasicInfo().setEnableSMS(true);
	    			} else {
	    				vis_linlayout_4.setVisibility(View.GONE);
	    				avsInfoBean.getBasicInfo().setEnableSMS(false);
	    			}
	    		} else {
	    			openDialogToBind();
	    			sms_alert.setChecked(false);
	    		}
			} else {
				openDialogMessage(R.string.alert_title, getResources().getString(R.string.client_stream_version_too_low_4_0_0_tips));
    			sms_alert.setChecked(false);
			}
    	} else if (id == R.id.switch_vibrate) {
    		// Without the VIBRATION service, the switch is returned to off and the buy dialog is
    		// offered instead of changing the flag.
    		if (infoHandler.hasService2(Long.parseLong(cidStr), ServiceType.VIBRATION.intValue())) {
    			if (isChecked) { 
    				 avsInfoBean.getBasicInfo().setVibrateFlag(1); 
    			 }else{
    				 avsInfoBean.getBasicInfo().setVibrateFlag(0); 
    			 }
    		 }else{
    			 switch_vibrate.setChecked(false);
    			 isShowUpdateAvsDialog(2, getString(R.string.qulity_level_select_high_alert));
    		 }
    	}
	}
	
	// 未绑定时提示绑定设备
	private void openDialogToBind() {
    	// The positive button shows a progress dialog and starts the bind for cidStr; the outcome
    	// arrives at the handler.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.alert_title);
    	builder.setMessage(R.string.client_sms_not_bind_tips);
    	builder.setCancelable(true);
    	builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			builder.create().dismiss();
    		}
    	});
    	
    	builder.setPositiveButton(R.string.setting_bind_btn, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			builder.create().dismiss();
    			progressDialogs();
    	    	cidBindInfoHandler.bindDevice(cidStr);
    		}
    	});
    	builder.show();
    }

    /**
     * Handles every clickable row and title bar button. Rows that open sub-screens pass the
     * current values as extras and use the request codes handled in onActivityResult, while
     * detection switches change the arrays at iCam directly.
     */
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	if (id == R.id.back_linlayout) {
    		// Back calls saveSetting and then closes the screen without sending the edits to the
    		// device.
    		saveSetting();
    		finish();
    	} else if (id == R.id.opt_linlayout) {
    		// 检查邮件地址
    		if (email_alert.isChecked()) {
    			String email = email_txt.getText().toString();
    			if (!ViewerUtils.isNotBlank(email) || !ViewerUtils.isEmail(email)) {
    				showToast(R.string.alram_setting_controller_email_addr_cell_alert);
    				return;
    			}
    			avsInfoBean.getBasicInfo().setEmailAddr(email);
    		}
    		
    		// 检查绑定手机
    		if (sms_alert.isChecked()) {
    			if (ViewerUtils.isBlank(bindPhoneNumber)) {
    				showToast(R.string.client_alarm_setting_sms_unbind_phone_label);
    				return;
    			}
    			
    			// activateCloudService is called only when SMS alerts are on and a phone number is
    			// bound.
    			Viewer.getViewer().activateCloudService(Long.valueOf(cidStr));
    		}
    	
    		// The arrays are copied into the bean just before updateAlarm, so the request carries
    		// the edits made to every camera, not only the one shown.
    		progressDialog(R.string.loading_label);
    		avsInfoBean.setAlarmRecordInfo(rvsAlarmRecordInfos);
    		avsInfoBean.setBodyFaceDetectInfos(bodyFaceDetectInfos);
    		alarmSettingHandler.updateAlarm(true);
    	} else if (id == R.id.layout_email) {
    		Intent intent = new Intent(this, AtHomeEmailAccountActivity.class);
    		intent.putExtra("emailContent", email_txt.getText().toString());
    		startActivityForResult(intent, 3);
    	} else if (id == R.id.send_test_email) {
    		String email = email_txt.getText().toString();
    		if (ViewerUtils.isNotBlank(email)) {
    			emailHandler.requestEmailVerify(email);
    		} else {
    			ToastUtils.makeText(this, res.getString(R.string.alram_setting_controller_email_addr_cell_alert), Toast.LENGTH_SHORT);
    		}
    	} else if (id == R.id.arrow_left) {
    		// Moving left lowers iCam, and getAvsConfig reloads all widgets for the new camera,
    		// while earlier edits stay in the arrays. For example, with 3 cameras and iCam 1, iCam
    		// becomes 0 and the left arrow is hidden.
    		--iCam;
    		if (iCam == 0) {
    			arrow_left.setVisibility(View.INVISIBLE);
    		} else {
    			arrow_right.setVisibility(View.VISIBLE);
    		}
    		arrow_right.setVisibility(View.VISIBLE);
    		getAvsConfig();
    	} else if (id == R.id.arrow_right) {
    		// With 3 cameras, moving from 1 to 2 reaches the last index (count minus one), so the
    		// right arrow is hidden.
    		++iCam;
    		if (iCam == avsInfoBean.getBasicInfo().getCamCount() - 1) {
    			arrow_right.setVisibility(View.INVISIBLE);
    		} else {
    			arrow_right.setVisibility(View.VISIBLE);
    		}
    		arrow_left.setVisibility(View.VISIBLE);
    		getAvsConfig();
    	} else if (id == R.id.layout_face_detect) {
    		Intent FaceDetectSettingIntent = new Intent(this, FaceDetectSetting.class);
    		FaceDetectSettingIntent.putExtra("cidStr", cidStr);
    		FaceDetectSettingIntent.putExtra("faceType", faceType);
    		startActivityForResult(FaceDetectSettingIntent, 8002);
    	} else if (id == R.id.layout_sms_phone) {
    		startActivityForResult(new Intent(this, BindPhoneNumberActivity.class), 1000);
    	} else if (id == R.id.layout_push_setting) {
    		Intent pushModeSettingIntent = new Intent(this, PushModeSetting.class);
    		pushModeSettingIntent.putExtra("cidStr", cidStr);
    		pushModeSettingIntent.putExtra("pushMode", pushMode);
    		startActivityForResult(pushModeSettingIntent, 8003);
    	} else if (id == R.id.layout_sms_condition) {
    		Intent SMSConditionSettingIntent = new Intent(this, SMSConditionSetting.class);
    		SMSConditionSettingIntent.putExtra("cidStr", cidStr);
    		SMSConditionSettingIntent.putExtra("condition", SMSCondition);
    		SMSConditionSettingIntent.putExtra("bodyFlag", bodyFlag);
    		startActivityForResult(SMSConditionSettingIntent, 8004);
    	} else if (id == R.id.layout_sms_interval) {
    		Intent SMSIntervalSettingIntent = new Intent(this, SMSIntervalSetting.class);
    		SMSIntervalSettingIntent.putExtra("cidStr", cidStr);
    		SMSIntervalSettingIntent.putExtra("interval", SMSInterval);
    		startActivityForResult(SMSIntervalSettingIntent, 8005);
    	} else if (id == R.id.layout_sensitivity) {
    		Intent sensitivitySettingIntent = new Intent(this, SensitivitySetting.class);
    		sensitivitySettingIntent.putExtra("cidStr", cidStr);
    		sensitivitySettingIntent.putExtra("sensitivity", sensitivity);
    		startActivityForResult(sensitivitySettingIntent, 8006);
    	} else if (id == R.id.layout_sms_count) {
    		Intent smsBuyActivityIntent = new Intent(this, SMSBuyActivity_.class);
    		smsBuyActivityIntent.putExtra("msgNum", msgNum);
    		startActivityForResult(smsBuyActivityIntent, 8007);
    	} else if (id == R.id.layout_alarm_time) {
    		Intent alarmTimeSettingIntent = new Intent(this, AlarmTimeSetting2.class);
    		alarmTimeSettingIntent.putExtra("cidStr", cidStr);
    		alarmTimeSettingIntent.putExtra("startTime", startTime);
    		alarmTimeSettingIntent.putExtra("endTime", endTime);
    		alarmTimeSettingIntent.putExtra("weekFlag", weekFlag);
    		alarmTimeSettingIntent.putExtra("isCrossDay", isCrossDay);
    		startActivityForResult(alarmTimeSettingIntent, 8008);
    	} else if (id == R.id.tv_add_face) {
    		// On SDK 3.6.2 or later, this opens the face search for today, passing the date both
    		// as a localized year-month-day string and in the compact yyyyMMdd form.
    		if(isNewVersion_addFace){
    			long time = System.currentTimeMillis();
        		  String date = DateUtils.formatDateTime(time, "yyyy年MM月dd日");
        		  String date2 = DateUtils.formatDateTime(time, "yyyyMMdd");
        		  Intent intent2=new Intent(this, CloudFaceAdvanceSearchActivity.class);
        		  intent2.putExtra("cid", cidStr);
        		  intent2.putExtra("date", date);
        		  intent2.putExtra("date2", date2);
        		  startActivity(intent2);
    		}else{
    			 isShowUpdateAvsDialog(getString(R.string.client_streamr_version_too_low_for_timeline_tips));
    		}
    	} else if (id == R.id.rl_container_iv) {
    		// The image push option needs the PUSH_GIF service; the text option on the next branch
    		// needs no check.
    		if(infoHandler.hasService2(Long.parseLong(cidStr), ServiceType.PUSH_GIF.intValue())){
    		   selectPushpos = 1;
    		   setPushView(selectPushpos);	
    		}else{
    			openDialogToBuyCloud(R.string.qulity_level_select_high_alert, R.string.cloudlist_cloud_service_get_btn, cidStr);
    		}
    	} else if (id == R.id.rl_container_tv) {
    		selectPushpos = 2;
    		setPushView(selectPushpos);
    	} else if (id == R.id.switch_motion_detect) {
    		// Before SDK 3.5.1, motion and body detection exclude each other: turning one on shows
    		// a tip and turns the other off. From 3.5.1 each switch flips on its own.
    		if (!isNewVersion) {
    			if (switch_motion_detect.isSelected()) {
    				isOpenMotionDetect(false);
    			} else {
    				if (switch_body_detect.isSelected()) {
    					isShowUpdateAvsDialog(1, getString(R.string.switch_detect_update_tip));
    					
    					isOpenBodyDetect(false);
    				}
    				isOpenMotionDetect(true);
    			}
    		} else {
    			if (switch_motion_detect.isSelected()) {
    				switch_motion_detect.setSelected(false);
    				
    				isOpenMotionDetect(false);
    			} else {
    				switch_motion_detect.setSelected(true);
    				
    				isOpenMotionDetect(true);
    			}
    		}
    	} else if (id == R.id.switch_body_detect) {
        	// In both version paths, switching body detection on needs the HUMAN or AI_FACE
        	// service, and the method returns after offering the buy dialog when neither is
        	// present.
        	if (!isNewVersion) {	
        		if (switch_body_detect.isSelected()) {
        			isOpenBodyDetect(false);
        		} else {
        			if (!infoHandler.hasService2(Long.parseLong(cidStr), ServiceType.HUMAN.intValue())
    						&& !infoHandler.hasService2(Long.parseLong(cidStr), ServiceType.AI_FACE.intValue())) {
    					openDialogToBuyCloud(R.string.qulity_level_select_high_alert, R.string.cloudlist_cloud_service_get_btn, cidStr);
    					return;
    			    }
        			
        			if (switch_motion_detect.isSelected()) {
    					isShowUpdateAvsDialog(1, getString(R.string.switch_detect_update_tip));
    					
    					isOpenMotionDetect(false);
    				}
        			
        			isOpenBodyDetect(true);
        		}
        	} else {
        		if (switch_body_detect.isSelected()) {
        			switch_body_detect.setSelected(false);
        			
        			isOpenBodyDetect(false);
        		} else {
        			if (!infoHandler.hasService2(Long.parseLong(cidStr), ServiceType.HUMAN.intValue())
    						&& !infoHandler.hasService2(Long.parseLong(cidStr), ServiceType.AI_FACE.intValue())) {
    					openDialogToBuyCloud(R.string.qulity_level_select_high_alert, R.string.cloudlist_cloud_service_get_btn, cidStr);
    					return;
    			    }
        			// Newer devices must also pass the support check before body detection can be
        			// switched on.
        			if (!support) {
        				openDialogMessage(R.string.alert_title, getResources().getString(R.string.client_stream_version_too_low_4_0_0_tips));
        			} else {
        				if (switch_body_detect.isSelected()) {
        					switch_body_detect.setSelected(false);
        					
        					isOpenBodyDetect(false);
        				} else {
        					switch_body_detect.setSelected(true);
        					isOpenBodyDetect(true);
        				}
        			}
        		}
        	}
    	} else if (id == R.id.switch_face_detect) {
        	//人脸识别
        	if (switch_face_detect.isSelected()) {
    			isOpenFaceDetect(false);
			} else {
				if (infoHandler.hasService2(Long.parseLong(cidStr), ServiceType.AI_FACE.intValue())) {
					if (!support) {
        				openDialogMessage(R.string.alert_title, getResources().getString(R.string.client_stream_version_too_low_4_0_0_tips));
        			} else {
        				if (switch_face_detect.isSelected()) {
        					isOpenFaceDetect(false);
        				} else {
        					isOpenFaceDetect(true);
        				}
        			}
				}else{
					openDialogToBuyCloud(R.string.qulity_level_select_high_alert, R.string.cloudlist_cloud_service_get_btn, cidStr);
				}
				
    		} 
    	} else if (id == R.id.switch_bee_detect) {
        	// The alarm tone needs SDK 3.5.5 or later. Turning it off is always allowed there,
        	// while turning it on also needs the RING service; older devices only get the upgrade
        	// tip.
        	if(isNewVersion_ringtone){
    			if (switch_bee_detect.isSelected()) {
        			switch_bee_detect.setSelected(false);
        			mLayout_alarm_music_add.setVisibility(View.GONE);
        			avsInfoBean.getBasicInfo().setEnaleNotice(false);
        		} else {
        			if(infoHandler.hasService2(Long.parseLong(cidStr), ServiceType.RING.intValue())){
        				if (switch_bee_detect.isSelected()) {
        					switch_bee_detect.setSelected(false);
                			mLayout_alarm_music_add.setVisibility(View.GONE);
                			avsInfoBean.getBasicInfo().setEnaleNotice(false);
        				} else {
        					switch_bee_detect.setSelected(true);
        					mLayout_alarm_music_add.setVisibility(View.VISIBLE);
        					avsInfoBean.getBasicInfo().setEnaleNotice(true);
        				}
        			}else{
        				 isShowUpdateAvsDialog(2, getString(R.string.qulity_level_select_high_alert));
        			}
        			
        		}
    		}else{
    			isShowUpdateAvsDialog(1, getString(R.string.alarm_music_upgrade_tip));
    		}
    	} else if (id == R.id.tv_edit_music) {
        	Intent intent3=new Intent(this, AthomeCameraAlarmMusic.class);
    		intent3.putExtra("cid", cidStr);
    		startActivity(intent3);
    	}
    }
    /**
     * Both branches force intervalValue to 1 and write the schedule back to the record at iCam.
     * Only switching on also sets the SMS condition, to MOTION_HAPPEN.
     */
    private void isOpenMotionDetect(boolean isMotionDetect) {
    	if (isMotionDetect) {
			scheduleSetting.setIntervalValue(1);
			scheduleSetting.setEnable(true);
			rvsAlarmRecordInfos[iCam].setScheduleSetting(scheduleSetting);
			avsInfoBean.getBasicInfo().setSMSCondition(MotionDetectType.MOTION_HAPPEN.intValue());
			
			switch_motion_detect.setSelected(true);
		} else {
			scheduleSetting.setIntervalValue(1);
			scheduleSetting.setEnable(false);
			rvsAlarmRecordInfos[iCam].setScheduleSetting(scheduleSetting);
			
			switch_motion_detect.setSelected(false);
		}
	}
    
    /**
     * Both branches reset faceType to 0, stamp camIndex and set the SMS condition to MOTION_HUMAN.
     * From SDK 3.5.1 the caller sets the switch selection itself, so this method touches it only
     * for older devices.
     */
    private void isOpenBodyDetect(boolean isBodyDetect) {
    	if (isBodyDetect) {
			bodyFaceDetectInfos[iCam].setBodyFlag(1);
			bodyFaceDetectInfos[iCam].setFaceType(0);
			bodyFaceDetectInfos[iCam].setCamIndex(iCam);
			if(AdUnitIds.adDisplayMode==1)
				layout_face.setVisibility(View.GONE);
			else 
				layout_face.setVisibility(View.GONE);
			avsInfoBean.getBasicInfo().setSMSCondition(MotionDetectType.MOTION_HUMAN.intValue());
			
			if (!isNewVersion) {
				switch_body_detect.setSelected(true);
			}
			
		} else {
			// Turning body detection off also deselects the face switch and hides both face rows,
			// because face detection depends on body detection.
			bodyFaceDetectInfos[iCam].setBodyFlag(0);
			bodyFaceDetectInfos[iCam].setFaceType(0);
			bodyFaceDetectInfos[iCam].setCamIndex(iCam);
			switch_face_detect.setSelected(false);
			
			layout_face.setVisibility(View.GONE);
			layout_face_add.setVisibility(View.GONE);
			avsInfoBean.getBasicInfo().setSMSCondition(MotionDetectType.MOTION_HUMAN.intValue());
			
			if (!isNewVersion) {
				switch_body_detect.setSelected(false);
			}
			
		}
	}

	/**
	 * Both branches keep bodyFlag at 1 and set the SMS condition to MOTION_HUMAN; only faceType
	 * changes, to 12 when switching on and to 0 when switching off.
	 */
	private void isOpenFaceDetect(boolean isFaceDetect) {
		if (isFaceDetect) {
			switch_face_detect.setSelected(true);
			
			bodyFaceDetectInfos[iCam].setBodyFlag(1);
			bodyFaceDetectInfos[iCam].setFaceType(12);
			bodyFaceDetectInfos[iCam].setCamIndex(iCam);
			layout_face_add.setVisibility(View.VISIBLE);
			avsInfoBean.getBasicInfo().setSMSCondition(MotionDetectType.MOTION_HUMAN.intValue());

		} else {
			switch_face_detect.setSelected(false);
			
			bodyFaceDetectInfos[iCam].setBodyFlag(1);
			bodyFaceDetectInfos[iCam].setFaceType(0);
			bodyFaceDetectInfos[iCam].setCamIndex(iCam);
			
			layout_face_add.setVisibility(View.GONE);
			avsInfoBean.getBasicInfo().setSMSCondition(MotionDetectType.MOTION_HUMAN.intValue());

		}
    }
	
	/**
	 * Shows a tip whose message is the given text and whose only visible button, OK, just closes
	 * the dialog.
	 */
	private void isShowUpdateAvsDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getString(R.string.tips_title));  
    	builder.setMessage(title);
    	builder.setCancelable(true);
    	builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			builder.create().dismiss();
    		}
    	});
    	
	    	builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			builder.create().dismiss();
	    		}
	     });
    	builder.show();
    }
    /**
     * Callers pass type 1 or 2. The positive button opens CloudBuyActivity_ with the cid and
     * cid_status 1, and the cancel button closes the dialog.
     */
    private void isShowUpdateAvsDialog(final int type, String title) { 
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getString(R.string.tips_title));  
    	builder.setMessage(title);
    	builder.setCancelable(true);
    	builder.setPositiveButton(R.string.cloudlist_cloud_service_get_btn, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			// 跳到buy
    			Intent intent = new Intent().setClass(AtHomeCameraAlarmSetting.this, CloudBuyActivity_.class);
				intent.putExtra("cid", cidStr);
				intent.putExtra("cid_status", 1);
				startActivity(intent);
    		}
    	});
    	if(type==1){
    		builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			builder.create().dismiss();
        		}
        	});
    	}else{
    		builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			builder.create().dismiss();
        		}
        	});
    	}
    	
    	builder.show();
    }
    
    /**
     * Called on back from the title bar or the back key. It asks StreamerInfoCache to load the
     * information for cidStr and sends nothing to the device.
     */
    private void saveSetting() {
    	StreamerInfoCache cache = StreamerInfoCache.getInstance();
		cache.loadAvsInfo(cidStr);
	}
    
    // Default schedule for a camera that has none
    private void scheduleSetting(int num) {
    	// The default is disabled, from 0 to 86340 seconds, every day (127), with interval value
    	// 3, although getAvsConfig resets the interval value to 1 when the camera is shown.
    	RvsAlarmRecordInfo temp = new RvsAlarmRecordInfo();
		ScheduleSetting setting = new ScheduleSetting();
		setting.setEnable(false);
		setting.setStartSecond(0);
		setting.setEndSecond(86340);
		setting.setIntervalValue(3);
		setting.setWeekFlag(127);
		
		temp.setCamIndex(num);
		temp.setScheduleSetting(setting);
		rvsAlarmRecordInfos[num] = temp;
    }
    
	/**
	 * Shows the label for the text or image mode; any other value is replaced by text mode, both
	 * in the field and in the bean.
	 */
	private void setPushMode() {
		if (pushMode == PushMode.PUSH_TXT.intValue()) {
			push_text.setText(getString(R.string.client_alarm_setting_push_mode_txt_label));
		} else if  (pushMode == PushMode.PUSH_GIF.intValue()) {
			push_text.setText(getString(R.string.client_alarm_setting_push_mode_gif_label));
		} else {
			pushMode = PushMode.PUSH_TXT.intValue();
			avsInfoBean.getBasicInfo().setPushMode(pushMode);
			push_text.setText(getString(R.string.client_alarm_setting_push_mode_txt_label));
		}
	}
	
	/**
	 * Marks the current push option; a mode that is neither text nor image leaves both check marks
	 * as they were.
	 */
	private void setNewPushMode() {
		if (pushMode == PushMode.PUSH_TXT.intValue()) {
			iv_push_tv.setVisibility(View.VISIBLE);
			iv_push_iv.setVisibility(View.GONE);
		} else if  (pushMode == PushMode.PUSH_GIF.intValue()) {
			iv_push_tv.setVisibility(View.GONE);
			iv_push_iv.setVisibility(View.VISIBLE);
			
		}
	}
    
	// flag bits: 0x01 Monday ... 0x40 Sunday; 127 or 0 means every day
	private void checkWeek(int flag, TextView text) {
		// An all-day schedule covers every day (127 or 0) from 0 to either 86399 or 86340. It gets
		// the all-day label and the time range is hidden; any other range on every day shows the
		// "every day" label and the range.
		if (flag == 127||flag == 0) {
			if((startTime==0&&endTime==86399)||(startTime==0&&endTime==86340)){
				text.setText(getResources().getString(R.string.client_alarm_setting_time_all_day_label));
				alarm_time_text.setVisibility(View.GONE);
			}else{
				text.setText(everyday);
				alarm_time_text.setVisibility(View.VISIBLE);
			}
			return;
		}
		// Any other mask lists its days in order. For example, 0x05 gives Monday and Wednesday
		// separated by a comma, and the final trailing comma is cut off.
		alarm_time_text.setVisibility(View.VISIBLE);
		StringBuffer sb = new StringBuffer();
		if (flag == 0) {
			flag = 127;
		}
		if ((flag & 0x01) > 0) {
			sb.append(monday);
			sb.append(",");
		}

		if ((flag & 0x02) > 0) {
			sb.append(tuesday);
			sb.append(",");
		}

		if ((flag & 0x04) > 0) {
			sb.append(wednesday);
			sb.append(",");
		}

		if ((flag & 0x08) > 0) {
			sb.append(thursday);
			sb.append(",");
		}

		if ((flag & 0x10) > 0) {
			sb.append(friday);
			sb.append(",");
		}

		if ((flag & 0x20) > 0) {
			sb.append(saturday);
			sb.append(",");
		}

		if ((flag & 0x40) > 0) {
			sb.append(sunday);
			sb.append(",");
		}

		if (ViewerUtils.isNotBlank(sb.toString())) {
			text.setText(sb.substring(0, sb.length() - 1));;
		}
	}
	
	/**
	 * Splits seconds into hours and minutes; for example 30600 gives 8 hours and 510 minus 480,
	 * which is 30 minutes, so "08:30". With endTime 86340 the result is "08:30-23:59".
	 */
	private void setAlarmTime() {
		int startHour = startTime / 3600;
		int startMinute = startTime / 60 - startHour * 60;

		int endHour = endTime / 3600;
		int endMinute = endTime / 60 - endHour * 60;

		StringBuffer sb = new StringBuffer(String.format("%02d:%02d", startHour, startMinute));
		sb.append("-");
		sb.append(String.format("%02d:%02d", endHour, endMinute));
		
		String AlarmTime = sb.toString();
		if (isCrossDay) {
			// For a schedule that crosses midnight, the next-day label is appended in full-width
			// parentheses with any colon removed.
			String nextDay = getString(R.string.client_next_day_tips).replace(":", "");
			AlarmTime +=	"（" + nextDay + "）";
		}
		
		alarm_time_text.setText(AlarmTime);
	}
	
	private void setBindPhoneNumber() {
		// A phone counts as bound only when both number and zone are present. Otherwise the row
		// shows the unbound label and opens BindPhoneNumberActivity with request code 1000.
		if (ViewerUtils.isBlank(bindPhoneNumber) || ViewerUtils.isBlank(bindZone)) {
			sms_bindphone_text.setText(R.string.client_bindmobile_unbound);
			arrow_6.setVisibility(View.VISIBLE);
			layout_sms_phone.setClickable(true);
			layout_sms_phone.setOnClickListener(this);
		} else {
			sms_bindphone_text.setText(bindPhoneNumber);
			arrow_6.setVisibility(View.GONE);
			layout_sms_phone.setClickable(false);
			layout_sms_phone.setOnClickListener(null);
		}
	}
		
	/**
	 * Only MOTION_CLOSE and MOTION_FACE have labels; any other value leaves the previous text in
	 * place.
	 */
	private void setFaceType() {
		if (faceType == MotionDetectType.MOTION_CLOSE.intValue()) {
			face_text.setText(getResources().getString(R.string.gesture_security_turn_off));
		} else if (faceType == MotionDetectType.MOTION_FACE.intValue()) {
			face_text.setText(getResources().getString(R.string.gesture_security_turn_on));
		}
	}
	
	/**
	 * Option 1 shows the image check mark and writes push mode 3; option 2 shows the text check
	 * mark and writes push mode 1. Other values change nothing.
	 */
	private void setPushView(int num) {
		switch(num) {
		   case 1:
			   iv_push_iv.setVisibility(View.VISIBLE);
			   iv_push_tv.setVisibility(View.GONE);
			   avsInfoBean.getBasicInfo().setPushMode(3);
			  break;
		   case 2:
			   iv_push_iv.setVisibility(View.GONE);
			   iv_push_tv.setVisibility(View.VISIBLE);
			   avsInfoBean.getBasicInfo().setPushMode(1);
			   break;
			 default:
		}
	}
	
	/**
	 * An unknown condition is shown and stored as MOTION_HAPPEN, so the bean always holds one of
	 * the three known values after this call.
	 */
	private void setSMSCondition() {
		if (SMSCondition == MotionDetectType.MOTION_HAPPEN.intValue()) {
			sms_condition_text.setText(R.string.client_sms_condition_setting_motion_label);
		}else if (SMSCondition == MotionDetectType.MOTION_HUMAN.intValue()) {
			sms_condition_text.setText(getResources().getString(R.string.client_sms_condition_setting_body_label));
		} else if (SMSCondition == MotionDetectType.MOTION_FACE.intValue()) {
			sms_condition_text.setText(getResources().getString(R.string.client_sms_condition_setting_face_label));
		} else {
			SMSCondition = MotionDetectType.MOTION_HAPPEN.intValue();
			sms_condition_text.setText(R.string.client_sms_condition_setting_motion_label);
			avsInfoBean.getBasicInfo().setSMSCondition(SMSCondition);
		}
	}
	
	/**
	 * Values other than the four interval constants fall back to INTERVAL_3. Only the field and
	 * the label change here; the bean keeps its stored seconds.
	 */
	private void setSMSInterval() {
		if (SMSInterval != SMSIntervalType.INTERVAL_30.intValue() && SMSInterval != SMSIntervalType.INTERVAL_10.intValue() 
				&& SMSInterval != SMSIntervalType.INTERVAL_5.intValue() && SMSInterval != SMSIntervalType.INTERVAL_3.intValue()) {
			SMSInterval = SMSIntervalType.INTERVAL_3.intValue();
		}
		
		sms_interval_text.setText(String.format(getResources().getString(R.string.client_alarm_setting_sms_interval_tips), SMSInterval));
	}
	
	/**
	 * Anything that is neither high nor middle is shown as low and the field is set to
	 * SENSITIVITY_LOW.
	 */
	private void setSensitivity() {
		if (sensitivity == SensitivityType.SENSITIVITY_HIGH.intValue()) {
			sensitivity_text.setText(getResources().getString(R.string.video_quality_high));
		} else if (sensitivity == SensitivityType.SENSITIVITY_MIDDLE.intValue()) {
			sensitivity_text.setText(getResources().getString(R.string.video_quality_middle));
		} else {
			if (sensitivity != SensitivityType.SENSITIVITY_LOW.intValue()) {
				sensitivity = SensitivityType.SENSITIVITY_LOW.intValue();
			}
			sensitivity_text.setText(getResources().getString(R.string.video_quality_low));
		}
	}
	/**
	 * Copies the bean's records slot by slot, stamping each with its index, and replaces missing
	 * ones with a record whose body flag and face type are 0. If the bean's array is null, the
	 * exception is caught and that slot stays null.
	 */
	private void setRvsBodyFaceDetectInfo() {
		for (int i = 0; i < bodyFaceDetectInfos.length; i++) {
			try {
				if (avsInfoBean.getBodyFaceDetectInfos().length <= i) {
					bodyFaceDetectInfos[i] = null;
				} else {
					bodyFaceDetectInfos[i] = avsInfoBean.getBodyFaceDetectInfos()[i];
					if (bodyFaceDetectInfos[i] != null) {
						bodyFaceDetectInfos[i].setCamIndex(i);
					}
				}
				
				if (bodyFaceDetectInfos[i] == null) {
					bodyFaceDetectInfos[i] = new RvsBodyFaceDetectInfo();
					bodyFaceDetectInfos[i].setCamIndex(i);
					bodyFaceDetectInfos[i].setBodyFlag(0);
					bodyFaceDetectInfos[i].setFaceType(0);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Copies the bean's alarm records, and any slot without a record or schedule gets the default
	 * from scheduleSetting(i). Exceptions are caught per slot, as in the body/face fill.
	 */
	private void setRvsAlarmRecordInfo() {
		for (int i = 0; i < rvsAlarmRecordInfos.length; i++) {
			try {
				if (avsInfoBean.getAlarmRecordInfo().length <= i) {
					rvsAlarmRecordInfos[i] = null;
				} else {
					rvsAlarmRecordInfos[i] = avsInfoBean.getAlarmRecordInfo()[i];
				}
				

				if (rvsAlarmRecordInfos[i] == null || rvsAlarmRecordInfos[i].getScheduleSetting() == null) {
					scheduleSetting(i);
				}
			} catch (Exception e) {
			}
		}
	}
	
/**
 * Paints the whole screen for camera iCam, after reading the version gates and starting the
 * vibration read. Any exception while reading the bean or arrays shows the failure toast and
 * closes the screen.
 */
private void getAvsConfig() {
		
		try {
			isNewVersion = DeviceCapabilities.isSdkAtLeast(cidStr, "3.5.1");
			isNewVersion_ringtone = DeviceCapabilities.isSdkAtLeast(cidStr, "3.5.5");
			isNewVersion_addFace = DeviceCapabilities.isSdkAtLeast(cidStr, "3.6.2");
			
			// The vibration configuration and flag are read for camera 0, whichever camera is
			// shown.
			streamerCamVibrationConfig = streamerInfoMgr.getStreamerCamVibration(Long.parseLong(cidStr), 0);
			LogUtils.writeLog2("getAvsConfig---streamerCamVibrationConfig: " + streamerCamVibrationConfig);
			if (streamerCamVibrationConfig == 1) {
				// The flag is read on a new thread and handed to the UI through handler message
				// 99, which sets switch_vibrate.
				new Thread(){
					@Override
					public void run() {
						super.run();
						vibrateFlag = streamerInfoMgr.getVibrateFlag(Long.parseLong(cidStr), 0);
						handler.sendEmptyMessage(99);
					}
				}.start();
			}
			
			support = DeviceCapabilities.isSdkAtLeast(cidStr, "3.3.4");
			if (ViewerUtils.isNotBlank(avsInfoBean.getBasicInfo().getCameraInfo()[iCam].getCameraName())) {
				camera_name.setText(avsInfoBean.getBasicInfo().getCameraInfo()[iCam].getCameraName());
			} else {
				// A camera without a name is shown by its index, for example "Cam1" for iCam 1.
				camera_name.setText("Cam" + iCam);
			}
			
			// Arrow visibility follows the position; a camera that is both first and last takes
			// the first branch, which hides only the left arrow.
			if (iCam == 0) {
				arrow_left.setVisibility(View.INVISIBLE);
				arrow_right.setVisibility(View.VISIBLE);
			} else if (iCam == avsInfoBean.getBasicInfo().getCamCount() - 1) {
				arrow_left.setVisibility(View.VISIBLE);
				arrow_right.setVisibility(View.INVISIBLE);
			} else {
				arrow_right.setVisibility(View.VISIBLE);
				arrow_left.setVisibility(View.VISIBLE);
			}
			scheduleSetting = rvsAlarmRecordInfos[iCam].getScheduleSetting();
			
			motionStatus = scheduleSetting.isEnable();
			sensitivity = scheduleSetting.getIntervalValue();
			
			mEnaleBeeNotice = avsInfoBean.getBasicInfo().isEnaleNotice();
			
			// Sensitivity is always forced to 1 and written into the schedule, so setSensitivity
			// below labels that value.
			if (sensitivity != 1) {
				sensitivity = 1;
				scheduleSetting.setIntervalValue(sensitivity);
			}
			
			startTime = scheduleSetting.getStartSecond();
			endTime = scheduleSetting.getEndSecond();
			weekFlag = scheduleSetting.getWeekFlag();
			isCrossDay = rvsAlarmRecordInfos[iCam].isCrossDay();
			setAlarmTime();
			setSensitivity();
			
			setNewUIView();
			if (isNewAvs) {
				checkWeek(weekFlag, alarm_week_text);
			}
			boolean enablePush = avsInfoBean.getBasicInfo().isEnablePush();
			boolean enableEmail = avsInfoBean.getBasicInfo().isEnableEmail();
			
			emailaddr = avsInfoBean.getBasicInfo().getEmailAddr();
			if (ViewerUtils.isNotBlank(emailaddr) && ViewerUtils.isEmail(emailaddr)) {
				email_txt.setText(emailaddr);
			}
			
			if (enableEmail) {
				email_alert.setChecked(true);
				vis_linlayout_3.setVisibility(View.GONE);
			} else {
				email_alert.setChecked(false);
				vis_linlayout_3.setVisibility(View.GONE);
			}
			
			if (enablePush) {
				// 显示推送方式
				push_alert.setChecked(true);
				ll_container_push.setVisibility(View.VISIBLE);
			} else {
				// 隐藏推送方式
				push_alert.setChecked(false);
				ll_container_push.setVisibility(View.GONE);
			}
			
			pushMode = avsInfoBean.getBasicInfo().getPushMode();
			setNewPushMode();
			// A stored SMS alert stays on only for a bound device; otherwise it is switched off in
			// the bean as well as on screen.
			if (avsInfoBean.getBasicInfo().isEnableSMS()) {
				if (bindFlag) {
					vis_linlayout_4.setVisibility(View.VISIBLE);
					sms_alert.setChecked(true);
				} else {
					vis_linlayout_4.setVisibility(View.GONE);
					sms_alert.setChecked(false);
					avsInfoBean.getBasicInfo().setEnableSMS(false);
				}
			} else {
				vis_linlayout_4.setVisibility(View.GONE);
				sms_alert.setChecked(false);
			}
			// The count request is answered later through onGetShortMsgNum, which fills
			// sms_num_text.
			getMsgNum();
			bindPhoneNumber = accountInfo.phoneNumber;
			bindZone = accountInfo.zone;
			setBindPhoneNumber();
			SMSCondition = avsInfoBean.getBasicInfo().getSMSCondition();
			// The bean keeps seconds; for example 300 becomes 5 before setSMSInterval checks it.
			SMSInterval = avsInfoBean.getBasicInfo().getSMSInterval();
			// 短信间隔单位为秒，界面按分钟显示
			SMSInterval /= 60;
			setSMSCondition();
			setSMSInterval();
		} catch(Exception exception) {
			exception.printStackTrace();
			showToast(R.string.warnning_request_failed);
			finish();
		}
	}
	/**
	 * Sets the detection switches from motionStatus, bodyFlag, faceType and mEnaleBeeNotice. The
	 * face switch is selected only when bodyFlag is 1 and faceType equals MOTION_FACE, and the
	 * face rows start hidden.
	 */
	private void setNewUIView() {
		bodyFlag = bodyFaceDetectInfos[iCam].getBodyFlag();
		faceType = bodyFaceDetectInfos[iCam].getFaceType();
		layout_face.setVisibility(View.GONE);
		layout_face_add.setVisibility(View.GONE);
		if (motionStatus) {
			switch_motion_detect.setSelected(true);
		} else {
			switch_motion_detect.setSelected(false);
		}
		
		if (bodyFlag == 1) {
			switch_body_detect.setSelected(true);
		} else {
			switch_body_detect.setSelected(false);
			
			layout_face.setVisibility(View.GONE);
			layout_face_add.setVisibility(View.GONE);
		}
		
		if (bodyFlag == 1 && faceType == MotionDetectType.MOTION_FACE.intValue()) {
			switch_face_detect.setSelected(true);
		} else {
			switch_face_detect.setSelected(false);
			
			layout_face_add.setVisibility(View.GONE);
		}
		
		if (mEnaleBeeNotice) {
			switch_bee_detect.setSelected(true);
			mLayout_alarm_music_add.setVisibility(View.VISIBLE);
		} else {
			switch_bee_detect.setSelected(false);
			mLayout_alarm_music_add.setVisibility(View.GONE);
		}
		
		
	}
	/**
	 * Each call raises the id, so a reply to an older request no longer matches; the id is sent
	 * narrowed to int.
	 */
	private void getMsgNum() {
		getMsgNumRequestid++;
		atHomeHttp.getShortMsgNum((int)getMsgNumRequestid);
	}
	
	@Override
	public void onGetShortMsgNum(long reqid, int clicked, int bought, RvsError result) {
		// Stale replies are dropped by comparing ids. For example, after two calls only the reply
		// with id 2 is used.
		if (getMsgNumRequestid != reqid) {
    		return;
    	}
		
    	// A count below zero is never shown. For example, clicked 10 and bought 4 display 6, while
    	// clicked 3 and bought 5 leave the old text.
    	if (clicked < bought) {
			return;
		}
    	
		msgNum = clicked - bought;
		sms_num_text.setText(String.valueOf(msgNum));
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the extras, account, charge helper and binder must be set before
		// initAvsInfo, because getAvsConfig reads cidStr, iCam, bindFlag and accountInfo and
		// onClick uses infoHandler.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Setup runs on every creation, including when the activity is recreated from saved state.
			setContentView(R.layout.alarm_settting_layout);
			customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.menu_alarm_settings_label, R.string.back_nav_item, R.string.save_btn, 0);
			userInfo = getSharedPreferences("", Context.MODE_PRIVATE);
			res = getResources();
			Intent i = this.getIntent();
            iCam = i.getIntExtra("iCam", 0);
			cidStr = i.getStringExtra("cidStr");
			bindFlag = i.getBooleanExtra("bindFlag", false);
			atHomeHttp = AccountManager.getInstance();
			// Registers for short-message counts; onDestroy removes this registration.
			atHomeHttp.addShortMsgListener(this);
			accountInfo = atHomeHttp.getAccountInfo();
			infoHandler = ChargeInfoHelper.getInstance();
			// The binder posts its outcomes (1000, 1040, 1041, 1042) to the same handler as the
			// save and email helpers.
			cidBindInfoHandler = new DeviceBinder(handler, this);
			initResource();
			initAvsInfo();
	}
	
	@Override
	protected void onDestroy() {
		// The email helper is stopped and the short-message listener removed, so neither calls
		// back into this destroyed activity.
		super.onDestroy();
		cidOperation = null;
		
		avsInfoBean = null;
		if (emailHandler != null) {
			emailHandler.stop();
			emailHandler = null;
		}
		
		alarmSettingHandler = null;
		rvsAlarmRecordInfos = null;
		if (atHomeHttp != null) {
			atHomeHttp.removeShortMsgListener(this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled like the back button in the title bar.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveSetting();
		}
		
		// Returning the parent's result keeps the default back handling, which closes the screen
		// after saveSetting.
		return super.onKeyDown(keyCode, event);
	}
}
