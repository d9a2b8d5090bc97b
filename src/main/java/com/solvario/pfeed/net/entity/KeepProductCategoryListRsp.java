/*
 * Serializable wrapper for a KeepProductCategoryBean list named categories, left null until
 * assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.KeepProductCategoryBean;

import java.io.Serializable;
import java.util.ArrayList;

public class KeepProductCategoryListRsp implements Serializable {
    public ArrayList<KeepProductCategoryBean> categories;
}
