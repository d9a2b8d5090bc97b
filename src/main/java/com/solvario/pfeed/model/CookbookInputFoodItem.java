/*
 * One food entry in cookbook input. It names the food by food_id and carries position, category,
 * amount, attr_bone and price.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CookbookInputFoodItem implements Serializable {
    public int order_index;
    public int food_id;
    public int category_id;
    public float volume;
    public float attr_bone;
    public float price;
}
