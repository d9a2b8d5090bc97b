/*
 * Renders stock-in records as list rows, each showing the date, an optional note, the total
 * weight, an optional total amount, and two grids of line items laid out two per row: one for feed
 * foods and one for nutrition products. getView reuses recycled rows through a RecordViewHolder
 * kept in the view tag and clears and rebuilds both item grids on every bind. A tap on a row's
 * delete icon passes that row's record to the OnRecordClickListener. Price columns appear only
 * when the adapter was built with showPrice true and the record's total amount is above zero. Food
 * items and nutrition items differ only in how their price and total are computed.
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

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.FoodStockBean;
import com.solvario.pfeed.model.InstockRecordBean;
import com.solvario.pfeed.model.NutritionStockBean;
import com.solvario.pfeed.utils.NumberUtils;
import com.peltatec.base.PeltaTecListAdapter;

import java.util.ArrayList;

public class InstockRecordListAdapter extends PeltaTecListAdapter<InstockRecordBean> {

    public interface OnRecordClickListener {
        public void onRecordClick(InstockRecordBean item);
    }

    /**
     * This stays true when the single-argument constructor is used.
     */
    private boolean showPrice = true;
    private OnRecordClickListener recordClickListener;

    public InstockRecordListAdapter(Context context) {
        super(context);
    }

    public InstockRecordListAdapter(Context context, boolean showPrice) {
        super(context);
        this.showPrice = showPrice;
    }

    /**
     * Builds one row holding up to two food items; a null side leaves that half of the row as the
     * layout inflates it. The showPrice parameter shadows the field and carries the per-record
     * decision from getView: only when it is true does the method pick the price layout and fill
     * the price views. Food prices read as per kilogram, and the total is price times volume
     * divided by 1000, so price 12 and volume 500 give 12 * 500 / 1000 = 6 before formatting.
     */
    private View createFoodRow(FoodStockBean leftItem, FoodStockBean rightItem, View parent, boolean showPrice) {
        LinearLayout rowView;
        if(showPrice) {
            rowView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.instock_record_food_price_item, (ViewGroup) parent, false);
        } else {
            rowView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.instock_record_food_list_item, (ViewGroup) parent, false);
        }

        TextView leftTitle = (TextView)rowView.findViewById(R.id.left_title);
        TextView leftVolume = (TextView)rowView.findViewById(R.id.left_volume);
        TextView rightTitle = (TextView)rowView.findViewById(R.id.right_title);
        TextView rightVolume = (TextView)rowView.findViewById(R.id.right_volume);

        if(leftItem != null) {
            leftTitle.setText(leftItem.title);
            leftVolume.setText(NumberUtils.formatSmartDecimal(leftItem.volume)+" "+leftItem.unit);
            if(showPrice) {
                TextView leftPrice = (TextView)rowView.findViewById(R.id.left_price);
                TextView leftAmount = (TextView)rowView.findViewById(R.id.left_amount);
                // A zero price shows dashes for both the price and the total, instead of computing
                // a zero total.
                if(leftItem.price == 0) {
                    leftPrice.setText("￥--");
                    leftAmount.setText("合计 --");
                } else {
                    leftPrice.setText("￥"+NumberUtils.formatTrimmedFloat(leftItem.price)+"/kg");
                    leftAmount.setText("合计 "+NumberUtils.formatTrimmedFloat((leftItem.price*leftItem.volume)/1000f)+" 元");
                }
            }
        }
        if(rightItem != null) {
            rightTitle.setText(rightItem.title);
            rightVolume.setText(NumberUtils.formatSmartDecimal(rightItem.volume)+" "+rightItem.unit);
            if(showPrice) {
                TextView rightPrice = (TextView)rowView.findViewById(R.id.right_price);
                TextView rightAmount = (TextView)rowView.findViewById(R.id.right_amount);
                if(rightItem.price == 0) {
                    rightPrice.setText("￥--");
                    rightAmount.setText("合计 --");
                } else {
                    rightPrice.setText("￥"+NumberUtils.formatTrimmedFloat(rightItem.price)+"/kg");
                    rightAmount.setText("合计 "+NumberUtils.formatTrimmedFloat((rightItem.price*rightItem.volume)/1000f)+" 元");
                }
            }
        }
        return rowView;
    }

    /**
     * Uses the same layouts and the same null handling as createFoodRow. The price is shown per
     * the item's own unit, and the total is price times volume with no division, so price 2 and
     * volume 3 give 6 before formatting.
     */
    private View createNutritionRow(NutritionStockBean leftItem, NutritionStockBean rightItem, View parent, boolean showPrice) {
        LinearLayout rowView;
        if(showPrice) {
            rowView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.instock_record_food_price_item, (ViewGroup) parent, false);
        } else {
            rowView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.instock_record_food_list_item, (ViewGroup) parent, false);
        }

        TextView leftTitle = (TextView)rowView.findViewById(R.id.left_title);
        TextView leftVolume = (TextView)rowView.findViewById(R.id.left_volume);
        TextView rightTitle = (TextView)rowView.findViewById(R.id.right_title);
        TextView rightVolume = (TextView)rowView.findViewById(R.id.right_volume);

        if(leftItem != null) {
            leftTitle.setText(leftItem.title);
            leftVolume.setText(NumberUtils.formatSmartDecimal(leftItem.volume)+" "+leftItem.unit);
            if(showPrice) {
                TextView leftPrice = (TextView)rowView.findViewById(R.id.left_price);
                TextView leftAmount = (TextView)rowView.findViewById(R.id.left_amount);
                if(leftItem.price == 0) {
                    leftPrice.setText("￥--");
                    leftAmount.setText("合计 --");
                } else {
                    leftPrice.setText("￥"+NumberUtils.formatTrimmedFloat(leftItem.price)+"/"+leftItem.unit);
                    leftAmount.setText("合计 "+NumberUtils.formatTrimmedFloat(leftItem.price*leftItem.volume)+" 元");
                }
            }
        }
        if(rightItem != null) {
            rightTitle.setText(rightItem.title);
            rightVolume.setText(NumberUtils.formatSmartDecimal(rightItem.volume)+" "+rightItem.unit);
            if(showPrice) {
                TextView rightPrice = (TextView)rowView.findViewById(R.id.right_price);
                TextView rightAmount = (TextView)rowView.findViewById(R.id.right_amount);
                if(rightItem.price == 0) {
                    rightPrice.setText("￥--");
                    rightAmount.setText("合计 --");
                } else {
                    rightPrice.setText("￥"+NumberUtils.formatTrimmedFloat(rightItem.price)+"/"+rightItem.unit);
                    rightAmount.setText("合计 "+NumberUtils.formatTrimmedFloat(rightItem.price*rightItem.volume)+" 元");
                }
            }
        }
        return rowView;
    }

    /**
     * This listener receives taps on each row's delete icon; a null listener makes those taps do
     * nothing.
     */
    public void setRecordClickListener(OnRecordClickListener recordClickListener) {
        this.recordClickListener = recordClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        // Holder lookups run once per inflated view, and recycled views get their holder back from
        // the tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.instock_record_list_item, parent, false);
            holder = new RecordViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        final InstockRecordBean item = getItem(position);

        holder.dateView.setText(item.date);
        // Both branches set the visibility because a recycled row may still carry the previous
        // record's state.
        if(TextUtils.isEmpty(item.note)) {
            holder.noteDiv.setVisibility(View.GONE);
        } else {
            holder.noteDiv.setVisibility(View.VISIBLE);
            holder.noteView.setText(item.note);
        }

        // Total weight uses the gram formatter, while each line item's volume uses the smart
        // decimal formatter followed by that item's unit.
        holder.weightView.setText(NumberUtils.formatGrams(item.total_weight));

        //显示金额
        boolean showHistogram = false;
        // showHistogram carries this combined condition into every item row, so rows never show
        // prices while the header amount is hidden, even when showPrice is true.
        if(showPrice && item.total_amount > 0) {
            showHistogram = true;
            holder.amountView.setText(NumberUtils.formatTrimmedFloat(item.total_amount) + " 元");
            holder.amountTitleView.setVisibility(View.VISIBLE);
        } else {
            showHistogram = false;
            holder.amountView.setText("");
            holder.amountTitleView.setVisibility(View.GONE);
        }

        // These containers belong to a recycled row; without clearing them, the previous record's
        // item rows would stay and the new rows would be appended after them.
        holder.foodsDiv.removeAllViews();
        //显示饲料明细
        if(item.foods != null && item.foods.size() > 0) {
            // Items are paired two per row: each odd index emits the pair (inx - 1, inx), and the
            // last index emits a row alone when it is even. With 5 items this gives rows (0,1),
            // (2,3) and (4, null); with 4 items it gives only (0,1) and (2,3).
            int size = item.foods.size();
            for(int inx = 0 ; inx < size ; inx ++) {
                if(inx%2 == 1) {
                    View rowView = createFoodRow(item.foods.get(inx - 1), item.foods.get(inx), holder.foodsDiv, showHistogram);
                    holder.foodsDiv.addView(rowView);
                } else if (inx == size - 1) {
                    View rowView = createFoodRow(item.foods.get(inx), null, holder.foodsDiv, showHistogram);
                    holder.foodsDiv.addView(rowView);
                }
            }
        }

        // This container is cleared for the same reason as the food container, then filled with
        // the same pairing.
        holder.nutritionDiv.removeAllViews();
        //显示纯营养品明细
        if(item.nutritions != null && item.nutritions.size() > 0) {
            int size = item.nutritions.size();
            for(int inx = 0 ; inx < size ; inx ++) {
                if(inx%2 == 1) {
                    View rowView = createNutritionRow(item.nutritions.get(inx - 1), item.nutritions.get(inx), holder.nutritionDiv, showHistogram);
                    holder.nutritionDiv.addView(rowView);
                } else if (inx == size - 1) {
                    View rowView = createNutritionRow(item.nutritions.get(inx), null, holder.nutritionDiv, showHistogram);
                    holder.nutritionDiv.addView(rowView);
                }
            }
        }

        // A new listener is attached on each bind so that it captures this position's record
        // rather than one from an earlier use of the row.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(recordClickListener != null) {
                    recordClickListener.onRecordClick(item);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the child views of one record row and is stored as that row's tag.
     */
    class RecordViewHolder{
        TextView dateView;
        TextView weightView;
        TextView amountView;
        TextView amountTitleView;
        TextView noteView;
        LinearLayout noteDiv;
        LinearLayout foodsDiv;
        LinearLayout nutritionDiv;
        ImageView deleteIcon;

        public RecordViewHolder(View itemView) {
            dateView = (TextView) itemView.findViewById(R.id.date);
            weightView = (TextView)itemView.findViewById(R.id.total_weight);
            amountView = (TextView)itemView.findViewById(R.id.total_amount);
            amountTitleView = (TextView)itemView.findViewById(R.id.total_amount_title);
            noteView = (TextView)itemView.findViewById(R.id.note);
            noteDiv = (LinearLayout) itemView.findViewById(R.id.note_div);
            foodsDiv = (LinearLayout)itemView.findViewById(R.id.feed_foods_div);
            nutritionDiv = (LinearLayout)itemView.findViewById(R.id.feed_nutrition_div);
            deleteIcon = (ImageView)itemView.findViewById(R.id.delete_icon);
        }
    }

}
