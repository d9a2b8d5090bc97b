// Stand-in for ShareSDK (outside service, not available here): hands out platforms whose shares and logins report errors.
package cn.sharesdk.framework;

import android.app.Activity;

public class ShareSDK {
    public static void setActivity(Activity activity) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
