/*
 * Serializable product record with price, quantity, images, barcode, category and expiry status.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class KeepProductBean implements Serializable {
    public int id;
    public String title;
    public String unit;
    public float price;
    public float amount;
    public int quantity;
    public String image;
    public String big_image;
    public String barcode;
    /**
     * The dates are plain strings, so nothing here parses, checks or orders them.
     */
    public String expire_date;
    public String expire_date_str;
    public String expiring_date;
    public String product_date;
    public int category_id;
    public String category_title;
    public String note;
    public String status;
    public String status_tips;
    /**
     * The count of expiring days and progess are ints, set from outside this class with no range
     * enforced here.
     */
    public int expiring_days_count;
    public int progess;
}
