/*
 * Serializable topic list entry with its author, pet kind, comment and like counts, the viewer's
 * like state and its image urls.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicListBean implements Serializable {
    public int id;
    public String title;
    public String content;
    public int user_id;
    public String user_name;
    public String user_avatar;
    public int pet_kind;
    public int comment_count;
    public int like_count;
    /**
     * This is a plain boolean beside the separate like_count; nothing here updates one when the
     * other changes.
     */
    public boolean is_like;
    public String time;
    public ArrayList<String> images;
}
