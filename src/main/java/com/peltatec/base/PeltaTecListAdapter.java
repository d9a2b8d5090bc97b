/*
 * Base ListView adapter over a list of items, where addItems appends and updateItems can replace,
 * and both notify the view. getCount, getItem and getItemId read that list, and subclasses supply
 * getView.
 */
package com.peltatec.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PeltaTecListAdapter<T> extends BaseAdapter{

    public Context context;
    protected List<T> items;

    public PeltaTecListAdapter(Context context){
        this(context, new ArrayList<T>());
    }

    public PeltaTecListAdapter(Context context, List<T> items){
        this.context = context;
        // The given list is stored as is, so the adapter's clear and addAll calls change the
        // caller's list.
        this.items = items;
    }

    public void addItems(List<T> newItems){
        updateItems(newItems,false);
    }

    public void updateItems(List<T> newItems, boolean cleanBeforeAdd){
        // Null or empty input returns early even when cleanBeforeAdd is true, so use clearItems to
        // empty the list. For example, [a, b] updated with [c] and true becomes [c], and with
        // false it becomes [a, b, c].
        if(newItems == null || newItems.size() <= 0){
            return;
        }

        if(cleanBeforeAdd){
            items.clear();
        }

        items.addAll(newItems);

        notifyDataSetChanged();
    }

    public void clearItems(){
        if(items != null){
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null || items.size() == 0 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
