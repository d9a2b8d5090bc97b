// Stand-in for MPAndroidChart's Description (not served by Maven Central): the chart's description line, which here has no text to draw.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
