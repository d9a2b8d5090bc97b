// Stand-in for ShareSDK's OnekeyShare (outside service, not available here): show() shares nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

/**
 * Every setter except setTitle ignores its argument, and show only logs the title, unlike
 * ShareSDK, whose show opens its share panel.
 */
public class OnekeyShare {
    private String title;

    public void disableSSOWhenAuthorize() { }
    public void setPlatform(String platform) { }
    public void setUrl(String url) { }
    public void setTitle(String title) { this.title = title; }
    public void setTitleUrl(String titleUrl) { }
    public void setText(String text) { }
    public void setImageUrl(String imageUrl) { }
    public void setSilent(boolean silent) { }

    public void show(Context context) {
        Log.i("OnekeyShare", "sharing is not available here; not shared: " + title);
    }
}
