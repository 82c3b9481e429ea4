// Stand-in for ShareSDK's cn.sharesdk.facebook.Facebook platform (its client app: com.facebook.katana).
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    public Facebook() {
        super(NAME, "com.facebook.katana");
    }
}
