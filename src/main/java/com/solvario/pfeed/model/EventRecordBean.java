/*
 * One logged event. It holds the date as a string and as parts, amount, weight, plain and
 * formatted notes, category and subcategory, and its images.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EventRecordBean implements Serializable {
    public int id;
    public String date;
    /**
     * year, month and day are separate ints beside the date string. Nothing here keeps them in
     * step.
     */
    public int year;
    public int month;
    public int day;
    public String weekday;
    public String format_month;
    public float amount;
    public float weight;
    public String note_with_pet;
    public String note;
    public String format_note;
    public String list_image;
    public int category_id;
    public String category_title;
    public String category_icon_url;

    public int sub_category_id;
    /**
     * image_count is its own int, separate from the size of images.
     */
    public int image_count;
    public ArrayList<EventRecordImageBean> images;

    /**
     * A flag sent with a record that carries a weight.
     */
    public boolean update_pet_weight;
}
