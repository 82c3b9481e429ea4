/*
 * First step of a password reset: the user types an account and, on next, an account that passes
 * ViewerUtils.isEmail opens ResetPwdByPhoneActivity with the typed text and the shown zone code;
 * other input shows a toast. Outside adDisplayMode 2 a text watcher shows the zone code selector
 * while the input is digits only. The zone code comes from the launching intent or from
 * ZoneCodeActivity, started for result with request 1000. The Handler turns AccountController
 * result codes into toasts, or opens ResetPwdByEmailActivity on 1007. The controller is created in
 * onCreate and released in onDestroy.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class ResetPwdMainActivity extends BaseActivity {

	private EditText phone_number_edit;
	private Button reset_next_btn;
	private LinearLayout area_cede_layout;
	private TextView area_cede_tv;
	private InputMethodManager inputMethodManager;
	private AccountController userAccoutInfoHandler;

	TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString().trim();
			// For example "12345" shows the zone code selector, while blank text or "a@b" hides
			// it.
			if (ViewerUtils.isBlank(str) || !ViewerUtils.isDigits(str) || str.contains("@")) {
				area_cede_layout.setVisibility(View.GONE);
			} else {
				area_cede_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each result closes the progress dialog first, whatever its code.
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				showToast(R.string.warnning_request_failed);
				break;
			// This screen is not finished here, so Back from the email screen comes back to it.
			case 1007:
				startActivity(new Intent(ResetPwdMainActivity.this,
						ResetPwdByEmailActivity.class));
				break;
			case 1020:
				showToast(R.string.warnning_invalid_account);
				break;
			default:
				break;
			}
		};
	};

	private void initView() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		phone_number_edit = (EditText) findViewById(R.id.phone_number_edit);
		reset_next_btn = (Button) findViewById(R.id.reset_next_btn);
		area_cede_layout = (LinearLayout) findViewById(R.id.area_cede_layout);
		area_cede_tv = (TextView) findViewById(R.id.area_cede_tv);

		reset_next_btn.setOnClickListener(this);
		area_cede_layout.setOnClickListener(this);
		// In mode 2 only the hint changes and no watcher is added, so the zone code layout keeps
		// the visibility the layout file gives it.
		if (AdUnitIds.adDisplayMode == 2) {
			phone_number_edit.setHint(R.string.select_mail_controller_cell_placeholder);
		} else {
			phone_number_edit.addTextChangedListener(textWatcher);
		}

		String account = getIntent().getStringExtra("account");
		String code = getIntent().getStringExtra("zoneCode");
		// Both extras must be non-blank; if either is missing neither field is filled.
		if (ViewerUtils.isNotBlank(account) && ViewerUtils.isNotBlank(code)) {
			phone_number_edit.setText(account);
			area_cede_tv.setText(code);
		}

	}

	private boolean isAvailableNum(String code, int length) {
		if (code.equals("+86")) {
			return length == 11;
		} else {
			return length > 0 && length < 15;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick from the request started with code 1000 changes the shown zone
		// code.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			area_cede_tv.setText(data.getStringExtra("zone_code").trim());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.area_cede_layout:
			intent = new Intent(this, ZoneCodeActivity.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.reset_next_btn:
			// Trimmed text is used; blank input gets focus and the keyboard, and nothing else
			// happens.
			String phone_number = phone_number_edit.getText().toString().trim();
			if (ViewerUtils.isBlank(phone_number)) {
				phone_number_edit.setFocusableInTouchMode(true);
				phone_number_edit.requestFocus();
				inputMethodManager.showSoftInput(phone_number_edit, 0);
				return;
			}
			if (ViewerUtils.isEmail(phone_number)) {
				// The zone code text is forwarded as shown, whether or not its layout is visible.
				String zone_code = area_cede_tv.getText().toString().trim();
				intent = new Intent(this, ResetPwdByPhoneActivity.class);
				intent.putExtra("zone_code", zone_code);
				intent.putExtra("phone_number", phone_number);
				startActivity(intent);
			} else {
					showToast(R.string.warnning_email_address_validation);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd_main_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.member_forget_password_controller_title,
				R.string.back_nav_item, 0, 2);
		initView();
		userAccoutInfoHandler = new AccountController(handler, userInfo, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the controller created in onCreate.
		userAccoutInfoHandler.release();
	}
}
