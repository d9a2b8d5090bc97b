/*
 * Serializable wrapper for a list of CookbookBillBean entries, initially null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CookbookBillBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CookbookBillListRsp implements Serializable {
    public ArrayList<CookbookBillBean> bills;
}
