/*
 * Manages third-party login through ShareSDK platforms. A lazily created single instance keeps the
 * first Context it is given and, at construction, a list of the supported platforms that are not
 * custom ones. login finds a platform by name, checks that its client is installed, clears any old
 * authorization and calls authPlatform. That method runs a ShareLoginHelper and, on success,
 * passes the user id, type, name and avatar to the AccountController's loginByThirdParty. Progress
 * goes through the Handler as what 1024 to show and -1 to dismiss, so setCallbacks must be called
 * before login or logout.
 */
package com.selvavan.global.angelaeyes.viewer.login;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.view.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePlatformManager {
    private static SharePlatformManager instance;
    private Context context;
    private AccountController loginListener;
    private Handler handler;
    /**
     * Filled once by loadPlatforms in the constructor and read by logoutAll and logout, while
     * login reads a fresh list from ShareSDK instead.
     */
    List<Platform> platforms = new ArrayList<>();

    private SharePlatformManager(Context context) {
        this.context = context;
        loadPlatforms();
    }


    private void authPlatform(final String platform) {
        // 1024: show progress
        handler.sendEmptyMessage(1024);
        ShareLoginHelper helper = new ShareLoginHelper();
        helper.setPlatformName(platform);
        helper.setListener(new AuthCallback() {
            @Override
            public boolean onAuthResult(String platformName, HashMap<String, Object> userinfo) {

                // A null name means the helper saw a cancel or an error, so only the progress
                // indicator is dismissed.
                if (platformName == null) {
                    // -1: dismiss progress
                    handler.sendEmptyMessage(-1);

                    return false;
                }
                // After a successful authorization, the user's id, name and icon are read from the
                // platform's stored account data.
                Platform platformObj = ShareSDK.getPlatform(platformName);
                // The user id fills both the second and third arguments of loginByThirdParty below.
                final String userId = platformObj.getDb().getUserId();
                final String type = platformObj.getName();
                final String name = platformObj.getDb().getUserName();
                final String headimg = platformObj.getDb().getUserIcon();
                platformObj.getDb().getUserGender();
                // Progress is shown again, and 200 ms later the login runs on the handler's
                // thread, where loginListener must already be set.
                handler.sendEmptyMessage(1024);
                handler.postDelayed(() -> loginListener.loginByThirdParty(type, userId, userId, name, headimg), 200);
                return false;
            }
        });
        helper.authorize(context);
    }

    public static SharePlatformManager getInstance(Context context) {
        if (instance == null) {
            // Only the Context from the first call is kept, and any Context passed later is
            // ignored.
            instance = new SharePlatformManager(context);
        }
        return instance;
    }

    public void login(String platform) {
        Platform[] platforms_tmp = ShareSDK.getPlatformList();
        if (platforms_tmp == null) {
            return;
        }
        for (Platform plat : platforms_tmp) {
            // The platform argument must be non-null, and names must match exactly, for example
            // "Wechat".
            if (platform.equals(plat.getName())) {
                // If the client is not installed, a toast is shown and no progress message is
                // sent.
                if (!plat.isClientValid()) {
                    ToastUtils.makeText(context, R.string.wxclient_is_not_installed_tips, Toast.LENGTH_SHORT);
                    return;
                }
                if (plat.isAuthValid()) {
                    plat.removeAccount(true);
                }
                authPlatform(plat.getName());
                // Only the first platform with a matching name is used.
                break;
            }
        }
    }

    /**
     * 注册登录完成监听器
     *
     * @param listener login result listener
     * @param handler  update UI in the handler.
     */
    public void setCallbacks(AccountController listener, Handler handler) {
        this.loginListener = listener;
        this.handler = handler;
    }


    /**
     * For example, Wechat without its client installed fails isSupportedPlatform and is left out,
     * and CustomPlatform instances are skipped even when supported.
     */
    void loadPlatforms() {
        Platform[] platforms_tmp = ShareSDK.getPlatformList();
        if (platforms_tmp == null) {
            return;
        }
        for (Platform plat : platforms_tmp) {
            if (isSupportedPlatform(plat)) {
                if (plat instanceof CustomPlatform) {
                    continue;
                }
                platforms.add(plat);
            }
        }
    }

    public void logoutAll() {
        if (platforms.size() > 0) {
            for (Platform plat : platforms) {
                if (plat.isAuthValid()) {
                    plat.removeAccount(true);
                }
            }
        }
    }

    /**
     * Clears the named platform's authorization, then starts a new one through authPlatform, so
     * progress messages and possibly loginByThirdParty follow.
     */
    public void logout(String platform) {

        for (Platform plat : platforms) {
            if (platform.equals(plat.getName())) {
                if (plat.isAuthValid()) {
                    plat.removeAccount(true);
                }
                authPlatform(plat.getName());
                break;
            }
        }
    }

    /**
     * Wechat and GooglePlus count only when their client is installed, the names listed below are
     * rejected, and any other name is accepted, so "Facebook" gives true and "Email" gives false.
     */
    public boolean isSupportedPlatform(Platform platform) {
        if (platform == null) {
            return false;
        }
        String pName = platform.getName();
        if ("Wechat".equals(pName)) {
            if (platform.isClientValid()) {
                return true;
            } else {
                return false;
            }
        }
        if ("GooglePlus".equals(pName)) {
            if (platform.isClientValid()) {
                return true;
            } else {
                return false;
            }
        }

        if ("WechatMoments".equals(pName)
                || "WechatFavorite".equals(pName)
                || "ShortMessage".equals(pName)
                || "Email".equals(pName)
                || "Pinterest".equals(pName)
                || "Yixin".equals(pName) || "YixinMoments".equals(pName)
                || "Line".equals(pName) || "Bluetooth".equals(pName)
                || "WhatsApp".equals(pName) || "Pocket".equals(pName)
                || "BaiduTieba".equals(pName)
                || "Laiwang".equals(pName)
                || "LaiwangMoments".equals(pName) || "Alipay".equals(pName)) {
            return false;
        }
        return true;
    }

}
