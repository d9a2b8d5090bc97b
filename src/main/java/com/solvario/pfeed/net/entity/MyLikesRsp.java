/*
 * Serializable wrapper for a LikeBean list, initially null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.LikeBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyLikesRsp implements Serializable {
    public ArrayList<LikeBean> likes;
}
