/*
 * Changes the login name and password of the camera named by the cidStr extra. The button listener
 * checks the fields in a fixed order. It then sends changeLoginPwd through a
 * StreamerSettingsController behind a progress dialog that cannot be cancelled. The controller and
 * the CidManager share one handler, which dismisses any dialog and reacts by message code. On code
 * 2 it updates the local record with the typed credentials. On code 0 it either shows a closing
 * dialog when opened from live video or simply finishes.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidManager;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.StreamerSettingsController;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.view.toast.ToastUtils;

import app.avs.cache.AvsDatabase;

public class IPCameraChangePassword extends BaseActivity {
	EditText								username;
	EditText								new_pass;
	EditText								new_pass_again;
	Button									change_pass_btn;
	
	String									cidStr;
	private int								service_type;
	
	
	InputMethodManager					imm;
	
	CidManager		cidListHandle;	
	
	StreamerSettingsController		ipcCommandHandler;
	
	AvsDatabase cidOperation	=	AvsDatabase.getInstance(IPCameraChangePassword.this);
	
	String									msgindict;
	
	long									requestid;
	
	boolean												liveVideo	=	false;
	/**
	 * The no-argument Handler binds to the thread creating the activity, the main thread, so the
	 * UI calls in handleMessage run there.
	 */
	Handler										handler	= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first dismisses the current progress dialog; code 2 then opens a new
			// one straight away.
			if (null != dialog)
				dialog.dismiss();
			switch (msg.what) {
			case 0:
				//设置成功
				showToast(R.string.warnning_save_successfully);
				if (liveVideo) {
					openDialogMessageFinshActivity(
							R.string.alert_title,
							R.string.change_psw_success_hud_text);
				} else {
					finish();
				}
				break;
			case -1:
				//请求失败
				showToast(R.string.warnning_request_failed);
				break;
			case 2:	
				progressDialog(R.string.loading_label);
				// The stored entry for cidStr is updated with the field contents as they are when
				// this message arrives, not as they were at submit.
				cidListHandle.updateCid(cidStr,username.getText().toString(),new_pass.getText().toString());
				break;
			default:
				showToast(R.string.warnning_request_failed);
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView and before customTitleBar
		// installs the bar layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Setup runs on every start, including when restoring from saved state.
		{
			setContentView(R.layout.ipcamera_changepassword);
			customTitleBar(R.layout.athome_camera_title_bar_with_button,
					R.string.menu_change_password_label2, 
					R.string.back_nav_item, 
					R.string.save_btn, 2);
			cidStr	=	this.getIntent().getStringExtra("cidStr");
			service_type = getIntent().getIntExtra("service_type", 0);
			liveVideo=this.getIntent().getBooleanExtra("liveVideo", false);
			
			initView();
			
			imm	=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			cidListHandle	=	new CidManager(handler,this);
			ipcCommandHandler	=	new StreamerSettingsController(this,handler,cidStr);

		}
	}
	

	
	private void initView(){
		username	=	(EditText)findViewById(R.id.username);
		new_pass	=	(EditText)findViewById(R.id.new_pass);
		new_pass_again	=	(EditText)findViewById(R.id.new_pass_again);
		change_pass_btn	=	(Button)findViewById(R.id.change_pass_btn);
		
        // For the linux service type the user name is fixed to "admin" and locked, so only the
        // password can change.
        if(service_type==DeviceStateConstants.linuxOsType){
        	username.setText("admin");
        	username.setEnabled(false);
		}
		
		change_pass_btn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String string = new_pass.getText().toString();
				String string2 = new_pass_again.getText().toString();

				// Only the first failing check acts. For example, an empty name plus a weak
				// password just focuses the name field and opens the keyboard, with no toast.
				if(ViewerUtils.isBlank(username.getText().toString())){
					username.setFocusableInTouchMode(true);
					username.requestFocus();
					imm.showSoftInput(username, 0);
				}else if (ViewerUtils.isBlank(new_pass.getText().toString())) {
					new_pass.setFocusableInTouchMode(true);
					new_pass.requestFocus();
					imm.showSoftInput(new_pass, 0);
				} else if (ViewerUtils.isBlank(new_pass_again.getText().toString())) {
					new_pass_again.setFocusableInTouchMode(true);
					new_pass_again.requestFocus();
					imm.showSoftInput(new_pass_again, 0);
				} else if (!ViewerUtils.isStrongPassword(string)) {
					showToast(R.string.change_pwd_instruction_content);
				} else if (!string.equals(string2)) {
					ToastUtils.makeText(IPCameraChangePassword.this,
							R.string.warnning_member_password_different, Toast.LENGTH_SHORT);
				} else {
					progressDialog(R.string.loading_label);
					// The dialog is made non-cancelable so the request cannot be abandoned
					// mid-flight; only a handler message dismisses it.
					dialog.setCancelable(false);
					imm.hideSoftInputFromWindow(new_pass.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					ipcCommandHandler.changeLoginPwd(username.getText().toString(), new_pass.getText().toString());
				}
			}
		});
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null checks cover the case where these were never created.
		if(ipcCommandHandler	!=	null){

			ipcCommandHandler.release();
		}
		if(cidListHandle	!=	null){
			cidListHandle.stop();
		}
		
		
	}
	
}
