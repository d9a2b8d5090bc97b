/*
 * Shows how a feeding schedule's foods are split across dates and meals. It fetches the schedule
 * detail by id, then fills a summary block, a list of target foods showing assigned versus
 * required volume, and a nested date, meal and food list of assignments. loadSchedule is the only
 * source of data: it runs from initData and again on every onResume. Its callback fills the
 * feedFoods, nutritionFoods, assignDates and allFoods fields, which bindSummary, renderTargetFoods
 * and renderAssignDates then read in that order. The schedule id comes from the launching intent
 * or the saved state, and is written back when state is saved.
 */
package com.solvario.pfeed.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.FeedScheduleAssignDateBean;
import com.solvario.pfeed.model.FeedScheduleAssignFoodBean;
import com.solvario.pfeed.model.FeedScheduleAssignMealBean;
import com.solvario.pfeed.model.FeedScheduleDetailBean;
import com.solvario.pfeed.model.FeedScheduleFoodBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.FeedScheduleDetailRsp;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.GetFeedSchedule;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Screen listing a schedule's target foods and their per-date assignments; tapping a food's assign
 * button opens the per-food assign screen.
 */
public class FeedScheduleAssignActivity extends PetBaseActivity implements View.OnClickListener {
    /**
     * Set in loadSchedule and cleared at the start of the callback, before the result is checked,
     * so a failed request does not block later reloads.
     */
    private boolean isLoading = false;
    private LinearLayout assignEmptyDiv;
    private LinearLayout targetFoodItemsDiv;
    private LinearLayout assignFoodItemsDiv;
    private TextView daysCountView;
    private TextView dateRangeView;
    private TextView mealFeedWeightView;
    private TextView mealFeedWeightTitleView;
    private TextView dayFeedWeightView;
    private TextView totalFeedWeightView;
    private TextView assignWeightView;
    private TextView unAssignWeightView;

    /**
     * Stays 0 when the launching intent has no "id" extra and no saved state exists.
     */
    private int feedScheduleId;
    private ArrayList<FeedScheduleAssignDateBean> assignDates;
    /**
     * Feed foods first, then nutrition foods, each in server order; a food's position here equals
     * the index that renderTargetFoods passes to its row, so the assign screen can find the tapped
     * food.
     */
    private ArrayList<FeedScheduleFoodBean> allFoods;
    private ArrayList<FeedScheduleFoodBean> nutritionFoods;
    private ArrayList<FeedScheduleFoodBean> feedFoods;

