/*
 * Binds feed records to list rows. Each row shows the date, a kind line built from the plan title,
 * kind and total weight, an optional feed time and brief, and an image loaded by Glide with
 * rounded corners. Feed foods and nutrition foods fill two containers, two items per inflated row.
 * The copy button hands the bound record to an optional OnCopyClickListener supplied by the host.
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

public class PetFeedRecordAdapter extends PeltaTecListAdapter<PetFeedRecordBean> {

    private PetBean pet;

    public PetFeedRecordAdapter(Context context, PetBean pet) {
        super(context);
        this.pet = pet;
    }

    /**
     * May be called at any time, since the listener is read at click time; while it is null, copy
     * clicks do nothing.
     */
    public void setCopyListener(OnCopyClickListener copyListener) {
        this.copyListener = copyListener;
    }

    public interface OnCopyClickListener {
        void onCopy(PetFeedRecordBean record);
    }

    private OnCopyClickListener copyListener;

    /**
     * Either bean may be null, and a null side keeps its freshly inflated views untouched. Volumes
     * are shown as formatSmartDecimal(volume), a space, then the unit.
     */
    private View createFoodRow(FeedRecordFoodItemBean bean1, FeedRecordFoodItemBean bean2, View view) {
        // The container is passed only for layout params; the row is not attached here, so the
        // caller must add it.
        LinearLayout foodItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_record_food_list_item, (ViewGroup) view,false);
        TextView leftTitle = (TextView) foodItem.findViewById(R.id.left_title);
        TextView leftVolume = (TextView) foodItem.findViewById(R.id.left_volume);
        TextView rightTitle = (TextView) foodItem.findViewById(R.id.right_title);
        TextView rightVolume = (TextView) foodItem.findViewById(R.id.right_volume);

        if (bean1 != null) {
            leftTitle.setText(bean1.title);
            leftVolume.setText(NumberUtils.formatSmartDecimal(bean1.volume) + " " + bean1.unit);
        }
        if (bean2 != null) {
            rightTitle.setText(bean2.title);
            rightVolume.setText(NumberUtils.formatSmartDecimal(bean2.volume) + " " + bean2.unit);
        }

        return foodItem;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecordViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.feed_record_list_item, viewGroup,false);
            viewHolder = new RecordViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RecordViewHolder) view.getTag();
        }

        final PetFeedRecordBean record = getItem(i);
        viewHolder.date.setText(record.date);
        // Without a plan title the line starts with the kind; otherwise the plan title and a
        // separator come first, followed by the same kind and weight text.
        if (TextUtils.isEmpty(record.feed_plan_title)){
            viewHolder.kind.setText(record.kind + "·共"+ record.food_total_weight + "克");
        } else {
            viewHolder.kind.setText(record.feed_plan_title + "·" + record.kind+"·共"+ record.food_total_weight + "克");
        }
        if (TextUtils.isEmpty(record.feed_time)){
            // INVISIBLE keeps the icon's space in the layout, and clearing the text stops a
            // recycled row from showing the previous record's time.
            viewHolder.timeIcon.setVisibility(View.INVISIBLE);
            viewHolder.feedTime.setText("");
        } else {
            viewHolder.timeIcon.setVisibility(View.VISIBLE);
            viewHolder.feedTime.setText(record.feed_time);
        }

        // Loads into a possibly recycled ImageView, with a corner value of 3 passed to
        // RoundedCornersTransform.
        Glide.with(context).load(record.image_url)
            .apply(new RequestOptions().transform(new RoundedCornersTransform(3))).into(viewHolder.image);
        if (TextUtils.isEmpty(record.brief)) {
            viewHolder.brief.setVisibility(View.GONE);
        } else {
            viewHolder.brief.setText(record.brief);
            viewHolder.brief.setVisibility(View.VISIBLE);
        }


        // The dotted divider shows only when both food lists are non-empty, that is, when there
        // are two sections to separate.
        if (record.feed_foods!=null && record.feed_foods.size()>0 && record.nutrition_foods!=null
            && record.nutrition_foods.size()>0){
            viewHolder.dotLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dotLine.setVisibility(View.GONE);
        }

        // Two foods per row; a trailing odd item gets a row of its own.
        viewHolder.foodsContainer.removeAllViews();
        if (record.feed_foods!=null && record.feed_foods.size()>0){
            int len = record.feed_foods.size();
            // Rows are added at odd indexes (pairing j-1 with j) and at a final even index.
            // Example: 5 items give rows (0,1), (2,3), (4,null); 4 items give only (0,1), (2,3).
            for (int j = 0; j < len; j++) {
                if (j%2 == 1) {
                    View rowView = createFoodRow(record.feed_foods.get(j-1), record.feed_foods.get(j), viewHolder.foodsContainer);
                    viewHolder.foodsContainer.addView(rowView);
                } else if (j == len - 1) {
                    View rowView = createFoodRow(record.feed_foods.get(j), null, viewHolder.foodsContainer);
                    viewHolder.foodsContainer.addView(rowView);
                }
            }

        }

        // Cleared on every bind, even when the new list is empty, so a recycled row never keeps
        // the previous record's nutrition rows.
        viewHolder.nutritionContainer.removeAllViews();
        if (record.nutrition_foods!=null && record.nutrition_foods.size()>0){
            int len = record.nutrition_foods.size();
            for (int j = 0; j < len; j++) {
                if (j%2 == 1) {
                    View rowView = createFoodRow(record.nutrition_foods.get(j-1), record.nutrition_foods.get(j), viewHolder.nutritionContainer);
                    viewHolder.nutritionContainer.addView(rowView);
                } else if (j == len - 1) {
                    View rowView = createFoodRow(record.nutrition_foods.get(j), null, viewHolder.nutritionContainer);
                    viewHolder.nutritionContainer.addView(rowView);
                }
            }
        }


        // Rebound on every bind so a recycled row copies the record it currently shows.
        viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (copyListener != null) {
                    copyListener.onCopy(record);
                }
            }
        });

        return view;
    }

    /**
     * Caches the row's views at inflation time; getView stores it in the row tag and reads it back
     * when the row is reused.
     */
    class RecordViewHolder {
        TextView date;
        ImageView image;
        TextView kind;
        LinearLayout foodsContainer;

        LinearLayout nutritionContainer;
        View dotLine;
        TextView brief;

        ImageView timeIcon;
        TextView feedTime;

        TextView copyButton;

        public RecordViewHolder(View view) {
            date = (TextView) view.findViewById(R.id.record_date);
            image = (ImageView) view.findViewById(R.id.record_image);
            kind = (TextView) view.findViewById(R.id.record_kind);
            foodsContainer = (LinearLayout) view.findViewById(R.id.feed_foods_div);

            nutritionContainer = (LinearLayout) view.findViewById(R.id.feed_nutrition_div);
            dotLine = view.findViewById(R.id.dot_line);
            brief = (TextView) view.findViewById(R.id.brief);
            timeIcon = (ImageView) view.findViewById(R.id.time_icon);
            feedTime = (TextView) view.findViewById(R.id.feed_time);

            copyButton = (TextView) view.findViewById(R.id.copy_btn);
        }
    }
}
