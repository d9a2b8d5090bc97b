package com.peltatec.base.android;

import android.content.Context;

public class AppInfo {
    public static Context getContext() {
        return ContextHolder.get();
    }

    /**
     * The installed version code, 0 when the package can't be read.
     */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
