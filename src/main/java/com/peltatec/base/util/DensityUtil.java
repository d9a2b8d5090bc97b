/*
 * Converts between dp, sp and pixels and reports screen size, using the app-wide context from
 * AppCommonUtil, which must be available before any call. The overloads that take a Context read
 * that context's metrics instead.
 */
package com.peltatec.base.util;

import android.content.Context;

import com.peltatec.base.android.AppCommonUtil;

public class DensityUtil {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue) {
        final float scale = AppCommonUtil.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for positive input; at density 2.75, 10dp
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(float pxValue) {
        final float scale = AppCommonUtil.getAppContext().getResources().getDisplayMetrics().density;
        // At density 2.75, 50 px gives 18.18 + 0.5, truncated to 18dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth() {
        return AppCommonUtil.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppCommonUtil.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 由于屏幕密度的多样性 , 字体使用 dp 的尺寸可能不适合 , 所以需要转换成 sp 的大小
     */
    public static int sp2px(float spValue) {
        // scaledDensity includes the user's font-size setting, so the result grows when system
        // text is made larger.
        final float scale = AppCommonUtil.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

}
