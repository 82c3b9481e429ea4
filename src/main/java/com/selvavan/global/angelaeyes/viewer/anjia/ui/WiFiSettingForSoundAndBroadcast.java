/*
 * Sends the Wi-Fi name and password to a camera as sound played by PlayThread, then waits for a
 * broadcast saying that camera is online or connected. Pressing the button builds the payload,
 * starts playback and the animation, and arms a 120-second timeout. Message 100 restarts playback
 * while sending is still on, so the sound repeats. A matching broadcast calls setSuccess once,
 * which cancels the timeout, stops the sound and returns to the main screen; the timeout instead
 * stops the sound and shows a failure dialog. The receiver is registered in onCreate through
 * getIntentStr and unregistered in onDestroy.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.WiFiSettingToWait;
import com.selvavan.global.angelaeyes.viewer.anjia.PlayThread;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

public class WiFiSettingForSoundAndBroadcast extends BaseActivity {
	Long soundTime;
	/**
	 * Set on the first matching broadcast, so setSuccess runs at most once even if both actions
	 * arrive.
	 */
	boolean isGetBroadcast;
	String wifiname, wifipwd, content;
	ImageView send_img, send_img_pressed;
	RelativeLayout.LayoutParams layoutParams;
	LinearLayout back_linlayout;
	/**
	 * Ticks left for mTimeHandler's countdown; reset to 120 whenever sending starts.
	 */
	int count = 120;
	boolean isAdd = false;
	/**
	 * True while sound is being sent. It gates the replay in handler and whether showExitDlg asks
	 * before leaving.
	 */
	boolean isSendBroadcase = false;
	AnimationDrawable animation;
	private ProgressDialog mWaitingDialog;
	private Dialog mExitDialog;
	/**
	 * 120000 ms is 120 s, the same span as the starting count of 120 one-second ticks.
	 */
	private static final int AUTO_STOP_TIME = 120000;
	private AlertDialog waitSuccessDialog = null;
	PlayThread playThread;
	String cid;
	String username;
	String password;

	private Button click_msg;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// When message 100 arrives and sending is still on, the old PlayThread is torn down
			// and a new one is built with the same content, so playback repeats. After stopSound
			// the flag is false and the message is ignored.
			if (msg.what == 100 && isSendBroadcase) {
				if (playThread != null) {
					playThread.desory();
					playThread = null;
				}
				playThread = new PlayThread(
						WiFiSettingForSoundAndBroadcast.this, content, handler);
				startAnimation();
			}
		};
	};

	private final BroadcastReceiver broadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions require the "cid" extra to equal this activity's cid. The status check
			// accepts USRNAME_PWD_ERR as well as ONLINE, so a camera that reports wrong
			// credentials still ends the flow through setSuccess.
			if (intent.getAction().equals(
					"com.selvavan.global.angelaeyes.viewer.cidstatus")) {
				int status = intent.getIntExtra("status", -1);
				String cid = intent.getStringExtra("cid");
				if (cid.equals(WiFiSettingForSoundAndBroadcast.this.cid)
						&& (status == StreamerPresenceState.ONLINE.intValue()
						|| status == StreamerPresenceState.USRNAME_PWD_ERR.intValue())) {
					// 收到摄像头登录的消息，界面切换到 登录之后的界面
					if (!isGetBroadcast) {
						isGetBroadcast = true;
						setSuccess();
					}
				}
			} else if (intent.getAction().equals(
					"com.selvavan.global.angelaeyes.viewer.avs.session.state")) {
				int state = intent.getIntExtra("connected", 0);
				String cid = intent.getStringExtra("cid");
				if (cid.equals(WiFiSettingForSoundAndBroadcast.this.cid)
						&& state == RvsSessionState.CONNECTED.intValue()) {
					// 摄像头连接成功
					if (!isGetBroadcast) {
						isGetBroadcast = true;
						setSuccess();
					}
				}
			}
		}
	};

	/**
	 * Codes 2001 to 2004 each close the waiting dialog if it is showing. 2003 also shows an exit
	 * tip and returns to the main screen, 2004 says the camera is bound to another account, and
	 * 2001 and 2002 do nothing more.
	 */
	Handler addhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2001:
			case 2002:
				if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}

				break;
			case 2003:
				if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
				showToast(R.string.client_setwifi_cid_exit_tips);
				backToMainActivity();
				break;
			case 2004: // 该CID已经被其他帐号绑定
				if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
				ToastUtils.makeText(WiFiSettingForSoundAndBroadcast.this,
						R.string.warnning_add_failed_by_otheraccount_binded,
						0);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onBackPressed() {
		showExitDlg();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Every extra from the launching intent is forwarded unchanged to the next screen.
		case R.id.next:
			startActivity(new Intent(this, WiFiSettingToWait.class)
					.putExtras(getIntent().getExtras()));
			break;
		case R.id.click_msg:

			// The same button toggles: while sending it stops, otherwise it starts.
			if (isSendBroadcase) {
				stopSound();
			} else {
				// set ssid and password
				boolean isNoPwd = getIntent().getBooleanExtra("no_pwd", false);
				if (!isNoPwd) {
					content = "S" + wifiname + "\n" + wifipwd;
				} else {
					content = "S" + wifiname + "\n\r";
				}
				// play auto close timer
				if (!isSendBroadcase) {
					isSendBroadcase = true;
					count = 120;
					// Removing first leaves a single pending timeout, so the 120 s always counts
					// from the latest start.
					handler.removeCallbacks(timeTask);
					handler.postDelayed(timeTask, AUTO_STOP_TIME);
				}

				playThread = new PlayThread(
						WiFiSettingForSoundAndBroadcast.this, content, handler);
				startAnimation();
				click_msg.setText(R.string.wifi_setting_stop);
				click_msg.setBackgroundResource(R.drawable.red_btn_selector_pressed);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Keeps the screen on so the device does not sleep while the sound plays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifisettingsmartlink);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.client_setwifi_smartlink_title,
				R.string.back_nav_item, 0, 2);
		send_img = (ImageView) findViewById(R.id.send_img);
		send_img_pressed = (ImageView) findViewById(R.id.send_img_pressed);
		animation = (AnimationDrawable) send_img_pressed.getBackground();
		click_msg = (Button) findViewById(R.id.click_msg);
		click_msg.setOnClickListener(this);
		layoutParams = (RelativeLayout.LayoutParams) click_msg.getLayoutParams();
		wifiname = getIntent().getStringExtra("wifiname");
		wifipwd = getIntent().getStringExtra("wifipwd");

		back_linlayout = (LinearLayout) findViewById(R.id.back_linlayout);
		back_linlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showExitDlg();
			}
		});
		isExit = false;
		// Registers the receiver and reads the credential extras. It must run once per onCreate to
		// match the single unregister in onDestroy.
		getIntentStr();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playThread != null) {
			playThread.desory();
			playThread = null;
		}
		waitSuccessDialog = null;
		unregisterReceiver(broadReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops the sound, so playback does not continue in the background and
		// must be restarted with the button.
		stopSound();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Drops the pending timeout so it cannot fire while the activity is hidden. onPause has
		// already stopped the sound, so the user starts over on return.
		handler.removeCallbacks(timeTask);
		super.onStop();

	}

	private void getIntentStr() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.selvavan.global.angelaeyes.viewer.cidstatus");
		intentFilter.addAction("com.selvavan.global.angelaeyes.viewer.avs.session.state");
		// Priority matters only for ordered broadcasts, where it places this receiver ahead of
		// receivers with lower values.
		intentFilter.setPriority(1000);
		registerReceiver(broadReceiver, intentFilter);
		Bundle bundle = getIntent().getExtras();
		// getExtras() must not be null here. cid must also parse as a decimal long when a
		// connection is attempted.
		cid = bundle.getString("cid");
		username = bundle.getString("username");
		password = bundle.getString("password");
		// The streamer connection starts only when both username and password are present and
		// non-empty.
		if (username != null && !username.isEmpty()) {
			if (password != null && !password.isEmpty()) {
				Viewer.getViewer().connectStreamer(Long.valueOf(cid), username,
						password);
			}
		}
	}

	/**
	 * Non-cancelable success notice whose OK button returns to the main screen. requestStr sets
	 * isAdd and stops the sound before showing it.
	 */
	private void openDialogMessagesTosetName() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tips_title);
		builder.setMessage(R.string.wifi_settting_sucess_warn);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss(); // 关闭dialog
						backToMainActivity();
					}
				});
		builder.show();
	}

	private void requestStr() {
		isAdd = true;
		stopSound();
		openDialogMessagesTosetName();
	}

	private void setSuccess() {
		// The timeout is removed first so it cannot open a failure dialog after success.
		handler.removeCallbacks(timeTask);
		if (waitSuccessDialog != null && waitSuccessDialog.isShowing()) {
			waitSuccessDialog.dismiss();
		}
		stopSound();
		backToMainActivity();
		finish();
	}

	/**
	 * The dialog is built once and cached. If sending is off on the first call, the activity just
	 * finishes; once the dialog is built, later calls show it whatever the sending state.
	 */
	private void showExitDlg() {
		if (null != mExitDialog) {
			mExitDialog.show();
		} else {
			if (isSendBroadcase) {
				mExitDialog = new android.app.AlertDialog.Builder(this)
						.setTitle(R.string.ask_exit_when_set_wifi)
						.setPositiveButton(R.string.confirm_btn,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										stopSound();
										finish();
									}
								})
						.setNegativeButton(R.string.cancel_btn,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
				mExitDialog.show();
			} else {
				finish();
			}
		}
	}

	private void startAnimation() {
		send_img.setVisibility(View.GONE);
		send_img_pressed.setVisibility(View.VISIBLE);
		// addRule on the shared params object replaces the previous BELOW anchor, so the button
		// follows whichever image is visible.
		layoutParams.addRule(RelativeLayout.BELOW, send_img_pressed.getId());
		click_msg.setLayoutParams(layoutParams);
		animation.start();
	}

	private void stopAnimation() {
		send_img.setVisibility(View.VISIBLE);
		send_img_pressed.setVisibility(View.GONE);
		layoutParams.addRule(RelativeLayout.BELOW, send_img.getId());
		click_msg.setLayoutParams(layoutParams);
		animation.stop();
	}

	/**
	 * Can run when nothing is playing. It clears the flag, releases any PlayThread, and resets the
	 * animation and the button to the idle look.
	 */
	private void stopSound() {
		if (isSendBroadcase) {
			isSendBroadcase = false;
		}
		if (playThread != null) {
			playThread.desory();
			playThread = null;
		}
		stopAnimation();

		click_msg.setText(R.string.client_setwifi_sound_btn_label);
		click_msg.setBackgroundResource(R.drawable.userlogin_btn_selector);
	}

	/**
	 * 自动退出声音播放定时器
	 */
	// 定时器
	Handler mTimeHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Each message 0 lowers count and reposts itself one second later until count reaches
			// zero, so once started it runs 120 ticks. At zero it clears the sending flag, which
			// stops the message-100 replay, and shows a failure toast.
			if (!isDestory) {
				switch (msg.what) {
				case 0:
					if (--count == 0) {
						isSendBroadcase = false;
						ToastUtils.makeText(WiFiSettingForSoundAndBroadcast.this,
								R.string.wifi_settting_fail_warn,
								1);
					} else {
						mTimeHandler.sendEmptyMessageDelayed(0, 1000);
					}
					break;
				case 1:

					break;

				}
			}
		};
	};

	// Stops the sound and reports failure when pairing times out
	Runnable timeTask = new Runnable() {
		// Posted on handler from onClick, so it runs on the main thread and may update views
		// directly.
		public void run() {
			stopSound();
			openDialogMessage(R.string.tips_title,
					R.string.client_setwifi_failed_net_err_tips,
					R.string.confirm_know_btn, true, false);
		}
	};
}
