/*
 * Lists cameras found by a WLAN search, which arrive as a serialized list in the cid extra. A
 * WlanListAdapter shows them and also gets the database and the current session id. When the
 * screen started with request code 0 returns OK, the added cid is dropped from the list, and the
 * activity finishes once none remain. A receiver registered in onCreate and unregistered in
 * onDestroy refreshes the adapter's session id after each login broadcast.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.WlanSearchBean;

import app.avs.cache.AvsDatabase;

import java.util.ArrayList;
import java.util.List;

public class MyFindAVS_Wlan extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private List<WlanSearchBean> cidList = new ArrayList<WlanSearchBean>();
    private WlanListAdapter wlanlistadapter;
    String sessionid;
    AvsDatabase cidOperation = AvsDatabase.getInstance(MyFindAVS_Wlan.this);
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == 0 && resultCode == RESULT_OK){
			// Set to 2000 first so the caller learns a device was added even if this screen stays
			// open, and replaced by RESULT_OK once the list empties. E.g. three found and one
			// added leaves two and result 2000; adding the last gives RESULT_OK and finish.
			setResult(2000);
			String cid = intent.getExtras().getString("add_cid_num");
			for (int i = 0; i < cidList.size(); i++) {
				if(cidList.get(i).getCid().equals(cid)){
					cidList.remove(i);
				}
			}
			if(cidList.size() == 0){
				setResult(RESULT_OK);
				finish();
			}else{
				wlanlistadapter.notifyDataSetChanged();
			}
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.athome_findavs_wlan);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.wlan_search_cid_result_title, R.string.back_nav_item, 0, 2);
        // Replaces the empty list from the field initializer with the search results.
        cidList = (List<WlanSearchBean>) getIntent().getSerializableExtra("cid");
        mListView = (ListView) findViewById(R.id.athome_find_wlan_list);
        sessionid = ChargeInfoHelper.getInstance().getUserAccount();
        wlanlistadapter = new WlanListAdapter(MyFindAVS_Wlan.this, cidOperation);
        wlanlistadapter.addData(cidList);
        wlanlistadapter.setSessionid(sessionid);
        mListView.setAdapter(wlanlistadapter);
        wlanlistadapter.notifyDataSetChanged();
        IntentFilter the_filter = new IntentFilter();
        the_filter.addAction("com.selvavan.global.angelaeyes.viewer.login");
        // Priority 1000 ranks this receiver high among ordered receivers of the login action.
        the_filter.setPriority(1000);
        registerReceiver(recvbroadcast, the_filter);
    }

    private final BroadcastReceiver recvbroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ((action.equals("com.selvavan.global.angelaeyes.viewer.login"))) {
            	// Reloads the account from ChargeInfoHelper so later adapter actions use the newly
            	// logged-in session.
            	sessionid = ChargeInfoHelper.getInstance().getUserAccount();
            	wlanlistadapter.setSessionid(sessionid);
            }
        }
    };
	@Override
    protected void onDestroy() {
    	super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(recvbroadcast);
    }
}
