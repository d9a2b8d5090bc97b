/*
 * Serializable like event that links a user to a resource identified by its type and id.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class LikeBean implements Serializable {

    public int id;
    /**
     * The resource is identified by resource_type together with resource_id; nothing here checks
     * that pair.
     */
    public String resource_type;
    public int resource_id;
    public String resource_icon;
    public String resource_title;
    public String like_kind;
    public int user_id;
    public String user_name;
    public String user_avatar;
    public String time;
}
