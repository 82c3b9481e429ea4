/*
 * Email registration screen. It checks that the email and password are non-blank and that the
 * email passes ViewerUtils.isEmail, then calls AccountController.register. The handler maps result
 * codes to toasts; code 0 means the account was registered and logged in, and is handed to
 * RegisterMainActivity. Unlike the login fragment, the controller is created once in onAttach and
 * released only in onDestroy. When adDisplayMode is 2, the switch to phone registration is hidden.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseFragment;

public class RegisterEmailFragment extends BaseFragment
{

	private String password;
	private String email;
	
	private EditText emailEdit;
	private EditText passwordEdit;
	private TextView registerByPhoneTv;
	private Button registerBtn;
	private InputMethodManager inputMethodManager;
	private SharedPreferences preferences;
	
	private AccountController loginHelper;
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any result ends the wait, so the loading dialog is dismissed before the code is
			// examined.
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			switch (msg.what) {					
			case 0:
				
				// On success, auto-login is enabled and the controller released before the
				// activity is told to move on.
				loginHelper.setAutoLogin(true);
				loginHelper.release();
				inputMethodManager
				     .hideSoftInputFromWindow(emailEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
				showToast(R.string.warnning_member_login_success);
				
				((RegisterMainActivity) getActivity()).registerAndLoginSuccess();
				
				break;
			case 1006:
				showToast(R.string.warnning_member_account_already_exist);
				break;	
			case 1:
				showToast(R.string.warnning_request_failed);
				break;	
			case 1005:
				showToast(R.string.member_cid_status_wrong_password);
				break;			
			case 1023:
				showToast(R.string.warnning_register_failed_msg);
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
			}
		};
	};
	
	
	@Override
	public void onAttach(Context context) 
	{
		super.onAttach(context);
		preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The controller is built when the fragment attaches and reused across start and stop
		// cycles.
		loginHelper = new AccountController(handler, preferences, context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("", "onDestroy: EmailRegisterFragment");
		if (loginHelper != null) {
			loginHelper.release();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_email_layout, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		
		emailEdit = (EditText) view.findViewById(R.id.email_edit);
		passwordEdit = (EditText) view.findViewById(R.id.password_edit);
		registerBtn = (Button) view.findViewById(R.id.register_btn);
		registerByPhoneTv = (TextView) view.findViewById(R.id.register_by_phone_tv);
		
		registerBtn.setOnClickListener(this);
		
		int displayMode = AdUnitIds.adDisplayMode;
		// In mode 2 the link is hidden and gets no click listener, so the phone-tab branch in
		// onClick is never reached.
		if (displayMode == 2) {
			registerByPhoneTv.setVisibility(View.GONE);
		} else {
			registerByPhoneTv.setOnClickListener(this);
		}

	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.register_btn) {
			
			email = emailEdit.getText().toString().trim();
			// Here the password is trimmed, so spaces around it are dropped before registering.
			password = passwordEdit.getText().toString().trim();
			
			// A blank field gets focus and the keyboard, and no request is sent.
			if (ViewerUtils.isBlank(email)) {
				emailEdit.setFocusableInTouchMode(true);
				emailEdit.requestFocus();
				inputMethodManager.showSoftInput(emailEdit, 0);
				return;
			}
			if (ViewerUtils.isBlank(password)) {
				passwordEdit.setFocusableInTouchMode(true);
				passwordEdit.requestFocus();
				inputMethodManager.showSoftInput(passwordEdit, 0);
				return;
			}	
			// A malformed email gets a validation toast, and no loading dialog is shown.
			if (ViewerUtils.isEmail(email)) {
				showLoading(R.string.loading_label);	
				loginHelper.register(email, password);
			} else {
				showToast(R.string.warnning_email_address_validation);
			}
			
		} else if (id == R.id.register_by_phone_tv) {
			((RegisterMainActivity) getActivity()).setTabSelection(0);
		}
	}

}
