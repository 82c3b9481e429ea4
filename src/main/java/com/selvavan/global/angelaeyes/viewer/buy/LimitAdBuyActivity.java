/*
 * Shows the ad-removal purchase page in a WebView and reports a finished purchase back to the
 * caller with RESULT_OK. onCreate builds the page address, choosing a foreign or domestic path by
 * adDisplayMode, and hands it to cloudBase together with the WebView and the Handler. The Handler
 * treats what 0 as load progress in arg1 and what 1 as a completed purchase. The view fields and
 * cloudBase are set only when the activity runs as LimitAdBuyActivity_. Back navigation walks the
 * page history before leaving, and results from other screens are either re-checked for paid
 * status or passed on to cloudBase.
 */
package com.selvavan.global.angelaeyes.viewer.buy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBase;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.taltavik.rvs.internal.RvsInternal;

import java.text.MessageFormat;

public class LimitAdBuyActivity extends BaseActivity {
    WebView buy_webView;
    ProgressBar webview_pb;
    LinearLayout load_fail_layout;
    ImageView title_line;
    CloudBase cloudBase;
    String webUrl,account;
    ProgressDialog loadingDialog;
    /**
     * 是否页面加载失败
     */
    private boolean loadFail = false;
    /**
     * Set by handler message 1; once true, back navigation finishes with RESULT_OK instead of
     * browsing page history.
     */
    private boolean buySucess = false;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://网页加载进度
                    // arg1 carries the load percentage; at 100 or more the progress bar is hidden
                    // and the page is shown.
                    int progress = msg.arg1;
                    webview_pb.setProgress(progress);
                    // loadFail is cleared on every progress message, so the failure layout is
                    // hidden whenever a load reaches 100.
                    loadFail = false;
                    if (progress >= 100) {
                        webview_pb.setVisibility(View.GONE);
                        if (!loadFail) {
                            load_fail_layout.setVisibility(View.GONE);
                            buy_webView.setVisibility(View.VISIBLE);
                            title_line.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 1:
                    buySucess = true;
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 re-checks paid status: an isPaidUser value above zero counts as paid
        // and closes with RESULT_OK, and otherwise the purchase page is reloaded. Any other
        // request code with non-null data is passed to verifyGooglePay.
        if (requestCode == 100) {
            if(resultCode == Activity.RESULT_OK){
                boolean paidUser = RvsInternal.getRvsInternalInstance().isPaidUser()>0;
                if(paidUser){//购买成功
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    String customId = ChargeInfoHelper.getInstance().getUserAccount();
                    ViewerHelper.decrypt(userInfo.getString("useraccount", ""));
                    // The account, language and ad serial number are passed as MessageFormat
                    // arguments 0, 1 and 2 in that order; mode 2 picks the overseas pattern, and
                    // any other value picks the domestic one.
                    if(com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds.adDisplayMode == 2) {
                        webUrl = MessageFormat.format(UrlConstants.OVERSEAS_BUY_AD, customId, ViewerUtils.getLanguageCode(), com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds.adSerialNumber);
                    } else {
                        webUrl = MessageFormat.format(UrlConstants.DOMESTIC_BUY_AD, customId, ViewerUtils.getLanguageCode(), com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds.adSerialNumber);
                    }
                    buy_webView.loadUrl(webUrl);
                }
            }
        }else{
            if (null != data) {
                cloudBase.verifyGooglePay(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Checks run in this order: a recorded purchase closes with RESULT_OK, a failed load consumes
     * the press and stays, and otherwise the WebView steps back in its history, finishing only
     * when there is no earlier page. Always returns true.
     */
    private boolean clickBack() {
        LogUtils.setDebug("LimitAdBuyActivity back -- " + buySucess + " --- " + loadFail);
        if (buySucess) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        if (loadFail) {
            return true;
        }
        LogUtils.setDebug("buy_webView.canGoBack()->: " + buy_webView.canGoBack());
        if (buy_webView.canGoBack()) {
            buy_webView.goBack();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_linlayout:
                clickBack();
                break;
        }
    }

    private void initView() {

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the platform throws if a
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // setContentView also triggers LimitAdBuyActivity_.onViewChanged, which fills buy_webView
        // and the other view fields before they are used below.
        setContentView(R.layout.activity_limit_ad_buy);
        customTitleBar(R.layout.athome_camera_title_bar_with_button,
                R.string.ad_limit_remove_ad, R.string.back_nav_item, 0,
                2);
        titleText.setVisibility(View.INVISIBLE);
        String customId = ChargeInfoHelper.getInstance().getUserAccount();
        // Placeholders {0} to {6} receive the language, the account as session_id, the ad serial
        // number, the user address, the company id, verify flag 0 and the app version;
        // adDisplayMode 2 chooses the foreign page.
        if(com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds.adDisplayMode == 2) {
            webUrl = MessageFormat.format(ServerConfig.getBaseUrl() + "/payspage/foreign/ad.html?language={0}&session_id={1}&client_app_id={2}&user_host={3}&company_id={4}&verify_flag={5}&client_app_version={6}", ViewerUtils.getLanguageCode(), customId, com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds.adSerialNumber, RvsInternal.getRvsInternalInstance().getUserAddr(),"YOUR_COMPANY_ID", "0",ViewerHelper.getAppVersionName(this));
        } else {
            webUrl = MessageFormat.format(ServerConfig.getBaseUrl() + "/payspage/domestic/ad.html?language={0}&session_id={1}&client_app_id={2}&user_host={3}&company_id={4}&verify_flag={5}&client_app_version={6}", ViewerUtils.getLanguageCode(), customId, com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds.adSerialNumber, RvsInternal.getRvsInternalInstance().getUserAddr(), "YOUR_COMPANY_ID", "0",ViewerHelper.getAppVersionName(this));
        }
        initView();
        account = ViewerHelper.decrypt(userInfo.getString("useraccount", ""));
        // cloudBase is configured in this order: page address, handler and WebView first, then the
        // decrypted account, then initWebView.
        cloudBase.setCloudBase(this,handler,webUrl,buy_webView);
        cloudBase.setPayInfo(account,"");
        cloudBase.initWebView();
    }

    @Override
    protected void onDestroy() {
        // cloudBase is released and cleared before the base class tears down.
        if(cloudBase!=null){
            cloudBase.destory();
            cloudBase=null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cloudBase.showToast(0);
        application.setclockFlag(true);
    }

    /**
     * Builds and shows an alert from the given title and message string resources, with a single
     * OK button.
     */
    public void openDialogMessage(int title, int msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok_btn,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();

                    }
                });
        builder.show();
    }
}
