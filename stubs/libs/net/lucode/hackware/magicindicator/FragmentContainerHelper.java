// Stand-in for MagicIndicator's FragmentContainerHelper (not served by Maven Central): moves the tab strip to the selected page.
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class FragmentContainerHelper {
    private final MagicIndicator indicator;
    private Interpolator interpolator;
    private int duration = 150;
    private int lastIndex;

    public FragmentContainerHelper(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Colours the selected title and slides the indicator line from the last page to this one. */
    public void handlePageSelected(final int index) {
        final CommonNavigator navigator = indicator.getNavigator();
        if (navigator == null) return;
        final int from = lastIndex;
        lastIndex = index;
        navigator.onPageSelected(index);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> navigator.onPageScrolled(from, index, (Float) a.getAnimatedValue()));
        animator.start();
    }
}
