/*
 * Returns a float volume, a need_change flag with message, and need_pro with pro_hint.
 */
package com.solvario.pfeed.net.entity;

import java.io.Serializable;

public class GetNutritionRecommendVolumeRsp implements Serializable {
    public float volume;
    public boolean need_change;
    public String message;
    public boolean need_pro;
    public String pro_hint;
}
