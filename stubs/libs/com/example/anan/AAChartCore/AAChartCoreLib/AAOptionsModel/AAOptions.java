// Stand-in for AAChartCore's AAOptions (not served by Maven Central): the finished chart description handed to AAChartView.
package com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel;

import com.example.anan.AAChartCore.AAChartCoreLib.AAChartCreator.AASeriesElement;

public class AAOptions {
    public String markerSymbolStyle;
    public String[] colorsTheme, categories;
    public float yAxisGridLineWidth, markerRadius;
    public boolean dataLabelsEnabled, yAxisVisible;
    public AASeriesElement[] series;
}
