/*
 * Shrinks pager pages as they move away from the centre, from full size at position 0 down to 0.8
 * at one page away on either side.
 */
package com.solvario.pfeed.view;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page Scale Transition
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

  @Override
  public void transformPage(View page, float position) {
    if (position < -1) {
      position = -1;
    } else if (position > 1) {
      position = 1;
    }
    float tempScale = position < 0 ? 1 + position : 1 - position;
    float slope = (1 - 0.8f) / 1;
    // Scale is 0.8 plus 0.2 times closeness, so position 0.5 gives 0.9.
    float scaleValue = 0.8f + tempScale * slope;

    page.setScaleX(scaleValue);
    page.setScaleY(scaleValue);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      page.getParent().requestLayout();
    }
  }
}
