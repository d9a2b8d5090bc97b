package com.solvario.pfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.solvario.pfeed.R;

/**
 * The page's error state; the page's base class shows and hides it.
 */
public class PeltaTecErrorLayout extends FrameLayout {
    public PeltaTecErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.peltatec_error_layout, this);
    }
}
