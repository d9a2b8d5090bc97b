// Stand-in for ShareSDK's PlatformDb (outside service, not available here): the signed-in account, always empty here.
package cn.sharesdk.framework;

public class PlatformDb {
    public String exportData() { return "{}"; }
    public String getToken() { return null; }
    public String getUserIcon() { return null; }
    public String getUserName() { return null; }
    public String getUserId() { return null; }
    public long getExpiresTime() { return 0; }
}
