/*
 * Binds feed records into cards in a RecyclerView list, one card per record, for a single pet. The
 * adapter creates a FeedRecordHolder for each card. The holder finds its views once in
 * onInitializeView, and setData then fills them from a PetFeedRecordBean. Foods and nutrition
 * supplements are laid out two per row by createFoodRow, and tapping a card opens the record's
 * detail screen for the adapter's pet.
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

import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.FeedRecordFoodItemBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedRecordBean;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;

import java.util.ArrayList;

/**
 * Recycler adapter whose holders share the adapter's context and pet.
 */
public class FeedRecordStatRecyclerAdapter extends RecyclerAdapter<PetFeedRecordBean> {

    /**
     * Passed unchanged to the detail screen on every item click, so every card refers to this one
     * pet.
     */
    private PetBean pet;
    private Context context;

    public FeedRecordStatRecyclerAdapter(Context context, PetBean pet) {
        super(context);

        this.context = context;
        this.pet = pet;
    }

    @Override
    public BaseViewHolder<PetFeedRecordBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {

        // Each holder gets the adapter's context, which it uses for inflating food rows, loading
        // images and navigating.
        return new FeedRecordHolder(parent, this.context);
    }


    /**
     * Inner, non-static class, so onItemViewClick can read the enclosing adapter's pet.
     */
    class FeedRecordHolder extends BaseViewHolder<PetFeedRecordBean> {

        private Context context;
        private TextView dateText;
        private ImageView recordImage;
        private TextView kindText;
        private TextView copyButton;
        private LinearLayout foodsContainer;
        private LinearLayout nutritionContainer;
        private View dotLine;
        TextView brief;
        private ImageView timeIcon;
        private TextView feedTime;

        public FeedRecordHolder(ViewGroup parent, Context context) {
            super(parent, R.layout.feed_record_list_item);

            this.context = context;
        }

        /**
         * 创建一行喂食明细（左右各一项）
         */
        private View createFoodRow(FeedRecordFoodItemBean feedFood, FeedRecordFoodItemBean nextFeedFood, View feedFoodsContainer, Context context) {

            // Inflated with attachToRoot false so the parent's layout params apply, and the caller
            // must add the row itself.
            LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_record_food_list_item, (ViewGroup) feedFoodsContainer, false);

            TextView leftTitle = (TextView) contentView.findViewById(R.id.left_title);
            TextView leftVolume = (TextView) contentView.findViewById(R.id.left_volume);

            TextView rightTitle = (TextView) contentView.findViewById(R.id.right_title);
            TextView rightVolume = (TextView) contentView.findViewById(R.id.right_volume);

            // Either side may be null, and a null side keeps whatever the freshly inflated layout
            // shows. The loops pass null on the right for an odd final item.
            if (feedFood != null) {

                leftTitle.setText(feedFood.title);

                leftVolume.setText(NumberUtils.formatSmartDecimal(feedFood.volume) + " " + feedFood.unit);
            }
            if (nextFeedFood != null) {

                rightTitle.setText(nextFeedFood.title);
                rightVolume.setText(NumberUtils.formatSmartDecimal(nextFeedFood.volume) + " " + nextFeedFood.unit);
            }
            return contentView;
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();

            // setData uses every field assigned here, so these lookups must run before any record
            // is bound.
            dateText = (TextView) itemView.findViewById(R.id.record_date);
            recordImage = (ImageView) itemView.findViewById(R.id.record_image);
            kindText = (TextView) itemView.findViewById(R.id.record_kind);
            copyButton = (TextView) itemView.findViewById(R.id.copy_btn);
            foodsContainer = (LinearLayout) itemView.findViewById(R.id.feed_foods_div);
            nutritionContainer = (LinearLayout) itemView.findViewById(R.id.feed_nutrition_div);
            dotLine = itemView.findViewById(R.id.dot_line);
            brief = (TextView) itemView.findViewById(R.id.brief);
            timeIcon = (ImageView) itemView.findViewById(R.id.time_icon);
            feedTime = (TextView) itemView.findViewById(R.id.feed_time);
        }

