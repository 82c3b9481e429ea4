/*
 * Routes WebView callbacks for the app's pages. A JavaScript prompt() whose message starts with
 * the bridge prefix is parsed into a callback uuid, a method name and a JSON payload, checked
 * against the allowed hosts, and dispatched through JSBridge's static methods instead of showing a
 * dialog. Load progress goes to the callback given at construction, and page titles go to the
 * TextView given by setTitle. File uploads open a gallery-or-camera dialog that needs the Activity
 * from setMyActivity; the pending upload callback and the camera's target file sit in public
 * fields, and this class answers that callback only with null, on cancel or camera denial.
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

public class JSBridgeWebChromeClient extends WebChromeClient {

    /**
     * Target for page titles; null until setTitle runs, and titles are ignored until then.
     */
    private TextView textView;
    /**
     * Set only by setTitle and never cleared, so once a title view is given, every later title
     * change reaches it.
     */
    boolean isShowTitle = false;
    private Activity mActivity;
    /**
     * The WebView's pending upload callback, held from onShowFileChooser until an answer; this
     * class sets it back to null after answering with null.
     */
    public   ValueCallback<Uri[]> filePathCallback;
    /**
     * Request codes given to startActivityForResult, so the Activity's onActivityResult sees 101
     * for a gallery pick and 102 for a camera capture.
     */
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CAM = 102;
    /**
     * Directory for camera captures, chosen again each time the upload dialog opens; tempFile is
     * the file the camera writes the current photo to.
     */
    public File tmpDir;
    public File tempFile;

    /**
     * The callback must not be null, because onProgressChanged calls it unconditionally.
     */
    public JSBridgeWebChromeClient(LoadingProgressCallback mLoadingProgressCallback) {
        this.mLoadingProgressCallback = mLoadingProgressCallback;
    }

    private LoadingProgressCallback mLoadingProgressCallback;

    /**
     * Receives the raw WebView progress values, 0 to 100.
     */
    public interface LoadingProgressCallback {
        void onLoadingProgress(int progress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        LogUtils.setDebug("onJsPrompt: message" + "============" + message);

        // Only prompts carrying the bridge prefix are taken over; any other goes to the default
        // handler, which lets the WebView show its normal prompt dialog.
        if (ViewerUtils.isNotBlank(message) && message.startsWith("http://jsbridge/")) {
            try {
                // 格式: 前缀:uuid/methodName?jsonInfo
                message = message.replace("http://jsbridge/", "");
                String[] segs = message.split("[?]", 2);
                // The text before ':' is read into methodName but replaced below; params[1],
                // "7/getPoint" in the example, then splits into uuid "7" and method name
                // "getPoint".
                String[] params = segs[0].split(":");
                String methodName = params[0];
                params = params[1].split("/");
                String uuid = params[0];
                methodName = params[1];
                // A message with no ':' or no '/' in the head, or no '?', throws
                // ArrayIndexOutOfBoundsException here or just above, which lands in the catch.
                String jsonInfo = segs[1];

                // Only pages of the app's own server, or of the test store that its remote config
                // names, may call the bridge; a prompt from any other page runs nothing.
                if (isOwnPage(view, url)) {
                    execute(methodName, uuid, jsonInfo);
                }
                result.confirm("result");
            } catch (Exception e) {
                e.printStackTrace();
                // Parse errors and exceptions from the dispatched handler both end here; the page
                // hears of it only through jKanjia.onFailure(), which carries no callback id.
                view.loadUrl("javascript:jKanjia.onFailure();");
            }
            // The prompt is confirmed on every path through the bridge branch so the page's
            // blocking prompt() call returns; returning true keeps the WebView from showing its
            // own dialog.
            result.confirm("result");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    private static boolean isOwnPage(WebView view, String url) {
        // String.valueOf turns a null url into the text "null", which parses to a URI with no
        // host, so such a prompt is refused; hosts must match exactly, so a subdomain of an
        // allowed host does not pass.
        String host = Uri.parse(String.valueOf(url)).getHost();
        ServerConfig config = ServerConfig.getInstance(view.getContext());
        // The base URL is read statically and the two test-store URLs from the ServerConfig
        // instance for this WebView's context; an unset test URL becomes the text "null" and so
        // adds no allowed host.
        return host != null && (host.equals(Uri.parse(ServerConfig.getBaseUrl()).getHost())
                || host.equals(Uri.parse(String.valueOf(config.getOnlineStoreUrlForTest())).getHost())
                || host.equals(Uri.parse(String.valueOf(config.getTaoBaoOnlineStoreUrlForTest())).getHost()));
    }

    private void execute(String methodName, String uuid, String jsonInfo) {
        LogUtils.writeLog2("JSBridgeWebChromeClient---execute methodname:" + methodName + ",uuid:" + uuid + ",jsonInfo:" + jsonInfo);
        // Several page names differ from the JSBridge method they reach (goToSetting,
        // storagePaySuccess, toChangeService, backToRoot, shieldBack), two names share the price
        // call, and an unknown name does nothing and is not reported to the page.
        switch (methodName) {
            case "buyCloudServiceByMoney":
                JSBridge.buyCloudServiceByMoney(uuid, jsonInfo);
                break;
            case "buyCloudServieByPoint":
                JSBridge.buyCloudServieByPoint(uuid, jsonInfo);
                break;
            case "buyCloudServiceByCloudCard":
                JSBridge.buyCloudServiceByCloudCard(uuid, jsonInfo);
                break;
            case "getPoint":
                JSBridge.getPoint(uuid);
                break;
            case "getCidListWithNoCloudService":
                JSBridge.getCidListWithNoCloudService(uuid);
                break;
            case "buyFreeAdvsByMoney":
                JSBridge.buyFreeAdvsByMoney(uuid, jsonInfo);
                break;
            case "inviteFriendsByShareSDK":
                JSBridge.inviteFriendsByShareSDK(uuid);
                break;
            case "shareObtainPointAfterBuyCloudService":
                JSBridge.shareObtainPointAfterBuyCloudService(uuid, jsonInfo);
                break;
            case "noticeAppToLogin":
                JSBridge.noticeAppToLogin(uuid);
                break;
            case "obtainAppStorePrice":
            case "getAppStorePrice":
                JSBridge.obtainAppStorePrice(uuid, jsonInfo);
                break;
            case "signIn":
                JSBridge.signIn(uuid);
                break;
            case "redirectGetPointUrl":
                JSBridge.redirectGetPointUrl(uuid);
                break;
            case "redirectUrl":
                JSBridge.redirectUrl(uuid, jsonInfo);
                break;
            case "getPointTaskStatus":
                JSBridge.getPointTaskStatus(uuid, jsonInfo);
                break;
            case "noticePaypalStatus":
                JSBridge.noticePaypalStatus(uuid, jsonInfo);
                break;
            case "getSMSNum":
                JSBridge.getSMSNum(uuid);
                break;
            case "buySMSServiceByMoney":
                JSBridge.buySMSServiceByMoney(uuid, jsonInfo);
                break;
            case "productDetail":
                JSBridge.productDetail(uuid, jsonInfo);
                break;
            case "cart":
                JSBridge.cart(uuid);
                break;
            case "orderList":
                JSBridge.orderList(uuid);
                break;
            case "productDetailForOpen":
                JSBridge.productDetailForOpen(uuid, jsonInfo);
                break;
            case "weixinPay":
                JSBridge.weixinPay(uuid, jsonInfo);
                break;
            case "aliPay":
                JSBridge.aliPay(uuid, jsonInfo);
                break;
            case "goToSetting":
                JSBridge.goToAlarmSettingAfterBuyCloudService(uuid, jsonInfo);
                break;
            case "shareArticle":
                JSBridge.shareArticle(uuid, jsonInfo);
                break;
            case "getUserInfo":
                JSBridge.getUserInfo(uuid);
                break;
            case "goToStore":
                JSBridge.goToStore(uuid);
                LogUtils.setDebug("execute-goToStore");
                break;
            case "fileDownload":
                JSBridge.fileDownload(uuid, jsonInfo);
                break;
            case "openWithBrowser":
                JSBridge.openWithBrowser(uuid, jsonInfo);
                break;
            case "cancelAccount":
                JSBridge.cancelAccount(uuid, jsonInfo);
                break;
            case "storagePaySuccess":
                JSBridge.onStorePaySuccess(uuid, jsonInfo);
                break;
            case "toChangeService":
                JSBridge.onPointChangeService(uuid, jsonInfo);
                break;
            case "backToRoot":
                JSBridge.onBackToRoot(uuid, jsonInfo);
                break;
            case "shieldBack":
                JSBridge.onShieldBack(uuid, jsonInfo);
                break;
            case "getShortVideoParameter":
                JSBridge.getShortVideoParameter(uuid, jsonInfo);
                break;
            default:
                break;
        }

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress is passed on before the default handling runs.
        mLoadingProgressCallback.onLoadingProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {


        // 有些网页通过js代码获取浏览器中的TITLE时会出现该TITLE被赋值为URL的情况，例如sina的网页，出现这种情况，我们就把
        // title设置为原来的title值
        super.onReceivedTitle(view, title);
        // A title that is any part of the current URL is skipped too, so a page titled "home" at
        // an address containing "home" leaves the previous text in place.
        if (isShowTitle && title != null && !view.getUrl().contains(title)) {
            if (textView != null) {
                LogUtils.setDebug("onReceivedTitle->title: " + title);
                textView.setText(title);
            }
        }
    }

    /**
     * Enables title updates from now on; call it before loading if the first page's title should
     * be shown.
     */
    public void setTitle(TextView textView) {
        this.textView = textView;
        isShowTitle = true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        LogUtils.setDebug("-----onShowFileChooser-----");
        // Returning true below means this client owns the callback and must answer it with exactly
        // one onReceiveValue call, null meaning no file.
        this.filePathCallback  = filePathCallback;
        showUpLoadDialog();
        return true;
    }

    private void showUpLoadDialog() {

        // Requires setMyActivity to have run, since mActivity is used for inflation, the dialog
        // and both activity launches.
        View mContentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_pic_choose_web, null);
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mContentView);


        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度

        // Applies the changed attributes so the dialog spans the full width and wraps its content
        // in height.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        dialog.show();

        // Captures go under AtHome/tmp, either in the app's own external files directory or under
        // the shared external storage root, as ViewerUtils.useAppExternalDir decides; this is set
        // up each time the dialog opens, before the user picks.
        if (ViewerUtils.useAppExternalDir(mActivity)) {
            tmpDir = new File(this.mActivity.getExternalFilesDir("").getPath() + "/AtHome/tmp");
        } else {
            tmpDir = new File(Environment.getExternalStorageDirectory().getPath() + "/AtHome/tmp");
        }
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        // 从相册选取
        mContentView.findViewById(R.id.gallery_pup).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss() does not fire the cancel listener below, so the upload
                        // callback stays pending for the picked image.
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        mActivity.startActivityForResult(intent, REQUEST_PICK);
                    }
                }
        );
        // 拍照
        mContentView.findViewById(R.id.photograph_pup).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AndPermission.with(mActivity)
                                .permission(Manifest.permission.CAMERA)
                         .onDenied(new Action() {
                             @Override
                             public void onAction(List<String> permissions) {
                                 // Denying camera permission answers the page with no file, which
                                 // ends its upload request.
                                 filePathCallback.onReceiveValue(null);
                                 filePathCallback = null;
                             }
                         })
                         .onGranted(new Action() {
                             @Override
                             public void onAction(List<String> permissions) {
                                 String authority = mActivity.getApplicationContext().getPackageName();
                                 // The name is the current time in milliseconds plus .jpg, so each
                                 // capture gets a fresh file and tempFile always points at the
                                 // latest one.
                                 String tmpName = System.currentTimeMillis() + ".jpg";
                                 tempFile = new File(tmpDir.getPath(), tmpName);
                                 Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                 Uri uri;
                                 if (Build.VERSION.SDK_INT >= 24) {
                                     cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                     uri = FileProvider.getUriForFile(mActivity,authority+".fileprovider", tempFile);
                                 } else {
                                     uri = Uri.fromFile(tempFile);
                                 }
                                 // EXTRA_OUTPUT makes the camera write the full image into
                                 // tempFile instead of returning a thumbnail; the result comes
                                 // back with request code 102.
                                 cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                                 mActivity.startActivityForResult(cameraIntent, REQUEST_CAM);
                             }
                         }).start();
                    }
                }
        );

        // Fires on back press or a touch outside the dialog and answers the page with null so it
        // is not left waiting; choosing an option dismisses without reaching here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;

            }
        });
    }

    /**
     * Must be called before the page can open a file chooser; the gallery and camera results go to
     * this Activity's onActivityResult.
     */
    public void setMyActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }
}
