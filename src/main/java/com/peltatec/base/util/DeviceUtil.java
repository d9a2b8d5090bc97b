/*
 * Reports device details: screen size from the app-wide context, build strings with all whitespace
 * removed, the status bar height and the theme's toolbar height. Lookups that can fail return 0
 * rather than throwing.
 */
package com.peltatec.base.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;

import com.peltatec.base.android.AppCommonUtil;

public class DeviceUtil {

    //获取手机的宽度
    public static int screenWidth(){
        DisplayMetrics dm = AppCommonUtil.getAppContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
    //获取手机的高度
    public static int screenHeight(){
        DisplayMetrics dm = AppCommonUtil.getAppContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }


    //获得手机品牌
    public static String getBrand(){
        // replaceBlank returns an empty string for null, so these getters never return null.
        return StringUtil.replaceBlank(Build.BRAND);
    }

    /**
     * Reads the status_bar_height dimen id from the internal R$dimen class by reflection; any
     * failure along the way is caught and 0 is returned.
     */
    public static int getStatusBarHeight(Context context){
        Class<?> c = null;
        Object obj = null;
        java.lang.reflect.Field field = null;
        int dimenId = 0;
        int statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            dimenId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
    /**
     * 获取ToolBar的默认高度
     */
    public static int getToolbarHeight(Context context) {
        // Resolves actionBarSize from the current theme, giving 0 if the theme does not define it;
        // the TypedArray is recycled once read.
        final TypedArray styledAttributes = context.getTheme().
                obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        return toolbarHeight;
    }

    //获得手机制造商
    public static String getManufacturer() {
        return StringUtil.replaceBlank(Build.MANUFACTURER);
    }
    //获得android操作系统版本
    public static String getAndOsReleaseVer() {
        return StringUtil.replaceBlank(Build.VERSION.RELEASE);
    }

    //获得手机型号
    public static String getPhoneModel() {
        return StringUtil.replaceBlank(Build.MODEL);
    }
}
