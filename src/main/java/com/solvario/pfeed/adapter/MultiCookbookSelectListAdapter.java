/*
 * Lists cookbook entries for multi-selection. Each row shows the entry's title, cover, total food
 * weight and day count, two-per-row grids of feed and nutrition items, and a select icon. The
 * selection state lives in the public selectedIds list, which getView scans on every bind to
 * choose between the selected and default icons. The adapter never changes that list itself, so
 * edits to the list, or a replacement passed through setSelectedIds, show up on the next bind.
 * Rows are recycled through a CookbookViewHolder stored in the view tag.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.CookbookBean;
import com.solvario.pfeed.model.CookbookFoodItemBean;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.peltatec.base.PeltaTecListAdapter;

import java.util.ArrayList;

/**
 * 多选菜谱列表
 */

public class MultiCookbookSelectListAdapter extends PeltaTecListAdapter<CookbookBean> {

    /**
     * Holds the ids of the selected cookbooks; a duplicate id has no effect, because the scan only
     * sets a flag.
     */
    public ArrayList<Integer> selectedIds = new ArrayList<>();

    public MultiCookbookSelectListAdapter(Context context) {
        super(context);
    }

    /**
     * Fills one row with up to two items, each shown as a title and a volume plus unit; a null
     * right item leaves the right half as the layout inflates it. The method serves both the feed
     * list and the nutrition list, and it draws no price columns.
     */
    private View createFoodRow(CookbookFoodItemBean leftItem, CookbookFoodItemBean rightItem, View parent) {
        LinearLayout rowView;
        rowView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.cookbook_feed_simple_item, (ViewGroup) parent, false);

        TextView leftTitle = (TextView)rowView.findViewById(R.id.left_title);
        TextView leftVolume = (TextView)rowView.findViewById(R.id.left_volume);
        TextView rightTitle = (TextView)rowView.findViewById(R.id.right_title);
        TextView rightVolume = (TextView)rowView.findViewById(R.id.right_volume);

        if(leftItem != null) {
            leftTitle.setText(leftItem.title);
            leftVolume.setText(NumberUtils.formatSmartDecimal(leftItem.volume)+" "+leftItem.unit);
        }
        if(rightItem != null) {
            rightTitle.setText(rightItem.title);
            rightVolume.setText(NumberUtils.formatSmartDecimal(rightItem.volume)+" "+rightItem.unit);
        }
        return rowView;
    }

    /**
     * The caller's list is used directly, and it must be non-null because getView iterates over
     * it.
     */
    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CookbookViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cookbook_select_list_item, parent, false);
            holder = new CookbookViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CookbookViewHolder) convertView.getTag();
        }

        CookbookBean item = getItem(position);
        holder.titleView.setText(item.title);
        holder.weightView.setText(""+item.food_total_weight);
        // A count of exactly 0.5 prints as "0.5"; any other value is truncated to an int, so 2.7
        // shows as "2".
        holder.daysView.setText(item.days_count == 0.5 ? "0.5" : ""+(int)item.days_count);
        // A new rounded-corner transform with radius 3 is built on each bind.
        Glide.with(context).load(item.image_url).apply(new RequestOptions().transform(new RoundedCornersTransform(3))).into(holder.coverView);

        // The container is cleared because the row may be recycled and would otherwise keep the
        // previous entry's item rows.
        holder.foodsDiv.removeAllViews();
        //显示饲料配方明细
        if(item.feed_foods != null && item.feed_foods.size() > 0) {
            int size = item.feed_foods.size();
            // Same pairing as the stock-in list: with 3 items the rows are (0,1) and (2, null).
            for(int inx = 0 ; inx < size ; inx ++) {
                if(inx%2 == 1) {
                    View rowView = createFoodRow(item.feed_foods.get(inx - 1), item.feed_foods.get(inx), holder.foodsDiv);
                    holder.foodsDiv.addView(rowView);
                } else if (inx == size - 1) {
                    View rowView = createFoodRow(item.feed_foods.get(inx), null, holder.foodsDiv);
                    holder.foodsDiv.addView(rowView);
                }
            }

        } else {
            // This GONE is overwritten by the nutrition block, which sets dotLine in both of its
            // branches, so the line ends up visible exactly when the nutrition list is non-empty.
            holder.dotLine.setVisibility(View.GONE);
        }

        holder.nutritionDiv.removeAllViews();
        //显示纯营养品明细
        if(item.nutrition_foods != null && item.nutrition_foods.size() > 0) {
            holder.dotLine.setVisibility(View.VISIBLE);
            int size = item.nutrition_foods.size();
            for(int inx = 0 ; inx < size ; inx ++) {
                if(inx%2 == 1) {
                    View rowView = createFoodRow(item.nutrition_foods.get(inx - 1), item.nutrition_foods.get(inx), holder.nutritionDiv);
                    holder.nutritionDiv.addView(rowView);
                } else if (inx == size - 1) {
                    View rowView = createFoodRow(item.nutrition_foods.get(inx), null, holder.nutritionDiv);
                    holder.nutritionDiv.addView(rowView);
                }
            }
        } else {
            holder.dotLine.setVisibility(View.GONE);
        }

        // A linear scan compares each unboxed id with item.id; the loop continues after a match,
        // so every bind costs the full length of the list.
        Boolean selected = false;
        for(Integer selectedId : selectedIds) {
            if(selectedId.intValue() == item.id) {
                selected = true;
            }
        }
        if(selected) {
            holder.selectIcon.setImageResource(R.drawable.percentage_select_icon);
        } else {
            holder.selectIcon.setImageResource(R.drawable.percentage_default_icon);
        }
        return convertView;
    }

    /**
     * Caches one row's child views and is stored as that row's tag.
     */
    class CookbookViewHolder{
        TextView titleView;
        ImageView coverView;
        TextView weightView;
        LinearLayout foodsDiv;
        LinearLayout nutritionDiv;
        View dotLine;
        TextView daysView;
        ImageView selectIcon;

        public CookbookViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.cookbook_title);
            coverView = (ImageView) itemView.findViewById(R.id.cookbook_image);
            weightView = (TextView)itemView.findViewById(R.id.total_weight);
            foodsDiv = (LinearLayout)itemView.findViewById(R.id.feed_foods_div);
            nutritionDiv = (LinearLayout)itemView.findViewById(R.id.feed_nutrition_div);
            dotLine = itemView.findViewById(R.id.dot_line);
            daysView = (TextView)itemView.findViewById(R.id.days_count);
            selectIcon = (ImageView)itemView.findViewById(R.id.select_icon);
        }
    }

}
