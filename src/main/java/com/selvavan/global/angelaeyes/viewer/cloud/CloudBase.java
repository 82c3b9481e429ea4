/*
 * Runs the in-app store page for cloud storage, ad-free and SMS purchases. A WebView loads the
 * store URL, and the page's JavaScript calls arrive through the CloudJsCallback methods; each
 * call's uuid is kept so the matching JavaCallJS reply can be sent when the Java side finishes. A
 * money purchase first creates a suborder on the server, then hands it by pay mode to Google Play
 * Billing, WeChat, PayPal or Alipay, and each route ends by asking the server to finish the paid
 * order. Card and point purchases confirm with a dialog, check the camera, then call the server
 * directly. setCloudBase must run before anything else, and destory releases the receiver and the
 * billing connection.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.selvavan.global.angelaeyes.viewer.AtHomeCameraAlarmSetting;
import com.selvavan.global.angelaeyes.viewer.GetPoints;
import com.selvavan.global.angelaeyes.viewer.IPCameraAlarmSetting;
import com.selvavan.global.angelaeyes.viewer.JsBridge.JSBridge;
import com.selvavan.global.angelaeyes.viewer.JsBridge.JSBridgeWebChromeClient;
import com.selvavan.global.angelaeyes.viewer.JsBridge.JavaCallJS;
import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.CardPayInfo;
import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.GetCidListRsp;
import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.GooglePlayInfo;
import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.PointPayInfo;
import com.selvavan.global.angelaeyes.viewer.JsBridge.callback.CloudJsCallback;
import com.selvavan.global.angelaeyes.viewer.PeekaViewApplication;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.UserLoginToCidList;
import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.DeviceBinder;
import com.selvavan.global.angelaeyes.viewer.cloud.bean.PlayInfoBean;
import com.selvavan.global.angelaeyes.viewer.cloud.download.AlipayPayer;
import com.selvavan.global.angelaeyes.viewer.cloud.download.AlipayResult;
import com.selvavan.global.angelaeyes.viewer.cloud.download.CloudPurchaseManager;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.Md5Util;
import com.selvavan.global.angelaeyes.viewer.utils.NetworkUtil;
import com.selvavan.global.angelaeyes.viewer.utils.SignatureUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.http.request.GoogleOrderInfoBeanDesc;
import com.selvavan.global.http.request.PaidOrderReq;
import com.selvavan.global.http.response.CreateSuborderResp;
import com.selvavan.global.http.response.SuborderRespDesc;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.modelBean.PayFinishInfo;
import com.selvavan.global.modelBean.ShareContent;
import com.selvavan.global.view.toast.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import app.avs.cache.AccountManager;
import app.avs.cache.DeviceCapabilities;
import app.avs.cache.PointCallback;
import app.avs.cache.StreamerInfoCache;

import app.avs.core.weixin.WeixinPayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives three kinds of callbacks: loading progress from the chrome client, JavaScript bridge
 * calls from the store page, and point totals from AccountManager.
 */
public class CloudBase implements JSBridgeWebChromeClient.LoadingProgressCallback, CloudJsCallback, PointCallback {
     private static final String TAG = "CloudBase";
     /**
      * Each *UUID field holds the request id of the latest JavaScript call of one kind, so the
      * asynchronous reply sent later through JavaCallJS reaches the right page callback; a newer
      * call of the same kind overwrites it.
      */
     private String cardUUID, pointUUID, moneyUUID, avsCid, account, sharepointUUID, tologinUUID, getpointUUID, obtainpriceUUID, pointUrlUUID;
     /**
      * Filled by setUserInfo and passed unchanged to the page by onGetUserInfo.
      */
     private String deviceName, appVersion, sessionId, versionName, isShowCloudCard, showGif;
     /**
      * Set by the three money entry points before buyCloudServiceByMoney runs; it is sent with
      * every finish-order request, and the PayPal result path uses it to choose between enabling
      * pro features and activating cloud for the camera.
      */
     private int buyType;

     private AlipayPayer alipay;
     private WeixinPayer weixinPay;

     /**
      * Suborder from the last successful requestNewOrder; the WeChat success path reads its nonce
      * string as the payment id, so it must still hold that order when the WeChat broadcast
      * arrives.
      */
     CreateSuborderResp orderInfo;
     String curOrderId; // after create order
     /**
      * Pay platform of the current order (1 Alipay, 2 WeChat, 3 PayPal, 5 Google, as dispatched in
      * requestNewOrder), also sent to the page in the success reply.
      */
     private int pay_mode;
     private int streamerType, msgNum;
     private boolean isShieldBack;
     /**
      * Becomes true once the price timer fires, and then suppresses the later success or failure
      * replies so the page receives a single price answer; reset to false when billing setup
      * succeeds.
      */
     private boolean isTimeout;
     /**
      * Package list sent by the page with the price request; its product keys drive the
      * product-details query, and the list itself is echoed back in failure replies.
      */
     private List<GooglePlayInfo.PackageBean> googlePlayInfoList;
     /**
      * Set only by onBackToRoot; public so the hosting screen can read it.
      */
     public boolean isBackRoot;
     Context context;
     PeekaViewApplication applocation;
     String buy_time_money;
     /**
      * True from the start of a PayPal payment until its outcome or any setPayFlag call; while it
      * is set, a new PayPal or Google request shows the paying dialog instead of creating another
      * order.
      */
     private boolean payPalFlag = false;
     String buy_message_point;
     private String webUrl;

     // /////////////////////////////////avs api/////////////////////
     private CloudPurchaseManager cloudHandler;
     ChargeInfoHelper cidInfoHandler;
     AvsInfoBean avsInfoBean;


     // /////////////////////////////////UI///////////////////////////
     ProgressDialog loadingDialog;
     WebView cloud_webview;
     Handler viewHandler;
     private LinearLayout back_linlayout;
     private ImageView back_icon_image;

     private TextView back_text;

     // //////////////////////////////////////////billing////////////////////
     BillingClient billingClient;
     /**
      * Product details keyed by product id; the first details seen for an id are kept, and
      * doPayforGoogle launches a purchase only when the map is non-empty.
      */
     private Map<String, ProductDetails> productDetailsMap = new HashMap<>();
     Viewer viewer;
     /**
      * Milliseconds the page waits for prices before getPriceTimeout answers with failure (10
      * seconds).
      */
     private final int GET_PEICE_TIMEOUT = 10000;
     /**
      * Created in the constructor, so it runs on the thread that builds CloudBase; billing
      * callbacks post to it so price replies, purchase verification and dialog changes happen
      * there.
      */
     @SuppressLint("HandlerLeak")
     private Handler googlePayhandler;

     /**
      * Backoff for billing reconnects starts at one second and doubles up to the fifteen-minute
      * cap.
      */
     private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
     private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L;  // 15 minutes

