/*
 * Collects the inputs for a pet feeding schedule and sends them to the server to create it. The
 * user picks a cookbook in a separate list screen, ticks meal slots and picks begin and end dates
 * through a date picker dialog. Choosing a cookbook or changing the meals refreshes the day count
 * and the total, per-day and per-meal food weights. Submission runs from the right button ("创建"): the inputs
 * are checked in order, one create request is sent at a time, and on success the screen closes and
 * opens the assignment screen for the new schedule id.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.fragment.CustomDatePickerDialogFragment;
import com.solvario.pfeed.model.CookbookBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.CreateFeedScheduleRsp;
import com.solvario.pfeed.net.request.CreateFeedSchedule;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Calendar;

public class FeedScheduleCreateActivity extends PetBaseActivity
        implements View.OnClickListener, CustomDatePickerDialogFragment.OnDateSelectedListener {

    /**
     * Read in onCreate from the saved state or the launching intent, and sent as the pet id in the
     * create request.
     */
    private PetBean pet;
    /**
     * Null until a result arrives from the cookbook list. While null, submission stops with a
     * toast and all weight labels show zero.
     */
    private CookbookBean cookbook;
    /**
     * Set just before the request is sent and cleared first thing in its callback, so repeated
     * taps cannot send a second request while one is pending.
     */
    private boolean submitting = false;
    private TextView cookbookTitle;
    private TextView cookbookDaysCount;
    private TextView feedPerDayWeight;
    private TextView feedTotalWeight;
    private TextView beginDate;
    private TextView endDate;
    private ImageView mealDayCheck;
    private ImageView mealBreakfastCheck;
    private ImageView mealLunchCheck;
    private ImageView mealDinnerCheck;
    private ImageView mealAddCheck;
    /**
     * One flag per meal slot, 1 meaning selected. It starts with only slot 0 set, and the set
     * indexes become the comma-joined list sent to the server.
     */
    private int[] mealSelections = {1, 0, 0, 0, 0};
    //0/1/2/3/4  全天/早/中/晚/加
    //全天与其他4选1
    private String beginDateText;
    private String endDateText;
    /**
     * The product stays inside int range (86,400,000), and storing it as a long makes the picker
     * range sums below long arithmetic.
     */
    private long dayMillis = 1000 * 60 * 60 * 24;
    /**
     * Records which label the open picker fills, either "begin" or "end", because onDateSelected
     * receives no such hint.
     */
    private String datePickTarget = "begin";
    private TextView mealFeedWeight;
    private SwitchButton needPlanSwitch;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance takes the pet from the bundle written in onSaveInstanceState, not
        // from the intent.
        if (savedInstanceState != null) {
            pet = (PetBean) savedInstanceState.getSerializable("pet");
        } else {
            pet = (PetBean) getIntent().getSerializableExtra("pet");
        }
        setContentViewWithActionBar(R.layout.activity_create_feed_schedule, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the pet is kept here. The cookbook, meal flags and dates are not written to the
        // bundle.
        outState.putSerializable("pet", pet);
    }

    @Override
    protected void initData() {
        setActionBarTitle("创建喂食日程表");
        // The right button is the create action. Its click arrives in onRightButtonClick, which
        // submits the schedule.
        setRightText("创建");
    }

    @Override
    protected void initListener() {
        findViewById(R.id.select_cookbook_title).setOnClickListener(this);
        findViewById(R.id.check_box_meal_day_div).setOnClickListener(this);
        findViewById(R.id.check_box_meal_breakfast_div).setOnClickListener(this);
        findViewById(R.id.check_box_meal_lunch_div).setOnClickListener(this);
        findViewById(R.id.check_box_meal_dinner_div).setOnClickListener(this);
        findViewById(R.id.check_box_meal_add_div).setOnClickListener(this);
        findViewById(R.id.begin_date).setOnClickListener(this);
        findViewById(R.id.end_date).setOnClickListener(this);
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Submission is reached only through this handler in this class, and submitSchedule does
        // its own checks and duplicate-send guard.
        submitSchedule();
    }

    @Override
    protected void initView() {
        rootView = findView(R.id.root_view);
        cookbookTitle = (TextView) findView(R.id.select_cookbook_title);
        cookbookDaysCount = (TextView) findView(R.id.cookbook_days_count);
        feedPerDayWeight = (TextView) findView(R.id.feed_perday_weight);
        feedTotalWeight = (TextView) findView(R.id.feed_total_weight);
        beginDate = (TextView) findView(R.id.begin_date);
        endDate = (TextView) findView(R.id.end_date);

        mealDayCheck = (ImageView) findView(R.id.check_box_meal_day);
        mealBreakfastCheck = (ImageView) findView(R.id.check_box_meal_breakfast);
        mealLunchCheck = (ImageView) findView(R.id.check_box_meal_lunch);
        mealDinnerCheck = (ImageView) findView(R.id.check_box_meal_dinner);
        mealAddCheck = (ImageView) findView(R.id.check_box_meal_add);
        needPlanSwitch = (SwitchButton) findView(R.id.need_plan_switch);

        mealFeedWeight = (TextView) findView(R.id.meal_feed_weight);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 13:
                // Request code 13 matches openCookbookSelectList. The cookbook is taken only when
                // the result code is 4099 and data is present, and the weights are then recomputed
                // for it.
                if (data != null && resultCode == 4099) {
                    cookbook = (CookbookBean) data.getSerializableExtra("cookbook");
                    cookbookTitle.setText(cookbook.title);
                    updateWeightText();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_cookbook_title:
                openCookbookSelectList();
                break;
            // Each meal row container maps to its index in mealSelections, from 0 for the
            // whole-day box through 4 for the extra meal.
            case R.id.check_box_meal_day_div:
                toggleMeal(0);
                break;
            case R.id.check_box_meal_breakfast_div:
                toggleMeal(1);
                break;
            case R.id.check_box_meal_lunch_div:
                toggleMeal(2);
                break;
            case R.id.check_box_meal_dinner_div:
                toggleMeal(3);
                break;
            case R.id.check_box_meal_add_div:
                toggleMeal(4);
                break;
            case R.id.begin_date:
                showDatePicker("begin");
                break;
            case R.id.end_date:
                showDatePicker("end");
                break;
        }
    }

    /**
     * Remembers the target label, then opens the picker with today at midnight as the current date
     * and a range from 50*365 days before to 3*365 days after it. Leap days are ignored, so the
     * bounds are counted in whole days, not calendar years.
     */
    private void showDatePicker(String type) {
        datePickTarget = type;
        CustomDatePickerDialogFragment datePickerDialogFragment = new CustomDatePickerDialogFragment();
        datePickerDialogFragment.setListener(this);
        Bundle data = new Bundle();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        // Zeroing the time fields makes the range bounds whole-day offsets from midnight.
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
        data.putSerializable("datepicker_current_date", currentCalendar);
        long startDateTime =
                currentCalendar.getTimeInMillis() - 365 * 50 * dayMillis;
        long endDateTime = currentCalendar.getTimeInMillis() + 365 * 3 * dayMillis;
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startDateTime);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endDateTime);
        data.putSerializable("datepicker_start_date", startCalendar);
        data.putSerializable("datepicker_end_date", endCalendar);
        datePickerDialogFragment.setArguments(data);
        datePickerDialogFragment.show(getSupportFragmentManager(),
                CustomDatePickerDialogFragment.class.getSimpleName());
    }


    @Override
    public void onDateSelected(int year, int month, int day) {
        if (datePickTarget.equals("begin")) {
            beginDateText = year + "-" + (month + 1) + "-" + day;
            beginDate.setText(beginDateText);
            // When a cookbook is already chosen, picking a begin date also fills the end date.
            // Picking a cookbook after the dates does not recompute them.
            if (cookbook != null) {
                int addDays = 1;
                // The end date is offset by days_count minus one, so the span counts both ends: a
                // 7-day cookbook gives begin plus 6 days. A count below 2 still moves the end one
                // day ahead.
                if (cookbook.days_count >= 2) {
                    addDays = (int) cookbook.days_count - 1;
                }
                // endDateText always takes the addDays result, but the label changes only when
                // that result is non-empty.
                endDateText = DateUtils.addDays(beginDateText, addDays);
                if (!TextUtils.isEmpty(endDateText)) {
                    endDate.setText(endDateText);
                }
            }
        } else {
            endDateText = year + "-" + (month + 1) + "-" + day;
            endDate.setText(endDateText);
        }
    }

    private void openCookbookSelectList() {
        Intent intent = new Intent(this, CookbookSelectListActivity.class);
        intent.putExtra("pet", pet);
        startActivityForResult(intent, 13);
    }

    /**
     * Checks run in order: no request pending, cookbook chosen, at least one meal, begin date, end
     * date. The first failure shows a toast and returns before the progress indicator or the
     * submitting flag is touched.
     */
    private void submitSchedule() {
        if (submitting) {
            return;
        }
        if (cookbook == null) {
            ToastUtils.showToast(this, "请选择喂食食谱");
            return;
        }
        String foodDuration = "";
        // Joins the indexes of the set flags with commas and no spaces. Flags {0,1,0,1,0} give
        // "1,3", and the whole-day default gives "0".
        for (int i = 0; i < mealSelections.length; i++) {
            if (mealSelections[i] == 1) {
                if (TextUtils.isEmpty(foodDuration)) {
                    foodDuration += "";
                } else {
                    foodDuration += ",";
                }
                foodDuration += i;
            }
        }
        // An empty string means every flag is 0, which happens after the last individual meal has
        // been unticked.
        if (TextUtils.isEmpty(foodDuration)) {
            ToastUtils.showToast(this, "请选择喂食顿数");
            return;
        }
        if (TextUtils.isEmpty(beginDateText)) {
            ToastUtils.showToast(this, "请选择开始日期");
            return;
        }
        if (TextUtils.isEmpty(endDateText)) {
            ToastUtils.showToast(this, "请选择结束日期");
            return;
        }
        submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
                                  @Override
                                  public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                                      // The progress indicator and the submitting flag are reset
                                      // before the result code is looked at, so any outcome allows
                                      // a retry.
                                      dismissProgress();
                                      submitting = false;
                                      if (code == ResultCode.codeSuccess) {
                                          if (response.success) {
                                              CreateFeedScheduleRsp rsp = (CreateFeedScheduleRsp) response.getData(CreateFeedSchedule.class);
                                              // When need_pro is set, the server's hint is shown
                                              // and the screen stays open with nothing created to
                                              // navigate to.
                                              if (rsp.need_pro) {
                                                  ToastUtils.showProHint(
                                                          FeedScheduleCreateActivity.this,
                                                          rsp.pro_hint);
                                              } else {
                                                  ToastUtils.showToast(FeedScheduleCreateActivity.this, "创建成功");
                                                  // The screen is finished and the assignment screen
                                                  // is opened with the new schedule id.
                                                  finish();
                                                  ActivityNavigator.openFeedScheduleAssign(
                                                          FeedScheduleCreateActivity.this,
                                                          rsp.feed_schedule_id);
                                              }
                                          } else {
                                              ToastUtils.showResponseError(FeedScheduleCreateActivity.this, response);
                                          }
                                      } else {
                                          ToastUtils.showToast(FeedScheduleCreateActivity.this, "网络异常，请稍后再试");
                                      }
                                  }
                              },
                new CreateFeedSchedule(pet.id, cookbook.id, foodDuration, beginDateText, endDateText));
    }

    /**
     * Counts the meal slots set to 1. The whole-day slot counts as one meal, so the default
     * selection yields 1.
     */
    private int countSelectedMeals() {
        int selectedCount = 0;
        for (int i = 0; i < mealSelections.length; i++) {
            if (mealSelections[i] == 1) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * Index 0 always selects whole-day alone and resets the other four flags and icons. Indexes 1
     * to 4 clear whole-day and flip only their own slot, so unticking the last one leaves no meal
     * selected. Every call ends by recomputing the weights.
     */
    private void toggleMeal(int type) {
        switch (type) {
            case 0:
                mealDayCheck.setImageResource(R.drawable.checkbox_selected);
                mealBreakfastCheck.setImageResource(R.drawable.checkbox_default);
                mealLunchCheck.setImageResource(R.drawable.checkbox_default);
                mealDinnerCheck.setImageResource(R.drawable.checkbox_default);
                mealAddCheck.setImageResource(R.drawable.checkbox_default);
                // A new array replaces the flags, which clears any individual meals picked earlier
                // in one step.
                mealSelections = new int[]{1, 0, 0, 0, 0};
                break;
            case 1:
                mealDayCheck.setImageResource(R.drawable.checkbox_default);
                mealSelections[0] = 0;
                if (mealSelections[1] != 1) {
                    mealSelections[1] = 1;
                    mealBreakfastCheck.setImageResource(R.drawable.checkbox_selected);
                } else {
                    mealSelections[1] = 0;
                    mealBreakfastCheck.setImageResource(R.drawable.checkbox_default);
                }
                break;
            case 2:
                mealDayCheck.setImageResource(R.drawable.checkbox_default);
                mealSelections[0] = 0;
                if (mealSelections[2] != 1) {
                    mealSelections[2] = 1;
                    mealLunchCheck.setImageResource(R.drawable.checkbox_selected);
                } else {
                    mealSelections[2] = 0;
                    mealLunchCheck.setImageResource(R.drawable.checkbox_default);
                }
                break;
            case 3:
                mealDayCheck.setImageResource(R.drawable.checkbox_default);
                mealSelections[0] = 0;
                if (mealSelections[3] != 1) {
                    mealSelections[3] = 1;
                    mealDinnerCheck.setImageResource(R.drawable.checkbox_selected);
                } else {
                    mealSelections[3] = 0;
                    mealDinnerCheck.setImageResource(R.drawable.checkbox_default);
                }
                break;
            case 4:
                mealDayCheck.setImageResource(R.drawable.checkbox_default);
                mealSelections[0] = 0;
                if (mealSelections[4] != 1) {
                    mealSelections[4] = 1;
                    mealAddCheck.setImageResource(R.drawable.checkbox_selected);
                } else {
                    mealSelections[4] = 0;
                    mealAddCheck.setImageResource(R.drawable.checkbox_default);
                }
                break;
        }
        updateWeightText();
    }

    /**
     * Per-day weight is the cookbook total divided by its day count, and per-meal weight divides
     * that again by the number of selected meals, with each result cut to an int. For example,
     * total 1400, 7 days and 2 meals give "200g" per day and "100 g" per meal.
     */
    private void updateWeightText() {
        if (cookbook == null) {
            cookbookDaysCount.setText("0");
            feedTotalWeight.setText("0g");
            feedPerDayWeight.setText("0g");
        } else {
            cookbookDaysCount.setText((int) cookbook.days_count + "");
            feedTotalWeight.setText(NumberUtils.formatGrams(cookbook.food_total_weight));
            feedPerDayWeight.setText(((int) (cookbook.food_total_weight / cookbook.days_count)) + "g");
            int selectedCount = countSelectedMeals();
            // With no meal selected, or with no cookbook, control falls through to the zero
            // per-meal text below.
            if (selectedCount != 0) {
                mealFeedWeight.setText(((int) (cookbook.food_total_weight / cookbook.days_count / selectedCount)) + " g");
                return;
            }
        }
        mealFeedWeight.setText("0 g");
    }
}
