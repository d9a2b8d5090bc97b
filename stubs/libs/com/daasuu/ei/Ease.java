// Stand-in for EasingInterpolator's Ease (its POM is not served; ShineButton 1.0.0 uses QUART_OUT at run time).
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
