/*
 * Shows a web page in a WebView and connects it to Java code. onCreate reads the page URL and a
 * camera list from the launching Intent, gives the WebView and the handler to cloudBase, and then
 * starts the page. cloudBase sends load progress and button changes back through the handler. Page
 * events arrive through the registered JS callback: a cid-list request is answered with the
 * Intent's list, and a point-exchange request builds a new URL and reloads. Activity results are
 * passed to cloudBase for payment checking, and the confirm button broadcasts a cid-list change
 * and finishes with RESULT_OK.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.selvavan.global.angelaeyes.viewer.JsBridge.JSBridge;
import com.selvavan.global.angelaeyes.viewer.JsBridge.JavaCallJS;
import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.GetCidListRsp;
import com.selvavan.global.angelaeyes.viewer.JsBridge.callback.EventJsCallback;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.taltavik.rvs.internal.RvsInternal;

import java.text.MessageFormat;
import java.util.List;

/**
 * Must be started as CloudBuyActivityByCidList_, which assigns cloudBase and binds the two views;
 * started as this class, cloudBase stays null and the setCloudBase call in onCreate throws.
 */
public class CloudBuyActivityByCidList extends BaseActivity implements EventJsCallback {

    ProgressBar webview_pb;
    WebView cloud_cid_paid_webview;

    CloudBase cloudBase;

    private List<GetCidListRsp.avsCidListBean> cidlist;
    String cidJson;
    String webUrl;
    private String account;

    private String cidlistUUID;
    boolean onOpenGetPointActivityFlag = false;

    /**
     * Built while the activity is constructed, so it runs its messages on that thread's looper and
     * the view changes below happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // loading progress of the web page
                case 0:
                    int newProgress = msg.arg1;
                    webview_pb.setProgress(newProgress);
                    // arg1 is the load percentage; the WebView stays hidden until it reaches 100,
                    // and then the bar is removed.
                    if (newProgress >= 100) {
                        webview_pb.setVisibility(View.GONE);
                        cloud_cid_paid_webview.setVisibility(View.VISIBLE);
                    }
                    break;
                // swap the back button for the confirm button
                case 1:
                    back_linlayout.setVisibility(View.INVISIBLE);
                    opt_linlayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that comes back without an Intent is dropped and never reaches cloudBase.
        if (data != null) {
            cloudBase.verifyGooglePay(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the confirm button is handled here; the broadcast tells receivers of that action
        // that the cid list changed before this screen closes with RESULT_OK.
        if (view.getId() == R.id.opt_linlayout) {
            sendBroadcast(new Intent("cn.taltavik.action.cidlist_changed"));
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A custom title must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        // In CloudBuyActivityByCidList_, setContentView also binds cloud_cid_paid_webview and
        // webview_pb, so it must run before the WebView is handed to cloudBase below.
        setContentView(R.layout.cloud_buy_cidlist);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.purchase_cloudservice_rewardpoints_alert_title, R.string.back_nav_item, R.string.ok_btn, 2);

        webUrl = getIntent().getStringExtra("webUrl");
        // Null when the extra is missing; the value is later passed as-is to the page by
        // setBuyCidList.
        cidlist = (List<GetCidListRsp.avsCidListBean>) getIntent().getSerializableExtra("cidlist");
        onOpenGetPointActivityFlag = getIntent().getBooleanExtra("OpenGetPointActivityFlag", false);
        JSBridge.registerEventJsCallback(this);
        cloudBase.setCloudBase(this, handler, webUrl, cloud_cid_paid_webview);

        account = ViewerHelper.decrypt(userInfo.getString("useraccount", ""));

        // Runs after setCloudBase, so cloudBase already holds the URL, handler and WebView it
        // works with.
        cloudBase.initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cloudBase.destory();
    }

    @Override
    public void onGetCidListWithNoCloudService(String cidJson) {
        setBuyCidList(cidJson);
    }

    private void setBuyCidList(String cdijosn) {

        // Answers the page with the list from the launching Intent together with the JSON the page
        // sent; the 1000 is passed through unchanged.
        JavaCallJS.getInstacne().getCidListJsCallback(cloud_cid_paid_webview, 1000, cidlist, cdijosn);
    }

    @Override
    public void pointChangeService(String url, String cidStr) {
        try {
            // take the value after ':' and drop its trailing character
            String cid = cidStr.split(":")[1];
            long longCid = Long.parseLong(cid.subSequence(0, cid.length() - 1).toString());
            // adDisplayMode 1 selects the domestic page and any other value the foreign one; both
            // take the same eight parameters. longCid is passed as a String because MessageFormat
            // would format a number with locale grouping, for example 12,345.
            if (AdUnitIds.adDisplayMode == 1) {
                cloudBase.setNewUrl(MessageFormat.format(ServerConfig.getBaseUrl() + "/payspage/domestic/pointChange.html?language={0}&session_id={1}&client_app_id={2}&user_host={3}&info_host={4}&company_id={5}&avs_cid={6}&client_app_version={7}",
                        ViewerUtils.getLanguageCode(),
                        ChargeInfoHelper.getInstance().getUserAccount(),
                        AdUnitIds.adSerialNumber,
                        RvsInternal.getRvsInternalInstance().getUserAddr(),
                        RvsInternal.getRvsInternalInstance().getInfoAddr(longCid),
                        "YOUR_COMPANY_ID", longCid + "", ViewerHelper.getAppVersionName(CloudBuyActivityByCidList.this)));
            } else {
                cloudBase.setNewUrl(MessageFormat.format(ServerConfig.getBaseUrl() + "/payspage/foreign/pointChange.html?language={0}&session_id={1}&client_app_id={2}&user_host={3}&info_host={4}&company_id={5}&avs_cid={6}&client_app_version={7}",
                        ViewerUtils.getLanguageCode(),
                        ChargeInfoHelper.getInstance().getUserAccount(),
                        AdUnitIds.adSerialNumber,
                        RvsInternal.getRvsInternalInstance().getUserAddr(),
                        RvsInternal.getRvsInternalInstance().getInfoAddr(longCid),
                        "YOUR_COMPANY_ID", longCid + "", ViewerHelper.getAppVersionName(CloudBuyActivityByCidList.this)));
            }
            // Reloads with the URL just set by setNewUrl.
            cloudBase.initWebView();
        } catch (Exception e) {
            // Any parse or URL-building failure is only logged, and no new page is loaded.
            e.printStackTrace();
        }
    }

    /**
     * The remaining callbacks are required by EventJsCallback; this screen ignores those page
     * events.
     */
    @Override
    public void onGetPointTaskStatus(String result, String message) {

    }

    @Override
    public void onGetPoint(String cid) {

    }

    @Override
    public void getShortVideoParameter(String callId, String type) {

    }

    @Override
    public void onSignIn(String AOID) {

    }

    @Override
    public void onInviteFriendsByShareSDK(String type) {

    }

    @Override
    public void onRedirectUrl(String url, String type) {

    }

    @Override
    public void openWithBrowser(String url, String type) {

    }

    @Override
    public void cancelAccount(String s, String accessToken) {

    }

    @Override
    public void shareArticle(String platform, String imgAddr) {

    }

    @Override
    public void fileDownload(String url, String fileName) {

    }

    @Override
    public void goToStore(String storeName) {

    }
}
