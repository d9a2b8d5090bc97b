/*
 * Converts dp values to device pixels and sorts the display into five levels by its total pixel
 * count. All readings come from the Context's DisplayMetrics. getScreenLevel caches its level in
 * the static screenLevel, so later calls ignore the Context and return the first result.
 */
package com.peltatec.base.android;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScreenUtil {
    public static final int WIDTH_TYPE = 0;
    public static final int HEIGHT_TYPE = 1;
    public static int screenLevel;
    public static final int SCREEN_LEVEL_HVGA = 1;
    public static final int SCREEN_LEVEL_VGA = 2;
    public static final int SCREEN_LEVEL_SVGA = 3;
    public static final int SCREEN_LEVEL_WXGA = 4;
    public static final int SCREEN_LEVEL_WUGA = 5;

    public ScreenUtil() {
    }

    public static int getRealSize(Context context, int dipSize) {
        float density = context.getResources().getDisplayMetrics().density;
        // Truncates rather than rounds: 15 dp at density 1.5 gives 22.5, which is returned as 22.
        return (int)((float)dipSize * density);
    }

    public static int getScreenSize(Context context, int valueType) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Only 0 (WIDTH_TYPE) and 1 (HEIGHT_TYPE) are recognised; any other value returns 0.
        return valueType == 0?dm.widthPixels:(valueType == 1?dm.heightPixels:0);
    }

    public static int getDifferentScrentSize(Context context, int dpiValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Scales against 320 by 480 and takes the smaller ratio so the result fits both axes. On
        // 720x1280 the ratios are 2.25 and 2.67, so 10 becomes 22.5 and rounds to 23.
        float ratio = Math.min((float)dm.widthPixels / 320.0F, (float)dm.heightPixels / 480.0F);
        int result = Math.round((float)dpiValue * ratio);
        Log.i("result", result + ":");
        return result;
    }

    public static int getScreenLevel(Context context) {
        if(screenLevel > 0) {
            return screenLevel;
        } else {
            screenLevel = 2;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenLevel = getPixelsScreenLevel(dm.widthPixels * dm.heightPixels);
            return screenLevel;
        }
    }

    public static int getPixelsScreenLevel(int pixel) {
        // Each threshold is an inclusive upper bound. For example, 480x800 is 384000 pixels, which
        // is above 307200 but not above 480000, so it gets level 3.
        return pixel <= 153600?1:(pixel <= 307200?2:(pixel <= 480000?3:(pixel <= 1296000?4:5)));
    }

    /**
     * Returns the bound that getPixelsScreenLevel uses for levels 1 to 4, a fixed value for level
     * 5, and 0 for any other input.
     */
    public static int getScreenLevelMaxPixel(int screenLevel) {
        switch(screenLevel) {
            case 1:
                return 153600;
            case 2:
                return 307200;
            case 3:
                return 480000;
            case 4:
                return 1296000;
            case 5:
                return 2073600;
            default:
                return 0;
        }
    }
}
