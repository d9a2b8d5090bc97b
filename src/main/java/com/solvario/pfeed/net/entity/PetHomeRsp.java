/*
 * Serializable holder gathering flags, counts, app entries, stats and text fields into one object.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.KeepProductStatBean;
import com.solvario.pfeed.model.MeatyAppBean;

import java.io.Serializable;

public class PetHomeRsp implements Serializable {

    /**
     * Each show flag shares its prefix with one MeatyAppBean field below; both app fields use that
     * one type.
     */
    public boolean show_meaty;
    public boolean show_ktt;
    public MeatyAppBean meaty_app;
    public MeatyAppBean ktt_app;
    public int dog_feed_percentages_count;
    public int cat_feed_percentages_count;
    public KeepProductStatBean keep_product_stat;
    public String pro_activity_url;
    public String pro_activity_title;
    /**
     * Unlike the float weights in the other holders, this total is an int, so it keeps no
     * fraction.
     */
    public int total_food_weight;

}
