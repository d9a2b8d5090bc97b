/*
 * Draws the page indicator dots under a rolling pager. initView rebuilds one 7dp dot per page, all
 * using the default drawable. setCurrent then switches the dot at the current index to the
 * selected drawable. initView must run first, or setCurrent has no dots to mark.
 */
package com.solvario.pfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.solvario.pfeed.R;
import com.peltatec.base.util.ScreenUtil;
import com.jude.rollviewpager.HintView;

//底部指示器view
public class RollPagerHintView extends LinearLayout implements HintView {
    private Context context;
    public RollPagerHintView(Context context) {
        this(context, null);
        this.context = context;
    }

    public RollPagerHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setGravity(Gravity.CENTER);
    }

    @Override
    public void initView(int pageCount, int current) {
        this.pageCount = pageCount;
        // Old dots are removed first, so calling initView again with a new count never leaves
        // extra dots behind.
        removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(30),
                ScreenUtil.dpToPx(30));
        lp.rightMargin = ScreenUtil.dpToPx(5);
        // With a count of zero or less, no dots are added and the bar stays empty.
        if (this.pageCount > 0){
            LinearLayout.LayoutParams lpchild = new LinearLayout.LayoutParams(
                    ScreenUtil.dpToPx(7),
                    ScreenUtil.dpToPx(7));
            lpchild.setMargins(ScreenUtil.dpToPx(7.5f), 0,
                    ScreenUtil.dpToPx(7.5f), 0);
            for (int i = 0; i < this.pageCount; i++){
                View view = new View(context);
                view.setLayoutParams(lpchild);
                view.setBackgroundResource(R.drawable.radio_dot_default);
                this.addView(view);
            }
        }
    }

    @Override
    public void setCurrent(int current) {
        for(int i = 0; i < this.getChildCount(); i ++){
            View childView = getChildAt(i);
            // An index outside 0 to child count minus one leaves every dot in the default state.
            childView.setBackgroundResource(i == current ? R.drawable.radio_dot_select :
                    R.drawable.radio_dot_default);
        }
    }
    private int pageCount = 0;
}
