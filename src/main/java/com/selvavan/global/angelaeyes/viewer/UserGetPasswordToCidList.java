/*
 * Screen that asks for an account email and requests a password recovery for it. onCreate fills
 * the field from the "email_username" extra and builds an AccountController around the handler. A
 * tap on the send button checks the input and calls findPwdByEmail. The controller reports back
 * through handler messages, which close any open dialog and show a matching toast, and it is
 * released in onDestroy.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.view.toast.ToastUtils;

public class UserGetPasswordToCidList extends BaseActivity {
	private EditText emailet;

	private View create_account_btn;
	private String email;

	// Handler
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null)
				dialog.dismiss();
			switch (msg.what) {
			case 1:
				showToast(R.string.warnning_request_failed);
				break;
			case 1020:
				showToast(R.string.warnning_invalid_account);
				break;
			case 1007:
				showToast(R.string.warnning_recommend_mail_result_sent);
				break;
			}
		}

	};
	InputMethodManager imm;
	AccountController userHanle;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.athome_server_login:
			// Blank input only moves focus and opens the keyboard. A non-blank address that fails
			// the email check shows a toast, and only an address that passes reaches the
			// controller.
			email = emailet.getText().toString().trim();
			if (ViewerUtils.isBlank(email)) {
				emailet.setFocusableInTouchMode(true);
				emailet.requestFocus();
				imm.showSoftInput(emailet, 0);
			} else if (!ViewerUtils.isEmail(email)) {
				ToastUtils.makeText(this, R.string.warnning_email_address_validation,
						Toast.LENGTH_SHORT);
			} else {
				userHanle.findPwdByEmail(email);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.getpwdtocidlist);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.member_forget_password_controller_title,
				R.string.back_nav_item, R.string.cancel_btn, 2);
		isExit = false;
		create_account_btn = findViewById(R.id.athome_server_login);
		create_account_btn.setOnClickListener(this);
		emailet = (EditText) findViewById(R.id.email);
		// UserLoginToCidList fills this extra with the raw, untrimmed login field text when its
		// forget-password link is tapped.
		emailet.setText(getIntent().getStringExtra("email_username"));
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		userHanle = new AccountController(handler, userInfo, this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (userHanle != null) {
			userHanle.release();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
