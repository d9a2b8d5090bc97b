package com.solvario.pfeed.net;

import android.graphics.Color;

/**
 * Slice colours of the pie charts (cookbook detail, bills, stock statistics); the same colours as
 * PetFeedRecordDetailActivity.palette.
 */
public class ColorPalette {
    public static final int[] palette = new int[] {
            Color.parseColor("#DDE4F1"),
            Color.parseColor("#00B7D6"),
            Color.parseColor("#7288FF"),
            Color.parseColor("#F18137"),
            Color.parseColor("#A0D41E")
    };
}
