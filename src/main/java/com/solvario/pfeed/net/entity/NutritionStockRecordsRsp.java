/*
 * Serializable holder pairing float in-stock and out-stock totals and a unit string with a list of
 * NutritionStockRecordBean records.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.NutritionStockRecordBean;

import java.io.Serializable;
import java.util.ArrayList;

public class NutritionStockRecordsRsp implements Serializable {
    public float total_instock;
    public float total_outstock;
    public String unit;
    public ArrayList<NutritionStockRecordBean> records;
}
