/*
 * Shows a web page named by the launching intent in a WebView and links it to native features
 * through a JavaScript bridge. The activity registers itself with JSBridge as the EventJsCallback
 * and with JSBridgeWebChromeClient as the progress listener. Page calls then reach fileDownload,
 * shareArticle, goToStore and onInviteFriendsByShareSDK. For downloads, a ContentObserver on the
 * downloads provider is registered in onResume and removed in onPause. Each change posts
 * DOWNLOAD_PROCESS to mHandle, which reads the download's bytes and redraws the progress bar.
 * finsh_flag is shared by the WebViewClient, the progress callback and the retry tap, and decides
 * whether the load-failure layout stays visible.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import android.widget.TextView;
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
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.modelBean.ArticleInfo;
import com.selvavan.global.view.MyProgressView;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.Viewer;

import java.text.MessageFormat;
import java.util.HashMap;

public class FindWebActivity extends BaseActivity implements EventJsCallback, JSBridgeWebChromeClient.LoadingProgressCallback {

    /**
     * Set from the "url" intent extra; the retry tap reloads it and the share panel uses it as the
     * shared link.
     */
    protected String loadUrl;
    /**
     * A string resource id; getInt returns 0 when the extra is absent, and onCreate then falls
     * back to app_name.
     */
    protected int title;
    protected WebView webView;
    /**
     * The user account from ChargeInfoHelper; goToStore passes it as argument {0} to the store URL
     * templates.
     */
    public String sessionid;
    String cidStr;
    int cid_statu;



    ProgressBar webview_pb;
    LinearLayout load_fail_layout;
    /**
     * Is 0 while the current load has no error and 1 after onReceivedError. It stays 1 until the
     * retry tap resets it, which stops onPageFinished and onLoadingProgress from hiding the
     * failure layout.
     */
    int finsh_flag = 0;



    private LinearLayout layout_download_tip;
    private MyProgressView my_progress;
    private TextView cloud_download_percentage;

    /**
     * The bar's full width in pixels, taken from 284dp; getBytesAndStatus scales download progress
     * into the range 0..progressLen.
     */
    private int progressLen;


    private static final int DOWNLOAD_PROCESS = 0;

    private String storeUrl;

    private Button attentionWeChat;

    private OnekeyShare oks;

    /**
     * One client serves every load in this WebView, and its finish and error callbacks work
     * together through finsh_flag.
     */
    protected WebViewClient MyWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The page is revealed only if no error was flagged, because onPageFinished can still
            // fire after onReceivedError for the same load.
            if (finsh_flag == 0) {
                webView.setVisibility(View.VISIBLE);
                load_fail_layout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            System.out.println("onReceivedError");
            finsh_flag = 1;
            load_fail_layout.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            System.out.println("onReceivedSslError");
            AlertDialog.Builder builder = new AlertDialog.Builder(FindWebActivity.this);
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
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Returning false lets the WebView load file, http(s) and about:blank itself;
            // startsWith("http") already matches "https". The "alipays" and "weixin" schemes are
            // turned into intents and started outside the WebView. Every other scheme returns
            // true, so nothing loads.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme.startsWith("file") || scheme.startsWith("http") || scheme.startsWith("https") || "about:blank".equals(url)) {
                return false;
            } else if (scheme.equals("alipays") || scheme.equals("weixin")){
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            // Runs on a new thread. Any failure, such as a malformed URI or no
                            // activity to handle it, is caught and printed, and the page stays
                            // where it was.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            // With the component cleared, the intent resolves by its action, data
                            // and categories. BROWSABLE restricts it to activities that accept
                            // links opened from a browser.
                            intent.setComponent(null);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    };
                }.start();
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        // A recreated activity (non-null saved state) finishes at once instead of loading the page
        // again.
        if (savedInstanceState == null) {
            setContentView(R.layout.help_about);
            loadUrl = getIntent().getStringExtra("url");
            cidStr = getIntent().getExtras().getString("cid");
            cid_statu = getIntent().getExtras().getInt("cid_statu");
            title = getIntent().getExtras().getInt("title");
            if (title == 0) {
                title = R.string.app_name;
            }
            sessionid = ChargeInfoHelper.getInstance().getUserAccount();

            customTitleBar(R.layout.athome_camera_title_bar_with_button, title, R.string.back_nav_item, R.string.app_name,
                    2);

            initView();
            // The gesture lock check runs only when fewer than two activities are tracked, meaning
            // this screen is at the base of the app's stack.
            if(application.activityList.size()<2){
                isloadGesture();
            }


        } else {
            finish();
        }
    }

    /**
     * Builds a new share panel on each call. Title and site come from the visible title text, the
     * body text is the article description followed by loadUrl, and the image comes from the
     * article's url. The panel is kept in oks so onInviteFriendsByShareSDK can show it again.
     */
    private void initShare(final ArticleInfo articleInfo) {
        oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);

        oks.setTitle(titleText.getText().toString());
        // WechatFavorite is hidden in every mode; the branch below hides one more set of
        // platforms.
        oks.addHiddenPlatform(WechatFavorite.NAME);

        oks.setTitleUrl(loadUrl);
        oks.setText(articleInfo.getDesc() + loadUrl);

        // adDisplayMode 2 hides Sina Weibo, QQ, QZone, Wechat and WechatMoments; any other mode
        // hides Twitter, Line, WhatsApp and Facebook.
        if(AdUnitIds.adDisplayMode==2){
            oks.addHiddenPlatform(SinaWeibo.NAME);
            oks.addHiddenPlatform(QQ.NAME);
            oks.addHiddenPlatform(QZone.NAME);
            oks.addHiddenPlatform(Wechat.NAME);
            oks.addHiddenPlatform(WechatMoments.NAME);

        }else {
            oks.addHiddenPlatform(Twitter.NAME);
            oks.addHiddenPlatform(Line.NAME);
            oks.addHiddenPlatform(WhatsApp.NAME);
            oks.addHiddenPlatform(Facebook.NAME);
        }


        oks.setImageUrl(articleInfo.getUrl());
        oks.setUrl(loadUrl);
        oks.setSite(titleText.getText().toString());

        // 定制不同平台上的分享内容
        setSocialMessage(oks);

    }

    private void initView() {
        load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
        load_fail_layout.setOnClickListener(this);
        opt_linlayout.setVisibility(View.VISIBLE);
        optBtn.setVisibility(View.GONE);
        opt_icon_image.setVisibility(View.VISIBLE);

        opt_icon_image.setImageResource(R.drawable.store_to_main);

        layout_download_tip = (LinearLayout) findViewById(R.id.layout_download_tip);
        my_progress = (MyProgressView) findViewById(R.id.my_progress);
        // Starts the download bar at zero width before any progress is known.
        my_progress.performeAnim(0);
        cloud_download_percentage = (TextView) findViewById(R.id.cloud_download_percentage);

        // For example, on a screen with density 2.0 this gives 568 px.
        progressLen = ViewerHelper.dipToPx(FindWebActivity.this, 284.0F);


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

        // Every load fetches from the network and never from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings(). setUseWideViewPort(true);
        webView.getSettings(). setLayoutAlgorithm(WebSettings.LayoutAlgorithm. SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // Available from API 21. MIXED_CONTENT_COMPATIBILITY_MODE lets some http subresources,
            // such as images, load on https pages.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.loadUrl(loadUrl);
        webView.setWebViewClient(MyWebViewClient);
        JSBridgeWebChromeClient chromeClient = new JSBridgeWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        // After this call, JavaScript on the page can reach fileDownload, shareArticle, goToStore
        // and the other EventJsCallback methods below.
        JSBridge.registerEventJsCallback(this);

        // The extra follow section is shown only when the page is this one exact URL.
        if ("https://wap.vendor.example/wap/discovery/wx.html".equals(loadUrl)) {
            findViewById(R.id.weChat_space).setVisibility(View.VISIBLE);
        }

        attentionWeChat = (Button) findViewById(R.id.attention_WeChat);
        attentionWeChat.setOnClickListener(this);
    }

    /**
     * Copies the app name to the clipboard as plain text, then starts the launcher activity of the
     * package named below in a new task. If that package is not installed,
     * ActivityNotFoundException is caught and a long toast is shown. Any other exception is
     * written to the Viewer log.
     */
    private void attentionWeChat(){
        try {

            ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            c.setPrimaryClip(ClipData.newPlainText(null,getString(R.string.app_name)));

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setComponent(cn);

            startActivity(intent);

        } catch (ActivityNotFoundException e) {

            ToastUtils.makeText(FindWebActivity.this,"检查到您手机没有安装微信，请安装后使用该功能",
                    Toast.LENGTH_LONG);
        } catch (Exception e) {
            Viewer.getViewer().writeLog("ShowWebViewActivity --- attentionWeChat() --- e --- " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Compared by reference rather than by id; the switch below still runs afterwards.
        if (v==attentionWeChat) {

            attentionWeChat();
        }
        switch (v.getId()) {
        // The icon set in initView closes the screen directly and skips the WebView history.
        case R.id.opt_linlayout:
            finish();
            break;
        case R.id.back_linlayout:
            // Hides the download tip and resets the bar; back first walks the WebView history.
            layout_download_tip.setVisibility(View.GONE);
            my_progress.performeAnim(0);
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // Only this title-bar path sets unLockFlag; the hardware back key in onKeyDown
                // does not.
                application.unLockFlag = true;
                if(application.activityList.size()<2){
                    // Starts the main screen without finishing, so this activity stays in the
                    // stack under it.
                    startActivity(new Intent(FindWebActivity.this,AtHomeMain.class));
                }else {
                    finish();
                }

            }
            break;
        case R.id.load_fail_layout:
            // The flag is reset before reloading so the next onPageFinished can show the page
            // again; the WebView stays hidden until then.
            finsh_flag = 0;
            webView.loadUrl(loadUrl);
            load_fail_layout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            break;
        }

    }

    /**
     * Returns {bytes so far, total bytes, status}; if the download row is not found it returns
     * {-1, -1, 0}. It also updates the bar and percentage, and resets both once the status is
     * STATUS_SUCCESSFUL. The cursor is closed in finally even if a column lookup throws.
     */
    private int[] getBytesAndStatus() {
        int[] bytesAndStatus = new int[] { -1, -1, 0 };
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(FileDownloader.downloadId);
        Cursor c = null;
        try {
            c = FileDownloader.downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Sizes become whole megabytes through integer division before the ratio is taken.
                // For example, 30 MB of 120 MB with progressLen 568 gives a bar of 568*30/120 =
                // 142 px and "25%".
                int progressSize = bytesAndStatus[0] / 1024 / 1024;
                int totleSize = bytesAndStatus[1] / 1024 / 1024;
                // Files under 1 MB give totleSize 0, so the bar is not updated and division by
                // zero is avoided.
                if (totleSize != 0) {
                    String progressMessage = "getBytesAndStatus--progressLen * progressSize / totleSize: "+progressLen * progressSize / totleSize;
                    my_progress.performeAnim(progressLen * progressSize / totleSize);
                    cloud_download_percentage.setText(100 * progressSize / totleSize + "%");

                }
                if (bytesAndStatus[2] == DownloadManager.STATUS_SUCCESSFUL) {
                    layout_download_tip.setVisibility(View.GONE);
                    cloud_download_percentage.setText("0%");
                    my_progress.performeAnim(0);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * Created during activity construction with the default constructor, so it handles messages on
     * the main looper, where getBytesAndStatus can update views.
     */
    private Handler mHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            case DOWNLOAD_PROCESS:
                getBytesAndStatus();
                break;
            }
        }
    };

    /**
     * Passing mHandle delivers onChange on that handler's thread; each change posts one
     * DOWNLOAD_PROCESS message.
     */
    private ContentObserver downloadObserver = new ContentObserver(mHandle) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mHandle.sendEmptyMessage(DOWNLOAD_PROCESS);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The observer is active only between onResume and onPause, so progress made while paused
        // shows on the first change after resuming.
        this.getContentResolver().unregisterContentObserver(downloadObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With notifyForDescendants set to true, a change to any single download row under this
        // URI triggers the observer.
        this.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        // Mirrors the title-bar back path and consumes the key by returning true.
        if (i == KeyEvent.KEYCODE_BACK) {
            layout_download_tip.setVisibility(View.GONE);
            my_progress.performeAnim(0);
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if(application.activityList.size()<2){
                    startActivity(new Intent(FindWebActivity.this,AtHomeMain.class));
                }else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(i, keyevent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // When the child started with request code 10 returns RESULT_OK, this screen passes
        // RESULT_OK to its own caller and closes.
        case 10:
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }

            break;
        }
    }

    @Override
    public void fileDownload(String callbackId, String data) {
        // Parses the page's JSON into ArticleInfo and ignores a null result.
        ArticleInfo info = JsonSerializer.fromJson(data, ArticleInfo.class);
        if (null != info) {

            isOpenDownLoad(info);
        }

    }

    private void isOpenDownLoad(ArticleInfo info) {
        // Values 2, 3 and 4 are PackageManager's DISABLED, DISABLED_USER and DISABLED_UNTIL_USED
        // states. In any of these, the dialog opens the provider's app details page, or the app
        // list if that page cannot be found.
        int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (state == 2 || state == 3 || state == 4) {
            AlertDialog.Builder builder = new AlertDialog.Builder(FindWebActivity.this);
            builder.setTitle(R.string.tips_title).setMessage("系统下载管理器被禁止，需手动打开").setPositiveButton(R.string.confirm_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:com.android.providers.downloads"));
                        FindWebActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) { // 抛出异常就直接打开设置页面
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        FindWebActivity.this.startActivity(intent);
                    }
                }
            }).setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog b = builder.create();

            b.show();

        } else {
            layout_download_tip.setVisibility(View.VISIBLE);
            // The instance is not kept; getBytesAndStatus reads FileDownloader's static downloadId
            // and downloadManager instead.
            FileDownloader fileDownloader = new FileDownloader(this, info.getUrl(), info.getName() + ".apk");
            // store gamename
            getSharedPreferences("GAMENAME", Context.MODE_PRIVATE).edit().putString("gamename", info.getName() + ".apk").commit();
        }
    }

    @Override
    public void goToStore(String data) {
        LogUtils.setDebug("FindWebActivity-goToStore");
        if (ViewerHelper.isPackageInstalled(this, "com.taobao.taobao") && AdUnitIds.adDisplayMode == 1) {
            storeUrl = MessageFormat.format(UrlConstants.taobaoStoreUrl, sessionid, ViewerUtils.getLanguageCode(), AdUnitIds.adSerialNumber);
            if (ViewerHelper.isBestUser(this)) {
                storeUrl = MessageFormat.format(ServerConfig.getInstance(this).getTaoBaoOnlineStoreUrlForTest(), sessionid, ViewerUtils.getLanguageCode(), AdUnitIds.adSerialNumber);
            }

        } else {
            if (AdUnitIds.adDisplayMode == 1) {
                storeUrl = MessageFormat.format(UrlConstants.storeUrlType1, sessionid, ViewerUtils.getLanguageCode(), AdUnitIds.adSerialNumber);
            } else if (AdUnitIds.adDisplayMode == 2) {
                storeUrl = MessageFormat.format(UrlConstants.storeUrlType2, sessionid, ViewerUtils.getLanguageCode(), AdUnitIds.adSerialNumber);
            }

            if (ViewerHelper.isBestUser(this)) {
                storeUrl = MessageFormat.format(ServerConfig.getInstance(this).getOnlineStoreUrlForTest(), sessionid, ViewerUtils.getLanguageCode(), AdUnitIds.adSerialNumber);
            }
        }
        webView.loadUrl(storeUrl);

    }

    /**
     * Looks up "gesturelockstate" plus the decrypted account name in the "userGestureInfo"
     * preferences. A value of 1 opens GestureLockViewActivity with gestruesettingFlag 3; any other
     * value, including the default 0, does nothing.
     */
    void isloadGesture() {
        Intent mGestureIntent = new Intent();
        SharedPreferences useraccount = getSharedPreferences("userGestureInfo", Context.MODE_PRIVATE);
        String decrypt = ViewerHelper.decrypt(getSharedPreferences("", Context.MODE_PRIVATE).getString("useraccount", ""));
        int gesturelockstate = useraccount.getInt("gesturelockstate"+decrypt, 0);
        if (gesturelockstate == 1) {
            /**
             * 如果手势密码已经打开 跳到手势密码解锁界面 否则不处理
             */
            mGestureIntent.setClass(this, GestureLockViewActivity.class);
            mGestureIntent.putExtra("gestruesettingFlag", 3);
            mGestureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mGestureIntent);

        }

    }

    @Override
    public void shareArticle(String callbackId, String data) {
        ArticleInfo articleInfo = JsonSerializer.fromJson(data, ArticleInfo.class);
        if (null != articleInfo) {
            initShare(articleInfo);
        }
    }

    private void setSocialMessage(OnekeyShare oks) {

        // Only for the Wechat platform are the link reset to loadUrl and the share type set to a
        // web page.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, final Platform.ShareParams paramsToShare) {
                if (Wechat.NAME.equals(platform.getName())) {
                    paramsToShare.setUrl(loadUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            }
        });
        // 设置分享Callback
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                // Errors are logged; completion and cancel are ignored.
                LogUtils.writeLog2("arg0: "+arg0+" arg1: "+arg1 + "arg2: "+arg2);
                LogUtils.setDebug("arg0: "+arg0+" arg1: "+arg1 + "arg2: "+arg2);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        });
        oks.show(FindWebActivity.this);
    }

    @Override
    public void onInviteFriendsByShareSDK(String data) {
        if (oks != null) {
            oks.show(FindWebActivity.this);
        }
    }

    /**
     * This method and pointChangeService, onGetPoint, onGetPointTaskStatus, cancelAccount,
     * onRedirectUrl, onGetCidListWithNoCloudService, openWithBrowser and getShortVideoParameter
     * have empty bodies, so those page calls have no effect here.
     */
    @Override
    public void onSignIn(String data) {

    }

    @Override
    public void pointChangeService(String type, String data) {

    }

    @Override
    public void onGetPoint(String data) {

    }

    @Override
    public void onGetPointTaskStatus(String callbackId, String data) {

    }

    @Override
    public void onLoadingProgress(int progress) {
        webview_pb.setProgress(progress);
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
    public void cancelAccount(String callbackId, String data) {

    }

    @Override
    public void onRedirectUrl(String type, String data) {

    }

    @Override
    public void onGetCidListWithNoCloudService(String callbackId) {

    }

    @Override
    public void openWithBrowser(String type, String url) {

    }

    @Override
    public void getShortVideoParameter(String callbackId, String data) {

    }
}
