/*
 * Shows food categories as a selectable list, with each row showing a title and an icon image. The
 * one category whose id equals selectedId is drawn as selected, with a visible dot, a highlight
 * text color and a selected background. getView reuses row views through a holder kept in the view
 * tag.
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

import com.bumptech.glide.Glide;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.FeedFoodCategoryBean;
import com.peltatec.base.PeltaTecListAdapter;

public class FoodCategoryListAdapter extends PeltaTecListAdapter<FeedFoodCategoryBean> {

    public FoodCategoryListAdapter(Context context) {
        super(context);
    }

    /**
     * Starts at 0, so before setSelectedId is called only a category with id 0 would look
     * selected.
     */
    private int selectedId;

    /**
     * getView reads this on each bind, so a new value affects only rows bound after the call.
     */
    public void setSelectedId(int id){
        this.selectedId = id;
    }

    class FoodCategoryHolder {
        TextView title;
        ImageView image;
        View dot;
        LinearLayout imageBg;

        public FoodCategoryHolder(View view) {

            title = (TextView) view.findViewById(R.id.title);
            image = (ImageView) view.findViewById(R.id.image);
            dot = view.findViewById(R.id.dot);
            imageBg = (LinearLayout) view.findViewById(R.id.image_bg);
        }
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {

        FoodCategoryHolder holder;
        // A new row is inflated only when there is no recycled view, and its holder is kept in the
        // tag for later reuse.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.food_category_select_list_item, viewGroup, false);

            holder = new FoodCategoryHolder(contentView);
            contentView.setTag(holder);
        } else {

            holder = (FoodCategoryHolder) contentView.getTag();
        }

        // 填充数据
        final FeedFoodCategoryBean item = getItem(position);

        holder.title.setText(item.title);

        // The icon loads asynchronously into the row's image view.
        Glide.with(this.context).load(item.icon_url).into(holder.image);

        // Both branches set the dot, the text color and the background, so a reused row always
        // drops the look it had for its previous item.
        if(item.id==selectedId){
            holder.dot.setVisibility(View.VISIBLE);
            holder.title.setTextColor(Color.parseColor("#00B7D6"));
            holder.imageBg.setBackgroundResource(R.drawable.food_category_selected_icon_shape);
        }else{

            // INVISIBLE keeps the dot's space, so titles line up whether or not the row is
            // selected.
            holder.dot.setVisibility(View.INVISIBLE);
            holder.title.setTextColor(Color.parseColor("#5B6C8A"));
            holder.imageBg.setBackgroundResource(R.drawable.food_category_select_icon_selector);
        }

        return contentView;
    }
}
