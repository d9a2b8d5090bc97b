/*
 * Binds each feeding record into a row showing its date, a kind line with an optional plan title
 * and total weight, an optional feed time, a rounded image loaded with Glide, an optional brief,
 * and two blocks of food and nutrition items laid out two per line. Rows reuse a ViewHolder stored
 * in the view's tag, and each child block is cleared before it is rebuilt. The copy button passes
 * the row's record to the listener set through setOnCopyClickListener, if one is set.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.FeedRecordFoodItemBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedRecordBean;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.peltatec.base.PeltaTecListAdapter;

public class PetFeedRecordListAdapter extends PeltaTecListAdapter<PetFeedRecordBean> {

    private PetBean mPet;
    /**
     * Optional callback; copy clicks do nothing while it is null.
     */
    private OnCopyClickListener onItemCopyClick;

    public PetFeedRecordListAdapter(Context context, PetBean pet) {
        super(context);
        mPet = pet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.feed_record_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final PetFeedRecordBean record = getItem(position);
        holder.mTitle.setText(record.date);
        // Without a plan title the line is kind, separator and total weight in grams. With a
        // title, the title and a separator are put in front of that.
        if(TextUtils.isEmpty(record.feed_plan_title)) {
            holder.mKind.setText(record.kind+"·共"+record.food_total_weight+"克");
        } else {
            holder.mKind.setText(record.feed_plan_title+"·"+record.kind+"·共"+record.food_total_weight+"克");
        }
        // A missing time leaves the icon INVISIBLE, which keeps its space, and clears the text so
        // a recycled row does not keep the previous time.
        if(TextUtils.isEmpty(record.feed_time)) {
            holder.mTimeIcon.setVisibility(View.INVISIBLE);
            holder.mFeedTime.setText("");
        } else {
            holder.mTimeIcon.setVisibility(View.VISIBLE);
            holder.mFeedTime.setText(record.feed_time);
        }

        // Loads into the same ImageView on each bind, which lets Glide replace the request left
        // from the row's previous record.
        Glide.with(context).load(record.image_url).apply(new RequestOptions().transform(new RoundedCornersTransform(3))).into(holder.mImage);

        if(TextUtils.isEmpty(record.brief)) {
            holder.mBrief.setVisibility(View.GONE);
        } else {
            holder.mBrief.setText(record.brief);
            holder.mBrief.setVisibility(View.VISIBLE);
        }
        //虚线
        if((record.feed_foods!=null && record.feed_foods.size()>0)
                && (record.nutrition_foods!=null && record.nutrition_foods.size()>0) ) {
            // The dotted divider shows only when both food and nutrition lists have items, since
            // it separates the two blocks.
            holder.mDotLine.setVisibility(View.VISIBLE);
        } else {
            holder.mDotLine.setVisibility(View.GONE);
        }
        // Cleared for the same reason as the nutrition block: recycled rows still hold the
        // previous record's lines.
        holder.mFeedFoodLayout.removeAllViews();
        if(record.feed_foods!=null && record.feed_foods.size()>0){
            int size = record.feed_foods.size();
            for(int i=0;i<size;i++){
                // Each odd index adds a line with items i-1 and i, and an even index adds a line
                // only when it is the final item, placed alone on the left. With 5 items, i=1
                // gives (0,1), i=3 gives (2,3) and i=4 gives (4,null), so 3 lines result.
                if(i%2==1){
                    FeedRecordFoodItemBean bean = record.feed_foods.get(i-1);
                    FeedRecordFoodItemBean bean2 = record.feed_foods.get(i);
                    View layout = getFoodAttrView(bean, bean2, holder.mFeedFoodLayout);
                    holder.mFeedFoodLayout.addView(layout);
                }else if(i==size-1) {
                    FeedRecordFoodItemBean bean = record.feed_foods.get(i);
                    View layout = getFoodAttrView(bean, null, holder.mFeedFoodLayout);
                    holder.mFeedFoodLayout.addView(layout);
                }
            }
        }
        holder.mFeedNutritionLayout.removeAllViews();
        if(record.nutrition_foods!=null && record.nutrition_foods.size()>0){
            int size = record.nutrition_foods.size();
            for(int i=0;i<size;i++){
                // Same pairing as the food block, applied to nutrition items.
                if(i%2==1){
                    FeedRecordFoodItemBean bean = record.nutrition_foods.get(i-1);
                    FeedRecordFoodItemBean bean2 = record.nutrition_foods.get(i);
                    View layout = getFoodAttrView(bean, bean2, holder.mFeedNutritionLayout);
                    holder.mFeedNutritionLayout.addView(layout);
                }else if(i==size-1) {
                    FeedRecordFoodItemBean bean = record.nutrition_foods.get(i);
                    View layout = getFoodAttrView(bean, null, holder.mFeedNutritionLayout);
                    holder.mFeedNutritionLayout.addView(layout);
                }
            }
        }

        // Set on each bind so the click passes the record now shown, not one from an earlier bind.
        holder.mCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemCopyClick!=null) {
                    onItemCopyClick.onItemCopy(record);
                }
            }
        });

        return convertView;
    }

    /**
     * Inflates a two-column line without attaching it, because the caller adds it. A null side
     * leaves that column as inflated. Each volume is formatted through
     * NumberUtils.formatSmartDecimal, followed by a space and the unit.
     */
    private View getFoodAttrView(FeedRecordFoodItemBean left, FeedRecordFoodItemBean right, View parent){
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_record_food_list_item, (ViewGroup) parent, false);

        TextView title = layout.findViewById(R.id.left_title);
        TextView volume = layout.findViewById(R.id.left_volume);
        TextView title2 = layout.findViewById(R.id.right_title);
        TextView volume2 = layout.findViewById(R.id.right_volume);

        if(left!=null) {
            title.setText(left.title);
            volume.setText(NumberUtils.formatSmartDecimal(left.volume)+" "+left.unit);
        }
        if(right!=null){
            title2.setText(right.title);
            volume2.setText(NumberUtils.formatSmartDecimal(right.volume)+" "+right.unit);
        }
        return layout;

    }

    /**
     * Caches the row's child views, found once per inflated row.
     */
    class ViewHolder {

        TextView mTitle;
        ImageView mImage;
        TextView mKind;
        LinearLayout mFeedFoodLayout;
        LinearLayout mFeedNutritionLayout;
        View mDotLine;
        TextView mBrief;
        ImageView mTimeIcon;
        TextView mFeedTime;
        TextView mCopyBtn;

        public ViewHolder(View view){
            mTitle = view.findViewById(R.id.record_date);
            mImage = view.findViewById(R.id.record_image);
            mKind = view.findViewById(R.id.record_kind);
            mFeedFoodLayout = view.findViewById(R.id.feed_foods_div);
            mFeedNutritionLayout = view.findViewById(R.id.feed_nutrition_div);
            mDotLine = view.findViewById(R.id.dot_line);
            mBrief = view.findViewById(R.id.brief);
            mTimeIcon = view.findViewById(R.id.time_icon);
            mFeedTime = view.findViewById(R.id.feed_time);
            mCopyBtn = view.findViewById(R.id.copy_btn);

        }

    }

    /**
     * Replaces any earlier listener; passing null stops copy clicks from being forwarded.
     */
    public void setOnCopyClickListener(OnCopyClickListener onCopyClickListener) {
        this.onItemCopyClick = onCopyClickListener;
    }

    /**
     * Callback that receives the record whose copy button was tapped.
     */
    public interface OnCopyClickListener {
        void onItemCopy(PetFeedRecordBean record);
    }
}
