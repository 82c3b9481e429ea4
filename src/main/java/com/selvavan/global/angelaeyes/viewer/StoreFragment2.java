/*
 * Shows the online store in a WebView when the user has a session, or a login prompt when not.
 * onAttach reads the session from ChargeInfoHelper and builds storeUrl through updateStoreUrl.
 * onCreateView then either loads that URL or shows the hint layout. Logging in through
 * UserLoginToCidList returns to onActivityResult, which calls reloadStore to re-read the session,
 * rebuild the URL and load it. A shared WebViewClient and the pageLoaded flag coordinate the
 * failure layout, and every link tapped in the page opens in a separate AtHomeCameraStore
 * activity.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.ProgressWebView;
import com.taltavik.rvs.viewer.Viewer;

import java.text.MessageFormat;

public class StoreFragment2 extends Fragment implements View.OnClickListener {

    Context context;
    TextView titleView;
    private ProgressWebView webView;
    View rootView;
    Button cloudLoginBtn;
    ImageView refreshIcon;
    LinearLayout loadFailLayout;
    TextView cloudNoPaidText;
    RelativeLayout loginHintLayout;
    String sessionId;
    String storeUrl;
    /**
     * Cleared by onReceivedError and set back to true only when the failure layout is tapped.
     * While it is false, onPageFinished leaves the WebView as it is, so a failed load keeps
     * showing the failure layout.
     */
    boolean pageLoaded = true;

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (pageLoaded) {
                webView.setVisibility(View.VISIBLE);
                loadFailLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            pageLoaded = false;
            loadFailLayout.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 点击链接后的地址都交给 AtHomeCameraStore 打开，当前 webview 不加载
            Log.e("StoreFragment", "shouldOverrideUrlLoading: url:" + url);
            // Every navigation the page starts is handed to AtHomeCameraStore in the "url" extra.
            // Returning true stops this WebView from following it, so the store page stays loaded
            // here. A null URL is swallowed without opening anything.
            if (url != null) {
                Intent intent = new Intent(context, AtHomeCameraStore.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            return true;
        }
    };

    /**
     * Picks a URL template by AdUnitIds.adDisplayMode and fills its numbered placeholders with
     * MessageFormat. Mode 1 appends a store path to ServerConfig.getBaseUrl() and fills language,
     * session, serial and company id in that order. Mode 2 fills STORE_URL_CID with session,
     * language and serial. Any other mode leaves storeUrl unchanged, which is null before the
     * first build. When isBestUser is true, the test store URL replaces either result, using the
     * mode-2 argument order.
     */
    private void updateStoreUrl() {
        if (AdUnitIds.adDisplayMode == 1) {
            storeUrl = MessageFormat.format(
                    ServerConfig.getBaseUrl() + "/payspage/domestic/store.html?language={0}&session_id={1}&client_app_id={2}&company_id={3}",
                    ViewerUtils.getLanguageCode(),
                    sessionId,
                    AdUnitIds.adSerialNumber,
                    "YOUR_COMPANY_ID");
        } else if (AdUnitIds.adDisplayMode == 2) {
            storeUrl = MessageFormat.format(
                    UrlConstants.STORE_URL_CID,
                    sessionId,
                    ViewerUtils.getLanguageCode(),
                    AdUnitIds.adSerialNumber);
        }

        // 覆盖地址
        if (ViewerHelper.isBestUser(context)) {
            storeUrl = MessageFormat.format(
                    ServerConfig.getInstance(context).getOnlineStoreUrlForTest(),
                    sessionId,
                    ViewerUtils.getLanguageCode(),
                    AdUnitIds.adSerialNumber);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the login screen started from onClick. Only RESULT_OK reloads, so a
        // cancelled login leaves the hint layout showing.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // 直接刷新走
                reloadStore();
            }
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
        this.context.getSharedPreferences("", Context.MODE_PRIVATE);
        Viewer.getViewer();
        // sessionId is read here and again in reloadStore. onCreateView uses the value read here.
        sessionId = ChargeInfoHelper.getInstance().getUserAccount();
        LogUtils.writeLog2("StoreFragment onAttach has session = " + ViewerUtils.isNotBlank(sessionId));
        // storeUrl must be ready here because onCreateView, which runs after onAttach, loads it
        // without rebuilding it.
        updateStoreUrl();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.opt_linlayout:
                webView.reload();
                break;
            case R.id.load_fail_layout:
                // Retrying sets pageLoaded before the load so onPageFinished can reveal the
                // WebView again. Both views stay hidden until that happens, or until
                // onReceivedError shows the failure layout again.
                pageLoaded = true;
                webView.loadUrl(storeUrl);
                loadFailLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                break;
            case R.id.cloud_login_btn:
                // 登陆按钮
                Intent loginCidIntent = new Intent(getActivity(), UserLoginToCidList.class);
                // The result returns to onActivityResult with request code 1001.
                startActivityForResult(loginCidIntent, 1001);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.athome_store_main, container, false);

        //登陆框
        loginHintLayout = rootView.findViewById(R.id.store_login_hint);
        //登陆按钮
        cloudLoginBtn = rootView.findViewById(R.id.cloud_login_btn);
        cloudNoPaidText = rootView.findViewById(R.id.cloud_no_paid_text);
        cloudNoPaidText.setText(getResources().getString(R.string.client_store_fragment_login_tips));
        cloudLoginBtn.setOnClickListener(this);

        // 错误页面加载失败
        loadFailLayout = rootView.findViewById(R.id.load_fail_layout);
        loadFailLayout.setOnClickListener(this);

        // 隐藏按钮
        View rootBackLayout = rootView.findViewById(R.id.back_linlayout);
        rootBackLayout.setVisibility(View.INVISIBLE);

        View rootOpt = rootView.findViewById(R.id.opt);
        rootOpt.setVisibility(View.GONE);
        // 刷新
        View optLinLayout = rootView.findViewById(R.id.opt_linlayout);
        optLinLayout.setOnClickListener(this);

        refreshIcon = rootView.findViewById(R.id.opt_icon_image);
        refreshIcon.setImageResource(R.drawable.store_refresh);
        // The refresh icon appears only when a session exists; reloadStore shows it after a login.
        if (ViewerUtils.isNotBlank(sessionId)) {
            refreshIcon.setVisibility(View.VISIBLE);
        } else {
            refreshIcon.setVisibility(View.INVISIBLE);
        }
        titleView = rootView.findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.root_sidebar_store_label));

        // WebView 的设置
        webView = rootView.findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);

        // 显示缩放按钮
        webView.getSettings().setBuiltInZoomControls(true);
        // 不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 有登陆账号就在线
        if (ViewerUtils.isNotBlank(sessionId)) {
            // The WebViewClient is attached only here and in reloadStore. Without a session
            // nothing loads, and the hint layout with its login button is shown instead.
            webView.loadUrl(storeUrl);
            webView.setWebViewClient(webViewClient);
        } else {
            // 显示引导层
            loginHintLayout.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs after a successful login. It re-reads the session and rebuilds storeUrl before loading,
     * because the values read in onAttach may predate the login. It relies on onCreateView having
     * already bound loginHintLayout, webView and refreshIcon.
     */
    public void reloadStore() {
        sessionId = ChargeInfoHelper.getInstance().getUserAccount();
        updateStoreUrl();

        loginHintLayout.setVisibility(View.GONE);
        webView.loadUrl(storeUrl);
        webView.setWebViewClient(webViewClient);

        refreshIcon.setVisibility(View.VISIBLE);
    }

}
