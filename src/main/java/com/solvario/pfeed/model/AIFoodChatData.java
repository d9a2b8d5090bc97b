/*
 * Carries one AI chat reply. Plain text comes in message. An image analysis fills the action,
 * matched food, session, nutrition, similar food and attribute fields.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AIFoodChatData implements Serializable {

    //文本消息返回
    public String message;

    //聊天图片分析接口返回
    public String action;
    //聊天新识别食物
    public String matched_title;
    public String source_detail;
    public String extracted_food_name;
    public String session_id;

    public int category_id;
    public String from_cache; // 是否命中缓存 1;0

    //聊天结果新增营养属性返回
    public AIFoodNutritionData nutrition_data;

    //聊天图片分析接
    public List<SimilarFood> similar_foods = new ArrayList<>();
    /**
     * Both lists start empty rather than null, so callers can iterate them without a null check
     * unless null is assigned later.
     */
    public List<AiFeedFoodAttr> attrs = new ArrayList<>();
}
