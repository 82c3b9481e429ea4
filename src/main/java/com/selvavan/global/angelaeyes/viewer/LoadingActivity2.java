/*
 * Runs the launch screen: on first launch it shows a privacy-consent dialog, and it does not
 * initialise the SDK and the libraries until the user agrees. It then loads cached remote
 * configuration, refreshes it in the background, and waits for the viewer SDK to report ready. It
 * leaves for the home screen or the login screen depending on whether an account is stored.
 * Readiness comes from a flag set by message 1999 on mHandler, or from one-second polls (message
 * 2000) that give up after about 31 seconds. An optional app-open ad path can show a countdown on
 * a Timer and delay navigation until the ad is dismissed.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;

import com.selvavan.global.angelaeyes.viewer.recorder.AppSetup;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.sdk.StreamerStateHandler;
import com.selvavan.global.angelaeyes.viewer.sdk.ViewerSdkManager;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.GsonUtil;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.LogcatSaver;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.http.AppHttpSender;
import com.selvavan.global.modelBean.UmengConfigBean;
import com.selvavan.global.view.RecyclingImageView;
import com.selvavan.global.view.toast.ToastBlackStyle;
import com.selvavan.global.view.toast.ToastUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.mob.MobSDK;
import com.zxy.tiny.Tiny;

import app.avs.cache.AccountManager;
import app.avs.cache.AvsDatabase;
import app.avs.cache.LoginCallback;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class LoadingActivity2 extends BaseActivity implements LoginCallback, LifecycleObserver {
    private static final String TAG = "LoadingActivity2";
    private TextView skipView;
    private String skip_text;
    RecyclingImageView loadscreen_image;
    private FrameLayout ads_fl;
    TextView countdownimg;
    private TextView countdownimg_google;
    LinearLayout noadimage;
    RelativeLayout loadscreen_layout;
    /**
     * Runs delayed Runnables on the main thread (the deferred startDealData and the post-ad
     * enterApp); it is separate from mHandler, which carries only the what-codes 1999 and 2000.
     */
    private Handler mHandle;
    /**
     * Countdown in seconds shown by the TimerTask; the task decrements it once per tick.
     */
    protected int _splashTime = 5;
    private LinearLayout ll_container;
    private LinearLayout ad_view;
    private LinearLayout ll_skip_container;
    private RelativeLayout rl_logo_container;
    private ImageView iv_screen_logo;
    private ImageView iv_screen_logo_line;
    Bitmap bitmap = null;
    ImageView loading_txt, logo;
    /**
     * Created once with the activity, and scheduled only when an app-open ad loads. A cancelled
     * Timer cannot be scheduled again, so every cancel also sets it to null, and each use checks
     * for null first.
     */
    Timer timer = new Timer();
    private AlertDialog privacyDialog;
    private TextView tv_user_privacy;
    private TextView tv_privacy;
    private TextView tv_ungree;
    private Button btn_agree;
    String imageUrl;

    String picType = "4";
    BitmapFactory.Options options = new BitmapFactory.Options();
    private boolean flag = false;
    /**
     * Cleared when the user clicks the app-open ad, so the countdown's next() does not navigate
     * away while the ad's target is in front.
     */
    private boolean canJump = true;

    private UnifiedNativeAd nativeAd;
    private ProgressBar pb_loading;
    private AvsDatabase cIdOperation;
    String sessionId;
    private UmengConfigBean bean;
    /**
     * Counts failed one-second readiness polls; it is reset to 0 when the limit is passed.
     */
    private int queryCount;
    /**
     * Set only by message 1999; the poll also accepts the application-level flag, so either source
     * lets the screen proceed.
     */
    private boolean isInitSDKSuccess;

    /**
     * Sets the logo area to the ad-branding logo, background and divider line, and then hands off
     * to enterApp, which either proceeds or starts polling.
     */
    private void getSplahAd() {
        SharedPreferences isAdFlag = this.getSharedPreferences("isAdFlag",
                Context.MODE_PRIVATE);
        boolean flag = isAdFlag.getBoolean(ViewerHelper.decrypt(userInfo.getString("useraccount", "")), false);

        iv_screen_logo.setImageResource(R.drawable.admob_screen_logo);
        rl_logo_container.setBackgroundResource(R.color.google_ad_logo_container);
        iv_screen_logo_line.setVisibility(View.VISIBLE);
        enterApp();
    }

    /**
     * Main-thread message loop for SDK readiness: 2000 is the repeating one-second poll and 1999
     * is the ready signal, and both end in startloadImagethrad.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2000:
                    try {
                        // Checks both the local flag and the application's flag, so readiness is
                        // seen even if 1999 arrived before this handler was registered.
                        if (isInitSDKSuccess || application.isInitSDKSuccess) {
                            // Drops any other queued poll so navigation runs only once from this
                            // path.
                            mHandler.removeMessages(2000);
                            startloadImagethrad();
                        } else {
                            queryCount++;
                            // Trace: queryCount rises 1..30 with a re-post after each tick; on the
                            // 31st failing tick it becomes 31 and exceeds 30, so the wait is
                            // roughly 31 seconds after the first poll.
                            if (queryCount > 30) {
                                queryCount = 0;
                                // On timeout the progress bar is hidden and DialogActivity is
                                // opened without finishing this screen.
                                pb_loading.setVisibility(View.GONE);
                                mHandler.removeMessages(2000);
                                Intent inty = new Intent(LoadingActivity2.this, DialogActivity.class);
                                startActivity(inty);
                                return;
                            } else {
                                // Schedules the next poll one second later; the chain continues
                                // until readiness or timeout.
                                mHandler.sendEmptyMessageDelayed(2000, 1000);
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Ready signal: both what-codes are cleared before navigating so a pending poll
                // cannot trigger a second navigation.
                case 1999:
                    isInitSDKSuccess = true;
                    if (isInitSDKSuccess) {
                        mHandler.removeMessages(1999);
                        mHandler.removeMessages(2000);
                        startloadImagethrad();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Proceeds at once if the SDK is already ready. Otherwise it clears any pending poll before
     * posting one, so repeated calls restart a single poll chain instead of stacking several.
     */
    private void enterApp() {
        if (isInitSDKSuccess) {
            startloadImagethrad();
        } else {
            mHandler.removeMessages(2000);
            mHandler.sendEmptyMessageDelayed(2000, 1000);
        }
    }

    /**
     * Countdown tick, run once per second by timer; the work is moved to the UI thread because
     * views may only be changed there.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    countdownimg_google.setVisibility(View.VISIBLE);
                    countdownimg_google.setText(String.valueOf(_splashTime));
                    // Trace from 5: the labels show 5,4,3,2,1,0 and at 0 the timer stops and
                    // next() runs, which is about five seconds after the first tick.
                    if (_splashTime < 1) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        next();
                    }
                    // Decrements after the check, so the value shown is the one tested on that
                    // tick.
                    _splashTime--;
                }
            });
        }
    };

    /**
     * Both the close button and the skip container navigate immediately; a tap on the loading
     * image is registered but does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loadscreen_image:
                break;
            case R.id.ad_page_close_btn:
                startloadImagethrad();
                break;
            case R.id.ll_skip_container:
                startloadImagethrad();
                break;
            default:
                break;
        }

    }

    /**
     * Suppresses the countdown's navigation after an ad click, leaving the dismiss callback to
     * continue later.
     */
    private void next() {
        if (canJump) {
            enterApp();
        }
    }

    /**
     * Any returning result, whatever its codes, moves straight on to the next screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        startloadImagethrad();
    }

    /**
     * Releases the native ad, the login listener, every queued message and callback, and the
     * timer, so nothing fires against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        AccountManager.getInstance().removeLoginListener(this);
        mHandler.removeMessages(1999);
        mHandler.removeMessages(2000);
        // Passing null removes every callback and message, including the delayed startDealData and
        // enterApp runnables.
        mHandle.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * skip next page
     */
    private void startloadImagethrad() {
        // Navigation point reached from every route (ready signal, poll, skip, close, activity
        // result). It stops the countdown first so no later tick can call next() after the
        // activity has finished.
        pb_loading.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        DeviceStateConstants.isConnected = false;
        Intent intent = new Intent();
        // Read from the inherited userInfo preferences and passed on only when going to the home
        // screen.
        boolean hasaccount = userInfo.getBoolean("hasUserAccount", false);
        String userAccount = ChargeInfoHelper.getInstance().getUserAccount();
        // A non-blank stored account goes to AtHomeMain; blank or missing goes to
        // LoginMainActivity.
        if (ViewerUtils.isNotBlank(userAccount)) {
            intent.setClass(LoadingActivity2.this, AtHomeMain.class);
            intent.putExtra("hasaccount", hasaccount);
        } else {
            intent.setClass(LoadingActivity2.this, LoginMainActivity.class);
        }
        startActivity(intent);

        // Frees the bitmap's pixel memory only when it is still live, and nulls the field so it is
        // not recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        finish();
    }

    /**
     * Login success needs no action. Only the two session-missing errors mark the stored session
     * invalid, and any other failure is ignored here.
     */
    @Override
    public void loginResult(AccountLoginState accountLoginState, RvsError rvsError) {
        if (accountLoginState == AccountLoginState.USRSYSTEM_LOGSUCCED) {
        } else if (rvsError == RvsError.AUTHER_SESSION_NOTEXIST
                || rvsError == RvsError.USR_SESSION_NOTEXIST) {
            // commit() writes synchronously, so the flag is on disk before later screens read it.
            userInfo.edit().putBoolean("session_invalid", true).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_splash2);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mHandle = new Handler();
        // The trailing " %d" is a format slot for the remaining seconds in the skip label.
        skip_text = getResources().getString(R.string.openscreen_advertising_btn) + " %d";
        isShowNetWorkDialog = false;
        noadimage = (LinearLayout) findViewById(R.id.noadimage);
        loadscreen_layout = (RelativeLayout) findViewById(R.id.loadscreen_layout);
        loadscreen_image = (RecyclingImageView) findViewById(R.id.loadscreen_image);
        loadscreen_image.setOnClickListener(this);
        countdownimg = (TextView) findViewById(R.id.countdownimg);
        countdownimg_google = (TextView) findViewById(R.id.countdownimg_google);
        ad_view = (LinearLayout) findViewById(R.id.ad_view);

        ads_fl = (FrameLayout) findViewById(R.id.ads_fl);
        skipView = (TextView) findViewById(R.id.skip_view);
        ll_skip_container = (LinearLayout) findViewById(R.id.ll_skip_container);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        rl_logo_container = (RelativeLayout) findViewById(R.id.rl_logo_container);
        iv_screen_logo = (ImageView) findViewById(R.id.iv_screen_logo);
        iv_screen_logo_line = (ImageView) findViewById(R.id.iv_screen_logo_line);

        findViewById(R.id.ad_page_close_btn).setOnClickListener(this);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

        cIdOperation = AvsDatabase.getInstance(getApplicationContext());
        // A local that shadows the inherited userInfo; it reads the separate "FIRST" file, whose
        // FIRSTSTART key defaults to true when absent.
        SharedPreferences userInfo = getSharedPreferences("FIRST", Context.MODE_PRIVATE);
        boolean firstStart = userInfo.getBoolean("FIRSTSTART", true);

        // Runs before either branch so the static paths and flags are in place before any later
        // step reads them.
        initData();
        if (firstStart) {
            showPrivacyDialog();
        } else {
            // Registers mHandler with the SDK manager off the main thread; the ready signal later
            // arrives on mHandler's main-thread loop.
            Executors.newCachedThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    ViewerSdkManager.getInstance(getApplicationContext()).setHandler(mHandler);
                }
            });
            // Starts the data step one second later, giving the background registration a head
            // start.
            mHandle.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startDealData();
                }
            }, 1000);

        }

    }

    /**
     * The dialog is built non-cancelable, so back or an outside tap cannot skip the choice. Only
     * agree or disagree closes it.
     */
    private void showPrivacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.privacy_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.login_privacy_cn, null);
        getView(view);
        builder.setCancelable(false);
        builder.setView(view);
        privacyDialog = builder.create();
        if (privacyDialog != null && !isFinishing()) {
            privacyDialog.show(); // 显示自定义dialog。
        }
        // Window size and background are set after show(); the width is the screen width less 48
        // dp, e.g. 1080 px at density 3 gives 1080 − 144 = 936 px.
        privacyDialog.getWindow().setGravity(Gravity.CENTER);
        int screenWidth = ViewerHelper.getScreenWidth(this);
        int dialogWidth = ViewerHelper.dipToPx(this, 48);
        privacyDialog.getWindow().setLayout(screenWidth - dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        privacyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Binds the consent dialog's controls. The two links open PrivacyActivity with a URL chosen by
     * adDisplayMode, and the two buttons either leave the app or record consent and start it.
     */
    private void getView(View view) {
        tv_user_privacy = (TextView) view.findViewById(R.id.tv_user_privacy);
        tv_privacy = (TextView) view.findViewById(R.id.tv_privacy);
        tv_ungree = (TextView) view.findViewById(R.id.tv_unagree);
        btn_agree = (Button) view.findViewById(R.id.btn_agree);
        // Wraps the link titles in 《 》 brackets.
        tv_user_privacy.setText("《" + getResources().getString(R.string.login_user_privacy_user) + "》");
        tv_privacy.setText("《" + getResources().getString(R.string.login_user_privacy) + "》");

        tv_user_privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoadingActivity2.this, PrivacyActivity.class);
                // Mode 1 picks the primary agreement URL and any other mode picks the alternate;
                // the policy link below uses the same rule.
                if (AdUnitIds.adDisplayMode == 1) {
                    intent.putExtra("url", UrlConstants.userAgreementUrl);
                } else {
                    intent.putExtra("url", UrlConstants.userAgreementUrlAlt);
                }
                intent.putExtra("title", getResources().getString(R.string.login_user_privacy_user));
                startActivity(intent);
            }
        });
        tv_privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoadingActivity2.this, PrivacyActivity.class);
                if (AdUnitIds.adDisplayMode == 1) {
                    intent.putExtra("url", UrlConstants.privacyPolicyUrl);
                } else {
                    intent.putExtra("url", UrlConstants.privacyPolicyUrlAlt);
                }
                intent.putExtra("title", getResources().getString(R.string.login_user_privacy));
                startActivity(intent);
            }
        });
        // Declining dismisses the dialog and finishes the activity without saving anything, so the
        // dialog appears again on the next launch.
        tv_ungree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                finish();
            }
        });
        // Agreement saves FIRSTSTART=false and then performs the same SDK registration and
        // one-second deferred startDealData as the returning-user path in onCreate.
        btn_agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                SharedPreferences preferences = LoadingActivity2.this.getSharedPreferences("FIRST", Context.MODE_PRIVATE);  // 第二个参数是设置权限的。
                preferences.edit().putBoolean("FIRSTSTART", false).commit();    // 修改数据一定要提交才有效。
                //init sdk
                Executors.newCachedThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        ViewerSdkManager.getInstance(getApplicationContext()).setHandler(mHandler);
                    }
                });
                // These third-party initialisations happen only after consent; on later launches
                // none of them is called from this class.
                AppSetup.getInstance().init(LoadingActivity2.this);
                ToastUtils.init(getApplication());
                ToastUtils.initStyle(new ToastBlackStyle(LoadingActivity2.this));
                Tiny.getInstance().init(getApplication());
                FirebaseAnalytics.getInstance(LoadingActivity2.this);
                MobileAds.initialize(LoadingActivity2.this);
                MobSDK.submitPolicyGrantResult(true, null);
                MobSDK.init(LoadingActivity2.this);
                mHandle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startDealData();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Persists settings only when the remote GIF URL is set; initData always sets it before
     * startDealData, so on the paths shown it is saved every time.
     */
    private void saveConfigInfo() {
        if (ViewerUtils.isNotBlank(AdUnitIds.remoteGifUrl)) {
            SharedPreferences configInfo = getSharedPreferences("configInfo",
                    Context.MODE_PRIVATE);
            ViewerHelper.saveSettings(configInfo);
        }
    }

    /**
     * Fills shared static fields on AdUnitIds with a cache version, feature switches and relative
     * directory paths, all of which other screens read.
     */
    private void initData() {
        LogcatSaver.saveLogcat(getApplicationContext());
        AdUnitIds.cacheVersion = 4;
        AdUnitIds.isAdEnabled = true;
        AdUnitIds.isLoggingEnabled = true;
        AdUnitIds.isAutoPlay = true;
        AdUnitIds.remoteGifUrl = "market://details?id=com.selvavan.global.angelaeyes.viewer";
        AdUnitIds.gifDirectory = "AtHome/athome_video";
        AdUnitIds.appVersion = "AtHome/athome_picture";
        AdUnitIds.deviceId = "AtHome/icon";
        AdUnitIds.languageTag = "AtHome/downLoad";
        AdUnitIds.username = "AtHome/cidIcon";
        AdUnitIds.themeName = "AtHome";
        AdUnitIds.serverHost = "AtHome/cloud_video";
        AdUnitIds.userToken = "AtHome/record_video";
        AdUnitIds.localGifUrl = "AtHome/gif";

    }

    /**
     * Registers a Google Analytics screen view with a tracker ID chosen by adDisplayMode; any
     * exception is swallowed so analytics cannot block launch.
     */
    private void initGA() {
        try {
            String string;
            if (AdUnitIds.adDisplayMode == 1) {
                string = "UA-XXXXXXXX-3";
            } else {
                string = "UA-XXXXXXXX-1";
            }
            GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
            Tracker tracker = ga.newTracker(string);
            // Queued hits are dispatched every 30 seconds.
            ga.setLocalDispatchPeriod(30);
            ga.getLogger().setLogLevel(0);
            ga.setAppOptOut(false);
            tracker.setScreenName("LoadingActivity.class");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception ex) {
        }

    }

    /**
     * Main launch sequence, reached only via the one-second deferred post from onCreate or from
     * the agree button.
     */
    private void startDealData() {
        pb_loading.setVisibility(View.VISIBLE);
        // Matches ABIs such as "armeabi-v7a" and "arm64-v8a"; any other ABI, e.g. x86, gets an
        // alert and the launch stops there.
        if (Build.CPU_ABI.toLowerCase().contains("arm")) {
            saveConfigInfo();
            initGA();
            StreamerStateHandler.getInstance(getApplicationContext());
            AccountManager.getInstance().addLoginListener(this);
            sessionId = ChargeInfoHelper.getInstance().getUserAccount();
            // Yet another preferences file, "UmengValue", which holds the remote configuration as
            // a single JSON string.
            SharedPreferences userInfo = getSharedPreferences("UmengValue", Context.MODE_PRIVATE);  // 第二个参数是设置权限的。
            String json = userInfo.getString("UmengValueJson", "");
            // An empty string means no config has been cached yet, so defaults are built and also
            // written back; otherwise the cached JSON is parsed.
            if ("".equals(json)) {
                bean = new UmengConfigBean();
                setDefaultUmengJson(bean);
            } else {
                bean = new Gson().fromJson(json, UmengConfigBean.class);
            }
            // The network fetch runs on its own thread. It only overwrites the stored JSON, so the
            // already-assigned bean keeps the cached or default values for this launch, and the
            // new values are read on the next one.
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    isShowRequest();
                }
            }.start();

            LogUtils.setDebug("switchCode: " + bean.getScreenAdSwitch() + "->adflag: " + bean.getScreenAdSource());
            // Branding and readiness handling follow; this is where the wait for the SDK begins.
            getSplahAd();
        } else {
            openDialogMessage(R.string.alert_title, R.string.x86_not_support, false);
        }

    }

    /**
     * Fetches config from a URL built with MessageFormat (serial number, the constant 1 and the
     * app version name) and stores the result. Network or parse failures are printed and the
     * cached config is left as it was.
     */
    private void isShowRequest() {
        try {
            String result = AppHttpSender.getInstance().fetchEncrypted(MessageFormat.format(UrlConstants.configRequestUrl, AdUnitIds.adSerialNumber, 1, ViewerHelper.getAppVersionName(this)));
            UmengConfigBean beanBase = GsonUtil.fromJson2(result, UmengConfigBean.class);
            setValue(beanBase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Serialises the fetched bean back to JSON and stores it under the same key startDealData
     * reads.
     */
    private void setValue(UmengConfigBean beanBase) {
        String toJson = new Gson().toJson(beanBase);
        LogUtils.setDebug("setValue-toJson: " + toJson);
        getSharedPreferences("UmengValue", Context.MODE_PRIVATE).edit().putString("UmengValueJson", toJson).commit();
    }

    /**
     * Fills a bean with fallback values and stores it. The screen-ad switch is 0, and the test
     * URLs keep their numbered {n} placeholders unfilled.
     */
    private void setDefaultUmengJson(UmengConfigBean bean) {
        LogUtils.setDebug("setDefaultUmengJson");
        bean.setScreenAdSwitch(0);
        bean.setAdditionalTestAccount("account1@mail.example,account2@mail.example");
        bean.setCloudServicePurchaseUrlForTest("http://test.host.example/wap/cloudservice/cspackage.html?language={0}&avs_cid={1}&avs_name={2}&avs_os_type={3}&avs_app_version={4}&client_app_id={5}&session_id={6}&client_app_version={7}&available_pay_platform=-1&show_cloud_card=1&show_gif={8}");
        bean.setOnlineStoreUrlForTest("http://test.host.example/onlinestore/newstore.html?session_id={0}&language={1}&client_app_id={2}");
        bean.setPaySystemUrlPrefixForTest("http://test.host.example/order/");
        bean.setTaoBaoOnlineStoreUrlForTest("http://test.host.example/onlinestore/taobaostore.html?session_id={0}&language={1}&client_app_id={2}");
        String toJson = new Gson().toJson(bean);
        getSharedPreferences("UmengValue", Context.MODE_PRIVATE).edit().putString("UmengValueJson", toJson).commit();
        LogUtils.setDebug("setDefaultUmengJson");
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
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * State for the app-open ad path: the pending load callback, the loaded ad, an in-flight flag
     * and the load time in epoch milliseconds.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    private long loadTime = 0;

    public void fetchAd() {
        // Returns without a new request while one is in flight or while a loaded ad is still
        // fresh, so concurrent calls never produce duplicate requests.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        isLoadingAd = true;

        // Success starts the countdown, shows the ad right away, and continues the app after
        // dismissal. Failure continues the app immediately.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        if (timer != null) {
                            timer.schedule(task, 0, 1000);//定时器开始，效果为了显示倒计时
                        }
                        isLoadingAd = false;
                        appOpenAd = ad;
                        // The load time is recorded so isAdAvailable can judge the ad's freshness
                        // later.
                        loadTime = (new Date()).getTime();
                        appOpenAd.show(LoadingActivity2.this);

                        FullScreenContentCallback fullScreenCallback =
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        appOpenAd = null;
                                        if (timer != null) {
                                            timer.cancel();
                                            timer = null;
                                        }
                                        // Navigation waits 200 ms after dismissal; the ad is
                                        // cleared and the countdown cancelled before that, so the
                                        // dismiss path cannot be followed by a second countdown
                                        // navigation.
                                        mHandle.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                enterApp();
                                            }
                                        }, 200);

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        super.onAdClicked();
                                        // Blocks next() so the countdown reaching zero does not
                                        // pull the user away from the ad's destination.
                                        canJump = false;
                                    }
                                };
                        appOpenAd.setFullScreenContentCallback(fullScreenCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        // A failed load clears the in-flight flag and goes on into the app without
                        // an ad.
                        isLoadingAd = false;
                        enterApp();
                    }
                };
        // A default request, loaded in portrait orientation for the splash ad unit ID.
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                this, AdUnitIds.splashAdUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public void showAdIfAvailable() {
        fetchAd();
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // A loaded ad counts as available for under four hours after its recorded load time.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Utility method to check if ad was loaded more than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Elapsed milliseconds since the load. With loadTime still 0 this is the whole epoch time,
        // which far exceeds any hour limit.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // For n=4 the limit is 4 × 3,600,000 = 14,400,000 ms. An ad loaded three hours ago
        // (10,800,000 ms) passes, and one loaded exactly four hours ago fails because the
        // comparison is strict.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }
}
