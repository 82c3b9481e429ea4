/*
 * Manages the gesture lock for the signed-in account, with its state stored in the
 * "userGestureInfo" preferences under keys suffixed by the decrypted account name. With no saved
 * gesture key the creation layout is shown; otherwise the settings layout with an on/off toggle
 * and an update button. Both buttons open GestureLockViewActivity with request code 10, flag 1 to
 * create and 2 to update, and a successful result switches to the settings layout and turns the
 * toggle on.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

/**
 * 设置安全
 * 
 */
public class SecuritySetActivity extends BaseActivity {

	LinearLayout security_setting_layout, gesture_set_layout;
	Button creat_password_btn, update_password_btn;
	ToggleButton getsuretoggle;
	int titleflat;
	String gesture_key, email;
	/**
	 * Holds "gesturekey" plus account and "gesturelockstate" plus account, so each account keeps
	 * its own entries.
	 */
	SharedPreferences userGestureInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.security_setting_activity);
		userGestureInfo = getSharedPreferences("userGestureInfo",
				MODE_PRIVATE);
		email = ViewerHelper.decrypt(userInfo.getString("useraccount", ""));
		// Null when this account has no saved gesture, which selects the creation layout in
		// setView.
		gesture_key = userGestureInfo.getString("gesturekey" + email, null);
		initView();
		setView();
	}

	void initView() {
		security_setting_layout = (LinearLayout) findViewById(R.id.security_setting_layout);
		gesture_set_layout = (LinearLayout) findViewById(R.id.gesture_set_layout);
		findViewById(R.id.creat_password_btn).setOnClickListener(this);
		update_password_btn = (Button) findViewById(R.id.update_password_btn);
		update_password_btn.setOnClickListener(this);
		getsuretoggle = (ToggleButton) findViewById(R.id.getsuretoggle);
	}

	void setView() {
		// Only a stored 1 means the lock is on; a missing entry or any other value shows it off
		// and hides the update button.
		if (userGestureInfo.getInt("gesturelockstate" + email, 0) == 1) {
			getsuretoggle.setChecked(true);
			update_password_btn.setVisibility(View.VISIBLE);
		} else {
			getsuretoggle.setChecked(false);
			update_password_btn.setVisibility(View.GONE);
		}
		// Attached after the initial setChecked so that restoring the saved state does not write
		// preferences or call setOpenGesture again.
		getsuretoggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							update_password_btn.setVisibility(View.VISIBLE);
							// commit writes synchronously, so the new state is stored before the
							// handler returns.
							userGestureInfo.edit()
									.putInt("gesturelockstate" + email, 1)
									.commit();
							application.setOpenGesture(1);
						} else {
							application.setOpenGesture(0);
							update_password_btn.setVisibility(View.GONE);
							userGestureInfo.edit()
									.putInt("gesturelockstate" + email, 0)
									.commit();
						}
					}
				});
		if (ViewerUtils.isBlank(gesture_key)) {
			titleflat = R.string.security_settings_title;
			security_setting_layout.setVisibility(View.VISIBLE);
			gesture_set_layout.setVisibility(View.GONE);
		} else {
			titleflat = R.string.set_security_title;
			security_setting_layout.setVisibility(View.GONE);
			gesture_set_layout.setVisibility(View.VISIBLE);
		}
		// Called last because the title depends on which layout setView picked.
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				titleflat, R.string.back_nav_item, 0, 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.creat_password_btn: {
			Intent intent = new Intent(this, GestureLockViewActivity.class);
			// Flag 1 asks for creation and flag 2 for update; both use request code 10, which
			// onActivityResult handles.
			intent.putExtra("gestruesettingFlag", 1);
			startActivityForResult(intent, 10);
			break;
		}
		case R.id.update_password_btn:
			Intent intent = new Intent(this, GestureLockViewActivity.class);
			intent.putExtra("gestruesettingFlag", 2);
			startActivityForResult(intent, 10);
			break;
		case R.id.back_linlayout:
			setResult(RESULT_OK);
			finish();
			break;
		}

	}

	/**
	 * Consumes the back key and reports RESULT_OK, like the title bar back button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The toggle listener is already attached, so setChecked(true) also stores lock state 1
		// and calls setOpenGesture(1) when the toggle was off; gesture_key is not re-read.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			security_setting_layout.setVisibility(View.GONE);
			getsuretoggle.setChecked(true);
			gesture_set_layout.setVisibility(View.VISIBLE);
			titleText.setText(R.string.set_security_title);
		}
	}
}
