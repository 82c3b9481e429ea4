// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (the one-key share panel). show() picks the
// first platform that is not hidden, lets the customize callback adjust its parameters and hands it the
// callback; no share service is reachable, so the share ends in onCancel (see Platform.completeForTest).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashSet;
import java.util.Set;

public class OnekeyShare {
    private final Set<String> hidden = new HashSet<>();
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private String title, titleUrl, text, imageUrl, url, site;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void addHiddenPlatform(String name) {
        hidden.add(name);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        for (Platform p : ShareSDK.getPlatformList()) {
            if (hidden.contains(p.getName())) {
                continue;
            }
            Platform.ShareParams params = new Platform.ShareParams();
            params.setUrl(url);
            if (customizeCallback != null) {
                customizeCallback.onShare(p, params);
            }
            p.setPlatformActionListener(callback);
            p.cancel(Platform.ACTION_SHARE);
            return;
        }
    }
}
