/*
 * Wraps an AdMob banner in a relative layout that is shown only to users who are not marked as pro
 * or who have no account. A constructor stores the host Activity, the static ad unit id and sizing
 * options. It then either calls getInfo, which reads the pro flag and account and builds the
 * banner only when allowed, or calls initView directly. initView inflates the layout, creates the
 * AdView with an adaptive anchored size and starts the load; load, failure and open events are
 * passed on to an optional AdEventListener. The host drives pause, resume and destroy, and may
 * hide the component through closeAd.
 */
package com.selvavan.global.angelaeyes.viewer.viewtools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.taltavik.rvs.internal.RvsInternal;

public class AdViewContent extends RelativeLayout {
    private AdView adView;
    Activity context;
    private int adWidth, adHeight;
    View view;
    LinearLayout ad_view;
    RelativeLayout ad_layout;
    ImageView close_ad_img;
    ViewGroup.MarginLayoutParams img_params;
    CloseAdListener mClickCloseAdListener;
    boolean isSHow=true;
    /**
     * Static, so it is shared by every instance: a constructor that takes a unit id overwrites it
     * for all later banners, and constructors without one use the last value set.
     */
    public static String AdunitID;
    boolean pro_user;
    String sessionid;
    int width;
    private AdEventListener adViewContentListener;
    /**
     * Callbacks are forwarded from the SDK's AdListener in initView and skipped while no listener
     * is set.
     */
    public interface AdEventListener{
        public void onAdLoaded();
        public void onAdOpened();
        public void onAdFailedToLoad();
    }
    public void setAdViewContentListener(AdEventListener listener){
        adViewContentListener = listener;
    }
    private boolean isNeedCloseAd = true;

