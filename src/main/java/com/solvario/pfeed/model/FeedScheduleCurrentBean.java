/*
 * The current schedule's id and its time range as text.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FeedScheduleCurrentBean implements Serializable {
    public int id;
    public String time_range;
}
