/*
 * Hosts a web store page in a WebView and connects it to native payment, navigation and
 * image-upload handling. onCreate configures the WebView, loads the "url" extra, installs a
 * WebViewClient and a JSBridge chrome client, and registers this activity as the store's JS
 * callback and as a receiver for the weixin pay broadcast. Payment requests from the page go to
 * WeixinPayer or AlipayPayer, and their results come back through the broadcast receiver or
 * alipayHandler, which report to the page through JavaCallJS using the UUID saved when the payment
 * started. The flags finsh_flag and isFinsh_flag are shared by the client callbacks and onClick,
 * and decide whether the page or the error layout shows and what the back button does.
 * onActivityResult turns picked or captured images into compressed files for the chrome client's
 * pending file callback.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.selvavan.global.angelaeyes.viewer.JsBridge.JSBridge;
import com.selvavan.global.angelaeyes.viewer.JsBridge.JSBridgeWebChromeClient;
import com.selvavan.global.angelaeyes.viewer.JsBridge.JavaCallJS;
import com.selvavan.global.angelaeyes.viewer.JsBridge.callback.StoreJsCallback;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cloud.download.AlipayPayer;
import com.selvavan.global.angelaeyes.viewer.cloud.download.BitmapUtils;
import com.selvavan.global.angelaeyes.viewer.cloud.download.PayResult;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.WebDownloadListener;
import com.selvavan.global.http.AppHttpSender;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.http.response.SuborderRespDesc;
import com.selvavan.global.modelBean.PayFinishInfo;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.Viewer;

import java.io.File;
import java.io.FileDescriptor;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.avs.core.weixin.WeixinPayer;

/**
 * 商城
 */
