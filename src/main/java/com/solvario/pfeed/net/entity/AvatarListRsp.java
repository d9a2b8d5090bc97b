/*
 * Serializable wrapper for an avatar list, which stays null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.AvatarBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AvatarListRsp implements Serializable {
    public ArrayList<AvatarBean> list;
}
