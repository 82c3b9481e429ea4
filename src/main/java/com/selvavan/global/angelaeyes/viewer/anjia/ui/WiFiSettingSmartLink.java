/*
 * Sends the Wi-Fi name and password through a PlayThread, listens on a UDP multicast group for the
 * device's reply, and then resolves and registers the device's cid. Tapping click_msg builds the
 * content string, starts a PlayThread and a UDPReceive thread, and arms a 120-second timeout;
 * stopSound tears all three down and resets the button. The UDP thread parses the reply and either
 * posts GET_UDP with a cid directly or asks CidManager for one. CidManager's answer arrives on
 * mCidHandler, which sends a TCP message to the device and then posts GET_UDP. GET_UDP checks the
 * local database and may open WiFiSettingWatting, and a broadcast reporting a connected session
 * calls backToMainActivity.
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
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.WiFiSettingToWait;
import com.selvavan.global.angelaeyes.viewer.anjia.PlayThread;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidManager;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.NetworkUtil;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.UserInfo;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import app.avs.cache.AvsDatabase;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class WiFiSettingSmartLink extends BaseActivity {
	private static String TAG = WiFiSettingSmartLink.class.getSimpleName();
	PlayThread playThread;

	/**
	 * Message codes for handler; the values only need to differ from each other and from 100,
	 * which handler also handles.
	 */
	private final static int GET_CID_FAIL = 895;
	private final static int UDP_FAIL = 896;
	private static final int CID_DISMISS = 897;
	private static final int CID_WAIT = 898;
	private static final int GET_UDP = 901;
	/**
	 * Delay before timeTask fires: 120 * 1000 = 120000 ms, which is two minutes.
	 */
	private static final int AUTO_STOP_TIME = 120 * 1000;
	ImageView send_img, send_img_pressed;
	RelativeLayout.LayoutParams layoutParams;
	AnimationDrawable animation;
	LinearLayout back_linlayout;
	String wifiname;
	String wifipwd;
	int count = 120;
	boolean isAdd = false;
	/**
	 * True while a send is running. click_msg sets it and stopSound clears it. It decides whether
	 * click_msg stops or starts, whether message 100 rebuilds the PlayThread, and whether leaving
	 * builds a confirmation dialog.
	 */
	boolean isSendBroadcase = false;
	String cid, password, username;

	CidManager cidOperationHandler;

	private Button click_msg;
	private Dialog mExitDialog;
	private UserInfo mUserInfo;
	private AlertDialog waitSuccessDialog = null;
	// 添加设备需要的Msg
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// While sending is still on, replaces the current PlayThread with a new one carrying
			// the same content, so the transmission repeats until stopSound or the timeout clears
			// isSendBroadcase. The old thread is stopped and dropped first, so only one is kept.
			case 100:
				if (null != playThread) {
					playThread.desory();
					playThread.interrupt();
					playThread = null;
				}
				if (isSendBroadcase) {
					playThread = new PlayThread(WiFiSettingSmartLink.this,
							content, handler);
					startAnimation();
				}

				break;
			// Posted before each CidManager request; no UI work is done for it.
			case CID_WAIT:
				break;
			case CID_DISMISS:
				if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
				break;
			// Reached after getCidFail has used up its retries; it stops the whole send as well as
			// showing the failure toast.
			case GET_CID_FAIL:
				if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
				stopSound();
				ToastUtils.makeText(WiFiSettingSmartLink.this,
						R.string.client_setwifi_add_failed_tips,
						Toast.LENGTH_SHORT);
				break;
			// Shows no toast. Because timeTask clears showToast before calling stopSound, a
			// receive error caused by that stop never reaches this case.
			case UDP_FAIL:
				if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
				stopSound();
				break;

			case GET_UDP:
				stopSound();
				if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}

				// A zero from getCidExistsFlag leads to the cid_exit tips dialog; any other value
				// opens WiFiSettingWatting with mGetCidStr, unless timeTask has cleared
				// needAddCid. The check uses the cid from the intent, while the next screen
				// receives the cid taken from the reply.
				int cidStatus = AvsDatabase.getInstance(
						WiFiSettingSmartLink.this).getCidExistsFlag(cid);
				if (0 == cidStatus) {
					openDialogMessageToMain(R.string.tips_title,
							R.string.client_setwifi_cid_exit_tips,
							R.string.confirm_know_btn);
				} else {
					if (needAddCid) {
						Intent wifi_setting_wating_intent = new Intent(
								WiFiSettingSmartLink.this,
								WiFiSettingWatting.class);
						wifi_setting_wating_intent.putExtra("cid", mGetCidStr);
						wifi_setting_wating_intent.putExtra("isAnjiaIPC", true);
						startActivity(wifi_setting_wating_intent);
					}
				}
				// CidManager is stopped once a result is handled, whichever branch ran.
				cidOperationHandler.stop();
				break;
			}
		}

	};
	/**
	 * Registered in getIntentStr for two actions and unregistered in onDestroy; a broadcast is
	 * acted on only when its cid extra equals this screen's cid.
	 */
	private final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.selvavan.global.angelaeyes.viewer.cidstatus")) {
				if (intent.getStringExtra("cid").equals(cid)) {
					int statu = intent.getIntExtra("status", -1);
					if (statu == StreamerPresenceState.ONLINE.intValue()) {

					}
				}
			} else if (intent.getAction().equals(
					"com.selvavan.global.angelaeyes.viewer.avs.session.state")) {

				if (intent.getStringExtra("cid").equals(cid)) {
					int isConnect = intent.getIntExtra("connected", 0);
					// Once the session to this cid reports CONNECTED, the timeout is cancelled and
					// the screen returns to main. If waitSuccessDialog is showing, it is dismissed
					// first; otherwise the send is stopped first.
					if (isConnect == RvsSessionState.CONNECTED.intValue()) {
						handler.removeCallbacks(timeTask);
						if (null != waitSuccessDialog
								&& waitSuccessDialog.isShowing()) {
							waitSuccessDialog.dismiss();
							backToMainActivity();
						} else {

							stopSound();

							backToMainActivity();
						}
					}
				}
			}
		}// onReceive

	};// broadReceiver

	/**
	 * Runs once from onCreate. It registers broadReceiver, reads cid and credentials from the
	 * extras, and connects to the streamer only when both username and password are non-empty.
	 * Long.valueOf throws NumberFormatException if cid is null or not a decimal number. It warns
	 * when NetworkUtil reports any type other than 1.
	 */
	private void getIntentStr() {
		// 注册监听器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selvavan.global.angelaeyes.viewer.cidstatus");
		filter.addAction("com.selvavan.global.angelaeyes.viewer.avs.session.state");
		// Priority only orders delivery of ordered broadcasts; 1000 equals
		// IntentFilter.SYSTEM_HIGH_PRIORITY.
		filter.setPriority(1000);
		registerReceiver(broadReceiver, filter);

		Bundle extras = getIntent().getExtras();

		cid = extras.getString("cid");

		username = extras.getString("username");
		password = extras.getString("password");
		if (null != username && !username.isEmpty() && null != password
				&& !password.isEmpty()) {

			Viewer.getViewer().connectStreamer(Long.valueOf(cid), username, password);

		}

		int netWorkType = NetworkUtil.getNetworkType(this);
		if (netWorkType != 1) {
			openDialogMessage(R.string.alert_title,
					R.string.warnning_try_after_wifi_connect, false);
		}
	}

	private void openDialogMessagesTosetName() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tips_title);
		builder.setMessage(R.string.wifi_settting_sucess_warn);

		// Not cancelable, so the dialog closes only through OK, which returns to main.
		builder.setCancelable(false);
		// 确定
		builder.setPositiveButton(R.string.ok_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
						backToMainActivity();
					}

				});
		builder.show();
	}

	/**
	 * Payload given to each PlayThread: "S", the Wi-Fi name, a newline, then the password, or a
	 * carriage return when the no_pwd extra is true. For example, name "home" and password "abc"
	 * give "Shome\nabc". It is a field so that message 100 can rebuild the thread with the same
	 * payload.
	 */
	String content;

	/**
	 * click_msg toggles: while sending it stops everything, otherwise it starts the sender, the
	 * UDP listener and the timeout; next opens WiFiSettingToWait with the same extras.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.next:
			Intent intent = new Intent(this, WiFiSettingToWait.class);
			intent.putExtras(getIntent().getExtras());
			startActivity(intent);
			break;
		case R.id.click_msg:
			if (isSendBroadcase) {
				stopSound();
			} else {
				if (!getIntent().getBooleanExtra("no_pwd", false)) {
					content = "S" + wifiname + "\n" + wifipwd;
				} else {
					content = "S" + wifiname + "\n" + "\r";
				}

				if (!isSendBroadcase) {
					isSendBroadcase = true;
					count = 120;
					// Any earlier timeout is cancelled before a new one is armed, so only one
					// timeTask is ever pending.
					handler.removeCallbacks(timeTask);
					handler.postDelayed(timeTask, AUTO_STOP_TIME);
				}

				playThread = new PlayThread(WiFiSettingSmartLink.this, content,
						handler);

				// Started with the sender so the multicast reply is caught. A second UDPReceive
				// waits on mLock until the earlier one has finished.
				udpRecvThread = new UDPReceive();
				udpRecvThread.start();

				startAnimation();
				click_msg.setText(R.string.wifi_setting_stop);
				click_msg
						.setBackgroundResource(R.drawable.red_btn_selector_pressed);
			}
			break;
		}
	}

	private void requestStr() {
		isAdd = true;
		stopSound();
		openDialogMessagesTosetName();
	}

	/**
	 * Swaps the still image for the animated one and anchors click_msg below it; addRule replaces
	 * the earlier BELOW anchor, so toggling with stopAnimation keeps a single rule.
	 */
	private void startAnimation() {
		send_img.setVisibility(View.GONE);
		send_img_pressed.setVisibility(View.VISIBLE);
		layoutParams.addRule(RelativeLayout.BELOW, send_img_pressed.getId());
		click_msg.setLayoutParams(layoutParams);
		animation.start();
	}

	/**
	 * Shared teardown for the stop button, timeout, failures, onStop and exit. It works when
	 * nothing is running, because each part is guarded by a null check or repeats without effect.
	 * It touches views, so it must run on the main thread.
	 */
	private void stopSound() {
		handler.removeCallbacks(timeTask);
		if (isSendBroadcase) {
			isSendBroadcase = false;
		}

		if (null != playThread) {
			playThread.desory();
			playThread.interrupt();
			playThread = null;
		}
		// Resets getCidFail's retry count so the next send starts with full retries.
		mGetCidReqNum = 0;

		// onDesory sets isStop and closes the multicast socket; the blocked receive call then
		// throws, which ends the thread's loop.
		if (null != udpRecvThread && udpRecvThread.isAlive()) {
			udpRecvThread.onDesory();
			udpRecvThread.interrupt();
			udpRecvThread = null;
		}

		stopAnimation();
		click_msg.setText(R.string.client_setwifi_sound_btn_label);
		click_msg.setBackgroundResource(R.drawable.userlogin_btn_selector);
	}

	private void stopAnimation() {
		send_img.setVisibility(View.VISIBLE);
		send_img_pressed.setVisibility(View.GONE);
		layoutParams.addRule(RelativeLayout.BELOW, send_img.getId());
		click_msg.setLayoutParams(layoutParams);
		animation.stop();
	}

	private ProgressDialog mWaitingDialog;

	/**
	 * Fires AUTO_STOP_TIME after a send starts unless a stop or a CONNECTED broadcast has removed
	 * it. It clears showToast and needAddCid first, so the stop it triggers posts no UDP failure
	 * and opens no add screen.
	 */
	Runnable timeTask = new Runnable() {

		@Override
		public void run() {
			showToast = false;
			needAddCid = false;
			stopSound();
			openDialogMessage(R.string.tips_title,
					R.string.client_setwifi_failed_net_err_tips,
					R.string.confirm_know_btn, true, false);
		}
	};
	boolean showToast = true;
	boolean needAddCid = true;

	Handler addhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2001:
			case 2002:
				if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
				break;
			case 2003:
				if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
				showToast(R.string.client_setwifi_cid_exit_tips);
				backToMainActivity();
				break;
			case 2004:
				if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
				ToastUtils.makeText(WiFiSettingSmartLink.this,
						R.string.warnning_add_failed_by_otheraccount_binded,
						Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // must before
															// setcontentview
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifisettingsmartlink);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.client_setwifi_smartlink_title, R.string.back_nav_item,
				0, 2);
		send_img = (ImageView) findViewById(R.id.send_img);
		send_img_pressed = (ImageView) findViewById(R.id.send_img_pressed);
		// The layout must give send_img_pressed an AnimationDrawable background, or this cast
		// throws ClassCastException.
		animation = (AnimationDrawable) send_img_pressed.getBackground();
		click_msg = (Button) findViewById(R.id.click_msg);
		click_msg.setOnClickListener(this);
		// Kept so startAnimation and stopAnimation can re-anchor the button by editing these same
		// params.
		layoutParams = (RelativeLayout.LayoutParams) click_msg
				.getLayoutParams();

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
		getIntentStr();
		// CidManager sends its answers to mCidHandler; it is created here, before any click can
		// start a UDP thread that asks it for a cid.
		cidOperationHandler = new CidManager(mCidHandler, this);
	}

	@Override
	public void onBackPressed() {
		showExitDlg();
	}

	/**
	 * Asks for confirmation only while sending, and builds the dialog once. Later calls reuse that
	 * dialog even if sending has since stopped. When no dialog was ever built and nothing is
	 * sending, the screen simply finishes.
	 */
	private void showExitDlg() {
		if (mExitDialog != null)
			mExitDialog.show();
		else {
			if (isSendBroadcase) {
				mExitDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.ask_exit_when_set_wifi)
						.setPositiveButton(R.string.confirm_btn,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										stopSound();
										finish();
									}
								})
						.setNegativeButton(R.string.cancel_btn,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
				mExitDialog.show();
			} else
				finish();
		}
	}

	/**
	 * Repeats the thread teardown of stopSound without touching views, then unregisters
	 * broadReceiver and stops CidManager.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != playThread) {
			playThread.desory();
			playThread.interrupt();
			playThread = null;
		}
		if (null != udpRecvThread && udpRecvThread.isAlive()) {
			udpRecvThread.onDesory();
			udpRecvThread.interrupt();
			udpRecvThread = null;
		}
		waitSuccessDialog = null;
		unregisterReceiver(broadReceiver);
		cidOperationHandler.stop();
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
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Sending stops whenever the screen is no longer visible, so coming back needs a new tap.
		stopSound();
		super.onStop();
	}

	/**
	 * Multicast group and port on which UDPReceive waits for replies.
	 */
	private static final int MULT_PORT = 8899;
	private static final String MULT_IP = "239.255.255.255";
	private MulticastSocket mMulticastSocket;
	private Socket mTcpSocket;
	/**
	 * Static, so the last cid outlives this screen instance. It is set from a four-part reply or
	 * by mCidHandler, and read by GET_UDP.
	 */
	private static String mGetCidStr = "";
	private WifiManager.MulticastLock lock;
	private DatagramSocket udpSocket;
	private UDPReceive udpRecvThread;

	/**
	 * str is attached as msg.obj, but the UDP_FAIL case does not read it.
	 */
	private void udpFail(String str) {
		if (showToast) {
			Message msg = new Message();
			msg.what = UDP_FAIL;
			msg.obj = str;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Connects to the TCP_IP and TCP_PORT taken from the UDP reply, writes one fixed OWNER message
	 * and closes everything in finally. Any exception, such as an empty port failing parseInt, is
	 * logged and not rethrown. The 5000 ms timeout bounds reads, not the connect.
	 */
	private boolean sendTcpStopIpcUdp() {
		boolean isSuccess = true;
		OutputStream os = null;

		try {
			mTcpSocket = new Socket(TCP_IP, Integer.parseInt(TCP_PORT));
			mTcpSocket.setSoTimeout(1000 * 5);

			LogUtils.writeLog2("send tcp TCP_IP:" + TCP_IP + "--port:"
					+ TCP_PORT);
			os = mTcpSocket.getOutputStream();
			String msg = "<OWNER>owner</OWNER>";
			os.write(msg.getBytes());
			return isSuccess;
		} catch (Exception e) {
			isSuccess = true;
			Log.e(TAG, "Tcp error :" + e);
			LogUtils.writeLog2("send tcp error :" + e.toString());
		} finally {
			if (os != null)
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (mTcpSocket != null) {
				try {
					mTcpSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return isSuccess;

	}

	/**
	 * Written by UDPReceive from the reply before getCidFromLicense or sendTcpStopIpcUdp reads
	 * them.
	 */
	private String TCP_IP = "";
	private String TCP_PORT = "";
	private String mLicense = "";
	private Object mLock = new Object();
	/**
	 * The whole run body holds mLock. A thread that still finds mIsUdping set after acquiring the
	 * lock returns without opening a socket.
	 */
	private boolean mIsUdping = false;
	/**
	 * Retries used so far by getCidFail, from 0 to 2.
	 */
	private int mGetCidReqNum = 0;

	private class UDPReceive extends Thread {

		private boolean isStop = false;

		/**
		 * Called from the main thread while run is blocked in receive. Closing the socket is what
		 * unblocks it; isStop alone would only be seen after the next datagram.
		 */
		public void onDesory() {
			isStop = true;
			mIsUdping = false;
			if (mMulticastSocket != null) {
				mMulticastSocket.close();
			}
		}

		@Override
		public void run() {
			synchronized (mLock) {
				if (!mIsUdping) {
					mIsUdping = true;
				} else {
					return;
				}

				try {

					InetAddress group = InetAddress.getByName(MULT_IP);
					mMulticastSocket = new MulticastSocket(MULT_PORT);
					while (!isStop) {
						WifiManager wifi = (WifiManager) WiFiSettingSmartLink.this
								.getApplicationContext().getSystemService(
										Context.WIFI_SERVICE);
						// A multicast lock is taken for each receive and released right after it,
						// so the Wi-Fi stack passes multicast packets to the app only while it is
						// waiting.
						lock = wifi.createMulticastLock("multicastLock");
						lock.setReferenceCounted(true);
						lock.acquire();

						// A 15 KB buffer; a longer datagram is cut to fit.
						byte[] buffer = new byte[1024 * 15];
						DatagramPacket dp = new DatagramPacket(buffer,
								buffer.length);
						mMulticastSocket.receive(dp);
						// The string spans the whole buffer, including unused zero bytes after the
						// datagram, so parsing relies on the markers rather than on the string's
						// end.
						String s = new String(dp.getData());
						lock.release();
						lock = null;

						if (s.contains("AJONLINE")) {
							// payload between '>' and the last '<':
							// ip:port:license, or ip:port:appid:license,
							// or ip:port:0:cid
							String data = s.substring(s.indexOf(">") + 1,
									s.lastIndexOf("<"));

							// Example: a payload ip:port:lic splits into 3 parts, sets TCP_IP,
							// TCP_PORT and mLicense, and asks CidManager using the intent's appid;
							// the break then ends the loop.
							if (!data.isEmpty() && data.contains(":"))
								if (data.split(":").length == 3) {
									String values[] = data.split(":");
									TCP_IP = values[0];
									TCP_PORT = values[1];
									mLicense = values[2];

									getCidFromLicense();

									break;
								} else if (data.split(":").length == 4) {
									String values[] = data.split(":");
									TCP_IP = values[0];
									TCP_PORT = values[1];

									if (values[2].equals("0")) {

										mGetCidStr = values[3];
										handler.sendEmptyMessage(GET_UDP);

									} else {
										mLicense = values[3];

										getCidFromLicense(values[2]);
									}
								}

						}
					}

				} catch (IOException e) {
					// Also reached when onDesory closes the socket; udpFail posts only if
					// showToast is still true.
					udpFail("IOException:" + e.toString());
				} catch (Exception e) {
					udpFail("Exception:" + e.toString());
				} finally {
					// Releases a lock still held when receive threw, closes the socket and clears
					// mIsUdping, so a later UDPReceive can run.
					if (lock != null)
						lock.release();
					if (mMulticastSocket != null) {
						mMulticastSocket.close();
					}
					mIsUdping = false;
				}
			}
		}
	}

	/**
	 * Asks CidManager for a cid with the intent's appid extra and mLicense, and the answer arrives
	 * on mCidHandler. A missing appid extra makes toString throw NullPointerException.
	 */
	private void getCidFromLicense() {
		handler.sendEmptyMessage(CID_WAIT);
		cidOperationHandler.getAvsCid(getIntent().getExtras().get("appid")
				.toString(), mLicense, 10);
	}

	/**
	 * Used for four-part replies, which carry their own appid.
	 */
	private void getCidFromLicense(String appId) {
		handler.sendEmptyMessage(CID_WAIT);
		cidOperationHandler.getAvsCid(appId, mLicense, 10);
	}

	/**
	 * Handles CidManager's answers: what 407 carries the cid in obj, and any other code counts as
	 * a failure and goes to getCidFail.
	 */
	private Handler mCidHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 407:

				if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
				// The TCP message is sent on a new thread because socket I/O on the main thread
				// throws NetworkOnMainThreadException; the thread then returns to handler with
				// GET_UDP.
				mGetCidStr = (String) msg.obj;

				// 开始添加
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (sendTcpStopIpcUdp()) {
								handler.sendEmptyMessage(GET_UDP);
							} else {
								getCidFail();
							}
						} catch (Exception e) {
							Log.e(TAG, "error to get cid" + e);
							getCidFail();
						}
					}
				}).start();
				break;

			default:
				getCidFail();
				break;
			}
		}

	};

	/**
	 * Trace: mGetCidReqNum 0 becomes 1 and retries, 1 becomes 2 and retries, and at 2 it resets to
	 * 0 and posts GET_CID_FAIL, giving three attempts in all.
	 */
	private void getCidFail() {
		if (mGetCidReqNum < 2) {
			mGetCidReqNum++;
			reGetCid();
		} else {
			mGetCidReqNum = 0;
			Message msg = new Message();
			msg.what = GET_CID_FAIL;
			handler.sendMessage(msg);
		}
	}

	private void reGetCidShowDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tips_title);
		builder.setMessage("获取CID失败，是否重试");
		builder.setCancelable(false);
		// 取消
		builder.setNegativeButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
					}

				});
		// 确定
		builder.setPositiveButton(R.string.confirm_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
						new Thread(new Runnable() {

							@Override
							public void run() {
								reGetCid();
							}
						}).start();
					}

				});
		builder.show();
	}

	/**
	 * Retries go through the overload that reads appid from the intent.
	 */
	private void reGetCid() {
		getCidFromLicense();
	}

	/**
	 * Returns the first non-loopback address on any interface, which may be IPv6, or null if none
	 * is found or listing interfaces throws.
	 */
	private String getLocalIPAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(TAG, ex.toString());
		}
		return null;
	}

	/**
	 * Works like getLocalIPAddress but keeps only IPv4 addresses, and returns an empty string
	 * instead of null when none is found.
	 */
	public String getLocalHostIp() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// 遍历所有的网络接口
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(ip
									.getHostAddress())) {
						return ip.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Log.e(TAG, "获取本地ip地址失败");
			e.printStackTrace();
		}

		return ipaddress;
	}

	static {
		// Loads the native voiceencoder_yangge library once, when the class is initialized; if the
		// library cannot be found, this throws UnsatisfiedLinkError.
		System.loadLibrary("voiceencoder_yangge");
	}
}
