/*
 * Binds cookbook bill entries into list rows. Each row shows which pets the bill covers, their
 * overlapping round avatars, a summary, cost figures and two item grids. getView reuses rows
 * through a tagged holder and clears each container it fills. It then rebuilds the food and
 * nutrition items two to a row through createFoodRow. Food items are shown as grams and nutrition
 * items as a decimal with their own unit, and the total food weight is divided by 1000 before
 * formatting.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.CookbookBillBean;
import com.solvario.pfeed.model.FoodPriceBean;
import com.solvario.pfeed.utils.NumberUtils;
import com.peltatec.base.PeltaTecListAdapter;
import com.peltatec.base.util.ScreenUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class CookbookBillListAdapter extends PeltaTecListAdapter<CookbookBillBean> {

    /**
     * Caches the child views of one bill row; built once per inflated row and stored in its tag.
     */
    class CookbookBillViewHolder {
        TextView cookbookTitle;
        TextView petName;
        TextView petsName;
        TextView billInfo;
        TextView time;
        LinearLayout foodsDiv;
        LinearLayout nutritionDiv;
        View dotLine;

        TextView foodWeight;
        TextView foodCost;
        TextView nutritionCost;
        TextView totalCost;

        LinearLayout avatarView;

        public CookbookBillViewHolder(View view) {
            cookbookTitle = (TextView) view.findViewById(R.id.cookbook_title);
            petName = (TextView) view.findViewById(R.id.pet_name);
            petsName = (TextView) view.findViewById(R.id.pets_name);
            billInfo = (TextView) view.findViewById(R.id.bill_info);
            time = (TextView) view.findViewById(R.id.time);
            foodsDiv = (LinearLayout) view.findViewById(R.id.feed_foods_div);
            nutritionDiv = (LinearLayout) view.findViewById(R.id.feed_nutrition_div);
            dotLine = view.findViewById(R.id.dot_line);

            foodWeight = (TextView) view.findViewById(R.id.food_weight);
            foodCost = (TextView) view.findViewById(R.id.food_cost);
            nutritionCost = (TextView) view.findViewById(R.id.nutrition_cost);
            totalCost = (TextView) view.findViewById(R.id.total_cost);

            avatarView = (LinearLayout) view.findViewById(R.id.avatar_view);
        }
    }

    public CookbookBillListAdapter(Context context) {
        super(context);
    }

    /**
     * Inflates one two-column row for the given pair; a null side leaves that column's text as
     * inflated, which is how an odd last item is drawn alone.
     */
    private View createFoodRow(FoodPriceBean left, FoodPriceBean right, View parent, boolean isGram) {
        // Passing the parent with attachToRoot false applies its layout params without adding the
        // row; the caller adds it.
        LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_record_food_list_item, (ViewGroup) parent, false);
        TextView leftTitle = (TextView) row.findViewById(R.id.left_title);
        TextView leftVolume = (TextView) row.findViewById(R.id.left_volume);
        TextView rightTitle = (TextView) row.findViewById(R.id.right_title);
        TextView rightVolume = (TextView) row.findViewById(R.id.right_volume);

        if (left != null) {
            leftTitle.setText(left.title);
            // In gram mode the volume is cut to an int before formatGrams, so 12.7 becomes 12;
            // otherwise the volume is formatted and followed by a space and its unit.
            leftVolume.setText(isGram ? NumberUtils.formatGrams((int) left.volume) : (NumberUtils.formatSmartDecimal(left.volume) + " " + left.unit));
        }
        if (right != null) {
            rightTitle.setText(right.title);
            rightVolume.setText(isGram ? NumberUtils.formatGrams((int) right.volume) : (NumberUtils.formatSmartDecimal(right.volume) + " " + right.unit));
        }

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CookbookBillViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cookbook_bill_list_item, parent, false);
            viewHolder = new CookbookBillViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CookbookBillViewHolder) convertView.getTag();
        }
        CookbookBillBean cookbookBillBean = getItem(position);

        // One pet shows its name together with the cookbook title; more than one pet shows only
        // the joined names.
        if (cookbookBillBean.pets_name.size() == 1) {
            viewHolder.petName.setVisibility(View.VISIBLE);
            viewHolder.cookbookTitle.setVisibility(View.VISIBLE);
            viewHolder.petsName.setVisibility(View.GONE);
            viewHolder.petName.setText(cookbookBillBean.pets_name.get(0));
            viewHolder.cookbookTitle.setText(cookbookBillBean.cookbook_title);
        } else {
            // INVISIBLE keeps the space of the single-pet views; each branch sets all three views
            // because the row may be recycled from the other case.
            viewHolder.petName.setVisibility(View.INVISIBLE);
            viewHolder.cookbookTitle.setVisibility(View.INVISIBLE);
            viewHolder.petsName.setVisibility(View.VISIBLE);
            String names = "";
            // Puts " & " between names and nothing after the last, so A, B, C gives "A & B & C".
            for (int i = 0; i < cookbookBillBean.pets_name.size(); i++) {
                if (i == cookbookBillBean.pets_name.size() - 1)
                    names = names + cookbookBillBean.pets_name.get(i);
                else
                    names = names + cookbookBillBean.pets_name.get(i) + " & ";
            }
            viewHolder.petsName.setText(names);
        }

        // Cleared first so avatars from an earlier bill on this recycled row are not kept.
        viewHolder.avatarView.removeAllViews();
        int avatarSize = ScreenUtil.dpToPx(36);
        // Each avatar after the first gets a -12dp start margin so it overlaps the one before;
        // three 36dp avatars span 36 + 24 + 24 = 84dp.
        int avatarDistance = -ScreenUtil.dpToPx(12);
        boolean isFirst = true;
        for (String url : cookbookBillBean.pets_avatar) {
            CircleImageView circleImageView = new CircleImageView(context);
            circleImageView.setBorderWidth(ScreenUtil.dpToPx(2));
            circleImageView.setBorderColor(Color.parseColor("#5000B7D6"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            if (isFirst)
                isFirst = false;
            else
                params.setMarginStart(avatarDistance);
            circleImageView.setLayoutParams(params);
            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .into(circleImageView);
            viewHolder.avatarView.addView(circleImageView);

        }
        viewHolder.time.setText(cookbookBillBean.time);
        viewHolder.billInfo.setText(cookbookBillBean.brief);

        // Total food weight is turned into a float through a string and divided by 1000, so 2500
        // becomes 2.5 before formatSmartDecimal.
        viewHolder.foodWeight.setText(NumberUtils.formatSmartDecimal(Float.parseFloat("" + cookbookBillBean.total_food_weight) / 1000.0f));
        viewHolder.foodCost.setText(NumberUtils.formatTrimmedFloat(cookbookBillBean.food_cost));
        viewHolder.nutritionCost.setText(NumberUtils.formatTrimmedFloat(cookbookBillBean.nutrition_cost));
        viewHolder.totalCost.setText(NumberUtils.formatTrimmedFloat(cookbookBillBean.total_cost));


        // The divider between the two grids shows only when the food and nutrition lists are both
        // non-empty.
        if (cookbookBillBean.food_items != null && cookbookBillBean.food_items.size() > 0 && cookbookBillBean.nutrition_items != null && cookbookBillBean.nutrition_items.size() > 0) {
            viewHolder.dotLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dotLine.setVisibility(View.GONE);
        }

        // Cleared on every bind so rows from a previously bound bill do not remain.
        viewHolder.foodsDiv.removeAllViews();
        if (cookbookBillBean.food_items != null && cookbookBillBean.food_items.size() > 0) {
            int size = cookbookBillBean.food_items.size();
            // Pairs items into rows: an odd index adds the row (i-1, i), and an even last index
            // adds (i, null); 5 items give rows (0,1), (2,3), (4,null), while 4 items give only
            // (0,1) and (2,3).
            for (int i = 0; i < size; i++) {
                if (i % 2 == 1) {
                    viewHolder.foodsDiv.addView(createFoodRow(cookbookBillBean.food_items.get(i - 1), cookbookBillBean.food_items.get(i), viewHolder.foodsDiv, true));
                } else if (i == size - 1) {
                    viewHolder.foodsDiv.addView(createFoodRow(cookbookBillBean.food_items.get(i), null, viewHolder.foodsDiv, true));
                }
            }
        }
        // Same pairing for nutrition items, but with isGram false so each volume shows as a
        // decimal with its unit.
        viewHolder.nutritionDiv.removeAllViews();
        if (cookbookBillBean.nutrition_items != null && cookbookBillBean.nutrition_items.size() > 0) {
            int size = cookbookBillBean.nutrition_items.size();
            for (int i = 0; i < size; i++) {
                if (i % 2 == 1) {
                    viewHolder.nutritionDiv.addView(createFoodRow(cookbookBillBean.nutrition_items.get(i - 1), cookbookBillBean.nutrition_items.get(i), viewHolder.nutritionDiv, false));
                } else if (i == size - 1) {
                    viewHolder.nutritionDiv.addView(createFoodRow(cookbookBillBean.nutrition_items.get(i), null, viewHolder.nutritionDiv, false));
                }
            }
        }
        return convertView;
    }
}
