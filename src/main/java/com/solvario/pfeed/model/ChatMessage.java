/*
 * One message in a food chat. role says who sent it, message_type picks how content is shown, and
 * food_data carries the AI result when there is one.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class ChatMessage implements Serializable {

    /*
        消息内容类型:
        text – 普通文本
        food_result – 单个食物分析结果 + 设置按钮
        confirm – 多食物确认卡片（说明）
     */
    public final static String TYPE_TEXT = "text";
    public final static String TYPE_FOOD_RESULT = "food_result";
    public final static String TYPE_CONFIRM = "confirm";

    /**
     * Expected values of role. The field is a plain String, so nothing stops other values.
     */
    public final static String ROLE_USER = "user";
    public final static String ROLE_AI = "ai";

    public int id;
    public String created_at;

    public String role;
    public String content;
    /**
     * Meant to hold one of the TYPE_ constants above, but any string is accepted.
     */
    public String message_type;
    /**
     * Holds the structured result that backs the food result and confirm message types.
     */
    public AIFoodChatData food_data;


}