        @Override
        public void onItemViewClick(PetFeedRecordBean record) {
            super.onItemViewClick(record);

            // Opens the detail screen with the record's id and the adapter's pet.
            ActivityNavigator.openPetFeedRecordDetail(context, record.id, pet);
        }

        @Override
        public void setData(PetFeedRecordBean record) {
            super.setData(record);

            // Hidden on every bind, so a card never shows the copy button.
            copyButton.setVisibility(View.GONE);

            dateText.setText(record.date);
            // Without a plan title the text reads kind·共weight克; with one, the plan title comes
            // first, e.g. plan "P", kind "K", weight 50 gives "P·K·共50克".
            if (TextUtils.isEmpty(record.feed_plan_title)) {
                kindText.setText(record.kind + "·共" + record.food_total_weight + "克");

            } else {
                kindText.setText(record.feed_plan_title + "·" + record.kind + "·共" + record.food_total_weight + "克");

            }

            // Loads the image asynchronously into recordImage with rounded corners applied.
            Glide.with(this.context)
                    .load(record.image_url)
                    .apply(new RequestOptions().transform(new RoundedCornersTransform(3))).into(recordImage);

            // A holder can be bound again, so old rows are removed first; without this, rows from
            // an earlier setData call would pile up.
            foodsContainer.removeAllViews();
            //简介
            if (TextUtils.isEmpty(record.brief)) {
                brief.setVisibility(View.GONE);
            } else {
                brief.setText(record.brief);
                brief.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(record.feed_time)) {
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // when there is no feed time.
                timeIcon.setVisibility(View.INVISIBLE);
                feedTime.setText("");
            } else {
                timeIcon.setVisibility(View.VISIBLE);
                feedTime.setText(record.feed_time);
            }
            //喂食菜谱
            if (record.feed_foods != null && record.feed_foods.size() > 0 && record.nutrition_foods != null && record.nutrition_foods.size() > 0) {
                // The divider shows only when both the food list and the nutrition list have
                // items, and it is hidden otherwise.
                dotLine.setVisibility(View.VISIBLE);
            } else {
                dotLine.setVisibility(View.GONE);
            }
            View foodRow;
            if (record.feed_foods != null && record.feed_foods.size() > 0) {

                int count = record.feed_foods.size();
                // Pairs items two per row: a row is made at each odd index from items i-1 and i,
                // and an even last index gets a row by itself. For 5 items, rows are (0,1), (2,3)
                // and (4,null). For 4 items, rows are (0,1) and (2,3).
                for (int i = 0; i < count; i++) {
                    if (i % 2 == 1) {
                        foodRow = createFoodRow(record.feed_foods.get(i - 1), record.feed_foods.get(i), foodsContainer, this.context);

                        foodsContainer.addView(foodRow);
                    } else if (i == count - 1) {

                        foodRow = createFoodRow(record.feed_foods.get(i), null, foodsContainer, this.context);
                        foodsContainer.addView(foodRow);
                    }

                }
            }
            //营养补充品
            nutritionContainer.removeAllViews();
            // Same two-per-row pairing as the food list, built into the nutrition container after
            // it has been cleared.
            if (record.nutrition_foods != null && record.nutrition_foods.size() > 0) {

                int count = record.nutrition_foods.size();
                for (int i = 0; i < count; i++) {
                    if (i % 2 == 1) {
                        foodRow = createFoodRow(record.nutrition_foods.get(i - 1), record.nutrition_foods.get(i), nutritionContainer, this.context);

                        nutritionContainer.addView(foodRow);
                    } else if (i == count - 1) {

                        foodRow = createFoodRow(record.nutrition_foods.get(i), null, nutritionContainer, this.context);
                        nutritionContainer.addView(foodRow);
                    }

                }
            }
        }
    }
}
