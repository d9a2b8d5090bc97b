package com.peltatec.base.android;

import android.content.Context;

public class AppUtils {
    /**
     * The installed version name, "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
