/*
 * Starts up the Viewer SDK and receives its app-wide callbacks. The private constructor runs once
 * through getInstance. It loads the native libraries, initializes the SDK, starts a local cache
 * size query, registers this object for viewer, streamer info, demo camera and cache callbacks,
 * and then logs in. Each callback ends in one or more of these: a broadcast, a static field
 * (loginState, demoCameraCid), the "local_cid" preference, a Handler message or a
 * LoginResultListener call. The Handler and the listener are set from outside and are used only
 * when non-null.
 */
package com.selvavan.global.angelaeyes.viewer.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import app.avs.cache.StreamerInfoCache;
import com.selvavan.global.angelaeyes.viewer.PeekaViewApplication;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.callback.CloudCacheCallback;
import com.taltavik.rvs.viewer.callback.DemoCameraListCallback;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.AuthState;
import com.taltavik.rvs.viewer.constant.CloudBaseStatus;
import com.taltavik.rvs.viewer.constant.LocalStoreType;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RemoteStreamerState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ViewerSdkManager implements ViewerCallback, StreamerInfoUpdateCallback, DemoCameraListCallback, CloudCacheCallback {

    /**
     * Created on the first getInstance call and never cleared, not even by logoutAndDestroy.
     */
    private static ViewerSdkManager instance;
    /**
     * Receives message 1999 when authorization succeeds; it stays null until setHandler is called.
     */
    private Handler handler;

    Context context;

    /**
     * Int value of the last LoginState reported; it is 0 before any login result arrives.
     */
    public static int loginState;
    SharedPreferences prefs;

    /**
     * Cid of the first demo camera with status 0, or "" when there is none; it is null before the
     * first list arrives.
     */
    public static String demoCameraCid;

    /**
     * Id returned by the local cache query; onCloudCacheSize acts only on results that carry this
     * id.
     */
    private final long localCacheId;

    private ViewerSdkManager(Context context) {
        // The native code is loaded before the first Viewer call below.
        loadNativeLibraries();
        LogUtils.writeLog2("SDK init sucess");
        this.context = context;
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);

        //initialize the sdk
        Viewer.getViewer().init(context, ViewerHelper.getAppVersionName(context), StorageUtils.getFilesDirPath(context), StorageUtils.buildStoragePath(context, AdUnitIds.themeName));
        Viewer.getViewer().setDebugEnable(false);

        Viewer.getViewer().setLoginInfo("YOUR_COMPANY_ID", "YOUR_COMPANY_KEY", AdUnitIds.adSerialNumber, "", true);
        Viewer.getViewer().getMedia().setCloudCacheCallback(this);
        // The cache callback is registered on the line above, so the answer to this query,
        // delivered later to onCloudCacheSize, has a receiver.
        localCacheId = Viewer.getViewer().getMedia().getLocalCache(0, LocalStoreType.EN_CBMD_ALLSAPCE_QUERY);

        Viewer.getViewer().getStreamerInfoMgr().setStreamerInfoUpdateCallback(this);

        // All callbacks are registered before login() runs, so the results of the login reach this
        // object.
        Viewer.getViewer().setCallBack(this);
        Viewer.getViewer().setDemoCameraListListener(this);

        //login to the backend server
        Viewer.getViewer().login();

        logDeviceInfo();
    }

    /**
     * Only the first call's context is kept; contexts passed on later calls are ignored.
     */
    public static ViewerSdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new ViewerSdkManager(context);
        }
        return instance;
    }

    //load native libraries
    private void loadNativeLibraries() {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("rtmp");
        System.loadLibrary("sdk30");
        System.loadLibrary("vr360");
        System.loadLibrary("viewer30");
        System.loadLibrary("ichaudio");
    }

    //Create log
    void logDeviceInfo() {
        try {
            String info = "device : " + android.os.Build.BRAND + " " + android.os.Build.MODEL + " sdk : "
                    + android.os.Build.VERSION.RELEASE + " abi : " + android.os.Build.CPU_ABI.toLowerCase();
            LogUtils.writeLog2(info);
        } catch (Exception e) {

        }
    }


    /*
     * set local IP
     * */
    public void refreshLocalIp() {
        LogUtils.setDebug("---setLocalIp---");
        Viewer.getViewer().setLocalIp(context);
    }


    @Override
    public void cameraList(DemoCameraInfo[] list) {
        demoCameraCid = "";
        if (list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].getStatus() == 0) {
                    demoCameraCid = list[i].getAuCid();
                    break;
                }
            }
        }
        //Broadcast that demo camera list get finished
        Intent intent = new Intent("com.selvavan.global.angelaeyes.viewer.democamera_status");
        context.sendBroadcast(intent);
    }

    @Override
    public void onAuthResult(AuthState authState, RvsError error) {
        // Only SUCCESS is acted on; other auth states and the error are ignored.
        switch (authState) {
            case SUCCESS:
                // Also kept on the application, for a loading screen that sets its handler after
                // the answer came (its poll reads it).
                PeekaViewApplication.getInstance().isInitSDKSuccess = true;
                if (handler != null)
                    handler.sendEmptyMessage(1999);
                break;
        }
    }

    @Override
    public void onDelCloudCache(long cid, CloudBaseStatus cloudBaseStatus, RvsError error) {

    }

    /**
     * Local cache size result
     *
     * @param cid   id of the cache query
     * @param cloud size of the local cache space (bytes)
     */
    @Override
    public void onCloudCacheSize(long cid, long cloud) {
        if (localCacheId == cid) {
            // Integer division gives whole gigabytes. A cache of 1.5 GB gives 1 and triggers the
            // cleanup; 900 MB gives 0 and nothing is deleted.
            long localGB = cloud / 1024 / 1024 / 1024;
            if (localGB >= 1) {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                // Calendar is lenient, so a day below 1 rolls back into the previous month. The
                // second step goes back 23 more days, 30 in total from today.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 7);
                String day_7 = sf.format(calendar.getTime());
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 23);
                String day_30 = sf.format(calendar.getTime());
                // Other-space entries up to seven days back and cloud-space entries up to thirty
                // days back are deleted, both counted from a fixed early start date.
                Viewer.getViewer().getMedia().delLocalCache(0, "2000-01-01", day_7, LocalStoreType.EN_CBMD_OTHERSAPCE_DEL);
                Viewer.getViewer().getMedia().delLocalCache(0, "2000-01-01", day_30, LocalStoreType.EN_CBMD_CLOUDSPACE_DEL);
            }
        }
    }


    /**
     * Callback function of user login
     */
    @Override
    public void onLoginResult(LoginState state, int loginType, LoginError error) {
        // Stored before the listener call, so the listener can already read the new value.
        loginState = state.intValue();
        if (loginListener != null) {
            loginListener.onLoginResult(state, loginType, error);
        }
        // On CONNECTED, the SDK's own CID is saved under "local_cid"; commit writes it
        // synchronously.
        if (state == LoginState.CONNECTED) {
            prefs.edit().putString("local_cid", Long.toString(Viewer.getViewer().getCID())).commit();
        }
    }

    @Override
    public void onSessionStateChange(long cid, RvsSessionState state) {
        // The cache flag is true only for CONNECTED. The broadcast sends the state's int value
        // under "connected", not this boolean.
        boolean connected = state == RvsSessionState.CONNECTED;
        StreamerInfoCache.getInstance().setEnabled(String.valueOf(cid), connected);

        //Broadcast the session state
        Intent intent = new Intent("com.selvavan.global.angelaeyes.viewer.avs.session.state");
        intent.putExtra("cid", String.valueOf(cid));
        intent.putExtra("connected", state.intValue());
        context.sendBroadcast(intent);

    }

    @Override
    public void onStreamerInfoUpdate(long cid, StreamerInfoType type) {
        LogUtils.writeLog2("onStreamerInfoUpdate cid is =" + cid + ",,,," + type);
        Log.e("onStreamerInfoUpdate", "onStreamerInfoUpdate cid is =" + cid + ",,,," + type);
        // Each type refreshes its own part of StreamerInfoCache; types not listed here are
        // ignored.
        switch (type) {
            case STREAMERINFO:
                // A broadcast is sent only when the refresh returns something.
                if (StreamerInfoCache.getInstance().refreshBasicInfo(String.valueOf(cid)) != null) {
                    Intent intent = new Intent("com.selvavan.global.angelaeyes.viewer.update.avsnInfo");
                    intent.putExtra("cid", String.valueOf(cid));
                    context.sendBroadcast(intent);
                }
                break;
            case TIMERECORDINFO:
                // Time records are loaded without any broadcast.
                StreamerInfoCache.getInstance().loadTimeRecords(String.valueOf(cid));
                break;
            case ALARMRECORDINFO:
                StreamerInfoCache.getInstance().loadAlarmRecords(String.valueOf(cid));
                StreamerInfoCache.getInstance().loadBodyFaceDetects(String.valueOf(cid));
                Intent intent1 = new Intent("com.selvavan.global.angelaeyes.viewer.update.avsnInfo");
                intent1.putExtra("cid", String.valueOf(cid));
                context.sendBroadcast(intent1);
                break;
            case SENSORSINFO:
                StreamerInfoCache.getInstance().refreshSensorInfos(String.valueOf(cid));
                Intent intent2 = new Intent("com.selvavan.global.angelaeyes.viewer.update.avsnInfo");
                intent2.putExtra("cid", String.valueOf(cid));
                context.sendBroadcast(intent2);
                break;
            case ALARMCLOUDRECORD:
                StreamerInfoCache.getInstance().getAvsInfoWithCharge(String.valueOf(cid));
                // Uses a separate action and sends no cid extra.
                Intent intent = new Intent("com.selvavan.global.angelaeyes.viewer.update_cid_cloud_status");
                context.sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void onRemoteStreamerStateChange(long cid, RemoteStreamerState state, RvsError error) {

    }


    @Override
    public void onUpdateCID(long l) {
        // Uses the same key as onLoginResult, so the CID reported last wins.
        prefs.edit().putString("local_cid", Long.toString(l)).commit();
    }


    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /* Log out the user and release the SDK */
    public void logoutAndDestroy() {
        Viewer.getViewer().logout();
        Viewer.getViewer().destroy();
    }

    /**
     * Holds a single listener; a later set replaces it, and setting null stops forwarding.
     */
    private LoginResultListener loginListener;

    /**
     * Login listener
     *
     * @param loginListener
     */
    public void setLoginListener(LoginResultListener loginListener) {
        this.loginListener = loginListener;
    }
}
