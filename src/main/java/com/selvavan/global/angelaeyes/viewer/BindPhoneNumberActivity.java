/*
 * Binds a phone number in two SMS steps. The send button asks the AccountController for a
 * verification code and starts a countdown on the button. The confirm button then sends the zone
 * code, number and code to be bound. The zone code label is filled from ZoneCodeActivity through
 * onActivityResult and is read, without its plus sign, on every click. Each controller reply
 * reaches the shared handler, which closes the loading dialog and maps the message code to a
 * toast. A successful bind returns the number to the caller and, in update mode, also broadcasts
 * it.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.modelBean.SmsErrorBean;

/**
 * Binds a phone number to the account using an SMS verification code.
 * 
 * */
public class BindPhoneNumberActivity extends BaseActivity {
	private InputMethodManager inputMethodManager;
	private EditText phone_number_edit;
	private EditText verify_code_edit;

	private TextView send_verify_code;
	private TextView area_cede_name;
	private TextView area_cede_tv;
	private RelativeLayout select_phone_area;
	private Button confirm_btn;

	private String mPhoneNumber;
	private String mZoneCode;
	private String mVerifyCode;

	private AccountController userAccoutInfoHandler;
	private SharedPreferences userInfo;
	/**
	 * Taken from the "update_phone_number" intent extra. When true, a successful bind shows the
	 * update tip and broadcasts the new number.
	 */
	private boolean isUpdatePhoneNum;
	/**
	 * Countdown value shown on the send button. It is reset to 60 on each send and lowered by one
	 * per run of runnable.
	 */
	private int _splashTime = 60;

