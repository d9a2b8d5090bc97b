/*
 * Tells whether the build's reported manufacturer is Xiaomi, ignoring letter case.
 */
package com.peltatec.base.android;

import android.os.Build;

public class MIUIUtils {
    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
