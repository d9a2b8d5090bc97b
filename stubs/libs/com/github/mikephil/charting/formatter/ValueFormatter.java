// Stand-in for MPAndroidChart's ValueFormatter (not served by Maven Central): turns a value into the text drawn for it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
