/*
 * Screen for choosing how many days a camera server keeps recordings before deleting them
 * automatically. It reads the cached day count for the camera id, shows it on a toggle and a seek
 * bar, and sends the chosen value to the native config on a background thread when the save
 * control is clicked. That thread reports through the handler, which updates the cache and closes
 * the screen on success. The keep_days field is shared by the seek bar callback, the toggle
 * listener and the save thread.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.taltavik.rvs.jni.NativeConfig;

import app.avs.cache.StreamerInfoCache;

public class AtHomeCameraServerSetting extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener {

	public static final String TAG = "AtHomeCameraServerSetting";

	ToggleButton autoDelete = null;
	Resources res = null;
	SeekBar old_than = null;
	TextView old_than_txt = null;
	int keep_days;
	String fomart = "";
	private String cid;
	int deleteStatus;
	int autoDeleteStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before the content view is set, so this call comes
		// ahead of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.athome_server_setting);
		super.customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.delete_video_controller_title,
				R.string.back_nav_item, R.string.save_btn, 0);
		super.isShowConnect = true;
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras with a "cid" string, or this line fails.
		cid = extras.getString("cid");
		init();
	}

	private void init() {
		res = getResources();
		keep_days = StreamerInfoCache.getInstance().getCachedAvsInfo(cid)
				.getBasicInfo().getAutoDelDay();
		// A cached value of 7 gives deleteStatus 1 (toggle on), while 0 gives 0 (toggle off).
		deleteStatus = keep_days > 0 ? 1 : 0;
		autoDeleteStatus = deleteStatus;
		fomart = res.getString(R.string.days);
		old_than = (SeekBar) findViewById(R.id.server_old_than);
		// The listener is registered only after this call, so the label text is set by hand in the
		// branch below.
		old_than.setProgress(this.keep_days);
		old_than.setOnSeekBarChangeListener(this);
		old_than_txt = (TextView) findViewById(R.id.server_old_than_txt);
		autoDelete = (ToggleButton) findViewById(R.id.server_auto_delete);
		if (deleteStatus == 1) {
			autoDelete.setChecked(true);
			old_than.setEnabled(true);
			String msg = String.format(fomart, keep_days);
			old_than_txt.setText(msg + "");
			old_than_txt.setVisibility(View.VISIBLE);
		} else {
			autoDelete.setChecked(false);
			// The listener is attached by now, so moving from 0 to 1 runs onProgressChanged and
			// sets keep_days to 1. Switching the toggle on later then shows 1 day.
			old_than.setProgress(1);
			old_than.setEnabled(false);
			old_than_txt.setVisibility(View.INVISIBLE);
		}
		autoDelete
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							autoDeleteStatus = 1;
							// Restores the last chosen day count, which stays in keep_days while
							// the toggle is off.
							old_than.setProgress(keep_days);
							old_than_txt.setVisibility(View.VISIBLE);
							String msg = String.format(fomart, keep_days);
							old_than_txt.setText(msg + "");
							old_than.setEnabled(true);
						} else {
							autoDeleteStatus = 0;
							old_than_txt.setVisibility(View.INVISIBLE);
							old_than.setEnabled(false);

						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int viewid = view.getId();
		switch (viewid) {
		case R.id.opt_linlayout:
			progressDialog(R.string.loading_label);
			new Thread() {
				@Override
				public void run() {
					// Sending 0 turns auto-delete off. If the toggle is on with 5 days, 5 is sent.
					int days = keep_days;
					if (!autoDelete.isChecked()) {
						days = 0;
					}
					if (NativeConfig.getInstance().setStreamerDelDays(
							Long.valueOf(cid).longValue(), days) == 0) {
						// keep_days changes only after a successful save, so the cache update in
						// the handler stores the saved value.
						keep_days = days;
						handler.sendEmptyMessage(0);
					}
					else {
						handler.sendEmptyMessage(1);
					}
				}

			}.start();
			break;
		}
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Only 0 (saved) and 1 (failed) are sent from this class.
			switch (msg.what) {
			case 0:
				showToast(R.string.warnning_save_successfully);
				StreamerInfoCache.getInstance().getCachedAvsInfo(cid)
						.getBasicInfo().setAutoDelDay(keep_days);
				finish();
				break;
			case 1:
				showToast(R.string.warnning_request_failed);
				break;
			case 3:
				showToast(R.string.warnning_delete_success);
				finish();
				break;
			case 4:
				showToast(R.string.warnning_request_failed);
				break;
			case -1:
				showToast(R.string.warnning_request_failed);
				break;
			}
		}
	};

	String msgindict;

	public void onStart() {
		super.onStart();
	}

	public void onRestart() {
		super.onRestart();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar == old_than) {
			// at least one day is kept
			if (progress == 0) {
				progress = 1;
			}
			int day = progress;
			keep_days = day;
			String msg = String.format(fomart, day);
			old_than_txt.setText(msg + "");
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
