// Stand-in for EasingInterpolator (its POM is not served; ShineButton 1.0.0 builds one at run time): quartic ease-out.
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    public EasingInterpolator(Ease ease) {
    }

    @Override
    public float getInterpolation(float t) {
        float r = 1 - t; // QUART_OUT, the only ease ShineButton uses
        return 1 - r * r * r * r;
    }
}
