// Stand-in for hyman flowlayout's TagFlowLayout (not served by Maven Central): a flow of tags that toggle selected on tap and report it.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Selection is not saved with instance state here, unlike the library's TagFlowLayout.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private int maxSelectCount = -1; // -1: no limit
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        build();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    void build() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = view(adapter, i);
            FrameLayout holder = new FrameLayout(getContext());
            holder.addView(tag);
            if (tag.getLayoutParams() instanceof MarginLayoutParams) {
                holder.setLayoutParams(new MarginLayoutParams((MarginLayoutParams) tag.getLayoutParams()));
                ((MarginLayoutParams) tag.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
            holder.setSelected(adapter.selected.contains(i)); // the tag's view shows state_selected
            final int position = i;
            holder.setOnClickListener(v -> onTagTapped(holder, position));
            addView(holder);
        }
    }

    private <T> View view(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    private void onTagTapped(FrameLayout holder, int position) {
        Set<Integer> selected = adapter.selected;
        if (selected.contains(position)) {
            selected.remove(position);
            holder.setSelected(false);
        } else if (maxSelectCount == 1 && selected.size() == 1) { // one tag at most: the tap moves the selection
            int old = selected.iterator().next();
            selected.clear();
            getChildAt(old).setSelected(false);
            selected.add(position);
            holder.setSelected(true);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
            holder.setSelected(true);
        }
        // Reports the selection on every tap, even one refused at the limit; the library's
        // TagFlowLayout returns early without calling the listener then.
        if (onSelectListener != null) onSelectListener.onSelected(new HashSet<>(selected));
        if (onTagClickListener != null) onTagClickListener.onTagClick(holder.getChildAt(0), position, this);
    }
}
