/*
 * Serializable weight measurement: an id, a float weight, a date and an age text.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

/**
 * 体重测量记录
 */

public class WeightRecordBean implements Serializable {
    public int id;
    public float weight;
    public String date;
    public String age;
}
