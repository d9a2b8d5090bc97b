package com.solvario.pfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.solvario.pfeed.R;

/**
 * The page's empty state; the page's base class shows and hides it.
 */
public class PeltaTecEmptyLayout extends FrameLayout {
    public PeltaTecEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.peltatec_empty_layout, this);
    }
}
