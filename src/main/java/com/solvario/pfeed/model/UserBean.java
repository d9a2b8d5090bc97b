/*
 * Serializable user data whose fields updateUser copies onto the cached User.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class UserBean implements Serializable {
    public int id;
    public String phone;
    public String avatar;
    public String name;
    public String email;
    public int group;
    public String group_name;
    public String pro_expire_at;
}
