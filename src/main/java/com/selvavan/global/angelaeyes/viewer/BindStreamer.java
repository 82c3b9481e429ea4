/*
 * Checks that the camera whose id arrives in the "cidStr" extra is on the same local network
 * before the user binds it. onCreate first asks the Viewer directly. If that check fails, it shows
 * a non-cancelable dialog and starts a LAN search whose callback collects found ids. Three seconds
 * later delayBind closes the dialog and looks for the id in that list. The bind button then
 * returns RESULT_OK when a match was found, or shows a same-network alert.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.BitmapLoader;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;
import com.taltavik.rvs.viewer.constant.RvsOSType;

import app.avs.cache.AvsDatabase;

import java.util.ArrayList;

public class BindStreamer extends BaseActivity implements LanSearchCallback {
	TextView before_bind_text;
	String cidStr;
	ArrayList<String> cidList = new ArrayList<String>(0);; 
	AvsDatabase cIdOperation;

	boolean isSamLanNetWork;

	public BindStreamer() {
		super();
		this.cIdOperation = AvsDatabase.getInstance(this);;
		isSamLanNetWork = false;
	}

	/**
	 * Matching uses string equality against the decimal form added in onLanSearchStreamer. A
	 * cidStr of "123" matches a found id 123, but "0123" does not.
	 */
	private void delayBind(){
		if (dialog != null) {
			dialog.dismiss();
		}
		
		for (int i = 0; i < cidList.size(); i++) {
			if (cidList.get(i).equals(cidStr)) {
				isSamLanNetWork = true;
				break;
			}
		}
	}

	private void searchCid() {
		Viewer.getViewer().lanSearchStreamer(this);

		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				delayBind();
			}
		};
		// The lookup runs once, 3000 ms after the search starts, against whatever ids have arrived
		// by then.
		handler.postDelayed(runnable, 3000);

	}
	private void startSetResult() {
		// The flag is false until a direct check or delayBind finds the id, so pressing bind
		// during the search shows the alert.
		if( isSamLanNetWork) {
			setResult(RESULT_OK);
			finish();
		} else {
			openDialogMessage(R.string.alert_title, R.string.bindcid_not_same_wlan_alert_message, R.string.confirm_know_btn, true);
		}
	}
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.bind_cid_btn) {
			startSetResult();
		} else if (v.getId() == R.id.opt_linlayout) {
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bind_streamer);

		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.bindcid_page_title, R.string.back_nav_item, R.string.cancel_btn, 1);
		ImageView bind_title_ipc = (ImageView) findViewById(R.id.bind_title_ipc);
		bind_title_ipc.setImageBitmap(BitmapLoader.getInstance()
				.getBitmap(R.drawable.wlan_new_addcid, this));
		findViewById(R.id.bind_cid_btn).setOnClickListener(this);
		before_bind_text = (TextView) findViewById(R.id.before_bind_text);
		// The tip text is formatted with the stored account name after decryption.
		before_bind_text.setText(String.format(getString(R.string.bindcid_page_tips_body), ViewerHelper.decrypt(userInfo.getString("useraccount", ""))));
		cidStr = getIntent().getExtras().getString("cidStr");
		// Long.valueOf throws NumberFormatException if cidStr is not a number.
		if(Viewer.getViewer().checkSameLanNetwork(Long.valueOf(cidStr))) {
			isSamLanNetWork = true;
		} else {
			progressDialogs();
			dialog.setCancelable(false);
			searchCid();
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cidList.clear();

	}

	public void onLanSearchStreamer(long cid, String name, RvsOSType type) {
		cidList.add(String.valueOf(cid));
	}
}
