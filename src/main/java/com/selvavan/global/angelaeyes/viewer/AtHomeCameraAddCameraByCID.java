/*
 * Collects a camera CID, user name and password, asks CidManager to add the camera, and reacts to
 * the outcome that comes back as messages to its Handler. In the isAnjiaIPC flow, a passed-in CID
 * is shown read-only with the user preset to admin, and success returns to the main screen.
 * Otherwise success ends the activity with a result code for the caller.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidManager;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class AtHomeCameraAddCameraByCID extends BaseActivity {

	boolean isAnjiaIPC;
	private EditText cid;
	private EditText user;
	private EditText pass;
	private TextView desc_text;
	InputMethodManager imm;
	CidManager cidOperationHandler;
	boolean sessionid_exit = false;
	/**
	 * Every message first closes the progress dialog. Its what code then picks the outcome: 0 is
	 * success, 2 sets sessionid_exit and returns, 1042 shows binding info, and the other listed
	 * codes each show their own toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what == 0) {
				if (isAnjiaIPC) {
					backToMainActivity();
				} else {
					returnActivityResult();
				}
			} else if (msg.what == 2) {
				sessionid_exit = true;
				returnActivityResult();
			} else if (msg.what == 1) {
				showToast(R.string.warnning_request_failed);
			} else if (msg.what == 0x0A) {
				showToast(R.string.warnning_cid_already_exist);
			} else if (msg.what == 1050){
				showToast(R.string.cid_number_reach_upper_limit_tips);
			}else if (msg.what == 1042) {
				showBindInfo(msg);
			} else if (msg.what == 0x0b) {
				showToast(R.string.client_add_invalid_cid_tips);
			} else if (msg.what == 0x63) {
				showToast(R.string.loading_label);
			}
		}
	};

	/**
	 * Must run after onCreate has found the fields, since it writes to them. With a non-empty CID
	 * in the isAnjiaIPC flow, the field is filled and set to TYPE_NULL so the keyboard cannot edit
	 * it; otherwise only digits are offered.
	 */
	private void getIntentData() {
		isAnjiaIPC = getIntent().getBooleanExtra("isAnjiaIPC", false);

		String get_cid=  getIntent().getStringExtra("cid");
		if (get_cid!=null&&!get_cid.isEmpty()&&isAnjiaIPC) {
			cid.setText(get_cid.toString());
			cid.setInputType(InputType.TYPE_NULL);
			user.setText("admin");
		}else{
			cid.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		
		if (isAnjiaIPC) {
			desc_text.setText(getResources().getString(R.string.client_mgis_add_pwd_tips));
		} else {
			desc_text.setText(getResources().getString(R.string.manual_add_section1_instruction));
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.athome_add_camera_by_cid);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.manual_add_cid_controller_title,
				R.string.back_nav_item, R.string.save_btn, 0);

		cid = (EditText) findViewById(R.id.camera_add_by_cid_cid);
		user = (EditText) findViewById(R.id.camera_add_by_cid_user);
		pass = (EditText) findViewById(R.id.camera_add_by_cid_pass);		
		desc_text = (TextView) findViewById(R.id.desc_text);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// CidManager gets the handler so that the outcome of addCid arrives in handleMessage.
		cidOperationHandler = new CidManager(handler, this);
		getIntentData();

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
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();

		switch (id) {
		case R.id.opt_linlayout:
			String cid_name = cid.getText().toString().trim();
			String user_name = user.getText().toString().trim();
			String pass_pwd = pass.getText().toString().trim();
			// Fields are checked in the order CID, user, password. The first blank one gets focus
			// and the soft keyboard, and nothing is sent.
			if (ViewerUtils.isBlank(cid_name)) {
				cid.setFocusableInTouchMode(true);
				cid.requestFocus();
				imm.showSoftInput(cid, 0);
			} else if (ViewerUtils.isBlank(user_name)) {
				user.setFocusableInTouchMode(true);
				user.requestFocus();
				imm.showSoftInput(user, 0);
			}else if (ViewerUtils.isBlank(pass_pwd)) {
				pass.setFocusableInTouchMode(true);
				pass.requestFocus();
				imm.showSoftInput(pass, 0);
			} else {
				// The progress dialog opened here is closed in handleMessage when any reply
				// arrives.
				progressDialog(R.string.loading_label);
				cidOperationHandler.addCid(cid_name, user_name, pass_pwd);
			}
			break;

		case R.id.back_linlayout:
			// Only the isAnjiaIPC flow handles back here.
			if (isAnjiaIPC) {
				backToMainActivity();
			}
			break;
		}
	}

	/**
	 * Stops the CidManager before finishing, and picks the result code from sessionid_exit, which
	 * only message 2 sets.
	 */
	private void returnActivityResult() {
		if (cidOperationHandler != null) {
			cidOperationHandler.stop();
		}
		if (sessionid_exit) {
			// result code for "session id already exists"
			setResult(4);
		} else {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

}
