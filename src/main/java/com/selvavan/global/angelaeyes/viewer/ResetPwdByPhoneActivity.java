/*
 * Second step of a password reset. The account passed in as "phone_number" is accepted only if
 * ViewerUtils.isEmail says it is an email address; the screen requests an email verify code and
 * then resets the password through AccountController. Every result code the controller sends
 * arrives at the Handler, which dismisses the progress dialog and shows a toast; codes 1003 and
 * 1008 also open the login screen and finish. A Runnable posted on the same Handler counts down a
 * 60-second lock on the send button. onDestroy stops the countdown and releases the controller.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class ResetPwdByPhoneActivity extends BaseActivity {

	private EditText verify_code_edit, password_edit;
	private String mZoneCode, phone_number, mVerifyCode, mPassword;
	private TextView phone_number_tv, send_verify_code;
	private ImageView phone_number_img;
	private Button resetpwd_btn;
	private InputMethodManager inputMethodManager;
	private AccountController userAccoutInfoHandler;
	/**
	 * 发送验证码时间
	 */
	private int _splashTime = 60;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each request shows a progress dialog first, so every result message closes it,
			// whatever its code.
			if (dialog != null) {
				dialog.dismiss();
			}
			// Codes 1002 and 1011 show the same failure text, and 1001 and 1025 show the same
			// success text; unknown codes only close the dialog.
			switch (msg.what) {
			case 1002:
				ResetPwdByPhoneActivity.this.showToast(R.string.client_send_verify_code_failed_invaild);
				break;
			case 1003:
			// A successful reset goes back to login and finishes, so Back does not return to this
			// form.
			case 1008:
				showToast(R.string.client_resetpwd_auccess);
				startActivity(new Intent(ResetPwdByPhoneActivity.this,
						LoginMainActivity.class));
				ResetPwdByPhoneActivity.this.finish();
				break;
			case 1:
				ResetPwdByPhoneActivity.this.showToast(R.string.warnning_request_failed);
				break;
			case 1001:
				ResetPwdByPhoneActivity.this.showToast(R.string.client_send_verify_code_success);
				break;
			case 1000:
				ResetPwdByPhoneActivity.this.showToast(R.string.client_operation_is_too_frequent_tips);
				break;
			case 1020:
				ResetPwdByPhoneActivity.this.showToast(R.string.warnning_invalid_account);
				break;
			case 1011:
				ResetPwdByPhoneActivity.this.showToast(R.string.client_send_verify_code_failed_invaild);
				break;
			case 1025:
				ResetPwdByPhoneActivity.this.showToast(R.string.client_send_verify_code_success);
				break;
			}
		};
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Starting from 60 the button shows 60, 59 … 2, one value per second; on the run where
			// the value has reached 1 it shows the resend text and becomes clickable again, 59
			// seconds after the tap.
			if (_splashTime <= 1) {
				send_verify_code.setText(R.string.client_send_verify_code_resend);
				send_verify_code.setClickable(true);
				// Clears any copy that is still queued, so the countdown stops here.
				handler.removeCallbacks(this);
			} else {
				send_verify_code.setClickable(false);
				send_verify_code.setText(String.format(getString(R.string.client_send_verify_code_countdown), _splashTime));
				_splashTime--;
				handler.postDelayed(this, 1 * 1000);
			}
		}
	};

	private void initView() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		verify_code_edit = (EditText) findViewById(R.id.verify_code_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		send_verify_code = (TextView) findViewById(R.id.send_verify_code);
		phone_number_tv = (TextView) findViewById(R.id.phone_number_tv);
		resetpwd_btn = (Button) findViewById(R.id.resetpwd_btn);
		phone_number_img = (ImageView) findViewById(R.id.phone_number_img);

		// Extras set by ResetPwdMainActivity; getStringExtra gives null when an extra is absent.
		mZoneCode = getIntent().getStringExtra("zone_code");
		phone_number = getIntent().getStringExtra("phone_number");
		phone_number_tv.setText(phone_number);
		phone_number_img.setBackgroundResource(R.drawable.login_username);

		send_verify_code.setOnClickListener(this);
		resetpwd_btn.setOnClickListener(this);
	}

	private boolean isAvailableNum() {
		if (mZoneCode.equals("86")) {
			return phone_number.length() == 11;
		} else {
			return phone_number.length() > 1 && phone_number.length() < 15;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.send_verify_code:
			// If either value is blank the tap does nothing, not even a toast.
			if (ViewerUtils.isNotBlank(mZoneCode) && ViewerUtils.isNotBlank(phone_number)) {
				if (ViewerUtils.isEmail(phone_number)) {
					progressDialog(R.string.loading_label);
					userAccoutInfoHandler.getEmailVerifyCode(phone_number);
					// Resetting the count and removing queued runs before posting keeps a second
					// tap from starting a parallel countdown that would take two off each second.
					_splashTime = 60;
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, 0);
				} else {
					showToast(R.string.warnning_email_address_validation);
				}
			}
			break;
		case R.id.resetpwd_btn:
			mVerifyCode = verify_code_edit.getText().toString().trim();
			mPassword = password_edit.getText().toString().trim();
			// The password is checked before the code, so the first blank field gets focus and the
			// keyboard, and no request is sent.
			if (ViewerUtils.isBlank(mPassword)) {
				password_edit.setFocusableInTouchMode(true);
				password_edit.requestFocus();
				inputMethodManager.showSoftInput(password_edit, 0);
				return;
			}
			if (ViewerUtils.isBlank(mVerifyCode)) {
				verify_code_edit.setFocusableInTouchMode(true);
				verify_code_edit.requestFocus();
				inputMethodManager.showSoftInput(verify_code_edit, 0);
				return;
			}
			progressDialog(R.string.loading_label);
			// The result code of this call comes back through the handler.
			userAccoutInfoHandler.resetEmailPassword(phone_number, mVerifyCode, mPassword);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd_phone_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.member_forget_password_controller_title,
				R.string.back_nav_item, 0, 2);
		initView();
		// The controller is given the handler, which is how its results reach handleMessage.
		userAccoutInfoHandler = new AccountController(handler, userInfo, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the runnable stops the countdown from touching views after the screen is gone.
		handler.removeCallbacks(runnable);
		if (userAccoutInfoHandler != null) {
			userAccoutInfoHandler.release();
		}
	}
}
