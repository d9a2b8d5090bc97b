/*
 * Holds one food analysis result: matched title, category id, source detail and cache flag, plus a
 * list of attributes and a nested nutrition record.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AIFoodAnalyzeData implements Serializable {
    public String from_cache;
    public int category_id;
    public String source_detail;
    /**
     * Starts as an empty list, so it is never null unless something assigns null.
     */
    public List<AiFeedFoodAttr> attrs = new ArrayList<>();
    public AIFoodNutritionData nutrition_data;
    public String matched_title;
}
