// Stand-in for RollViewPager's HintView (not served by Maven Central): the page-dots view a rolling pager drives.
package com.jude.rollviewpager;

public interface HintView {
    void initView(int length, int gravity);

    void setCurrent(int current);
}
