/*
 * Application object that starts the app's libraries at launch, keeps a static reference to itself
 * and a list of activities, and follows every activity's lifecycle. It counts started activities.
 * When the count falls to zero, the background notifier shows its notification. When the first
 * activity starts again, the notification is cancelled and the gesture lock screen may open. The
 * lock check uses clockFlag from setclockFlag and gestureLockState from getOpenGestureState or
 * setOpenGesture. Analytics, mobile ads and MobSDK start only when the "FIRSTSTART" preference is
 * already false.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleObserver;
import androidx.multidex.MultiDexApplication;

import com.selvavan.global.angelaeyes.viewer.recorder.AppSetup;
import com.selvavan.global.angelaeyes.viewer.cloud.FaceFamiliarView;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.services.RunInBackgroundNotifier;
import com.selvavan.global.view.toast.ToastBlackStyle;
import com.selvavan.global.view.toast.ToastUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mob.MobSDK;
import com.zxy.tiny.Tiny;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用程序类，管理Activity列表并在启动时初始化各SDK。
 * 这个应用程序类也被用作应用程序的上下文提供者。
 */
public class PeekaViewApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {


    /**
     * Full-screen window parameters, window manager and container view, all prepared once in
     * initWindowManager and kept static.
     */
    public static WindowManager.LayoutParams params;
    public static WindowManager windowManager;
    public static View containerView;
    public static FaceFamiliarView familiarView;
    /**
     * Filled through addActivity and trimmed by removeAvtivity; exit walks this list to finish
     * activities.
     */
    public List<Activity> activityList = new LinkedList<>();
    private static PeekaViewApplication instance;
    /**
     * Counts activities between onActivityStarted and onActivityStopped; 0 means none is started.
     */
    public int activityCount = 0;
    /**
     * onActivityStarted treats the value 1 as the gesture lock being on.
     */
    int gestureLockState;
    private RunInBackgroundNotifier pushManager;
    boolean clockFlag = false;
    String TAG = "Application";
    public boolean unLockFlag = false;
    private Activity currentActivity;
    public Map<String, Integer> cidStatusMap = new HashMap<>();
    public boolean isInitSDKSuccess;

    /**
     * Returns null until onCreate has run.
     */
    public static PeekaViewApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, because startActivityLifecycleCallbacks registers through instance.
        instance = this;
        if (Build.VERSION.SDK_INT >= 24) {
            // An empty builder yields a VM policy with no checks, which replaces any policy
            // already in force.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        ToastUtils.init(this);
        ToastUtils.initStyle(new ToastBlackStyle(this));
        startActivityLifecycleCallbacks();
        AppSetup.getInstance().init(this);
        Tiny.getInstance().init(this);//初始化图片压缩工具.
        initWindowManager();

        /******判断是不是用户第一次进入应用，如果不是，就启动初始化SDK*******/
        boolean isFirst = getSharedPreferences("FIRST", MODE_PRIVATE).getBoolean("FIRSTSTART", true);
        // The preference defaults to true, so on a fresh install these libraries are not started
        // in this call.
        if (!isFirst) {
            /**初始化Firebase**/
            FirebaseAnalytics.getInstance(this);
            MobileAds.initialize(this);
            /**
             * 提交MobSDK隐私协议授权结果
             */
            MobSDK.submitPolicyGrantResult(true, null);
            /**
             * 用户同意授权后再初始化MobSDK
             */
            MobSDK.init(this);
        }
    }

    /**
     * 创建动画宿主view和window管理器，初始化表情view的位置
     */
    private void initWindowManager() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Full-screen, non-focusable, translucent layout centred at offset 0,0.
        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,//application全屏
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_TOAST,//全局显示模式
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,//不限制点击外部区域
                PixelFormat.TRANSLUCENT);//允许界面透明
        params.verticalMargin = 0;
        params.gravity = Gravity.CENTER;//相对中央显示
        params.x = 0;
        params.y = 0;
        // Inflated without a parent, so it is not attached to any window here.
        containerView = LayoutInflater.from(this).inflate(R.layout.notification_gif_layout, null);

    }

    // 关闭每一个Activity
    public void exit(boolean isStartMianPage) {
        // An activity whose local class name equals "AtHomeMain", ignoring case, is finished only
        // when isStartMianPage is true; every other listed activity is finished. The list itself
        // is not cleared here.
        for (Activity activity : activityList) {
            if (activity.getLocalClassName().equalsIgnoreCase("AtHomeMain")) {
                if (isStartMianPage)
                    activity.finish();
            } else {
                activity.finish();
            }
        }

    }


    public int getOpenGesture() {
        return gestureLockState;
    }

    public void getOpenGestureState() {
        SharedPreferences pre = getSharedPreferences(
                "userGestureInfo", MODE_PRIVATE);
        SharedPreferences preuserName = getSharedPreferences(
                "", MODE_PRIVATE);
        String strname = preuserName.getString("useraccount", "");
        strname = ViewerHelper.decrypt(strname);
        // The key joins "gesturelockstate" with the decrypted stored account name, so each account
        // keeps its own lock state; a missing entry gives 0.
        gestureLockState = pre.getInt("gesturelockstate" + strname, 0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Created on the first activity creation; the start and stop callbacks use it and rely on
        // this having run first.
        if (pushManager == null) {
            pushManager = new RunInBackgroundNotifier();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // Any start cancels the background notification, since the app is visible again.
        pushManager.cancelNotification(instance);
        // Back in front while the main page lives (clockFlag) with the gesture lock on: ask for it.
        if (activityCount == 1 && clockFlag && gestureLockState == 1
                && !(activity instanceof GestureLockViewActivity)) {
            activity.startActivity(new Intent(activity, GestureLockViewActivity.class)
                    .putExtra("gestruesettingFlag", 3));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pairs with the increment in onActivityStarted; for example, two started activities that
        // both stop bring the count from 2 to 0 and show the notification.
        activityCount--;
        if (activityCount == 0) {
            pushManager.showNotification(instance);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void setclockFlag(boolean clockFlag) {
        this.clockFlag = clockFlag;

    }

    // 当终止应用程序对象时调用，不保证会被调用
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    // 当后台程序已经终止资源还匮乏时调用
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void removeAvtivity(Activity activity) {
        try {
            // Any exception from removal is caught and ignored.
            activityList.remove(activity);
        } catch (Exception e) {
        }

    }

    public void setOpenGesture(int gesturelock) {
        gestureLockState = gesturelock;
    }

    public void startActivityLifecycleCallbacks() {
        // Registers through the static instance, so it must run after onCreate has assigned it.
        instance.registerActivityLifecycleCallbacks(this);
    }

    public void unbindService(ServiceConnection serviceConnectionn) {
        // Unbind errors, such as for a connection that is not bound, are caught here and do not
        // propagate.
        try {
            super.unbindService(serviceConnectionn);
        } catch (Exception e) {
        }

    }

}
