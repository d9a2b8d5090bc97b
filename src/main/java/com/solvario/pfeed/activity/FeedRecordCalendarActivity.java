/*
 * Shows one pet's feeding records for a chosen month as a week-by-week calendar grid, and can save
 * that grid as an image. A month change from the picker, the previous/next arrows or the first
 * initData run calls loadRecords. loadRecords stores the server's records and week layout, runs
 * applyFilters to build displayRecords, then runs renderWeekRows to rebuild the grid. The
 * display-mode buttons only re-render, while the four show toggles change shared flags and re-run
 * both filtering and rendering without a new request. The save button asks for storage permission,
 * then captures the scroll view into a bitmap and saves it.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.CalendarRecordItem;
import com.solvario.pfeed.model.FeedRecordCalendarRecord;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.FeedRecordCalendarRsp;
import com.solvario.pfeed.net.request.CalendarRecordsRequest;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.ImageSaver2;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.log.Logger;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 投喂记录日历界面
 */
public class FeedRecordCalendarActivity extends PetBaseActivity implements View.OnClickListener {

    /**
     * Pet whose records are shown. Its id keys each request, and its name and avatar_url fill the
     * header. initData and loadRecords expect it to be non-null.
     */
    private PetBean pet;
    /**
     * Shown month as a string. The picker writes it in yyyy-MM form, and the arrows derive the
     * neighbouring value from the current one through DateUtils.
     */
    private String month;

    private TextView foodDisplayBtn;
    private TextView categoryDisplayBtn;
    private ImageView nutritionCheckbox;
    private ImageView foodCheckbox;
    private ImageView volumeCheckbox;
    private ImageView totalCheckbox;
    private LinearLayout calendarLayout;
    private ImageView avatarView;
    private TextView petNameView;
    private TextView feedDateView;
    private TextView feedInfoView;
    private ScrollView scrollView;
    private TextView monthText;

    private TimePickerView monthPicker;
    /**
     * Chooses which list each day cell reads: foods when 0, categories otherwise (see
     * findRecordItem).
     */
    private int displayMode = 0; // 0: 食材显示, 1: 类别显示
    /**
     * Filter flags flipped by the checkbox rows. onClick keeps at least one of showFood and
     * showNutrition true. showVolume hides the volume text in cells and, together with showFood
     * and showTotal, enables the per-day total item.
     */
    private boolean showVolume = true;
    private boolean showNutrition = true;
    private boolean showFood = true;
    private boolean showTotal = true;

    /**
     * Week layout from the server, with one array per calendar row and indexes 0 to 6 used for the
     * seven columns. Positive entries are day numbers that get a data lookup. Negative entries are
     * drawn greyed as their absolute value and never get data. It starts empty, so rendering
     * before the first load adds nothing.
     */
    private int[][] weekDays = new int[0][];
    /**
     * Records as received. applyFilters only reads them, so turning a filter back on can restore
     * items it removed earlier.
     */
    private ArrayList<FeedRecordCalendarRecord> records;
    /**
     * Filtered copies that findRecordItem searches; rebuilt from records on every applyFilters
     * call that finds records.
     */
    private ArrayList<FeedRecordCalendarRecord> displayRecords;

    /**
     * Scratch flag shared by createWeekDataRow and bindDayCell. It is set true before a row's
     * seven cells are bound and cleared by any cell that has data.
     */
    private boolean emptyRow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means recreation, so pet and month come from onSaveInstanceState.
        // Otherwise only the pet comes from the intent, and month stays null for initData to fill.
        if (savedInstanceState != null) {
            pet = (PetBean) savedInstanceState.getSerializable("pet");
            month = savedInstanceState.getString("month");
        } else {
            Intent intent = getIntent();
            pet = (PetBean) intent.getSerializableExtra("pet");
        }
        setContentViewWithActionBar(R.layout.activity_feed_record_calendar, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Saves both keys that onCreate reads back, so the chosen month is kept after recreation
     * instead of falling back to the current month.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pet", pet);
        outState.putString("month", month);
    }

