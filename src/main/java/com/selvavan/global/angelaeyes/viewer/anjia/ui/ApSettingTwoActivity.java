/*
 * Second step of AP-mode setup. The user can copy a fixed password string to the clipboard and
 * then join the camera's network. A connectivity receiver, registered in onCreate, calls addSsid
 * whenever the device reports a local IP. The Wi-Fi button calls addSsid with force when the phone
 * is already on an "AP-" network, and otherwise opens the system Wi-Fi settings. addSsid reads the
 * live Wi-Fi state through GetCurrentWifiState and compares it with mLastSsid, which both paths
 * share. When the rule passes, it opens ApSettingWifiListActivity with the SSID, the gateway IP
 * and audio_support.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.ui;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.NetworkUtil;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.util.NetUtil;

/**
 * Ap模式配网第二步拷贝密码和查看密码
 * */

public class ApSettingTwoActivity extends BaseActivity {
	private ClipboardManager clipboardManager;
	private Button copy_pwd_btn;
	private Button system_wifi_btn;
    private TextView ap_setting_tv;
    /**
     * Set once the receiver is registered so that onDestroy unregisters it only in that case.
     */
    private boolean registed;
    private boolean audio_support;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap_setting_two);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.client_ap_setting_default_password_title,
                R.string.back_nav_item, 0,
                2);
		// GetCurrentWifiState reads connection and DHCP info through this manager.
		mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		audio_support = getIntent().getBooleanExtra("audio_support",true);
		LogUtils.writeLog2("ApSettingTwoActivity-onCreate-audio_support: "+audio_support);

		initView();
		registerReceiver();
		isExit = false;
	}

    private WifiManager mWifiManager;
    /**
     * Holds the SSID seen on the previous connected check. It starts empty, so the first unforced
     * check only records the current SSID.
     */
    private String mLastSsid = "";
    private String mSsid = "";
    private long mCid = 1;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against unregistering a receiver that was never registered.
        if (registed) {
            unregisterReceiver(broadReceiver);
        }
    }

	private void initView() {
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		copy_pwd_btn = (Button) findViewById(R.id.copy_pwd_btn);
		system_wifi_btn = (Button) findViewById(R.id.system_wifi_btn);
		ap_setting_tv = (TextView) findViewById(R.id.ap_setting_tv);
		
		copy_pwd_btn.setOnClickListener(this);
		system_wifi_btn.setOnClickListener(this);
		// Html.fromHtml renders the markup inside the string resource as styled text.
		ap_setting_tv.setText(Html.fromHtml(getString(R.string.client_ap_setting_default_password_tips1)));
	}

    @Override
    public void onClick(View v) {
    	// BaseActivity handles the click first, then the cases below run.
    	super.onClick(v);
  	switch (v.getId()) {
            case R.id.copy_pwd_btn:
                showToast(R.string.client_ap_setting_default_password_copy_success_tips);
                // The toast is shown before the fixed string is placed on the clipboard.
                clipboardManager.setText("Aa123456");
                break;
            case R.id.system_wifi_btn:
                String wifiName = NetworkUtil.getWifiSsid(ApSettingTwoActivity.this);
                // If the phone is already on the camera's network, the forced path opens the list
                // screen directly instead of sending the user to settings.
                if (wifiName.contains("AP-")) {
                    addSsid(true);
                } else {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS ));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes a one-off snapshot of the Wi-Fi state. invoke fills the three fields and returns this,
     * so a caller can create and read it in one chain.
     */
    private class GetCurrentWifiState {
        private boolean isConnected;
        private String gateIp;
        private String ssid;

        public boolean isConnected() {
            return isConnected;
        }

        public String getGateIp() {
            return gateIp;
        }

        public String getSsid() {
            return ssid;
        }

        public GetCurrentWifiState invoke() {
            ConnectivityManager connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
            // Connection state comes from ConnectivityManager, while the SSID and gateway come
            // from WifiManager.
            isConnected = info.isConnected();
            gateIp = ViewerUtils.intToIp(dhcpInfo.gateway);
            ssid = wifiInfo.getSSID();
            // Android returns a UTF-8 SSID wrapped in double quotes. Stripping them lets the
            // contains and equals checks work on the bare name.
            ssid = ssid.replace("\"", "");
            return this;
        }
    }

    /**
     * isForce is true from the Wi-Fi button and false from the connectivity receiver. Nothing
     * happens while Wi-Fi is not connected, and mLastSsid is left untouched in that case.
     */
    private void addSsid(boolean isForce) {
        GetCurrentWifiState getCurrentWifiState = new GetCurrentWifiState().invoke();
        boolean isConnected = getCurrentWifiState.isConnected();
        if (isConnected) {
            String ssid = getCurrentWifiState.getSsid();
            String gateIp = getCurrentWifiState.getGateIp();
            // Opens ApSettingWifiListActivity only on an "AP-" network and only if forced or the SSID
            // changed from a non-blank earlier one. For example, last "" with force false opens
            // nothing.
            if (ssid.contains("AP-") && ((ViewerUtils.isNotBlank(mLastSsid) && !mLastSsid.equals(ssid)) || isForce)) {
                // Drops the previous SSID from the viewer before handing over the new one. On the
                // forced path this may be the empty string.
                Viewer.getViewer().removeSsid(mLastSsid);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("ssid", ssid);
                bundle.putString("gateip", gateIp);
                bundle.putBoolean("audio_support",audio_support);
                LogUtils.writeLog2("ApSettingTwoActivity-addSsid-audio_support: "+audio_support);
                intent.putExtras(bundle);
                intent.setClass(ApSettingTwoActivity.this, ApSettingWifiListActivity.class);
                startActivity(intent);
            }
            // The SSID is recorded on every connected check, whether or not a screen was opened.
            // For example, "HomeNet" followed by "AP-7" opens the list, while "AP-7" followed by
            // "AP-7" does not.
            mLastSsid = ssid;

        }

    }

    private void registerReceiver() {
        registed = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(1000);
        registerReceiver(broadReceiver, filter);
    }

    private final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connectivity changes are handled. Any other action reaching this receiver is
            // ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int localIp = NetworkUtil.hasLocalIp(context);
                LogUtils.writeLog2("broadReceiver---localIp: " + NetUtil.getLocalIp());
                // Only a hasLocalIp result of 1 triggers the unforced check. The log line reads
                // its IP separately through NetUtil.getLocalIp.
                if (localIp == 1) {
                    addSsid(false);
                }
            }
        }
    };

    public class SsidInfo {
        public String ssid;
        public String cid;
        public String license;
        public boolean isOnline;
        public ScanResult result;
    }

}
