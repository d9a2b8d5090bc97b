/*
 * A comment on a resource, named by resource type and id, with the author's details and content.
 * For replies it also holds the replied-to user name and text.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CommentBean implements Serializable {
    public int id;
    public String user_avatar;
    public String user_name;
    public String time;
    public String resource_type;
    public int resource_id;
    public int user_id;
    public String comment_kind;
    public String content;


    /**
     * These two fields are filled only for replies, and stay null otherwise.
     */
    public String reply_user_name;
    public String reply_content;
}
