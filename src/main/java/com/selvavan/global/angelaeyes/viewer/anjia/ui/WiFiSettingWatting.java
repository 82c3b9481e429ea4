/*
 * Counts down from 30 on screen once per second, then opens AtHomeCameraAddCameraByCID with the
 * "cid" extra and isAnjiaIPC set. A java.util.Timer fires the task on its own thread. Each tick is
 * posted to the UI thread because it updates the TextView and starts an activity.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.AtHomeCameraAddCameraByCID;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WiFiSettingWatting extends BaseActivity{

	/**
	 * Each tick shows the value and then lowers it, so 30 down to 1 are shown. The next screen
	 * starts on the tick showing 1, about 29 s after the first tick.
	 */
	private int _splashTime = 30;
	
	private TextView time;
	Timer timer = new Timer();
	
	TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// onDestroy sets timer to null, so a tick already queued on the UI thread
					// stops here instead of touching a destroyed screen.
					if (timer == null) {
						return;
					}
					time.setText(String.format(
							WiFiSettingWatting.this.getString(R.string.video_list_video_time_duration_label_sec),
							_splashTime));
					if (_splashTime <= 1) {
						timer.cancel();
						Intent intent = new Intent(
								WiFiSettingWatting.this,
								AtHomeCameraAddCameraByCID.class);
						intent.putExtra("cid", getIntent().getStringExtra("cid"));
						intent.putExtra("isAnjiaIPC", true);
						startActivity(intent);
					}
					_splashTime--;
				}
			});
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifisettingwatting);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.client_setwifi_smartlink_title,
				R.string.back_nav_item, 0, 2);
		
		time = (TextView) findViewById(R.id.wifisetting_time);
		
		// The first tick runs at once, then one runs every 1000 ms.
		timer.schedule(task, 0, 1000);
		
	}
	
	@Override
	protected void onDestroy() {
		timer.cancel();
		timer=null;
		super.onDestroy();
	}
}
