/*
 * Shows a device's login details while waiting for its streaming session, then opens the live
 * view. readLoginInfoAndDisplay fills the fields from the launch extras. If the stream cache
 * already reports the cid as enabled, it goes straight to startIntent; otherwise it registers a
 * receiver that calls startIntent once a CONNECTED session-state broadcast for the same cid
 * arrives. startIntent forwards the extras and fisheye settings to AtHomeCameraLiveOneCid_ and
 * then finishes this screen. onDestroy unregisters the receiver only if it was registered.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.avs.cache.StreamerInfoCache;

import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.taltavik.rvs.viewer.bean.RvsCameraInfo;
import com.taltavik.rvs.viewer.constant.RvsSessionState;

public class AtHomeCameraLogin extends BaseActivity {

	EditText username;
	EditText password;
	TextView cidText;
	TextView serverText;
	String cidStr;
	int cloud_type;
	String cloud_renew_time;
	String deviceName;
	/**
	 * Set only when the receiver is registered, so onDestroy unregisters at most once.
	 */
	boolean isBroadcastReceiver = false;
	private boolean isCloudFlag;
	private boolean isAdFlag;
	private String password_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Must come before setContentView, or Android throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.athome_camera_login_page);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.login_signIn_btn, R.string.back_nav_item, 0, 2);
		progressDialog(R.string.connecting_label);
		// Cancelling the connecting dialog closes this screen and abandons the wait.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				AtHomeCameraLogin.this.finish();

			}
		});
		readLoginInfoAndDisplay();
	}

	private void readLoginInfoAndDisplay() {

		cidText = (TextView) findViewById(R.id.athome_login_cid);
		serverText = (TextView) findViewById(R.id.athome_login_servername);
		username = (EditText) findViewById(R.id.athome_login_user);
		password = (EditText) findViewById(R.id.athome_login_pass);
		
		// The launching intent must carry extras, because getExtras returns null otherwise.
		Bundle extras = getIntent().getExtras();

		cidText.setText(extras.getString("serv_cid"));
		String title = extras.getString("servname");

		if (ViewerUtils.isBlank(title)) {
			title = getString(R.string.default_new_device_name);
		}
		// Kept so startIntent can forward the password to the live view.
		password_text = extras.getString("password");
		serverText.setText(title);// 显示标题
		username.setText(extras.getString("username"));
		password.setText(extras.getString("password"));

		
		cloud_type = extras.getInt("cloud_type", 0);

		cidStr = extras.getString("serv_cid");// 这些参数会传给AtHomeCameraLiveOneCid_
		cloud_renew_time = extras.getString("cloud_renew_time");
		deviceName = extras.getString("deviceName");
		isCloudFlag = getIntent().getBooleanExtra("isCloudFlag", false);
		isAdFlag = getIntent().getBooleanExtra("isAdFlag", false);
		// Shared static that other screens read as the default stream id.
		DeviceStateConstants.defaultStreamId = cidStr;

		// 已连接则直接进入，否则等待会话状态广播
		final boolean enable = StreamerInfoCache.getInstance().isEnabled(cidStr);
		if (enable) {
			startIntent();
		} else {
			isBroadcastReceiver = true;
			IntentFilter broadIntentfilter = new IntentFilter();
			broadIntentfilter
					.addAction("com.selvavan.global.angelaeyes.viewer.avs.session.state");
			// Priority only affects ordered broadcasts, placing this receiver ahead of
			// lower-priority ones.
			broadIntentfilter.setPriority(1000);
			registerReceiver(broadcast, broadIntentfilter);
		}
	}

	private void startIntent() {
		if (null != dialog) {
			dialog.dismiss();
		}
		StreamerInfoCache instance = StreamerInfoCache.getInstance();

		int fisheyeType = 0;
		// Only the first camera's picture type is used. A null or empty array leaves fisheyeType
		// at 0, so no fisheye extras are sent.
		RvsCameraInfo[] cameraInfo = instance.refreshBasicInfo(cidStr).getBasicInfo().getCameraInfo();
		if (cameraInfo != null && cameraInfo.length > 0) {
			RvsCameraInfo rvsCameraInfo = cameraInfo[0];
			fisheyeType = rvsCameraInfo.getPicType();
		}
		Intent cameraIntent = new Intent(AtHomeCameraLogin.this,
				AtHomeCameraLiveOneCid_.class);
		// For example, picType 2 sends setupMode 1 with a 180 mode, while picType 1 sends
		// setupMode 0 with a 360 mode.
		if (fisheyeType == 2) {
			cameraIntent.putExtra("isfisheyecamera", true);
			cameraIntent.putExtra("setupMode", 1);
			cameraIntent.putExtra("fisheyeMode", 180);
		} else if (fisheyeType == 1) {
			cameraIntent.putExtra("isfisheyecamera", true);
			cameraIntent.putExtra("setupMode", 0);
			cameraIntent.putExtra("fisheyeMode", 360);
		}
		cameraIntent.putExtra("cid", cidStr);
		cameraIntent.putExtra("cloud_type", cloud_type);
		cameraIntent.putExtra("password", password_text);
		cameraIntent.putExtra("cloud_renew_time", cloud_renew_time);
		cameraIntent.putExtra("deviceName", deviceName);
		cameraIntent.putExtra("isCloudFlag", isCloudFlag);
		cameraIntent.putExtra("isAdFlag", isAdFlag);
		this.startActivity(cameraIntent);
		// Finishing removes the login screen, so going back from the live view does not return
		// here.
		this.finish();

	}

	private final BroadcastReceiver broadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.selvavan.global.angelaeyes.viewer.avs.session.state")) {
				String cid = intent.getStringExtra("cid");
				int state = intent.getIntExtra("connected", 0);
				// Requires the broadcast to carry a cid. Broadcasts for other devices are ignored.
				if (cid.equals(cidStr)) {// 本设备的会话连接成功后进入实时画面
					// Any state other than CONNECTED leaves the screen waiting, with the dialog
					// still shown.
					if (state == RvsSessionState.CONNECTED.intValue()) {
						startIntent();
					}

				}
			}

		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isBroadcastReceiver) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, and that exception is ignored here.
			try {
				unregisterReceiver(this.broadcast);

			} catch (IllegalArgumentException e) {
			}
			isBroadcastReceiver = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
}
