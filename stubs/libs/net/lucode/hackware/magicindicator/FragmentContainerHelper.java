// Stand-in for MagicIndicator's FragmentContainerHelper (not served by Maven Central): moves the tab strip to the selected page.
package net.lucode.hackware.magicindicator;

import android.view.animation.Interpolator;

public class FragmentContainerHelper {
    private final MagicIndicator indicator;

    public FragmentContainerHelper(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    // Here the line moves to the selected title at once, so there is no animation to tune.
    public void setInterpolator(Interpolator interpolator) {
    }

    public void setDuration(int duration) {
    }

    /** Colours the selected title and puts the indicator line under it. */
    public void handlePageSelected(int index) {
        if (indicator.getNavigator() != null) indicator.getNavigator().onPageSelected(index);
    }
}
