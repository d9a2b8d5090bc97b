/*
 * Serializable response type that adds no members; every field comes from AIFoodChatData.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.AIFoodChatData;

import java.io.Serializable;

public class AIFoodChatRsp extends AIFoodChatData implements Serializable {
}
