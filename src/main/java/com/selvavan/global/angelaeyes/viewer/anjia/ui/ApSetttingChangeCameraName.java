/*
 * Asks for a new camera name and checks that it is not blank and uses only allowed characters. It
 * then passes the camera id and the name to ApSetttingChangeUserNamePwd and closes itself, so this
 * screen changes nothing by itself.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class ApSetttingChangeCameraName extends BaseActivity{
	private InputMethodManager imm;
	private EditText camera_input;
	private Button ap_change_camname;
	private String cidStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE | Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap_change_camera_name);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.client_ap_setting_change_ipc_info_title,R.string.back_nav_item, 0, 2);
		// The id is forwarded unchanged to the next screen; it is null if the extra was not
		// supplied.
		cidStr = getIntent().getStringExtra("cidStr");
		initView();
	}

	private void initView() {
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		camera_input = (EditText) findViewById(R.id.camera_input);
		ap_change_camname = (Button) findViewById(R.id.ap_change_camname);
		ap_change_camname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String camname = camera_input.getText().toString().trim();
				// A blank name opens the keyboard on the input instead of showing an error, and no
				// navigation happens.
				if (ViewerUtils.isBlank(camname)) {
					camera_input.setFocusableInTouchMode(true);
					camera_input.requestFocus();
					imm.showSoftInput(camera_input, 0);
				} else if(!(ViewerUtils.hasOnlySafeChars(camname))){
					showToast(R.string.set_devicename_invalid_label);
				}else {
					progressDialog(R.string.loading_label);
					// Cancelling the loading dialog closes this screen.
					ApSetttingChangeCameraName.this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {	
						@Override
						public void onCancel(DialogInterface dialog1) {
							ApSetttingChangeCameraName.this.finish();
						}
					});
					Intent intent = new Intent(ApSetttingChangeCameraName.this , ApSetttingChangeUserNamePwd.class);
					intent.putExtra("cidStr", cidStr);
					intent.putExtra("cameraname", camname);
					startActivity(intent);
                    // Finishing here means Back from the next screen skips this one.
                    finish();
					
				}
			}
		});
        // Both title-bar buttons are hidden, so the system Back key is the only way out, through
        // onBackPressed.
        findViewById(R.id.back_linlayout).setVisibility(View.GONE);
        findViewById(R.id.opt_linlayout).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back returns to the main activity instead of only closing this screen.
		backToMainActivity();
		finish();
	}

}
