/*
 * Lets the user pick one target camera to take over the cloud service of the camera whose cid
 * arrives in the "cid" extra. Tapping a row toggles it as the single selected target, stored in
 * the adapter, and the submit button is enabled only while a target is selected. Confirming the
 * dialog shows progress and calls bindCloud on the CidTransferManager, which reports back through
 * handler. Result code 1000 resets the source camera's resolution, broadcasts a cid-list update,
 * returns RESULT_OK and finishes; any other code is shown in a failure alert.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.adapter.CidSelectAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidTransferManager;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.Curresolutionset;

import java.util.ArrayList;

public class CloudServiceTransferSelect extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	 CidSelectAdapter adapter;
	 CidTransferManager cidTransferhandler;
	 String fromCid;
	 String toCid;
	 ImageView submit_camera_one_image;
	 ListView transfer_select_listview;
	 CheckBox lBox;
	 LinearLayout cloudservice_transfer_list_no_data_layout;
	 TextView no_transfer_device_title;
	 TextView no_transfer_device_lable;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.transferserverselect);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.cloudservice_transfer_title, R.string.back_nav_item, 0, 2);
		fromCid = getIntent().getStringExtra("cid");
		transfer_select_listview = (ListView) this.findViewById(R.id.transfer_select_listview);
		transfer_select_listview.setOnItemClickListener(this);
		submit_camera_one_image = (ImageView) findViewById(R.id.submit_camera_one_image);
		submit_camera_one_image.setOnClickListener(this);
		cloudservice_transfer_list_no_data_layout = (LinearLayout)findViewById(R.id.cloudservice_transfer_list_no_data_layout);
		no_transfer_device_title = (TextView)findViewById(R.id.no_transfer_device_title);
		no_transfer_device_lable = (TextView)findViewById(R.id.no_transfer_device_lable);
		
		View v = View.inflate(this, R.layout.line_image_horizontal_alert_view, null);
		// The footer is added before setAdapter, which older platform versions require; it also
		// makes the ListView wrap the adapter, so the footer row has no item.
		transfer_select_listview.addFooterView(v);
		adapter = new CidSelectAdapter(CloudServiceTransferSelect.this);
		adapter.setFromCid(fromCid);
		adapter.addData();
		transfer_select_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// setSubmitImage below reads the adapter's transfer cid, so the adapter must already
		// exist; it also runs after setOnClickListener, which makes the view clickable, so the
		// disabled state sticks.
		cidTransferhandler = new CidTransferManager(handler,userInfo,this);
		setSubmitImage();
		setView();
	}
	/**
	 * When empty, the no-data layout stays visible with its prompts; otherwise it is hidden.
	 */
	private void setView(){
		if(adapter.isEmpty()){
			no_transfer_device_title.setText(R.string.cloudservice_transfer_list_no_data_prompt1);
			no_transfer_device_lable.setText(R.string.cloudservice_transfer_list_no_data_prompt2);
		}else{
			cloudservice_transfer_list_no_data_layout.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cidTransferhandler != null){
			cidTransferhandler.stop();
		}
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null) {
				dialog.dismiss();
			}
			// Outcomes are ignored unless isExit is true; the progress dialog is dismissed either
			// way.
			if (!isExit) {
				return;
			}
			if (msg.what == 1000) {
				setCurResolution();
				sendBroadcast(new Intent("com.selvavan.global.angelaeyes.viewer.update_cid_list_after_transfer"));
				CloudServiceTransferSelect.this.setResult(RESULT_OK);
				finish();
			}else{
				// msg.what is used as the error code and formatted into the failure text, so that
				// string must accept an integer argument.
				openDialogMessage(R.string.tips_title, String.format(getString(R.string.cloudservice_transfer_fail_alert), msg.what));
			}
		}
	};
	/**
	 * Applies one setting, camera index 0 at resolution 1, to the source camera; fromCid must
	 * parse as a long or Long.parseLong throws NumberFormatException.
	 */
	private void setCurResolution() {
		ArrayList<Curresolutionset> curresolution;
		Curresolutionset curresolutionset;
		curresolution = new ArrayList<Curresolutionset>();
		curresolutionset = new Curresolutionset();
		curresolutionset.setCameraindex(0);
		curresolutionset.setCurresolution(1);
		curresolution.add(curresolutionset);
		CameraCommandHandler.getInstance().setCameraId(Long.parseLong(fromCid));
		CameraCommandHandler.getInstance().setCurResolution(curresolution);
	}
	/**
	 * Checking stores this cid as the only target, replacing any earlier one; unchecking clears
	 * the target to null and so disables submit again.
	 */
	private void checkSelect(String Cid, boolean checked,CheckBox lBox) {
		
		if (checked) {
			adapter.setTransferCid(Cid);
			lBox.setChecked(true);
		}else{
			adapter.setTransferCid(null);
			lBox.setChecked(false);
		}
		setSubmitImage();
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// For the footer row getItem returns null, so lBox is only used inside the null check
		// below.
		CheckBox lBox = (CheckBox) view.findViewById(R.id.select_avs_box);
		AvsBean bean = (AvsBean)parent.getAdapter().getItem(position);
		if (bean != null) {
			checkSelect(bean.getCid(), !lBox.isChecked(),lBox);
		}
	}
	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first; this switch then handles only the submit image.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_camera_one_image:
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.cloudservice_transfer_alter_title);
			builder.setMessage(R.string.cloudservice_transfer_alter_lable);
			builder.setPositiveButton(R.string.confirm_btn,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialogs();
					// The target cid is read when the user confirms, not when the dialog opens.
					cidTransferhandler.bindCloud(fromCid, adapter.getTransferCid());
				}
			});
			builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			break;
		}
	}
	private void setSubmitImage(){
		if(adapter.getTransferCid() != null){
			submit_camera_one_image.setBackgroundResource(R.drawable.select_group_item_ok_btn);
			submit_camera_one_image.setClickable(true);
		} else{
			submit_camera_one_image.setBackgroundResource(R.drawable.btn_select_group_pressed);
			submit_camera_one_image.setClickable(false);
		}
	}
}