    /**
     * Only one request runs at a time. Calls made while a request is in flight return at once, so
     * loads started from initData and onResume do not overlap.
     */
    private void loadSchedule() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int errorCode, NetResponse response, DataFrom dataFrom) {
                // Progress and the loading flag are reset before any branch, so they clear on
                // success, server error and network failure alike.
                dismissProgress();
                isLoading = false;
                if (ResultCode.codeSuccess == errorCode) {
                    if (response.success) {
                        FeedScheduleDetailRsp rsp =
                            (FeedScheduleDetailRsp) response.getData(GetFeedSchedule.class);
                        // All four lists are replaced on every successful load; any of them may be
                        // null, and the render methods check for that.
                        feedFoods = rsp.schedule.feed_foods_data;
                        nutritionFoods = rsp.schedule.nutrition_foods_data;
                        assignDates = rsp.schedule.assign_items_data;
                        // Rebuilt on each load, with isFood marking whether an entry came from the
                        // feed list (true) or the nutrition list (false).
                        allFoods = new ArrayList<>();
                        if (feedFoods != null) {
                            for (FeedScheduleFoodBean f : feedFoods) {
                                f.isFood = true;
                                allFoods.add(f);
                            }
                        }
                        if (nutritionFoods != null) {
                            for (FeedScheduleFoodBean f : nutritionFoods) {
                                f.isFood = false;
                                allFoods.add(f);
                            }
                        }
                        // Summary first, then target foods, then dates; each render step reads the
                        // fields set just above.
                        bindSummary(rsp.schedule);
                        renderTargetFoods();
                        renderAssignDates();
                    } else {
                        ToastUtils.showResponseError(FeedScheduleAssignActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(FeedScheduleAssignActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new GetFeedSchedule(feedScheduleId));
    }

    /**
     * Picks one of four row layouts from two choices: whether the food is fully assigned
     * (assign_volume >= volume) and whether it is the bottom row. For example, 50 assigned of 50
     * uses a done layout, while 30 of 50 uses a normal one; index is captured for the click
     * handler.
     */
    private View createTargetFoodView(FeedScheduleFoodBean feed, View parentView, boolean isLast, int index) {
        LayoutInflater inflater;
        int layoutId;
        if (feed.assign_volume >= feed.volume) {
            if (isLast) {
                inflater = LayoutInflater.from(this);
                layoutId = R.layout.feed_schedule_target_food_done_bottom_item;
            } else {
                inflater = LayoutInflater.from(this);
                layoutId = R.layout.feed_schedule_target_food_done_item;
            }
        } else {
            if (isLast) {
                inflater = LayoutInflater.from(this);
                layoutId = R.layout.feed_schedule_target_food_bottom_item;
            } else {
                inflater = LayoutInflater.from(this);
                layoutId = R.layout.feed_schedule_target_food_item;
            }
        }
        LinearLayout layout = (LinearLayout) inflater.inflate(layoutId, (ViewGroup) parentView, false);
        TextView titleView = layout.findViewById(R.id.title);
        ImageView iconView = layout.findViewById(R.id.icon);
        TextView volumeView = layout.findViewById(R.id.volume);
        // The whole allFoods list and this row's index go to the assign screen, so the index must
        // match the allFoods order.
        layout.findViewById(R.id.assign_btn)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openFeedScheduleFoodAssign(
                        FeedScheduleAssignActivity.this, feedScheduleId, index, allFoods);
                }
            });
        titleView.setText(feed.title);
        Glide.with(this)
            .load(feed.icon_url)
            .into(iconView);
        // Reads as assigned volume, a slash, required volume, then the unit, each formatted by
        // formatSmartDecimal.
        volumeView.setText(
            NumberUtils.formatSmartDecimal(feed.assign_volume) + "/" + NumberUtils.formatSmartDecimal(feed.volume)
                + " " + feed.unit);
        return layout;
    }

    /**
     * With no assignment dates, only the empty placeholder is shown and the earlier date views are
     * removed.
     */
    private void renderAssignDates() {
        // Old date rows are cleared before the empty check, so a reload never stacks rows and an
        // empty result leaves only the placeholder.
        assignFoodItemsDiv.removeAllViews();
        if (assignDates == null || assignDates.size() == 0) {
            assignEmptyDiv.setVisibility(View.VISIBLE);
            return;
        }
        assignEmptyDiv.setVisibility(View.GONE);
        // alternate the color scheme between consecutive dates
        boolean firstColors = true;
        for (FeedScheduleAssignDateBean d : assignDates) {
            String dateBg;
            String mealBg;
            String titleColor;
            String volumeColor;
            if (firstColors) {
                dateBg = "#FCF9F3";
                mealBg = "#FAF3EA";
                titleColor = "#968162";
                volumeColor = "#745E43";
            } else {
                dateBg = "#F4FCF3";
                mealBg = "#E9F1E8";
                titleColor = "#818D80";
                volumeColor = "#61735F";
            }
            // Flipped after the colors are picked: the first date uses the warm set, the second
            // the green set, the third the warm set again.
            firstColors = !firstColors;
            LinearLayout dateItem = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.feed_schedule_assign_date_item, assignFoodItemsDiv, false);
            LinearLayout dateDiv = dateItem.findViewById(R.id.date_div);
            TextView dateView = dateItem.findViewById(R.id.date);
            TextView wdayView = dateItem.findViewById(R.id.wday);
            TextView volumeView = dateItem.findViewById(R.id.volume);
            LinearLayout mealsDiv = dateItem.findViewById(R.id.meals_divs);
            dateDiv.setBackgroundColor(Color.parseColor(dateBg));
            dateView.setText(d.time);
            dateView.setTextColor(Color.parseColor(titleColor));
            wdayView.setText(d.wday);
            wdayView.setTextColor(Color.parseColor(titleColor));
            wdayView.setVisibility(View.VISIBLE);
            // The date total shows only when the date has a meal count other than one and a
            // non-zero volume, e.g. 2 meals and 120 shows it, 1 meal hides it. When hidden and
            // count is 1, the weekday is hidden too. meals and items are read without null checks,
            // unlike the top-level lists.
            if (d.meals.size() != 1 && d.volume != 0) {
                volumeView.setText(NumberUtils.formatGramsChinese(d.volume));
                volumeView.setTextColor(Color.parseColor(volumeColor));
                volumeView.setVisibility(View.VISIBLE);
            } else {
                volumeView.setVisibility(View.GONE);
                if (d.count == 1) {
                    wdayView.setVisibility(View.GONE);
                }
            }
            // One meal row per meal, each holding one food row per item, all colored from the
            // date's chosen set.
            for (FeedScheduleAssignMealBean m : d.meals) {
                LinearLayout mealItem = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.feed_schedule_assign_meal_item, mealsDiv, false);
                LinearLayout mealDiv = mealItem.findViewById(R.id.meal_div);
                LinearLayout foodDivs = mealItem.findViewById(R.id.foods_divs);
                TextView mTitleView = mealItem.findViewById(R.id.title);
                TextView mVolumeView = mealItem.findViewById(R.id.volume);
                mealDiv.setBackgroundColor(Color.parseColor(mealBg));
                mTitleView.setText(m.name);
                mTitleView.setTextColor(Color.parseColor(titleColor));
                // Same rule as the date total, one level down: a meal with exactly one item, or
                // zero volume, hides its total.
                if (m.items.size() != 1 && m.volume != 0) {
                    mVolumeView.setText(NumberUtils.formatGramsChinese(m.volume));
                    mVolumeView.setTextColor(Color.parseColor(volumeColor));
                    mVolumeView.setVisibility(View.VISIBLE);
                } else {
                    mVolumeView.setVisibility(View.GONE);
                }
                for (FeedScheduleAssignFoodBean f : m.items) {
                    LinearLayout foodItem = (LinearLayout) LayoutInflater.from(this)
                        .inflate(R.layout.feed_schedule_assign_food_item, mealsDiv, false);
                    // Food rows take the date background rather than the meal background.
                    foodItem.setBackgroundColor(Color.parseColor(dateBg));
                    TextView foodTitleView = foodItem.findViewById(R.id.title);
                    TextView foodVolumeView = foodItem.findViewById(R.id.volume);
                    foodTitleView.setText(f.title);
                    foodTitleView.setTextColor(Color.parseColor(titleColor));
                    foodVolumeView.setText(NumberUtils.formatSmartDecimal(f.volume) + " " + f.unit);
                    foodVolumeView.setTextColor(Color.parseColor(volumeColor));
                    foodDivs.addView(foodItem);
                }
                mealsDiv.addView(mealItem);
            }
            assignFoodItemsDiv.addView(dateItem);
        }
    }

    private void bindSummary(FeedScheduleDetailBean scheduleData) {
        daysCountView.setText("共" + scheduleData.days_count + "天");
        dateRangeView.setText(scheduleData.time);
        // The per-meal weight and its title are hidden when they equal the per-day weight, e.g.
        // 100 and 100 hides them, while 50 and 100 shows them.
        if (scheduleData.meal_weight == scheduleData.perday_weight) {
            mealFeedWeightView.setVisibility(View.GONE);
            mealFeedWeightTitleView.setVisibility(View.GONE);
        } else {
            mealFeedWeightView.setVisibility(View.VISIBLE);
            mealFeedWeightTitleView.setVisibility(View.VISIBLE);
            mealFeedWeightView.setText(NumberUtils.formatGramsChinese(scheduleData.meal_weight));
        }
        dayFeedWeightView.setText(NumberUtils.formatGramsChinese(scheduleData.perday_weight));
        totalFeedWeightView.setText(NumberUtils.formatGramsChinese(scheduleData.total_weight));
        assignWeightView.setText(NumberUtils.formatGramsChinese(scheduleData.assign_weight));
        unAssignWeightView.setText(NumberUtils.formatGramsChinese(scheduleData.un_assign_weight));
    }

    private void renderTargetFoods() {
        targetFoodItemsDiv.removeAllViews();
        // Decides whether the last feed food gets the bottom layout: only when no nutrition foods
        // follow it.
        boolean noNutritions = (nutritionFoods == null || nutritionFoods.size() == 0);
        int index = 0;
        // index runs across both lists, matching allFoods order. For example, with 2 feed foods
        // and 1 nutrition food the indices are 0, 1, 2, and only the nutrition row at 2 is the
        // bottom row. With 2 feed foods and none else, the feed row at 1 is the bottom row.
        if (feedFoods != null && feedFoods.size() > 0) {
            for (int i = 0; i < feedFoods.size(); i++) {
                FeedScheduleFoodBean f = feedFoods.get(i);
                boolean isLast = (i == feedFoods.size() - 1 && noNutritions);
                targetFoodItemsDiv.addView(createTargetFoodView(f, targetFoodItemsDiv, isLast, index++));
            }
        }
        if (nutritionFoods != null && nutritionFoods.size() > 0) {
            for (int i = 0; i < nutritionFoods.size(); i++) {
                FeedScheduleFoodBean f = nutritionFoods.get(i);
                boolean isLast = (i == nutritionFoods.size() - 1);
                targetFoodItemsDiv.addView(createTargetFoodView(f, targetFoodItemsDiv, isLast, index++));
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // The right button "调整食材" opens the food edit screen for this schedule.
        ActivityNavigator.openFeedScheduleFoodEdit(this, feedScheduleId);
    }

    /**
     * Binds the views that bindSummary and the render methods write to; these must be set before a
     * load result arrives.
     */
    @Override
    protected void initView() {
        assignEmptyDiv = (LinearLayout) findView(R.id.assign_empty_div);
        targetFoodItemsDiv = (LinearLayout) findView(R.id.target_food_items_div);
        assignFoodItemsDiv = (LinearLayout) findView(R.id.assign_food_items_div);
        daysCountView = (TextView) findView(R.id.days_count);
        dateRangeView = (TextView) findView(R.id.date_range);
        mealFeedWeightView = (TextView) findView(R.id.meal_feed_weight);
        mealFeedWeightTitleView = (TextView) findView(R.id.meal_feed_weight_title);
        dayFeedWeightView = (TextView) findView(R.id.day_feed_weight);
        totalFeedWeightView = (TextView) findView(R.id.total_feed_weight);
        assignWeightView = (TextView) findView(R.id.assign_weight);
        unAssignWeightView = (TextView) findView(R.id.un_assign_weight);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored state takes precedence over the intent, so the id survives the activity being
        // recreated.
        if (savedInstanceState != null) {
            feedScheduleId = savedInstanceState.getInt("id");
        } else {
            feedScheduleId = getIntent().getIntExtra("id", 0);
        }
        setContentViewWithActionBar(R.layout.activity_assign_feed_schedule, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, so changes made on the assign or
        // edit screens opened from here appear on return.
        loadSchedule();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "id" key that onCreate reads back from both the bundle and the intent.
        outState.putInt("id", feedScheduleId);
    }

    @Override
    protected void initData() {
        // Title and right button text are set before the first load starts.
        setActionBarTitle("日程表食材分配");
        setRightText("调整食材");
        loadSchedule();
    }
}
