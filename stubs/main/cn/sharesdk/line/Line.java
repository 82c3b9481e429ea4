// Stand-in for ShareSDK's cn.sharesdk.line.Line platform (its client app: jp.naver.line.android).
package cn.sharesdk.line;

import cn.sharesdk.framework.Platform;

public class Line extends Platform {
    public static final String NAME = "Line";

    public Line() {
        super(NAME, "jp.naver.line.android");
    }
}
