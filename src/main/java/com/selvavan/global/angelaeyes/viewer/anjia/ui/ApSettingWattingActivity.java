/*
 * Waiting page shown after AP-mode setup, while the camera identified by the "cid" extra comes
 * online. CidManager registers the cid and reports each result as a message to the handler.
 * Message 999 re-sends add or update every 10 s until it is removed. A Timer ticks once per second
 * and shows the count as a percentage; past 100 it stops both the timer and the retry loop and
 * shows a retry layout. When a cidstatus broadcast reports this cid as online, the page stops the
 * timer, records the cid when audio is unsupported, broadcasts ap_success and returns to
 * AtHomeMain.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.AtHomeMain;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidManager;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ap模式配网等待页
 * 注册的摄像头
 * */
public class ApSettingWattingActivity extends BaseActivity {
	private ImageView wait_load_img;
	private TextView wait_load_time;
	private TextView wait_load_tv;
	private LinearLayout failedLayout;
	private Button reset_ap_setting;

	/**
	 * Incremented once per timer tick. It starts at 0, and the tick that finds 101 shows the
	 * failure layout, about 101 s after start. That same tick still writes "101%".
	 */
	private int _splashTime = 0;
	private String cidStr;
	private CidManager cidOperationHandler;
	private boolean addSuccess = false;
	private boolean audio_support;
	private static final String TAG  = "ApSettingWattingActivit";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_setting_watting);
        customTitleBar(R.layout.athome_camera_title_bar_with_cancel_btn, R.string.client_ap_setting_connect_ipc_loading_title, 0,
                R.string.cancel_btn,
                -1);
        // Results of the CidManager calls come back as messages to the handler field below.
        cidOperationHandler = new CidManager(handler, this);
		cidStr = getIntent().getStringExtra("cid");
		audio_support = getIntent().getBooleanExtra("audio_support",true);
		LogUtils.writeLog2("ApSettingWattingActivity-onCreate-audio_support: " + audio_support);

		String createMessage = "onCreate: cidStr="+cidStr;
		isDestory = true;
		initView();
		cidOperationHandler.deleteCid(cidStr);//清楚内存中已存在的cid
		// Registers the cid with fixed arguments. The handler then reacts to the result code.
		cidOperationHandler.addCid(cidStr, "admin","123");
		// Starts the periodic retry loop; the first retry fires after 10 s.
		handler.sendEmptyMessageDelayed(999, 10 * 1000);
		registerReceiver();
		// The first tick runs at once, then once every second.
		timer.schedule(task, 0, 1*1000);
	}
	


	private void initView() {
		wait_load_img = (ImageView) findViewById(R.id.wait_load_img);
		wait_load_time = (TextView) findViewById(R.id.wait_load_time);
		wait_load_tv = (TextView) findViewById(R.id.wait_load_tv);
		wait_load_tv.setText(R.string.client_ap_setting_connect_ipc_loading_wait_tips1);
		failedLayout = (LinearLayout) findViewById(R.id.ap_setting_failed_layout);
		reset_ap_setting = (Button) findViewById(R.id.reset_ap_setting);
		findViewById(R.id.opt_linlayout).setVisibility(View.INVISIBLE);
		
        // load the animation
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.wait_load);
        
        // start the animation
        wait_load_img.startAnimation(animation);
	}
	
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvavan.global.angelaeyes.viewer.cidstatus");
        // This action is registered, but onReceive acts only on the cidstatus action.
        filter.addAction("com.selvavan.global.angelaeyes.viewer.avs.session.state");
        filter.setPriority(1000);
        registerReceiver(broadReceiver, filter);
    }
	
	/**注册结果的广播*/
	private final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String cid = intent.getStringExtra("cid");
			// Becomes -1 when the broadcast has no status, which never matches ONLINE.
			int status = intent.getIntExtra("status", -1);
			String actionMessage = "onReceive: action==="+action;
			String cidMessage = "onReceive: cid==="+cid;
			String statusMessage = "onReceive: status==="+status;
			LogUtils.writeLog2("onReceive---action:" + action + ",cid:" + cid + ",status: " + status);
			if (action.equals("com.selvavan.global.angelaeyes.viewer.cidstatus") &&
					cid.equals(cidStr) &&
						status == StreamerPresenceState.ONLINE.intValue()) {
				isOnlie = true;
				// Stopping the timer here keeps the failure layout from appearing after success.
				timer.cancel();
				wait_load_time.setText("100%");
				wait_load_tv.setText(R.string.client_ap_setting_connect_ipc_loading_wait_tips3);
				String dd="cidStr:"+cidStr+",audio_support:"+audio_support;
				LogUtils.writeLog2("cidStr:"+cidStr+",audio_support:"+audio_support);
				LogUtils.writeLog2("ApSettingWattingActivity-onReceive-audio_support: " + audio_support);
				if (!audio_support){
					SharedPreferences preferences = userInfo;
					String temp = preferences.getString("sp_audio_support", "");
					if (ViewerUtils.isBlank(temp)){
						temp=cidStr+",";
					}else {
						// The stored value is a comma-terminated list of cids. Prefixing a comma
						// makes the check match whole entries. For example, "A," with cid "B"
						// tests ",A," for ",B,", finds nothing and becomes "A,B,".
						if (!("," + temp).contains("," + cidStr + ",")){
							temp=temp+cidStr+",";
						}
					}
					userInfo.edit().putString("sp_audio_support", temp).commit();
				}
				// ap_success is sent before leaving, so listeners hear about it while this page
				// still exists.
				sendBroadcast(new Intent("com.selvavan.global.angelaeyes.viewer.ap_success"));
				toMainActivity();
			}
		}
	};

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message from CidManager closes the dialog if one is showing.
			if(dialog != null){
				dialog.dismiss();
			}
			switch (msg.what) {
				case 0:// 注册成功
					addSuccess = true;
					break;
				case 10:// 已被注册
					LogUtils.writeLog2("cid already exist, updateCidInfo");
					// The cid already exists, so its info is updated instead of added.
					cidOperationHandler.updateCid(cidStr,"admin", "123");
					break;
				case 999:
					LogUtils.writeLog2("hand send message add cid");
					if (addSuccess) {
						cidOperationHandler.updateCid(cidStr,"admin", "123");
					} else {
						cidOperationHandler.addCid(cidStr,"admin", "123");
					}
					// The 999 message re-posts itself, so the loop continues until
					// removeMessages(999) is called.
					sendEmptyMessageDelayed(999, 10 * 1000);
					break;
				default:// 添加失败
					LogUtils.writeLog2("add cid failed:" + msg.what +"readd");
					// Any other result code re-adds the cid at once, without waiting for the next
					// 999.
					cidOperationHandler.addCid(cidStr,"admin", "123");
					break;
			}
		}
	};


	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(_splashTime>100){
						showFailedLayout();
					}
					wait_load_time.setText((_splashTime)+"%");
					_splashTime++;
				}
			});
		}
	};
	Timer timer = new Timer();

	private void showFailedLayout() {
		// Both the retry loop and the counter stop, so this runs only once and nothing retries
		// behind the failure layout.
		handler.removeMessages(999);
		timer.cancel();
		failedLayout.setVisibility(View.VISIBLE);
		reset_ap_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ApSettingWattingActivity.this, ApSettingMainActivity.class);
				startActivity(i);
				// Finishing keeps this page off the back stack when setup restarts.
				finish();
			}
		});
		
	}

	private void toMainActivity() {
		handler.removeMessages(999);
		LogUtils.writeLog2("toMainActivity:");

		Intent mainIntent = new Intent();
		mainIntent.setClass(getApplicationContext(), AtHomeMain.class);
		// The two flags bring an existing AtHomeMain forward and clear activities above it instead
		// of stacking a new copy.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered without a check because onCreate always registers the receiver.
        unregisterReceiver(broadReceiver);
        handler.removeMessages(999);
        timer.cancel();
    }

    private boolean isOnlie;
	
	private void userCancel() {
		backToMainActivity();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling runs first, then the same cancel path as the title-bar button.
		super.onBackPressed();
		userCancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_linlayout:
			userCancel();
			break;
		}
	}
}
