// Stand-in for ShareSDK's Platform (outside service, not available here): every share and login reports an error to its listener.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Nothing is shared: the listener gets an error. */
    public void share(ShareParams params) {
        if (listener != null) listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " sharing is not available"));
    }

    /** No login happens: the listener gets an error. */
    public void showUser(String account) {
        if (listener != null) listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " login is not available"));
    }

    public void removeAccount(boolean removeCookie) {
    }

    /** What to share; nothing reads it, since nothing is shared here. */
    public static class ShareParams {
        public void setTitle(String title) { }
        public void setText(String text) { }
        public void setImageUrl(String imageUrl) { }
        public void setUrl(String url) { }
        public void setImageData(Bitmap imageData) { }
        public void setShareType(int shareType) { }
    }
}
