/*
 * Holds stock records with int in-stock and out-stock totals and a unit string.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FoodStockRecordBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodStockRecordsRsp implements Serializable {
    public ArrayList<FoodStockRecordBean> records;
    public int total_instock;
    public int total_outstock;
    public String unit;
}
