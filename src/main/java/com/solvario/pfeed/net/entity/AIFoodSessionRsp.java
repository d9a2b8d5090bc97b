/*
 * Holds a session id plus its messages; the message list starts empty rather than null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.ChatMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AIFoodSessionRsp implements Serializable {
    public String session_id;
    public List<ChatMessage> messages = new ArrayList<>();
}
