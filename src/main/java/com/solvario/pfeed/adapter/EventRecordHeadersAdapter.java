/*
 * Shows event records in a RecyclerView grouped under sticky month headers, and requests further
 * pages as the user scrolls near the end. The data list comes from EventRecordListAdapter. The
 * sticky-header library groups rows by getHeaderId and binds headers through
 * onBindHeaderViewHolder. The owner registers an OnLoadMoreListener, calls resetLoading once a
 * page has arrived, and calls setNoMore(true) when no pages remain.
 */
package com.solvario.pfeed.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.SectionItemBean;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class EventRecordHeadersAdapter extends EventRecordListAdapter<EventRecordListAdapter.RecordViewHolder> implements StickyRecyclerHeadersAdapter<EventRecordHeadersAdapter.HeaderViewHolder> {


    /**
     * The loading flag blocks repeat requests while a page is pending. Until resetLoading runs, no
     * further onLoadMore call is made.
     */
    OnLoadMoreListener loadMoreListener;

    boolean loading = false;
    boolean noMore = false;
    boolean showPetNote = false;

    public void setShowPetNote(boolean showPetNote) {
        this.showPetNote = showPetNote;
    }

    /**
     * Must be called after each requested page is handled, whether it succeeded or failed,
     * otherwise paging stops for good.
     */
    public void resetLoading(){
        loading = false;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Adjacent rows that share a sectionPosition share one header, so the items are expected to be
     * ordered by section.
     */
    @Override
    public long getHeaderId(int position) {
        return getSectionItem(position).sectionPosition;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {

        SectionItemBean item = getSectionItem(position);

        Typeface tf = Typeface.createFromAsset(holder.itemView.getResources().getAssets(), "fonts/FuturaBold.ttf");
        holder.month.setTypeface(tf, Typeface.BOLD);

        holder.month.setText(item.record.format_month);
        // The month is zero-padded after a slash, so month 3 gives the year followed by "/03".
        holder.year.setText(item.record.year+ String.format("/%02d",item.record.month));

    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        SectionItemBean item = getSectionItem(position);

        Typeface tf = Typeface.createFromAsset(holder.itemView.getResources().getAssets(), "fonts/FuturaBold.ttf");
        holder.dayText.setTypeface(tf, Typeface.BOLD);

        // When showDay is false the day and weekday are blanked, so only the first row of a day
        // shows them, and recycled rows do not keep old text.
        if(item.showDay){
            holder.dayText.setText(String.format("%02d",item.record.day));
            holder.weekText.setText(item.record.weekday);
        }else{
            holder.dayText.setText("");
            holder.weekText.setText("");
        }


        Glide.with(holder.itemView.getContext()).load(item.record.category_icon_url).into(holder.iconView);
        holder.categoryTitleText.setText(item.record.category_title);

        if(showPetNote){
            holder.noteText.setText(item.record.note_with_pet);
        }else{
            holder.noteText.setText(item.record.format_note);
        }

        // The image area takes no space when there are no images. The count badge becomes
        // INVISIBLE instead of GONE and keeps its space, and it shows only for two or more images.
        if(item.record.image_count > 0){
            holder.imageWrap.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(item.record.list_image).apply(new RequestOptions().transform(new RoundedCornersTransform(4))).into(holder.imageView);
            if(item.record.image_count > 1){
                holder.imageCountWrap.setVisibility(View.VISIBLE);
                holder.imageCountText.setText(item.record.image_count+"");
            }else{
                holder.imageCountWrap.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.imageWrap.setVisibility(View.GONE);
        }

        // Ask for the next page when close to the end of the list
        if(position >= getItemCount()-3&&!noMore&&!loading&&loadMoreListener!=null){
            // The flag is set before the callback, so the last three rows binding one after
            // another trigger a single request. With 20 items, binding positions 17 to 19 reaches
            // this point while nothing is pending and more pages remain.
            loading = true;
            loadMoreListener.onLoadMore();
        }

    }

    /**
     * The header layout is inflated without being attached to the parent. The library takes care
     * of placing it.
     */
    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_record_section_item, parent, false);
        return new HeaderViewHolder(root) ;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_record_list_item, parent, false);
        return new RecordViewHolder(root) ;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView month;
        TextView year;

        public HeaderViewHolder(View view) {
            super(view);
            month = view.findViewById(R.id.month);
            year = view.findViewById(R.id.year);
        }
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }
}
