// Stand-in for hyman flowlayout's TagAdapter (not served by Maven Central): the tags' data, their views and the preset selection.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> data;
    final Set<Integer> selected = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public TagAdapter(T[] data) {
        this(new ArrayList<>(Arrays.asList(data)));
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Selects these positions (and only these) without reporting it to the OnSelectListener. */
    public void setSelectedList(int... positions) {
        selected.clear();
        for (int p : positions) selected.add(p);
        notifyDataChanged();
    }

    /** Deselects the tag at position. */
    public void unSelected(int position, View view) {
        selected.remove(position);
        if (view != null && view.getParent() instanceof View) ((View) view.getParent()).setSelected(false);
    }

    /** Rebuilds the tag views from the data and the selection. */
    public void notifyDataChanged() {
        if (layout != null) layout.build();
    }
}
