/*
 * Second step of the Wi-Fi setup flow. It collects the network name and password, and fills in the
 * name from the phone's current Wi-Fi connection. On Next it checks the fields and then picks the
 * next screen from the isAnjiaIPC flag and the incoming cid. Each forward carries wifiname,
 * wifipwd and no_pwd, plus all extras this screen received. For isAnjiaIPC devices it plays the
 * step-two voice prompt and releases the player on stop or destroy.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.anjia.ui.WiFiSettingForSoundAndBroadcast;
import com.selvavan.global.angelaeyes.viewer.anjia.ui.WiFiSettingSmartLink;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class WiFiSettingToPwd extends BaseActivity {

	EditText wifi_name;
	EditText wifi_pass;
	ToggleButton show_pwd;
	ToggleButton no_pwd;
	InputMethodManager imm;
	LinearLayout no_pwd_layout;
	boolean isAnjiaIPC;
    MediaPlayer mediaPlayer;


	@Override
	public void onClick(View v) {
		// Every click goes to BaseActivity.onClick first. This switch then reacts only to next.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.next:

			// When the name is blank, the field gets focus and the keyboard is shown, and nothing
			// is launched.
			if (ViewerUtils.isBlank(wifi_name.getText().toString())) {

				wifi_name.setFocusableInTouchMode(true);
				wifi_name.requestFocus();
				imm.showSoftInput(wifi_name, 0);

			} else {

				// The password is only required when no_pwd is unchecked. When no_pwd is checked,
				// the branch below forwards whatever text the hidden field still holds.
				if (!no_pwd.isChecked()) {

					if (ViewerUtils.isBlank(wifi_pass.getText().toString())) {
						wifi_pass.setFocusableInTouchMode(true);
						wifi_pass.requestFocus();
						imm.showSoftInput(wifi_pass, 0);
					} else {

						// Routing for isAnjiaIPC uses the cid extra. A non-empty cid goes to
						// WiFiSettingForSoundAndBroadcast and an empty cid goes to
						// WiFiSettingSmartLink. If there are no extras or no cid key, neither
						// branch runs and the click does nothing.
						if (isAnjiaIPC) {

							Bundle bundle = getIntent().getExtras();
							if (bundle != null) {

								String cid = bundle.getString("cid");

								if (cid != null && !cid.isEmpty()) {

									Intent intent = new Intent(
											WiFiSettingToPwd.this,
											WiFiSettingForSoundAndBroadcast.class);
									intent.putExtra("wifiname", wifi_name
											.getText().toString());
									intent.putExtra("wifipwd", wifi_pass
											.getText().toString());
									intent.putExtra("no_pwd", no_pwd.isChecked());
									// The incoming extras are merged after the three puts, so an
									// incoming extra with the same key would replace them.
									intent.putExtras(getIntent().getExtras());
									startActivity(intent);

								} else if (cid != null && cid.isEmpty()) {
									
									Intent intent = new Intent(
											WiFiSettingToPwd.this,
											WiFiSettingSmartLink.class);
									intent.putExtra("wifiname", wifi_name.getText().toString());
									intent.putExtra("wifipwd", wifi_pass.getText().toString());
									intent.putExtra("no_pwd", no_pwd.isChecked());
									intent.putExtras(getIntent().getExtras());
									startActivity(intent);
									
								}
							}

						} else {

							// Devices without the isAnjiaIPC flag always go to
							// WiFiSettingForSound, whatever the cid is.
							Intent intent = new Intent(WiFiSettingToPwd.this,
									WiFiSettingForSound.class);
							intent.putExtra("wifiname", wifi_name.getText().toString());
							intent.putExtra("wifipwd", wifi_pass.getText().toString());
							intent.putExtra("no_pwd", no_pwd.isChecked());
							intent.putExtras(getIntent().getExtras());
							startActivity(intent);
						}
					}

				} else {

					// This repeats the cid routing above for the no-password case, and the
					// forwarded no_pwd is true here.
					if (isAnjiaIPC) {
						Bundle bundle = getIntent().getExtras();
						if (bundle != null) {

							String cid = bundle.getString("cid");

							if (cid != null && !cid.isEmpty()) {
								
								Intent intent = new Intent(
										WiFiSettingToPwd.this,
										WiFiSettingForSoundAndBroadcast.class);
								
								
								intent.putExtra("wifiname", wifi_name.getText().toString());
								intent.putExtra("wifipwd", wifi_pass.getText().toString());
								intent.putExtra("no_pwd", no_pwd.isChecked());
								intent.putExtras(getIntent().getExtras());
								startActivity(intent);

							} else if (cid != null && cid.isEmpty()) {

								Intent intent = new Intent(
										WiFiSettingToPwd.this,
										WiFiSettingSmartLink.class);
								intent.putExtra("wifiname", wifi_name.getText().toString());
								intent.putExtra("wifipwd", wifi_pass.getText().toString());
								intent.putExtra("no_pwd", no_pwd.isChecked());
								intent.putExtras(getIntent().getExtras());
								startActivity(intent);

							}
						}
					} else {

						Intent intent = new Intent(WiFiSettingToPwd.this,
								WiFiSettingForSound.class);
						intent.putExtra("wifiname", wifi_name.getText().toString());
						intent.putExtra("wifipwd", wifi_pass.getText().toString());
						intent.putExtra("no_pwd", no_pwd.isChecked());
						intent.putExtras(getIntent().getExtras());
						startActivity(intent);
					}
				}

			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState == null) {
			
			setContentView(R.layout.wifisettingtopwd);
			customTitleBar(R.layout.athome_camera_title_bar_with_button, "",
					R.string.back_nav_item, 0, 2);
			findViewById(R.id.next).setOnClickListener(this);
			// The flag must be read before the playMusic check below.
			isAnjiaIPC = getIntent().getBooleanExtra("isAnjiaIPC", false);
			initView();
			isExit = false;
			// 显示键盘
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(isAnjiaIPC)
				playMusic();
		} else {
			finish();
		}

	}

	/**
	 * Binds the fields, wires both toggles, and fills in the network name when Wi-Fi is connected.
	 */
	private void initView() {

		wifi_name = (EditText) findViewById(R.id.wifi_name);
		wifi_pass = (EditText) findViewById(R.id.wifi_pass);
		no_pwd_layout = (LinearLayout) findViewById(R.id.no_pwd_layout);

		show_pwd = (ToggleButton) findViewById(R.id.show_pwd);
		show_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Checked shows the password as plain text, and unchecked masks it again.
				if (isChecked) {
					wifi_pass
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					wifi_pass
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}

			}
		});

		no_pwd = (ToggleButton) findViewById(R.id.no_pwd);
		no_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Checking no_pwd hides the whole password row, while Next still reads the
				// password field.
				if (isChecked)
					no_pwd_layout.setVisibility(View.GONE);
				else
					no_pwd_layout.setVisibility(View.VISIBLE);

			}
		});

		// 获取连接的wifi名称
		ConnectivityManager connectManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetInfo = connectManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		WifiManager wm = (WifiManager) this.getSystemService(WIFI_SERVICE);
		WifiInfo wiFiInfo = wm.getConnectionInfo();

		// The name is only filled in when the Wi-Fi network is connected, so the user otherwise
		// types it.
		if (wifiNetInfo.isConnected()) {
			// getSSID returns the name inside double quotes when it decodes as UTF-8, so every
			// quote is removed. For example, "HomeNet" with its quotes becomes HomeNet.
			wifi_name.setText(wiFiInfo.getSSID().toString()
					.replaceAll("\"", ""));
		}
	}
	

    /**
     * Same single-player guard as step one. Language codes 1 and 3 pick cn_step2, and any other
     * code picks en_step2.
     */
    private void playMusic(){
        final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (mediaPlayer == null){
            if(ViewerUtils.getLanguageCode()==1
                    ||ViewerUtils.getLanguageCode()==3){
                mediaPlayer = MediaPlayer
                        .create(WiFiSettingToPwd.this, R.raw.cn_step2);
            } else {
                mediaPlayer = MediaPlayer
                        .create(WiFiSettingToPwd.this, R.raw.en_step2);
            }
            mediaPlayer.start();

        }
    }

    private void stopMusic(){
        if (mediaPlayer != null)
            mediaPlayer.release();
    }


	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    protected void onDestroy(){
        // Runs whatever the flag is. Without isAnjiaIPC no player was ever created, so the null
        // check turns this into a no-op.
        stopMusic();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        stopMusic();
        super.onStop();
    }
}
