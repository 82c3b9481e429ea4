/*
 * Waiting screen shown after the camera has been sent Wi-Fi details. It runs a 120-second
 * on-screen countdown and listens for cidstatus broadcasts about the cid it received. When that
 * cid is reported ONLINE, it asks CidManager to add the cid with the given username and password.
 * CidManager reports back through addhandler. A background thread shares count with onDestroy
 * under the activity lock. When count reaches zero, a dialog offers to retry from WiFiSettingMain
 * or to return to AtHomeMain.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidManager;
import com.selvavan.global.angelaeyes.viewer.sdk.StreamerStateHandler;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

public class WiFiSettingToWait extends BaseActivity {

	// Tools
	CidManager cidListHandle;
	
	// Fields
	String cid;
	String username;
	String password;
	private SharedPreferences userInfo;
	
	// Views
	TextView times,wait_time;
	ImageView wait_load_img;
	
	// Variable
	int count = 120;
	int flag;
	int request;
	int initflag = 0;
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.back_linlayout:
			quiteOpenDialog();
			

			break;

		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wifisettingtowait);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.app_name,
				R.string.quit_btn, 0, 2);
		
		userInfo = getSharedPreferences("", Activity.MODE_PRIVATE);

		times = (TextView) findViewById(R.id.times);
		wait_time = (TextView) findViewById(R.id.wait_time);
		
		wait_load_img = (ImageView) findViewById(R.id.wait_load_img);
		
		//加载动画
		Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.wait_load);
		// Starts the wait_load animation on the loading image for as long as the screen is shown.
		wait_load_img.startAnimation(mAnimation);
		isExit = false;
		// Registers the receiver and sets up CidManager before the countdown starts, so a status
		// that arrives early is not missed.
		getIntentExtras();
		startCountdown();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown thread sends and decrements under this same lock. Setting count to -1
		// therefore ends its loop on its next check, and removing queued messages drops ticks
		// already posted.
		synchronized (this) {
			count = -1;
			handler.removeCallbacksAndMessages(null);
		}
		// This pairs with the registerReceiver call in getIntentExtras.
		unregisterReceiver(broadReceiver);
		if (cidListHandle != null){
			cidListHandle.stop();
		}
	}
	
	// 设置超时时间为两分钟 到时提示用户 客户端 还是看不到设备 需提示用户 选择下一步操作
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what holds the seconds left, and negative values are ignored. For example, tick
			// 57 shows 57 in wait_time and fills 57 into wait_time_txt.
			if (msg.what >= 0) {
				wait_time.setText(String.valueOf(msg.what));
				times.setText(String.format(getString(R.string.wait_time_txt),
						String.valueOf(msg.what)));
			}
			// The tick with value zero marks the timeout and opens the failure dialog once.
			if (msg.what == 0) {
				jumpOpenDialogMessage();
			}

		}
	};

	Handler addhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			
			// Result codes from CidManager: 0 adds the cid and returns home, 1 offers a retry, 10
			// reports the cid already exists and returns home, and 11 reports an invalid cid and
			// stays here.
			switch (msg.what) {

			case 0:
			
				startActivity(new Intent(WiFiSettingToWait.this, AtHomeMain.class));
				finish();
				break;
				
			case 1:
				
				openDialogMessages();
			
				break;
				
			case 10:
				
				showToast(R.string.warnning_cid_already_exist);
				startActivity(new Intent(WiFiSettingToWait.this, AtHomeMain.class));
				finish();
				
				break;
			case 11:
				showToast(R.string.client_add_invalid_cid_tips);
				
				break;
			}
		};
	};
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key is consumed so that leaving always goes through the exit confirmation.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			quiteOpenDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取 intent传过来的extras
	 */
	private void getIntentExtras(){
		
		//注册广播
		IntentFilter  filter=new IntentFilter(); 
        // This action string must match the one checked in onReceive.
        filter.addAction("com.selvavan.global.angelaeyes.viewer.cidstatus"); 
        filter.setPriority(1000); 
        registerReceiver(broadReceiver, filter);
		
		Bundle extras = getIntent().getExtras();
		cid = extras.getString("cid");
		username = extras.getString("username");
		password = extras.getString("password");
		// addhandler is handed to CidManager, so its results come back to this screen's main
		// thread.
		cidListHandle = new CidManager(addhandler,this);
		// Passes the cid and credentials to the shared StreamerStateHandler instance right after
		// the receiver is registered.
		StreamerStateHandler.getInstance(this).broadcastInfoLoaded(cid, username, password);
	}
	
	/**
	 * Timeout dialog that cannot be cancelled. Both buttons call application.exit(false). Cancel
	 * then opens AtHomeMain, and OK restarts the flow at WiFiSettingMain with the same extras.
	 */
	private void jumpOpenDialogMessage() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(WiFiSettingToWait.this);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(R.string.setting_fail);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
						application.exit(false);
						startActivity(new Intent(WiFiSettingToWait.this, AtHomeMain.class));
					}
				});
		builder.setPositiveButton(R.string.ok_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						builder.create().dismiss();
						application.exit(false);
						
						startActivity(new Intent(WiFiSettingToWait.this, WiFiSettingMain.class)
						.putExtras(getIntent().getExtras()));
						
					}
				});
		builder.show();
	}

	/**
	 * Shown for result code 1. Cancel only closes the dialog, and OK runs the add request again.
	 */
	private void openDialogMessages() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(WiFiSettingToWait.this);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(R.string.add_cid_fail_when_set_wifi_with_audio);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();

					}
				});
		builder.setPositiveButton(R.string.ok_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						builder.create().dismiss();
						
						requestStr();

					}
				});
		builder.show();
	}
	
	

	/**
	 * Exit confirmation. OK calls application.exit(false) and opens AtHomeMain, while cancel keeps
	 * waiting.
	 */
	private void quiteOpenDialog(){

		final AlertDialog.Builder builder = new AlertDialog.Builder(WiFiSettingToWait.this);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(R.string.ask_exit_when_set_wifi);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						builder.create().dismiss();
					}
				});
		builder.setPositiveButton(R.string.ok_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						builder.create().dismiss();
						application.exit(false);
						startActivity(new Intent(WiFiSettingToWait.this, AtHomeMain.class));
						
					}
				});
		builder.show();
	};

	private void startCountdown() {
		
		new Thread() {
			public void run() {
				while (true) {
					
					if(count>=0){
						try {
							synchronized (WiFiSettingToWait.this) {
								// The value is sent before it is decremented, so the ticks run
								// 120, 119, down to 0. Zero arrives after about 120 one-second
								// sleeps, and then count becomes -1 and the loop breaks.
								handler.sendEmptyMessage(count);
								count--;
							}
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else{
						break;
					}
					
				}
			};
		}.start();
	}

	/**
	 * Called both by each ONLINE broadcast for this cid and by the retry dialog.
	 */
	private void requestStr() {
		cidListHandle.addCid(cid,username,password);

	}
	
	/**
	 * 广播接收器
	 */
	private final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.selvavan.global.angelaeyes.viewer.cidstatus")) {
				
				
				String cidStr = intent.getStringExtra("cid");
				// Only broadcasts for this screen's cid count. A missing status defaults to 0, and
				// only ONLINE starts an add request.
				if(cidStr.equals(cid)){
					int status = intent.getIntExtra("status", 0);
					if(status == StreamerPresenceState.ONLINE.intValue()){
						
						//流服务已准备
						requestStr();
	
					}
				}				
			}
		}
	};
	
}
