/*
 * Binds a pet's feed plans to list rows. Each row shows dates, status, totals, a progress bar and
 * one vertical list of feed items, followed by nutrition items. The status decides whether the
 * finish button or the delete button is visible. Each of those buttons opens a confirm dialog
 * through its click listener. Confirming calls deleteFeedPlan or endFeedPlan here, and on success
 * either call posts a FeedPlanListRefreshEvent, so reloading the list is left to subscribers.
 * Other buttons open the edit, record list and statistics screens for the plan and the stored pet.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FeedPlanListRefreshEvent;
import com.solvario.pfeed.model.FeedPlanFoodItemBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedPlanBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.DeleteFeedPlan;
import com.solvario.pfeed.net.request.FinishFeedPlan;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.peltatec.base.PeltaTecListAdapter;

import org.greenrobot.eventbus.EventBus;

public class FeedPlanAdapter extends PeltaTecListAdapter<PetFeedPlanBean> {
    /**
     * Fixed at construction and passed to every screen opened from a row.
     */
    private PetBean pet;

    public FeedPlanAdapter(Context context, PetBean pet) {
        super(context);
        this.pet = pet;
    }

    /**
     * Caches one row's views; it is stored as the convertView tag and reused when the row is
     * recycled.
     */
    class FeedPlanViewHolder {
        TextView title;
        TextView beginDate;
        TextView endDate;
        TextView status;
        TextView note;
        TextView feedWeight;
        TextView planWeight;
        TextView percent;
        ProgressBar progressBar;
        TextView feedRecordButton;
        TextView statButton;
        TextView deleteButton;
        TextView finishButton;
        TextView editButton;
        LinearLayout itemsLayout;

        public FeedPlanViewHolder(View view) {
            title = view.findViewById(R.id.title);
            beginDate = view.findViewById(R.id.begin_date);
            endDate = view.findViewById(R.id.end_date);
            status = view.findViewById(R.id.status);
            feedWeight = view.findViewById(R.id.feed_weight);
            planWeight = view.findViewById(R.id.plan_weight);
            progressBar = view.findViewById(R.id.progress_bar);
            percent = view.findViewById(R.id.percent);
            feedRecordButton = view.findViewById(R.id.feed_record_btn);
            statButton = view.findViewById(R.id.stat_btn);
            deleteButton = view.findViewById(R.id.delete_btn);
            finishButton = view.findViewById(R.id.finish_btn);
            editButton = view.findViewById(R.id.edit_btn);
            note = view.findViewById(R.id.note);
            itemsLayout = view.findViewById(R.id.items_layout);
        }
    }

    /**
     * Deletes the plan and posts FeedPlanListRefreshEvent on success. Failures are silent: no toast is
     * shown.
     */
    final void deleteFeedPlan(final int id) {
        DeleteFeedPlan request = new DeleteFeedPlan(id);
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                // Both a failed transport and a reply with success false end without feedback.
                if (resultCode != ResultCode.codeSuccess) return;
                if (response.success) {
                    EventBus.getDefault().post(new FeedPlanListRefreshEvent());
                }
            }
        };
        NetHelper.loadFromNet(callback, request);
    }

    /**
     * Marks the plan finished on the server and posts the same FeedPlanListRefreshEvent on success.
     */
    final void endFeedPlan(final int id) {
        // Uses the same callback shape as deleteFeedPlan, so the list reloads the same way once a
        // subscriber handles the event.
        FinishFeedPlan request = new FinishFeedPlan(id);
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                if (resultCode != ResultCode.codeSuccess) return;
                if (response.success) {
                    EventBus.getDefault().post(new FeedPlanListRefreshEvent());
                }
            }
        };
        NetHelper.loadFromNet(callback, request);
    }

    /**
     * Builds one detached feed row; the caller adds it. Weights are truncated to whole numbers, so
     * 120.7 fed of a 200 plan with unit g shows "120g/200g".
     */
    private View createFeedItem(FeedPlanFoodItemBean item, View parentView, boolean isLast) {
        LinearLayout rowLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_plan_food_item, (ViewGroup) parentView,false);
        TextView title = rowLayout.findViewById(R.id.title);
        TextView volume = rowLayout.findViewById(R.id.volume);
        TextView percent = rowLayout.findViewById(R.id.percent);
        ImageView percentIcon = rowLayout.findViewById(R.id.percent_icon);
        title.setText(item.title);
        volume.setText((int)item.feed_weight + item.unit + "/" + (int)item.plan_weight + item.unit);
        percent.setText(item.percent);
        // A plan weight of 0 gets the none icon, which avoids judging progress against nothing.
        // Otherwise, fed at or above plan gets the done icon, and anything less gets the going
        // icon.
        if (item.plan_weight == 0)
            percentIcon.setImageResource(R.drawable.plan_none_icon);
        else
            percentIcon.setImageResource(item.feed_weight >= item.plan_weight ?
                    R.drawable.plan_done_icon : R.drawable.plan_going_icon);
        title.setTextColor(Color.parseColor("#436464"));
        volume.setTextColor(Color.parseColor("#436464"));
        percent.setTextColor(Color.parseColor("#436464"));
        // Only the last row of the whole block gets the rounded bottom drawable; middle rows get a
        // flat color.
        if (isLast) {
            rowLayout.setBackgroundResource(R.drawable.bottom_radius_6dp_light_blue_bg);
        }
        else {
            rowLayout.setBackgroundColor(Color.parseColor("#E6EEEE"));
        }
        return rowLayout;
    }

    /**
     * Same as createFeedItem but in the nutrition colours, and it keeps decimals: weights go
     * through formatSmartDecimal instead of an int cast, since nutrition amounts may be
     * fractional.
     */
    private View createNutritionItem(FeedPlanFoodItemBean item, View parentView, boolean isLast) {
        LinearLayout rowLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_plan_food_item, (ViewGroup) parentView,false);
        TextView title = rowLayout.findViewById(R.id.title);
        TextView volume = rowLayout.findViewById(R.id.volume);
        TextView percent = rowLayout.findViewById(R.id.percent);
        ImageView percentIcon = rowLayout.findViewById(R.id.percent_icon);
        // No space is placed between the number and the unit here, unlike the cookbook rows.
        volume.setText(NumberUtils.formatSmartDecimal(item.feed_weight) + item.unit + "/"
                + NumberUtils.formatSmartDecimal(item.plan_weight) + item.unit);
        title.setText(item.title);
        percent.setText(item.percent);
        if (item.plan_weight == 0)
            percentIcon.setImageResource(R.drawable.plan_none_icon);
        else
            percentIcon.setImageResource(item.feed_weight >= item.plan_weight ?
                    R.drawable.plan_done_icon : R.drawable.plan_going_icon);
        title.setTextColor(Color.parseColor("#898956"));
        volume.setTextColor(Color.parseColor("#898956"));
        percent.setTextColor(Color.parseColor("#898956"));
        if (isLast) {
            rowLayout.setBackgroundResource(R.drawable.bottom_radius_6dp_light_yellow_bg);
        }
        else {
            rowLayout.setBackgroundColor(Color.parseColor("#F2F2E6"));
        }
        return rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedPlanViewHolder holder;
        // Inflate and tag a holder only for a new row; otherwise take the cached holder from the
        // tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.feed_plan_list_item, parent,false);
            holder = new FeedPlanViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (FeedPlanViewHolder) convertView.getTag();
        }
        final PetFeedPlanBean plan = getItem(position);
        holder.title.setText(plan.title);
        // Status 0 shows finish and hides delete; any other status shows delete and hides finish.
        // Because both branches set both buttons, a recycled row never keeps the other plan's
        // state.
        if (plan.status == 0) {
            holder.status.setTextColor(Color.parseColor("#FF459467"));
            holder.deleteButton.setVisibility(View.GONE);
            holder.finishButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.status.setTextColor(Color.parseColor("#FFBE678C"));
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.finishButton.setVisibility(View.GONE);
        }
        holder.status.setText(plan.status_name);
        holder.feedWeight.setText("" + plan.feed_weight);
        holder.planWeight.setText("" + plan.plan_weight);
        // plan.percent is a fraction, as the progress code below treats it; the text comes from
        // formatPercentWithSign.
        holder.percent.setText(NumberUtils.formatPercentWithSign(plan.percent));
        holder.beginDate.setText(plan.format_begin_date);
        holder.endDate.setText(plan.format_end_date);
        // Visibility is set in both branches so that a recycled row does not keep showing the
        // previous plan's note.
        if (TextUtils.isEmpty(plan.note)) {
            holder.note.setVisibility(View.GONE);
        }
        else {
            holder.note.setVisibility(View.VISIBLE);
            holder.note.setText(plan.note);
        }
        // Feed and nutrition rows share this one layout, so one clear removes both from the
        // previous bind.
        holder.itemsLayout.removeAllViews();
        if (plan.feed_foods != null && plan.feed_foods.size() > 0) {
            int len = plan.feed_foods.size();
            for (int index = 0; index < len; index++) {
                // The last feed item gets the rounded bottom only when no nutrition items follow
                boolean isLast = (plan.nutrition_foods == null || plan.nutrition_foods.size() == 0) && (index == len - 1);
                FeedPlanFoodItemBean feedItem = plan.feed_foods.get(index);
                holder.itemsLayout.addView(
                        createFeedItem(feedItem, holder.itemsLayout, isLast));
            }
        }
        // Nutrition rows follow the feed rows in the same layout, and the last of them takes the
        // rounded yellow bottom.
        if (plan.nutrition_foods != null && plan.nutrition_foods.size() > 0) {
            int len = plan.nutrition_foods.size();
            for (int index = 0; index < len; index++) {
                FeedPlanFoodItemBean nutritionItem = plan.nutrition_foods.get(index);
                holder.itemsLayout.addView(
                        createNutritionItem(nutritionItem, holder.itemsLayout, index == len - 1));
            }
        }
        // The progress bar is clamped at 100 for overfed plans, so 1.35 gives 100. Below that,
        // values are truncated: 0.456 gives 45.
        if (plan.percent > 1.0f) {
            holder.progressBar.setProgress(100);
        }
        else {
            holder.progressBar.setProgress((int)(plan.percent * 100f));
        }

        // Listeners are reassigned on every bind so that each one captures the plan now shown in
        // the recycled row.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openFeedPlanCreate(context, pet, plan.id);
            }
        });
        // A new confirm-dialog listener is created per bind; the finish and delete listeners each
        // carry this adapter and the current plan.
        holder.finishButton.setOnClickListener(new FeedPlanFinishClickListener(this, plan));
        holder.deleteButton.setOnClickListener(new FeedPlanDeleteClickListener(this, plan));
        holder.feedRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPetFeedRecordList(context, pet, plan.id);
            }
        });
        holder.statButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics screen gets the raw begin and end dates, not the formatted
                // strings shown in the row.
                ActivityNavigator.openPetFeedRecordStat(context, pet, plan.id, plan.begin_date, plan.end_date);
            }
        });
        return convertView;
    }
}