    @Override
    protected void initView() {
        calendarLayout = (LinearLayout) findView(R.id.calendar_layout);
        foodDisplayBtn = (TextView) findView(R.id.food_display_btn);
        categoryDisplayBtn = (TextView) findView(R.id.category_display_btn);
        nutritionCheckbox = (ImageView) findView(R.id.nutrition_checkbox_icon);
        foodCheckbox = (ImageView) findView(R.id.food_checkbox_icon);
        volumeCheckbox = (ImageView) findView(R.id.volume_checkbox_icon);
        totalCheckbox = (ImageView) findView(R.id.total_checkbox_icon);
        scrollView = (ScrollView) findView(R.id.scroll_view);
        monthText = (TextView) findView(R.id.month_text);
        avatarView = (ImageView) findView(R.id.pet_avatar);
        petNameView = (TextView) findView(R.id.pet_name);
        feedInfoView = (TextView) findView(R.id.feed_info);
        feedDateView = (TextView) findView(R.id.feed_date);
    }

    /**
     * Needs the views bound in initView. Sets the header, starts the first load, then builds the
     * month picker, which is shown only on a month-text click.
     */
    @Override
    protected void initData() {
        if (TextUtils.isEmpty(month)) month = DateUtils.getCurrentMonth();
        monthText.setText(month);
        petNameView.setText(pet.name);
        Glide.with(this).load(pet.avatar_url).into(avatarView);
        feedDateView.setText("统计: " + month);

        loadRecords();

        monthPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picker shows only year and month columns (the first two setType flags), so
                // the date is reduced to yyyy-MM. Reselecting the month already shown triggers no
                // reload.
                String selectedMonth = DateUtils.formatTime(date.getTime(), "yyyy-MM");
                if (!TextUtils.isEmpty(selectedMonth) && !month.equals(selectedMonth)) {
                    month = selectedMonth;
                    monthText.setText(month);
                    feedDateView.setText("统计: " + month);
                    loadRecords();
                }
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).setCancelText("取消").setSubmitText("确定")
                .setTitleSize(15).setContentTextSize(14).setTitleText("选择日期").setOutSideCancelable(false)
                .isCyclic(true).setTitleBgColor(Color.parseColor("#00B7D6")).setBgColor(-1).setTitleColor(-1).setSubmitColor(-1)
                .setCancelColor(-1).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(true).build();
    }

    @Override
    protected void initListener() {
        findView(R.id.return_icon).setOnClickListener(this);
        findView(R.id.food_display_btn).setOnClickListener(this);
        findView(R.id.category_display_btn).setOnClickListener(this);
        findView(R.id.show_food_layout).setOnClickListener(this);
        findView(R.id.show_nutrition_layout).setOnClickListener(this);
        findView(R.id.show_volume_layout).setOnClickListener(this);
        findView(R.id.show_total_layout).setOnClickListener(this);
        findView(R.id.save_btn).setOnClickListener(this);
        findView(R.id.month_text).setOnClickListener(this);
        findView(R.id.month_pre_icon).setOnClickListener(this);
        findView(R.id.month_next_icon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_icon:
                finish();
                break;
            case R.id.food_display_btn:
                // Mode switches only redraw, because displayRecords already holds both the foods
                // and categories lists and no refiltering is needed. Clicking the active mode's
                // button does nothing.
                if (displayMode == 1) { // 切换到食材显示
                    displayMode = 0;
                    updateDisplayModeButtons();
                    renderWeekRows();
                }
                break;
            case R.id.category_display_btn:
                if (displayMode == 0) { // 切换到类别显示
                    displayMode = 1;
                    updateDisplayModeButtons();
                    renderWeekRows();
                }
                break;
            case R.id.show_nutrition_layout:
                // Turning nutrition off while food is already off is refused with a toast, so at
                // least one of the two stays shown. Turning nutrition on is always allowed.
                if (showNutrition && !showFood) {
                    ToastUtils.showToast(this, "食材和营养剂需要至少有一个显示哦！");
                    break;
                }
                // The assignment flips the flag and the if tests the new value, so the checkbox
                // icon matches the state just set; the other three toggles use the same pattern.
                if (showNutrition = !showNutrition) {
                    nutritionCheckbox.setImageResource(R.drawable.checkbox_selected);
                } else {
                    nutritionCheckbox.setImageResource(R.drawable.checkbox_default);
                }
                // Filtering must run before rendering because renderWeekRows reads displayRecords,
                // not records.
                applyFilters();
                renderWeekRows();
                break;

            case R.id.show_food_layout:
                if (showFood && !showNutrition) {
                    ToastUtils.showToast(this, "食材和营养剂需要至少有一个显示哦！");
                    break;
                }
                if (showFood = !showFood) {
                    foodCheckbox.setImageResource(R.drawable.checkbox_selected);
                } else {
                    foodCheckbox.setImageResource(R.drawable.checkbox_default);
                }
                applyFilters();
                renderWeekRows();
                break;
            case R.id.show_volume_layout:
                // Volume and total have no guard and can be turned off freely. Both also gate the
                // total item in applyFilters, so filter and render are re-run here too.
                if (showVolume = !showVolume) {
                    volumeCheckbox.setImageResource(R.drawable.checkbox_selected);
                } else {
                    volumeCheckbox.setImageResource(R.drawable.checkbox_default);
                }
                applyFilters();
                renderWeekRows();
                break;
            case R.id.show_total_layout:
                if (showTotal = !showTotal) {
                    totalCheckbox.setImageResource(R.drawable.checkbox_selected);
                } else {
                    totalCheckbox.setImageResource(R.drawable.checkbox_default);
                }
                applyFilters();
                renderWeekRows();
                break;
            case R.id.save_btn:
                requestStoragePermission();
                break;

            case R.id.month_text:
                monthPicker.show();
                break;

            case R.id.month_pre_icon:
                // The arrows update both labels and reload at once, with no comparison against the
                // previous month.
                month = DateUtils.getPreviousMonth(month);
                monthText.setText(month);
                feedDateView.setText("统计: " + month);
                loadRecords();
                break;

            case R.id.month_next_icon:
                month = DateUtils.getNextMonth(month);
                monthText.setText(month);
                feedDateView.setText("统计: " + month);
                loadRecords();
                break;
            default:
                break;
        }
    }

    /**
     * Shows progress, requests the pet's records for the current month, and dismisses progress as
     * the callback's first step whatever the outcome. A success with an empty list clears the grid
     * and shows a zero summary, and a non-empty list replaces records and redraws. A null payload
     * changes nothing, and server or network failures only show a toast.
     */
    private void loadRecords() {
        showProgress();
        // month is read when the request is built, so labels updated just before this call match
        // the month requested.
        CalendarRecordsRequest request = new CalendarRecordsRequest(pet.id, month);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                if (ResultCode.codeSuccess == resultCode) {
                    if (response.success) {
                        FeedRecordCalendarRsp rsp = (FeedRecordCalendarRsp) response.getData(CalendarRecordsRequest.class);
                        if (rsp != null) {
                            if (rsp.records.size() == 0) {
                                ToastUtils.showToast(FeedRecordCalendarActivity.this, month + "时间段内没有喂食记录哦！");
                                feedInfoView.setText("累计喂食 0天 | " + "0kg食材");
                                // weekDays is emptied as well as the views, so a later mode or
                                // filter toggle renders an empty grid rather than the previous
                                // month's weeks.
                                weekDays = new int[0][];
                                calendarLayout.removeAllViews();
                            } else {
                                records = rsp.records;
                                // Order matters here: applyFilters rebuilds displayRecords from
                                // the new records, then weekDays is replaced, and only then does
                                // renderWeekRows read both.
                                applyFilters();
                                weekDays = rsp.week_days;
                                feedInfoView.setText("累计喂食 " + rsp.feed_day_count + "天 | " + NumberUtils.formatGrams(rsp.total_weight) + "食材");
                                renderWeekRows();
                            }
                        }
                    } else {
                        ToastUtils.showResponseError(FeedRecordCalendarActivity.this, response);
                    }
                } else {
                    ToastUtils.showNetworkError(FeedRecordCalendarActivity.this);
                }
            }
        }, request);
    }

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so posted tasks run on that thread's looper.
     */
    Handler handler = new Handler();
    /**
     * Hides progress, captures the whole scroll view into a bitmap and hands it to ImageSaver2.
     * The result toasts go through runOnUiThread, so they run on the UI thread whichever thread
     * calls back.
     */
    Runnable shareImageTask = new Runnable() {
        @Override
        public void run() {
            dismissProgress();
            Bitmap bitmap = ImageSaver2.captureScrollView(scrollView);
            ToastUtils.showToast(FeedRecordCalendarActivity.this, "图片生成中...");
            ImageSaver2.saveImage(FeedRecordCalendarActivity.this, bitmap, new ImageSaver2.SaveCallback() {
                @Override
                public void onSuccess(String uri) {
                    Logger.logError("成功：" + uri);
                    runOnUiThread(() -> showSavedMessage());
                }

                private void showSavedMessage() {
                    ToastUtils.showToast(FeedRecordCalendarActivity.this, "图片已保存至相册");
                }

                @Override
                public void onError(String error) {
                    Logger.logError("失败：" + error);
                    runOnUiThread(() -> ToastUtils.showToast(FeedRecordCalendarActivity.this, "图片保存失败"));
                }

                @Override
                public void onStart() {
                    Logger.logError("开始");
                }
            });
        }
    };

    /**
     * The explanation toast appears only while the permission is not yet granted. The
     * AndPermission request starts in both cases, and its grant or deny handler decides what
     * follows.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, "相册权限使用说明：用于保存分享图片");
        }
        AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(permissions -> onStoragePermissionGranted(permissions)).onDenied(permissions -> onStoragePermissionDenied(permissions)).start();
    }

    private void onStoragePermissionGranted(List<String> permissions) {
        showProgress();
        // Progress is shown first, and the capture is deferred by 100 ms by posting shareImageTask
        // on handler rather than running inline.
        handler.postDelayed(shareImageTask, 100);
    }

    private void onStoragePermissionDenied(List<String> permissions) {
        ToastUtils.showToast(this, "生成分享图片需授权读写权限哦！");
    }

    /**
     * The selected button gets white text and the selected background, and the other gets the
     * default background with the accent text colour. Mode 0 selects the food button.
     */
    private void updateDisplayModeButtons() {
        if (displayMode == 0) {
            foodDisplayBtn.setTextColor(Color.parseColor("#FFFFFF"));
            categoryDisplayBtn.setTextColor(Color.parseColor("#00B7D6"));
            foodDisplayBtn.setBackgroundResource(R.drawable.btn_left_selected);
            categoryDisplayBtn.setBackgroundResource(R.drawable.btn_right_default);
        } else {
            foodDisplayBtn.setTextColor(Color.parseColor("#00B7D6"));
            categoryDisplayBtn.setTextColor(Color.parseColor("#FFFFFF"));
            foodDisplayBtn.setBackgroundResource(R.drawable.btn_left_default);
            categoryDisplayBtn.setBackgroundResource(R.drawable.btn_right_selected);
        }
    }

    /**
     * Rebuilds the whole grid from weekDays and displayRecords. For each week it adds a header
     * row, then data rows for item indexes 0, 1, 2 and so on, until createWeekDataRow returns
     * null.
     */
    private void renderWeekRows() {
        calendarLayout.removeAllViews();
        for (int[] weekDay : weekDays) {
            View weekDaysView = createWeekDaysHeader(weekDay);// 添加日期行
            calendarLayout.addView(weekDaysView);
            boolean shouldBreak = false;
            int index = 0;
            while (!shouldBreak) {
                View weekDataView = createWeekDataRow(weekDay, index++);
                if (weekDataView == null) {
                    shouldBreak = true;
                } else {
                    calendarLayout.addView(weekDataView);
                }
            }
        }
    }

    /**
     * Fills the seven day labels from weekDays[0..6]. A negative entry shows its absolute value in
     * the grey colour, and a non-negative one shows as-is in the dark colour; for example, -30
     * shows "30" greyed. The parameter shadows the field of the same name.
     */
    private View createWeekDaysHeader(int[] weekDays) {
        LinearLayout weekDaysView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.calendar_week_days_view, calendarLayout, false);
        TextView day_1 = weekDaysView.findViewById(R.id.day_1);
        TextView day_2 = weekDaysView.findViewById(R.id.day_2);
        TextView day_3 = weekDaysView.findViewById(R.id.day_3);
        TextView day_4 = weekDaysView.findViewById(R.id.day_4);
        TextView day_5 = weekDaysView.findViewById(R.id.day_5);
        TextView day_6 = weekDaysView.findViewById(R.id.day_6);
        TextView day_7 = weekDaysView.findViewById(R.id.day_7);
        if (weekDays[0] < 0) {
            day_1.setTextColor(Color.parseColor("#667A8584"));
            day_1.setText("" + (-weekDays[0]));
        } else {
            day_1.setTextColor(Color.parseColor("#FF243137"));
            day_1.setText("" + weekDays[0]);
        }
        if (weekDays[1] < 0) {
            day_2.setTextColor(Color.parseColor("#667A8584"));
            day_2.setText("" + (-weekDays[1]));
        } else {
            day_2.setTextColor(Color.parseColor("#FF243137"));
            day_2.setText("" + weekDays[1]);
        }
        if (weekDays[2] < 0) {
            day_3.setTextColor(Color.parseColor("#667A8584"));
            day_3.setText("" + (-weekDays[2]));
        } else {
            day_3.setTextColor(Color.parseColor("#FF243137"));
            day_3.setText("" + weekDays[2]);
        }
        if (weekDays[3] < 0) {
            day_4.setTextColor(Color.parseColor("#667A8584"));
            day_4.setText("" + (-weekDays[3]));
        } else {
            day_4.setTextColor(Color.parseColor("#FF243137"));
            day_4.setText("" + weekDays[3]);
        }
        if (weekDays[4] < 0) {
            day_5.setTextColor(Color.parseColor("#667A8584"));
            day_5.setText("" + (-weekDays[4]));
        } else {
            day_5.setTextColor(Color.parseColor("#FF243137"));
            day_5.setText("" + weekDays[4]);
        }
        if (weekDays[5] < 0) {
            day_6.setTextColor(Color.parseColor("#667A8584"));
            day_6.setText("" + (-weekDays[5]));
        } else {
            day_6.setTextColor(Color.parseColor("#FF243137"));
            day_6.setText("" + weekDays[5]);
        }
        if (weekDays[6] < 0) {
            day_7.setTextColor(Color.parseColor("#667A8584"));
            day_7.setText("" + (-weekDays[6]));
        } else {
            day_7.setTextColor(Color.parseColor("#FF243137"));
            day_7.setText("" + weekDays[6]);
        }
        return weekDaysView;
    }

    /**
     * Builds one data row for item position index across the seven days, each cell taking the
     * index-th item of its day. Example: if the busiest day of a week has 2 items, rows 0 and 1
     * have data, row 2 is empty but still returned, and row 3 returns null to end the loop. A day
     * with 5 items gives rows 0 to 4 before row 5 stops.
     */
    private View createWeekDataRow(int[] weekDays, int index) {
        LinearLayout calendarWeekDataLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.calendar_week_data_view, calendarLayout, false);
        CalendarRecordItem day_1 = findRecordItem(weekDays[0], index);
        CalendarRecordItem day_2 = findRecordItem(weekDays[1], index);
        CalendarRecordItem day_3 = findRecordItem(weekDays[2], index);
        CalendarRecordItem day_4 = findRecordItem(weekDays[3], index);
        CalendarRecordItem day_5 = findRecordItem(weekDays[4], index);
        CalendarRecordItem day_6 = findRecordItem(weekDays[5], index);
        CalendarRecordItem day_7 = findRecordItem(weekDays[6], index);

        LinearLayout day_1_layout = calendarWeekDataLayout.findViewById(R.id.day_1_layout);
        LinearLayout day_2_layout = calendarWeekDataLayout.findViewById(R.id.day_2_layout);
        LinearLayout day_3_layout = calendarWeekDataLayout.findViewById(R.id.day_3_layout);
        LinearLayout day_4_layout = calendarWeekDataLayout.findViewById(R.id.day_4_layout);
        LinearLayout day_5_layout = calendarWeekDataLayout.findViewById(R.id.day_5_layout);
        LinearLayout day_6_layout = calendarWeekDataLayout.findViewById(R.id.day_6_layout);
        LinearLayout day_7_layout = calendarWeekDataLayout.findViewById(R.id.day_7_layout);
        TextView day_1_title = calendarWeekDataLayout.findViewById(R.id.day_1_title);
        TextView day_2_title = calendarWeekDataLayout.findViewById(R.id.day_2_title);
        TextView day_3_title = calendarWeekDataLayout.findViewById(R.id.day_3_title);
        TextView day_4_title = calendarWeekDataLayout.findViewById(R.id.day_4_title);
        TextView day_5_title = calendarWeekDataLayout.findViewById(R.id.day_5_title);
        TextView day_6_title = calendarWeekDataLayout.findViewById(R.id.day_6_title);
        TextView day_7_title = calendarWeekDataLayout.findViewById(R.id.day_7_title);
        TextView day_1_volume = calendarWeekDataLayout.findViewById(R.id.day_1_volume);
        TextView day_2_volume = calendarWeekDataLayout.findViewById(R.id.day_2_volume);
        TextView day_3_volume = calendarWeekDataLayout.findViewById(R.id.day_3_volume);
        TextView day_4_volume = calendarWeekDataLayout.findViewById(R.id.day_4_volume);
        TextView day_5_volume = calendarWeekDataLayout.findViewById(R.id.day_5_volume);
        TextView day_6_volume = calendarWeekDataLayout.findViewById(R.id.day_6_volume);
        TextView day_7_volume = calendarWeekDataLayout.findViewById(R.id.day_7_volume);

        // Must be reset before binding, since bindDayCell only ever clears it. The check below
        // then tells whether any of the seven cells had data.
        emptyRow = true;
        bindDayCell(day_1_layout, day_1_title, day_1_volume, day_1);
        bindDayCell(day_2_layout, day_2_title, day_2_volume, day_2);
        bindDayCell(day_3_layout, day_3_title, day_3_volume, day_3);
        bindDayCell(day_4_layout, day_4_title, day_4_volume, day_4);
        bindDayCell(day_5_layout, day_5_title, day_5_volume, day_5);
        bindDayCell(day_6_layout, day_6_title, day_6_volume, day_6);
        bindDayCell(day_7_layout, day_7_title, day_7_volume, day_7);

        if (emptyRow && index >= 3) { // 从第四行起，空行不再渲染
            return null;
        }
        return calendarWeekDataLayout;
    }

    /**
     * A null item leaves the freshly inflated cell untouched. Otherwise the cell gets a rounded
     * background of radius 4 in the item's colour, the title is set, the volume text is shown or
     * hidden by showVolume, and emptyRow is cleared. Color.parseColor throws
     * IllegalArgumentException on a colour string it cannot parse.
     */
    private void bindDayCell(LinearLayout dayLayout, TextView dayTitle, TextView dayVolume, CalendarRecordItem dayData) {
        if (dayData != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(4);
            drawable.setColor(Color.parseColor(dayData.color));
            dayLayout.setBackground(drawable);
            if (showVolume) {
                dayVolume.setVisibility(View.VISIBLE);
                dayVolume.setText(NumberUtils.formatSmartDecimal(dayData.volume) + dayData.unit);
            } else {
                dayVolume.setVisibility(View.GONE);
            }
            dayTitle.setText(dayData.title);
            emptyRow = false;
        }
    }

    /**
     * Negative days return null without searching, and displayRecords must already be built for
     * positive ones. Only the first record with a matching day is used, because the break ends the
     * search even when that record has no item at index. The result is the index-th entry of foods
     * in mode 0 or of categories otherwise, or null when index is past the end.
     */
    private CalendarRecordItem findRecordItem(int day, int index) {
        if (day < 0) {
            return null;
        } else {
            for (FeedRecordCalendarRecord record : displayRecords) {
                if (record.day == day) {
                    if (displayMode == 0) { // 食材显示
                        if (record.foods.size() > index) {
                            return record.foods.get(index);
                        }
                    } else { // 类别显示
                        if (record.categories.size() > index) {
                            return record.categories.get(index);
                        }
                    }
                    break;
                }
            }
            return null;
        }
    }

    /**
     * Rebuilds displayRecords as copies of records, removes items by their food flag, then may
     * prepend a per-day total. Item objects are shared between both lists; only the lists are new,
     * and only list contents change here. With no records it returns at once and leaves
     * displayRecords as it was.
     */
    private void applyFilters() {
        if (records == null || records.isEmpty()) {
            return;
        }
        // 复制records到displayRecords
        displayRecords = new ArrayList<>();
        // Each list is copied so the removals and inserted totals below leave records intact for
        // the next call.
        for (FeedRecordCalendarRecord record : records) {
            FeedRecordCalendarRecord newRecord = new FeedRecordCalendarRecord();
            newRecord.day = record.day;
            newRecord.foods = new ArrayList<>(record.foods);
            newRecord.categories = new ArrayList<>(record.categories);

            displayRecords.add(newRecord);
        }
        // 根据条件移除food或nutrition条目
        if (!showFood && showNutrition) {
            // 只显示营养剂，移除所有食材
            for (FeedRecordCalendarRecord record : displayRecords) {
                // Iterating from the end keeps the remaining indexes valid as elements are
                // removed. Example: food flags [true, false, true] leave only the false item.
                if (record.foods != null) {
                    for (int i = record.foods.size() - 1; i >= 0; i--) {
                        if (record.foods.get(i).food) {
                            record.foods.remove(i);
                        }
                    }
                }

                if (record.categories != null) {
                    for (int i = record.categories.size() - 1; i >= 0; i--) {
                        if (record.categories.get(i).food) {
                            record.categories.remove(i);
                        }
                    }
                }
            }
            // Returning here skips the totals step, which needs showFood and so would not run
            // anyway.
            return;
        } else if (showFood && !showNutrition) {
            // 只显示食材，移除所有营养剂
            for (FeedRecordCalendarRecord record : displayRecords) {
                // Mirror case that drops items whose food flag is false. When both food and
                // nutrition are shown, nothing is removed.
                if (record.foods != null) {
                    for (int i = record.foods.size() - 1; i >= 0; i--) {
                        if (!record.foods.get(i).food) {
                            record.foods.remove(i);
                        }
                    }
                }

                if (record.categories != null) {
                    for (int i = record.categories.size() - 1; i >= 0; i--) {
                        if (!record.categories.get(i).food) {
                            record.categories.remove(i);
                        }
                    }
                }
            }
        }
        // Only items with the food flag are summed, so nutrition items never count toward the
        // total. Example: food volumes 120 and 80 plus a non-food 5 give a total item of 200 at
        // index 0, which then fills each day's first data row.
        if (showFood && showVolume && showTotal) {
            for (FeedRecordCalendarRecord record : displayRecords) {
                if (record.foods != null && !record.foods.isEmpty()) {
                    float total = 0;
                    for (CalendarRecordItem food : record.foods) {
                        if (food.food) {
                            total += food.volume;
                        }
                    }
                    // A day whose food items sum to 0 or less gets no total item.
                    if (total > 0) {
                        CalendarRecordItem totalRecord = new CalendarRecordItem();
                        totalRecord.title = "合计";
                        totalRecord.volume = total;
                        totalRecord.unit = "克";
                        totalRecord.color = "#7A94A8";
                        totalRecord.food = true;
                        record.foods.add(0, totalRecord); // 添加到最前
                    }
                }
            }
            // The categories list gets its own total, summed from its own food-flagged items, so
            // the category view shows a total independent of the foods list.
            for (FeedRecordCalendarRecord record : displayRecords) {
                if (record.categories != null && !record.categories.isEmpty()) {
                    float total = 0;
                    for (CalendarRecordItem category : record.categories) {
                        if (category.food) {
                            total += category.volume;
                        }
                    }
                    if (total > 0) {
                        CalendarRecordItem totalRecord = new CalendarRecordItem();
                        totalRecord.title = "合计";
                        totalRecord.volume = total;
                        totalRecord.unit = "克";
                        totalRecord.color = "#7A94A8";
                        totalRecord.food = true;
                        record.categories.add(0, totalRecord); // 添加到最前
                    }
                }
            }
        }
    }

}
