// Stand-in for MagicIndicator's IPagerIndicator (not served by Maven Central): draws the mark under the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** Draws the mark between titles.get(from) and titles.get(to), fraction 0 at from and 1 at to. */
    void onPageScrolled(List<View> titles, int from, int to, float fraction);
}