    public AdViewContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires an Activity context, which getAdSize needs for its window manager; any
        // other Context throws ClassCastException here.
        this.context = (Activity)context;
        // The ad unit id is read from the first attribute of the adView styleable
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.adView);
        AdunitID = typedArray.getString(0);
        typedArray.recycle();
        getInfo();
    }

    public AdViewContent(Context context) {
        super(context);
        this.context = (Activity)context;
        getInfo();
    }
    /**
     * When isCheck is true the banner is built only if getInfo allows it; when false it is built
     * unconditionally.
     */
    public AdViewContent(Context context, int adWidth, int adHeight, boolean isCheck) {
        super(context);
        this.context = (Activity)context;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        if(isCheck){
            getInfo();
        }else{
            initView();
        }
    }

    public AdViewContent(Context context, int adWidth, int adHeight, String unitId, boolean isCheck) {
        super(context);
        this.context = (Activity)context;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        AdunitID = unitId;
        if(isCheck){
            getInfo();
        }else{
            initView();
        }
    }

    /**
     * isNeedCloseAd controls whether the close image is repositioned after a load; the other
     * constructors leave it at its default of true.
     */
    public AdViewContent(Context context, int adWidth, int adHeight, String unitId, boolean isNeedCloseAd,boolean isCheck) {
        super(context);
        this.context = (Activity)context;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        AdunitID = unitId;
        this.isNeedCloseAd = isNeedCloseAd;
        if(isCheck){
            getInfo();
        }else{
            initView();
        }
    }

    /**
     * 获取广告参数
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units, e.g. 1080 px at density 3.0 gives 360 dp,
        // which is the width the adaptive banner call expects.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
    private void initView() {
        // With attachToRoot true the inflater adds the layout to this view and returns this view,
        // so hiding view in closeAd hides the whole component.
        view = LayoutInflater.from(context).inflate(R.layout.ad_view,this,true);
        ad_layout = view.findViewById(R.id.ad_layout);
        ad_view = view.findViewById(R.id.ad_view);
        close_ad_img = view.findViewById(R.id.close_ad_img);
        close_ad_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickCloseAdListener!=null){
                    // Reports the unit id of the dismissed banner, so one listener can tell
                    // several ads apart.
                    mClickCloseAdListener.close(adView.getAdUnitId());
                }
            }
        });
        img_params = (ViewGroup.MarginLayoutParams) close_ad_img.getLayoutParams();
        // Screen width in pixels, used after a load to centre the close image relative to the
        // banner.
        width = ViewerHelper.getScreenWidth(context);

        //广告部分
        adView = new AdView(context);
        ad_view.addView(adView);

        //广告ID
        adView.setAdUnitId(AdunitID);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Get the ad size and set it on the ad view.
        AdSize adSize = getAdSize();
        // Both the unit id and the size must be set before loadAd; the SDK picks the banner height
        // for the current orientation from the given width.
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                LogUtils.setDebug("onAdFailedToLoad---code: "+loadAdError.getCode()+"errorMsg: "+loadAdError.getMessage());
                if(adViewContentListener!=null){
                    adViewContentListener.onAdFailedToLoad();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LogUtils.setDebug("onAdLoaded");
                if(adViewContentListener!=null){
                    adViewContentListener.onAdLoaded();
                }
                // Visibility is changed only on a successful load; a failed load leaves the
                // container as it was.
                ad_layout.setVisibility(VISIBLE);
                if(isNeedCloseAd){
                    // The two-second delay gives the AdView time to be laid out so getWidth
                    // returns its measured width; the no-argument Handler posts to the thread that
                    // received the callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(adView.getWidth()!=0){
                                // For example, with width 1080 and an ad width of 320, the margin
                                // becomes (1080 - 320) / 2 + 10 = 390.
                                img_params.rightMargin = (width-adView.getWidth())/2+10;
                            }else{
                                // A width of 0 means the banner has not been measured yet, so a
                                // fixed margin of 70 pixels is used instead.
                                img_params.rightMargin = 70;
                            }
                            close_ad_img.setLayoutParams(img_params);
                            close_ad_img.setVisibility(GONE);
                        }
                    },2000);
                }

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtils.setDebug("onAdOpened");
                if(adViewContentListener!=null){
                    adViewContentListener.onAdOpened();
                }
            }
        });
        adView.loadAd(adRequest);
    }


    public static boolean canShowAd(Context context){
        SharedPreferences mSharedPreferences;
        mSharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String sessionid = ChargeInfoHelper.getInstance().getUserAccount();
        // A missing isProUser key defaults to true, which suppresses ads unless the account is
        // blank.
        boolean pro_user = mSharedPreferences.getBoolean("isProUser", true);
        int paidUser = RvsInternal.getRvsInternalInstance().isPaidUser();
        LogUtils.writeLog2("canShowAd pro_user:"+pro_user);
        LogUtils.writeLog2("canShowAd CommonUtil.isEmpty(sessionid)):"+ViewerUtils.isBlank(sessionid));
        // Ads are allowed when the user is neither pro nor paid, or when there is no account:
        // pro_user false with paidUser 0 gives true, pro_user true with a non-blank session gives
        // false, and a blank session gives true in every case.
        return !(pro_user||paidUser>0)||!ViewerUtils.isNotBlank(sessionid);
    }
    /**
     * Unlike canShowAd, this check does not consult the paid status from RvsInternal; it also
     * keeps pro_user and sessionid in fields.
     */
    public void getInfo(){
        SharedPreferences mSharedPreferences;
        mSharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        pro_user = mSharedPreferences.getBoolean("isProUser", true);
        sessionid = ChargeInfoHelper.getInstance().getUserAccount();
        //是否付费
        if(!(pro_user)||
                ViewerUtils.isBlank(sessionid)){
            initView();
        }
    }
    public interface CloseAdListener{
        void close(String adUnitId);
    }
    public void setClickCloseAdListener(CloseAdListener clickListener){
        mClickCloseAdListener = clickListener;
    }
    public void closeAd(){
        // Only valid after initView has run, because view and ad_layout are assigned there; the
        // banner is hidden but not destroyed.
        view.setVisibility(GONE);
        ad_layout.setVisibility(GONE);
        isSHow = false;
    }

    /**
     * Pauses the ad view
     */
    public void pause() {
        // adView stays null when getInfo chose not to build the banner, so the lifecycle calls are
        // then no-ops.
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Resumes the ad view
     */
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Destroys the ad view
     */
    public void destroy() {
        // Called from the host's teardown; like pause and resume, it does nothing when no banner
        // was built.
        if (adView != null) {
            adView.destroy();
        }
    }



}
