// Stand-in for MagicIndicator's IPagerIndicator (not served by Maven Central): draws the mark under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    void onPageSelected(View title);
}
