/*
 * Screen that sends the Wi-Fi name and password as sound through a PlayThread before moving on.
 * Tapping the send image builds the payload, creates the PlayThread with this screen's handler,
 * and locks the send image and back area. Message 100 on the handler unlocks them, enables the
 * next button and restores the volume. The next button forwards this screen's extras to
 * WiFiSettingToWait.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.drarivo.VoiceRecog.PlayThread;

public class WiFiSettingForSound extends BaseActivity {
	Button next;
	ImageView send_img;
	String wifiname, wifipwd, content;
	LinearLayout back_linlayout;
	PlayThread playThread;
	Long soundTime;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				send_img.setClickable(true);
				send_img.setImageResource(R.drawable.send_sound);
				next.setBackgroundResource(R.drawable.userlogin_btn_selector);
				next.setClickable(true);
				back_linlayout.setClickable(true);
				playThread.restoreVolume();
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.next:
			startActivity(new Intent(this, WiFiSettingToWait.class)
					.putExtras(getIntent().getExtras()));
			break;
		case R.id.send_img:
			// With a password, the payload is "S", the name, a newline and the password; for
			// example, name home and password abc give "Shome\nabc". With the "no_pwd" extra set,
			// it ends in "\n\r" instead.
			if (!getIntent().getBooleanExtra("no_pwd", false)) {
				content = "S" + wifiname + "\n" + wifipwd;
			} else {
				content = "S" + wifiname + "\n\r";
			}

			playThread = new PlayThread(WiFiSettingForSound.this, content, handler);
			send_img.setClickable(false);
			send_img.setImageResource(R.drawable.send_sound_pressed);
			back_linlayout.setClickable(false);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wifisettingforsound);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.app_name, R.string.back_nav_item, 0,
				2);
		next = (Button) this.findViewById(R.id.next);
		next.setOnClickListener(this);
		send_img = (ImageView) this.findViewById(R.id.send_img);
		send_img.setOnClickListener(this);
		wifiname = getIntent().getStringExtra("wifiname");
		wifipwd = getIntent().getStringExtra("wifipwd");
		back_linlayout = (LinearLayout) this
				.findViewById(R.id.back_linlayout);
		// This must follow setOnClickListener, which makes a view clickable, so next stays
		// disabled until the handler receives message 100.
		next.setClickable(false);
		isExit = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
	protected void onStop() {
		super.onStop();
	}

}
