// Stand-in for AAChartCore's AADataElement (not served by Maven Central): one point's value.
package com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel;

public class AADataElement {
    public Float y;

    public AADataElement y(Float y) {
        this.y = y;
        return this;
    }
}
