/*
 * Runs a ShareSDK authorization for one named platform and reports the result to an AuthCallback
 * on the main thread. authorize attaches a PlatformActionListener that reacts only to action 8. It
 * posts what 1 for cancel, 2 for error or 3 for complete to a main-looper Handler, and
 * handleMessage turns each into an onAuthResult call. setPlatformName and setListener must be
 * called before authorize, and a cancel and an error both report (null, null).
 */
package com.selvavan.global.angelaeyes.viewer.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.selvavan.global.angelaeyes.viewer.PeekaViewApplication;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;

import java.util.HashMap;

/**
 * 本类暂时仅作为Platform授权的帮助类
 */
public class ShareLoginHelper implements Handler.Callback {
    private String platformName;
    /**
     * The handler is bound to the main looper with this object as its callback, so the listener
     * always runs on the UI thread, whichever thread the SDK callbacks use.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private AuthCallback listener;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // MSG_AUTH_CANCEL
                // For a cancel, msg.obj is the Platform that onCancel put there.
                LogUtils.writeLog2("MSG_AUTH_CANCEL:" + msg.obj.toString());
                if (listener != null) {
                    listener.onAuthResult(null, null);
                }
                break;

            case 2: // MSG_AUTH_ERROR
            {
                Throwable error = (Throwable) msg.obj;
                LogUtils.writeLog2("MSG_AUTH_ERROR:" + error.getMessage());
                error.printStackTrace();
                if (listener != null) {
                    listener.onAuthResult(null, null);
                }
            }
            break;

            case 3: // MSG_AUTH_COMPLETE
            {
                LogUtils.writeLog2("MSG_AUTH_COMPLETE:" + msg.obj.toString());
                // This is the two-element array built in onComplete: index 0 is the platform name
                // and index 1 is the user-info map.
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                if (listener != null) {
                    listener.onAuthResult(platform, res);
                }
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, and the plain Handler
        // used here does nothing with it.
        return false;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setListener(AuthCallback listener) {
        this.listener = listener;
    }

    public void authorize(Context context) {
        context.getApplicationContext();
        // Without a platform name, or with a name ShareSDK does not know, no authorization starts
        // and the listener is never called.
        if (platformName == null) {
            return;
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            return;
        }
        // If an authorization is already valid, it is removed and the method returns without any
        // callback, so the caller must call authorize again to log in.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
            return;
        }
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> arg2) {
                // 在这里判断登录完的操作
                if (action == 8) {     // user info action
                    // Only action 8, the user-info request started by showUser below, produces
                    // messages, and every other action is ignored.
                    Message msg = new Message();
                    msg.what = 3;     //  MSG_AUTH_COMPLETE
                    msg.arg2 = action;
                    msg.obj = new Object[]{platform.getName(), arg2};
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                if (action == 8) {
                    Message msg = new Message();
                    msg.what = 2;       // MSG_AUTH_ERROR
                    msg.arg2 = action;
                    msg.obj = t;
                    handler.sendMessage(msg);
                }
                t.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (action == 8) {
                    Message msg = new Message();
                    msg.what = 1;    //MSG_AUTH_CANCEL;
                    msg.arg2 = action;
                    msg.obj = platform;
                    handler.sendMessage(msg);
                }
            }
        });
        // showUser(null) asks for the current user's info, which drives authorization and later
        // fires one of the listener callbacks above.
        platform.showUser(null);
        PeekaViewApplication.getInstance().setOpenGesture(0);

    }
}
