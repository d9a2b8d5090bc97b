/*
 * One food stock in a schedule, with total volume and how much is assigned. isFood starts true,
 * and remain derives what is left.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FeedScheduleFoodBean implements Serializable {
    public int id;
    public String title;
    public String icon_url;
    public String unit;
    public float volume = 0;
    public float assign_volume = 0;
    public boolean isFood = true;

    /**
     * Gives volume minus assign_volume, clamped at 0. With volume 100, assign_volume 30 gives 70,
     * and 120 gives 0 rather than -20.
     */
    public float remain(){
        if (assign_volume > volume){
            return 0;
        }
        return volume - assign_volume;
    }
}
