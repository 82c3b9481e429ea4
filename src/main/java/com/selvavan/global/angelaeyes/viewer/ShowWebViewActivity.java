/*
 * Shows a web page in a WebView and lets the page's scripts trigger native actions, such as the
 * share sheet, account deletion and the cloud purchase screen. onCreate reads the URL, device id,
 * status and title from the launching intent and builds the title bar. initView then configures
 * the WebView, attaches the page client and the JS bridge chrome client, and registers this
 * activity for script events. finsh_flag is shared by the page client, the progress callback and
 * the retry click: after a load error, the failure layout stays visible until the user taps it.
 * Account deletion runs through AccountController, and the Handler passed to it acts on message
 * codes 1999 and 1998.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.selvavan.global.angelaeyes.viewer.JsBridge.callback.EventJsCallback;
import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.WebDownloadListener;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.Viewer;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

public class ShowWebViewActivity extends BaseActivity implements EventJsCallback, JSBridgeWebChromeClient.LoadingProgressCallback {
    /**
     * Request code for the cloud purchase screen; a RESULT_OK from it makes this activity finish
     * with RESULT_OK as well.
     */
    static final int REQUEST_LOGIN_FETCH_SERVICE = 10;
    LinearLayout load_fail_layout;
    /**
     * 0 while no load error has been seen, 1 after onReceivedError; only the failure layout's
     * click sets it back to 0.
     */
    int finsh_flag = 0;
    protected String loadUrl;
    protected WebView webView;
    ProgressBar webview_pb;
    /**
     * String resource id for the title bar; a missing or 0 intent value falls back to app_name.
     */
    protected int title;
    String cidStr;
    int cid_statu;
    public String sessionid;
    public String shareUrl;
    private Button attentionWeChat;
    private AccountController userHandle;
    private SharedPreferences soundInfo;
    private IWXAPI mApi;
    /**
     * Page client: it decides which URLs the WebView may open and switches between the page and
     * the failure layout.
     */
    protected WebViewClient MyWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {

            // Skipped after an error, so a page that finishes after a failure does not hide the
            // failure layout.
            if (finsh_flag == 0) {
                webView.setVisibility(View.VISIBLE);
                load_fail_layout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            System.out.println("onReceivedError");
            // Marks the failure so that onPageFinished and onLoadingProgress leave the failure
            // layout showing.
            finsh_flag = 1;
            load_fail_layout.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler sslErrorHandler, SslError error) {
            System.out.println("onReceivedSslError");
            // The dialog offers only a cancel button, and tapping it cancels the request through
            // the handler.
            AlertDialog.Builder builder = new AlertDialog.Builder(ShowWebViewActivity.this);
            builder.setMessage("ssl cert invalid");
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sslErrorHandler.cancel();
                }
            });
            builder.create().show();
        }

        // Only file, http(s) and about:blank are loaded in the WebView; other schemes are blocked.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Returning true consumes the URL and the WebView does nothing with it: a "mailto:"
            // link is dropped, while "https" passes because it starts with "http".
            if (!uri.getScheme().startsWith("file") && !uri.getScheme().startsWith("http") && !uri.getScheme().startsWith("https") && !"about:blank".equals(url)) {
                return true;
            }

            return false;
        }

        ;
    };
    private OnekeyShare oks;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the WebView history first. With no history left, it starts AtHomeMain
        // if this is the only activity in the app's list (size below 2), or finishes otherwise;
        // returning true consumes the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (application.activityList.size() < 2) {
                    Intent mainIntent = new Intent(ShowWebViewActivity.this, AtHomeMain.class);
                    startActivity(mainIntent);
                } else
                    finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Copies a fixed account name to the clipboard, then starts the messenger app's launcher
     * activity in a new task. If the app is not installed, ActivityNotFoundException shows a
     * toast; any other exception is only logged.
     */
    private void attentionWeChat() {
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, "示例公众号"));
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setComponent(cn);
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            ToastUtils.makeText(ShowWebViewActivity.this, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG);
        } catch (Exception e) {
            Viewer.getViewer().writeLog("ShowWebViewActivity --- attentionWeChat() --- e --- " + e.getMessage());
        }
    }

    /**
     * Builds the share sheet; onInviteFriendsByShareSDK calls it only while oks is still null, so
     * it runs at most once per activity.
     */
    private void initShare() {
        oks = new OnekeyShare();
        shareUrl = RvsInternal.getRvsInternalInstance().getRecommendedUrl();
        // Everything from the first "language" onward is replaced, so any later parameters are
        // dropped: "x?a=1&language=en&b=2" becomes "x?a=1&language=fr" when the current code is
        // fr.
        if (shareUrl.contains("language")) {
            shareUrl = shareUrl.substring(0, shareUrl.indexOf("language")) + "language=" + ViewerUtils.getLanguageCode();
        }
        LogUtils.writeLog2("shareUrl=====" + shareUrl);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setTitle(getString(R.string.share_title));
        // Hidden in every display mode.
        oks.addHiddenPlatform(WechatFavorite.NAME);
        oks.setTitleUrl(shareUrl);
        oks.setText(getString(R.string.share_context) + shareUrl);
        oks.setImageUrl(UrlConstants.SHARE_IMAGE_URL);
        oks.setUrl(shareUrl);
        oks.setSite(getString(R.string.app_name));
        // Mode 2 hides the first group of platforms and keeps the second; any other mode hides the
        // second group instead.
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

    /**
     * Receives the result of logoutAndDestroyAccount and first dismisses the progress dialog that
     * cancelAccount opened.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissDialog();
            // 1999: account destroyed, 1998: destroying the account failed
            switch (msg.what) {
                case 1999:
                    ToastUtils.makeText(ShowWebViewActivity.this, R.string.user_destory_account_success, Toast.LENGTH_SHORT);
                    sendFinishBroadcast();
                    AtHomeMain.isLogouting = false;

                    // Read before the removal below deletes these keys; the username is needed to
                    // prefill the login screen.
                    String username = userInfo.getString("useraccount", "");
                    boolean isLoginByThird = userInfo.getBoolean("isLoginByThird", false);
                    userInfo.edit().remove("synccidts").remove("hasUserAccount").remove("pro_user").remove("useraccount").remove("isLoginByThird").remove("nickname").commit();
                    soundInfo.edit().clear().commit();

                    // Empties the shared static device list so the next session does not show the
                    // old account's devices.
                    CidListViewAdapter.avsList.clear();

                    Intent loginIntent = new Intent();
                    loginIntent.setClass(ShowWebViewActivity.this, LoginMainActivity.class);
                    // Third-party logins get no prefilled name; otherwise the stored value is
                    // decrypted before it goes to the login screen.
                    if (!isLoginByThird) {
                        String temp_name = ViewerHelper.decrypt(username);
                        loginIntent.putExtra("username", temp_name);
                    }
                    startActivity(loginIntent);
                    finish();
                    break;
                case 1998:
                    ToastUtils.makeText(ShowWebViewActivity.this, R.string.user_destory_account_fail, Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void cancelAccount(String webUrl, String titleString) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ShowWebViewActivity.this);
        String tip = this.getString(R.string.user_login_destory_dialog_tip) + "?";
        builder.setMessage(tip);
        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                progressDialog(R.string.loading_label);
                userHandle.logoutAndDestroyAccount();
                builder.create().dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                builder.create().dismiss();
            }
        });
        builder.show();
    }

    private void initView() {

        load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
        // This activity's onClick handles taps on the failure layout, which retry the load.
        load_fail_layout.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        webview_pb = (ProgressBar) findViewById(R.id.webview_pb);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Every load is fetched from the network, with no cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setDownloadListener(new WebDownloadListener(this));
        // setMixedContentMode exists from API 21, so older versions keep their default.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadUrl(loadUrl);
        webView.setWebViewClient(MyWebViewClient);
        // The chrome client reports progress to onLoadingProgress and is given the title view.
        JSBridgeWebChromeClient chromeClient = new JSBridgeWebChromeClient(this);
        chromeClient.setTitle(titleText);
        webView.setWebChromeClient(chromeClient);
        // Makes this activity the receiver of page script events, i.e. the EventJsCallback methods
        // below.
        JSBridge.registerEventJsCallback(this);

        // The extra button area is shown only for one fixed page URL.
        if ("https://wap.example/wap/discovery/wx.html".equals(loadUrl)) {
            findViewById(R.id.weChat_space).setVisibility(View.VISIBLE);
        }
        attentionWeChat = (Button) findViewById(R.id.attention_WeChat);
        attentionWeChat.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        // When restored from saved state, the activity finishes instead of rebuilding its page.
        if (savedInstanceState == null) {
            setContentView(R.layout.help_about);
            userHandle = new AccountController(handler, userInfo, this);
            soundInfo = getSharedPreferences("SOUNDINFO", Context.MODE_PRIVATE);
            loadUrl = getIntent().getStringExtra("url");
            // getExtras() is dereferenced directly, so the launching intent must carry extras.
            cidStr = getIntent().getExtras().getString("cid");
            cid_statu = getIntent().getExtras().getInt("cid_statu");
            title = getIntent().getExtras().getInt("title");
            if (title == 0) {
                title = R.string.app_name;
            }
            int activityTapt = getIntent().getExtras().getInt("activityTapt");
            sessionid = ChargeInfoHelper.getInstance().getUserAccount();
            // activityTapt 0 gives 2, and any other value gives 0, as the last argument of
            // customTitleBar.
            int right_visiable = 0;
            if (activityTapt == 0) {
                right_visiable = 2;
            }
            customTitleBar(R.layout.athome_camera_title_bar_with_button, title, R.string.back_nav_item,
                    R.string.cidlist_purchase_btn_title, right_visiable);
            initView();
            // The gesture lock is checked only when this is the sole activity in the list.
            if (application.activityList.size() < 2) {
                isloadGesture();
            }
        } else
            finish();
    }

    /**
     * The key is "gesturelockstate" followed by the decrypted stored account. The combined
     * condition holds only for the value 1, which starts the lock screen in a new task.
     */
    void isloadGesture() {
        SharedPreferences usergesture = getSharedPreferences(
                "userGestureInfo", Context.MODE_PRIVATE);
        SharedPreferences userinfo = getSharedPreferences("",
                Context.MODE_PRIVATE);
        int gesturelockstate = usergesture.getInt(
                "gesturelockstate"
                        + ViewerHelper.decrypt(userinfo.getString("useraccount",
                        "")), 0);
        if (0 != gesturelockstate && 1 == gesturelockstate) {
            Intent intentManage = new Intent();
            intentManage.setClass(this, GestureLockViewActivity.class);
            intentManage.putExtra("gestruesettingFlag", 3);
            intentManage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentManage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a successful purchase result up to this activity's own caller.
        if (requestCode == REQUEST_LOGIN_FETCH_SERVICE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Clears the stored sign flag and then broadcasts the logout action.
     */
    private void sendFinishBroadcast() {
        SharedPreferences isSignBool = getSharedPreferences("ISSIGN", Context.MODE_PRIVATE);
        isSignBool.edit().putBoolean("isHasSign", false).commit();
        Intent intent = new Intent("com.selvavan.global.angelaeyes.viewer.login_out");
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.opt_linlayout:
                // The purchase screen opens only when showLoginPromptIfRestricted returns true.
                if (ViewerHelper.showLoginPromptIfRestricted(sessionid, ShowWebViewActivity.this)) {
                    Intent intent = new Intent().setClass(this, CloudBuyActivity_.class);
                    intent.putExtra("cid", cidStr);
                    intent.putExtra("cid_status", cid_statu);
                    startActivityForResult(intent, REQUEST_LOGIN_FETCH_SERVICE);
                }
                break;
            case R.id.back_linlayout:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // Set before the activity is left through the title bar back button; the
                    // hardware back key in onKeyDown does not set it.
                    application.unLockFlag = true;
                    if (application.activityList.size() < 2) {
                        Intent mainIntent = new Intent(ShowWebViewActivity.this, AtHomeMain.class);
                        startActivity(mainIntent);
                    } else
                        finish();
                }
                break;

            case R.id.load_fail_layout:
                // Retry: clears the error flag, reloads and hides both views; onPageFinished shows
                // the WebView again if no new error arrives.
                finsh_flag = 0;
                webView.loadUrl(loadUrl);
                load_fail_layout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                break;
            case R.id.attention_WeChat:
                attentionWeChat();
                break;
            default:
                break;
        }
    }

    /**
     * For the Wechat platform, the share is sent as a web page pointing at shareUrl; the result
     * callbacks below take no action.
     */
    private void setSocialMessage(OnekeyShare oks) {
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (Wechat.NAME.equals(platform.getName())) {
                    paramsToShare.setUrl(shareUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            }
        });

        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {

            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {

            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        });

    }

    @Override
    public void onLoadingProgress(int progress) {
        // At 100 the bar is hidden, and the failure layout is hidden only if no error was flagged;
        // below 100 the bar is shown.
        webview_pb.setProgress(progress);
        if (progress >= 100) {
            webview_pb.setVisibility(View.GONE);
            if (finsh_flag == 0) {
                load_fail_layout.setVisibility(View.GONE);
            }
        } else
            webview_pb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetCidListWithNoCloudService(String cid) {

    }

    @Override
    public void onRedirectUrl(String url, String title) {

    }

    @Override
    public void onGetPoint(String s) {

    }

    @Override
    public void onInviteFriendsByShareSDK(String shareUrl) {
        if (oks == null) {
            initShare();
        }
        oks.show(this);
    }

    @Override
    public void shareArticle(String articleTitle, String articleUrl) {

    }

    @Override
    public void onSignIn(String action) {

    }

    @Override
    public void onGetPointTaskStatus(String cid, String action) {

    }

    @Override
    public void pointChangeService(String extra, String action) {

    }

    @Override
    public void goToStore(String action) {

    }

    @Override
    public void openWithBrowser(String pageUrl, String action) {

    }

    @Override
    public void fileDownload(String fileUrl, String fileName) {

    }

    @Override
    public void getShortVideoParameter(String extra, String action) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early on a restored state.
        if (userHandle != null) {
            userHandle.release();
        }
    }
}
