/*
 * Shows a web page for buying SMS messages. onCreate registers as a ShortMsgCallback with
 * AccountManager and asks for the remaining message count; onGetShortMsgNum stores it and posts
 * message 2, which builds the page URL and gives it, the decrypted account and the count to
 * CloudBase to load into the WebView. Handler message 0 carries load progress in arg1 and message
 * 1 marks a completed purchase. Back, from the title area or the device, returns RESULT_OK after a
 * purchase and otherwise steps back through the WebView history before finishing. onDestroy tears
 * down CloudBase and removes the listener.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBase;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.http.PayUrls;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.constant.RvsError;

import app.avs.cache.AccountManager;
import app.avs.cache.ShortMsgCallback;

import java.text.MessageFormat;

public class SMSBuyActivity extends BaseActivity implements ShortMsgCallback {
	LinearLayout load_fail_layout;
	ProgressBar webview_pb;
	WebView buy_webView;
	String webUrl;
	String account;
	CloudBase cloudBase;
	ImageView title_line;

	private boolean loadFail = false;
	private boolean buySucess = false;
	private AccountManager atHomeHttp;
	private int msgNum;
	private long getMsgNumRequestid;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					int newProgress = msg.arg1;
					webview_pb.setProgress(newProgress);
					loadFail = false;
					// At 100 or more the bar hides and the page and title line replace the failure
					// layout.
					if (newProgress >= 100) {
						webview_pb.setVisibility(View.GONE);
						if (!loadFail) {
							load_fail_layout.setVisibility(View.GONE);
							buy_webView.setVisibility(View.VISIBLE);
							title_line.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 1:
					// Only set here; from then on Back ends the screen with RESULT_OK instead of
					// going back in the page history.
					buySucess = true;
					break;
				case 2:
					initWebView();
					break;
				default:
					break;
			}
		};
	};

	private void clickBack() {
		LogUtils.writeLog2("SMSBuyActivity back -- " + buySucess + " --- " + loadFail);
		// After a purchase the result is OK whatever the page history holds; without one, each
		// Back goes one page back until there is no history, then finishes.
		if (buySucess) {
			this.setResult(RESULT_OK);
			this.finish();
		} else {
			if (buy_webView.canGoBack()) {
				buy_webView.goBack();
			} else {
				this.finish();
			}
		}
	}

	private void getMsgNum() {
		// Each request gets a new id, so onGetShortMsgNum can drop replies to earlier requests.
		getMsgNumRequestid++;
		atHomeHttp.getShortMsgNum((int) getMsgNumRequestid);
	}

	private void initWebView() {
		String token = ChargeInfoHelper.getInstance().getUserAccount();

		// Fills the six placeholders in order with the language code, token, serial number, user
		// address, company id and a "0" flag.
		if (AdUnitIds.adDisplayMode == 1) {
			String rvsAddr = RvsInternal.getRvsInternalInstance().getUserAddr();
			String companyId = "YOUR_COMPANY_ID";
			webUrl = MessageFormat.format(ServerConfig.getBaseUrl() + "/payspage/domestic/sms.html?language={0}&session_id={1}&client_app_id={2}&user_host={3}&company_id={4}&verify_flag={5}",
					Integer.valueOf(ViewerUtils.getLanguageCode()), token, AdUnitIds.adSerialNumber, rvsAddr, companyId, "0");
		}

		// This branch replaces any URL set above and sets the pay system's test URL prefix; every
		// other user gets an empty custom base URL. If neither branch sets it, webUrl keeps its
		// earlier value, null on the first call.
		if (ViewerHelper.isBestUser(this)) {
			webUrl = MessageFormat.format(UrlConstants.smsBuyUrl, Integer.valueOf(ViewerUtils.getLanguageCode()), token, AdUnitIds.adSerialNumber);
			String customUrl = ServerConfig.getInstance(this).getPaySystemUrlPrefixForTest();
			PayUrls.getInstance().setCustomBaseUrl(customUrl);
		} else {
			PayUrls.getInstance().setCustomBaseUrl("");
		}
		account = userInfo.getString("useraccount", "");
		// The stored account is decrypted before it is passed to setPayInfo.
		account = ViewerHelper.decrypt(account);

		cloudBase.setCloudBase(SMSBuyActivity.this, handler, webUrl, buy_webView);
		cloudBase.setPayInfo(account, "");
		cloudBase.setMsgNum(msgNum);
		cloudBase.initWebView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_linlayout:
				clickBack();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		clickBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_limit_ad_buy);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.client_sms_buy_label, R.string.back_nav_item, 0, 2);
		// Defaults to 0 and is used until a matching reply replaces it.
		msgNum = getIntent().getIntExtra("msgNum", 0);
		atHomeHttp = AccountManager.getInstance();
		// The listener is registered before the request is sent, so the reply cannot arrive
		// unheard.
		atHomeHttp.addShortMsgListener(this);
		getMsgNum();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		// Nulling after destory keeps a second teardown from reaching it.
		if (cloudBase != null) {
			cloudBase.destory();
			cloudBase = null;
		}
		// Matches addShortMsgListener in onCreate.
		atHomeHttp.removeShortMsgListener(this);
		super.onDestroy();
	}

	@Override
	public void onGetShortMsgNum(long requestId, int totalMsgNum, int usedMsgNum, RvsError rvsError) {
		LogUtils.setDebug("onGetShortMsgNum->" + "totalMsgNum" + ": " + totalMsgNum + "->" +
				"usedMsgNum" + ": " + usedMsgNum + "->" + "error" + ": " + rvsError.intValue());
		// Only the reply to the latest request updates msgNum, for example total 100 and used 30
		// give 70. If used exceeds total, the previous value is kept. A reply to an older id is
		// ignored.
		if (getMsgNumRequestid == requestId) {
			if (totalMsgNum >= usedMsgNum) {
				msgNum = totalMsgNum - usedMsgNum;
			}
		} else {
			return;
		}
		// Sent for the latest reply, so the page is built even after an uneven reply.
		handler.sendEmptyMessage(2);
	}
}