	private void initView() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		phone_number_edit = (EditText) findViewById(R.id.phone_number_edit);
		verify_code_edit = (EditText) findViewById(R.id.verify_code_edit);
		send_verify_code = (TextView) findViewById(R.id.send_verify_code);
		area_cede_name = (TextView) findViewById(R.id.area_cede_name);
		area_cede_tv = (TextView) findViewById(R.id.area_cede_tv);
		select_phone_area = (RelativeLayout) findViewById(R.id.select_phone_area);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);

		select_phone_area.setOnClickListener(this);
		send_verify_code.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1000 matches the request code used when opening ZoneCodeActivity. The picked code
		// replaces the label that onClick reads as the zone code.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			String zone_name = data.getStringExtra("zone_name").trim();
			String zone_code = data.getStringExtra("zone_code").trim();
			area_cede_name.setText(zone_name);
			area_cede_tv.setText(zone_code);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Read before the switch, so send and confirm both use the current label; for example
		// "+86" becomes "86".
		mZoneCode = area_cede_tv.getText().toString().trim();
		if (ViewerUtils.isNotBlank(mZoneCode) && mZoneCode.contains("+")) {
			mZoneCode = mZoneCode.replace("+", "");
		}
		switch (id) {
		case R.id.select_phone_area:
			startActivityForResult(new Intent(BindPhoneNumberActivity.this,
					ZoneCodeActivity.class), 1000);
			break;
		case R.id.send_verify_code:
			mPhoneNumber = phone_number_edit.getText().toString().trim();
			if (ViewerUtils.isBlank(mPhoneNumber)) {
				phone_number_edit
						.setFocusableInTouchMode(true);
				phone_number_edit
						.requestFocus();
				inputMethodManager
						.showSoftInput(
								phone_number_edit,
								0);
				break;
			}
			// Only zone 86 has a length rule: a trimmed number whose length is not 11 is rejected
			// before any request. Other zones accept any non-blank number.
			if (mZoneCode.equals("86")
					&& mPhoneNumber.length() != 11) {
				showToast(R.string.client_send_verify_code_incorrect_phonenumber);
				break;
			}
			userAccoutInfoHandler.getPhoneVerifyCode(mZoneCode, mPhoneNumber, false);
			_splashTime = 60;
			// Removing pending callbacks before posting restarts the countdown from 60 rather than
			// running two at once. The first run happens at once.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 0);
			break;
		case R.id.confirm_btn:
			mPhoneNumber = phone_number_edit.getText().toString().trim();
			mVerifyCode = verify_code_edit.getText().toString().trim();
			if (ViewerUtils.isBlank(mPhoneNumber)) {
				phone_number_edit
						.setFocusableInTouchMode(true);
				phone_number_edit
						.requestFocus();
				inputMethodManager
						.showSoftInput(
								phone_number_edit,
								0);
				break;
			} else if (ViewerUtils.isBlank(mVerifyCode)) {
				verify_code_edit
						.setFocusableInTouchMode(true);
				verify_code_edit
						.requestFocus();
				inputMethodManager
						.showSoftInput(
								verify_code_edit,
								0);
				break;
			}

			// The loading dialog shown here is dismissed by the handler on whatever reply comes
			// back.
			progressDialog(R.string.loading_label);
			userAccoutInfoHandler.bindPhone(mZoneCode,
					mPhoneNumber, mVerifyCode);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bind_phone_layout);

		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.client_bindmobile_title, R.string.back_nav_item,
				0, 2);
		
		isUpdatePhoneNum = getIntent().getBooleanExtra("update_phone_number",
				false);

		initView();
		userInfo = getSharedPreferences("", Context.MODE_PRIVATE);

		userAccoutInfoHandler = new AccountController(handler, userInfo, this);

	}

	// 处理验证码发送成功和失败的消息
	Handler handler = new Handler() {
		// 1025 and 1011 only toast. 1009 returns the number under "phone_number" and finishes.
		// 1010 toasts. 1026 carries a JSON error body in msg.obj. Any code not listed shows the
		// generic bind-failure toast.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1025:
				showToast(R.string.client_send_verify_code_success);
				break;
			case 1009:
				Intent intent = new Intent();
				intent.putExtra("phone_number", mPhoneNumber);
				setResult(RESULT_OK, intent);
				// In update mode the number is also sent as a broadcast under "phone_number", so
				// components other than the caller can react to it.
				if (isUpdatePhoneNum) {
					showToast(R.string.client_update_bind_phone_success_tips);

					Intent i = new Intent(
							"com.selvavan.global.angelaeyes.viewer.update_phone_number_success");
					i.putExtra("phone_number", mPhoneNumber);
					sendBroadcast(i);
				} else {
					showToast(R.string.setting_hud_bind_success);
				}
				finish();
				break;
			case 1010:
				showToast(R.string.client_bindmobile_bind_by_others);
				break;
			case 1011:
				showToast(R.string.client_send_verify_code_failed_invaild);
				break;
			case 1026:
				try {
					String json = (String) msg.obj;

					LogUtils.writeLog2("send_verify_code error:" + json);

					// Status 457 or 603 gives the incorrect-number toast, 477 the upper-limit
					// toast, and any other status the common toast. A null bean shows nothing. A
					// parse error, a non-string obj or a null status ends in the catch, which
					// shows the common toast.
					SmsErrorBean bean = JsonSerializer.fromJson(json,
							SmsErrorBean.class);
					if (bean != null) {
						String status = bean.getStatus();
						if (status.equals("457") || status.equals("603")) {
							showToast(R.string.client_send_verify_code_incorrect_phonenumber);
						} else if (status.equals("477")) {
							showToast(R.string.client_send_verify_code_failed_upper_limit);
						} else {
							showToast(R.string.client_send_verify_code_failed_common);
						}
					}
				} catch (Exception e) {
					showToast(R.string.client_send_verify_code_failed_common);
				}

				break;
			default:
				showToast(R.string.setting_bind_failed_alert);
			}

		}
	};

	Runnable runnable = new Runnable() {
		public void run() {
			// Each run shows the current value, lowers it and reposts after 1000 ms. Starting from
			// 60, the button shows 60 down to 2 while unclickable. It becomes a clickable resend
			// button on the run that finds 1, about 59 seconds after the send.
			if (_splashTime <= 1) {
				send_verify_code.setText(R.string.client_send_verify_code_resend);
				send_verify_code.setClickable(true);
				handler.removeCallbacks(this);
			} else {
				send_verify_code.setClickable(false);
				send_verify_code
						.setText(String
								.format(getString(R.string.client_send_verify_code_countdown),
										_splashTime));
				_splashTime--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the countdown so it does not keep posting updates to a destroyed screen.
		handler.removeCallbacks(runnable);

		if (null != userAccoutInfoHandler) {
			userAccoutInfoHandler.release();
		}
	}
}
