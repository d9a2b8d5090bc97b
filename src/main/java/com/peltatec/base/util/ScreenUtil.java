/*
 * Converts between dp, sp and pixels and reads the screen width, all from the display metrics of
 * ContextHolder's context, which must not be null here.
 */
package com.peltatec.base.util;

import com.peltatec.base.android.ContextHolder;

public class ScreenUtil {
	public static int dpToPx(float dpValue) {
		final float scale = ContextHolder.get().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds non-negative results: 10 dp at density 2.75 gives 27.5
		// + 0.5 = 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int pxToDp(float pxValue) {
		final float scale = ContextHolder.get().getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 28 px at density 2.75 gives about 10.18 + 0.5, cast to 10 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int spToPx(float spValue) {
		final float scale = ContextHolder.get().getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
	
	public static int getScreenWidth() {
		return ContextHolder.get().getResources().getDisplayMetrics().widthPixels;
	}
}
