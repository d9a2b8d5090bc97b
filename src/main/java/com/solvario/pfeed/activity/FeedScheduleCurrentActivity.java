/*
 * Shows a pet's current feeding schedule as either a meal list or a week-by-week calendar,
 * switching between the two with a pair of tab buttons. Each resume and each initData call fetches
 * the current schedule for the pet, fills the list adapter and updates the date range, or offers
 * to create a schedule or assign data when the response has none. Opening the calendar tab, or
 * toggling the merge or nutrition filters, requests the calendar data. The calendar is then
 * rebuilt from the cached weekDays and calendarDates arrays. The volume checkbox only redraws the
 * calendar from that cache.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.FeedScheduleMealAdapter;
import com.solvario.pfeed.model.CalendarDateBean;
import com.solvario.pfeed.model.CalendarDateItem;
import com.solvario.pfeed.model.CalendarWeekDay;
import com.solvario.pfeed.model.FeedScheduleCurrentBean;
import com.solvario.pfeed.model.FeedScheduleMealBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.FeedScheduleCalendarRsp;
import com.solvario.pfeed.net.entity.FeedScheduleCurrentRsp;
import com.solvario.pfeed.net.request.CurrentFeedScheduleRequest;
import com.solvario.pfeed.net.request.FeedScheduleCalendarRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.util.ScreenUtil;
import com.peltatec.base.view.PeltaTecListView;

import java.util.ArrayList;

public class FeedScheduleCurrentActivity extends PetBaseActivity implements View.OnClickListener {

    /**
     * Holds 0 until a schedule response arrives; the assign button does nothing while it is 0, and
     * the calendar request sends whatever value it holds at that moment.
     */
    private int scheduleId;
    private PetBean pet;
    /**
     * Last schedule returned by the server; updateScheduleInfo reads its time_range, so it must be
     * non-null before that method runs.
     */
    private FeedScheduleCurrentBean currentSchedule;
    /**
     * Set while a current-schedule request is in flight so that overlapping calls, such as
     * initData followed by onResume, send only one request.
     */
    private boolean loading = false;
    /**
     * 0 selects the list view and 1 selects the calendar; switchTab and updateScheduleInfo both
     * branch on it.
     */
    private int tabIndex = 0;
    /**
     * Scratch flag shared between buildCalendarWeekRow and bindDayCell: reset to true before a
     * row's seven cells are bound, and cleared by any cell that has data.
     */
    private boolean rowEmpty = false;
    /**
     * mergeDays and showNutrition are sent with each calendar request, while showVolume only
     * changes how cells and row heights are drawn.
     */
    private boolean showNutrition = true;
    private boolean showVolume = true;
    private boolean mergeDays = false;
    /**
     * Cached calendar response: calendarDates gives per-date item lists searched by findDateItem,
     * and each weekDays entry is one week with seven days at indexes 0 to 6.
     */
    private ArrayList<CalendarDateBean> calendarDates;
    private CalendarWeekDay[][] weekDays;

    private LinearLayout calendarFilterDiv;
    private LinearLayout calendarLayout;
    private ScrollView calendarScrollView;
    private PeltaTecListView listView;
    private FeedScheduleMealAdapter mealAdapter;
    private TextView calendarTabButton;
    private TextView listTabButton;
    private TextView dateRangeText;

    /**
     * Checkbox images whose drawable is swapped between checkbox_default and checkbox_selected to
     * mirror the matching boolean filter.
     */
    private ImageView mergeDayCheckbox;
    private ImageView showNutritionCheckbox;
    private ImageView showVolumeCheckbox;

    /**
     * Returns the items_index-th item of the first calendar entry whose date string equals date,
     * or null when no entry matches or that entry has too few items. For example, a date with two
     * items gives items at indexes 0 and 1, and null from index 2 on.
     */
    private CalendarDateItem findDateItem(String date, int items_index) {
        for (CalendarDateBean dateBean : calendarDates) {
            if (dateBean.date.equals(date)) {
                if (dateBean.items.size() > items_index) {
                    return dateBean.items.get(items_index);
                }
                // Stops at the first matching date even when it is too short, so later entries
                // with the same date are never consulted.
                break;
            }
        }
        return null;
    }

    /**
     * Requests the calendar for the current scheduleId with the merge and nutrition flags, and on
     * success replaces both cached arrays and redraws. Unlike loadCurrentSchedule it has no
     * in-flight guard, so quick toggles can send several requests that each redraw when they
     * return.
     */
    private void loadCalendar() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        FeedScheduleCalendarRsp rsp = (FeedScheduleCalendarRsp) response.getData(FeedScheduleCalendarRequest.class);
                        // Both arrays are replaced together before renderCalendar, because that
                        // method walks weekDays while findDateItem searches calendarDates.
                        weekDays = rsp.week_days;
                        calendarDates = rsp.date_items;
                        renderCalendar();
                    } else {
                        ToastUtils.showResponseError(FeedScheduleCurrentActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(FeedScheduleCurrentActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new FeedScheduleCalendarRequest(scheduleId, mergeDays, showNutrition));
    }

    /**
     * The parameter shadows the field: 0 is passed from onResume and initData, and a chosen id
     * comes from onActivityResult. On success the field takes the id the server returns, whatever
     * was asked.
     */
    private void loadCurrentSchedule(int scheduleId) {
        // A call made while a request is pending is dropped outright and is not queued, so its
        // scheduleId argument is lost.
        if (loading) {
            return;
        }
        loading = true;

        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                // Cleared before any branch, including failures, so a failed request does not
                // block later loads.
                loading = false;

                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        FeedScheduleCurrentRsp rsp = (FeedScheduleCurrentRsp) response.getData(CurrentFeedScheduleRequest.class);
                        FeedScheduleCurrentBean schedule = rsp.schedule;
                        if (schedule != null) {
                            currentSchedule = schedule;
                            FeedScheduleCurrentActivity.this.scheduleId = currentSchedule.id;
                            // The old meals are cleared before the empty check, so a schedule with
                            // no items leaves the list empty and does not show the previous
                            // schedule's meals.
                            mealAdapter.clearItems();
                            // A null or empty item list counts as unassigned and brings up a
                            // dialog. Its dismiss button just closes it, and its other button
                            // leaves this screen for the assignment screen with the id just
                            // stored.
                            if (rsp.items == null || rsp.items.size() == 0) {
                                ToastUtils.showConfirmDialog(FeedScheduleCurrentActivity.this, "当前喂食日程还未开始分配数据，去分配吧？", "暂不分配", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, "分配", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // finish only marks the activity to close, so it can still
                                        // be the context for the navigation that follows.
                                        FeedScheduleCurrentActivity.this.finish();
                                        ActivityNavigator.openFeedScheduleAssign(FeedScheduleCurrentActivity.this, FeedScheduleCurrentActivity.this.scheduleId);
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                mealAdapter.addItems(rsp.items);
                            }
                            // Runs in both the empty and the non-empty case, so the date range and
                            // tab visibility reflect the new schedule either way.
                            updateScheduleInfo();
                        } else {
                            // A null schedule means the pet has none. Both dialog buttons finish
                            // the activity, and only the second goes on to the create screen with
                            // the pet.
                            ToastUtils.showConfirmDialog(FeedScheduleCurrentActivity.this, "您当前还未创建喂食日程表，去创建吧？", "暂不创建", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    FeedScheduleCurrentActivity.this.finish();
                                }
                            }, "去创建", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    FeedScheduleCurrentActivity.this.finish();
                                    ActivityNavigator.openFeedScheduleCreate(FeedScheduleCurrentActivity.this, pet);
                                }
                            });
                        }
                    } else {
                        ToastUtils.showResponseError(FeedScheduleCurrentActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(FeedScheduleCurrentActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new CurrentFeedScheduleRequest(pet.id, scheduleId));
    }

    /**
     * Builds one data row for a week, taking the items_index-th item of each of the seven dates.
     * It returns null only when every cell is empty and items_index is 3 or more, so each week
     * always gets rows 0, 1 and 2, even if they are blank, and then as many further rows as have
     * data.
     */
    private View buildCalendarWeekRow(CalendarWeekDay[] weekDay, int items_index, LinearLayout.LayoutParams layoutParams) {
        LinearLayout weekDataDiv = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.schedule_calendar_week_data_view, calendarLayout, false);
        weekDataDiv.setLayoutParams(layoutParams);

        // Each weekDay array must hold at least seven entries, since indexes 0 to 6 are read
        // without a length check.
        CalendarDateItem day_1 = findDateItem(weekDay[0].date, items_index);
        CalendarDateItem day_2 = findDateItem(weekDay[1].date, items_index);
        CalendarDateItem day_3 = findDateItem(weekDay[2].date, items_index);
        CalendarDateItem day_4 = findDateItem(weekDay[3].date, items_index);
        CalendarDateItem day_5 = findDateItem(weekDay[4].date, items_index);
        CalendarDateItem day_6 = findDateItem(weekDay[5].date, items_index);
        CalendarDateItem day_7 = findDateItem(weekDay[6].date, items_index);

        LinearLayout day_1_div = weekDataDiv.findViewById(R.id.day_1_layout);
        LinearLayout day_2_div = weekDataDiv.findViewById(R.id.day_2_layout);
        LinearLayout day_3_div = weekDataDiv.findViewById(R.id.day_3_layout);
        LinearLayout day_4_div = weekDataDiv.findViewById(R.id.day_4_layout);
        LinearLayout day_5_div = weekDataDiv.findViewById(R.id.day_5_layout);
        LinearLayout day_6_div = weekDataDiv.findViewById(R.id.day_6_layout);
        LinearLayout day_7_div = weekDataDiv.findViewById(R.id.day_7_layout);

        TextView day_1_title = weekDataDiv.findViewById(R.id.day_1_title);
        TextView day_2_title = weekDataDiv.findViewById(R.id.day_2_title);
        TextView day_3_title = weekDataDiv.findViewById(R.id.day_3_title);
        TextView day_4_title = weekDataDiv.findViewById(R.id.day_4_title);
        TextView day_5_title = weekDataDiv.findViewById(R.id.day_5_title);
        TextView day_6_title = weekDataDiv.findViewById(R.id.day_6_title);
        TextView day_7_title = weekDataDiv.findViewById(R.id.day_7_title);

        TextView day_1_volume = weekDataDiv.findViewById(R.id.day_1_volume);
        TextView day_2_volume = weekDataDiv.findViewById(R.id.day_2_volume);
        TextView day_3_volume = weekDataDiv.findViewById(R.id.day_3_volume);
        TextView day_4_volume = weekDataDiv.findViewById(R.id.day_4_volume);
        TextView day_5_volume = weekDataDiv.findViewById(R.id.day_5_volume);
        TextView day_6_volume = weekDataDiv.findViewById(R.id.day_6_volume);
        TextView day_7_volume = weekDataDiv.findViewById(R.id.day_7_volume);

        LinearLayout meal_1_div = weekDataDiv.findViewById(R.id.meal_1_div);
        LinearLayout meal_2_div = weekDataDiv.findViewById(R.id.meal_2_div);
        LinearLayout meal_3_div = weekDataDiv.findViewById(R.id.meal_3_div);
        LinearLayout meal_4_div = weekDataDiv.findViewById(R.id.meal_4_div);
        LinearLayout meal_5_div = weekDataDiv.findViewById(R.id.meal_5_div);
        LinearLayout meal_6_div = weekDataDiv.findViewById(R.id.meal_6_div);
        LinearLayout meal_7_div = weekDataDiv.findViewById(R.id.meal_7_div);

        ImageView meal_1_icon = weekDataDiv.findViewById(R.id.meal_1_icon);
        ImageView meal_2_icon = weekDataDiv.findViewById(R.id.meal_2_icon);
        ImageView meal_3_icon = weekDataDiv.findViewById(R.id.meal_3_icon);
        ImageView meal_4_icon = weekDataDiv.findViewById(R.id.meal_4_icon);
        ImageView meal_5_icon = weekDataDiv.findViewById(R.id.meal_5_icon);
        ImageView meal_6_icon = weekDataDiv.findViewById(R.id.meal_6_icon);
        ImageView meal_7_icon = weekDataDiv.findViewById(R.id.meal_7_icon);

        TextView meal_1_title = weekDataDiv.findViewById(R.id.meal_1_title);
        TextView meal_2_title = weekDataDiv.findViewById(R.id.meal_2_title);
        TextView meal_3_title = weekDataDiv.findViewById(R.id.meal_3_title);
        TextView meal_4_title = weekDataDiv.findViewById(R.id.meal_4_title);
        TextView meal_5_title = weekDataDiv.findViewById(R.id.meal_5_title);
        TextView meal_6_title = weekDataDiv.findViewById(R.id.meal_6_title);
        TextView meal_7_title = weekDataDiv.findViewById(R.id.meal_7_title);

        // Must be set before the binds: bindDayCell only ever clears it, so after the seven calls
        // it stays true only if all seven items were null.
        rowEmpty = true;

        bindDayCell(day_1_div, day_1_title, day_1_volume, meal_1_div, meal_1_icon, meal_1_title, day_1);
        bindDayCell(day_2_div, day_2_title, day_2_volume, meal_2_div, meal_2_icon, meal_2_title, day_2);
        bindDayCell(day_3_div, day_3_title, day_3_volume, meal_3_div, meal_3_icon, meal_3_title, day_3);
        bindDayCell(day_4_div, day_4_title, day_4_volume, meal_4_div, meal_4_icon, meal_4_title, day_4);
        bindDayCell(day_5_div, day_5_title, day_5_volume, meal_5_div, meal_5_icon, meal_5_title, day_5);
        bindDayCell(day_6_div, day_6_title, day_6_volume, meal_6_div, meal_6_icon, meal_6_title, day_6);
        bindDayCell(day_7_div, day_7_title, day_7_volume, meal_7_div, meal_7_icon, meal_7_title, day_7);

        // Example: with at most two items on any day of a week, rows 0 and 1 carry data, row 2 is
        // blank but still returned, and row 3 is empty with items_index 3, so it returns null and
        // ends that week.
        if (rowEmpty) {
            if (items_index >= 3) {
                return null;
            }
        }

        return weekDataDiv;
    }

    /**
     * Inflates the header row for one week and writes each day's day field into the seven text
     * views, using the same text color for all seven.
     */
    private View buildWeekHeader(CalendarWeekDay[] week_day) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.calendar_week_days_view, calendarLayout, false);

        TextView day_1 = layout.findViewById(R.id.day_1);
        TextView day_2 = layout.findViewById(R.id.day_2);
        TextView day_3 = layout.findViewById(R.id.day_3);
        TextView day_4 = layout.findViewById(R.id.day_4);
        TextView day_5 = layout.findViewById(R.id.day_5);
        TextView day_6 = layout.findViewById(R.id.day_6);
        TextView day_7 = layout.findViewById(R.id.day_7);

        day_1.setTextColor(Color.parseColor("#FF243137"));
        day_1.setText(week_day[0].day + "");

        day_2.setTextColor(Color.parseColor("#FF243137"));
        day_2.setText(week_day[1].day + "");

        day_3.setTextColor(Color.parseColor("#FF243137"));
        day_3.setText(week_day[2].day + "");

        day_4.setTextColor(Color.parseColor("#FF243137"));
        day_4.setText(week_day[3].day + "");

        day_5.setTextColor(Color.parseColor("#FF243137"));
        day_5.setText(week_day[4].day + "");

        day_6.setTextColor(Color.parseColor("#FF243137"));
        day_6.setText(week_day[5].day + "");

        day_7.setTextColor(Color.parseColor("#FF243137"));
        day_7.setText(week_day[6].day + "");

        return layout;
    }

    /**
     * Fills one calendar cell from dateItem. A null item leaves the cell as inflated and keeps
     * rowEmpty unchanged; any non-null item marks the row as having data.
     */
    private void bindDayCell(LinearLayout dayFrame, TextView dayTitle, TextView volume, LinearLayout dayMealFrame, ImageView mealIcon, TextView mealTitle, CalendarDateItem dateItem) {
        if(dateItem != null){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(4.0f);
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // color and font_color from the server must be valid color strings.
            gradientDrawable.setColor(Color.parseColor(dateItem.color));
            dayFrame.setBackground(gradientDrawable);

            // A volume of exactly 0 shows the meal frame with the title and a meal icon in place
            // of the day title. Any other volume shows the day title and hides the meal frame.
            if (dateItem.volume == 0.0f) {
                dayTitle.setVisibility(View.GONE);
                volume.setVisibility(View.GONE);
                dayMealFrame.setVisibility(View.VISIBLE);
                mealTitle.setText(dateItem.title);
                mealTitle.setTextColor(Color.parseColor(dateItem.font_color));
                // Only meal values 1 to 4 set an icon; any other value leaves the icon view with
                // whatever background the layout gives it.
                switch (dateItem.meal) {
                    case 1:
                        mealIcon.setBackgroundResource(R.drawable.meal_1_icon);
                        break;
                    case 2:
                        mealIcon.setBackgroundResource(R.drawable.meal_2_icon);
                        break;
                    case 3:
                        mealIcon.setBackgroundResource(R.drawable.meal_3_icon);
                        break;
                    case 4:
                        mealIcon.setBackgroundResource(R.drawable.meal_4_icon);
                        break;
                }
            } else {
                dayTitle.setVisibility(View.VISIBLE);
                volume.setVisibility(View.VISIBLE);
                dayMealFrame.setVisibility(View.GONE);
                dayTitle.setText(dateItem.title);
                dayTitle.setTextColor(Color.parseColor(dateItem.font_color));
            }
            // Runs after the branch above and overrides its volume visibility: the amount and its
            // unit show only when the option is on and volume is positive, so the zero-volume case
            // always hides it.
            if(showVolume && dateItem.volume > 0){
                volume.setVisibility(View.VISIBLE);
                volume.setText(NumberUtils.formatSmartDecimal(dateItem.volume) + dateItem.unit);
            }else{
                volume.setVisibility(View.GONE);
            }
            rowEmpty = false;
        }
    }

    /**
     * Clears and rebuilds the whole calendar from the cached weekDays, one header and then rows
     * until buildCalendarWeekRow returns null. It needs weekDays to be non-null, which is why the
     * volume toggle checks it first.
     */
    private void renderCalendar() {
        calendarLayout.removeAllViews();
        int row_height;
        // Rows are 30dp tall when volumes are shown and 18dp otherwise, to leave room for the
        // extra volume line.
        if (showVolume) {
            row_height = ScreenUtil.dpToPx(30.0f);
        } else {
            row_height = ScreenUtil.dpToPx(18.0f);
        }
        // One LayoutParams instance is shared by every row, at full screen width with a 1dp bottom
        // margin as the gap between rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(), row_height);
        layoutParams.setMargins(0, 0, 0, ScreenUtil.dpToPx(1.0f));

        for (CalendarWeekDay[] week_day : weekDays) {
            View week_header = buildWeekHeader(week_day);
            calendarLayout.addView(week_header);

            // The index restarts at 0 for each week. The loop ends only on a null row, which needs
            // an empty row at index 3 or above, so a finite item list always ends it.
            int index = 0;
            boolean finish = false;
            while (!finish) {
                View weekDataDiv = buildCalendarWeekRow(week_day, index, layoutParams);
                if(weekDataDiv == null){
                    finish = true;
                }else{
                    calendarLayout.addView(weekDataDiv);
                }
                index++;
            }
        }
    }

    /**
     * Writes the schedule's time range into the header and re-applies the panel visibility for the
     * current tab. Tab button styling is left to switchTab.
     */
    private void updateScheduleInfo() {
        dateRangeText.setText("喂食时段: " + currentSchedule.time_range);
        if (tabIndex == 0) {//列表
            calendarFilterDiv.setVisibility(View.GONE);
            calendarScrollView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {//日历
            calendarFilterDiv.setVisibility(View.VISIBLE);
            calendarScrollView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores a repeat of the current tab, restyles both buttons and swaps the visible panels.
     * Opening the calendar tab reloads calendar data every time.
     */
    private void switchTab(int tabIndex) {
        if (this.tabIndex == tabIndex) {
            return;
        }
        this.tabIndex = tabIndex;
        if (tabIndex == 0) {
            listTabButton.setBackgroundResource(R.drawable.switch_tab_left_select_shape);
            calendarTabButton.setBackgroundResource(R.drawable.switch_tab_right_default_shape);
            listTabButton.setTextColor(Color.parseColor("#FFFFFF"));
            calendarTabButton.setTextColor(Color.parseColor("#00B7D6"));

            calendarFilterDiv.setVisibility(View.GONE);
            calendarScrollView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            listTabButton.setBackgroundResource(R.drawable.switch_tab_left_default_shape);
            calendarTabButton.setBackgroundResource(R.drawable.switch_tab_right_select_shape);
            listTabButton.setTextColor(Color.parseColor("#00B7D6"));
            calendarTabButton.setTextColor(Color.parseColor("#FFFFFF"));

            calendarFilterDiv.setVisibility(View.VISIBLE);
            calendarScrollView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

            loadCalendar();
        }
    }

    /**
     * Opens the schedule list with the pet under request code 14, which onActivityResult matches.
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        Intent intent = new Intent(this, FeedScheduleListActivity.class);
        intent.putExtra("pet", pet);
        startActivityForResult(intent, 14);
    }

    @Override
    protected void initView() {
        calendarFilterDiv = findView(R.id.calendar_filter_div);
        calendarScrollView = findView(R.id.calendar_view);
        listView = findView(R.id.listview);
        dateRangeText = findView(R.id.date_range);
        calendarLayout = findView(R.id.calendar_layout);
        listTabButton = findView(R.id.list_tab_btn);
        calendarTabButton = findView(R.id.calendar_tab_btn);

        mergeDayCheckbox = findView(R.id.merge_day_checkbox);
        showNutritionCheckbox = findView(R.id.show_nutrition_checkbox);
        showVolumeCheckbox = findView(R.id.show_volume_checkbox);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request 14 with non-null data and result code 4105. A missing id extra
        // reads as 0.
        if (requestCode == 14 && data != null && resultCode == 4105) {
            int schedule_id = data.getIntExtra("id", 0);
            // The list tab is selected first, so the newly loaded schedule appears in the list
            // view.
            switchTab(0);
            // onResume runs after onActivityResult and calls loadCurrentSchedule(0); while this
            // request is still pending, the loading flag makes that call return.
            loadCurrentSchedule(schedule_id);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Every click route set up in initListener goes through here; each checkbox flips its flag
        // and its image before reloading or redrawing.
        switch (view.getId()) {
            case R.id.list_tab_btn:
                switchTab(0);
                break;
            case R.id.calendar_tab_btn:
                switchTab(1);
                break;
            case R.id.merge_day_checkbox:
                if(mergeDays){
                    mergeDays = false;
                    mergeDayCheckbox.setImageResource(R.drawable.checkbox_default);
                }else{
                    mergeDays = true;
                    mergeDayCheckbox.setImageResource(R.drawable.checkbox_selected);
                }
                loadCalendar();
                break;
            case R.id.show_nutrition_checkbox:
                if(showNutrition){
                    showNutrition = false;
                    showNutritionCheckbox.setImageResource(R.drawable.checkbox_default);
                }else{
                    showNutrition = true;
                    showNutritionCheckbox.setImageResource(R.drawable.checkbox_selected);
                }
                loadCalendar();
                break;
            case R.id.show_volume_checkbox:
                if(showVolume){
                    showVolume = false;
                    showVolumeCheckbox.setImageResource(R.drawable.checkbox_default);
                }else{
                    showVolume = true;
                    showVolumeCheckbox.setImageResource(R.drawable.checkbox_selected);
                }
                // Volume is only a display option, so the calendar is redrawn from cached data,
                // when there is any, with no request.
                if (weekDays != null) {
                    renderCalendar();
                }
                break;
            case R.id.assign_detail_btn:
                // 0 means no schedule has loaded yet, so the assign screen is not opened.
                if (scheduleId != 0) {
                    ActivityNavigator.openFeedScheduleAssign(this, scheduleId);
                }
                break;
        }
    }

    /**
     * The pet comes from the saved state after recreation and from the intent extra on first
     * launch. It must be non-null, because loadCurrentSchedule reads pet.id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept under the same "pet" key that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            pet = (PetBean) savedInstanceState.getSerializable("pet");
        } else {
            Intent intent = getIntent();
            pet = (PetBean) intent.getSerializableExtra("pet");
        }

        setContentViewWithActionBar(R.layout.activity_current_feed_schedule, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reloads the current schedule with id 0 on every resume, so returning from the create, assign
     * or record screens shows fresh data.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadCurrentSchedule(0);
    }

    /**
     * Saves the pet so that onCreate can restore it after the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pet", pet);
    }

    /**
     * Needs listView from initView to be assigned already. It also makes the adapter that
     * initListener and loadCurrentSchedule use, so it must run before either of them.
     */
    @Override
    protected void initData() {
        setActionBarTitle("喂食日程表");
        setRightText("选择日程表");

        mealAdapter = new FeedScheduleMealAdapter(this);
        listView.setAdapter(mealAdapter);

        // Together with the load in onResume this can be a second request, but the loading flag
        // drops whichever call comes while the other is pending.
        loadCurrentSchedule(0);
    }

    /**
     * Wires the tab buttons, checkboxes and assign button to onClick, and sets the adapter's click
     * handler; mealAdapter must already exist.
     */
    @Override
    protected void initListener() {
        findView(R.id.assign_detail_btn).setOnClickListener(this);
        findView(R.id.list_tab_btn).setOnClickListener(this);
        findView(R.id.calendar_tab_btn).setOnClickListener(this);
        findView(R.id.merge_day_checkbox).setOnClickListener(this);
        findView(R.id.show_nutrition_checkbox).setOnClickListener(this);
        findView(R.id.show_volume_checkbox).setOnClickListener(this);
        mealAdapter.setClickListener(new FeedScheduleMealAdapter.ClickListener() {
            @Override
            public void onClick(FeedScheduleMealBean item) {
                // A feed_record_id of 0 means the meal has no record yet, so the create screen
                // opens with the pet and the schedule item id. Any other value opens that record's
                // detail screen.
                if(item.feed_record_id == 0){
                    Intent intent = new Intent(FeedScheduleCurrentActivity.this, PetFeedRecordCreateActivity.class);
                    intent.putExtra("pet", pet);
                    intent.putExtra("scheduleItemId", item.id);
                    startActivity(intent);
                }else{
                    ActivityNavigator.openPetFeedRecordDetail(FeedScheduleCurrentActivity.this, item.feed_record_id, pet);
                }
            }
        });
    }
}
