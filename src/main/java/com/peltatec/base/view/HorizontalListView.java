/*
 * Keeps one horizontal LinearLayout as the scroll view's only child and refills it from the
 * adapter when the adapter is set, when the view reattaches, or when the observer reports a
 * change. The observing flag records whether the observer is registered, so that setAdapter,
 * attach and detach never register it twice or unregister it when it is absent.
 */
package com.peltatec.base.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * One row of the adapter's item views side by side, scrolling sideways; rebuilt on each data change.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener listener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };
    private boolean observing;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is let go first so that its changes stop rebuilding this row.
        if (this.adapter != null && observing) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        observing = true;
        fill();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching dropped the observer, so changes made while detached were missed; reattaching
        // registers it again and refills the row.
        if (adapter != null && !observing) {
            adapter.registerDataSetObserver(observer);
            observing = true;
            fill();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null && observing) {
            adapter.unregisterDataSetObserver(observer);
            observing = false;
        }
        super.onDetachedFromWindow();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    private void fill() {
        // Each call throws away all item views and asks getView with no recycled view, so every
        // change builds one new view per item.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(v -> {
                // The AdapterView argument is null because this class is not an AdapterView; the
                // id is read from the adapter when the click happens.
                if (listener != null) listener.onItemClick(null, v, position, adapter.getItemId(position));
            });
            row.addView(item);
        }
    }
}
