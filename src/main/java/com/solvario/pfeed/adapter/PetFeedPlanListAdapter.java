/*
 * Binds each feeding plan in the list into a row showing title, status, weights, progress, dates,
 * an optional note, and one line per food and nutrition item built from a child layout. Rows are
 * reused through a ViewHolder kept in the view's tag, so each bind sets both states of every
 * conditional field. The edit, record and stat buttons open other screens with the pet given at
 * construction and the plan id. Finish and delete first ask for confirmation in a dialog, then
 * send a request, and on success post a FeedPlanListRefreshEvent so the list can be reloaded.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.content.DialogInterface;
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
import com.solvario.pfeed.net.FreeHttpClient;
import com.solvario.pfeed.net.ProtocolCallback;
import com.solvario.pfeed.net.ProtocolCode;
import com.solvario.pfeed.net.ProtocolResult;
import com.solvario.pfeed.net.protol.ProDeleteFeedPlan;
import com.solvario.pfeed.net.protol.ProFinishFeedPlan;
import com.solvario.pfeed.utils.DialogUtil;
import com.solvario.pfeed.utils.NavigationUtil;
import com.solvario.pfeed.utils.NumberUtil;
import com.peltatec.base.PeltaTecListAdapter;

import org.greenrobot.eventbus.EventBus;

public class PetFeedPlanListAdapter extends PeltaTecListAdapter<PetFeedPlanBean> {

    /**
     * Pet passed to every navigation call from this adapter; set once in the constructor.
     */
    private PetBean mPet;

    public PetFeedPlanListAdapter(Context context, PetBean pet) {
        super(context);
        mPet = pet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled convertView already carries its ViewHolder as its tag, so findViewById only
        // runs when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.feed_plan_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final PetFeedPlanBean plan = getItem(position);
        holder.mTitle.setText(plan.title);
        // Status 0 is treated as an open plan that can be finished but not deleted, and any other
        // status swaps the buttons. Both visibilities are set in each branch because a recycled
        // row may come from a plan in the other state.
        if(plan.status == 0) {
            holder.mStatus.setTextColor(Color.parseColor("#FF459467"));
            holder.mDeleteBtn.setVisibility(View.GONE);
            holder.mFinishBtn.setVisibility(View.VISIBLE);
        } else {
            holder.mStatus.setTextColor(Color.parseColor("#FFBE678C"));
            holder.mDeleteBtn.setVisibility(View.VISIBLE);
            holder.mFinishBtn.setVisibility(View.GONE);
        }
        holder.mStatus.setText(plan.status_name);
        // Concatenating with an empty string turns the numeric weight into its default string form
        // before it is shown.
        holder.mFeedWeight.setText(""+plan.feed_weight);
        holder.mPlanWeight.setText(""+plan.plan_weight);
        holder.mPercent.setText(NumberUtil.formatePercentageWithSymbol(plan.percent));
        holder.mBeginDate.setText(plan.format_begin_date);
        holder.mEndDate.setText(plan.format_end_date);

        // A null or empty note hides the view, and a filled note makes it visible again on a row
        // that was hidden before.
        if(TextUtils.isEmpty(plan.note)) {
            holder.mNote.setVisibility(View.GONE);
        } else {
            holder.mNote.setVisibility(View.VISIBLE);
            holder.mNote.setText(plan.note);
        }

        // Recycled rows still hold the item lines added for their previous plan, so without this
        // clear the lines would pile up on each bind.
        holder.mPlanItemLayout.removeAllViews();
        if(plan.feed_foods!=null && plan.feed_foods.size() >0){
            int size = plan.feed_foods.size();
            for (int i=0;i<size;i++) {
                boolean last = false;
                // The final line in the box gets the rounded-bottom background. Food lines can be
                // last only when there are no nutrition items, so 3 foods and no nutrition mark
                // food index 2 as last; with any nutrition item, the last nutrition line gets that
                // background instead.
                if(plan.nutrition_foods==null || plan.nutrition_foods.size()==0){
                    last = i==size-1;
                }
                FeedPlanFoodItemBean bean = plan.feed_foods.get(i);
                View layout = getFoodView(bean, holder.mPlanItemLayout, last);
                holder.mPlanItemLayout.addView(layout);
            }
        }

        if(plan.nutrition_foods!=null && plan.nutrition_foods.size()>0){
            int size = plan.nutrition_foods.size();
            for (int i=0;i<size;i++) {
                FeedPlanFoodItemBean bean = plan.nutrition_foods.get(i);
                View layout = getNutritionView(bean, holder.mPlanItemLayout, i==size-1);
                holder.mPlanItemLayout.addView(layout);
            }
        }

        // Percent is a fraction, and values above 1.0 are held at a full bar. Otherwise it is
        // scaled and truncated, so 0.456 gives progress 45.
        if(plan.percent >1.0F) {
            holder.mProgressBar.setProgress(100);
        }else {
            holder.mProgressBar.setProgress((int) (plan.percent*100));
        }

        // Listeners are set again on each bind so they capture the plan at this position, not the
        // plan a recycled row showed before.
        holder.mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toPetFeedPlanCreateActivity(mCtx, mPet, plan.id);
            }
        });
        holder.mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button calls finishPlan; both buttons close the dialog.
                DialogUtil.showThemeAlert(mCtx, "请确认是否结束喂食计划？", "确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishPlan(plan.id);
                        dialog.dismiss();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            }
        });
        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirmation flow as finish, leading to deletePlan on confirm.
                DialogUtil.showThemeAlert(mCtx, "请确认是否删除喂食计划？", "确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deletePlan(plan.id);
                        dialog.dismiss();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            }
        });
        holder.mFeedRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toPetFeedRecordListActivity(mCtx, mPet, plan.id);
            }
        });
        holder.mFeedStatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stat screen also receives the plan's begin and end dates along with the pet
                // and plan id.
                NavigationUtil.toPetFeedRecordStatActivity(mCtx, mPet, plan.id, plan.begin_date, plan.end_date);
            }
        });

        return convertView;
    }

    /**
     * Inflates one food line under the items box without attaching it, because the caller adds it.
     * Weights are cast to int before the unit is appended, so feed 120.7, plan 200 and unit "g"
     * show as "120g/200g". The icon checks a zero plan weight first, so such an item shows the
     * none icon and not the done icon even when feed weight is 0. Otherwise feed at or above plan
     * shows done, and anything below shows going. isLast picks the rounded-bottom drawable over a
     * flat colour.
     */
    private View getFoodView(FeedPlanFoodItemBean bean, View parent, boolean isLast){
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mCtx).inflate(R.layout.feed_plan_food_item, (ViewGroup) parent, false);

        TextView title = layout.findViewById(R.id.title);
        TextView volume = layout.findViewById(R.id.volume);
        TextView percent = layout.findViewById(R.id.percent);
        ImageView percentIcon = layout.findViewById(R.id.percent_icon);

        title.setText(bean.title);
        volume.setText(((int)bean.feed_weight)+bean.unit+"/"+((int)bean.plan_weight)+""+bean.unit);
        percent.setText(bean.percent);
        title.setTextColor(Color.parseColor("#436464"));
        volume.setTextColor(Color.parseColor("#436464"));
        percent.setTextColor(Color.parseColor("#436464"));
        if(bean.plan_weight==0){
            percentIcon.setImageResource(R.drawable.plan_none_icon);
        }else if(bean.feed_weight >= bean.plan_weight) {
            percentIcon.setImageResource(R.drawable.plan_done_icon);
        }else {
            percentIcon.setImageResource(R.drawable.plan_going_icon);
        }
        if(isLast) {
            layout.setBackgroundResource(R.drawable.bottom_radius_6dp_light_blue_bg);
        }else {
            layout.setBackgroundColor(Color.parseColor("#E6EEEE"));
        }

        return layout;

    }

    /**
     * Builds a nutrition line with the same layout and icon rules as getFoodView, but formats
     * weights through NumberUtil.formatVolume instead of truncating them, and uses its own text
     * colour and background pair.
     */
    private View getNutritionView(FeedPlanFoodItemBean bean, View parent, boolean isLast){
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mCtx).inflate(R.layout.feed_plan_food_item, (ViewGroup) parent, false);

        TextView title = layout.findViewById(R.id.title);
        TextView volume = layout.findViewById(R.id.volume);
        TextView percent = layout.findViewById(R.id.percent);
        ImageView percentIcon = layout.findViewById(R.id.percent_icon);

        volume.setText(NumberUtil.formatVolume(bean.feed_weight)+bean.unit+"/"+NumberUtil.formatVolume(bean.plan_weight)+""+bean.unit);
        title.setText(bean.title);
        percent.setText(bean.percent);

        title.setTextColor(Color.parseColor("#898956"));
        volume.setTextColor(Color.parseColor("#898956"));
        percent.setTextColor(Color.parseColor("#898956"));
        if(bean.plan_weight==0){
            percentIcon.setImageResource(R.drawable.plan_none_icon);
        }else if(bean.feed_weight >= bean.plan_weight) {
            percentIcon.setImageResource(R.drawable.plan_done_icon);
        }else {
            percentIcon.setImageResource(R.drawable.plan_going_icon);
        }
        if(isLast) {
            layout.setBackgroundResource(R.drawable.bottom_radius_6dp_light_yellow_bg);
        }else {
            layout.setBackgroundColor(Color.parseColor("#F2F2E6"));
        }

        return layout;

    }

    /**
     * Holds the row's child views looked up once when the row is inflated, then reused on each
     * later bind of that view.
     */
    class ViewHolder {

        TextView mTitle;
        TextView mBeginDate;
        TextView mEndDate;
        TextView mStatus;
        TextView mFeedWeight;
        TextView mPlanWeight;
        ProgressBar mProgressBar;
        TextView mPercent;
        TextView mFeedRecordBtn;
        TextView mFeedStatBtn;
        TextView mDeleteBtn;
        TextView mFinishBtn;
        TextView mEditBtn;
        TextView mNote;

        LinearLayout mPlanItemLayout ;

        public ViewHolder(View view){
            mTitle = view.findViewById(R.id.title);
            mBeginDate = view.findViewById(R.id.begin_date);
            mEndDate = view.findViewById(R.id.end_date);
            mStatus =  view.findViewById(R.id.status);
            mFeedWeight =  view.findViewById(R.id.feed_weight);
            mPlanWeight =  view.findViewById(R.id.plan_weight);
            mProgressBar = view.findViewById(R.id.progress_bar);
            mPercent = view.findViewById(R.id.percent);
            mFeedRecordBtn = view.findViewById(R.id.feed_record_btn);
            mFeedStatBtn = view.findViewById(R.id.stat_btn);
            mDeleteBtn = view.findViewById(R.id.delete_btn);
            mFinishBtn = view.findViewById(R.id.finish_btn);
            mEditBtn= view.findViewById(R.id.edit_btn);
            mNote= view.findViewById(R.id.note);

            mPlanItemLayout = view.findViewById(R.id.items_layout);

        }

    }

    /**
     * Sends the finish request for the plan. The refresh event is posted only when the transport
     * code is SUCCESS and the result reports success; any other outcome posts nothing.
     */
    private void finishPlan(int planId){
        FreeHttpClient.request(new ProtocolCallback() {
            @Override
            public void onResponse(int code, ProtocolResult result, DataFrom from) {
                if(code== ProtocolCode.SUCCESS && result.success) {
                    EventBus.getDefault().post(new FeedPlanListRefreshEvent());
                }
            }
        }, new ProFinishFeedPlan(planId));
    }

    /**
     * Same flow as finishPlan, but with the delete protocol for the given plan id.
     */
    private void deletePlan(int planId) {
        FreeHttpClient.request(new ProtocolCallback() {
            @Override
            public void onResponse(int code, ProtocolResult result, DataFrom from) {
                if(code== ProtocolCode.SUCCESS && result.success) {
                    EventBus.getDefault().post(new FeedPlanListRefreshEvent());
                }
            }
        }, new ProDeleteFeedPlan(planId));
    }
}
