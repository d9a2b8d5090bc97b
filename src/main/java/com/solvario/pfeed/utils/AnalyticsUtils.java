/*
 * Forwards a named event to the Umeng MobclickAgent analytics SDK for the given context.
 */
package com.solvario.pfeed.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtils {

    // 友盟统计
    public static void trackEvent(Context context, String eventTag) {
        MobclickAgent.onEvent(context, eventTag);
    }
}
