// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: one social platform with its stored account
// (PlatformDb) and the listener of its actions. No platform service is reachable here: a sign-in
// (showUser) ends in onError and a share in onCancel, posted on the main looper. Only a test's own call
// to completeForTest(...) ends an action in onComplete.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso = true;

    protected Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** True when the platform's own app is installed. */
    public boolean isClientValid() {
        Context context = MobSDK.getContext();
        if (context == null || clientPackage == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void SSOSetting(boolean disableSSO) {
        sso = !disableSSO;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Asks the platform for the signed-in user: fails, since no platform service is reachable. */
    public void showUser(String account) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException(name + " is not reachable"));
                }
            }
        });
    }

    /** Ends the current action as cancelled (no platform service answers here). */
    public void cancel(final int action) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel(Platform.this, action);
                }
            }
        });
    }

    /** Test hook: ends the current action successfully (a sign-in also stores the user's id and name from res). */
    public void completeForTest(int action, HashMap<String, Object> res) {
        if (action == ACTION_USER_INFOR && res != null) {
            for (String key : new String[]{"userID", "nickname", "icon", "gender", "token"}) {
                if (res.get(key) != null) {
                    db.put(key, String.valueOf(res.get(key)));
                }
            }
        }
        if (listener != null) {
            listener.onComplete(this, action, res);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class ShareParams {
        private String url;
        private int shareType;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
