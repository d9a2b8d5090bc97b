/*
 * Shows the user's pets, one row each with avatar, description, daily feed weight, adoption note
 * and a set of buttons that open per-pet screens. Every button listener calls ActivityNavigator
 * with data from the bound PetBean, and several also log an analytics event. Whether the button
 * menu is expanded comes from the bean's show_menu flag. The adapter never changes that flag; it
 * only reports the requested state through a MenuToggleListener, so the menu opens or closes only
 * after the listener updates the bean and the list is redrawn.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.AnalyticsUtils;
import com.peltatec.base.PeltaTecListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class PetListAdapter extends PeltaTecListAdapter<PetBean>{

    /**
     * Receives expand and collapse requests. It stays null until setMenuToggleListener is called,
     * and while it is null, taps on the expand area are ignored.
     */
    private MenuToggleListener menuListener;

    public PetListAdapter(Context context) {
        super(context);
    }

    /**
     * Binds the pet at position, reusing the holder from the view's tag on a recycled view. Every
     * branch sets each view's state both ways, because a recycled row keeps the previous pet's
     * values.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.my_pet_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        final PetBean pet = getItem(position);
        holder.petName.setText(pet.name);
        holder.petDesc.setText(pet.desc());
        // A positive daily weight shows the number in larger text, shows the unit and uses the
        // short button title. Zero or less shows no number, uses smaller text, hides the unit and
        // uses the longer title.
        if(pet.feed_weight_per_day > 0){
            holder.feedWeight.setText("" + pet.feed_weight_per_day);
            holder.feedWeight.setTextSize(20);
            holder.feedUnit.setVisibility(View.VISIBLE);
            holder.calculateTitle.setText("计算");
        }else{
            holder.feedWeight.setText("");
            holder.feedWeight.setTextSize(13);
            holder.feedUnit.setVisibility(View.GONE);
            holder.calculateTitle.setText("计算喂食量");
        }
        Glide.with(context).load(pet.avatar_url).into(holder.petAvatar);
        // Sex values 0 and 1 both show the male icon; anything higher shows the female one.
        if(pet.sex <= 1){
            holder.sexIcon.setImageResource(R.drawable.male_icon);
        }else {
            holder.sexIcon.setImageResource(R.drawable.female_icon);
        }

        // show_menu decides visibility, and the toggle text and icon name the action a tap would
        // take: fold when open, expand when closed.
        if(pet.show_menu){
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.expandMenuText.setText("折叠");
            holder.expandMenuIcon.setImageResource(R.drawable.show_menu_icon);
        }else{
            holder.menuLayout.setVisibility(View.GONE);
            holder.expandMenuText.setText("展开");
            holder.expandMenuIcon.setImageResource(R.drawable.hide_menu_icon);
        }

        // INVISIBLE rather than GONE keeps the note's space in the layout.
        if(TextUtils.isEmpty(pet.adopt_info)){
            holder.adoptInfo.setVisibility(View.INVISIBLE);
            holder.adoptInfoBg.setVisibility(View.INVISIBLE);
        }else{
            holder.adoptInfo.setVisibility(View.VISIBLE);
            holder.adoptInfoBg.setVisibility(View.VISIBLE);
            holder.adoptInfo.setText(pet.adopt_info);
            // An empty death_date picks the yellow shape and its text color; a non-empty
            // death_date picks the grey shape.
            if(TextUtils.isEmpty(pet.death_date)){
                holder.adoptInfo.setTextColor(Color.parseColor("#D7A614"));
                holder.adoptInfoBg.setBackgroundResource(R.drawable.corner_8dp_yellow_light_shape);
            }else {
                holder.adoptInfo.setTextColor(Color.parseColor("#6B6057"));
                holder.adoptInfoBg.setBackgroundResource(R.drawable.corner_8dp_grey_light_shape);
            }
        }

        // Opens the create screen filled in with the pet's fields, passed one by one, including id
        // and sort.
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPetInfoCreate(context,
                        pet.id, pet.kind, pet.name, pet.sex, pet.weight,
                        pet.birthday, pet.adopt_date, pet.death_date, pet.body_kind,
                        pet.avatar_url, pet.sort);
            }
        });

        // Listeners are reset on every bind, so each one captures the pet now shown in this
        // recycled row.
        holder.calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPetCaloryInfo(context, pet);
                AnalyticsUtils.trackEvent(context, "click_pet_feed_calculate");
            }
        });
        holder.scheduleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openFeedScheduleCurrent(context, pet);
                AnalyticsUtils.trackEvent(context, "click_pet_feed_schedule");
            }
        });
        holder.cookbookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPetCookbookList(context, pet);
                AnalyticsUtils.trackEvent(context, "click_pet_cookbook");
            }
        });
        holder.feedRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPetFeedRecordList(context, pet, 0);
                AnalyticsUtils.trackEvent(context, "click_pet_feed_record");
            }
        });
        holder.statBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPetFeedRecordStat(context, pet, 0, "", "");
                AnalyticsUtils.trackEvent(context, "click_pet_feed_stat");
            }
        });
        // Some handlers log the event before navigating and others after; both steps run on the
        // same tap.
        holder.eventBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent(context, "click_pet_event_record");
                ActivityNavigator.openPetEventRecord(context, pet);
            }
        });
        holder.remindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPetRemindRecord(context, pet);
            }
        });
        holder.feedPlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent(context, "click_pet_feed_plan");
                ActivityNavigator.openPetFeedPlanList(context, pet);
            }
        });
        holder.feedCalendarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent(context, "click_pet_feed_calendar");
                ActivityNavigator.openBillCalendar(context, pet);
            }
        });
        holder.weightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPetWeight(context, pet);
            }
        });

        // Starts a new feed record for this pet, passing zeros for the other numeric arguments.
        holder.addFeedRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPetFeedRecordCreate(context, 0, pet, 0, 0);
            }
        });

        // Asks the listener for the opposite of the current show_menu at this position. Nothing
        // changes on screen until the listener acts.
        holder.expandMenuDiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(menuListener != null){
                    menuListener.onToggle(position, !pet.show_menu);
                }
            }
        });
        return view;
    }

    /**
     * Caches the row's child views so they are looked up once per inflated view.
     */
    class ViewHolder{
        TextView petName;
        TextView petDesc;
        TextView feedWeight;
        TextView feedUnit;
        TextView calculateTitle;
        CircleImageView petAvatar;
        ImageView sexIcon;
        ImageView editIcon;
        LinearLayout calculateBtn;
        LinearLayout scheduleBtn;
        LinearLayout cookbookBtn;
        LinearLayout feedRecordBtn;
        LinearLayout feedCalendarBtn;
        LinearLayout statBtn;
        LinearLayout eventBtn;
        LinearLayout remindBtn;
        LinearLayout feedPlanBtn;
        LinearLayout weightBtn;
        LinearLayout addFeedRecordBtn;
        LinearLayout menuLayout;
        LinearLayout expandMenuDiv;
        TextView expandMenuText;
        ImageView expandMenuIcon;
        TextView adoptInfo;
        LinearLayout adoptInfoBg;

        public ViewHolder(View view){
            petName = view.findViewById(R.id.pet_name);
            petDesc = view.findViewById(R.id.pet_desc);
            feedWeight = view.findViewById(R.id.pet_feed_weight);
            feedUnit = view.findViewById(R.id.pet_feed_unit);
            calculateTitle = view.findViewById(R.id.calculate_title);
            petAvatar = view.findViewById(R.id.pet_avatar);
            sexIcon = view.findViewById(R.id.pet_sex_icon);
            editIcon = view.findViewById(R.id.pet_edit_icon);
            calculateBtn = view.findViewById(R.id.pet_calculate_btn);
            scheduleBtn = view.findViewById(R.id.pet_schedule_btn);
            cookbookBtn = view.findViewById(R.id.pet_cookbook_btn);
            feedRecordBtn = view.findViewById(R.id.pet_feed_record_btn);
            feedCalendarBtn = view.findViewById(R.id.pet_feed_calendar_btn);
            statBtn = view.findViewById(R.id.pet_stat_btn);
            eventBtn = view.findViewById(R.id.pet_event_btn);
            remindBtn = view.findViewById(R.id.pet_remind_btn);
            feedPlanBtn = view.findViewById(R.id.pet_feed_plan_btn);
            weightBtn = view.findViewById(R.id.pet_weight_btn);
            addFeedRecordBtn = view.findViewById(R.id.add_feed_record_btn);
            menuLayout = view.findViewById(R.id.menu_layout);
            expandMenuDiv = view.findViewById(R.id.expand_menu_div);
            expandMenuText = view.findViewById(R.id.expand_menu_text);
            expandMenuIcon = view.findViewById(R.id.expand_menu_icon);
            adoptInfo = view.findViewById(R.id.adopt_info);
            adoptInfoBg = view.findViewById(R.id.adopt_info_bg);
        }
    }

    /**
     * Called on a tap on the expand area with the row position and whether the menu should now be
     * expanded.
     */
    public interface MenuToggleListener{
        public void onToggle(int position, boolean isExpand);
    }

    /**
     * Replaces any earlier listener; passing null stops toggle requests.
     */
    public void setMenuToggleListener(MenuToggleListener listener){
        this.menuListener = listener;
    }
}
