// Stand-in for Pangle's TTAdConstant (outside service, not available here).
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes { GAME_GIFT_BONUS }
}
