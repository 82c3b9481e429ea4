// Stand-in for ShareSDK's cn.sharesdk.framework.CustomPlatform (an app-defined platform; none here).
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {
    protected CustomPlatform(String name) {
        super(name, null);
    }
}
