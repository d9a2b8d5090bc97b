// Stand-in for ShareSDK's WeChat platform name (outside service, not available here).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
