/*
 * Sets a view's background drawable by calling View.setBackground directly.
 */
package com.peltatec.base.android;

import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundSetter {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
