/*
 * Serializable wrapper for a list of CookbookListBean items, null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CookbookListBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunityCookbookListRsp implements Serializable {
    public ArrayList<CookbookListBean> cookbooks;
}
