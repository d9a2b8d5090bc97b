/*
 * Shows feed schedules in a ListView-style adapter. Each row shows the total weight, the day
 * count, the time, and the food and nutrition items laid out two per row. getView reuses the
 * recycled row view and its holder through the view tag, and it rebuilds the item rows on every
 * call. The delete and edit icons pass the bound schedule to optional listeners that callers
 * register on the adapter.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.FeedScheduleFoodBean;
import com.solvario.pfeed.model.PetFeedScheduleBean;
import com.solvario.pfeed.utils.NumberUtils;
import com.peltatec.base.PeltaTecListAdapter;

import java.util.ArrayList;

public class FeedScheduleListAdapter extends PeltaTecListAdapter<PetFeedScheduleBean> {

    public FeedScheduleListAdapter(Context context) {
        super(context);
    }

    /**
     * 创建一行喂食明细（左右各一项）
     */
    private View createFoodRow(FeedScheduleFoodBean feedFood, FeedScheduleFoodBean nextFeedFood, View feedFoodsContainer) {

        // Uses the context the base adapter supplies. attachToRoot is false, so getView adds the
        // returned row to the container itself.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cookbook_feed_simple_item, (ViewGroup) feedFoodsContainer, false);

        TextView leftTitle = (TextView) contentView.findViewById(R.id.left_title);
        TextView leftVolume = (TextView) contentView.findViewById(R.id.left_volume);

        TextView rightTitle = (TextView) contentView.findViewById(R.id.right_title);
        TextView rightVolume = (TextView) contentView.findViewById(R.id.right_volume);

        // A null nextFeedFood leaves the right half as the layout defines it. This is how an odd
        // last item gets a row to itself.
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

    /**
     * May stay null. The click handlers check for null at click time, so a listener set later
     * still takes effect.
     */
    private DeleteListener deleteListener;

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    private EditListener editListener;

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Caches view lookups for one row and is stored in the row's tag so that a recycled row skips
     * findViewById.
     */
    class FeedScheduleHolder {
        TextView totalWeight;
        TextView time;
        LinearLayout foodsContainer;
        LinearLayout nutritionContainer;
        View dotLine;
        TextView daysCount;
        ImageView deleteIcon;
        ImageView editIcon;

        public FeedScheduleHolder(View view) {

            totalWeight = (TextView) view.findViewById(R.id.total_weight);
            time = (TextView) view.findViewById(R.id.time);
            foodsContainer = (LinearLayout) view.findViewById(R.id.feed_foods_div);
            nutritionContainer = (LinearLayout) view.findViewById(R.id.feed_nutrition_div);
            dotLine = view.findViewById(R.id.dot_line);
            daysCount = (TextView) view.findViewById(R.id.days_count);
            deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
            editIcon = (ImageView) view.findViewById(R.id.edit_icon);

        }
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {

        FeedScheduleHolder holder;
        // A null contentView means there is no recycled row, so a new row is inflated and its
        // holder is attached; otherwise the stored holder is reused.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.feed_schedule_select_item, viewGroup, false);

            holder = new FeedScheduleHolder(contentView);
            contentView.setTag(holder);
        } else {

            holder = (FeedScheduleHolder) contentView.getTag();
        }

        // 填充数据
        final PetFeedScheduleBean schedule = getItem(position);

        // Concatenation turns the value into text before it reaches setText.
        holder.totalWeight.setText("" + schedule.total_weight);
        holder.daysCount.setText("" + schedule.days_count);

        // Recycled rows still hold the previous schedule's item rows, so the container is cleared
        // before rebuilding.
        holder.foodsContainer.removeAllViews();
        holder.time.setText(schedule.time);

        View foodRow;
        if (schedule.feed_foods_data != null && schedule.feed_foods_data.size() > 0) {

            int count = schedule.feed_foods_data.size();
            // Two items per row: odd indexes pair with the item before them, and an even last
            // index stands alone. For 3 items, rows are (0,1) and (2,null).
            for (int i = 0; i < count; i++) {
                if (i % 2 == 1) {
                    foodRow = createFoodRow(schedule.feed_foods_data.get(i - 1), schedule.feed_foods_data.get(i), holder.foodsContainer);

                    holder.foodsContainer.addView(foodRow);
                } else if (i == count - 1) {

                    foodRow = createFoodRow(schedule.feed_foods_data.get(i), null, holder.foodsContainer);
                    holder.foodsContainer.addView(foodRow);
                }

            }
        } else {
            // Together with the nutrition branch below, every path sets the divider. It ends up
            // visible only when both lists are non-empty, which matters because the row view is
            // reused.
            holder.dotLine.setVisibility(View.GONE);
        }
        //营养补充品
        holder.nutritionContainer.removeAllViews();
        if (schedule.nutrition_foods_data != null && schedule.nutrition_foods_data.size() > 0) {

            if (schedule.feed_foods_data != null && schedule.feed_foods_data.size() > 0) {
                // Only here can the divider become visible, because both lists must have items.
                holder.dotLine.setVisibility(View.VISIBLE);
            }
            int count = schedule.nutrition_foods_data.size();
            for (int i = 0; i < count; i++) {
                if (i % 2 == 1) {
                    foodRow = createFoodRow(schedule.nutrition_foods_data.get(i - 1), schedule.nutrition_foods_data.get(i), holder.nutritionContainer);

                    holder.nutritionContainer.addView(foodRow);
                } else if (i == count - 1) {

                    foodRow = createFoodRow(schedule.nutrition_foods_data.get(i), null, holder.nutritionContainer);
                    holder.nutritionContainer.addView(foodRow);
                }

            }
        } else {
            holder.dotLine.setVisibility(View.GONE);
        }

        // New listeners are set on every bind, and each captures this position's schedule, so a
        // reused row never reports an earlier item.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    deleteListener.onDelete(schedule);
                }
            }
        });

        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editListener != null) {
                    editListener.onEdit(schedule);
                }
            }
        });

        return contentView;
    }

    /**
     * Callbacks get the schedule of the row whose icon was tapped.
     */
    public interface DeleteListener {

        void onDelete(PetFeedScheduleBean schedule);
    }

    public interface EditListener {

        void onEdit(PetFeedScheduleBean schedule);
    }
}
