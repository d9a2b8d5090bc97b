/*
 * Lists stock changes for a food, and each row shows the change kind, the time, the remaining
 * amount and a signed amount. The amounts carry a unit suffix set through setUnit, and the row
 * icon is chosen from the record's kind code. getView reuses row views through a holder kept in
 * the view tag.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.FoodStockRecordBean;
import com.peltatec.base.PeltaTecListAdapter;

public class FoodStockRecordAdapter extends PeltaTecListAdapter<FoodStockRecordBean> {

    public FoodStockRecordAdapter(Context context) {
        super(context);
    }

    /**
     * Stored with a leading space so it can be appended straight after a number. getView appends
     * it to every amount, so it needs to be set before rows are drawn.
     */
    private String unit;

    public void setUnit(String unit){

        this.unit = " " + unit;
    }

    class FoodStockRecordHolder {
        TextView kindText;
        TextView remainText;
        TextView timeText;
        TextView volumeText;
        ImageView icon;

        public FoodStockRecordHolder(View view) {

            kindText = (TextView) view.findViewById(R.id.kind_text);
            remainText = (TextView) view.findViewById(R.id.remain_text);
            timeText = (TextView) view.findViewById(R.id.time_text);
            volumeText = (TextView) view.findViewById(R.id.volume_text);
            icon = (ImageView) view.findViewById(R.id.icon);
        }
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {

        FoodStockRecordHolder holder;
        // A new row is inflated only when there is nothing to recycle, and later binds reuse the
        // holder kept in the tag.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.food_stock_record_list_item, viewGroup, false);

            holder = new FoodStockRecordHolder(contentView);
            contentView.setTag(holder);
        } else {

            holder = (FoodStockRecordHolder) contentView.getTag();
        }

        // 填充数据
        final FoodStockRecordBean item = getItem(position);

        holder.kindText.setText(item.kind_name);
        // The remaining amount is followed by the unit, e.g. remain 12 with unit "g" shows "当前剩余:
        // 12 g".
        holder.remainText.setText("当前剩余: " + item.remain + this.unit);
        holder.timeText.setText(item.time);

        // Zero counts as an increase. Increases get an explicit "+", as in "+5 g" and "+0 g",
        // while a negative volume already carries its minus sign, as in "-3 g".
        if (item.volume >= 0) {

            holder.volumeText.setTextColor(Color.parseColor("#FF009852"));
            holder.volumeText.setText("+" + item.volume + this.unit);
        } else {
            holder.volumeText.setTextColor(Color.parseColor("#FFCE5F29"));
            holder.volumeText.setText("" + item.volume + this.unit);
        }
        // 1 入库，2 出库，3 喂食，其余为调整
        switch (item.kind){
            case 1:

                holder.icon.setImageResource(R.drawable.instock_record_icon);
                break;
            case 2:

                holder.icon.setImageResource(R.drawable.outstock_record_icon);
                break;
            case 3:

                holder.icon.setImageResource(R.drawable.feed_record_icon);
                break;
            // Any kind code other than 1, 2 or 3, including 0, gets the adjustment icon.
            default:

                holder.icon.setImageResource(R.drawable.adjust_record_icon);
                break;
        }

        return contentView;
    }
}
