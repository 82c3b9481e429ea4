/*
 * Hosts a points web page in a WebView and links its JavaScript requests to native point tasks,
 * sharing and purchase screens. The page URL is built from the session id, language code and ad
 * settings. JSBridge passes page events to the EventJsCallback methods here. Those methods save
 * the page's callback uuid in a field and start work through PointsController or AccountManager.
 * Results come back through the Handler messages or onQueryTaskStatus, which answer the page
 * through JavaCallJS with the saved uuid. The task-status listener is added in onCreate and
 * removed in onDestroy, where the controller is also released.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.line.Line;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import com.selvavan.global.angelaeyes.viewer.JsBridge.JSBridge;
import com.selvavan.global.angelaeyes.viewer.JsBridge.JSBridgeWebChromeClient;
import com.selvavan.global.angelaeyes.viewer.JsBridge.JavaCallJS;
import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.GetCidListRsp;
import com.selvavan.global.angelaeyes.viewer.JsBridge.callback.EventJsCallback;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.PointsController;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivityByCidList_;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.http.JsonSerializer;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsTaskId;

import app.avs.cache.AccountManager;
import app.avs.cache.TaskStatusCallback;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPoints extends BaseActivity implements EventJsCallback, JSBridgeWebChromeClient.LoadingProgressCallback
        , TaskStatusCallback {
    WebView webView;
    ProgressBar webview_pb;
    LinearLayout load_fail_layout;
    RvsInternal rvsInternal;
    String sessionid;
    int result = 0;
    private Handler handler;
    String shareUrl;
    OnekeyShare oks;
    PointsController pointInfoHandler;
    /**
     * Starts at 0 and is set to 1 by onReceivedError. While it is 1, onPageFinished and
     * onLoadingProgress leave the failure layout visible. Tapping that layout resets it to 0.
     */
    int finsh_flag = 0;
    /**
     * Set to 1 when the share sheet opens from an invite. Share completion credits the share task
     * only while it is 1.
     */
    int taskId = 0;
    /**
     * Read from the intent extra "hideflag", which defaults to true. When it is false, every
     * finished page load also runs the page's service.changeShow().
     */
    boolean hideflag = true;
    /**
     * Incremented before each task-status query and sent with it. onQueryTaskStatus drops any
     * result whose id is not the latest, so only the newest query answers the page.
     */
    private int requestid;
    /**
     * Callback ids passed in by the page. Each reply to the page is sent under the id saved for
     * its kind of request.
     */
    private String signinUUID, getpointUUID, taskStatusUUID, directUrlUUID, cidlistUUID;
    CidListProvider getPointBase;
    /**
     * Reused by setAdBtnstate, which overwrites its two keys on each call before serializing it.
     */
    Map<String, Integer> map = new HashMap<>();
    /**
     * When it is true at resume, onResume clears it and requests the ad points once. onPause
     * always clears it.
     */
    private boolean isGetAdPoint = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getpoints);

        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.get_point_label,
                R.string.back_nav_item,
                R.string.save_btn, 0);
        if (rvsInternal == null)
            rvsInternal = RvsInternal.getRvsInternalInstance();
        sessionid = ChargeInfoHelper.getInstance().getUserAccount();
        // Created on the main thread in onCreate, so handleMessage and anything posted here run on
        // the UI thread.
        handler = new Handler() {
            @Override
            @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
            @SuppressWarnings("deprecation")
            public void handleMessage(Message msg) {
                // After the activity is destroyed, messages are dropped so no dialog opens on a
                // dead window. Otherwise the loading dialog is dismissed first, whatever the
                // message.
                if (isDestory) {
                    return;
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                switch (msg.what) {
                    case 1:
                        // Sign-in success. arg1 fills the points count in the message, and arg2
                        // goes to the page with status 1000 under signinUUID.
                        result = -1;
                        openDialogMessage(R.string.alert_title, String.format(getString(R.string.get_point_sucess_text), msg.arg1));
                        JavaCallJS.getInstacne().pointJsCallback(webView, 1000, msg.arg2, signinUUID, GetPoints.this);
                        break;
                    case 2:
                        // Cases 2 and 0 both reply -1 to the sign-in callback, differing only in
                        // the dialog text.
                        openDialogMessage(R.string.alert_title, getString(R.string.get_point_repeat_text));
                        JavaCallJS.getInstacne().pointJsCallback(webView, -1, msg.arg2, signinUUID, GetPoints.this);
                        break;
                    case 0:
                        openDialogMessage(R.string.alert_title, getString(R.string.warnning_request_failed));
                        JavaCallJS.getInstacne().pointJsCallback(webView, -1, msg.arg2, signinUUID, GetPoints.this);
                        break;
                    case 11:
                        result = -1;
                        openDialogMessage(R.string.alert_title, String.format(getString(R.string.client_supersonic_get_points_tips), msg.arg1));
                        // Ad-point success. The Bundle's "remain" value decides in setAdBtnstate
                        // whether the extra task_id 8 callback is sent first.
                        Bundle bundle = msg.getData();
                        int remain = bundle.getInt("remain");
                        setAdBtnstate(msg.arg2, remain);
                        break;
                    case 12:
                        openDialogMessage(R.string.alert_title, getString(R.string.warnning_request_failed));
                        break;
                    case 200001:

                        // obj must be a String holding a number, or parseInt throws. The value
                        // goes to the page under getpointUUID with status 1000.
                        JavaCallJS.getInstacne().pointJsCallback(webView, 1000, Integer.parseInt((String) msg.obj), getpointUUID, GetPoints.this);
                        break;
                    default:
                        break;
                }
            }
        };
        // The controller posts its results to the handler above, so every points request started
        // here ends in handleMessage.
        pointInfoHandler = new PointsController(handler, userInfo, this);
        getPointBase = CidListProvider.getInstance(this);

        // Registers for onQueryTaskStatus. It is removed in onDestroy so the manager stops calling
        // this activity after it is gone.
        AccountManager.getInstance().addQueryTaskListener(this);
        hideflag = getIntent().getBooleanExtra("hideflag", true);
        initView();
    }

    /**
     * Sends a broadcast with the page's uuid instead of replying directly. Any reply is left to
     * the receiver of that action.
     */
    private void getCidListWithNoCloudService() {
        Intent intent = new Intent("com.selvavan.global.angelaeyes.viewer.set_buy_cid_list");
        intent.putExtra("cidlistUUID", cidlistUUID);
        sendBroadcast(intent);
    }

    /**
     * Built lazily on the first invite, then reused for later shares.
     */
    private void initSocial() {
        oks = new OnekeyShare();

        shareUrl = rvsInternal.getRecommendedUrl();

        // Everything from "language" onward is cut and replaced by "language=" plus the current
        // code. For example, "a?id=7&language=en&v=2" with code "de" becomes "a?id=7&language=de",
        // and "&v=2" is dropped.
        if (shareUrl.contains("language")) {
            int index = shareUrl.indexOf("language");
            shareUrl = shareUrl.substring(0, index) + "language=" + ViewerUtils.getLanguageCode();
        }

        oks.setTheme(OnekeyShareTheme.CLASSIC);

        oks.setTitle(getString(R.string.share_title));
        oks.addHiddenPlatform(WechatFavorite.NAME);
        oks.setTitleUrl(shareUrl); // 标题的超链接
        oks.setText(getString(R.string.share_context) + shareUrl);
        oks.setImageUrl(UrlConstants.SHARE_IMAGE_URL);
        oks.setUrl(shareUrl);
        oks.setSite(getString(R.string.app_name));
        // Mode 2 hides one group of platforms and any other mode hides the other group.
        // WechatFavorite is hidden in both.
        if (AdUnitIds.adDisplayMode == 2) {
            oks.addHiddenPlatform(SinaWeibo.NAME);
            oks.addHiddenPlatform(QQ.NAME);
            oks.addHiddenPlatform(QZone.NAME);
            oks.addHiddenPlatform(Wechat.NAME);
            oks.addHiddenPlatform(WechatMoments.NAME);
        } else {
            oks.addHiddenPlatform(Twitter.NAME);
            oks.addHiddenPlatform(Line.NAME);
            oks.addHiddenPlatform(WhatsApp.NAME);
            oks.addHiddenPlatform(Facebook.NAME);
        }
        setSocialMessage(oks);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {
        webView = (WebView) findViewById(R.id.getpoints_webview);

        webview_pb = (ProgressBar) findViewById(R.id.webview_pb);

        load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
        load_fail_layout.setOnClickListener(this);

        // LOAD_NO_CACHE makes every load fetch the page from the network rather than the WebView
        // cache.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        String getPointUrl = null;

        // Mode 1 uses the CN format and any other mode uses the GLOBAL one. MessageFormat fills
        // {0}, {1} and {2} with session id, language code and ad serial number, in that order.
        if (AdUnitIds.adDisplayMode == 1) {
            getPointUrl = MessageFormat.format(
                    UrlConstants.GET_POINT_URL_FORMAT_CN, sessionid, ViewerUtils.getLanguageCode(), AdUnitIds.adSerialNumber);
        } else {
            getPointUrl = MessageFormat.format(
                    UrlConstants.GET_POINT_URL_FORMAT_GLOBAL, sessionid, ViewerUtils.getLanguageCode(), AdUnitIds.adSerialNumber);
        }
        webView.loadUrl(getPointUrl);

        webView.setWebViewClient(MyWebViewClient);
        webView.setWebChromeClient(new JSBridgeWebChromeClient(this));
        // Makes this activity the receiver of page events such as onSignIn and onGetPoint.
        JSBridge.registerEventJsCallback(this);
        // Swaps the text button for the rule icon. Tapping opt_linlayout opens the rules page in
        // onClick.
        optBtn.setVisibility(View.GONE);

        opt_icon_image.setVisibility(View.VISIBLE);
        opt_icon_image.setImageResource(R.drawable.point_rule_title_image);
        LogUtils.writeLog2("getPointUrl is " + getPointUrl);

    }


    /**
     * Sends {"value":0,"desc":desc} to the page's service.callback. When remain is 0, a second
     * callback carrying task_id 8 is sent before it.
     */
    private void setAdBtnstate(int desc, int remain) {
        map.put("value", 0);
        map.put("desc", desc);

        String showAdBtnState = JsonSerializer.toJson(map);
        if (remain == 0)
            webView.loadUrl("javascript:service.callback({\"desc\": {\"task_id\": 8}});");
        webView.loadUrl("javascript:service.callback(" + showAdBtnState + ");");
    }

    private void setSocialMessage(OnekeyShare share) {

        share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only for this platform is the link set again and the share type forced to a web
                // page. Other platforms keep the OnekeyShare defaults.
                if (Wechat.NAME.equals(platform.getName())) {
                    paramsToShare.setUrl(shareUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }

            }
        });

        share.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // Only shares opened by onInviteFriendsByShareSDK after it set taskId report the
                // share task to the controller.
                if (taskId == 1) {
                    pointInfoHandler.doTask(RvsTaskId.TASKID_SHARE);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
    }

    public void getAdPoint() {
        // Posted to the main-thread handler so the dialog and request start on the UI thread,
        // whatever thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The request runs only when the helper returns true. Otherwise the helper shows
                // its login prompt.
                if (ViewerHelper.showLoginPromptIfRestricted(sessionid, GetPoints.this)) {
                    progressDialog(R.string.loading_label);
                    pointInfoHandler.requestTaskPoint(RvsTaskId.TASKID_RETURN_POINT);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the account again after returning, for example from the login screen that
        // openDialogMessage starts with request code 5000. Later requests then use the new
        // session.
        sessionid = ChargeInfoHelper.getInstance().getUserAccount();
    }

    protected WebViewClient MyWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Shows the page only if no load error was recorded. A failed load keeps the WebView
            // as it was and the failure layout visible.
            if (finsh_flag == 0) {
                webView.setVisibility(View.VISIBLE);
                load_fail_layout.setVisibility(View.GONE);
            }
            if (!hideflag) {
                webView.loadUrl("javascript:service.changeShow();");
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The flag is set before the layout is shown so the onPageFinished that follows the
            // failed load does not hide it again.
            finsh_flag = 1;
            load_fail_layout.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The dialog offers only Cancel. Choosing it calls handler.cancel(), which stops the
            // load.
            AlertDialog.Builder builder = new AlertDialog.Builder(GetPoints.this);
            builder.setMessage("ssl cert invalid");
            builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.load_fail_layout) {
            // Retry: the error flag is cleared and the base URL plus session id is reloaded. This
            // URL carries no language or serial parameters. Modes other than 1 and 2 load nothing,
            // yet both views are still hidden.
            finsh_flag = 0;
            String getPointUrl = null;

            if (AdUnitIds.adDisplayMode == 1) {
                getPointUrl = UrlConstants.GET_POINT_BASE_URL_CN + sessionid;
            } else if (AdUnitIds.adDisplayMode == 2) {
                getPointUrl = UrlConstants.GET_POINT_BASE_URL_GLOBAL + sessionid;
            }
            if (getPointUrl != null) {
                webView.loadUrl(getPointUrl);
            }
            load_fail_layout.setVisibility(View.GONE);
            // The WebView stays hidden until onPageFinished makes it visible again.
            webView.setVisibility(View.GONE);
        } else if (id == R.id.back_linlayout) {
            finish();
        } else if (id == R.id.opt_linlayout) {
            String url = null;
            if (AdUnitIds.adDisplayMode == 1) {
                url = MessageFormat.format(UrlConstants.POINT_RULE_URL_FORMAT_CN, ViewerUtils.getLanguageCode());
            } else {
                url = MessageFormat.format(UrlConstants.POINT_RULE_URL_FORMAT_GLOBAL, ViewerUtils.getLanguageCode());
            }
            Intent intent = new Intent(this, ShowWebViewActivity.class);
            intent.putExtra("url", url);
            // The title is passed as a string resource id (an int), not as text.
            intent.putExtra("title", R.string.personalcenter_point_rule_label);
            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().removeQueryTaskListener(this);
        // Runs after the listener is removed, so the controller is released once no more
        // task-status results are delivered here.
        pointInfoHandler.release();
    }

    @Override
    public void pointChangeService(String uuId, String userStatus) {
    }

    @Override
    public void cancelAccount(String uuid, String params) {

    }

    @Override
    public void shareArticle(String uuid, String params) {

    }

    @Override
    public void getShortVideoParameter(String uuid, String params) {

    }

    @Override
    public void onInviteFriendsByShareSDK(String params) {
        // A blank session opens a dialog offering login or sharing anyway. Sharing from that
        // dialog does not set taskId, so it credits the task only if an earlier invite already set
        // it.
        if (oks == null) {
            initSocial();
        }
        if (ViewerUtils.isBlank(sessionid)) {
            openDialogMessage();
        } else {
            taskId = 1;
            oks.show(GetPoints.this);
        }
    }

    @Override
    public void onSignIn(String uuid) {
        // The uuid is saved before the request, so the later handler message (case 1, 2 or 0)
        // replies under it.
        signinUUID = uuid;
        if (ViewerHelper.showLoginPromptIfRestricted(sessionid, this)) {
            progressDialog(R.string.loading_label);
            pointInfoHandler.doTask(RvsTaskId.TASKID_SIGN);
        }
    }

    @Override
    public void onGetPoint(String uuid) {
        // The total arrives as handler message 200001 and is returned under this uuid.
        getpointUUID = uuid;
        if (ViewerHelper.showLoginPromptIfRestricted(sessionid, this)) {
            progressDialog(R.string.loading_label);
            pointInfoHandler.getTotalPoint();
        }
    }

    @Override
    public void onGetPointTaskStatus(String uuid, String params) {
        taskStatusUUID = uuid;
        try {
            JSONObject jsonObject = new JSONObject(params);
            // params must be JSON with a task_id. Malformed JSON is caught and logged, and the
            // page then gets no reply for this uuid.
            if (jsonObject.has("task_id")) {
                requestid++;
                AccountManager.getInstance().queryTaskStatus(jsonObject.getInt("task_id"), requestid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void goToStore(String uuid) {

    }

    @Override
    public void fileDownload(String uuid, String params) {

    }

    @Override
    public void onRedirectUrl(String uuid, String params) {
        try {
            directUrlUUID = uuid;
            // Purchase screen needs a signed-in session and a non-empty cid list. A blank session
            // only shows the login prompt, and an empty list shows a tip dialog.
            List<GetCidListRsp.avsCidListBean> list = getPointBase.getCidList();
            if (ViewerUtils.isNotBlank(sessionid)) {
                if (list != null && list.size() > 0) {
                    Intent intent = new Intent(this, CloudBuyActivityByCidList_.class);
                    JSONObject jsonObject = new JSONObject(params);
                    if (jsonObject.has("url")) {
                        intent.putExtra("webUrl", jsonObject.getString("url"));
                    }
                    // The cast needs the returned list's class to implement Serializable.
                    intent.putExtra("cidlist", (Serializable) list);
                    startActivity(intent);
                } else {
                    openDialogMessage(R.string.alert_title,
                            this.getResources().getString(R.string.cloudservice_introduction_no_cid_tips));
                }
            } else {
                ViewerHelper.showLoginPromptIfRestricted(sessionid, this);
            }
        } catch (JSONException e) {
            // A bad params string aborts before startActivity, so no screen opens.
            e.printStackTrace();
        }
    }

    @Override
    public void openWithBrowser(String uuid, String params) {

    }

    @Override
    public void onGetCidListWithNoCloudService(String uuid) {
        cidlistUUID = uuid;
        getCidListWithNoCloudService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        application.setclockFlag(true);
        if (isGetAdPoint) {
            isGetAdPoint = false;
            getAdPoint();
        }
    }

    @Override
    protected void onPause() {
        isGetAdPoint = false;
        super.onPause();
    }

    @Override
    public void onLoadingProgress(int progress) {
        webview_pb.setProgress(progress);
        // At 100 the bar is hidden. The failure layout is hidden only when no load error was
        // recorded.
        if (progress >= 100) {
            webview_pb.setVisibility(View.GONE);
            if (finsh_flag == 0) {
                load_fail_layout.setVisibility(View.GONE);
            }
        } else {
            webview_pb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onQueryTaskStatus(long queryRequestId, int status, int substatus, RvsError error) {
        // Results with an older id are ignored. SUCESS is reported as 1000 and any other error as
        // -1, with the status passed on in both cases.
        if (requestid == queryRequestId) {
            if (error == RvsError.SUCESS) {
                JavaCallJS.getInstacne().getPointTaskStatusJsCallback(webView, 1000, status, taskStatusUUID);
            } else {
                JavaCallJS.getInstacne().getPointTaskStatusJsCallback(webView, -1, status, taskStatusUUID);
            }
        }
    }

    /**
     * Shown when sharing is attempted without a session. One button opens login for result 5000,
     * which onActivityResult handles by re-reading the session. The other opens the share sheet
     * anyway.
     */
    public void openDialogMessage() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.alert_title);
        builder.setMessage(R.string.setting_share_before_login_tip);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.warning_alert_ok_btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                startActivityForResult(new Intent(GetPoints.this, UserLoginToCidList.class), 5000);
            }
        });
        builder.setPositiveButton(R.string.setting_continue_to_share_tip, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                oks.show(GetPoints.this);
            }
        });
        builder.show();
    }

}
