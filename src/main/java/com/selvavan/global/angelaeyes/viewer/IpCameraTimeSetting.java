/*
 * Shows and saves a camera's clock settings: whether its time syncs to a chosen time zone or uses
 * a manually set date and time. onCreate builds a DateTimePicker and a StreamerSettingsController
 * wired to this activity's handler and camera id, loads the time-zone list, then asks the camera
 * for its current setting. Replies come back as handler messages, and setContent fills the switch,
 * date, time and zone label from them. The save button sends the date-time text, the zone offset
 * in seconds and the sync flag, and a success reply closes the screen.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.DateTimePicker;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.StreamerSettingsController;
import com.selvavan.global.modelBean.CommandCallBackTime;
import com.selvavan.global.modelBean.TimeZoneBean;
import com.selvavan.global.view.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IpCameraTimeSetting extends BaseActivity {

	private static final String TAG = "IpCameraTimeSetting";
	/**
	 * Receives every reply from the settings controller, keyed by msg.what.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed before the switch, so it closes on every reply,
			// whether it succeeded or failed.
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
				// A save was accepted: confirm it and close the screen.
				case 0:
					showToast(R.string.warnning_save_successfully);
					finish();
					break;
	
				case 1:
					showToast(R.string.warnning_request_failed);
					break;
	
				// Treated the same as a reply of 1.
				case -1:					
					showToast(R.string.warnning_request_failed);
					break;
					
				case 2:
					int syncflag = times.getContent().getSyncflag();
					String synctime = times.getContent().getTime();
					synctime_zone = times.getContent().getZone();
					setContent(syncflag, synctime);
					break;
				case 3:
					// This reply carries the time text in obj, the zone offset in arg1 and the
					// sync flag in arg2. A blank time leaves nothing to show, so the screen
					// closes.
					String ts = (String) msg.obj;
					if(ViewerUtils.isBlank(ts)){
						showToast(R.string.warnning_request_failed);
						finish();
					}else{
						synctime_zone = msg.arg1; 
						setContent(msg.arg2, ts);
					}
					break;
			}
		}
	};
	
	long requestid;
	String cidStr;
	DateTimePicker date_select;
	CommandCallBackTime times;
	/**
	 * 1 means sync to the time zone and 0 means a manual date and time. The toggle listener and
	 * setContent both write it, and save reads it.
	 */
	int syncflag;
	/**
	 * Zone offset in seconds. setContent multiplies it by 1000 to match a zone's rawoffset, and
	 * onActivityResult divides the picked rawoffset by 1000.
	 */
	int synctime_zone;
	String timezone_id;
	private List<TimeZoneBean> timeZonelist = new ArrayList<>(0);
	RelativeLayout linlayout_settimezone;
	LinearLayout linlayout_showDate;
	TextView timeZone, set_time, set_date;
	ToggleButton timesetting_switch;
	StreamerSettingsController ipcCommandHandler;
	
	private void getTimeSetting() {
		progressDialog(R.string.loading_label);
		ipcCommandHandler.reqTimeZone();
	}

	private void initView() {
		timeZone = (TextView) this.findViewById(R.id.set_timezone);
		set_time = (TextView) this.findViewById(R.id.set_time);
		set_date = (TextView) this.findViewById(R.id.set_date);
		findViewById(R.id.linlayout_setdate).setOnClickListener(this);
		findViewById(R.id.linlayout_settimes).setOnClickListener(this);
		linlayout_settimezone = findViewById(R.id.linlayout_settimezone);
		linlayout_settimezone.setOnClickListener(this);
		linlayout_showDate = findViewById(R.id.linlayout_showDate);
		timesetting_switch = (ToggleButton) findViewById(R.id.timesetting_switch);
		timesetting_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Sync on: the manual date/time row is hidden and the time-zone row and its
				// divider are shown.
				if (isChecked){
					linlayout_showDate.setVisibility(View.GONE);
					linlayout_settimezone.setVisibility(View.VISIBLE);
					findViewById(R.id.zone_line).setVisibility(View.VISIBLE);
					syncflag = 1;
				} else {
					TranslateAnimation ta = new TranslateAnimation(0, 0, -150, 0);
			        ta.setDuration(500);
					// Sync off: the manual date/time row is shown, and the zone row and divider
					// are hidden.
					linlayout_showDate.setVisibility(View.VISIBLE);
					linlayout_settimezone.setVisibility(View.GONE);
					findViewById(R.id.zone_line).setVisibility(View.GONE);
					syncflag = 0;
				}
					
			}
		});
		// Binds the picker to the two text views and fills them from the picker's current date and
		// time before any reply arrives.
		date_select.setViews(set_date, set_time);
		date_select.updateDate();
		date_select.updateTime();

	}

	/**
	 * Applies a reply to the views. Setting the toggle's checked state also fires its listener,
	 * which sets the same row visibility and syncflag again.
	 */
	private void setContent(int syncflag, String time) {	
		this.syncflag = syncflag;

		if (syncflag == 0) {
			linlayout_showDate.setVisibility(View.VISIBLE);
			findViewById(R.id.zone_line).setVisibility(View.GONE);
			timesetting_switch.setChecked(false);
		} else {
			linlayout_showDate.setVisibility(View.GONE);
			findViewById(R.id.zone_line).setVisibility(View.VISIBLE);
			timesetting_switch.setChecked(true);
		}

		// The text before the last '-' becomes the date and the rest becomes the time, mirroring
		// how save joins them. The time therefore needs at least one '-', or the substring call
		// throws.
		set_date.setText(time.substring(0, time.lastIndexOf("-")));
		set_time.setText(time.substring(time.lastIndexOf("-") + 1));
		for (int i = 0; i < timeZonelist.size(); i++) {
			// The stored offset is in seconds. For example, 3600 becomes 3600000 and matches a
			// zone whose rawoffset is "3600000". If no zone matches, the label keeps its old text.
			if (synctime_zone * 1000 == Integer.parseInt(timeZonelist.get(i).getRawoffset())) {
				timeZone.setText(timeZonelist.get(i).getTime() + "," + timeZonelist.get(i).getName());
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			timeZone.setText(data.getStringExtra("timezone_time") + "," + data.getStringExtra("timezone_name"));
			// The picked zone's rawoffset is stored in seconds. Any result with data is applied,
			// whatever the request or result code.
			synctime_zone = Integer.parseInt(data.getStringExtra("timezone_rawoffset"))/1000;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.linlayout_settimezone:
				Intent intent = new Intent(this,
						TimeZoneList.class);
				startActivityForResult(intent, 1000);
				break;
			case R.id.linlayout_setdate:
			    showDialog(0);
				break;			
			case R.id.linlayout_settimes:
				showDialog(1);
				break;
			case R.id.opt_linlayout:
				// With sync on, saving is refused while the zone label still shows the "select a
				// time zone" placeholder text.
				if (timesetting_switch.isChecked()) {
					if (getString(R.string.time_zone_select_label).equals(timeZone.getText().toString())) {
						ToastUtils.makeText(this, R.string.warnning_select_time_zone_alert, Toast.LENGTH_SHORT);
						return;
					}
				}
				progressDialog(R.string.loading_label);
				// Only syncflag 0 is sent as false; any other value is sent as true.
				ipcCommandHandler.setTimeZone(set_date.getText().toString() + "-" + set_time.getText().toString(),
						synctime_zone,syncflag == 0 ? false : true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		{
			setContentView(R.layout.ipcamera_timesetting);
			customTitleBar(R.layout.athome_camera_title_bar_with_button,
					R.string.menu_sync_setting_label,
					R.string.back_nav_item,
					R.string.save_btn,
					0);
			cidStr = getIntent().getStringExtra("cidStr");
			date_select = new DateTimePicker(this);
			// The controller sends its replies to this activity's handler, so it must exist before
			// getTimeSetting sends the request.
			ipcCommandHandler = new StreamerSettingsController(this, handler, cidStr);
			// date_select must be created before initView, which binds it to the date and time
			// views.
			initView();
			// The zone list is loaded here so that setContent can match the camera's offset to a
			// zone name.
			timeZonelist = ViewerHelper.loadTimeZones(this);
			getTimeSetting();
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Dialog 0 is a date dialog and dialog 1 is a 24-hour time dialog, both seeded from the
		// picker's current fields. Any other id gets no dialog.
		switch (id) {
			case 0:
				return new DatePickerDialog(this, date_select.dateListener,
						date_select.year, date_select.month, date_select.day);
			case 1:
				return new TimePickerDialog(this, date_select.timeListener,
						date_select.hour, date_select.minute, true);
			}
		return null;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the controller created in onCreate.
		if(ipcCommandHandler!=null)
		ipcCommandHandler.release();
	}
}
