/*
 * Serializable per-category totals: the record count, the quantity and a float amount.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class KeepProductCategoryStatBean implements Serializable {
    public int category_id;
    public String category_title;
    public int record_count;
    public int record_quantity;
    public float record_amount;
}
