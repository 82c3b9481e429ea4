/*
 * Login screen that validates the account and password fields, then asks an AccountController to
 * log in by email or by phone with a zone code. Results come back through the handler, whose
 * message codes become toasts or a success callback to LoginMainActivity. The controller exists
 * only between onStart and onStop, where it is released and nulled. When adDisplayMode is 2 the
 * screen is email-only: there is no verify-code link and no area-code row, and non-email accounts
 * are rejected. The area-code text is filled from ZoneCodeActivity through request code 1000.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseFragment;

public class LoginAccountFragment extends BaseFragment
{

	private String account;
	private String zoneCode;
	private String password;
	
	private EditText accountEdit;
	private EditText passwordEdit;
	private TextView forgetPasswordTv;
	private TextView loginByVerifyCodeTv;
	private TextView registerTv;
	private Button loginBtn;
	private TextView areaCodeTv;
	private LinearLayout areaCodeLayout;
	private InputMethodManager inputMethodManager;
	private SharedPreferences preferences;
	private Context context;
	
	private AccountController loginHelper;
	

	/**
	 * Receives AccountController results. Every message first dismisses the loading dialog, so
	 * codes not listed in the switch simply end the wait silently.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			
			
			switch (msg.what) {
			case 0:
				// The result can arrive after the fragment is detached, when getActivity() would
				// be null, so success is acted on only while the fragment is added.
				if (isAdded()) {
					loginHelper.setAutoLogin(true);
					loginHelper.release();
					showToast(R.string.warnning_member_login_success);
					((LoginMainActivity) getActivity()).loginSuccess();
				}
				break;
			case 1:
				showToast(R.string.warnning_request_failed);
				break;	
			case 1005:
				showToast(R.string.member_cid_status_wrong_password);
				break;			
					
			case 1007:
				showToast(R.string.warnning_recommend_mail_result_sent);
				break;
			case 1003:
				showToast(R.string.warnning_request_time_out);
				break;
			case 1020:
				showToast(R.string.warnning_invalid_account);
				break;
			case 1022:
				showToast(R.string.warnning_login_failed_msg);
				break;
			// Code 1024 re-shows the loading dialog that was just dismissed above, and hides the
			// keyboard first.
			case 1024:
				inputMethodManager
					.hideSoftInputFromWindow(accountEdit.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				showLoading(R.string.loading_label);
				break;
			
			}
		};
	};
	
	
	@Override
	public void onAttach(Context context) 
	{
		super.onAttach(context);
		this.context = context;
		preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new controller bound to this handler is built on every start, pairing with the release
		// in onStop.
		loginHelper = new AccountController(handler, preferences, context);
	}

	@Override
	public void onStop() {
		super.onStop();
		if(loginHelper!=null){
			loginHelper.release();
			loginHelper = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("", "onDestroy: AccountLoginFragment");
		if (loginHelper != null) {
			if(loginHelper!=null){
				loginHelper.release();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_account_layout, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		
		accountEdit = (EditText) view.findViewById(R.id.acconut_edit);
		passwordEdit = (EditText) view.findViewById(R.id.password_edit);
		forgetPasswordTv = (TextView) view.findViewById(R.id.forget_password_tv);
		loginByVerifyCodeTv = (TextView) view.findViewById(R.id.login_by_verifycode_tv);
		registerTv = (TextView) view.findViewById(R.id.athome_main_register);
		areaCodeTv = (TextView) view.findViewById(R.id.area_cede_tv);
		areaCodeLayout = (LinearLayout) view.findViewById(R.id.area_cede_layout);
		loginBtn = (Button) view.findViewById(R.id.login_btn);
		
		forgetPasswordTv.setOnClickListener(this);
		registerTv.setOnClickListener(this);
		areaCodeLayout.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		
		// Mode 2 hides the verify-code link and skips the watcher, so the area-code row is never
		// revealed.
		int displayMode = AdUnitIds.adDisplayMode;
		if (displayMode == 2) {
			accountEdit.setHint(R.string.select_mail_controller_cell_placeholder);
			loginByVerifyCodeTv.setVisibility(View.GONE);
		} else {
			loginByVerifyCodeTv.setOnClickListener(this);
			accountEdit.addTextChangedListener(phoneInputWatcher);
		}


	}
	
	TextWatcher phoneInputWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String content = s.toString().trim();
			// The area-code row appears only for non-blank text that passes ViewerUtils.isDigits
			// and has no "@"; text containing "@" always hides it.
			if (!ViewerUtils.isBlank(content) && ViewerUtils.isDigits(content) && !content.contains("@")) {
				areaCodeLayout.setVisibility(View.VISIBLE);
			} else {
				areaCodeLayout.setVisibility(View.GONE);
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
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			
			account = accountEdit.getText().toString().trim();
			zoneCode = areaCodeTv.getText().toString().trim();
			// The password is not trimmed, unlike the account, so leading or trailing spaces are
			// sent as typed.
			password = passwordEdit.getText().toString();
			
			// A blank field gets focus and the soft keyboard, and no request is made.
			if (ViewerUtils.isBlank(account)) {
				accountEdit.setFocusableInTouchMode(true);
				accountEdit.requestFocus();
				inputMethodManager.showSoftInput(accountEdit, 0);
				return;
			}
			if (ViewerUtils.isBlank(password)) {
				passwordEdit.setFocusableInTouchMode(true);
				passwordEdit.requestFocus();
				inputMethodManager.showSoftInput(passwordEdit, 0);
				return;
			}
			
			int displayMode = AdUnitIds.adDisplayMode;
			// In mode 2 the loading dialog is shown only after the email check passes; otherwise a
			// validation toast is shown.
			if (displayMode == 2) {
				if (ViewerUtils.isEmail(account)) {
					showLoading(R.string.loading_label);	
					loginHelper.login(account, password);
				} else {
					showToast(R.string.warnning_email_address_validation);
				}
			} else {
				// Loading is shown before branching, so the path with no usable zone code must
				// dismiss it itself at the else branch below.
				showLoading(R.string.loading_label);	
				if (ViewerUtils.isEmail(account)) {
					loginHelper.login(account, password);
				} else {
					// A phone login needs a zone code containing "+", such as "+86", which becomes
					// "86" before being sent; blank area-code text falls through and just closes
					// the dialog.
					if (ViewerUtils.isNotBlank(zoneCode) && zoneCode.contains("+")) {
						String code = zoneCode.replace("+", "");
						loginHelper.loginByPhone(code, account, password);
					} else if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
			}
			
			break;
		case R.id.athome_main_register:
			Intent registerIntent = new Intent(context, RegisterMainActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.login_by_verifycode_tv:
			((LoginMainActivity) getActivity()).setTabSelection(1);
			break;
		case R.id.area_cede_layout:
			Intent intent = new Intent(context, ZoneCodeActivity.class);
			// Request code 1000 is the one onActivityResult matches to read the chosen code.
			startActivityForResult(intent, 1000);
			break;
		case R.id.forget_password_tv:
			
			account = accountEdit.getText().toString().trim();
			String areaCode = areaCodeTv.getText().toString().trim();
			Intent forgetIntent = new Intent(context, ResetPwdMainActivity.class);
			// Extras are added only for a non-blank account; the zone code then travels with it
			// even if it is blank.
			if (ViewerUtils.isNotBlank(account)) {
				forgetIntent.putExtra("account", account);
				forgetIntent.putExtra("zoneCode", areaCode);
			}
			startActivity(forgetIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply from the zone picker updates the text; a back press leaves the
		// previous code in place.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			String zoneCode = data.getStringExtra("zone_code").trim();
			areaCodeTv.setText(zoneCode);
		}
	}
}
