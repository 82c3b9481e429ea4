// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: the registry of the platforms the app names.
package cn.sharesdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ShareSDK {
    private static Map<String, Platform> platforms;

    private ShareSDK() {
    }

    private static synchronized Map<String, Platform> all() {
        if (platforms == null) {
            platforms = new LinkedHashMap<>();
            // A fixed set of ten platforms here; ShareSDK builds its list from the app's platform
            // configuration.
            for (Platform p : new Platform[]{new cn.sharesdk.wechat.friends.Wechat(), new cn.sharesdk.wechat.moments.WechatMoments(),
                    new cn.sharesdk.wechat.favorite.WechatFavorite(), new cn.sharesdk.sina.weibo.SinaWeibo(), new cn.sharesdk.tencent.qq.QQ(),
                    new cn.sharesdk.tencent.qzone.QZone(), new cn.sharesdk.facebook.Facebook(), new cn.sharesdk.twitter.Twitter(),
                    new cn.sharesdk.line.Line(), new cn.sharesdk.whatsapp.WhatsApp()}) {
                platforms.put(p.getName(), p);
            }
        }
        return platforms;
    }

    public static Platform getPlatform(String name) {
        return name == null ? null : all().get(name);
    }

    public static Platform[] getPlatformList() {
        return all().values().toArray(new Platform[0]);
    }
}
