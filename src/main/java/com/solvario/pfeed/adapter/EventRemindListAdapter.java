/*
 * Lists event reminders, styling reminders that have passed differently from pending ones. Each
 * row shows a title, which includes the pet name when setShowPetTitle(true) is set, a category
 * with its icon, a date and a week text. Rows are recycled through a holder in the view's tag, so
 * every bind sets each style in both branches.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.EventRemindBean;
import com.peltatec.base.PeltaTecListAdapter;

public class EventRemindListAdapter extends PeltaTecListAdapter<EventRemindBean> {

    /**
     * The text color for pending reminders, paired with passedColor for passed ones. Both are
     * applied only to the category title and the date.
     */
    private int titleColor = Color.parseColor("#ff000636");
    private int passedColor = Color.parseColor("#ff5b6c8a");
    /**
     * Chooses between title_with_pet and title, and takes effect on the next bind.
     */
    private boolean showPet = false;

    public void setShowPetTitle(boolean showPet) {
        this.showPet = showPet;
    }

    class RemindViewHolder{

        LinearLayout root;
        ImageView categoryIcon;
        TextView remindTitle;
        TextView categoryTitle;
        TextView remindDate;
        TextView remindTime;



        public RemindViewHolder(View view) {
            root =view.findViewById(R.id.root);
            remindTitle = view.findViewById(R.id.remind_title);
            categoryIcon =view.findViewById(R.id.category_icon);
            categoryTitle = view.findViewById(R.id.category_title);
            remindDate = view.findViewById(R.id.remind_date);
            remindTime = view.findViewById(R.id.remind_time);
        }
    }

    public EventRemindListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RemindViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.event_remind_list_item, parent, false);

            holder = new RemindViewHolder(convertView);



            convertView.setTag(holder);

        } else {
            holder = (RemindViewHolder) convertView.getTag();
        }



        EventRemindBean bean = getItem(position);

        // Both branches set the background, the colors and the paint flags, because a recycled row
        // would otherwise keep the styling of its previous reminder.
        if(bean.passed){

            holder.root.setBackgroundColor(Color.parseColor("#fffbfbfb"));

            holder.categoryTitle.setTextColor(passedColor);
            holder.remindDate.setTextColor(passedColor);

            // setFlags replaces every paint flag at once, so here strike-through is on and
            // anti-aliasing is off.
            holder.categoryTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.remindTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        }else{

            holder.root.setBackgroundColor(Color.parseColor("#ffffffff"));

            holder.categoryTitle.setTextColor(titleColor);
            holder.remindDate.setTextColor(titleColor);

            // Replacing the flags with ANTI_ALIAS_FLAG alone removes any strike-through left from
            // a passed reminder.
            holder.categoryTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            holder.remindTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);

        }


        // The font is loaded from assets on every bind and applied to the date with style 0, which
        // is Typeface.NORMAL.
        Typeface tf = Typeface.createFromAsset(convertView.getResources().getAssets(), "fonts/FuturaBold.ttf");
        holder.remindDate.setTypeface(tf, 0);

        // remindTime is filled from format_week, while the date text comes from format_time.
        if(showPet){
            holder.remindTitle.setText(bean.title_with_pet);
        }else{
            holder.remindTitle.setText(bean.title);
        }


        holder.remindDate.setText(bean.format_time);
        holder.remindTime.setText(bean.format_week);

        holder.categoryTitle.setText(bean.category_title);

        Glide.with(context).load(bean.category_icon_url).into(holder.categoryIcon);


        return convertView;
    }
}
