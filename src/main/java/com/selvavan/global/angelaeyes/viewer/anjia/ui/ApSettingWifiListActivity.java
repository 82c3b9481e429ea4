/*
 * Lists the Wi-Fi networks a device reports and sends the one the user picks, with a password,
 * back to that device. onCreate runs initView and then addSsid, which registers this activity with
 * the Viewer and calls addSsid. When onRemoteStreamerStateChange reports that the device is
 * usable, SendWifiMsg sends a ListWifiReq. onReceiveCustomData parses each ListWifiRsp or
 * SelectWifiRsp and posts it to the handler, which fills the list, opens ApSettingWattingActivity,
 * or undoes a pending selection. Each request arms the 30-second getListFailed timeout, and any
 * handler message cancels it.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.WifiListGetBean;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.WifiParamBean;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.modelBean.LightModeData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.constant.RemoteStreamerState;
import com.taltavik.rvs.viewer.constant.RvsError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ApSettingWifiListActivity extends BaseActivity implements CustomDataRecvCallback,AdapterView.OnItemClickListener,Viewer.SsidStateCallback {
	/**
	 * Message codes for handler: the list arrives as MSG_WIFILIST, and the SelectWifiRsp result is
	 * turned into SUCCESS or FAILED.
	 */
	public static final int MSG_WIFILIST = 1000;
	public static final int MSG_SELECT_WIFI_SUCCESS = 1001;
    public static final int MSG_SELECT_WIFI_FAILED = 1002;
	private TextView title_tv;
	private PullToRefreshListView mWifiListview;
	private LinearLayout wifilist_none_layout;
	private WifiListGetBean mWifiBean;
	private ArrayList<WifiParamBean> mListWifiParam = new ArrayList<WifiParamBean>();
	private WifiDataAdpter mAdapter;
	/**
	 * The index of the row shown as connected, kept as a string and parsed with Integer.valueOf in
	 * getView.
	 */
	private String mCurrentEnet = "0";
	private String mCurrentWlan = "0";
	private Button refresh_btn;
	private Viewer viewer ;
	private String mSsid , mGateIp;
	private Dialog mAddCameraDlg ;
	private String mCid;
	private boolean audio_support;
	/**
	 * Together with mMarkedItem and mMarkedPrevCurrent, this snapshots the state before the
	 * confirm button marks a row, so setWifiFail can restore it; a null mMarkedItem means there is
	 * nothing to undo.
	 */
	private String mPrevWlan;
	private WifiParamBean mMarkedItem;
	private int mMarkedPrevCurrent;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message cancels the pending timeout, so a failed selection also stops
			// getListFailed from firing.
			handler.removeCallbacks(getListFailed);
			switch (msg.what) {
			case MSG_WIFILIST:
				mWifiBean = (WifiListGetBean) msg.obj;
				// A new list holds new bean objects, so the old marked item can no longer be
				// restored.
				mMarkedItem = null;
				// arg1 is -1 when no entry had current == 1, and then the previous mCurrentWlan is
				// kept.
				if (msg.arg1 >= 0) {
					mCurrentWlan = msg.arg1 + "";
				}
				mWifiListview.onRefreshComplete();
				dismissLoading();
				if(mWifiBean != null ){
					if(mWifiBean.getParam().size()>0){
					title_tv.setVisibility(View.VISIBLE);
					mWifiListview.setVisibility(View.VISIBLE);
					wifilist_none_layout.setVisibility(View.GONE);
					mListWifiParam = mWifiBean.getParam();
					mWifiListview.setVisibility(View.VISIBLE);
					// The adapter is set again so the list redraws from the replaced
					// mListWifiParam.
					mWifiListview.setAdapter(mAdapter);
					}else{
						title_tv.setVisibility(View.GONE);
						mWifiListview.setVisibility(View.GONE);
						wifilist_none_layout.setVisibility(View.VISIBLE);
					}
				}else{
					title_tv.setVisibility(View.GONE);
					mWifiListview.setVisibility(View.GONE);
					wifilist_none_layout.setVisibility(View.VISIBLE);
				}
			break;
			case MSG_SELECT_WIFI_SUCCESS:
			    dismissLoading();
			    String mCid = "" ;
			    try {
			        // The cid is the last 8 characters of the SSID, so a 12-character SSID yields
			        // substring(4). A shorter SSID throws, the exception is caught, and the local
			        // cid stays empty.
			        mCid = mSsid.substring(mSsid.length()-8);
				} catch (Exception e) {
					e.printStackTrace();
				}
			    Intent intent = new Intent(ApSettingWifiListActivity.this , ApSettingWattingActivity.class);
			    intent.putExtra("cid", mCid);
			    intent.putExtra("audio_support", audio_support);
			    LogUtils.writeLog2("ApSettingWifiListActivity-handleMessage-audio_support: "+audio_support);
			    startActivity(intent);
				// Finishing here means Back from the waiting screen does not return to this list.
				finish();
			break;
            case MSG_SELECT_WIFI_FAILED:
                setWifiFail();
				break;
			default:
				break;
			}
			
		}
	};
	/**
	 * Runs 30 seconds after a request unless a handler message arrives first. It shows the
	 * empty-state layout but leaves the list's visibility as it is.
	 */
	Runnable getListFailed = new Runnable() {
		public void run() {
		    dismissLoading();
			wifilist_none_layout.setVisibility(View.VISIBLE);
		}
	};
	public static class ViewHolder {
		TextView wifi_name_txt;
		TextView signal_txt;
		ImageView wifi_img;
		ImageView select_img;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The data index is the clicked position minus one, and that same index is passed to the
		// dialog for marking the row.
		final String ssid = mListWifiParam.get(position-1).getSsid();
		final String mgmt = mListWifiParam.get(position-1).getMgmt();
		showWifiSetDlg(ssid, mgmt, position-1);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE | Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap_setting_wifi_list);
		customTitleBar(R.layout.athome_camera_title_bar_with_cancel_btn, R.string.client_ap_setting_wifilist_title,0,  R.string.cancel_btn, -1);
		initView();
		// initView must run first, because the callbacks that addSsid registers lead to code that
		// uses the views it looks up.
		addSsid();
	}


	private void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		wifilist_none_layout = (LinearLayout) findViewById(R.id.wifilist_none_layout);
		refresh_btn = (Button) findViewById(R.id.refresh_btn);
		refresh_btn.setOnClickListener(this);
		mWifiListview = (PullToRefreshListView) findViewById(R.id.wifi_list_view);
		mWifiListview.setOnItemClickListener(this);
		mAdapter = new WifiDataAdpter();
		// An empty adapter is attached now, and the list stays hidden until a non-empty response
		// arrives.
		mWifiListview.setAdapter(mAdapter);
		mWifiListview.setVisibility(View.GONE);
		mWifiListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				SendWifiMsg();
			}
		});
		findViewById(R.id.opt).setVisibility(View.GONE);
		findViewById(R.id.opt_linlayout).setOnClickListener(this);
		opt_icon_image = (ImageView) findViewById(R.id.opt_icon_image);
		opt_icon_image.setVisibility(View.VISIBLE);
		opt_icon_image.setImageResource(R.drawable.store_refresh);
	}


	@Override
	public void onCustomCommandListener(long customId, int errCode, String customResult) {
		Log.e(TAG, "onCustomCommandListener: ");
	}


	@Override
	public void onReceiveCustomData(long customId, byte[] data) {
		String result = "";
		try {
			result = new String(data, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (ViewerUtils.isNotBlank(result)) {
			// The response type is found by a substring match on the raw JSON, not by reading
			// msgname.
			if(result.contains("ListWifiRsp")){
				WifiListGetBean bean = JsonSerializer.fromJson(result, WifiListGetBean.class);
				int count = 0 ;
				int current = -1 ;
				// The last entry with current == 1 wins. For current flags [0, 1, 0], arg1 becomes
				// 1, and if no entry is current it stays -1.
				for(WifiParamBean detailBean : bean.getParam()){
					String ssid = detailBean.getSsid();
					String beanLog = "WifiParamBean:"+detailBean.toString();
					if(detailBean.getCurrent() == 1){
						current = count;
					}
					count ++ ;
				}
				handler.obtainMessage(MSG_WIFILIST, current, 0, bean).sendToTarget();
			}else if(result.contains("SelectWifiRsp")){
				// Only a result of exactly "0" counts as success; any other value, including null,
				// is a failure.
				if("0".equals(JsonSerializer.fromJson(result, LightModeData.class).getParam().getResult())){
					handler.sendEmptyMessage(MSG_SELECT_WIFI_SUCCESS);
				}else{
				    handler.sendEmptyMessage(MSG_SELECT_WIFI_FAILED);
				}
			}
		}
	}


	/**
	 * Spaces are removed and each pair of hex digits becomes one byte, decoded as UTF-8: "41 42"
	 * gives "AB". Null or empty input returns null, an odd trailing digit is dropped, and a pair
	 * that fails to parse leaves a zero byte.
	 */
	public static String hexStringToString(String s) {
		if (s == null || s.equals("")) {
			return null;
		}
		s = s.replace(" ", "");
		byte[] baKeyword = new byte[s.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			try {
				baKeyword[i] = (byte) (0xff & Integer.parseInt(
						s.substring(i * 2, i * 2 + 2), 16));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			s = new String(baKeyword, "utf-8");
			new String();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return s;
	}

private void SendWifiMsg(){
		
	    handler.removeCallbacks(getListFailed);
	    // The timeout is re-armed, so a repeated refresh restarts the 30-second window.
	    handler.postDelayed(getListFailed, 30000);
		progressDialog(R.string.client_ap_setting_wifilist_loading_tips);
		try {
			String msg = "{\"msgname\":\"ListWifiReq\",\"requestid\":\"\",\"param\":{}}" ;
			// The request goes over the connection keyed by mSsid, the same key passed to
			// viewer.addSsid.
			viewer.getCommand().sendCustomDatabySsid(mSsid, msg.getBytes("utf-8"));
			String msgLog = "SendWifiMsg: "+msg;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public class WifiDataAdpter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return mListWifiParam == null ? 0 : mListWifiParam.size();
		}
		public Object getItem(int position) {
			return mListWifiParam.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ApSettingWifiListActivity.this).inflate(R.layout.wifi_list_item, null);
				holder = new ViewHolder();
				holder.wifi_name_txt = (TextView) convertView.findViewById(R.id.wifi_name_txt);
				holder.signal_txt = (TextView) convertView.findViewById(R.id.signal_txt);
				holder.wifi_img = (ImageView) convertView.findViewById(R.id.wifi_img);
				holder.select_img = (ImageView) convertView.findViewById(R.id.select_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WifiParamBean item = mListWifiParam.get(position);
			 String ssid = item.getSsid();
			 // SSIDs starting with "\x" are hex-escaped bytes
			 if(ssid.startsWith("\\")){
				 // With the "\x" markers removed, "\x41\x42" becomes "4142" and decodes to "AB".
				 // The decoded name is stored on the item as well as displayed.
				 ssid = ssid.replaceAll("\\\\x", "");
	             item.setDeCode_ssid(hexStringToString(ssid));
				 holder.wifi_name_txt.setText(item.getDeCode_ssid());
			 }else{
				 holder.wifi_name_txt.setText(item.getSsid());
			 }
			// The check mark shows only when the row is at index mCurrentWlan and its own current
			// flag is 1.
			if ((position == Integer.valueOf(mCurrentWlan).intValue()) && (item.getCurrent() == 1)) {
				holder.select_img.setVisibility(View.VISIBLE);
			}else
				holder.select_img.setVisibility(View.INVISIBLE);
			holder.signal_txt.setText("" + item.getSignal());
			holder.wifi_img.setImageResource(getWifiRes(item.getSignal()));
			return convertView;
		}
		/**
		 * Maps signal strength to one of five icons: -65 falls in -51..-70 and gives wifi_full_2,
		 * while values above 0 or below -100 give wifi_full_5.
		 */
		private int getWifiRes(int signal) {
			int resId = R.drawable.wifi_full_1;
			if ((signal <= 0) && (signal >= -50)) {
				resId = R.drawable.wifi_full_1;
			} else if ((signal <= -51) && (signal >= -70)) {
				resId = R.drawable.wifi_full_2;
			} else if ((signal <= -71) && (signal >= -80)) {
				resId = R.drawable.wifi_full_3;
			} else if ((signal <= -81) && (signal >= -100)) {
				resId = R.drawable.wifi_full_4;
			} else {
				resId = R.drawable.wifi_full_5;
			}
			return resId;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_linlayout:
			userCancel();
			break;
		case R.id.opt_linlayout:
			SendWifiMsg();
			break;
		case R.id.refresh_btn:
            SendWifiMsg();
            break;
		default:
			break;
		}
	}


	public void showWifiSetDlg(final String ssid,final String mgmt,final int position) {
		LogUtils.writeLog2("showWifiSetDlg---ssid: "+ssid+"---mgmt: "+mgmt);
		// Only one network dialog is kept open; an earlier one is dismissed first.
		if ((mAddCameraDlg != null) && (mAddCameraDlg.isShowing())) {
			mAddCameraDlg.dismiss();
			mAddCameraDlg = null;		
		}
		LayoutInflater factory  = LayoutInflater.from(this);
        View wifiset = factory.inflate(R.layout.wifi_choose_dialog, null);
        final EditText password = (EditText) wifiset.findViewById(R.id.wifi_password);//获得输入框对象  
        
		// Holding the list reference from when the dialog opened lets the confirm handler compare
		// identity against the current list.
		final ArrayList<WifiParamBean> shownList = mListWifiParam;
		 mAddCameraDlg = new AlertDialog.Builder(this)
			.setMessage(R.string.client_ap_setting_wifilist_connect_dialog_tips)
			 .setView(wifiset)
			.setTitle(R.string.wifi_set_controller_pswd_placeholer)
			.setPositiveButton(R.string.client_ap_setting_wifilist_goto_connect_wifi_label, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				    String ssid1 = ssid;
					String mgmt1 = mgmt;
					String passed = password.getText().toString();
					progressDialogs() ;
                    wifi_set(ssid1,passed,mgmt1);
					// The chosen row is marked current before the device answers, so the check
					// mark moves at once, unless the list was replaced while the dialog was open.
					if (shownList == mListWifiParam) {
						// The previous index and flag are saved before they are overwritten, and
						// setWifiFail uses them to restore the row.
						mPrevWlan = mCurrentWlan;
						mMarkedItem = mListWifiParam.get(position);
						mMarkedPrevCurrent = mMarkedItem.getCurrent();
						mCurrentWlan = position+"";
						mMarkedItem.setCurrent(1);
					}
					mAdapter.notifyDataSetChanged();
				}
			}).setNegativeButton(R.string.cancel_btn,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
		 mAddCameraDlg.show();
	}

	private void wifi_set(String ssid, String passed, String mgmt) {
		LogUtils.writeLog2("wifi_set---ssid: "+ssid+"---passwd: ******"+"---mgmt: "+mgmt);
		handler.removeCallbacks(getListFailed);
        handler.postDelayed(getListFailed, 30000);
        progressDialogs();
        try {
			// The SSID and password are escaped to stay inside their JSON strings, while mgmt is
			// inserted as received.
			String msg = String.format("{\"msgname\":\"SelectWifiReq\",\"requestid\":\"\",\"param\":{\"ssid\":\"%s\",\"password\":\"%s\",\"mgmt\":\"%s\"}}",
			        jsonEscape(ssid),jsonEscape(passed),mgmt);
			String msgLog = "wifi_set: "+msg;
			viewer.getCommand().sendCustomDatabySsid(mSsid, msg.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
	 * doubled again: a"b becomes a\"b.
	 */
	private static String jsonEscape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private void addSsid() {
	    progressDialogs();
	    CustomDataRecvCallback callback = this ;
	    viewer = Viewer.getViewer();
        viewer.setSsidStateCallback(this);
        viewer.getCommand().setCustomDataRecvCallback(callback);
        mSsid = getIntent().getStringExtra("ssid");
        mGateIp = getIntent().getStringExtra("gateip");
        // audio_support defaults to true when the extra is absent, and it is forwarded to the
        // waiting screen on success.
        audio_support = getIntent().getBooleanExtra("audio_support", true);
        LogUtils.writeLog2("ApSettingWifiListActivity-addSsid-audio_support: "+audio_support);
        viewer.addSsid(mSsid, mGateIp);
	}


	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    userCancel();
	}


    private void userCancel() {
	    backToMainActivity();
        finish();
    }


    @Override
    public void onRemoteStreamerStateChange(String cid, RemoteStreamerState state, RvsError rvsError) {
       // The first list request happens here, once the device registered in addSsid becomes usable
       // without error and its cid matches mSsid.
       if(state == RemoteStreamerState.CANUSE && rvsError == RvsError.SUCESS){
           if(mSsid.equals(cid)){
               SendWifiMsg();
           }
       }
    }
    /**
     * Closes the progress dialog created by progressDialog or progressDialogs, if one exists.
     */
    private void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
        
    }

     /**
      * Undoes the mark set by the confirm button, if there is one, and redraws so the check mark
      * returns to the previous row.
      */
     private void setWifiFail() {
         dismissLoading();
         mCurrentEnet = "1";
         if (mMarkedItem != null) {
             mMarkedItem.setCurrent(mMarkedPrevCurrent);
             mCurrentWlan = mPrevWlan;
             mMarkedItem = null;
         }
         mAdapter.notifyDataSetChanged();
        
    }


}
