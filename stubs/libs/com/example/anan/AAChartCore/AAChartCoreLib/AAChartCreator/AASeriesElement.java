// Stand-in for AAChartCore's AASeriesElement (not served by Maven Central): a named series of points.
package com.example.anan.AAChartCore.AAChartCoreLib.AAChartCreator;

public class AASeriesElement {
    public String name;
    public Object[] data;

    public AASeriesElement name(String name) {
        this.name = name;
        return this;
    }

    /** Numbers or AADataElements. */
    public AASeriesElement data(Object[] data) {
        this.data = data;
        return this;
    }
}
