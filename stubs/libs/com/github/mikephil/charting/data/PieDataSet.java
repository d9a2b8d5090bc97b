// Stand-in for MPAndroidChart's PieDataSet (not served by Maven Central): the slices with their colours and value-line layout.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet implements IPieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private final List<PieEntry> entries;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace, selectionShift = 18f;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        colors.add(0xFF8CEAFF);
    }

    public void setSliceSpace(float dp) { sliceSpace = dp; }
    public void setSelectionShift(float dp) { selectionShift = dp; }
    public void setColors(List<Integer> colors) { if (colors != null && !colors.isEmpty()) this.colors = colors; }
    // Outside values are written just beyond their slice, without value lines.
    public void setValueLinePart1OffsetPercentage(float percent) { }
    public void setValueLinePart1Length(float length) { }
    public void setValueLinePart2Length(float length) { }
    public void setYValuePosition(ValuePosition position) { yValuePosition = position; }

    @Override public List<PieEntry> getEntries() { return entries; }
    /** Colours repeat when there are more slices than colours. */
    @Override public int getColor(int index) { return colors.get(index % colors.size()); }
    @Override public float getSliceSpace() { return sliceSpace; }
    @Override public float getSelectionShift() { return selectionShift; }
    @Override public ValuePosition getYValuePosition() { return yValuePosition; }
}
