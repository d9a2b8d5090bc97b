// Stand-in for ShareSDK's WeChat Moments platform name (outside service, not available here).
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
