/*
 * Binds each KeepProductBean to a row of my_keep_product_list_item. The category, price and total
 * badges are coloured by category and the status text is tinted by status. Price, total and note
 * appear only when they have values. Rows are recycled through KeepProductViewHolder, stored as
 * the row tag, so each optional view is set both visible and hidden in its branches to clear what
 * a previous item left behind.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.KeepProductBean;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.peltatec.base.PeltaTecListAdapter;

public class MyKeepProductListAdapter extends PeltaTecListAdapter<KeepProductBean> {
    /**
     * Twelve text colours picked by category_id % 12. At each index, backgroundColors repeats the
     * same RGB digits with alpha 32, so a badge's fill is a faint tint of its text colour.
     * Example: category_id 25 gives index 1, which draws #FFE34647 text on a #32E34647 fill.
     */
    private String[] textColors = {"#FF988F83", "#FFE34647", "#FFD7AB1B", "#FFB9BC16", "#FF5DA5ED", "#FF849FC2", "#FF4FB193", "#FF71BF3F", "#FFB283CA", "#FFE96BA8", "#FF887CE8", "#FFEA5B29"};
    private String[] backgroundColors = {"#32988F83", "#32E34647", "#32D7AB1B", "#32B9BC16", "#325DA5ED", "#32849FC2", "#324FB193", "#3271BF3F", "#32B283CA", "#32E96BA8", "#32887CE8", "#32EA5B29"};

    public MyKeepProductListAdapter(Context context) {
        super(context);
    }

    class KeepProductViewHolder{
        TextView titleView;
        TextView categoryTitleView;
        LinearLayout categoryDiv;
        TextView quantityView;
        TextView priceView;
        LinearLayout priceDiv;
        TextView amountView;
        LinearLayout amountDiv;
        ProgressBar progressBar;
        TextView daysTipsView;
        TextView expireDateView;
        ImageView imageView;
        TextView noteView;

        public KeepProductViewHolder(View view){
            titleView = view.findViewById(R.id.title);
            categoryTitleView = view.findViewById(R.id.category_title);
            categoryDiv = view.findViewById(R.id.category_div);
            quantityView = view.findViewById(R.id.quantity);
            priceView = view.findViewById(R.id.price);
            priceDiv = view.findViewById(R.id.price_div);
            amountView = view.findViewById(R.id.amount);
            amountDiv = view.findViewById(R.id.amount_div);
            progressBar = view.findViewById(R.id.progress_bar);
            daysTipsView = view.findViewById(R.id.days_tips);
            expireDateView = view.findViewById(R.id.expire_date);
            imageView = view.findViewById(R.id.image);
            noteView = view.findViewById(R.id.note);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeepProductViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.my_keep_product_list_item, parent, false);
            holder = new KeepProductViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (KeepProductViewHolder)convertView.getTag();
        }
        KeepProductBean bean = getItem(position);

        holder.titleView.setText(bean.title);
        // categories cycle through the 12 palette colors
        int colorIndex = bean.category_id % 12;

        // Each badge gets its own copy of one drawable, so they always get the same fill and corner
        // radius.
        GradientDrawable gradientDrawable = new GradientDrawable();
        // GradientDrawable takes the corner radius in pixels, so 4.0F is not scaled by screen
        // density. category_id must be non-negative, because a negative remainder would be an
        // invalid index into both colour arrays.
        gradientDrawable.setCornerRadius(4.0F);
        gradientDrawable.setColor(Color.parseColor(backgroundColors[colorIndex]));
        holder.categoryDiv.setBackground(gradientDrawable);
        holder.priceDiv.setBackground(gradientDrawable.getConstantState().newDrawable());
        holder.amountDiv.setBackground(gradientDrawable.getConstantState().newDrawable());
        holder.categoryTitleView.setTextColor(Color.parseColor(textColors[colorIndex]));
        holder.priceView.setTextColor(Color.parseColor(textColors[colorIndex]));
        holder.amountView.setTextColor(Color.parseColor(textColors[colorIndex]));

        holder.categoryTitleView.setText(bean.category_title);

        // status must be non-null because equals is called on it. Any value other than used,
        // expired or expiring falls through to the last colour.
        if(bean.status.equals("used")){
            holder.daysTipsView.setTextColor(Color.parseColor("#FF00B7D6"));
        }else if(bean.status.equals("expired")){
            holder.daysTipsView.setTextColor(Color.parseColor("#FF747A79"));
        }else if(bean.status.equals("expiring")){
            holder.daysTipsView.setTextColor(Color.parseColor("#FFA7584D"));
        }else{
            holder.daysTipsView.setTextColor(Color.parseColor("#FF000636"));
        }
        holder.daysTipsView.setText(bean.status_tips);
        holder.expireDateView.setText(bean.expire_date_str);

        // Quantity and unit are joined with one space, so 3 and bag give "3 bag".
        holder.quantityView.setText(bean.quantity + " " + bean.unit);

        // The price badge appears only for a positive price, and the total badge is added only
        // when quantity is not 1. Example: price 12.5 with quantity 2 shows both badges; with
        // quantity 1 it shows only the price; price 0 hides both.
        if(bean.price > 0f){
            holder.priceView.setText("￥" + NumberUtils.formatTrimmedFloat(bean.price));
            holder.priceDiv.setVisibility(View.VISIBLE);
            if(bean.quantity != 1){
                holder.amountView.setText("合计￥" + NumberUtils.formatTrimmedFloat(bean.amount));
                holder.amountDiv.setVisibility(View.VISIBLE);
            }else{
                holder.amountDiv.setVisibility(View.GONE);
            }
        }else{
            holder.priceDiv.setVisibility(View.GONE);
            holder.amountDiv.setVisibility(View.GONE);
        }

        Glide.with(context).load(bean.image).apply(new RequestOptions().transform(new RoundedCornersTransform(10))).into(holder.imageView);

        // The maximum is fixed at 100, so progess is read as a value out of 100. ProgressBar
        // clamps anything above the maximum to a full bar.
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(bean.progess);

        // TextUtils.isEmpty treats null the same as an empty string, so the note row is hidden in
        // both cases.
        if(TextUtils.isEmpty(bean.note)){
            holder.noteView.setVisibility(View.GONE);
        }else{
            holder.noteView.setVisibility(View.VISIBLE);
            holder.noteView.setText(bean.note);
        }

        return convertView;
    }
}