     ///////////////////////////////////////ali/////////////////////////////
     private Handler aliPayhandler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
               // Only message 2 is handled, carrying the raw Alipay result string as obj.
               switch (msg.what) {
                    case 2: {
                         String rawResult = (String) msg.obj;
                         AlipayResult alipayRst = new AlipayResult();
                         alipayRst.parse(rawResult);
                         LogUtils.writeLog2("cloud alipay result=" + alipayRst.toString());
                         // Status "9000" is the only status sent on to server verification; any
                         // other status dismisses the loading dialog and reports failure.
                         if (TextUtils.equals(alipayRst.getResultStatus(), "9000")) {
                              verifyPayment(curOrderId, alipayRst.getPayedId(), "alipay");
                         } else {
                              dialogDismiss();
                              showOrderToast(false, getErrorMsg(alipayRst.getResultStatus()));
                         }
                         break;
                    }
               }
          }
     };

     /**
      * Maps an Alipay status to a string resource, for example "6001" to the user-canceled text;
      * unknown statuses give 0, which showToast treats as no message.
      */
     private int getErrorMsg(String resultStatus) {
          if (TextUtils.equals(resultStatus, "8000")) {
               return R.string.alipay_code_in_progress;
          } else if (TextUtils.equals(resultStatus, "4000")) {
               return R.string.alipay_code_fail;
          } else if (TextUtils.equals(resultStatus, "6001")) {
               return R.string.alipay_code_user_canceled;
          } else if (TextUtils.equals(resultStatus, "6002")) {
               return R.string.alipay_code_net_error;
          } else {
               return 0;
          }
     }

     ///////////////////////////////////////////WeiXin////////////////////////////////////////
     private final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
               String action = intent.getAction();
               // Forwards the WeChat result code to WxPayhandler; a missing extra defaults to 1,
               // which the handler treats as failure.
               if (action.equals("com.selvavan.global.angelaeyes.viewer.wxpay")) {
                    int result = intent.getIntExtra("resultCode", 1);
                    LogUtils.writeLog2("weixin resultCode==" + result);
                    WxPayhandler.sendEmptyMessage(result);
               }
          }
     };

     private Handler WxPayhandler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
               // Code 0 verifies the order using the nonce string of the current suborder as the
               // payment id; any other code dismisses the loading dialog and reports failure.
               if (msg.what == 0) {
                    verifyPayment(curOrderId, orderInfo.getDesc().getNoncestr(), "weixin");
               } else {
                    dialogDismiss();
                    showOrderToast(false, 0);
               }
          }

     };

     public boolean isBuyFinish = false;

     /**
      * The no-argument Handler binds to the constructing thread's Looper, so CloudBase must be
      * built on a thread that has one, normally the main thread.
      */
     public CloudBase() {
          googlePayhandler = new Handler() {
               @Override
               public void handleMessage(Message msg) {
                    // Every message cancels the pending price timeout, including purchase and
                    // dialog messages, so any billing activity ends the 10-second wait.
                    googlePayhandler.removeCallbacks(getPriceTimeout);
                    switch (msg.what) {
                         // Price success reply, skipped when the timeout has already answered the
                         // page.
                         case 1:
                              if (!isTimeout) {
                                   JavaCallJS.getInstacne().obtainGooglePlayPrice(cloud_webview, 1000, (List<GooglePlayInfo.PackageBean>) msg.obj, obtainpriceUUID);
                              }
                              break;
                         // Purchase ready for server verification; obj is the PaidOrderReq built
                         // in processPurchaseList, whose payed id holds the purchase's original
                         // JSON.
                         case 2:
                              PaidOrderReq googleResult = (PaidOrderReq) msg.obj;
                              if (googleResult == null) {
                                   return;
                              }
                              verifyPaymentForGoogle(googleResult.getPayedid());
                              break;
                         // Price failure reply, echoing the page's own package list.
                         case -1:
                              if (!isTimeout) {
                                   JavaCallJS.getInstacne().obtainGooglePlayPrice(cloud_webview, -1, googlePlayInfoList, obtainpriceUUID);
                              }
                              break;
                         // Messages 3 and 4 only hide or show the loading dialog, so billing
                         // callbacks can change it from this handler's thread.
                         case 3:
                              dialogDismiss();
                              break;
                         case 4:
                              showLoadingDialog();
                              break;
                    }
               }
          };
     }

     /**
      * Posted by loadingInfo; if billing setup has not cancelled it within GET_PEICE_TIMEOUT, it
      * marks the timeout and answers the price request with failure.
      */
     private Runnable getPriceTimeout = new Runnable() {

          @Override
          public void run() {
               isTimeout = true;
               JavaCallJS.getInstacne().obtainGooglePlayPrice(cloud_webview, -1, googlePlayInfoList, obtainpriceUUID);
          }
     };

     /**
      * Must run before initWebView and any payment call, because it supplies the context, view
      * handler, payment helpers and loading dialog the rest of the class uses; the context must be
      * an Activity, since it is cast for AlipayPayer and for dialogs.
      */
     public void setCloudBase(final Context context, final Handler handler, String newUrl, WebView cloud_webview) {
          this.context = context;
          this.viewHandler = handler;
          this.webUrl = newUrl;
          this.cloud_webview = cloud_webview;
          alipay = new AlipayPayer((Activity) context, aliPayhandler);
          weixinPay = new WeixinPayer(context);
          cloudHandler = new CloudPurchaseManager(context, viewHandler);
          loadingDialog = new ProgressDialog(context);
          // The dialog can be closed with back but not by touching outside it.
          loadingDialog.setCancelable(true);
          loadingDialog.setCanceledOnTouchOutside(false);
          viewer = Viewer.getViewer();
          IntentFilter filter = new IntentFilter();
          filter.addAction("com.selvavan.global.angelaeyes.viewer.wxpay");
          // Priority 1000 lets this receiver run ahead of lower-priority receivers for the WeChat
          // result broadcast.
          filter.setPriority(1000);
          context.registerReceiver(broadReceiver, filter);
          applocation = (PeekaViewApplication) context.getApplicationContext();
          cidInfoHandler = ChargeInfoHelper.getInstance();
          gson = new Gson();
          Log.e(TAG, newUrl);
          LogUtils.writeLog2("webUrl is " + newUrl);

     }

     private Gson gson;

     /**
      * Clears the PayPal in-progress flag; called after every reported outcome so a new PayPal or
      * Google order can be started.
      */
     public void setPayFlag() {
          payPalFlag = false;
     }

     /**
      * Asks the server synchronously to finish the paid order with the current camera, account and
      * buyType, then passes the boolean result to showOrderToast, which replies to the page only
      * on success.
      */
     void verifyPayment(String curOrderId, String payId, String payfrom) {
          String startLog = "verifyPayment---orderid: " + curOrderId + "---payedId: " + payId + "---playForm: " + payfrom;
          boolean result = cloudHandler.finishPaidOrderWithBuyType(avsCid, account, curOrderId, payId, payfrom, buyType);
          String resultLog = "verifyPayment---sucess: " + result;
          showOrderToast(result, 0);
     }

     /**
      * payJson is a purchase's original JSON; the server order id comes back from the profile id
      * that doPayforGoogle set to curOrderId, so a purchase without that id returns here without
      * finishing anything.
      */
     void verifyPaymentForGoogle(String payJson) {
          if (TextUtils.isEmpty(payJson)) {
               return;
          }
          GoogleOrderInfoBeanDesc googleOrderInfoBeanDesc = gson.fromJson(payJson, GoogleOrderInfoBeanDesc.class);
          if (googleOrderInfoBeanDesc == null) {
               return;
          }
          if (TextUtils.isEmpty(googleOrderInfoBeanDesc.getObfuscatedProfileId())) {
               return;
          }
          boolean result = cloudHandler.finishPaidOrderWithBuyType(avsCid, account, googleOrderInfoBeanDesc.getObfuscatedProfileId(), payJson, "google", buyType);
          LogUtils.setDebug("verifyPaymentForGoogle---sucess： " + result);
          // The purchase is consumed only after the server accepts it; on failure it stays
          // unconsumed, and the next billing connection finds it again through
          // refreshPurchasesAsync and retries.
          if (result) {
               consume(googleOrderInfoBeanDesc.getPurchaseToken());
          }
          showOrderToast(result, 0);
     }

     /**
      * Current reconnect delay; doubled after each retry is scheduled and reset when setup
      * succeeds.
      */
     private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;


     //////////////////////////////public////////////////////////////////////
     public void hiddenShareBtn() {
          // Replies success to the page's share request, using the uuid saved in
          // onShareObtainPointAfterBuyCloudService.
          JavaCallJS.getInstacne().buyCloudRspJson(cloud_webview, 1000, sharepointUUID, context);
     }

     /**
      * Ends the payment session: the receiver is unregistered inside try so a repeated call or a
      * missing setCloudBase does not throw, and the billing connection is ended only when the
      * client reports ready.
      */
     public void destory() {
          payPalFlag = false;
          try {
               context.unregisterReceiver(broadReceiver);
          } catch (Exception e) {
          }
          if (billingClient != null) {
               if (billingClient.isReady()) {
                    billingClient.endConnection();
                    billingClient = null;
               }
          }



     }

     /**
      * Dismisses the loading dialog before any toast; resource id 0 dismisses without showing
      * anything.
      */
     public void showToast(int messageResId) {
          dialogDismiss();
          if (messageResId != 0) {
               ToastUtils.makeText(context, messageResId, Toast.LENGTH_SHORT);
          }
     }

     /**
      * Blank messages only dismiss the loading dialog.
      */
     public void showToast(String message) {
          dialogDismiss();
          if (ViewerUtils.isNotBlank(message)) {
               ToastUtils.makeText(context, message, Toast.LENGTH_SHORT);
          }
     }

     /**
      * The cid is parsed as a long, so a non-numeric cid throws NumberFormatException before the
      * server is called.
      */
     protected void buyCloudServiceWithPoints(long productId, String cid) {
          showRedeemResult(cloudHandler.redeemCloud(Long.valueOf(cid).longValue(), productId));
     }

     /**
      * On success the page gets a point-purchase reply, other screens get the cloud-status
      * broadcast, and the view handler gets message 1; on failure the user gets a no-network toast
      * when no local IP is found, otherwise the not-enough-points dialog.
      */
     void showRedeemResult(boolean result) {
          setPayFlag();
          dialogDismiss();
          Map<String, Object> params = new HashMap<String, Object>();
          params.put("type", buy_message_point);
          params.put("success", result ? "true" : "false");
          if (result) {
               JavaCallJS.getInstacne().buyCloudRspJson(cloud_webview, 1000, pointUUID, context);
               context.sendBroadcast(new Intent("com.selvavan.global.angelaeyes.viewer.update_cid_cloud_status"));
               viewHandler.sendEmptyMessage(1);
          } else {
               if (NetworkUtil.hasLocalIp(context) == 0 /* no network available */) {
                    showToast(R.string.warnning_no_internet_connection);
                    return;
               }
               redeemFailDialog();
          }
     }

     /**
      * Offers to leave for the points screen; the positive button starts GetPoints as a new task.
      */
     private void redeemFailDialog() {
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setTitle(R.string.purchase_cloudservice_noenoughpoints_alert_title);
          builder.setMessage(R.string.purchase_cloudservice_noenoughpoints_alert_content);
          builder.setCancelable(true);
          builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialog, int which) {
                    builder.create().dismiss();
               }
          });
          builder.setPositiveButton(R.string.get_point_label, new DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialog, int which) {
                    builder.create().dismiss();
                    Intent intent = new Intent(context, GetPoints.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
               }
          });
          builder.show();
     }

     /**
      * Starts the login screen with request code 100, so the Activity's result handler receives it
      * under that code.
      */
     public void goLogin() {
          ((Activity) context).startActivityForResult(new Intent(context, UserLoginToCidList.class), 100);
     }

     protected void buyCloudServiceWithCrad(String cardNO, String cid) {
          // payForCard returns a result code that showPayforCardResult interprets, with 1000
          // meaning success.
          showPayforCardResult(cloudHandler.payForCard(cid, cardNO));
     }

     /**
      * Code 1000 replies success to the page and broadcasts the status change; other codes map to
      * tips (2103 invalid card, 2004 used card, 3001 expired card), and any other code shows the
      * generic failure text with the code appended, for example "(code = 2500)".
      */
     void showPayforCardResult(int resultCode) {
          setPayFlag();
          dialogDismiss();
          Map<String, Object> params = new HashMap<String, Object>();
          params.put("success", resultCode == 1000 ? "true" : "false");
          if (resultCode == 1000) {
               JavaCallJS.getInstacne().buyCloudRspJson(cloud_webview, 1000, cardUUID, context);
               context.sendBroadcast(new Intent("com.selvavan.global.angelaeyes.viewer.update_cid_cloud_status"));
               viewHandler.sendEmptyMessage(1);
          } else {
               // A missing network is checked before the code, so with no local IP the user sees
               // the no-connection toast whatever code came back.
               if (NetworkUtil.hasLocalIp(context) == 0) {
                    showToast(R.string.warnning_no_internet_connection);
               } else if (resultCode == 2103) {
                    showToast(R.string.client_cloud_buy_card_invalid_tips);
               } else if (resultCode == 2004) {
                    showToast(R.string.client_cloud_buy_card_used_tips);
               } else if (resultCode == 3001) {
                    showToast(R.string.client_cloud_buy_card_expired_tips);
               } else {
                    showToast(context.getString(R.string.warnning_request_failed) + "(code = " + resultCode + ")");
               }
          }
     }

     /**
      * Sets the account and camera used for order finishing and caches that camera's info for
      * checkCidDeviceType.
      */
     public void setPayInfo(String account, String cid) {
          this.account = account;
          this.avsCid = cid;
          avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
          LogUtils.setDebug("setPayInfo---avsCid: " + avsCid);
     }

     /**
      * payOrder returning false shows the not-installed tip; otherwise the outcome arrives later
      * as the WeChat broadcast handled by broadReceiver.
      */
     void startWeixinPay(SuborderRespDesc order) {
          if (!weixinPay.payOrder(order)) {
               showToast(R.string.wxclient_is_not_installed_tips);
          }
     }


     public void startAlipay(String info) {
          alipay.payOrder(info);
     }

     /**
      * Hands the payment to the store page: it marks PayPal as in progress, shows the paying
      * notice, and calls the page function WapService.Paypalpay with the order id, ad serial
      * number and language code; the outcome returns through onnoticePaypalStatus.
      */
     void startPaypal() {
          payPalFlag = true;
          openDialogMessage(R.string.alert_title, R.string.cloud_paypal_paying);
          // Only the loading dialog is dismissed here; the paying notice just opened stays up.
          dialogDismiss();
          LogUtils.writeLog2("paypal curOrderId=======" + curOrderId);
          cloud_webview.loadUrl("javascript:WapService.Paypalpay(" + curOrderId + "," + AdUnitIds.adSerialNumber + "," + ViewerUtils.getLanguageCode() + ",);");
     }

     /**
      * Must follow setCloudBase, because it reads cloud_webview and viewHandler; JavaScript is
      * enabled so the page can call the bridge, and caching is off so the page is fetched fresh on
      * each load.
      */
     @SuppressLint("SetJavaScriptEnabled")
     public void initWebView() {
          WebSettings webSettings = cloud_webview.getSettings();
          webSettings.setJavaScriptEnabled(true);
          webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
          webSettings.setAllowContentAccess(true);
          webSettings.setAllowFileAccess(true);
          JSBridgeWebChromeClient mWebViewClient = new JSBridgeWebChromeClient(this);
          // Registers this object so JSBridge routes the page's calls to the CloudJsCallback
          // methods below.
          JSBridge.registerCloudJsCallback(this);
          cloud_webview.setSaveEnabled(false);
          cloud_webview.setWebChromeClient(mWebViewClient);
          cloud_webview.setWebViewClient(new WebViewClient() {

               @Override
               public void onPageFinished(WebView view, String url) {
                    // Sends message 10 with the finished URL so the hosting screen can react to
                    // page changes.
                    viewHandler.sendMessage(viewHandler.obtainMessage(10, url));
               }

               @Override
               public void onReceivedError(WebView view, int errorCode, String description,
                                           String failingUrl) {
                    // A load error dismisses the loading dialog and sends message -1 to the
                    // hosting screen.
                    CloudBase.this.dialogDismiss();
                    viewHandler.sendEmptyMessage(-1);
               }

               @Override
               public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
                    System.out.println("onReceivedSslError");
                    final SslErrorHandler fhandler = handler;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("ssl cert invalid");
                    builder.setPositiveButton(R.string.setting_continue_to_share_tip, new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                              fhandler.proceed();
                         }
                    });
                    builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                              fhandler.cancel();
                         }
                    });
                    builder.create().show();

               }

               @Override
               public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                    // Gives Alipay URLs to the Alipay SDK; returning true stops the WebView from
                    // loading the URL itself, and a URL the SDK does not intercept is loaded in
                    // the view instead.
                    if (url.contains("alipay")) {
                         PayTask task = new PayTask((Activity) context);
                         boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                              @Override
                              public void onPayResult(H5PayResultModel result) {
                                   // 支付结果返回
                                   final String url = result.getReturnUrl();
                                   // The return URL is loaded with runOnUiThread because WebView
                                   // methods must be called on the UI thread.
                                   if (!TextUtils.isEmpty(url)) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                  view.loadUrl(url);
                                             }
                                        });
                                   }
                              }
                         });
                         // 判断是否成功拦截
                         if (!isIntercepted) {
                              view.loadUrl(url);
                         }
                         return true;
                    }
                    if (url.startsWith("weixin://wap/pay?")) {
                         // When isFeatureDisabled returns true, the WeChat URL is opened by the
                         // system through ACTION_VIEW; otherwise the not-installed dialog is shown
                         // and default handling continues.
                         if (ViewerHelper.isFeatureDisabled(context)) {
                              Intent intent = new Intent();
                              intent.setAction(Intent.ACTION_VIEW);
                              intent.setData(Uri.parse(url));
                              context.startActivity(intent);
                              return true;
                         } else {
                              AlertDialog alert = new AlertDialog.Builder(context).
                                      setMessage(R.string.wxclient_is_not_installed_tips)
                                      .setPositiveButton(R.string.confirm_btn, new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog,
                                                               int which) {
                                                dialog.dismiss();
                                           }
                                      }).create();
                              alert.show();
                              return super.shouldOverrideUrlLoading(view, url);
                         }
                    } else if (url.contains("avs_cid")) {
                         // Takes the camera id from the query; for example "...?avs_cid=12345&x=1"
                         // splits into "=12345&x=1", then "12345&x", then "12345".
                         avsCid = url.split("avs_cid")[1].split("=")[1].split("&")[0];
                         LogUtils.setDebug("avsCid: " + avsCid);
                    }
                    // Only the cloud-service and ad-free callback pages are rewritten:
                    // "&app_version=4.0.0" is appended and the new URL is loaded, with true
                    // returned so the original load is dropped.
                    if (!url.contains("wap/cloudservice/callback.html") &&
                            !url.contains("wap/adfree/callback.html")) {
                         return super.shouldOverrideUrlLoading(view, url);
                    }
                    url += "&app_version=4.0.0";
                    view.loadUrl(url);
                    return true;
               }

          });
          // The start URL is loaded only after both clients are installed, so the first page
          // already has the bridge and the URL hooks.
          cloud_webview.loadUrl(webUrl);
     }

     /**
      * The page's JSON gives the platform, product id, product key and region id; the product key
      * names the Google Play product used by doPayforGoogle.
      */
     public void buyCloudServiceByMoney(String payInfo) {
          LogUtils.writeLog2("cloud payinfo===" + payInfo);
          PlayInfoBean bean = JsonSerializer.fromJson(payInfo, PlayInfoBean.class);
          // Platforms 3 and 5 are PayPal and Google in requestNewOrder's dispatch; while a PayPal
          // payment is pending, neither creates a second order.
          if (payPalFlag && (bean.getPay_platform() == 3 || bean.getPay_platform() == 5)) {
               openDialogMessage(R.string.alert_title, R.string.cloud_paypal_paying);
          } else {
               requestNewOrder(bean.getPay_platform(), bean.getProduct_id(), bean.getProduct_key(), bean.getRegion_id());
          }
     }

     public void buyCloudServiceByCloudCard(final String cardNo, final String cid) {
          // Card numbers shorter than 18 characters after trimming are rejected before any dialog
          // or server call.
          if (cardNo.trim().length() < 18) {
               showToast(R.string.client_cloud_buy_card_invalid_tips);
               return;
          }
          LogUtils.writeLog2("requestCloudCard dilog");
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setTitle(R.string.client_cloud_buy_card_title);
          builder.setPositiveButton(R.string.ok_btn,
                  new DialogInterface.OnClickListener() {

                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                            // The camera check runs inside the confirm button, so it uses the
                            // camera's state when the user confirms rather than when the dialog
                            // opened.
                            if (checkCidStatus(cid)) {
                                 showLoadingDialog();
                                 buyCloudServiceWithCrad(cardNo, cid);
                            }

                       }
                  });
          builder.setNegativeButton(R.string.cancel_btn,
                  new DialogInterface.OnClickListener() {

                       @Override
                       public void onClick(DialogInterface dialog, int which) {

                       }

                  });

          builder.show();
     }

     public void buyCloudServiceByPoint(final int productId, final String message, final String cid) {
          LogUtils.writeLog2("requestPoint dilog");
          // Kept as the "type" entry of the redeem result parameters.
          buy_message_point = message;
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setTitle(R.string.purchase_cloudservice_rewardpoints_alert_title);
          builder.setMessage(message);
          builder.setPositiveButton(R.string.ok_btn,
                  new DialogInterface.OnClickListener() {

                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                            if (checkCidStatus(cid)) {
                                 showLoadingDialog();
                                 buyCloudServiceWithPoints(productId, cid);
                            }

                       }
                  });
          builder.setNegativeButton(R.string.cancel_btn,
                  new DialogInterface.OnClickListener() {

                       @Override
                       public void onClick(DialogInterface dialog, int which) {

                       }

                  });

          builder.show();
     }

     /**
      * Returns true only when the camera is in the charge list, runs major version 3 or later, and
      * is online; a camera not found returns false with no toast, while wrong credentials and
      * other offline states each show their own toast.
      */
     boolean checkCidStatus(String cid) {
          AvsBean avs = ChargeInfoHelper.getInstance().findAvsByCid(cid);
          if (avs != null) {
               if (!DeviceCapabilities.isMajorVersion3OrLater(cid)) {
                    showToast(R.string.warning_update_avs_for_cloud_service);
                    return false;
               }
               if (avs.getStatus() != StreamerPresenceState.ONLINE.intValue()) {
                    if (avs.getStatus() == StreamerPresenceState.USRNAME_PWD_ERR.intValue()) {
                         showToast(R.string.purchase_cloud_wrong_psw_alert);
                         return false;
                    }
                    showToast(R.string.purchase_cloudservice_tips_when_offline);
                    return false;
               }
               return true;
          }
          return false;
     }

     /**
      * createSuborder runs synchronously; a null order shows the failure toast, which also
      * dismisses the loading dialog, and stops here with pay_mode and curOrderId unchanged.
      */
     void requestNewOrder(int payMode, String packageId, String productKey, int periodId) {
          showLoadingDialog();
          orderInfo = null;
          orderInfo = cloudHandler.createSuborder(avsCid, payMode, packageId, periodId);
          if (orderInfo == null) {
               showToast(R.string.create_orderid_fail);
               return;
          }
          pay_mode = payMode;
          // The trade number becomes the order id sent with every later finish request and, for
          // Google, stored as the purchase's profile id.
          curOrderId = orderInfo.getData().getTrade_no();
          // Mode 5 uses the product key from the page, modes 2 and 1 use the server-built payment
          // description, and mode 3 uses curOrderId; any other mode starts no payment.
          if (pay_mode == 5) {
               doPayforGoogle(productKey);
          } else if (pay_mode == 2) {
               startWeixinPay(orderInfo.getDesc());
          } else if (pay_mode == 3) {
               startPaypal();
          } else if (pay_mode == 1) {
               LogUtils.setDebug("requestNewOrder--alipay: " + orderInfo.getDesc().getPackageValue());
               startAlipay(orderInfo.getDesc().getPackageValue());

          }
          // Reached only after an order was created, whichever pay mode was chosen.
          applocation.setclockFlag(false);
     }

     /**
      * On success the page gets the money-purchase reply with the pay mode and order id, and the
      * view handler gets message 1; in every case the loading dialog is dismissed and the PayPal
      * flag cleared.
      */
     void showOrderToast(boolean result, int errCode) {
          dialogDismiss();
          if (result) {
               Map<String, String> params = new HashMap<String, String>();
               params.put("type", buy_time_money);
               params.put("pay_info", account + "+" + avsCid);
               params.put("success", result ? "true" : "false");
               JavaCallJS.getInstacne().buyCloudRspJsonForPay(cloud_webview, 1000, moneyUUID, pay_mode, curOrderId, context);
               viewHandler.sendEmptyMessage(1);
          }
          setPayFlag();
     }

     /**
      * Skipped while the Activity is finishing so a dialog is not dismissed after its window is
      * gone.
      */
     void dialogDismiss() {
          if (!((Activity) context).isFinishing() && loadingDialog.isShowing()) {
               loadingDialog.dismiss();
          }
     }

     /**
      * Shows the loading dialog only when the Activity is alive and the dialog is not already up,
      * so repeated calls do not stack.
      */
     void showLoadingDialog() {
          if (!((Activity) context).isFinishing() && !loadingDialog.isShowing()) {
               loadingDialog.show();
          }
     }

     /**
      * Code 1000 enables pro features for an ad-free purchase or activates cloud for the current
      * camera otherwise, then reports success; any other code, or an exception during activation,
      * reloads the start URL through the page's service.urlinfo function, and only the non-1000
      * branch also shows a failure toast.
      */
     void paidSucessForPaypal(int reslutCode) {
          LogUtils.writeLog2("paypal result===" + reslutCode);
          payPalFlag = false;
          try {
               if (reslutCode == 1000) {
                    if (buyType == BuyType.BUY_TYPE_ADFREE.intValue()) {
                         cloudHandler.enableProFeatures();
                    } else {
                         cloudHandler.activateCloudForCid(avsCid);
                    }
                    showOrderToast(true, 0);
               } else {
                    dialogDismiss();
                    cloud_webview.loadUrl("javascript:service.urlinfo(\"" + webUrl + "\");");
                    showToast(R.string.alipay_code_fail);
               }
          } catch (Exception e) {
               dialogDismiss();
               cloud_webview.loadUrl("javascript:service.urlinfo(\"" + webUrl + "\");");

          }



     }


     /**
      * Shows a one-button notice; used for the PayPal paying message.
      */
     public void openDialogMessage(int titleRes, int messageRes) {
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setTitle(titleRes);
          builder.setMessage(messageRes);
          builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialog, int which) {
                    builder.create().dismiss();
               }
          });
          builder.show();
     }

     /////////////////////////////////////////////////billing////////////////////////////////////////////////////////////////////
     private class BillingConnectionListener implements BillingClientStateListener {
          @Override
          public void onBillingSetupFinished(BillingResult billingResult) {
               // On setup success the price timeout is cancelled, the backoff is reset and the
               // product details and owned purchases are queried; a failed setup is not retried
               // here, so the pending timeout answers the page after 10 seconds.
               if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    googlePayhandler.removeCallbacks(getPriceTimeout);
                    isTimeout = false;
                    reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                    querySkuDetailsAsync();
                    refreshPurchasesAsync();
               }
          }

          @Override
          public void onBillingServiceDisconnected() {
               // Only a dropped connection schedules a reconnect.
               retryBillingServiceConnection();
          }
     }

     /**
      * Each retry waits the current delay, then doubles it for the next one: 1000, 2000, 4000 ms
      * and so on up to 512000 ms; the next doubling gives 1024000, which is capped to 900000 ms
      * (15 minutes) and stays there.
      */
     private void retryBillingServiceConnection() {
          googlePayhandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                    billingClient.startConnection(new BillingConnectionListener());
               }
          }, reconnectMilliseconds);
          reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
     }

     /**
      * Needs prices loaded first, because the product details come from productDetailsMap filled
      * after onObtainAppStorePrice; with an empty map the purchase is only logged and the loading
      * dialog stays up.
      */
     void doPayforGoogle(String prdId) {
          if (productDetailsMap.size() > 0) {
               String offerToken = null;
               ProductDetails productDetails = productDetailsMap.get(prdId);
               List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();
               // When the product has subscription offers the first offer's token is used; without
               // one the params carry the product details alone.
               if (offerDetailsList != null && offerDetailsList.size() > 0) {
                    offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
               }
               BillingFlowParams.ProductDetailsParams productDetailsParams;
               if (TextUtils.isEmpty(offerToken)) {
                    productDetailsParams =
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build();
               } else {
                    productDetailsParams =
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(offerToken)
                                    .build();
               }
               List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
               productDetailsParamsList.add(productDetailsParams);
               BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams
                       .newBuilder()
                       .setProductDetailsParamsList(productDetailsParamsList);
               // The account is sent as its MD5 hex, and the order id as the profile id, which
               // verifyPaymentForGoogle later reads back from the purchase JSON to match the
               // purchase to this order.
               billingFlowParamsBuilder.setObfuscatedAccountId(Md5Util.md5Hex(account));
               billingFlowParamsBuilder.setObfuscatedProfileId(curOrderId);
               BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
               // The launch result is only read; the purchase outcome arrives later through
               // BillingPurchasesListener.
               final BillingResult billingResult =
                       billingClient.launchBillingFlow((Activity) context, billingFlowParams);
               int responseCode = billingResult.getResponseCode();
               String responseLog = "doPayforGoogle---responseCode: " + responseCode;
          } else {
               Log.e(TAG, "skumap is empty");
          }
     }

     /**
      * Consuming lets the same one-time product be bought again; nothing happens when the client
      * is gone or not ready.
      */
     private void consume(String purchaseToken) {
          if (billingClient != null) {
               if (billingClient.isReady()) {
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchaseToken)
                                    .build();
                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                         @Override
                         public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                              int responseCode = billingResult.getResponseCode();
                         }
                    };

                    billingClient.consumeAsync(consumeParams, listener);
               }
          }
     }

     private class BillingPurchasesListener implements PurchasesUpdatedListener {
          @Override
          public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
               // OK with purchases sends each purchase on for verification; user cancel shows an
               // alert that also dismisses the loading dialog; the other codes are only logged, so
               // the loading dialog stays up.
               switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:

                         if (purchases != null && !purchases.isEmpty()) {
                              processPurchaseList(purchases);

                         }
                         break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                         Log.e(TAG, "onPurchasesUpdated: ITEM_ALREADY_OWNED");
                         break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                         Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " + "does not recognize the configuration. If you are just getting started, " + "make sure you have configured the application correctly in the " + "Google Play Console. The SKU product ID must match and the APK you " + "are using must be signed with release keys."
                         );
                         break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                         alert("USER_CANCELED", true);

                         break;
                    default: {
                         String str = billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage();
                         String msg = "BillingResult [" + str;
                    }
               }
          }
     }

     /**
      * Reads the streamer type cached by setPayInfo, or returns 0 when nothing was cached.
      */
     int checkCidDeviceType(String cid) {
          if (avsInfoBean != null) {
               return avsInfoBean.getBasicInfo().getStreamerType();
          }
          return 0;
     }

     /**
      * Purchases whose signature does not verify are skipped; each valid one is posted as message
      * 2 so verification runs on googlePayhandler's thread, with curOrderId, the original JSON and
      * the purchase token.
      */
     private void processPurchaseList(List<Purchase> purchases) {
          PaidOrderReq resultReq = new PaidOrderReq();

          for (int i = 0; i < purchases.size(); i++) {
               Purchase purchase = purchases.get(i);
               if (!isSignatureValid(purchase)) {
                    Log.e(TAG, "processPurchaseList: invalid purchase signature");
                    continue;
               }
               resultReq.setOrderid(curOrderId);
               resultReq.setPayedid(purchase.getOriginalJson());
               resultReq.setPayToken(purchase.getPurchaseToken());
               googlePayhandler.sendMessage(googlePayhandler.obtainMessage(2, resultReq));
          }
     }

     /**
      * Checks the purchase's original JSON against its signature through SignatureUtils.
      */
     private boolean isSignatureValid(Purchase purchase) {
          return SignatureUtils.verifySignature(purchase.getOriginalJson(), purchase.getSignature());
     }

     /**
      * Does nothing while the Activity is finishing; with isFinish set it also sends message 3 so
      * the loading dialog goes away.
      */
     private void alert(String msg, boolean isFinish) {
          if (!((Activity) context).isFinishing()) {
               AlertDialog dialog = null;

               final AlertDialog.Builder builder = new AlertDialog.Builder(context);
               builder.setMessage(msg);
               builder.setNegativeButton("OK", null);

               dialog = builder.create();
               dialog.show();
               if (isFinish) {
                    googlePayhandler.sendEmptyMessage(3);
               }
          }
     }

     /**
      * Needs googlePlayInfoList from loadingInfo; every package's product key is queried as a
      * one-time product.
      */
     private void querySkuDetailsAsync() {
          List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
          for (int i = 0; i < googlePlayInfoList.size(); i++) {
               String id = googlePlayInfoList.get(i).getProduct_key();
               products.add(QueryProductDetailsParams.Product.newBuilder()
                       .setProductId(id)
                       .setProductType(BillingClient.ProductType.INAPP)
                       .build());
          }

          QueryProductDetailsParams.Builder params =
                  QueryProductDetailsParams.newBuilder()
                          .setProductList(products);

          billingClient.queryProductDetailsAsync(params.build(),
                  new ProductDetailsResponseListener() {
                       @Override
                       public void onProductDetailsResponse(BillingResult billingResult,
                                                            List<ProductDetails> skuDetailsList) {
                            switch (billingResult.getResponseCode()) {
                                 case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                                 case BillingClient.BillingResponseCode.USER_CANCELED:
                                 case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                                 case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                                 case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                                 case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                                 case BillingClient.BillingResponseCode.ERROR: {
                                      String msg = "onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage();
                                      break;
                                 }
                                 case BillingClient.BillingResponseCode.OK:
                                      // An empty or missing list sends nothing, so the page gets
                                      // its answer from the price timeout.
                                      if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                      } else {
                                           // Success sends message 1, which cancels the timeout
                                           // and replies to the page, then clears the timeout flag
                                           // and adds each product not already in the map.
                                           googlePayhandler.sendEmptyMessage(1);
                                           isTimeout = false;
                                           for (ProductDetails skuDetails : skuDetailsList) {
                                                String sku = skuDetails.getProductId();
                                                if (!productDetailsMap.containsKey(sku)) {
                                                     productDetailsMap.put(sku, skuDetails);
                                                }
                                           }
                                      }
                                      break;
                                 default:
                                      Log.e(TAG, "onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                            }

                       }
                  });
     }


     /**
      * Runs after each successful setup so purchases bought earlier but not yet finished on the
      * server are verified again.
      */
     public void refreshPurchasesAsync() {
          QueryPurchasesParams.Builder params =
                  QueryPurchasesParams.newBuilder()
                          .setProductType(BillingClient.ProductType.INAPP);
          billingClient.queryPurchasesAsync(params.build(),
                  new PurchasesResponseListener() {
                       @Override
                       public void onQueryPurchasesResponse(BillingResult billingResult,
                                                            List<Purchase> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                 for (int i = 0; i < list.size(); i++) {
                                      Purchase purchase = list.get(i);
                                      // Only purchases in state 1, the billing library's purchased
                                      // state, with a valid signature are verified; pending
                                      // purchases wait for a later refresh.
                                      if (1 == purchase.getPurchaseState() && isSignatureValid(purchase)) {
                                           verifyPaymentForGoogle(purchase.getOriginalJson());
                                      }
                                 }
                            }
                       }

                  }
          );
     }


     ////////////////////////////////////////////////////API///////////////////////////////////////////////////////////////

     /**
      * 中途回到主页
      */
     @Override
     public void onBackToRoot(String uuid, String json) {
          // Only marks that the page went back to its root; the json is logged but not parsed.
          LogUtils.setDebug("onBackToRoot->uuid: " + uuid + "->paySuccessInfo: " + json);
          isBackRoot = true;
     }

     /**
      * 购买云服务
      */
     @Override
     public void onBuyCloudServiceByCloudCard(String uuid, String json) {
          // The uuid is kept for the success reply sent from showPayforCardResult.
          this.cardUUID = uuid;
          CardPayInfo cardInfo = JsonSerializer.fromJson(json, CardPayInfo.class);
          buyCloudServiceByCloudCard(cardInfo.getCard_no(), cardInfo.getCid());
     }

     /**
      * 购买云服务
      */
     @Override
     public void onBuyCloudServiceByMoney(String uuid, String json) {
          this.moneyUUID = uuid;
          // buyType must be set before the order flow starts because the finish request and the
          // PayPal result both read it.
          this.buyType = BuyType.BUY_TYPE_CLOUD.intValue();
          buyCloudServiceByMoney(json);

     }

     /**
      * 购买云服务
      */
     @Override
     public void onBuyCloudServieByPoint(String uuid, String json) {
          // The uuid is kept for the success reply from showRedeemResult; the message text becomes
          // the confirm dialog's body.
          this.pointUUID = uuid;
          PointPayInfo pointInfo = JsonSerializer.fromJson(json, PointPayInfo.class);
          buyCloudServiceByPoint(pointInfo.getProduct_id(), pointInfo.getMsg(), pointInfo.getCid());
     }

     /**
      * 购买免广告
      */
     @Override
     public void onBuyFreeAdvsByMoney(String uuid, String json) {
          this.moneyUUID = uuid;
          // Same order flow as the cloud purchase, differing only in buyType.
          this.buyType = BuyType.BUY_TYPE_ADFREE.intValue();
          buyCloudServiceByMoney(json);
     }

     /**
      * 购买短信服务
      */
     @Override
     public void onBuySMSServiceByMoney(String uuid, String json) {
          this.moneyUUID = uuid;
          // Same order flow as the cloud purchase, differing only in buyType.
          this.buyType = BuyType.BUY_TYPE_SMS.intValue();
          buyCloudServiceByMoney(json);
     }

     /**
      * 获取积分
      */
     @Override
     public void onGetPoint(String uuid) {
          this.getpointUUID = uuid;
          // Adds this object as a point listener and requests the total; the answer comes back
          // through totalPointResult, which uses getpointUUID.
          AccountManager.getInstance().addPointListener(CloudBase.this);
          AccountManager.getInstance().getTotalPoint();
     }

     /**
      * 获取短信数量
      */
     @Override
     public void onGetSMSNum(String uuid) {
          // Replies immediately with the count last given to setMsgNum.
          JavaCallJS.getInstacne().GetMsgNumJsCallback(cloud_webview, 1000, msgNum, uuid);
     }

     /**
      * 获取用户信息
      */
     @Override
     public void onGetUserInfo(String uuid) {
          JavaCallJS.getInstacne().GetUserInfoJsCallBack(cloud_webview, uuid, avsCid, deviceName, streamerType, appVersion, sessionId, versionName, isShowCloudCard, showGif, 1000);
     }

     /**
      * 购买后跳转到告警设置
      */
     @Override
     public void onGoToAlarmSettingAfterBuyCloudService(String uuid, String extra) {
          // Refuses with a toast when the camera is missing from the charge list or not online.
          AvsBean curAvs = ChargeInfoHelper.getInstance().findAvsByCid(avsCid);
          if (curAvs == null || curAvs.getStatus() != DeviceStateConstants.onlineState) {
               ToastUtils.makeText(context, R.string.warnning_streamer_offline, Toast.LENGTH_LONG);
               return;
          }
          // avsCid must parse as a long; a Linux-type streamer opens IPCameraAlarmSetting and any
          // other type opens AtHomeCameraAlarmSetting, both given the cid, camera index 0 and the
          // bound state.
          boolean isLinuxOs = Viewer.getViewer().getStreamerInfoMgr().getStreamerInfo(Long.parseLong(avsCid)).getStreamerType() == DeviceStateConstants.linuxOsType;

          DeviceBinder binder = new DeviceBinder(null, context);
          boolean boundStatus = binder.isBound(avsCid);
          Intent intent = new Intent();
          intent.putExtra("cidStr", avsCid);
          intent.putExtra("iCam", 0);
          intent.putExtra("bindFlag", boundStatus);
          if (isLinuxOs) {
               intent.setClass(context, IPCameraAlarmSetting.class);
          } else {
               intent.setClass(context, AtHomeCameraAlarmSetting.class);
          }
          context.startActivity(intent);
     }

     @Override
     public void onLoadingProgress(int progress) {
          // Progress travels as arg1 of message 0 so the hosting screen can update its progress
          // bar.
          viewHandler.sendMessage(viewHandler.obtainMessage(0, progress, 0));
     }

     @Override
     public void onNoticeAppToLogin(String uuid) {
          // The uuid is stored for a later reply; the login result returns to the Activity under
          // request code 100.
          this.tologinUUID = uuid;
          goLogin();
     }

     /**
      * 获取价格
      */
     @Override
     public void onObtainAppStorePrice(String uuid, String json) {
          // Starts the price flow: a billing connection plus the 10-second timeout, with the
          // answer sent under this uuid.
          this.obtainpriceUUID = uuid;
          loadingInfo(json);
     }

     /**
      * 获取积分
      */
     @Override
     public void onRedirectGetPointUrl(String uuid) {
          // The uuid is stored and the points screen is opened.
          this.pointUrlUUID = uuid;
          redirectGetPoint();
     }

     /**
      * 跳转分享获取积分
      */
     @Override
     public void onShareObtainPointAfterBuyCloudService(String uuid, String json) {
          // The share content is handed to the hosting screen as message 20; the page hears back
          // only when hiddenShareBtn is called.
          this.sharepointUUID = uuid;
          share(json);
     }

     /**
      * 屏蔽返回
      */
     @Override
     public void onShieldBack(String uuid, String extra) {
          LogUtils.setDebug("CloudBase->onShieldBack");
          // Hides the back button; onStoragePaySuccess shows it again.
          isShieldBack = true;
          if (back_linlayout != null) {
               back_linlayout.setVisibility(View.GONE);
          }
     }

     /**
      * 支付成功回调
      */
     @Override
     public void onStoragePaySuccess(String uuid, String json) {
          // The storage, sms and ad flags pick what to activate, and status 1 means the payment
          // succeeded.
          PayFinishInfo payFinishInfo = JsonSerializer.fromJson(json, PayFinishInfo.class);
          int storage = payFinishInfo.getStorage();
          int sms = payFinishInfo.getSms();
          int ad = payFinishInfo.getAd();
          int payStatus = payFinishInfo.getStatus();

          LogUtils.writeLog2("onStorePaySuccess->uuid:" + uuid + "--->paySuccessInfo: " + json + "--->avsCid: " + avsCid + "--->buyType: " + buyType + "--->status: " + payStatus);
          // A storage payment shows the back button at once, whatever the status.
          if (storage == 1) {
               if (back_linlayout != null) {
                    back_linlayout.setVisibility(View.VISIBLE);
               }
          }
          isBuyFinish = true;
          if (payStatus == 1) {
               showOrderToast(true, 0);
               // Exactly one flag set to 1 picks an action: ad alone enables pro features, sms
               // alone marks SMS bought, storage alone activates cloud for the current camera; any
               // other mix activates nothing but still reports success and sends message 1.
               if (ad == 1 && storage == 0 && sms == 0) {
                    cloudHandler.enableProFeatures();
               } else if (sms == 1 && storage == 0 && ad == 0) {
                    cloudHandler.markSmsBoughtAndActivate();
               } else if (storage == 1 && ad == 0 && sms == 0) {
                    cloudHandler.activateCloudForCid(avsCid);
                    // When back was shielded, the button is hidden again and the shield cleared,
                    // then shown after 2000 ms so the user cannot leave while cloud activation
                    // settles.
                    if (isShieldBack) {
                         if (back_linlayout != null) {
                              back_linlayout.setVisibility(View.GONE);
                         }
                         isShieldBack = false;
                    }
                    // 延时后再显示返回按钮
                    viewHandler.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                              if (back_linlayout != null) {
                                   back_linlayout.setVisibility(View.VISIBLE);
                              }
                         }
                    }, 2000);// 2秒
               }

               viewHandler.sendEmptyMessage(1);
          } else {
               // 需要显示返回按钮
               if (back_linlayout != null) {
                    // A failed payment leaves the user a way back.
                    back_linlayout.setVisibility(View.VISIBLE);
               }
          }

     }

     /**
      * Stores the values that onGetUserInfo returns to the page; avsCid here also replaces the
      * camera used for orders.
      */
     public void setUserInfo(String avsCid, String deviceName, int streamerType, String appVersion, String sessionId,
                             String versionName, String isShowCloudCard, String showGif) {
          this.avsCid = avsCid;
          this.deviceName = deviceName;
          this.streamerType = streamerType;
          this.appVersion = appVersion;
          this.sessionId = sessionId;
          this.versionName = versionName;
          this.isShowCloudCard = isShowCloudCard;
          this.showGif = showGif;
     }

     ////////////////////////////////////////////////////////////////////////////////////////////////

     public void redirectGetPoint() {
          // Opens the points screen in the current task, unlike redeemFailDialog, which uses a new
          // task.
          context.startActivity(new Intent(context, GetPoints.class));
     }

     public void share(String info) {
          // The JSON becomes a ShareContent sent to the hosting screen as message 20.
          ShareContent shareditem = JsonSerializer.fromJson(info, ShareContent.class);
          viewHandler.sendMessage(viewHandler.obtainMessage(20, shareditem));
     }

     /**
      * Builds the list from the adapter's static camera list; it returns null when that list is
      * null or empty, skips cameras without cached info, and replaces a blank device name with the
      * default name.
      */
     public List<GetCidListRsp.avsCidListBean> queryPaidAvs() {
          List<GetCidListRsp.avsCidListBean> list = null;
          List<AvsBean> avsList = CidListViewAdapter.avsList;
          if (avsList != null && !avsList.isEmpty()) {
               list = new ArrayList<GetCidListRsp.avsCidListBean>();
               for (AvsBean avs : avsList) {
                    // An entry is kept only when the cloud-service check passes and the camera is
                    // online.
                    if (avs != null && cidInfoHandler.isCloudService(avsCid) && avs.getStatus() == DeviceStateConstants.onlineState) {
                         AvsInfoBean info = StreamerInfoCache.getInstance().getCachedAvsInfo(String.valueOf(avs.getCid()));
                         if (info == null) {
                              continue;
                         }
                         String deviceName = info.getBasicInfo().getDeviceName();
                         if (ViewerUtils.isBlank(deviceName)) {
                              deviceName = context.getString(R.string.default_new_device_name);
                         }
                         GetCidListRsp.avsCidListBean avs2 = new GetCidListRsp.avsCidListBean(info.getBasicInfo().getStreamerType(), avs.getCid(), deviceName);
                         list.add(avs2);
                    }
               }
          }
          return list;
     }

     public void setMsgNum(int num) {
          // Read later by onGetSMSNum.
          this.msgNum = num;
     }

     public void setNewUrl(String s) {
          // Used by initWebView and by the PayPal failure reload.
          webUrl = s;
     }

     public void setBackUi(LinearLayout lin, ImageView icon, TextView text) {
          // Views shown or hidden by the shield and payment callbacks; each use checks the layout
          // for null, so this call is optional.
          back_linlayout = lin;
          back_icon_image = icon;
          back_text = text;
     }

     @Override
     public void pointResult(long requestId, int result1, int result2, int result3, RvsError error) {

     }

     @Override
     public void totalPointResult(long requestId, long totalPoint, RvsError error) {
          // The total is cast to int before it goes to the page, so totals beyond the int range
          // would wrap.
          JavaCallJS.getInstacne().pointJsCallback(cloud_webview, 1000, (int) totalPoint, getpointUUID, context);
     }

     public void loadingInfo(String json) {
          // Parses the page's package list, then builds a new billing client with pending
          // purchases enabled and this class as the purchase listener.
          googlePlayInfoList = JsonSerializer.fromJsonList(json, new TypeToken<ArrayList<GooglePlayInfo.PackageBean>>() {
          }.getType());
          BillingClient.Builder billingClientBuilder =
                  BillingClient.newBuilder(context);
          billingClientBuilder
                  .setListener(new BillingPurchasesListener())
                  .enablePendingPurchases();
          billingClient = billingClientBuilder.build();
          // The connection outcome arrives in BillingConnectionListener; the timeout is cancelled
          // before it is posted again, so a repeated price request has only one timer running.
          billingClient.startConnection(new BillingConnectionListener());
          googlePayhandler.removeCallbacks(getPriceTimeout);
          googlePayhandler.postDelayed(getPriceTimeout, GET_PEICE_TIMEOUT);
     }

     @Override
     public void onnoticePaypalStatus(String uuid, String json) {
          // 1002 is the fallback when the JSON lacks "status" or cannot be parsed;
          // paidSucessForPaypal treats every code other than 1000 as failure.
          int actionType = 1002;
          try {
               JSONObject jsonObject = new JSONObject(json);
               if (jsonObject.has("status")) {
                    actionType = jsonObject.getInt("status");
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
          paidSucessForPaypal(actionType);
     }

     public void verifyGooglePay(int requestCode, int resultCode, Intent data) {

     }

     public void setPayCid(String cid) {
          // Replaces the camera used for later order creation and finishing.
          avsCid = cid;
     }
}
