/*
 * Shows the total and free space of the SD card in the camera named by cidStr and lets the user
 * format it. Setup builds the controller and then initView, which wires the format button and
 * requests card info behind a progress dialog. Replies arrive on the handler: codes 5 and 6 carry
 * sizes, 0 and 1 report the format result, 3 means no card and 4 shows a warning. Formatting needs
 * an OK in a confirmation dialog.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.StreamerSettingsController;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class IPCameraSDSetting extends BaseActivity {
	Button					 sd_format;
	String					 cidStr;
	TextView				sd_total;
	TextView				sd_free;
	String 					sd_value;

	StreamerSettingsController					ipcCommandHandler;
	
	String									msgindict;
	
	long									requestid;
	
	/**
	 * Every message closes the progress dialog first. So the first size reply, 5 or 6, ends the
	 * loading dialog opened for the info request.
	 */
	Handler									handler	= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != dialog)
				dialog.dismiss();
			switch (msg.what) {
			case 0:
				// After a successful format the free figure is set to the total before the toast,
				// and the activity then finishes.
				sd_free.setText(sd_total.getText().toString());
				showToast(R.string.format_success);
				finish();
				break;
			case 1:
				showToast(R.string.warnning_sd_card_format_failed);
				break;
			case 3:
				String info_alert_text = getResources().getString(R.string.warnning_sd_card_not_found);
				final AlertDialog.Builder builder = new AlertDialog.Builder(IPCameraSDSetting.this);
				builder.setMessage(info_alert_text);
				// The no-card alert cannot be dismissed without pressing OK, and OK finishes the
				// activity, because without a card there is nothing to show.
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						builder.create().dismiss();
						finish();
					}
				});
				builder.show();
				break;
			case 4:
				openDialogMessage(R.string.alert_title, R.string.sd_edit_warn, false);
				break;
			case -1:
				showToast(R.string.warnning_request_failed);
				break;
			case 5:
				// msg.obj must be a Long or the cast throws. For example, 30208 is shown as
				// "30208MB".
				sd_total.setText((Long) msg.obj + "MB");
				break;
			case 6:
				sd_free.setText((Long) msg.obj + "MB");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.ipcamera_sdsetting);
			customTitleBar(R.layout.athome_camera_title_bar_with_button,
					R.string.menu_sd_card_setting_label, 
					R.string.back_nav_item, 
					R.string.save_btn, 2);
			cidStr	=	this.getIntent().getStringExtra("cidStr");
			// The controller must exist before initView, because initView immediately calls
			// getSdCardSetting, which uses it.
			ipcCommandHandler	=	new StreamerSettingsController(this,handler,cidStr);
			initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	 private void getSdCardSetting() {
	        progressDialog(R.string.loading_label);
	        ipcCommandHandler.reqSdCardInfo();
	}

	
	private void initView(){
		sd_total	=	(TextView)findViewById(R.id.sd_total);
		sd_free	=	(TextView)findViewById(R.id.sd_free);
		sd_format	=	(Button)findViewById(R.id.sd_format);
		sd_format.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String title = getResources().getString(R.string.alert_title);
				String format = getResources().getString(R.string.format_y);
				final AlertDialog.Builder builder = new AlertDialog.Builder(IPCameraSDSetting.this);
				builder.setTitle(title);
				builder.setMessage(format);
				builder.setCancelable(true);
				builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						builder.create().dismiss();
					}
				});
				builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						builder.create().dismiss();
						progressDialog(R.string.loading_label);
						// Unlike the change-password screen, the format wait can be cancelled by
						// the user; a later handler message still arrives.
						IPCameraSDSetting.this.dialog.setCancelable(true);
						
						ipcCommandHandler.formatSdCard();
					}
				});
				builder.show();
			}
		});
		getSdCardSetting();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(ipcCommandHandler	!=	null){

			ipcCommandHandler.release();
		}

	}
	
}
