/*
 * Collects a login name and a new password typed twice, checks them, and asks the camera named by
 * the "cidStr" extra to change its login credentials through StreamerSettingsController. The one
 * handler is given to both CidManager and that controller. Each message it gets first closes the
 * progress dialog, then the message code picks the next step. Code 2 stores the new credentials
 * locally through updateCid, and code 0 reports success and leaves. Any other code opens a dialog
 * that offers to resend the same request or give up.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidManager;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.StreamerSettingsController;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.Viewer;

public class ApSetttingChangeUserNamePwd extends BaseActivity {
	private EditText username, new_pass, new_pass_again;
	private Button change_pass_btn;
	private String cidStr, cameraname;
	private StreamerSettingsController ipcCommandHandler;
	private InputMethodManager imm;
	private CidManager cidListHandle;
	/**
	 * Dismissing the dialog first means case 2 must show the progress dialog again while updateCid
	 * runs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
				case 0:
					showToast(R.string.warnning_save_successfully);
					backToMainActivity();
					finish();
					break;
				case 2:
					progressDialog(R.string.loading_label);
					// The fields are read when the message is handled, so the stored values are
					// whatever the fields hold at that moment.
					cidListHandle.updateCid(cidStr, username.getText()
							.toString(), new_pass.getText().toString());
					break;
				default:
					openResetDialog();
			}
		};
	};
	
	private void initView(){
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		username = (EditText)findViewById(R.id.username);
		new_pass = (EditText)findViewById(R.id.new_pass);
		imm.showSoftInput(new_pass, 0);
		new_pass_again = (EditText)findViewById(R.id.new_pass_again);
		change_pass_btn = (Button)findViewById(R.id.change_pass_btn);
		change_pass_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in a fixed order and stop at the first failure: empty name, empty
				// password, empty confirmation, weak password, then mismatch. A weak password is
				// reported even when the two entries also differ.
				String str_new_pass = new_pass.getText().toString();
				String str_new_pass_again = new_pass_again.getText().toString();
				// A blank field gets focus and the soft keyboard instead of an error message.
				if(ViewerUtils.isBlank(username.getText().toString())){
					username.setFocusableInTouchMode(true);
					username.requestFocus();
					imm.showSoftInput(username, 0);
					return;
				}
				if(ViewerUtils.isBlank(new_pass.getText().toString())){
					new_pass.setFocusableInTouchMode(true);
					new_pass.requestFocus();
					imm.showSoftInput(new_pass, 0);
					return;
				}
				if(ViewerUtils.isBlank(new_pass_again.getText().toString())){
					new_pass_again.setFocusableInTouchMode(true);
					new_pass_again.requestFocus();
					imm.showSoftInput(new_pass_again, 0);
					return;
				}
				if(!ViewerUtils
						.isStrongPassword(str_new_pass)){
						showToast(R.string.change_pwd_instruction_content);
						return;
					}
				
				
				if(!str_new_pass.equals(str_new_pass_again)){
					ToastUtils.makeText(ApSetttingChangeUserNamePwd.this, R.string.warnning_member_password_different, Toast.LENGTH_SHORT);
					return;
				}
				// progressDialog is expected to assign dialog. It is made non-cancelable so the
				// user cannot back out while the camera request is pending.
				progressDialog(R.string.loading_label);
				dialog.setCancelable(false);
				imm.hideSoftInputFromWindow(new_pass.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The camera name from the "cameraname" extra is applied before the password
				// change. cidStr must parse as a decimal long, or Long.valueOf throws
				// NumberFormatException.
				Viewer.getViewer()
				.getStreamerInfoMgr()
				.setStreamerName(Long.valueOf(cidStr),
						cameraname);
				ipcCommandHandler.changeLoginPwd(username.getText().toString(), new_pass.getText().toString());
				
			}
		});
		// Both title-bar areas are hidden, so the change button and the back key are the only ways
		// out of this screen.
		findViewById(R.id.back_linlayout).setVisibility(View.GONE);
		findViewById(R.id.opt_linlayout).setVisibility(View.GONE);
	}
	
	/**
	 * Non-cancelable failure dialog. Cancel returns to the main screen and closes this activity.
	 * The positive button repeats the name update and the password change with the current field
	 * values.
	 */
	private void openResetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(R.string.client_ap_setting_change_ipc_userpass_failed_tips);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
                        backToMainActivity();
                        finish();
					}
				});
		builder.setPositiveButton(
				R.string.client_ap_setting_change_ipc_userpass_failed_reset_button_label,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
						progressDialog(R.string.loading_label);
						Viewer.getViewer()
								.getStreamerInfoMgr()
								.setStreamerName(Long.valueOf(cidStr),
										cameraname);
						ipcCommandHandler.changeLoginPwd(username.getText().toString(), new_pass.getText().toString());
					}
				});
		// Showing a dialog on an activity that is finishing would fail, so the dialog is skipped
		// then.
		if (!isFinishing())
			builder.show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backToMainActivity();
        finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before content is set, which is why it comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap_change_name_pwd);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
                R.string.client_ap_setting_change_ipc_info_title,
                R.string.back_nav_item, 0, 2);
		cidStr = getIntent().getStringExtra("cidStr");
		cameraname = getIntent().getStringExtra("cameraname");
		initView();
		// Both helpers are created after initView but before any click can reach the listener, so
		// ipcCommandHandler exists when the button is first pressed.
		cidListHandle = new CidManager(handler, this);
		ipcCommandHandler = new StreamerSettingsController(this, handler,
				cidStr);
	}

}
