/*
 * Login screen for email and password, with buttons for third-party sign-in. onCreate creates one
 * AccountController on the shared handler and hands both to the SharePlatformManager, so account
 * login and third-party login share the same handler. A valid form runs login, and message 0 turns
 * on auto-login, releases the controller, broadcasts a login intent and finishes with RESULT_OK. A
 * registration started from here that returns RESULT_OK also closes this screen with RESULT_OK.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.login.SharePlatformManager;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.view.toast.ToastUtils;

public class UserLoginToCidList extends BaseActivity {
	private EditText emailet;
	private EditText pwdet;
	private SharePlatformManager otherLoginHandler;
	LinearLayout otherLogin_cn_layout, otherLogin_en_layout;

	TextView forget_pwd_btn, userResigter;
	private View athome_server_login;
	private String email, pwd;

	// Handler
	Handler handler = new Handler() {
		// Each message first closes the progress dialog, so code 1024 closes it, hides the
		// keyboard and opens a fresh loading dialog. Codes 1, 1020, 1003, 1007, 1005 and 1022 only
		// show a toast.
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
			case 1003:
				showToast(R.string.warnning_request_time_out);
				break;
			case 1007:
				showToast(R.string.warnning_recommend_mail_result_sent);
				break;
			case 0:
				// Auto-login is enabled and the controller released before the result is set. The
				// login broadcast then goes out and the screen closes.
				userHanle.setAutoLogin(true);
				userHanle.release();
				showToast(R.string.warnning_member_login_success);
				setResult(RESULT_OK);
				application.getOpenGestureState();
				sendBroadcast(new Intent("com.selvavan.global.angelaeyes.viewer.login"));
				finish();
				break;
			case 1005:
				showToast(R.string.member_cid_status_wrong_password);
				break;
			case 1024:
				imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				progressDialog(R.string.loading_label);
				break;
			case 1022:
				showToast(R.string.warnning_login_failed_msg);
				break;
			}
		}

	};
	InputMethodManager imm;
	AccountController userHanle;
	RelativeLayout rootLayout;

	private void initView() {
		userResigter = (TextView) findViewById(R.id.userResigter);
		athome_server_login = findViewById(R.id.athome_server_login);
		emailet = (EditText) findViewById(R.id.emailaccount);
		pwdet = (EditText) findViewById(R.id.password);
		userResigter.setOnClickListener(this);
		athome_server_login.setOnClickListener(this);
		forget_pwd_btn = (TextView) findViewById(R.id.forget_pwd_btn);
		forget_pwd_btn.setOnClickListener(this);
		otherLogin_cn_layout = (LinearLayout) this.findViewById(R.id.otherLogin_cn_layout);
		otherLogin_en_layout = (LinearLayout) this.findViewById(R.id.otherLogin_en_layout);

		// A display mode of 1 shows the first row of third-party buttons and hides the second, and
		// any other value does the reverse. All five buttons get the click listener whichever row
		// is visible.
		if (AdUnitIds.adDisplayMode == 1) {
			otherLogin_cn_layout.setVisibility(View.VISIBLE);
			otherLogin_en_layout.setVisibility(View.GONE);
		} else {
			otherLogin_cn_layout.setVisibility(View.GONE);
			otherLogin_en_layout.setVisibility(View.VISIBLE);
		}
		this.findViewById(R.id.otherLogin_qq).setOnClickListener(this);
		this.findViewById(R.id.otherLogin_weixin).setOnClickListener(this);
		this.findViewById(R.id.otherLogin_sina).setOnClickListener(this);
		this.findViewById(R.id.otherLogin_facebook).setOnClickListener(this);
		this.findViewById(R.id.otherLogin_twitter).setOnClickListener(this);

		// rootLayout supplies the window token the handler uses to hide the keyboard on code 1024.
		rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);

	}

	/**
	 * Checks run in order and stop at the first failure. A blank email or blank password focuses
	 * that field and opens the keyboard, and a malformed email shows a toast. Only after all three
	 * checks pass is the loading dialog shown and login called. The email is trimmed, but the
	 * password is taken as typed.
	 */
	public void autoLogin() {
		email = emailet.getText().toString().trim();
		pwd = pwdet.getText().toString();
		if (ViewerUtils.isBlank(email)) {
			emailet.setFocusableInTouchMode(true);
			emailet.requestFocus();
			imm.showSoftInput(emailet, 0);
		} else if (ViewerUtils.isBlank(pwd)) {
			pwdet.setFocusableInTouchMode(true);
			pwdet.requestFocus();
			imm.showSoftInput(pwdet, 0);
		} else if (!ViewerUtils.isEmail(email)) {
			ToastUtils.makeText(this, R.string.warnning_email_address_validation, Toast.LENGTH_SHORT);
		} else {
			progressDialog(R.string.loading_label);
			userHanle.login(email, pwd);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 6000 is the registration screen started from onClick. A successful
		// registration passes RESULT_OK up to whoever opened this screen.
		if (requestCode == 6000) {
			if (RESULT_OK == resultCode) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.userResigter:
			startActivityForResult(new Intent(UserLoginToCidList.this, UserCreateAccoutToCidList.class), 6000);
			break;
		case R.id.athome_server_login:
			autoLogin();
			break;
		case R.id.forget_pwd_btn:
			// The current email text goes untrimmed into the "email_username" extra, which the
			// password recovery screen puts in its field.
			startActivity(new Intent(UserLoginToCidList.this, UserGetPasswordToCidList.class).putExtra("email_username", emailet.getText().toString()));
			break;
		case R.id.otherLogin_weixin:
			// Each third-party button passes a fixed platform name string to the same
			// SharePlatformManager instance.
			otherLoginHandler.login("Wechat");
			break;
		case R.id.otherLogin_qq:
			otherLoginHandler.login("QQ");
			break;
		case R.id.otherLogin_sina:
			otherLoginHandler.login("SinaWeibo");
			break;
		case R.id.otherLogin_facebook:
			otherLoginHandler.login("Facebook");
			break;
		case R.id.otherLogin_twitter:
			otherLoginHandler.login("Twitter");
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.userlogintocidlist);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.login_signIn_btn, R.string.back_nav_item, R.string.cancel_btn,
				2);
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The controller must exist before setCallbacks receives it. initView must run before any
		// handler message that touches rootLayout.
		userHanle = new AccountController(handler, userInfo, this);
		otherLoginHandler = SharePlatformManager.getInstance(this);
		otherLoginHandler.setCallbacks(userHanle, handler);
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userHanle.release();
	}
}
