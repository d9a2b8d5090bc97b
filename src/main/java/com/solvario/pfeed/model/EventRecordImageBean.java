/*
 * One image of an event record, with its position, a full image link and a small image link.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class EventRecordImageBean implements Serializable {
    public int id;
    public int order_index;
    public String image;
    public String small_image;
}
