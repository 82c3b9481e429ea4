/*
 * Lets the user rename one camera, identified by the cidStr extra, and sends the new name to the
 * streamer manager off the main thread. onCreate fills the field from the servername extra and
 * looks up the cached device info, finishing if the cache has none. The save button checks the
 * trimmed text, shows a cancellable progress dialog and starts a worker thread whose result
 * reaches the UI through handler messages. On success the cached name is updated, a broadcast
 * carrying the cid is sent, and the screen either returns the name as its result or, in the Wi-Fi
 * setup flow, calls application.exit.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import app.avs.cache.AvsDatabase;
import app.avs.cache.StreamerInfoCache;

import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.viewer.Viewer;

public class SettingIpcameraName extends BaseActivity {

	Button update_camera;
	String msgindict;
	InputMethodManager imm;
	EditText camera_input;
	AvsDatabase cidOperation = AvsDatabase.getInstance(this);
	String cidStr;
	String devicesName;
	private AvsInfoBean avsInfoBean;
	int mMaxLenth = 30;
	boolean wifiSetting = false;

	/**
	 * Created on the UI thread, so it may touch views after the worker thread finishes; message 0
	 * means the rename succeeded and every other value shows the failure toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null)
				dialog.dismiss();
			int what = msg.what;
			if (what == 0) {
				showToast(R.string.warnning_save_successfully);
				// Updates the cached info in place so other screens see the new name without a
				// refetch; this relies on the cache still holding an entry for cidStr.
				StreamerInfoCache.getInstance().getCachedAvsInfo(cidStr).getBasicInfo().setDeviceName(camera_input.getText().toString().trim());
				sendBroadcast(new Intent("com.selvavan.global.angelaeyes.viewer.update.avsnInfo").putExtra("cid", cidStr)
						.putExtra("setName", true));
				if (wifiSetting) {
					application.exit(false);
				} else {
					setResult(RESULT_OK, new Intent().putExtra("avsname", camera_input.getText().toString().trim()));
					finish();
				}
			} else if (what == -1) {
				showToast(R.string.warnning_request_failed);
			} else {
				showToast(R.string.warnning_request_failed);
			}
		}

	};

	/**
	 * Fetches the bean from the cache only once; a cache miss toasts a failure and calls finish,
	 * which does not stop the rest of onCreate from running.
	 */
	private void initAvsInfo() {
		if (avsInfoBean == null) {
			avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cidStr);
			if (avsInfoBean == null) {
				showToast(R.string.warnning_request_failed);
				finish();
			}
		}
	}

	private void setDeviceName() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// setStreamerName blocks, so it runs on a new thread; Long.valueOf throws
				// NumberFormatException if cidStr is null or not numeric.
				if (Viewer.getViewer().getStreamerInfoMgr().setStreamerName(Long.valueOf(cidStr), camera_input.getText().toString().trim())) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	public void onClick(View view) {
		if (view.getId() == R.id.back_linlayout) {
			if (wifiSetting) {
				// In the Wi-Fi setup flow, back opens the main screen instead of finishing this
				// one.
				startActivity(new Intent(SettingIpcameraName.this, AtHomeMain.class));
			} else {
				finish();
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature must be requested before the content view is set, which is why
		// this precedes super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ipcamera_name);

		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.setting_page_camera_name, R.string.back_nav_item, 0, 2);

		cidStr = getIntent().getStringExtra("cidStr");
		wifiSetting = getIntent().getBooleanExtra("wifiSetting", false);
		camera_input = (EditText) findViewById(R.id.camera_input);

		devicesName = getIntent().getStringExtra("servername");
		if (ViewerUtils.isNotBlank(devicesName)) {
			camera_input.setText(devicesName.trim());
			camera_input.setSelection(camera_input.getText().toString().length());
		}
		update_camera = (Button) findViewById(R.id.update_camera);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initAvsInfo();
		update_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nameStr = camera_input.getText().toString().trim();
				if (ViewerUtils.isBlank(nameStr)) { // 提供一个空的文本框给用户输入。
					camera_input.setFocusableInTouchMode(true);
					camera_input.requestFocus();
					imm.showSoftInput(camera_input, 0);
					return;
				}
				// Names failing the character check are rejected locally and never reach the
				// device.
				if (!ViewerUtils.hasOnlySafeChars(nameStr)) {
					showToast(R.string.set_devicename_invalid_label);
					return;
				}

				// The dialog is dismissed by the handler once the worker replies; cancelling it
				// finishes the activity but leaves the worker thread running.
				progressDialog(R.string.loading_label);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() { // 取消加载时退出Activity
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						});
				setDeviceName();
			}

		});

	}

	/** 第一个参数表示按下的键盘 **/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed the same way as the title bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wifiSetting) {
				startActivity(new Intent(SettingIpcameraName.this, AtHomeMain.class));
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
