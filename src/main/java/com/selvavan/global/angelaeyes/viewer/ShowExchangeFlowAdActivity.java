/*
 * Shows the page named by the url extra in a WebView under a custom title bar, with a progress
 * bar, a tap-to-retry failure panel and the page title copied into the title text. The
 * WebViewClient and WebChromeClient drive visibility: an error sets finsh_flag so a later
 * onPageFinished does not hide the failure panel, and tapping that panel clears the flag and
 * reloads. Back first walks the WebView history, then either finishes or opens the main screen.
 * Only http, https and about:blank load inside the page; links with any other scheme are blocked.
 * An instance recreated from saved state finishes instead of rebuilding.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.WebDownloadListener;

public class ShowExchangeFlowAdActivity extends BaseActivity {

	protected WebView webView;
	protected String loadUrl;
	LinearLayout load_fail_layout;

	/**
	 * This is 0 until a load error sets it to 1, and a retry sets it back to 0. While it is 1, onPageFinished leaves
	 * visibility alone.
	 */
	int finsh_flag = 0;
	ProgressBar webview_pb;

	// 回退事件
	private void backPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// When activityList has fewer than two entries the main screen is started instead of
			// finishing, and this activity is left open beneath it.
			if (application.activityList.size() < 2) {
				startActivity(new Intent(ShowExchangeFlowAdActivity.this, AtHomeMain.class));
			} else {
				finish();
			}
		}
	}

	protected WebViewClient MyWebViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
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

		// http、https 和 about:blank 交给WebView加载，其他协议拦截
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String protocol = Uri.parse(url).getScheme();
			boolean result = true;
			// about:blank needs its own check because its scheme is about; returning false lets
			// the WebView load the URL, while true blocks it with nothing else done, so a tel:
			// link or a URL with no scheme is ignored.
			if ("about:blank".equals(url) || (protocol != null && ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)))) {
				result = false;
			}
			return result;

		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			System.out.println("onReceivedSslError");
			// The load stays paused until the user closes the dialog, whose cancel aborts the load.
			AlertDialog.Builder builder = new AlertDialog.Builder(ShowExchangeFlowAdActivity.this);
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

	WebChromeClient webChromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int progress) {
			// At 100 the bar hides; any lower value shows it again, so a reload after completion
			// brings it back.
			if (progress == 100) {
				webview_pb.setVisibility(View.GONE);
			} else {
				if (webview_pb.getVisibility() == View.GONE)
					webview_pb.setVisibility(View.VISIBLE);
				webview_pb.setProgress(progress);
			}
			super.onProgressChanged(view, progress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Fills the custom title bar, whose title string was the empty-title resource set in
			// onCreate.
			titleText.setText(title);
		}

	};

	private void initView() {
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_layout.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		webview_pb = (ProgressBar) findViewById(R.id.webview_pb);
		webView.getSettings().setBuiltInZoomControls(false);// 用于设置是否支持手势变焦点
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setBlockNetworkImage(false);// 是否禁止加载网络图片
		webView.getSettings().setSaveFormData(true);// 保存表单数据
		webView.getSettings().setGeolocationEnabled(true);// 启用地理定位
		webView.getSettings().setDomStorageEnabled(true);// 启用DOM Storage
		webView.getSettings().setDatabaseEnabled(true); // 开启数据库存储
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 支持手机尺寸并缩放显示
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小

		webView.setDownloadListener(new WebDownloadListener(this));

		// The file-URL setters exist from API 16 and setMixedContentMode from API 21, hence the
		// version guards; compatibility mode lets some plain http content load inside https pages.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

		if (android.os.Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.loadUrl(loadUrl);
		webView.setWebViewClient(MyWebViewClient);
		webView.setWebChromeClient(webChromeClient);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
			// A RESULT_OK for request code 10 is passed on as this activity's own result before it
			// closes; other request codes and results are ignored.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.load_fail_layout) {
			// Clearing the flag before reloading lets onPageFinished show the WebView again; until
			// then both the page and the failure panel stay hidden while the progress bar shows.
			finsh_flag = 0;
			webView.loadUrl(loadUrl);
			load_fail_layout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
		} else if (viewId == R.id.back_linlayout) { // 回退按钮
			backPressed();
		} else if (viewId == R.id.opt_linlayout) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		// A non-null bundle means the system recreated the activity; it then finishes at once, so
		// the views are not set up and loadUrl stays null.
		if (savedInstanceState == null) {
			setContentView(R.layout.help_about);
			customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.client_title_is_none, R.string.back_nav_item, R.string.quit_btn, 0);
			loadUrl = getIntent().getStringExtra("url");
			initView();
		} else {
			finish();
		}
	}

	/** 第一个参数表示按下的键盘 **/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPressed();
			return true;
		}
		// Only back is consumed here; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
