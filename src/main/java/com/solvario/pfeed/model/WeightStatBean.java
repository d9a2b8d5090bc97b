/*
 * Serializable weight summary over a date range, with low, high and average weights and a percent
 * kept as text.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class WeightStatBean implements Serializable {
    public String begin_date;
    public String end_date;
    public String percent;
    public float low_weight;
    public float high_weight;
    public float average_weight;
}
