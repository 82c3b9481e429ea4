// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShareTheme.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC, SKYBLUE
}
