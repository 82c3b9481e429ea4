/*
 * Shows the cameras whose cloud service can be transferred. onCreate binds the views, attaches the
 * adapter and creates a CidTransferManager with this activity's handler, then reload asks the
 * manager for transferable cids. reload drops every cid that DeviceCapabilities reports as a pic
 * type 4 or 5 camera, then shows the list or an empty-state message. An OK result from a launched
 * screen is passed back to this activity's caller, and the manager is stopped in onStop.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.adapter.CloudServiceTransferAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidTransferManager;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.http.bean.CidTransferInfo;

import app.avs.cache.DeviceCapabilities;

import java.util.List;

public class CloudServiceTransfer extends BaseActivity {
	ListView cloudservice_transfer_list;
	LinearLayout no_cloudservice_layout ;
	
	LinearLayout  cloudservice_transfer_list_layout;
	
	TextView no_transfer_device_title;
	TextView no_transfer_device_lable;
	
	
	CidTransferManager cidTransferhandler;
	CloudServiceTransferAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.cloudservicetransferlist);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.cloudservice_transfer_title, R.string.back_nav_item, 0, 2);
		cloudservice_transfer_list_layout = (LinearLayout)findViewById(R.id.cloudservice_transfer_list_layout);
		
		no_transfer_device_title = (TextView)findViewById(R.id.no_transfer_device_title);
		no_transfer_device_lable = (TextView)findViewById(R.id.no_transfer_device_lable);
		no_cloudservice_layout = (LinearLayout)findViewById(R.id.no_cloudservice_layout);
		cloudservice_transfer_list = (ListView)findViewById(R.id.cloudservice_transfer_list);
		adapter = new CloudServiceTransferAdapter(this);
		cloudservice_transfer_list.setAdapter(adapter);

		// The handler field is set when the object is constructed, before onCreate, so the manager
		// never receives a null handler; reload runs only once, here.
		cidTransferhandler = new CidTransferManager(handler,userInfo,this);
	    reload();
	}
	/**
	 * Every message only dismisses the progress dialog; the message content is not read.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};
	private void reload(){
		List<CidTransferInfo> tmp = cidTransferhandler.getTransferableCids();
		// The empty check runs after filtering, so a list whose entries are all removed shows the
		// no-data message.
		if(tmp != null){
			// Walking from the end means a removal never shifts an index still to be visited: with
			// three entries, removing index 2 leaves indices 1 and 0 unchanged.
			for(int i = tmp.size()-1; i >= 0; i--){
				CidTransferInfo transferInfo = tmp.get(i);
				if(DeviceCapabilities.hasPicType5Camera(transferInfo.getCid()) 
						|| DeviceCapabilities.hasPicType4Camera(transferInfo.getCid())){
					tmp.remove(i);
				}
			}
		}
		if(tmp != null && !tmp.isEmpty()){
			no_cloudservice_layout.setVisibility(View.GONE);
			cloudservice_transfer_list_layout.setVisibility(View.VISIBLE);
			adapter.setTransferListData(tmp);
		}else{
			
			no_cloudservice_layout.setVisibility(View.VISIBLE);
			cloudservice_transfer_list_layout.setVisibility(View.GONE);
			no_transfer_device_title.setText(R.string.cloudservice_transfer_no_data_prompt1);
			no_transfer_device_lable.setText(R.string.cloudservice_transfer_no_data_prompt2);
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves this screen open.
		if(resultCode == RESULT_OK){
			this.setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	@Override
	protected void onStop() {
		super.onStop();
		if(cidTransferhandler != null){
			cidTransferhandler.stop();
		}
	}
}
