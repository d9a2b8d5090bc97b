/*
 * Serializable wrapper around a single CookbookBillBean, initially null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CookbookBillBean;

import java.io.Serializable;

public class CookbookBillDetailRsp implements Serializable {
    public CookbookBillBean bill;
}
