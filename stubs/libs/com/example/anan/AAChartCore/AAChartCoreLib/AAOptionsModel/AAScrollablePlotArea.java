// Stand-in for AAChartCore's AAScrollablePlotArea (not served by Maven Central); AAChartView here fits every point into its width, so nothing scrolls.
package com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel;

public class AAScrollablePlotArea {
    public AAScrollablePlotArea minWidth(Integer minWidth) {
        return this;
    }

    public AAScrollablePlotArea scrollPositionX(Float scrollPositionX) {
        return this;
    }
}
