/*
 * Shows a web purchase page for one device cid. onCreate reads the "cid" extra, creates a
 * PointsController on the activity's handler and calls loadUrl. loadUrl builds the page URL from
 * the session, server addresses and cached device info, then passes the URL, handler and WebView
 * to cloudBase and initializes the page. The handler maps message codes to UI and state: -1 load
 * failure, 0 progress, 10 page shown, 1 purchase done, 20 share request. The flags it sets
 * (loadFail, finsh_flag, buySucess) decide what the back key and back button do in clickBack.
 * onDestroy releases cloudBase and the points controller.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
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

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.PointsController;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.http.PayUrls;
import com.selvavan.global.modelBean.ShareContent;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.constant.RvsTaskId;

import java.net.URLEncoder;
import java.text.MessageFormat;

public class CloudBuyActivity extends BaseActivity
{
    private static final String Tag ="CloudBuyActivity";
    
    WebView cloud_buy_webview;
    
    ProgressBar webview_pb;
    
    /**
     * Set by message -1 and cleared by a retry; while true, back finishes the activity instead of
     * stepping the page back.
     */
    private boolean loadFail = false;
    
    LinearLayout load_fail_layout;
    
    ImageView title_line;
    
    /**
     * False only after a load failure. It keeps the failure layout showing and blocks WebView
     * history navigation.
     */
    boolean finsh_flag = true;
    
    /**
     * Set by message 1; back then finishes with RESULT_OK.
     */
    private boolean buySucess = false;
    
    CloudBase cloudBase;
    
    private String webUrl;
    
    private String avsCid;
    
    int cid_status;
    
    int buycloudtype;
    
    PointsController pointInfoHandler;
    
    OnekeyShare oks = new OnekeyShare();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        // A recreated instance with saved state is closed at once instead of rebuilding the page.
        if(savedInstanceState ==null){
            setContentView(R.layout.cloud_buy_layout);
            
            customTitleBar(R.layout.athome_camera_title_bar_with_button,
                    R.string.purchase_cloud_service_page_title, R.string.back_nav_item, 0,
                    2);
            isShowNetWorkDialog = false;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                avsCid = bundle.getString("cid");
            }
            //设置点数监听器
            pointInfoHandler = new PointsController(handler, userInfo, this);
            loadUrl();
        } else {
            CloudBuyActivity.this.finish();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed. After a finished purchase it either finishes at once or, when
        // isBackRoot is set, runs clickBack after 2000 ms. Before that, it goes through clickBack.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (cloudBase.isBuyFinish)
            {
                if (cloudBase.isBackRoot)
                {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            clickBack();
                        }
                    }, 2000);
                }
                else
                {
                    this.finish();
                }
            }
            else
            {
                clickBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private boolean clickBack()
    {
        // Success or failure ends the screen first, setting RESULT_OK only on success, so history
        // navigation is skipped in those states.
        if (buySucess || loadFail)
        {
            if (buySucess)
            {
                setResult(RESULT_OK);
            }
            CloudBuyActivity.this.finish();
            return true;
        }
        // The page steps back only when the WebView has history and no load failure is pending.
        // After stepping back, cloudBase.setPayFlag runs. Otherwise the activity finishes.
        if (cloud_buy_webview.canGoBack() && finsh_flag)
        {
            cloud_buy_webview.goBack();
            
            if(cloudBase != null){
                cloudBase.setPayFlag();
            }
        }
        else
        {
            this.finish();
        }
        return true;
    }
    
    @Override
    public void onClick(View v)
    {
        // The title-bar back button skips the isBuyFinish check done for the back key: isBackRoot
        // alone decides between finishing and clickBack.
        if (v.getId() == R.id.back_linlayout)
        {
            if (cloudBase.isBackRoot)
            {
                this.finish();
            }
            else
            {
                clickBack();
            }
        }
    }
    
    /**
     * Retries the load by resetting both flags, restarting the progress bar at 0 and reloading
     * webUrl. The failure layout stays visible until progress reaches 100 or message 10 arrives.
     */
    void load_fail_layout()
    {
        finsh_flag = true;
        loadFail = false;
        webview_pb.setProgress(0);
        webview_pb.setVisibility(View.VISIBLE);
        cloud_buy_webview.loadUrl(webUrl);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        cloudBase.showToast(0);
        application.setclockFlag(true);
    }
    
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            // Messages arriving once the activity is finishing are dropped, so views are not
            // touched during teardown.
            if (isFinishing())
            {
                return;
            }
            switch (msg.what)
            {
                // 加载失败
                case -1:
                    loadFail = true;
                    // Clearing finsh_flag keeps the failure layout on screen even if later
                    // progress messages reach 100.
                    finsh_flag = false;
                    load_fail_layout.setVisibility(View.VISIBLE);
                    break;
                // 加载进度
                case 0:
                    // arg1 carries the percent. For example, 45 keeps the bar visible, while 100
                    // hides it and also hides the failure layout if no failure is pending.
                    int percent_number = msg.arg1;
                    webview_pb.setProgress(percent_number);
                    if (percent_number >= 100)
                    {
                        webview_pb.setVisibility(View.GONE);
                        if (finsh_flag)
                        {
                            load_fail_layout.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        webview_pb.setVisibility(View.VISIBLE);
                    }
                    break;
                case 10:
                    if (finsh_flag)
                    {
                        load_fail_layout.setVisibility(View.GONE);
                        title_line.setVisibility(View.VISIBLE);
                    }
                    break;
                // 购买完成
                case 1:
                    buySucess = true;
                    break;
                case 20:
                    //分享
                    final ShareContent shareContent = (ShareContent)msg.obj;
                    final int taskId = shareContent.getTask_id();
                    final String url = shareContent.getUrl();
                    
                    share(taskId,url);
                    
                    
                    break;
            }
        }
    };
    
    /**
     * avsCid must parse as a long, or Long.parseLong throws NumberFormatException, and it is
     * looked up in StreamerInfoCache for the device name and type.
     */
    private void loadUrl()
    {
        String userAccount = ViewerHelper.decrypt(userInfo.getString(
                "useraccount", ""));
        
        String point = ChargeInfoHelper.getInstance().getUserAccount();
        
        StreamerInfo streamerInfo = StreamerInfoCache.getInstance().getCachedAvsInfo(avsCid).getBasicInfo();
        String webUA = streamerInfo.getDeviceName();
        try {
            // The device name is URL-encoded as UTF-8; if encoding throws, an empty string is sent
            // instead.
            webUA = URLEncoder.encode(webUA, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            webUA = "";
        }
       
        String useFrameUpdate = "1";
        
        String isSDK = "0";

        // isSDK becomes "1" only when DeviceCapabilities reports the device SDK at 3.3.4 or newer.
        if(DeviceCapabilities.isSdkAtLeast(avsCid, "3.3.4")){
            isSDK ="1";
        }else{
            isSDK = "0";
        }
        
        if (ViewerUtils.isNotBlank(useFrameUpdate))
        {
            // Pic type 5 devices get a page under ServerConfig's base URL; others use PayUrls'
            // storageUrlTemplate. Both fill the same eleven positional arguments, {0} to {10}, in
            // the same order.
            if (DeviceCapabilities.hasPicType5Camera(avsCid) )
            {
                webUrl = MessageFormat.format(ServerConfig.getBaseUrl() + "/payspage/domestic/escortstorage.html?language={0}&session_id={1}&client_app_id={2}&avs_cid={3}&user_host={4}&info_host={5}&avs_os_type={6}&company_id={7}&verify_flag={8}&client_app_version={9}&avs_flag={10}",
                        ViewerUtils.getLanguageCode(), point,
                        AdUnitIds.adSerialNumber, avsCid,
                        RvsInternal.getRvsInternalInstance().getUserAddr(),
                        RvsInternal.getRvsInternalInstance().getInfoAddr(Long.parseLong(avsCid)),
                        streamerInfo.getStreamerType(), "YOUR_COMPANY_ID", "0",
                        ViewerHelper.getAppVersionName(this), DeviceCapabilities.getFirstCameraPicType(avsCid));
            }
            else
            {
                webUrl = MessageFormat.format(PayUrls.getInstance().storageUrlTemplate,
                        ViewerUtils.getLanguageCode(), point,
                        AdUnitIds.adSerialNumber, avsCid,
                        RvsInternal.getRvsInternalInstance().getUserAddr(),
                        RvsInternal.getRvsInternalInstance().getInfoAddr(Long.parseLong(avsCid)),
                        streamerInfo.getStreamerType(), "YOUR_COMPANY_ID", "0",
                        ViewerHelper.getAppVersionName(this), DeviceCapabilities.getFirstCameraPicType(avsCid));
                
            }
            
        }
        else
        {
            useFrameUpdate = "0";
            webUrl = MessageFormat.format(PayUrls.getInstance().storageUrlTemplate,
                    ViewerUtils.getLanguageCode(), point,
                    AdUnitIds.adSerialNumber, avsCid,
                    RvsInternal.getRvsInternalInstance().getUserAddr(),
                    RvsInternal.getRvsInternalInstance().getInfoAddr(Long.parseLong(avsCid)),
                    streamerInfo.getStreamerType(), "YOUR_COMPANY_ID", "0",
                    ViewerHelper.getAppVersionName(this),DeviceCapabilities.getFirstCameraPicType(avsCid) );
           
        }
        
        // For a best user, the URL is replaced by BEST_USER_BUY_URL with two arguments, and
        // PayUrls gets the test pay prefix as its custom base. Otherwise the custom base is reset
        // to an empty string, so an earlier value does not carry over.
        if (ViewerHelper.isBestUser(this))
        {
            webUrl = MessageFormat.format(UrlConstants.BEST_USER_BUY_URL, AdUnitIds.adSerialNumber,
                    ViewerUtils.getLanguageCode());
            PayUrls.getInstance().setCustomBaseUrl(ServerConfig.getInstance(this).getPaySystemUrlPrefixForTest());
            useFrameUpdate = "0";
        }else{
            PayUrls.getInstance().setCustomBaseUrl("");
        }
        
        // 不记录带会话参数的查询串
        LogUtils.setDebug(Tag+"-webUrl: "+ webUrl.split("\\?")[0]);
       
        // Configuration calls run before initWebView. setUserInfo is called only when
        // adDisplayMode is 1.
        cloudBase.setCloudBase(CloudBuyActivity.this, handler, webUrl, cloud_buy_webview);
        cloudBase.setPayInfo(userAccount, avsCid);
        if(AdUnitIds.adDisplayMode == 1) {
            cloudBase.setUserInfo(avsCid, webUA,
                    streamerInfo.getStreamerType(),streamerInfo.getAppVersion(),point,
                    ViewerHelper.getAppVersionName(this), useFrameUpdate, isSDK);
        }
        cloudBase.initWebView();
        cloudBase.setBackUi(back_linlayout, mBack_icon_image, mBack_text);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results with null data never reach verifyGooglePay.
        if (data != null)
        {
            cloudBase.verifyGooglePay(requestCode, resultCode, data);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // cloudBase is nulled after destory so it is released only once.
        if (cloudBase != null)
        {
            cloudBase.destory();
            cloudBase = null;
        }
        if (pointInfoHandler != null)
        {
            pointInfoHandler.release();
        }
        
        super.onDestroy();
    }
    
    void setViewProperty()
    {
        cloud_buy_webview.setHorizontalScrollBarEnabled(false);// 水平滚动条
        cloud_buy_webview.setVerticalScrollBarEnabled(false);// 垂直滚动条
    }
    
    /**
     * Reconfigures the shared OnekeyShare on every request. The WechatFavorite platform is always
     * hidden. adDisplayMode 2 hides one group of five platforms, and any other mode hides another
     * group of four.
     */
    private void share(final int taskId,final String url)
    {
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）和人人网等使用
        //text是分享文本，所有平台都需要这个字段(包含链接地址，和分享内容)
        //url在微信（包括好友、朋友圈、收藏）
        oks.setTitle(getString(R.string.share_title));
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(getString(R.string.share_context)+ url);
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间、
        // 微信的两个平台、Linked-In支持此字段
        oks.setImageUrl(UrlConstants.SHARE_IMAGE_URL);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        oks.addHiddenPlatform(WechatFavorite.NAME);
        //不同版本来隐藏tab
        if(AdUnitIds.adDisplayMode == 2){
            oks.addHiddenPlatform(SinaWeibo.NAME);
            oks.addHiddenPlatform(QQ.NAME);
            oks.addHiddenPlatform(QZone.NAME);
            oks.addHiddenPlatform(Wechat.NAME);
            oks.addHiddenPlatform(WechatMoments.NAME);
        }else{
            oks.addHiddenPlatform(Twitter.NAME);
            oks.addHiddenPlatform(Line.NAME);
            oks.addHiddenPlatform(WhatsApp.NAME);
            oks.addHiddenPlatform(Facebook.NAME);
        }
        
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare)
            {
                // Every share made through the dialog hides the page's share button and runs the
                // points task for taskId through pointInfoHandler.
                cloudBase.hiddenShareBtn();
                pointInfoHandler.doTask(RvsTaskId.valueOfInt(taskId));
                // 微信朋友圈分享
                if (Wechat.NAME.equals(platform.getName())
                        || WechatMoments.NAME.equals(platform.getName()))
                {
                    // For the two Wechat platforms, the share is forced to the webpage type with
                    // the same url.
                    paramsToShare.setUrl(url);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            }
        });
        // 启动分享GUI
        oks.show(this);
    }
}
