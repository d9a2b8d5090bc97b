/*
 * Returns the TTAdSdk ad manager, throwing a RuntimeException instead while the initialized flag
 * is false.
 */
package com.solvario.pfeed.utils;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    private static boolean initialized;

    //获取TTAdManager，未初始化时抛出异常
    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }
}
