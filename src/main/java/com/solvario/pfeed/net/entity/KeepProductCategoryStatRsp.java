/*
 * Serializable wrapper for a KeepProductCategoryStatBean list named categories, left null until
 * assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.KeepProductCategoryStatBean;

import java.io.Serializable;
import java.util.ArrayList;

public class KeepProductCategoryStatRsp implements Serializable {
    public ArrayList<KeepProductCategoryStatBean> categories;
}
