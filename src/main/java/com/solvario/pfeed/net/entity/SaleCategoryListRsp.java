/*
 * Serializable holder for a categories list of SaleCategoryBean, null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.SaleCategoryBean;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleCategoryListRsp implements Serializable {

    public ArrayList<SaleCategoryBean> categories;

}
