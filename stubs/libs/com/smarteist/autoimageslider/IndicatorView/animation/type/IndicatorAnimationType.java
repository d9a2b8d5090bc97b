// Stand-in for Android-Image-Slider's IndicatorAnimationType (not served by Maven Central).
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
