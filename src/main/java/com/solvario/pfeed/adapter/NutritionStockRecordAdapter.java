/*
 * Lists stock records, each row showing the record kind, the remaining amount, the time, a signed
 * and coloured volume change, and an icon chosen by kind. setUnitSuffix must be called before rows
 * are drawn, because every amount is followed by the stored suffix. Until then the field is null,
 * and string concatenation would append the text null.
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
import com.solvario.pfeed.model.NutritionStockRecordBean;
import com.solvario.pfeed.utils.NumberUtils;
import com.peltatec.base.PeltaTecListAdapter;

public class NutritionStockRecordAdapter extends PeltaTecListAdapter<NutritionStockRecordBean>{
    private String unitSuffix;

    class StockRecordViewHolder{
        TextView kindView;
        TextView remainView;
        TextView timeView;
        TextView volumeView;
        ImageView iconView;

        public StockRecordViewHolder(View view){
            kindView = view.findViewById(R.id.kind_text);
            remainView = view.findViewById(R.id.remain_text);
            timeView = view.findViewById(R.id.time_text);
            volumeView = view.findViewById(R.id.volume_text);
            iconView = view.findViewById(R.id.icon);
        }
    }

    public NutritionStockRecordAdapter(Context context){
        super(context);
    }

    public void setUnitSuffix(String unit){
        // The unit is stored with a leading space so it can follow a number directly: kg becomes "
        // kg", and a remain of 3 then reads "当前剩余: 3 kg" if formatSmartDecimal prints 3.
        unitSuffix = " " + unit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockRecordViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.food_stock_record_list_item, parent, false);
            holder = new StockRecordViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (StockRecordViewHolder)convertView.getTag();
        }
        NutritionStockRecordBean bean = getItem(position);
        holder.kindView.setText(bean.kind_name);
        holder.remainView.setText("当前剩余: " + NumberUtils.formatSmartDecimal(bean.remain) + unitSuffix);
        holder.timeView.setText(bean.time);

        // Zero takes the green plus branch. A negative volume is negated before formatting so the
        // sign is written only once: -2.5 is formatted as 2.5 and shown after a single minus sign
        // in the other colour.
        if(bean.volume >= 0f){
            holder.volumeView.setTextColor(Color.parseColor("#FF009852"));
            holder.volumeView.setText("+" + NumberUtils.formatSmartDecimal(bean.volume) + unitSuffix);
        }else{
            holder.volumeView.setTextColor(Color.parseColor("#FFCE5F29"));
            holder.volumeView.setText("-" + NumberUtils.formatSmartDecimal(- bean.volume) + unitSuffix);
        }

        // Kinds 0 to 3 select the adjust, in-stock, out-stock and feed icons. Any other kind falls
        // back to the adjust icon, the same as kind 0.
        switch (bean.kind){
            case 0:
                holder.iconView.setImageResource(R.drawable.adjust_record_icon);
                break;
            case 1:
                holder.iconView.setImageResource(R.drawable.instock_record_icon);
                break;
            case 2:
                holder.iconView.setImageResource(R.drawable.outstock_record_icon);
                break;
            case 3:
                holder.iconView.setImageResource(R.drawable.feed_record_icon);
                break;
            default:
                holder.iconView.setImageResource(R.drawable.adjust_record_icon);
                break;
        }
        return convertView;
    }
}
