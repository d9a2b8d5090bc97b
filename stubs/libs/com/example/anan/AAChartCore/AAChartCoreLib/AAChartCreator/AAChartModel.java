// Stand-in for AAChartCore's AAChartModel (not served by Maven Central): collects the chart settings and turns them into AAOptions.
package com.example.anan.AAChartCore.AAChartCoreLib.AAChartCreator;

import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAOptions;
import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAScrollablePlotArea;

public class AAChartModel {
    private final AAOptions o = new AAOptions();

    public AAChartModel() {
        o.yAxisGridLineWidth = 1f;
        o.markerRadius = 4f;
        o.yAxisVisible = true;
    }

    public AAChartModel colorsTheme(String[] colors) { o.colorsTheme = colors; return this; }
    public AAChartModel yAxisGridLineWidth(Float width) { o.yAxisGridLineWidth = width; return this; }
    public AAChartModel dataLabelsEnabled(Boolean enabled) { o.dataLabelsEnabled = enabled; return this; }
    public AAChartModel yAxisVisible(Boolean visible) { o.yAxisVisible = visible; return this; }
    public AAChartModel markerRadius(Float radius) { o.markerRadius = radius; return this; }
    public AAChartModel markerSymbolStyle(String style) { o.markerSymbolStyle = style; return this; }
    public AAChartModel categories(String[] categories) { o.categories = categories; return this; }
    public AAChartModel series(AASeriesElement[] series) { o.series = series; return this; }
    // AAChartView always draws an area chart of round markers with no title, axis titles, legend,
    // x grid lines, animation or scrolling, so these settings are not kept.
    public AAChartModel chartType(String type) { return this; }
    public AAChartModel title(String title) { return this; }
    public AAChartModel yAxisTitle(String title) { return this; }
    public AAChartModel xAxisGridLineWidth(Float width) { return this; }
    public AAChartModel animationType(String type) { return this; }
    public AAChartModel legendEnabled(Boolean enabled) { return this; }
    public AAChartModel markerSymbol(String symbol) { return this; }
    public AAChartModel scrollablePlotArea(AAScrollablePlotArea area) { return this; }

    public AAOptions aa_toAAOptions() {
        return o;
    }
}
