package com.peltatec.base.android;

import android.content.Context;

/**
 * Holds the application context; the application sets it once at start.
 */
public class ContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context get() {
        return context;
    }
}