@SuppressLint("SetJavaScriptEnabled")
public class AtHomeCameraStore extends BaseActivity implements
		JSBridgeWebChromeClient.LoadingProgressCallback, StoreJsCallback {

	private WebView webView;
	ProgressBar webview_pb;
	private SharedPreferences userInfo;
	/**
	 * True until a load reports an error: onReceivedError clears it and tapping the error layout
	 * sets it again. While it is false, page finish and full progress leave the error layout
	 * visible, and the back button skips web history.
	 */
	boolean finsh_flag = true;
	LinearLayout load_fail_layout;
	SuborderRespDesc orderInfo;
	private WeixinPayer weixinPay;
	private AlipayPayer alipay;
	private AppHttpSender httpApi;
	/**
	 * Both UUIDs are stored when a payment starts and read when its result arrives, so a newer
	 * payment overwrites the value and the result is reported under whichever UUID was stored
	 * last.
	 */
	private String wxPayUUID;
	private String aliPayUUID;
	/**
	 * Set by onBackToRoot; while it is set, the next back tap finishes the activity at once
	 * instead of walking web history, then clears it.
	 */
	private boolean isFinsh_flag;
	Viewer viewer;
	String sessionid;
	String loadUrl;
	TextView titleText;
	/**
	 * Maps each finished page URL to the title that was showing when that URL first finished, so
	 * revisiting the URL restores that title.
	 */
	Map<String, String> urlMap;

	// 网页 Intent access 方式获取 Bitmap 的请求码
	private static final int REQUEST_PICK = 101;
	/**
	 * Results with this code are read from jsBridgeWebChromeClient.tempFile as a camera capture;
	 * REQUEST_PICK results carry the chosen image Uri in the Intent.
	 */
	private static final int REQUEST_CAM = 102;

	/**
	 * Kept as a field because onActivityResult needs its filePathCallback, tmpDir and tempFile to
	 * answer the page's file chooser.
	 */
	private JSBridgeWebChromeClient jsBridgeWebChromeClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipcamera_store);

		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.client_title_is_none, R.string.back_nav_item, 0,
				2);

		isShowNetWorkDialog = false;

		userInfo = getSharedPreferences("", MODE_PRIVATE);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_layout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		opt_linlayout.setVisibility(View.VISIBLE);
		optBtn.setVisibility(View.GONE);
		opt_icon_image.setVisibility(View.VISIBLE);
		opt_icon_image.setImageResource(R.drawable.store_to_main);
		webview_pb = (ProgressBar) findViewById(R.id.webview_pb);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Every page load goes to the network instead of the WebView cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAllowFileAccess(true);
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		viewer = Viewer.getViewer();
		sessionid = ChargeInfoHelper.getInstance().getUserAccount();
		weixinPay = new WeixinPayer(this);

		// Kept in a field so the error layout can reload the same address when tapped.
		loadUrl = getIntent().getStringExtra("url");
		LogUtils.writeLog2("store url is " + loadUrl);

		webView.loadUrl(loadUrl);
		webView.setWebViewClient(MyWebViewClient);
		webView.setDownloadListener(new WebDownloadListener(this));
		jsBridgeWebChromeClient = new JSBridgeWebChromeClient(this);
		jsBridgeWebChromeClient.setMyActivity(this);
		webView.setWebChromeClient(jsBridgeWebChromeClient);
		// After this registration, the page's cart, product, payment and navigation requests
		// arrive at the StoreJsCallback methods below.
		JSBridge.registerStoreJsCallback(this);
		urlMap = new HashMap<String, String>();
		// Alipay results are delivered to alipayHandler, which runs on the thread that created it
		// here.
		alipay = new AlipayPayer(this, alipayHandler);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.selvavan.global.angelaeyes.viewer.wxpay");
		// The receiver registered here is removed in onDestroy; both calls must stay paired.
		intentFilter.setPriority(1000);
		registerReceiver(broadReceiver, intentFilter);
		httpApi = AppHttpSender.getInstance();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadReceiver);
	}

	@Override
	public void onCart(String args) {
	}

	@Override
	public void onProductDetailForOpen(String uuid, String firstFuby) {
	}

	@Override
	public void onProductDetail(String uuid, String firstFuby) {
	}

	/**
	 * Parses the page's JSON payload into SuborderRespDesc and starts the payment. A false return
	 * from payOrder shows the not-installed tip; otherwise setclockFlag(false) is set, which
	 * onResume and alipayHandler set back to true.
	 */
	@Override
	public void onWeixinPay(String uuid, String packageValue) {
		wxPayUUID = uuid;
		LogUtils.writeLog2("weixin payinfo==" + packageValue);
		orderInfo = JsonSerializer.fromJson(packageValue,
				SuborderRespDesc.class);
		boolean flag = weixinPay.payOrder(orderInfo);
		if (flag == false) {
			showToast(R.string.wxclient_is_not_installed_tips);
		} else {
			application.setclockFlag(false);
		}
	}

	private final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals(
					"com.selvavan.global.angelaeyes.viewer.wxpay")) {
				// A missing extra reads as 1, so only an explicit 0 reports success to the page;
				// any other code is logged and otherwise ignored.
				int code = intent.getIntExtra("resultCode", 1);
				LogUtils.writeLog2("weixin resultCode==" + code);
				if (code == 0) {
					JavaCallJS.getInstacne().buyCloudRspJson(webView,
							1000, wxPayUUID,
							AtHomeCameraStore.this);
				}
			}

		}
	};

	/**
	 * Reads the "payedKey" string from the JSON payload and URL-decodes it, so "a%3Db+c" becomes
	 * "a=b c". If the key is absent, orderInfo stays as initialised; on a parse or decode failure
	 * the exception is only printed. payOrder runs in every case.
	 */
	@Override
	public void onAliPay(String uuid, String packageValue) {
		aliPayUUID = uuid;
		LogUtils.writeLog2("alipay packageValue==" + packageValue);
		String orderInfo = "";
		try {

			JSONObject json = new JSONObject(packageValue);
			if (json.has("payedKey")) {
				orderInfo = json.getString("payedKey");
			}
			orderInfo = URLDecoder.decode(orderInfo, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		alipay.payOrder(orderInfo);
		application.setclockFlag(false);

	}

	/**
	 * Every message first restores the clock flag that onAliPay cleared. Only what == 2 is
	 * handled: result code "9000" reports success to the page with aliPayUUID, and any other code
	 * shows the string chosen by getErrorMsg.
	 */
	private Handler alipayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			application.setclockFlag(true);
			switch (msg.what) {
			case 2: {
				String resultInfo = (String) msg.obj;
				PayResult payResult = new PayResult();
				payResult.parse(resultInfo);
				LogUtils.writeLog2("store alipay result="
						+ payResult.toString());
				if (TextUtils.equals(payResult.getResultCode(),
						"9000")) {
					JavaCallJS.getInstacne().buyCloudRspJson(webView,
							1000,
							aliPayUUID, AtHomeCameraStore.this);
				} else {
					int resid = getErrorMsg(payResult.getResultCode());
					showToast(resid);
				}
			}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Maps the four result codes it checks to string resources by exact match; any other code,
	 * null included, returns 0.
	 */
	private int getErrorMsg(String resultCode) {
		int resid = 0;
		if (TextUtils.equals(resultCode, "8000")) {
			resid = R.string.alipay_code_in_progress;
		} else if (TextUtils.equals(resultCode, "4000")) {
			resid = R.string.alipay_code_fail;
		} else if (TextUtils.equals(resultCode, "6001")) {
			resid = R.string.alipay_code_user_canceled;
		} else if (TextUtils.equals(resultCode, "6002")) {
			resid = R.string.alipay_code_net_error;
		}
		return resid;
	}

	@Override
	public void onOrderList(String args) {
	}

	@Override
	public void onShieldBack(String uuid, String url) {
		LogUtils.setDebug("AthomeStoreCamera->onShieldBack");
	}

	@Override
	public void onBackToRoot(String uuid, String url) {
		// The next back tap then closes the activity instead of navigating inside the page.
		isFinsh_flag = true;
		LogUtils.setDebug("AthomeCameraStore->:onBackToRoot");
	}

	@Override
	public void onStoragePaySuccess(String uuid, String url) {
		// The url argument is parsed as JSON into PayFinishInfo; only status 1 shows the paid
		// toast, and any other status shows nothing.
		PayFinishInfo mPayFinishInfo = JsonSerializer.fromJson(url,
				PayFinishInfo.class);
		if (mPayFinishInfo.getStatus() == 1) {
			ToastUtils.makeText(this, getResources()
					.getString(R.string.order_paid_success),
					1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back is resolved in order: a pending onBackToRoot closes the activity; otherwise web
		// history is used when it exists and no load error is flagged; otherwise the activity
		// finishes. AtHomeMain is started first when fewer than two activities are listed in the
		// application.
		case R.id.back_linlayout:
			if (isFinsh_flag) {
				finish();
				isFinsh_flag = false;
			} else {
				if (webView.canGoBack() && finsh_flag == true) {
					webView.goBack();
				} else {
					if (application.activityList.size() < 2) {
						startActivity(new Intent(this, AtHomeMain.class));
					}
					finish();
				}
			}

			break;

		// finsh_flag is set before reloading so that onPageFinished makes the WebView visible
		// again; until then, both the error layout and the WebView stay hidden.
		case R.id.load_fail_layout:
			finsh_flag = true;
			webView.loadUrl(loadUrl);
			load_fail_layout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			break;
		// The top-right icon set up in onCreate closes the store at once, whatever the web history
		// holds.
		case R.id.opt_linlayout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadingProgress(int progress) {
		webview_pb.setProgress(progress);
		// At 100% the bar hides, but the error layout is hidden only when no load error is
		// flagged, so a failed page keeps showing it.
		if (progress >= 100) {
			webview_pb.setVisibility(View.GONE);
			if (finsh_flag) {
				load_fail_layout.setVisibility(View.GONE);
			}
		} else {
			webview_pb.setVisibility(View.VISIBLE);
		}
	}

	WebViewClient MyWebViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			if (finsh_flag) {
				webView.setVisibility(View.VISIBLE);
				load_fail_layout.setVisibility(View.GONE);
			}
			// The first finish of a URL records the current title; later finishes of the same URL
			// restore it. For example, page A finishing under title T stores A→T, and returning to
			// A after the title changed shows T again.
			if (!urlMap.containsKey(url)) {
				urlMap.put(url, titleText.getText().toString());
			} else {
				titleText.setText(urlMap.get(url));
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Clearing the flag here stops onPageFinished and onLoadingProgress, which still run
			// after the error, from hiding the error layout.
			finsh_flag = false;
			load_fail_layout.setVisibility(View.VISIBLE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error) {
			// The dialog offers only a cancel button; tapping it calls handler.cancel(), which
			// stops the load.
			AlertDialog.Builder b = new AlertDialog.Builder(
					AtHomeCameraStore.this);
			b.setMessage("ssl cert invalid");
			b.setNegativeButton(R.string.cancel_btn,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			b.create().show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// When ViewerHelper.isFeatureDisabled returns true, the weixin URL is handed to the
			// system with ACTION_VIEW and true is returned, so the WebView does not load it.
			// Otherwise a dialog whose confirm button finishes the activity is shown, and default
			// handling is returned.
			if (url.startsWith("weixin://wap/pay?")) {
				if (ViewerHelper.isFeatureDisabled(AtHomeCameraStore.this)) {
					Intent ie = new Intent();
					ie.setAction(Intent.ACTION_VIEW);
					ie.setData(Uri.parse(url));
					startActivity(ie);
					return true;
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(
							AtHomeCameraStore.this)
							.setMessage(R.string.wxclient_is_not_installed_tips)
							.setPositiveButton(R.string.confirm_btn,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).create();
					alertDialog.show();
					return super.shouldOverrideUrlLoading(view, url);
				}
			} else if (url.contains("alipay")) {
				final String alipay_url = url;
				PayTask alipay = new PayTask(AtHomeCameraStore.this);
				boolean isIntercepted = alipay.payInterceptorWithUrl(url, true,
						new H5PayCallback() {

							@Override
							public void onPayResult(final H5PayResultModel result) {
								// 支付结果返回
								final String url = result.getReturnUrl();
								if (!TextUtils.isEmpty(url)) {
									// WebView methods must run on the UI thread, and this callback
									// comes from the payment SDK, so the return URL is posted with
									// runOnUiThread.
									AtHomeCameraStore.this
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													view.loadUrl(url);
												}
											});
								}
							}
						});

				// 判断是否成功拦截
				// 若成功拦截，则无需继续加载该URL；否则继续加载
				if (!isIntercepted) {
					view.loadUrl(alipay_url);
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the clock flag to true, which onWeixinPay and onAliPay set to false when they
		// start a payment.
		application.setclockFlag(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		LogUtils.setDebug("onActivityResult");
		switch (requestCode) {
		case REQUEST_PICK:
			// Without a pending chooser callback there is nothing to answer. Each path below
			// replies once, with a file or with null, and then clears the callback, since WebView
			// expects one reply per chooser request.
			if (jsBridgeWebChromeClient == null
					|| jsBridgeWebChromeClient.filePathCallback == null) {
				return;
			}
			Uri result = null;
			if (resultCode == RESULT_OK) {
				Uri uri = intent.getData();
				result = uri;
				LogUtils.setDebug("REQUEST_PICK---uri: "
						+ uri.toString());
				String realFilePathFromUri = getRealFilePathFromUri(this, result);
				Bitmap bitmap = null;
				// When useAppExternalDir is true, the image is decoded through a content-resolver
				// file descriptor; otherwise it is decoded from the path that
				// getRealFilePathFromUri resolves.
				if (ViewerUtils.useAppExternalDir(this)) {
					try {
						ParcelFileDescriptor parcelFileDescriptor = getContentResolver()
								.openFileDescriptor(result, "r");
						FileDescriptor fileDescriptor = parcelFileDescriptor
								.getFileDescriptor();
						bitmap = BitmapFactory
								.decodeFileDescriptor(fileDescriptor);
						parcelFileDescriptor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					bitmap = BitmapFactory.decodeFile(realFilePathFromUri);
				}
				bitmap = BitmapUtils.compressBitmap(bitmap);
				File file = BitmapUtils.saveBitmapToFile(
						jsBridgeWebChromeClient.tmpDir, bitmap);
				result = Uri.fromFile(file);
				if (jsBridgeWebChromeClient.filePathCallback != null) {
					jsBridgeWebChromeClient.filePathCallback
							.onReceiveValue(new Uri[] { result });
					jsBridgeWebChromeClient.filePathCallback = null;
				}
			} else {
				jsBridgeWebChromeClient.filePathCallback.onReceiveValue(null);
				jsBridgeWebChromeClient.filePathCallback = null;
			}
			break;
		case REQUEST_CAM:
			if (jsBridgeWebChromeClient == null
					|| jsBridgeWebChromeClient.filePathCallback == null) {
				return;
			}
			Uri resultReq = null;
			if (resultCode == RESULT_OK) {
				if (jsBridgeWebChromeClient.filePathCallback == null) {
					return;
				}
				Bitmap bitmap = null;
				// On API 24 and up the capture is read through a FileProvider content Uri whose
				// authority is the package name plus ".fileprovider"; for example, package
				// "com.example.app" gives "com.example.app.fileprovider". Below 24 the file Uri
				// goes through getRealFilePathFromUri, which returns its path.
				if (android.os.Build.VERSION.SDK_INT >= 24) {
					String packageName = this.getApplicationContext()
							.getPackageName();
					Uri photoURI = FileProvider.getUriForFile(this, packageName + ".fileprovider",
							jsBridgeWebChromeClient.tempFile);
					String filePathFromURI = getFilePathByUri(AtHomeCameraStore.this,
							photoURI);
					if (ViewerUtils.useAppExternalDir(this)) {
						try {
							ParcelFileDescriptor parcelFileDescriptor = getContentResolver()
									.openFileDescriptor(photoURI, "r");
							FileDescriptor fileDescriptor = parcelFileDescriptor
									.getFileDescriptor();
							bitmap = BitmapFactory
									.decodeFileDescriptor(fileDescriptor);
							parcelFileDescriptor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						bitmap = BitmapFactory.decodeFile(filePathFromURI);
					}

				} else {
					bitmap = BitmapFactory
							.decodeFile(getRealFilePathFromUri(
									AtHomeCameraStore.this,
									Uri.fromFile(jsBridgeWebChromeClient.tempFile)));
				}
				// As with picked images, the capture is compressed and re-saved, and the copy's
				// file Uri is what the page receives.
				bitmap = BitmapUtils.compressBitmap(bitmap);
				File file = BitmapUtils.saveBitmapToFile(
						jsBridgeWebChromeClient.tmpDir, bitmap);
				resultReq = Uri.fromFile(file);
				ValueCallback<Uri[]> filePathCallback = jsBridgeWebChromeClient.filePathCallback;
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(new Uri[] { resultReq });
					jsBridgeWebChromeClient.filePathCallback = null;
				}
			} else {
				jsBridgeWebChromeClient.filePathCallback.onReceiveValue(null);
				jsBridgeWebChromeClient.filePathCallback = null;
			}
			break;
		default:
			// Any other request code is treated as a returning login and calls the page's
			// callbackForLogin with the current account.
			webView.loadUrl("javascript:callbackForLogin('"
					+ ChargeInfoHelper.getInstance().getUserAccount() + "')");
		}
	}

	/**
	 * Returns null for a null Uri, and returns the path for a Uri with no scheme or a file scheme.
	 * For a content Uri it reads the DATA column of the first row and closes the cursor. It
	 * returns null when the query yields no cursor, no rows or no such column, and for any other
	 * scheme.
	 */
	public static String getRealFilePathFromUri(Context context, Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.ImageColumns.DATA}, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
	public static String getFilePathByUri(Context activity, Uri uri) {
	    return "";

	}


}
