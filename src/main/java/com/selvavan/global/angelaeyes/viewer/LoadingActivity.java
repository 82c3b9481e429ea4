/*
 * Splash screen that decides between a one-time privacy consent dialog and going straight on to
 * LoadingActivity2. On each launch it fills static settings in AdUnitIds and starts getting the
 * SDK manager on a worker thread. A boolean "FIRSTSTART" in the "FIRST" preferences picks the
 * path. On the first start the dialog must be answered: agreeing stores the flag as false,
 * initializes Firebase Analytics, Mobile Ads and MobSDK, and moves on after 1500 ms, while
 * declining closes the app screen. On later starts the same 1500 ms delay leads straight to
 * LoadingActivity2.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.sdk.ViewerSdkManager;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.LogcatSaver;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mob.MobSDK;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadingActivity extends BaseActivity{

    private TextView tv_privacy;
    private TextView tv_user_privacy;
    private TextView tv_ungree;
    private Button btn_agree;
    private AlertDialog privacyDialog;

    /**
     * Wires the inflated consent layout. The click listeners read privacyDialog when clicked,
     * which is after showPrivacyDialog has assigned it.
     */
    private void getView(View view){
        tv_user_privacy = view.findViewById(R.id.tv_user_privacy);
        tv_privacy = view.findViewById(R.id.tv_privacy);
        tv_ungree = view.findViewById(R.id.tv_unagree);
        btn_agree = view.findViewById(R.id.btn_agree);
        /*隐私声明与用户协议按钮点击事件处理*/
        tv_user_privacy.setText("《"+getResources().getString(R.string.login_user_privacy_user)+"》");
        tv_privacy.setText("《"+getResources().getString(R.string.login_user_privacy)+"》");
        tv_user_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoadingActivity.this, PrivacyActivity.class);
                // The agreement page URL depends on adDisplayMode. Mode 1 uses the MODE_ONE
                // address and any other value uses the default.
                if (AdUnitIds.adDisplayMode==1){
                    intent.putExtra("url", UrlConstants.USER_AGREEMENT_URL_MODE_ONE);
                }else{
                    intent.putExtra("url", UrlConstants.USER_AGREEMENT_URL);
                }
                intent.putExtra("title",getResources().getString(R.string.login_user_privacy_user));
                startActivity(intent);
            }
        });
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoadingActivity.this, PrivacyActivity.class);
                // The privacy page picks its URL by adDisplayMode the same way as the agreement
                // link.
                if (AdUnitIds.adDisplayMode==1){
                    intent.putExtra("url", UrlConstants.PRIVACY_URL_MODE_ONE);
                }else{
                    intent.putExtra("url", UrlConstants.PRIVACY_URL);
                }
                intent.putExtra("title",getResources().getString(R.string.login_user_privacy));
                startActivity(intent);
            }
        });
        /*不同意协议，直接退出APP*/
        tv_ungree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyDialog.dismiss();
                finish();
            }
        });
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyDialog.dismiss();
                SharedPreferences preferences = getSharedPreferences("FIRST", MODE_PRIVATE);
                // The flag is written with commit(), a synchronous write, so later launches skip
                // the dialog.
                preferences.edit().putBoolean("FIRSTSTART", false).commit();
                FirebaseAnalytics.getInstance(LoadingActivity.this);
                MobileAds.initialize(LoadingActivity.this);
                /*MOB免协议申请*/
                MobSDK.submitPolicyGrantResult(true,null);
                MobSDK.init(LoadingActivity.this);
                // After consent, the app waits the same 1500 ms delay as a returning start before
                // moving on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity();
                    }
                }, 1500);
            }
        });

    }
    /**
     * Overwrites the static AdUnitIds fields on every launch, before the SDK manager is requested
     * and before any later screen runs.
     */
    private void initData(){
        LogcatSaver.saveLogcat(this);
        AdUnitIds.cacheVersion = 4;
        AdUnitIds.isAdEnabled = true;
        AdUnitIds.isLoggingEnabled = true;
        AdUnitIds.isAutoPlay = true;
        AdUnitIds.themeName = "AtHome";
        AdUnitIds.username = "AtHome/cidIcon";
        AdUnitIds.serverHost = "AtHome/cloud_video";
        AdUnitIds.userToken = "AtHome/record_video";
        AdUnitIds.appVersion = "AtHome/athome_picture";
        AdUnitIds.gifDirectory = "AtHome/athome_video";
        AdUnitIds.remoteGifUrl = "market://details?id=com.selvavan.global.angelaeyes.viewer";
        AdUnitIds.localGifUrl = "AtHome/gif";
        AdUnitIds.deviceId = "AtHome/icon";
        AdUnitIds.languageTag = "AtHome/downLoad";
    }
    private void showPrivacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoadingActivity.this, R.style.privacy_dialog);
        View view = LayoutInflater.from(LoadingActivity.this).inflate(R.layout.login_privacy_cn, null);
        getView(view);
        // Not cancelable, so back presses and outside taps don't dismiss it; only the agree or
        // decline buttons close it.
        builder.setCancelable(false);
        builder.setView(view);
        privacyDialog = builder.create();
        privacyDialog.show();
        // Gravity, size and background are set after show(), once the dialog has its window. The
        // width is the screen width less 48 dp.
        privacyDialog.getWindow().setGravity(Gravity.CENTER);
        privacyDialog.getWindow().setLayout(ViewerHelper.getScreenWidth(LoadingActivity.this) - ViewerHelper.dipToPx(LoadingActivity.this, 48.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * A private no-argument helper, separate from Activity.startActivity(Intent). Finishing means
     * back won't return to the splash.
     */
    private void startActivity() {
        Intent intent = new Intent(LoadingActivity.this, LoadingActivity2.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, and here it is requested
        // even before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /*判断当前软件是不是第一次启动*/
        SharedPreferences preferences = getSharedPreferences("FIRST",MODE_PRIVATE);
        // Defaults to true when the key has never been written, so a fresh install shows the
        // dialog.
        boolean isFirstStart = preferences.getBoolean("FIRSTSTART",true);
        /*初始化数据*/
        initData();
        /*预先加载SDK*/
        ExecutorService executor= Executors.newCachedThreadPool();
        // The SDK manager instance is obtained on a worker thread so the splash screen is not held
        // up on the main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ViewerSdkManager.getInstance(LoadingActivity.this);
            }
        });
        /*如果没打开过，显示隐私政策信息，否则直接进入软件*/
        if (isFirstStart) {
            showPrivacyDialog();
        } else {
            // A returning user goes straight on after 1500 ms with no consent step.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity();
                }
            }, 1500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
