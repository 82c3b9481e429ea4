/*
 * Lets the user attach an email address and password to their account. The bind button checks both
 * fields and the address format, shows a loading dialog and passes them to an AccountController.
 * The controller's replies come back as messages to this activity's handler. On success the
 * address goes back to the caller in the result intent and the screen closes. onDestroy releases
 * the controller that initData creates.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.view.toast.ToastUtils;

public class BindEmailActivity extends BaseActivity implements
		View.OnClickListener {
	private InputMethodManager inputMethodManager;
	private ImageView area_code_img;
	private EditText acconut_edit;
	private TextView area_cede_tv;
	private LinearLayout area_cede_layout;
	private ImageView password_img;
	private EditText password_edit;
	private Button login_btn;
	private String mAccount;
	private String mPassword;
	private AccountController userAccoutInfoHandler;

	/**
	 * Builds the controller with this activity's handler, so each reply to the bind request
	 * arrives in handleMessage below.
	 */
	private void initData() {
		userInfo = getSharedPreferences("", Context.MODE_PRIVATE);
		userAccoutInfoHandler = new AccountController(handler, userInfo, this);
	}

	/**
	 * Only the bind button gets a click listener here; the other views are looked up but have no
	 * behaviour attached.
	 */
	private void initView() {
		area_code_img = (ImageView) findViewById(R.id.area_code_img);
		acconut_edit = (EditText) findViewById(R.id.acconut_edit);
		area_cede_tv = (TextView) findViewById(R.id.area_cede_tv);
		area_cede_layout = (LinearLayout) findViewById(R.id.area_cede_layout);
		password_img = (ImageView) findViewById(R.id.password_img);
		password_edit = (EditText) findViewById(R.id.password_edit);
		login_btn = (Button) findViewById(R.id.login_btn);
		
		login_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Blank fields are checked account first. The first blank field gets focus and the soft
		// keyboard, and nothing is sent. Values are trimmed, so a field of only spaces counts as
		// blank.
		if (v.getId() == R.id.login_btn) {
			mAccount = acconut_edit.getText().toString().trim();
			mPassword = password_edit.getText().toString().trim();
			if (ViewerUtils.isBlank(mAccount)) {
				acconut_edit.setFocusableInTouchMode(true);
				acconut_edit.requestFocus();
				inputMethodManager.showSoftInput(acconut_edit, 0);
				return;
			} else if (ViewerUtils.isBlank(mPassword)) {
				password_edit.setFocusableInTouchMode(true);
				password_edit.requestFocus();
				inputMethodManager.showSoftInput(password_edit, 0);
				return;
			}

			// Only an address that passes the email check starts a request; the loading dialog
			// opened here stays until the handler gets a reply.
			if (ViewerUtils.isEmail(mAccount)) {
				progressDialog(R.string.loading_label);
				userAccoutInfoHandler.bindEmail(mAccount,mPassword);
			} else {
				showToast(R.string.warnning_email_address_validation);
			}

		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply closes the loading dialog that the bind click opened.
			if (dialog != null) {
				dialog.dismiss();
			}

			// 1110 counts as success and returns the bound address under the extra "email". 1111
			// and 1112 show a failure toast and keep the screen open. Any other code only closes
			// the dialog.
			switch (msg.what) {
			case 1110:
				ToastUtils.makeText(BindEmailActivity.this,
						R.string.user_bind_email_success, Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				intent.putExtra("email", mAccount);
				setResult(RESULT_OK, intent);
				showToast(R.string.user_bind_email_success);
				finish();
				break;
			case 1111:
			case 1112:
				showToast(R.string.setting_bind_failed_alert);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bind_email_layout);

		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.user_bind_email, R.string.back_nav_item,
				0, 2);

		// Must be set before any click can arrive, since onClick uses it to raise the keyboard for
		// a blank field.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userAccoutInfoHandler.release();
	}
}
