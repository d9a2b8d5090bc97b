/*
 * Holds a token string, a UserBean and an int expire_at value.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.UserBean;

import java.io.Serializable;

public class UserSignInRsp implements Serializable {

    public String token;
    public UserBean user;
    public int expire_at;

}
