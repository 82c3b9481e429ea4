/*
 * Sends the phone's current Wi-Fi network name and a typed password to the camera named by cidStr.
 * initView starts a worker thread that asks the viewer whether the camera is on the same LAN and
 * then posts code 10. The handler turns that into SetWifiValue, which either fills in the SSID
 * from the phone's Wi-Fi or shows the reminder area. Submit calls setWifi. On success the activity
 * returns RESULT_OK with the network name and closes.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.StreamerSettingsController;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.taltavik.rvs.viewer.Viewer;

public class IPCameraWiFiSetting extends BaseActivity {
	TextView								wifi_name;
	
	TextView								remind_txt;
	
	EditText								wifi_pass;
	
	Button									wifi_btn_submit;
	
	WifiInfo info;
	
	StreamerSettingsController		ipcCommandHandler;
	
	String									cidStr;
	
	String									msgindict;
	
	long									requestid;
	
	/**
	 * The worker thread writes this flag, and it is read on the main thread only after message 10
	 * arrives.
	 */
	boolean									wifiStatus;
	
	private RelativeLayout layout_remind;
	
	Handler										handler	= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != dialog)
				dialog.dismiss();
			switch (msg.what) {
			case 0:
				AlertDialog.Builder builder = new AlertDialog.Builder(IPCameraWiFiSetting.this);
				builder.setTitle(R.string.alert_title);
				builder.setMessage(R.string.warnning_set_wifi_success_alert);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						builder.create().dismiss();
						setResult(RESULT_OK);
						// The second setResult replaces the first, so the caller receives
						// RESULT_OK plus a wifi_name extra holding the displayed, unquoted SSID.
						setResult(RESULT_OK, new Intent()
								   .putExtra("wifi_name", wifi_name.getText().toString()));
						finish();
					}
				});
				builder.show();
				break;
			case -1:
				showToast(R.string.warnning_request_failed);
				break;
			case 10:
				SetWifiValue(wifiStatus);
				break;
			default:
				showToast(R.string.warnning_setting_failed);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.ipcamera_wifisetting);
			customTitleBar(R.layout.athome_camera_title_bar_with_button,
					R.string.setting_page_set_wifi,
					R.string.back_nav_item, 
					R.string.save_btn, 2);
			cidStr	=	this.getIntent().getStringExtra("cidStr");
			initView();
			
			ipcCommandHandler	=	new StreamerSettingsController(this,handler,cidStr);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void SetWifiValue(boolean wifiStatus) {
		if(wifiStatus){
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	        info = wifiManager.getConnectionInfo();
	        
	        if (activeNetInfo.isConnected()) {
	        	// Android reports the SSID wrapped in double quotes when it decodes as text, so
	        	// the quotes are stripped before display.
	        	wifi_name.setText(info.getSSID().toString().replaceAll("\"", ""));
	        }else{
	        	// This case is same LAN but the phone's Wi-Fi is not connected: the no-network
	        	// reminder shows, submit stays visible and info is still set.
	        	layout_remind.setVisibility(View.VISIBLE);
	        	remind_txt.setText(getString(R.string.ipcam_set_wifi_controller_tips_no_network));
	        }
		}else{
			layout_remind.setVisibility(View.VISIBLE);
			// When the camera is not on the same LAN, the submit button is removed and the
			// reminder is shown with its layout text.
			wifi_btn_submit.setVisibility(View.GONE);
		}
	}
	
	private void checkWifiStatus(){
		new Thread(){
			@Override
			public void run() {
				// cidStr must be a decimal number, since parseLong throws on null or other text;
				// the LAN check runs off the main thread because the viewer call is made here.
				wifiStatus = Viewer.getViewer().checkSameLanNetwork(Long.parseLong(cidStr));
				handler.sendEmptyMessage(10);
			}
		}.start();
	}
	
	private void initView(){
		wifi_name	=	(TextView)findViewById(R.id.wifi_name);
		
		remind_txt	=	(TextView)findViewById(R.id.remind_txt);
		
		wifi_pass	=	(EditText)findViewById(R.id.wifi_pass);
		
		layout_remind	=	(RelativeLayout)findViewById(R.id.layout_remind);
		
		// Taps on the reminder area reach onClick, which handles only the submit id here after
		// passing the view to the base class.
		layout_remind.setOnClickListener(this);
		
		wifi_pass	=	(EditText)findViewById(R.id.wifi_pass);
		
		wifi_btn_submit	=	(Button)findViewById(R.id.wifi_btn_submit);
		
		wifi_btn_submit.setOnClickListener(this);
		
		checkWifiStatus();
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view.getId() == R.id.wifi_btn_submit){
			// info is set once the LAN check has replied with wifiStatus true; until then the
			// click is ignored.
			if (info == null)
				return;
        	msgindict	=	"setdevicewifi";
			progressDialogs();
			dialog.setCancelable(true);
			// The same quote stripping as the display is applied, so the camera receives the bare
			// network name.
			String wifiName = info.getSSID().toString();
        	wifiName = wifiName.replace("\"","");
			ipcCommandHandler.setWifi(wifiName,wifi_pass.getText().toString());
		
		}
	}
	
}
