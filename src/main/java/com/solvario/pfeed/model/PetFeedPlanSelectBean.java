/*
 * Serializable plan option: an id, a title and a selection title.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

//用户计划选择
public class PetFeedPlanSelectBean implements Serializable {
    public int id;
    public String title;
    public String select_title;
}
