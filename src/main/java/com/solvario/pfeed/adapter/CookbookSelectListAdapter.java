/*
 * Renders each cookbook in a list row with a title, a total weight, a day count and an image that
 * Glide loads with rounded corners, followed by two grids of food rows. getView reuses a recycled
 * row through the holder kept in its tag, fills the fixed fields and then rebuilds both grids. For
 * each grid it pairs consecutive items and passes them to createFoodRow. The context and getItem
 * that these methods use come from PeltaTecListAdapter.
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

public class CookbookSelectListAdapter extends PeltaTecListAdapter<CookbookBean> {

    /**
     * Holds the row's child views, found once when the row is inflated, so that rebinding a
     * recycled row needs no further findViewById calls.
     */
    class CookbookViewHolder{

        TextView cookbookTitle;
        ImageView cookbookImage;

        View dotLine;
        LinearLayout feedFoodsDiv;
        LinearLayout feedNutritionDiv;

        TextView totalWeight;
        TextView daysCount;

        public CookbookViewHolder(View view) {

            cookbookTitle = view.findViewById(R.id.cookbook_title);
            cookbookImage = view.findViewById(R.id.cookbook_image);


            totalWeight = view.findViewById(R.id.total_weight);

            feedFoodsDiv = view.findViewById(R.id.feed_foods_div);
            feedNutritionDiv = view.findViewById(R.id.feed_nutrition_div);
            dotLine = view.findViewById(R.id.dot_line);

            daysCount = view.findViewById(R.id.days_count);
        }
    }

    public CookbookSelectListAdapter(Context context) {
        super(context);
    }

    /**
     * Builds one grid line that shows up to two items, each as a title and a volume followed by
     * its unit. Either item may be null, and then its half keeps the text it was inflated with.
     */
    private View createFoodRow(CookbookFoodItemBean leftItem,CookbookFoodItemBean rightItem,View view){

        // The parent is passed only so the inflated layout gets matching layout params. With
        // attachToRoot set to false the caller has to add the row itself.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cookbook_feed_simple_item,(ViewGroup)view,false);

        TextView leftTitle =layout.findViewById(R.id.left_title);
        TextView leftVolume =layout.findViewById(R.id.left_volume);
        TextView rightTitle =layout.findViewById(R.id.right_title);
        TextView rightVolume =layout.findViewById(R.id.right_volume);

        if(leftItem!=null){
            leftTitle.setText(leftItem.title);
            leftVolume.setText(NumberUtils.formatSmartDecimal(leftItem.volume)+" "+leftItem.unit);
        }

        if(rightItem!=null){
            rightTitle.setText(rightItem.title);
            rightVolume.setText(NumberUtils.formatSmartDecimal(rightItem.volume)+" "+rightItem.unit);
        }

        return layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CookbookViewHolder holder;

        // A null convertView means no recycled row is available, so a fresh one is inflated and
        // its holder is stored as the tag. Every later reuse reads the holder back from that tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.cookbook_select_list_item, parent, false);

            holder = new CookbookViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (CookbookViewHolder) convertView.getTag();
        }

        final CookbookBean cookbook = getItem(position);

        holder.cookbookTitle.setText(cookbook.title);
        // Concatenating with the empty string turns the numeric weight into text without any
        // formatting.
        holder.totalWeight.setText(""+cookbook.food_total_weight);

        // Only the value 0.5 keeps its fraction. Every other value is truncated by the int cast,
        // so 2.7 shows as "2".
        if(cookbook.days_count==0.5){
            holder.daysCount.setText("0.5");
        }else{
            holder.daysCount.setText(""+(int)cookbook.days_count);
        }

        Glide.with(context).load(cookbook.image_url).apply(new RequestOptions().transform(new RoundedCornersTransform(3))).into(holder.cookbookImage);

        // A recycled row still holds the previous cookbook's food rows, and without this clear the
        // new rows would be appended after them.
        holder.feedFoodsDiv.removeAllViews();
        if(cookbook.feed_foods!=null&&cookbook.feed_foods.size()>0){

            int count = cookbook.feed_foods.size();

            // Two items per row; a trailing odd item gets a row of its own
            for (int i=0;i<count;i++){
                // Each odd index emits the pair (i-1, i), and the last index emits a single-item
                // row only when it is even. With three items, i=1 adds (0,1), i=2 adds (2,null),
                // and i=0 adds nothing.
                if(i%2==1){
                    holder.feedFoodsDiv.addView(createFoodRow(cookbook.feed_foods.get(i-1),cookbook.feed_foods.get(i),holder.feedFoodsDiv));
                }else if(i==count-1){
                    holder.feedFoodsDiv.addView(createFoodRow(cookbook.feed_foods.get(i),null,holder.feedFoodsDiv));
                }
            }

        }else{
            holder.dotLine.setVisibility(View.GONE);
        }

        // Both branches set dotLine, and the nutrition branch runs last. As a result the line is
        // visible only when nutrition_foods has items, whatever feed_foods holds.
        holder.feedNutritionDiv.removeAllViews();
        if(cookbook.nutrition_foods!=null&&cookbook.nutrition_foods.size()>0){
            holder.dotLine.setVisibility(View.VISIBLE);

            int count = cookbook.nutrition_foods.size();

            for (int i=0;i<count;i++){
                if(i%2==1){
                    holder.feedNutritionDiv.addView(createFoodRow(cookbook.nutrition_foods.get(i-1),cookbook.nutrition_foods.get(i),holder.feedNutritionDiv));
                }else if(i==count-1){
                    holder.feedNutritionDiv.addView(createFoodRow(cookbook.nutrition_foods.get(i),null,holder.feedNutritionDiv));
                }
            }

        }else{
            holder.dotLine.setVisibility(View.GONE);
        }


        return convertView;
    }
}
