package com.solvario.pfeed.utils;

public class PlatformUtils {

    /**
     * True on HarmonyOS, where WeChat login and pay are not offered.
     */
    public static boolean isWechatUnsupported() {
        try {
            return "harmony".equalsIgnoreCase(String.valueOf(Class.forName("com.huawei.system.BuildEx").getMethod("getOsBrand").invoke(null)));
        } catch (Exception e) {
            return false;
        }
    }
}
