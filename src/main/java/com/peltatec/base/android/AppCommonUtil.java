package com.peltatec.base.android;

import android.app.Activity;
import android.content.Context;

/**
 * App-wide helpers; the context comes from ContextHolder, the one holder the application sets.
 */
public class AppCommonUtil {
    public static Context getAppContext() {
        return ContextHolder.get();
    }

    public static Activity getOriginalActivity(Context context) {
        return ContextUtils.getActivity(context);
    }
}
