/*
 * Confirms that a reset email has been sent: tapping either the back area or the confirm button
 * opens LoginMainActivity and finishes this screen.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class ResetPwdByEmailActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids fall through to the same action.
		case R.id.back_linlayout:
		case R.id.confirm:
			startActivity(new Intent(ResetPwdByEmailActivity.this, LoginMainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature has to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd_email_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.member_forget_password_controller_title,
				R.string.back_nav_item, 0, 2);
		findViewById(R.id.confirm).setOnClickListener(this);
	}
}
