/*
 * Hosts the store web page in a WebView with a JavaScript bridge, loaded only once a user account
 * is known. onAttach reads the account and builds the store URL. onCreateView then either loads
 * that URL or shows a login hint, and a successful login result rebuilds the URL and loads it
 * through reloadStore. Load errors replace the page with a retry layout, and links clicked in the
 * page open in a separate activity. Bridge callbacks from the page start downloads, open the
 * browser or return signed device parameters through a JavaScript call.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.JsBridge.JSBridge;
import com.selvavan.global.angelaeyes.viewer.JsBridge.JSBridgeWebChromeClient;
import com.selvavan.global.angelaeyes.viewer.JsBridge.callback.EventJsCallback;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.SignedParams;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseFragment;
import com.selvavan.global.angelaeyes.viewer.viewtools.ProgressWebView;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.modelBean.ArticleInfo;
import com.selvavan.global.modelBean.ShortVideoBean;
import com.selvavan.global.modelBean.ShortVideoBeanData;
import com.google.gson.Gson;
import com.taltavik.rvs.viewer.Viewer;

import java.text.MessageFormat;
import java.util.TimeZone;

public class StoreFragment extends BaseFragment implements JSBridgeWebChromeClient.LoadingProgressCallback, EventJsCallback {

    View rootView;
    private String storeUrl;
    private ProgressWebView webView;
    LinearLayout loadFailLayout;
    /**
     * Starts true and is cleared by onReceivedError. While it is false, finishing a load or
     * reaching full progress no longer hides the retry layout, and tapping retry sets it back to
     * true.
     */
    private boolean pageLoaded = true;
    RelativeLayout loginHintLayout;
    Button loginButton;
    TextView titleText;
    ImageView optIcon;
    TextView noPaidText;
    Context context;
    /**
     * User account from ChargeInfoHelper. A blank value is treated as not logged in, which hides
     * the customer-service icon and shows the login hint.
     */
    String sessionId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        context.getSharedPreferences("", Context.MODE_PRIVATE);
        Viewer.getViewer();
        // The URL is built here, before onCreateView, because that method loads storeUrl directly;
        // the account read here becomes part of it.
        sessionId = ChargeInfoHelper.getInstance().getUserAccount();
        LogUtils.writeLog2("StoreFragment onAttach sessionid = " + sessionId);
        buildStoreUrl();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.athome_store_main,container,false);
        loginHintLayout = (RelativeLayout)rootView.findViewById(R.id.store_login_hint);

        loginButton = (Button)rootView.findViewById(R.id.cloud_login_btn);
        noPaidText = (TextView)rootView.findViewById(R.id.cloud_no_paid_text);
        noPaidText.setText(getResources().getString(R.string.client_store_fragment_login_tips));
        loginButton.setOnClickListener(this);

        loadFailLayout = (LinearLayout)rootView.findViewById(R.id.load_fail_layout);
        loadFailLayout.setOnClickListener(this);

        rootView.findViewById(R.id.back_linlayout).setVisibility(View.INVISIBLE);

        rootView.findViewById(R.id.opt).setVisibility(View.GONE);
        rootView.findViewById(R.id.opt_linlayout).setOnClickListener(this);
        optIcon = (ImageView)rootView.findViewById(R.id.opt_icon_image);
        optIcon.setImageResource(R.drawable.online_customer);

        // The customer-service icon is shown only to logged-in users, since the page it opens
        // carries the session id.
        if (ViewerUtils.isNotBlank(sessionId)) {
            optIcon.setVisibility(View.VISIBLE);
        } else {
            optIcon.setVisibility(View.INVISIBLE);
        }


        titleText = (TextView)rootView.findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.main_find_title));
        webView = (ProgressWebView)rootView.findViewById(R.id.webview);
        // The bridge needs JavaScript enabled. LOAD_NO_CACHE makes every load fetch the store page
        // from the network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        LogUtils.writeLog2("store url is "+storeUrl);
        // Without an account the WebView is left unloaded and without clients; reloadStore
        // installs them after a login.
        if(ViewerUtils.isNotBlank(sessionId)){
            webView.loadUrl(storeUrl);
            webView.setWebViewClient(webViewClient);

            JSBridgeWebChromeClient jsBridgeWebChromeClient = new JSBridgeWebChromeClient(this);
            // The store callback is cleared and this fragment is registered as the event callback,
            // so bridge events from the page reach the methods below.
            JSBridge.registerStoreJsCallback(null);
            JSBridge.registerEventJsCallback(this);
            jsBridgeWebChromeClient.setTitle(titleText);
            webView.setWebChromeClient(jsBridgeWebChromeClient);

            // Downloads started by the page are handed to another app through a browsable VIEW
            // intent instead of being saved by the WebView.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                }
            });
        }else{
            loginHintLayout.setVisibility(View.VISIBLE);

        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code of the login screen started from the login button. Only a
        // successful login triggers a reload.
        if(requestCode == 1001 && resultCode == Activity.RESULT_OK){
            reloadStore();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The WebView is paused while the fragment is hidden and resumed when it is shown again,
        // so a hidden page stops its extra processing such as animations.
        if(hidden){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.onPause();
            }
        }else{
            webView.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.load_fail_layout){

            // Retry hides both the retry layout and the WebView. onPageFinished shows the WebView
            // again only if no error arrived during this load; otherwise onReceivedError brings
            // the retry layout back.
            pageLoaded = true;
            webView.loadUrl(storeUrl);
            loadFailLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }else if(v.getId() == R.id.cloud_login_btn){

            startActivityForResult(new Intent(getActivity(), UserLoginToCidList.class), 1001);
        }else if (v.getId() == R.id.opt_linlayout) {
            // contact us
            int timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600 / 1000;
            // The time zone is passed in whole hours, truncated toward zero. For UTC+5:30 the
            // offset is 19800000 ms, /3600 gives 5500 and /1000 gives 5; UTC-3:30 gives -3.
            // Placeholders 0 to 3 take the session id, the ad serial number, the language code and
            // that hour offset.
            String url =MessageFormat.format(ServerConfig.getBaseUrl() + "/payspage/foreign/IM.html?session_id={0}&client_app_id={1}&language={2}&time_zone={3}", sessionId,AdUnitIds.adSerialNumber, ViewerUtils.getLanguageCode(),timeZone);
            Intent webIntent = new Intent(context, ShowWebViewActivity.class);
            webIntent.putExtra("url", url);
            startActivity(webIntent);

        }
    }



    /**
     * Called after a successful login. The account is read again so the rebuilt URL carries the
     * new session; then the page is loaded and the same clients and bridge callbacks as in
     * onCreateView are installed.
     */
    public void reloadStore(){
        sessionId = ChargeInfoHelper.getInstance().getUserAccount();
        buildStoreUrl();
        loginHintLayout.setVisibility(View.GONE);
        webView.loadUrl(this.storeUrl);

        webView.setWebViewClient(this.webViewClient);

        JSBridgeWebChromeClient jsBridgeWebChromeClient = new JSBridgeWebChromeClient(this);
        JSBridge.registerStoreJsCallback(null);
        JSBridge.registerEventJsCallback(this);
        jsBridgeWebChromeClient.setTitle(titleText);
        webView.setWebChromeClient(jsBridgeWebChromeClient);


        optIcon.setVisibility(View.VISIBLE);

    }

    /**
     * Picks one of three URL templates. Best users get the one with session, language and app
     * version. Others get the ad-mode template, which adds the ad serial number, when
     * adDisplayMode is 1, or otherwise the default template with session, language and serial
     * number. Placeholders are filled in the order of the arguments.
     */
    private void buildStoreUrl() {
        if (ViewerHelper.isBestUser(context)) {
            storeUrl = MessageFormat.format(UrlConstants.STORE_URL_BEST_USER, sessionId, ViewerUtils.getLanguageCode(), ViewerHelper.getAppVersionName(context));
        } else {
            if (AdUnitIds.adDisplayMode == 1) {
                storeUrl = MessageFormat.format(UrlConstants.STORE_URL_AD_MODE, sessionId, ViewerUtils.getLanguageCode(), AdUnitIds.adSerialNumber, ViewerHelper.getAppVersionName(context));
            } else {
                storeUrl = MessageFormat.format(UrlConstants.STORE_URL_DEFAULT, sessionId, ViewerUtils.getLanguageCode(), AdUnitIds.adSerialNumber);
            }
        }
        LogUtils.setDebug("loadUrl: " + storeUrl);
    }

    /**
     * A single client instance is shared by onCreateView and reloadStore, so pageLoaded tracks the
     * load state for both paths.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Shows the page only when no error was reported for this load, so a failed load keeps
            // the retry layout on screen instead of an error page.
            if (pageLoaded) {
                webView.setVisibility(View.VISIBLE);
                loadFailLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Marking the load as failed stops onPageFinished and onLoadingProgress from hiding
            // the retry layout shown here.
            pageLoaded = false;
            loadFailLayout.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("ssl cert invalid");
            builder.setPositiveButton(R.string.setting_continue_to_share_tip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        // Returning true keeps the store WebView on its own page: every link navigation opens in
        // FindWebActivity instead, and a null URL is simply dropped.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.setDebug("shouldOverrideUrlLoading: url:" + url);
            if (url != null) {
                Intent intent = new Intent(context, FindWebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            return true;
        }
    };

    /**
     * At 100 or more, the progress bar is hidden, and so is the retry layout if the load did not
     * fail; any lower value keeps the bar visible.
     */
    @Override
    public void onLoadingProgress(int progress) {
        webView.progressbar.setProgress(progress);
        if(progress >= 100){
            webView.progressbar.setVisibility(View.GONE);
            if (pageLoaded) {
                loadFailLayout.setVisibility(View.GONE);
            }

        }else{
            webView.progressbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goToStore(String url) {

    }

    @Override
    public void shareArticle(String id, String title) {

    }

    /**
     * The JSON is parsed into ArticleInfo, and a null result ends the call with no download.
     * Otherwise a FileDownloader starts with the article URL and the name plus .apk. That file
     * name is saved under key gamename in the GAMENAME preferences with a synchronous commit, so
     * later readers see it at once.
     */
    @Override
    public void fileDownload(String apkId, String serialize) {
        ArticleInfo articleInfo = JsonSerializer.fromJson(serialize, ArticleInfo.class);
        if(articleInfo != null){
            new FileDownloader(context,articleInfo.getUrl(),articleInfo.getName()+".apk");
            SharedPreferences.Editor editor = context.getSharedPreferences("GAMENAME",Context.MODE_PRIVATE).edit();
            editor.putString("gamename",articleInfo.getName()+".apk");
            editor.commit();
        }
    }

    /**
     * Opens the article URL in an external app only when the JSON parses and carries a non-null
     * URL; otherwise nothing happens.
     */
    @Override
    public void openWithBrowser(String id, String serialize) {
        ArticleInfo articleInfo = JsonSerializer.fromJson(serialize,ArticleInfo.class);
        if(articleInfo != null && articleInfo.getUrl() != null){
            Uri uri = Uri.parse(articleInfo.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
    }

    @Override
    public void onSignIn(String callBackId) {

    }

    @Override
    public void pointChangeService(String callbackid, String json) {

    }

    @Override
    public void onRedirectUrl(String callbackid, String json) {

    }

    @Override
    public void onInviteFriendsByShareSDK(String o) {

    }

    @Override
    public void onGetPointTaskStatus(String pointTaskId, String o) {

    }

    @Override
    public void onGetPoint(String o) {

    }

    @Override
    public void cancelAccount(String callbackId, String serialize) {

    }

    @Override
    public void onGetCidListWithNoCloudService(String callbackId) {

    }

    /**
     * Collects device and app values, signs them, and returns them to the page by evaluating
     * jKanjia.onSuccess with the callback id and the JSON result.
     */
    @Override
    public void getShortVideoParameter(String callbackId, String urlPath) {

        String androidId = Settings.System.getString(context.getContentResolver(),
                Settings.System.ANDROID_ID);
        String serial = android.os.Build.SERIAL;
        // Build.SERIAL is replaced by the Android id when it is empty or reads unknown in any
        // letter case, and the chosen value is sent as the imei field.
        if (TextUtils.isEmpty(serial) || serial == null || "unknown".equals(serial.toLowerCase())) {
            serial = androidId;

        }

        final String appkey = "YOUR_APP_KEY";
        final String appSecret = "appSecret";

        String userAgent  = System.getProperty("http.agent");
        int network = ViewerHelper.getNetworkType2(context);
        String mac = ViewerHelper.getMacAddress(context);
        // The sign is computed only from the values put into params, which is why each value is
        // copied again into the bean below. A value added to the bean alone is not covered by the
        // sign.
        SignedParams params = new SignedParams(appSecret);
        params.put("system", 2);
        params.put("deviceNumber", android.os.Build.ID);
        params.put("appKey", appkey);
        params.put("appversion", ViewerHelper.getAppVersionName(context));
        params.put("osv", android.os.Build.VERSION.RELEASE);
        params.put("carrier", 0);
        params.put("conn", network);
        params.put("mac", mac);
        params.put("make", android.os.Build.BRAND);
        params.put("model", android.os.Build.MODEL);
        params.put("imei",serial);
        params.put("idfa","");
        params.put("idfv","");
        params.put("anid", androidId);
        params.put("ip", android.os.Build.HOST);
        params.put("devicetype",1);
        params.put("ua",userAgent);
        params.put("sw", ViewerHelper.getScreenWidth(getActivity()));
        params.put("sh",ViewerHelper.getScreenHeight(getActivity()));
        String sign = params.sign();
        ShortVideoBean shortVideoBean = new ShortVideoBean();
        // The JSON that Gson produces for the page holds code 1000 and the data object, sign
        // included.
        shortVideoBean.setCode(1000);
        ShortVideoBeanData shortVideoBeanData = new ShortVideoBeanData();
        shortVideoBeanData.setSystem(2);
        shortVideoBeanData.setDeviceNumber(android.os.Build.ID);
        shortVideoBeanData.setAppKey(appkey);
        shortVideoBeanData.setAppversion(ViewerHelper.getAppVersionName(context));
        shortVideoBeanData.setOsv(android.os.Build.VERSION.RELEASE);
        shortVideoBeanData.setCarrier(0);
        shortVideoBeanData.setConn(network);
        shortVideoBeanData.setMac(mac);
        shortVideoBeanData.setMake(android.os.Build.BRAND);
        shortVideoBeanData.setModel(android.os.Build.MODEL);
        shortVideoBeanData.setImei(serial);
        shortVideoBeanData.setIdfa("");
        shortVideoBeanData.setIdfv("");
        shortVideoBeanData.setAnid(androidId);
        shortVideoBeanData.setIp(android.os.Build.HOST);
        shortVideoBeanData.setDevicetype(1);
        shortVideoBeanData.setUa(userAgent);
        shortVideoBeanData.setSw(ViewerHelper.getScreenWidth(getActivity()));
        shortVideoBeanData.setSh(ViewerHelper.getScreenHeight(getActivity()));
        shortVideoBeanData.setSign(sign);
        shortVideoBean.setData(shortVideoBeanData);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(shortVideoBean);

        // The JSON is placed inside single quotes while the callback id is inserted as it stands,
        // so the page receives the id as a JavaScript expression and the result as a string.
        webView.loadUrl("javascript:jKanjia.onSuccess(" + callbackId + ", " + "'" + jsonStr + "');");
    }


}
