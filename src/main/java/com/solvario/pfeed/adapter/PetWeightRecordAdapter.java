/*
 * Shows a list of weight records, each with age, date and weight, and shows the weight in
 * kilograms or, after setUseKilograms(false), in jin. getView reuses recycled rows through a view
 * holder stored as the row's tag, so the three TextViews are looked up only once for each inflated
 * row.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.WeightRecordBean;
import com.solvario.pfeed.utils.NumberUtils;
import com.peltatec.base.PeltaTecListAdapter;

public class PetWeightRecordAdapter extends PeltaTecListAdapter<WeightRecordBean> {

    /**
     * Unit for every row. A change only affects rows bound after it.
     */
    private boolean useKilograms = true;

    public void setUseKilograms(boolean use){
        useKilograms = use;
    }

    public PetWeightRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeightRecordViewHolder viewHolder;
        // A null convertView means there is no row to recycle. The row is inflated and its holder
        // is attached as the tag, so recycled rows can skip findViewById.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.weight_record_list_item, parent,false);
            viewHolder = new WeightRecordViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (WeightRecordViewHolder) convertView.getTag();
        }

        final WeightRecordBean weightRecordBean = getItem(position);
        viewHolder.ageText.setText(weightRecordBean.age);
        viewHolder.dateText.setText(weightRecordBean.date);
        if(useKilograms){
            viewHolder.weightText.setText(NumberUtils.formatSmartDecimal(weightRecordBean.weight) + " kg");
        }else{
            // One kilogram is two jin, so a stored weight of 3.5 is passed to formatSmartDecimal
            // as 7.0 and shown with the jin suffix.
            float weightJin = weightRecordBean.weight * 2.0f;
            viewHolder.weightText.setText(NumberUtils.formatSmartDecimal(weightJin) + " 斤");
        }

        return convertView;
    }

    class WeightRecordViewHolder{
        TextView weightText;
        TextView dateText;
        TextView ageText;

        public WeightRecordViewHolder(View convertView){
            weightText = (TextView) convertView.findViewById(R.id.weight_text);
            dateText = (TextView) convertView.findViewById(R.id.date_text);
            ageText = (TextView)convertView.findViewById(R.id.age_text);
        }
    }

}
