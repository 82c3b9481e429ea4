package com.selvavan.global.angelaeyes.viewer;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.line.Line;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.taltavik.rvs.viewer.constant.VRProjectionMode;

import app.avs.cache.CameraStreamController;

import java.text.MessageFormat;

/**
 * Live-view screen for one cid. Portrait controls use the v prefix and landscape controls use the
 * h or land prefix. Each orientation has a setup-mode popup and a shape-mode popup.
 */
public class AtHomeCameraLiveOneCid extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
        GestureDetector.OnGestureListener, View.OnLongClickListener, AdViewContent.CloseAdListener, AdViewContent.AdEventListener {

    PopupWindow steupPopupWindow,shapePopupWindow,landsteupPopupWindow,landshapePopupWindow;
    View shapeContentView,landshapeContentView;
    int setupPopupWidth,landsetupPopupWidth,setupPopupHeight,landsetupPopupHeight;
    private int setupMode =0;
    private RelativeLayout land_control_container;
    private LinearLayout land_bottom_container,land_ll_switch_container,land_ll_voice_container;
    private LinearLayout land_ll_talk_container,land_ll_record_container,land_ll_quality_container,land_ll_capture_container,land_ll_light_container;

    private ImageView land_iv_back,land_iv_voice,land_iv_quality,land_iv_record,land_iv_talk,land_iv_light;
    private ImageButton vHeadModeBtn,vWallModeBtn;
    private ImageButton vOriginalBtn,vCylinderBtn,vTwoPlaneBtn,vFourOriginalBtn,vWallOriginalBtn,vWallPlaneBtn,hOriginalBtn,hCylinderBtn,hTwoPlaneBtn,hFourOriginalBtn,hWallOriginalBtn,hWallPlaneBtn;
    private ImageButton hHeadModeBtn,hWallModeBtn;
    private LinearLayout vHeadModeRelativeLayout,vWallModeRelativeLayout,hHeadModeRelativeLayout,hWallModeRelativeLayout;
    /**
     * Starts paired with setupMode 0. initValue keeps the pair in step: setupMode 1 goes with
     * SideHemisphere, and 0 goes with Dome180.
     */
    private VRProjectionMode shapeMode =VRProjectionMode.VRProjectionModeDome180;

    String cid,password,deviceName;
    private boolean isAdFlag,isByCloudFlag,isFisheyeCamera;

    CameraStreamController surfaceViewForCamera;



    /**
     * Only looks up the landscape overlay views. The caller must have set a content layout that
     * contains these ids.
     */
    private void initLandControllView(){
        //初始化视频控制层
        land_control_container = (RelativeLayout) findViewById(R.id.land_control_container);
        land_iv_back = (ImageView) findViewById(R.id.land_iv_back);

        land_bottom_container = (LinearLayout) findViewById(R.id.land_bottom_container);
        //视频声音控制
        land_ll_voice_container = (LinearLayout) findViewById(R.id.land_ll_voice_container);
        land_iv_voice = (ImageView)findViewById(R.id.land_iv_voice);
        // The voice icon starts in its selected state before any user toggle.
        land_iv_voice.setSelected(true);

        //视频质量控制
        land_ll_quality_container = (LinearLayout) findViewById(R.id.land_ll_quality_container);
        land_iv_quality = (ImageView) findViewById(R.id.land_iv_quality);
        //视频摄像头切换
        land_ll_switch_container = (LinearLayout) findViewById(R.id.land_ll_switch_container);
        //视频截屏
        land_ll_capture_container = (LinearLayout) findViewById(R.id.land_ll_capture_container);
        //视频录制
        land_ll_record_container = (LinearLayout) findViewById(R.id.land_ll_record_container);
        land_iv_record = (ImageView) findViewById(R.id.land_iv_record);
        //视频说话
        land_ll_talk_container = (LinearLayout) findViewById(R.id.land_ll_talk_container);
        land_iv_talk = (ImageView) findViewById(R.id.land_iv_talk);
        // 视频灯光开启
        land_ll_light_container = (LinearLayout) findViewById(R.id.land_ll_light_container);
        land_iv_light = (ImageView) findViewById(R.id.land_iv_light);
    }



    /**
     * Builds the landscape setup popup and caches its natural size for placing it later.
     */
    private void initLandSetupModeWindow(){
        // 加载弹出框的布局
        View view = LayoutInflater.from(this).inflate(R.layout.land_setupmode_live_view, null);
        hHeadModeBtn = (ImageButton) view.findViewById(R.id.h_headModeBtn);
        hWallModeBtn = (ImageButton) view.findViewById(R.id.h_wallModeBtn);

        hHeadModeBtn.setOnClickListener(this);
        hWallModeBtn.setOnClickListener(this);
        // The constructor's focusable flag of true is overridden by setFocusable(false) below, so
        // only the later call counts.
        landsteupPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        landsteupPopupWindow.setOutsideTouchable(true);
        landsteupPopupWindow.setTouchable(true);
        landsteupPopupWindow.setFocusable(false);

        // A measure spec of 0 is UNSPECIFIED, so the content takes its wrap_content size. This has
        // to happen here, because the popup's content is not laid out until it is shown.
        view.measure(0, 0);
        landsetupPopupWidth = view.getMeasuredWidth();
        landsetupPopupHeight = view.getMeasuredHeight();
    }

    /**
     * Unlike the setup popups, the shape popups cache no measured size.
     */
    private void initLandShapeModeWindow(){
        landshapeContentView = LayoutInflater.from(this).inflate(R.layout.land_shapemode_live_view, null);
        hHeadModeRelativeLayout = (LinearLayout) landshapeContentView.findViewById(R.id.h_headMode);
        hWallModeRelativeLayout = (LinearLayout) landshapeContentView.findViewById(R.id.h_wallMode);
        hOriginalBtn = (ImageButton) landshapeContentView.findViewById(R.id.h_originalBtn);
        hCylinderBtn = (ImageButton) landshapeContentView.findViewById(R.id.h_cylinderBtn);
        hTwoPlaneBtn = (ImageButton) landshapeContentView.findViewById(R.id.h_twoPlaneBtn);
        hFourOriginalBtn = (ImageButton) landshapeContentView.findViewById(R.id.h_fourOriginalBtn);
        hWallOriginalBtn = (ImageButton) landshapeContentView.findViewById(R.id.h_wallOriginalBtn);
        hWallPlaneBtn = (ImageButton) landshapeContentView.findViewById(R.id.h_wallPlaneBtn);

        // Every shape button shares this activity as its listener, so onClick must tell them apart
        // by view id.
        hOriginalBtn.setOnClickListener(this);
        hCylinderBtn.setOnClickListener(this);
        hTwoPlaneBtn.setOnClickListener(this);
        hFourOriginalBtn.setOnClickListener(this);
        hWallOriginalBtn.setOnClickListener(this);
        hWallPlaneBtn.setOnClickListener(this);
        landshapePopupWindow = new PopupWindow(landshapeContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        landshapePopupWindow.setOutsideTouchable(true);
        landshapePopupWindow.setTouchable(true);
        landshapePopupWindow.setFocusable(false);

    }


    private void initSetupModeWindow(){
        // 加载弹出框的布局
        View view = LayoutInflater.from(this).inflate(R.layout.steup_mode_view, null);
        vHeadModeBtn = (ImageButton) view.findViewById(R.id.headModeBtn);
        vWallModeBtn = (ImageButton) view.findViewById(R.id.wallModeBtn);

        vHeadModeBtn.setOnClickListener(this);
        vWallModeBtn.setOnClickListener(this);
        steupPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        steupPopupWindow.setOutsideTouchable(true);
        steupPopupWindow.setTouchable(true);
        steupPopupWindow.setFocusable(false);

        view.measure(0, 0);
        setupPopupWidth = view.getMeasuredWidth();
        setupPopupHeight = view.getMeasuredHeight();
    }

    private void initShapeModeWindow(){
        shapeContentView = LayoutInflater.from(this).inflate(R.layout.shape_mode_view, null);
        vHeadModeRelativeLayout = (LinearLayout) shapeContentView.findViewById(R.id.headMode);
        vWallModeRelativeLayout = (LinearLayout) shapeContentView.findViewById(R.id.wallMode);
        vOriginalBtn = (ImageButton) shapeContentView.findViewById(R.id.originalBtn);
        vCylinderBtn = (ImageButton) shapeContentView.findViewById(R.id.cylinderBtn);
        vTwoPlaneBtn = (ImageButton) shapeContentView.findViewById(R.id.twoPlaneBtn);
        vFourOriginalBtn = (ImageButton) shapeContentView.findViewById(R.id.fourOriginalBtn);
        vWallOriginalBtn = (ImageButton) shapeContentView.findViewById(R.id.wallOriginalBtn);
        vWallPlaneBtn = (ImageButton) shapeContentView.findViewById(R.id.wallPlaneBtn);

        vOriginalBtn.setOnClickListener(this);
        vCylinderBtn.setOnClickListener(this);
        vTwoPlaneBtn.setOnClickListener(this);
        vFourOriginalBtn.setOnClickListener(this);
        vWallOriginalBtn.setOnClickListener(this);
        vWallPlaneBtn.setOnClickListener(this);
        shapePopupWindow = new PopupWindow(shapeContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        shapePopupWindow.setOutsideTouchable(true);
        shapePopupWindow.setTouchable(true);
        shapePopupWindow.setFocusable(false);

    }









     OnekeyShare oks ;
     /**
      * Only adDisplayMode 1 uses the mode-one URL pattern; every other value, including 2, uses
      * the default pattern. The language code fills the pattern's first argument. MessageFormat
      * treats single quotes in a pattern as quoting, so literal apostrophes must be doubled.
      */
     private void  initSocial(){
         String shareUrl;
         if (AdUnitIds.adDisplayMode == 1){
             shareUrl = MessageFormat.format(UrlConstants.shareUrlPatternModeOne,ViewerUtils.getLanguageCode());
         }else{
             shareUrl = MessageFormat.format(UrlConstants.shareUrlPattern,ViewerUtils.getLanguageCode());
         }
         oks = new OnekeyShare();

             oks.setTheme(OnekeyShareTheme.CLASSIC);

         oks.setTitle(getString(R.string.client_ad_share_title));
         // WechatFavorite is hidden in every display mode.
         oks.addHiddenPlatform(WechatFavorite.NAME);


             oks.setTitleUrl(shareUrl);
             // The URL is appended straight after the content string, with no separator added
             // here.
             oks.setText(getString(R.string.client_ad_share_content) + shareUrl);

             oks.setImageUrl(UrlConstants.shareImageUrl);

             oks.setUrl(shareUrl);

             oks.setSite(getString(R.string.app_name));

             // hide the platforms that do not apply to the current display mode
             if(AdUnitIds.adDisplayMode ==2){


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

        setSocialMessage(oks);


    }












    private void initValue(){
        // The launching intent must carry extras, because getExtras() returns null when there are
        // none. The other reads fall back to null, false or 0 when a key is missing.
        cid = getIntent().getExtras().getString("cid");
        password = getIntent().getStringExtra("password");
        deviceName = getIntent().getStringExtra("deviceName");
        isByCloudFlag = getIntent().getBooleanExtra("isCloudFlag",false);
        isAdFlag= getIntent().getBooleanExtra("isAdFlag",false);
        isFisheyeCamera= getIntent().getBooleanExtra("isfisheyecamera",false);
        mMode = getIntent().getIntExtra("setupMode",0);
        // Any setupMode other than 1, including a missing extra, falls back to mode 0 with
        // Dome180.
        if(mMode ==1){
            setupMode =1;
            shapeMode =VRProjectionMode.VRProjectionModeSideHemisphere;
        }else{
            setupMode =0;
            shapeMode =VRProjectionMode.VRProjectionModeDome180;
        }

        // For fisheye cameras this method leaves surfaceViewForCamera unset, so code reaching it
        // has to handle that case.
        if(!isFisheyeCamera) {
            surfaceViewForCamera = new CameraStreamController(this, handlerdisplay, true, false);
            surfaceViewForCamera.autoClose = false;
        }

    }

    private int mMode;
}
