/*
 * Edits the names of a device's four sensors, with the device identified by the "cidStr" extra.
 * The sensor data comes from StreamerInfoCache, and the screen closes if nothing is cached. The
 * fields get default labels, then non-blank cached names replace them. On save, every field must
 * be filled. The names are written into the cached bean, and a background thread sends each sensor
 * to the streamer. The handler reports success (then closes) or failure (then stays open).
 * initAvsInfo must run before getSensorInfo, and imm is needed only once save is tapped.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.modelBean.SensorBean;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;

import app.avs.cache.StreamerInfoCache;

import java.util.ArrayList;
import java.util.List;

public class SensorInfoActivity extends BaseActivity {

	/**
	 * The numbered widgets map to sensor-info indices 0 to 3. Any array entries beyond index 3
	 * have no widget.
	 */
	TextView sensor_alarm_1, sensor_alarm_2, sensor_alarm_3, sensor_alarm_4;
	EditText sensor_name_1, sensor_name_2, sensor_name_3, sensor_name_4;
	String cidStr, sensor_type_txt;
	int currentPosition;
	List<SensorBean> list = new ArrayList<SensorBean>(0);
	private AvsInfoBean avsInfoBean;
	InputMethodManager imm;
	/**
	 * Created as a field during construction, so it posts to the main thread. Message 1 means
	 * every sensor was accepted: show a toast and close. Message 2 means a failure: show a toast
	 * and stay open so the user can retry.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int i = msg.what;
			switch (i) {
			case 1:
				showToast(R.string.warnning_save_successfully);
				finish();
				break;
			case 2:
				showToast(R.string.warnning_request_failed);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sensorinfo);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.setting_page_set_sensor, R.string.back_nav_item,
				R.string.save_btn, 0);
		// This string is used both as the cache key and, during save, parsed with Long.valueOf. A
		// non-numeric value throws inside the save thread, where it is caught and reported as
		// message 2.
		cidStr = getIntent().getStringExtra("cidStr");
		initAvsInfo();
		initView();
		getSensorInfo();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initAvsInfo() {
		// finish() only schedules the close and onCreate keeps going, so the steps after this must
		// cope with a null bean.
		if (avsInfoBean == null) {
			avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(
					cidStr);
			if (avsInfoBean == null) {
				showToast(R.string.warnning_request_failed);
				finish();
			}
		}
	}

	private void initView() {
		sensor_alarm_1 = (TextView) findViewById(R.id.sensor_alarm_1);
		sensor_alarm_2 = (TextView) findViewById(R.id.sensor_alarm_2);
		sensor_alarm_3 = (TextView) findViewById(R.id.sensor_alarm_3);
		sensor_alarm_4 = (TextView) findViewById(R.id.sensor_alarm_4);
		sensor_alarm_1.setText(getString(R.string.ipcam_set_sensor_controller_alarm) + "1");
		sensor_alarm_2.setText(getString(R.string.ipcam_set_sensor_controller_alarm) + "2");
		sensor_alarm_3.setText(getString(R.string.ipcam_set_sensor_controller_alarm) + "3");
		sensor_alarm_4.setText(getString(R.string.ipcam_set_sensor_controller_alarm) + "4");
		sensor_name_1 = (EditText) findViewById(R.id.sensor_name_1);
		sensor_name_2 = (EditText) findViewById(R.id.sensor_name_2);
		sensor_name_3 = (EditText) findViewById(R.id.sensor_name_3);
		sensor_name_4 = (EditText) findViewById(R.id.sensor_name_4);
		// Slots 3 and 4 start as the door label plus "01" or "02", while slots 1 and 2 start
		// empty. getSensorInfo may replace any of them.
		sensor_name_3.setText(getString(R.string.ipcam_set_sensor_controller_door_respond) + "01");
		sensor_name_4.setText(getString(R.string.ipcam_set_sensor_controller_door_respond) + "02");
	}

	private void setStreamerSensorInfo() {
		// Checks run in field order and stop at the first blank one, which gets focus and the soft
		// keyboard. Nothing is saved. If fields 2 and 4 are blank, only field 2 is focused.
		if (ViewerUtils.isBlank(sensor_name_1.getText().toString())) {
			sensor_name_1.setFocusableInTouchMode(true);
			sensor_name_1.requestFocus();
			imm.showSoftInput(sensor_name_1, 0);
			return;
		} else if (ViewerUtils.isBlank(sensor_name_2.getText().toString())) {
			sensor_name_2.setFocusableInTouchMode(true);
			sensor_name_2.requestFocus();
			imm.showSoftInput(sensor_name_2, 0);
			return;
		} else if (ViewerUtils.isBlank(sensor_name_3.getText().toString())) {
			sensor_name_3.setFocusableInTouchMode(true);
			sensor_name_3.requestFocus();
			imm.showSoftInput(sensor_name_3, 0);
			return;
		} else if (ViewerUtils.isBlank(sensor_name_4.getText().toString())) {
			sensor_name_4.setFocusableInTouchMode(true);
			sensor_name_4.requestFocus();
			imm.showSoftInput(sensor_name_4, 0);
			return;
		}
		
		// The new names go into the cached bean before any network call, so the cache holds them
		// even if the send fails. The failure paths refresh the cache afterwards.
		for (int i = 0; i < avsInfoBean.getSensorInfos().length; i++) {
			if (i == 0) {
				avsInfoBean
						.getSensorInfos()[i]
						.setSensorName(sensor_name_1.getText().toString());
			} else if (i == 1) {
				avsInfoBean
						.getSensorInfos()[i]
						.setSensorName(sensor_name_2.getText().toString());
			} else if (i == 2) {
				avsInfoBean
						.getSensorInfos()[i]
						.setSensorName(sensor_name_3.getText().toString());
			} else if (i == 3) {
				avsInfoBean
						.getSensorInfos()[i]
						.setSensorName(sensor_name_4.getText().toString());
			}
		}
		// The streamer calls run off the main thread, and their outcome reaches the UI only
		// through the handler.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Sensors are sent one at a time, and the first false return stops the loop.
					// Sensors sent before that point stay sent while the rest do not.
					for (RvsSensorInfo sensorInfo : avsInfoBean.getSensorInfos()) {
						if (sensorInfo != null) {
							if (!Viewer
									.getViewer()
									.getStreamerInfoMgr()
									.setStreamerSensorInfo(
											Long.valueOf(cidStr),
											sensorInfo)) {
								StreamerInfoCache.getInstance()
										.refreshSensorInfos(cidStr);
								handler.sendEmptyMessage(2);
								return;
							}
						}
					}
					handler.sendEmptyMessage(1);
					return;
				} catch (Exception e) {
					// A failed refresh is swallowed so that message 2 is still delivered.
					try {
						StreamerInfoCache.getInstance()
								.refreshSensorInfos(cidStr);
					} catch (Exception ignored) {
					}
					handler.sendEmptyMessage(2);
					return;
				}
			}
		}).start();
	}

	void getSensorInfo() {
		// no cached info: the activity is already finishing
		if (avsInfoBean == null) {
			return;
		}
		// Only non-blank cached names replace the field text. A blank name leaves the default
		// label in slots 3 and 4, or an empty field in slots 1 and 2.
		for (int i = 0; i < avsInfoBean.getSensorInfos().length; i++) {
			if (ViewerUtils.isNotBlank(avsInfoBean.getSensorInfos()[i]
					.getSensorName())) {
				if (i == 0) {
					sensor_name_1.setText(avsInfoBean.getSensorInfos()[i]
							.getSensorName());
				} else if (i == 1) {
					sensor_name_2.setText(avsInfoBean.getSensorInfos()[i]
							.getSensorName());
				} else if (i == 2) {
					sensor_name_3.setText(avsInfoBean.getSensorInfos()[i]
							.getSensorName());
				} else if (i == 3) {
					sensor_name_4.setText(avsInfoBean.getSensorInfos()[i]
							.getSensorName());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.opt_linlayout:
			setStreamerSensorInfo();
			break;
		}
	}

}
