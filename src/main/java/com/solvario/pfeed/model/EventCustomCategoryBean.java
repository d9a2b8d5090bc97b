/*
 * Flat form of an event category. It names its parent through parent_id and parent_title instead
 * of nesting children.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class EventCustomCategoryBean implements Serializable {
    public int id;
    public String title;
    public boolean is_weight;
    public boolean is_bill;
    public int user_id;
    public int parent_id;
    public String parent_title;
}
