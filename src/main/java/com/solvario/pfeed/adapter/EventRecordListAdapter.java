/*
 * Holds the section items shared by the record adapters and exposes them by position. It supplies
 * the item count and a stable id per row, while subclasses create and bind the views. Its holder
 * caches a record row's child views once per inflated row.
 */
package com.solvario.pfeed.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.SectionItemBean;

import java.util.ArrayList;
import java.util.Collection;

public abstract class EventRecordListAdapter<VH extends EventRecordListAdapter.RecordViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Appended to by addItems and emptied by clear. Positions index straight into this list.
     */
    private ArrayList<SectionItemBean> items= new ArrayList<SectionItemBean>();

    /**
     * Stable ids are turned on in the constructor, which runs before the adapter can be attached
     * to a RecyclerView.
     */
    public EventRecordListAdapter() {
        setHasStableIds(true);
    }

    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the list and does not replace it, so call clear first to reload. A null
     * collection is ignored with no refresh.
     */
    public void addItems(Collection<? extends SectionItemBean> items){
        if(items!=null){
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public SectionItemBean getSectionItem(int position){
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The record id serves as the stable id, so ids need to be unique across the list for the
     * RecyclerView to match rows correctly.
     */
    @Override
    public long getItemId(int position) {
        return getSectionItem(position).record.id;
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView dayText;
        TextView weekText;
        ImageView iconView;
        TextView categoryTitleText;
        TextView noteText;
        ImageView imageView;
        TextView imageCountText;

        RelativeLayout imageWrap;
        LinearLayout imageCountWrap;



        public RecordViewHolder(View itemView) {
            super(itemView);

            dayText = itemView.findViewById(R.id.day);
            weekText = itemView.findViewById(R.id.week);

            iconView = itemView.findViewById(R.id.icon);
            categoryTitleText =itemView.findViewById(R.id.category_title);
            noteText = itemView.findViewById(R.id.note);

            imageView = itemView.findViewById(R.id.image);
            imageCountText = itemView.findViewById(R.id.image_count);

            imageWrap = itemView.findViewById(R.id.image_wrap);
            imageCountWrap = itemView.findViewById(R.id.image_count_wrap);


        }
    }

}
