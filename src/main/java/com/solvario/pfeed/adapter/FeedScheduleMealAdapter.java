/*
 * Lists the meals of a feed schedule, and each row shows whether the meal has been fed. Each row
 * shows a status, a brief with an optional gram total, and the foods and nutrition supplements
 * laid out two per row. getView reuses row views through a holder kept in the view tag and
 * rebuilds the item rows on each call. Tapping the status text or its icon passes the meal to one
 * optional ClickListener.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.FeedRecordFoodItemBean;
import com.solvario.pfeed.model.FeedScheduleMealBean;
import com.solvario.pfeed.utils.NumberUtils;
import com.peltatec.base.PeltaTecListAdapter;

import java.util.ArrayList;

public class FeedScheduleMealAdapter extends PeltaTecListAdapter<FeedScheduleMealBean> {

    /**
     * Optional. Both the status text and the icon read it at click time, and nothing happens while
     * it is null.
     */
    private ClickListener clickListener;

    public FeedScheduleMealAdapter(Context context) {
        super(context);
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 创建一行喂食明细（左右各一项）
     */
    private View createFoodRow(FeedRecordFoodItemBean feedFood, FeedRecordFoodItemBean nextFeedFood, View feedFoodsContainer) {

        // Not attached on inflate, so getView adds the row to the container after filling it.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_record_food_list_item, (ViewGroup) feedFoodsContainer, false);

        TextView leftTitle = (TextView) contentView.findViewById(R.id.left_title);
        TextView leftVolume = (TextView) contentView.findViewById(R.id.left_volume);

        TextView rightTitle = (TextView) contentView.findViewById(R.id.right_title);
        TextView rightVolume = (TextView) contentView.findViewById(R.id.right_volume);

        // A null side is left as inflated; the loops pass null on the right for an odd last item.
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

    class FeedScheduleMealHolder {
        TextView brief;
        ImageView statusIcon;
        TextView status;
        LinearLayout foodsContainer;
        LinearLayout nutritionContainer;
        View dotLine;

        public FeedScheduleMealHolder(View view) {

            brief = (TextView) view.findViewById(R.id.brief);
            statusIcon = (ImageView) view.findViewById(R.id.status_icon);
            status = (TextView) view.findViewById(R.id.status);
            foodsContainer = (LinearLayout) view.findViewById(R.id.feed_foods_div);
            nutritionContainer = (LinearLayout) view.findViewById(R.id.feed_nutrition_div);
            dotLine = view.findViewById(R.id.dot_line);
        }
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {

        FeedScheduleMealHolder holder;
        // The row is inflated only when there is nothing to recycle. A recycled row already
        // carries its holder in the tag.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.feed_schedule_meal_item, viewGroup, false);

            holder = new FeedScheduleMealHolder(contentView);
            contentView.setTag(holder);
        } else {

            holder = (FeedScheduleMealHolder) contentView.getTag();
        }

        // 填充数据
        final FeedScheduleMealBean meal = getItem(position);

        // A positive feed_record_id counts as already fed and gets the done icon and status. Zero
        // or a negative id gets the add icon and the record prompt.
        if (meal.feed_record_id > 0) {
            holder.statusIcon.setImageResource(R.drawable.meal_done_icon);
            holder.status.setText("已喂食");
            holder.status.setTextColor(Color.parseColor("#379464"));
        } else {
            holder.statusIcon.setImageResource(R.drawable.meal_add_icon);
            holder.status.setText("喂食记录");
            holder.status.setTextColor(Color.parseColor("#243137"));
        }
        // The gram total is appended only when it is positive: brief "B" with weight 120 gives "B
        // / " followed by formatGrams(120), and with weight 0 just "B".
        if (meal.total_weight > 0) {

            holder.brief.setText(meal.brief + " / " + NumberUtils.formatGrams(meal.total_weight));
        } else {

            holder.brief.setText(meal.brief);
        }
        // Cleared because a recycled row keeps the item rows of the meal it showed before.
        holder.foodsContainer.removeAllViews();

        View foodRow;
        if (meal.foods_data != null && meal.foods_data.size() > 0) {

            int count = meal.foods_data.size();
            // For 5 foods, rows are (0,1), (2,3) and (4,null). Odd indexes close a pair, and an
            // even last index makes a single row.
            for (int i = 0; i < count; i++) {
                if (i % 2 == 1) {
                    foodRow = createFoodRow(meal.foods_data.get(i - 1), meal.foods_data.get(i), holder.foodsContainer);

                    holder.foodsContainer.addView(foodRow);
                } else if (i == count - 1) {

                    foodRow = createFoodRow(meal.foods_data.get(i), null, holder.foodsContainer);
                    holder.foodsContainer.addView(foodRow);
                }

            }
        } else {
            // Every path through this and the nutrition branch sets the divider, so a reused row
            // never keeps an old state. It is visible only when both lists have items.
            holder.dotLine.setVisibility(View.GONE);
        }
        //营养补充品
        holder.nutritionContainer.removeAllViews();
        // The nutrition rows use the same two-per-row pairing as the foods.
        if (meal.nutritions_data != null && meal.nutritions_data.size() > 0) {

            int count = meal.nutritions_data.size();
            if (meal.foods_data != null && meal.foods_data.size() > 0) {

                holder.dotLine.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < count; i++) {
                if (i % 2 == 1) {
                    foodRow = createFoodRow(meal.nutritions_data.get(i - 1), meal.nutritions_data.get(i), holder.nutritionContainer);

                    holder.nutritionContainer.addView(foodRow);
                } else if (i == count - 1) {

                    foodRow = createFoodRow(meal.nutritions_data.get(i), null, holder.nutritionContainer);
                    holder.nutritionContainer.addView(foodRow);
                }

            }
        } else {
            holder.dotLine.setVisibility(View.GONE);
        }

        // Both the status text and the icon fire the same callback with the meal captured for this
        // position, so the row's whole status area responds to a tap.
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(clickListener!=null){
                    clickListener.onClick(meal);
                }
            }
        });

        holder.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(clickListener!=null){
                    clickListener.onClick(meal);
                }
            }
        });


        return contentView;
    }

    /**
     * Gets the meal of the tapped row. Callers can use feed_record_id to tell whether the meal is
     * already fed.
     */
    public interface ClickListener {

        void onClick(FeedScheduleMealBean meal);
    }
}
