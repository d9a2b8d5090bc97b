/*
 * Holds a two-dimensional int array, two int totals and a record list in one serializable
 * response.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FeedRecordCalendarRecord;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedRecordCalendarRsp implements Serializable {
    /**
     * An array of arrays, so its inner rows may differ in length.
     */
    public int[][] week_days;
    public int feed_day_count;
    public int total_weight;
    public ArrayList<FeedRecordCalendarRecord> records;
}
