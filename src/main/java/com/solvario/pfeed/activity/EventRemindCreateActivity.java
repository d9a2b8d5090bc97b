/*
 * Shows a form for creating a new pet reminder or editing the one passed in. On confirm it sends
 * the reminder to the server and mirrors it as a system calendar event. Whether remind is null
 * decides the mode: it sets the action bar title, triggers pre-filling once categories arrive, and
 * picks updateRemind or createRemind after the calendar permission request. The calendar view,
 * date dialog, time picker and repeat picker all write into the shared date, time, repeatKind and
 * repeatInterval fields, while the two tag layouts write categoryId, subCategoryId and the title
 * input. validateInput reads that state and fills title before any request is built; a successful
 * save finishes the screen, posts change events and writes the calendar entry.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.common.calendar.CalendarEvent;
import com.solvario.pfeed.common.calendar.CalendarHelper;
import com.solvario.pfeed.eventbus.EventCategoryListRefreshEvent;
import com.solvario.pfeed.eventbus.EventRemindDetailRefreshEvent;
import com.solvario.pfeed.eventbus.EventRemindListRefreshEvent;
import com.solvario.pfeed.fragment.CustomDatePickerDialogFragment;
import com.solvario.pfeed.model.EventCategoryBean;
import com.solvario.pfeed.model.EventRemindBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.EventCategoryListRsp;
import com.solvario.pfeed.net.entity.NeedProRsp;
import com.solvario.pfeed.net.request.CreatePetEventRemind;
import com.solvario.pfeed.net.request.EventCategoryListRequest;
import com.solvario.pfeed.net.request.UpdatePetEventRemind;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.log.Logger;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The calendar overrides further down come from the CalendarView interfaces listed here;
 * onDateSelected serves the custom date dialog.
 */
public class EventRemindCreateActivity extends PetBaseActivity
        implements View.OnClickListener, CalendarView.OnYearChangeListener, CalendarView.OnCalendarSelectListener,
        CalendarView.OnCalendarInterceptListener, CustomDatePickerDialogFragment.OnDateSelectedListener {

    private CalendarView calendarView;
    private TextView remindTimeText;
    private TextView repeatText;
    private TagFlowLayout categoryFlowLayout;
    private TagFlowLayout subCategoryFlowLayout;
    private TextView categoryTitleText;
    private EditText titleInput;
    private EditText noteInput;
    private LinearLayout subCategoryDiv;
    /**
     * Top-level categories from the last successful load; positions match the tags in
     * categoryFlowLayout, so a selected position indexes straight into this list.
     */
    private ArrayList<EventCategoryBean> categories;
    /**
     * Children of the selected category, or null when none is selected; a non-empty list makes
     * validateInput demand a sub-category pick.
     */
    private ArrayList<EventCategoryBean> subCategories;
    private PetBean pet;
    /**
     * Built once in initData from the view's current-day values and never reassigned, so the
     * relative label in onCalendarSelect is always measured from that day, not from the previous pick.
     */
    private Calendar selectedDate;
    private TextView monthDayText;
    private TextView yearText;
    private TextView lunarText;
    private TextView actionBarTitle;
    private TimePickerView timePicker;

    /**
     * Non-null means editing that reminder, null means creating one; restored from saved state or
     * from the launch intent.
     */
    private EventRemindBean remind;
    /**
     * Day part as text, with separators depending on the writer: '/' from the calendar view, the
     * time picker and a loaded remind, '-' from the date dialog.
     */
    private String date;
    /**
     * Full value in dateTimeFormat, set only by the time picker or a loaded remind; while it is
     * empty validateInput blocks submission, and addCalendarEvent parses it back into millis.
     */
    private String time;
    /**
     * Filled by validateInput from the title input, so it holds the text as it was at submit time.
     */
    private String title;
    /**
     * True while a create or update request is in flight; validateInput returns false then, so
     * repeated taps on OK send nothing extra.
     */
    private boolean submitting = false;
    /**
     * 0 means no category chosen, which validateInput rejects; subCategoryId uses 0 the same way.
     */
    private int categoryId = 0;
    private int subCategoryId = 0;
    private String categoryTitle;
    /**
     * 0 no repeat, 1 daily, 2 weekly, 3 monthly, 4 yearly, as buildRecurrenceRule maps them;
     * repeatInterval counts those units.
     */
    private int repeatKind = 0;
    private int repeatInterval = 1;

    /**
     * Labels for the repeat picker; a position here is also the index into repeatKinds and
     * repeatIntervals, so all three must keep the same length (16) and order.
     */
    private ArrayList<String> repeatLabels = new ArrayList<>(Arrays.asList("不重复", "每天", "每2天", "每3天",
            "每4天", "每5天", "每6天", "每周", "每2周", "每3周", "每月", "每2个月", "每3个月", "每4个月",
            "每半年", "每年"));

    /**
     * Kind per label position, e.g. position 8 gives kind 2 (weekly).
     */
    private int[] repeatKinds = {0, 1, 1, 1, 1, 1,
            1, 2, 2, 2, 3, 3,
            3, 3, 3, 4};

    /**
     * Interval per label position: position 8 gives 2, so with kind 2 it means every two weeks;
     * position 14 gives 6 with kind 3, every six months.
     */
    private int[] repeatIntervals = {1, 1, 2, 3, 4, 5,
            6, 1, 2, 3, 1, 2,
            3, 4, 6, 1};

    /**
     * dateFormat matches the date field; dateTimeFormat matches time and is used again to parse it
     * in addCalendarEvent.
     */
    String dateFormat = "yyyy/MM/dd";
    String dateTimeFormat = "yyyy/MM/dd HH:mm";

    /**
     * Title of the remind as loaded, kept apart from title so deleteCalendarEvent can still find
     * the old calendar event after the user edits the title.
     */
    String remindTitleKey = "";

    /**
     * Only pet and remind are written here; the rest of the form is rebuilt from them in edit mode
     * or starts over.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pet", pet);
        outState.putSerializable("remind", remind);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over intent extras, so a recreated screen keeps the pet and
        // remind it had.
        if (savedInstanceState != null) {
            pet = (PetBean) savedInstanceState.getSerializable("pet");
            remind = (EventRemindBean) savedInstanceState.getSerializable("remind");
        } else {
            Intent intent = getIntent();
            pet = (PetBean) intent.getSerializableExtra("pet");
            remind = (EventRemindBean)intent.getSerializableExtra("remind");
        }

        setContentViewWithActionBar(R.layout.activity_event_remind_create, false);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A category change reloads the list; for an existing remind, fillExistingRemind then runs
     * again and puts the stored title, note, time and category selection back into the form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventCategoryListRefreshEvent event) {
        loadCategories();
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
    protected void initView() {
        titleInput = (EditText) findView(R.id.title_input);
        noteInput = (EditText) findView(R.id.note_input);
        categoryFlowLayout = (TagFlowLayout) findView(R.id.category_flowlayout);
        subCategoryFlowLayout = (TagFlowLayout) findView(R.id.sub_category_flowlayout);
        // At most one selection in each layout, so the select listeners see a set of size zero or
        // one.
        categoryFlowLayout.setMaxSelectCount(1);
        subCategoryFlowLayout.setMaxSelectCount(1);
        subCategoryDiv = (LinearLayout) findView(R.id.sub_category_div);
        categoryTitleText = (TextView) findView(R.id.category_title);

        monthDayText = (TextView) findViewById(R.id.tv_month_day);
        yearText = (TextView) findViewById(R.id.tv_year);
        lunarText = (TextView) findViewById(R.id.tv_lunar);
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        remindTimeText = (TextView) findViewById(R.id.remind_time);
        repeatText = (TextView) findViewById(R.id.remind_repeat);
        actionBarTitle = (TextView) findView(R.id.action_bar_title);
    }

    @Override
    protected void initData() {
        // Edit mode copies the stored repeat settings so the repeat label set below matches the
        // saved reminder.
        if (remind != null) {
            actionBarTitle.setText("编辑提醒");
            initialTitle = remind.title;
            remindTitleKey = remind.title;
            initialTime = remind.time;
            repeatKind = remind.repeat_kind;
            repeatInterval = remind.repeat_interval;
        }else {
            actionBarTitle.setText("创建提醒");
        }

        // Categories arrive asynchronously; fields tied to an existing remind are filled in that
        // callback, not here.
        loadCategories();

        // selectedDate is built from the view's current-day values and serves as the fixed
        // reference for relative labels in onCalendarSelect.
        selectedDate = new Calendar();
        selectedDate.setYear(calendarView.getCurYear());
        selectedDate.setMonth(calendarView.getCurMonth());
        selectedDate.setDay(calendarView.getCurDay());

        // Default date is the current day as year/month/day, built by plain concatenation, so
        // single-digit months and days stay one digit.
        date = calendarView.getCurYear() + "/" + calendarView.getCurMonth() + "/" + calendarView.getCurDay();

        yearText.setText(String.valueOf(calendarView.getCurYear()));
        monthDayText.setText(calendarView.getCurMonth() + "月" + calendarView.getCurDay() + "日");
        lunarText.setText("今日");

        calendarView.setRange(calendarView.getCurYear(),
                calendarView.getCurMonth(),
                calendarView.getCurDay(),
                2100, 1, 1);

        // Only the date part is shown; the time field stays empty until a time is picked or a
        // remind is loaded.
        remindTimeText.setText(date + " --:--:--");

        // getRepeatIndex turns the stored kind and interval into a label position; a new remind
        // keeps the defaults 0 and 1, which give position 0.
        repeatText.setText(repeatLabels.get(getRepeatIndex()));

        // The explanatory toast appears only when READ_CALENDAR is not yet granted; the request
        // below runs either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, "日历权限使用说明：用于获取日常提醒记录");
        }

        // Both calendar permissions are requested up front here; the first callback does nothing
        // and the second shows the alert from showCalendarPermissionTip.
        AndPermission.with(EventRemindCreateActivity.this).runtime()
                .permission(Manifest.permission.READ_CALENDAR)
                .permission(Manifest.permission.WRITE_CALENDAR)
                .onGranted(p -> {})
                .onDenied(p -> showCalendarPermissionTip(p))
                .start();
    }

    @Override
    protected void initListener() {


        calendarView.setOnCalendarInterceptListener(this);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);

        findView(R.id.manage_category).setOnClickListener(this);
        findView(R.id.return_icon).setOnClickListener(this);
        findView(R.id.ok_btn).setOnClickListener(this);
        findView(R.id.select_time_div).setOnClickListener(this);
        findView(R.id.select_repeat_div).setOnClickListener(this);
        findView(R.id.select_date_title).setOnClickListener(this);

        categoryFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Deselecting clears both ids, the title input and subCategories, so validateInput
                // will then report a missing category.
                if (selectPosSet.size() == 0) {
                    categoryId = 0;
                    subCategoryId = 0;
                    titleInput.setText("");
                    subCategories = null;
                    subCategoryDiv.setVisibility(View.GONE);
                } else {
                    // The set holds at most one position; the loop takes it and breaks. Picking a
                    // category always resets subCategoryId to 0 and replaces the title input with
                    // the category title.
                    for (int position : selectPosSet) {
                        EventCategoryBean category = categories.get(position);
                        categoryTitle = category.title;
                        categoryId = category.id;
                        subCategories = category.sub_categories;
                        subCategoryId = 0;

                        // The sub-category row appears only when the chosen category has children,
                        // and its adapter is rebuilt from the new list each time.
                        if (subCategories != null && subCategories.size() > 0) {
                            subCategoryDiv.setVisibility(View.VISIBLE);
                            categoryTitleText.setText(category.title + "类型");
                            setSubCategoryAdapter();
                        } else {
                            subCategoryDiv.setVisibility(View.GONE);
                        }

                        titleInput.setText(categoryTitle);
                        break;
                    }
                }
            }
        });

        // A sub-category pick sets subCategoryId and overwrites the title input with its title;
        // deselecting only clears the id and leaves the text.
        subCategoryFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (selectPosSet.size() == 0) {
                    subCategoryId = 0;
                } else {
                    for (int position : selectPosSet) {
                        subCategoryId = subCategories.get(position).id;
                        titleInput.setText(subCategories.get(position).title);
                    }
                }
            }
        });

    }
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        int days = selectedDate.differ(calendar);

        lunarText.setVisibility(View.VISIBLE);
        yearText.setVisibility(View.VISIBLE);

        monthDayText.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        yearText.setText(String.valueOf(calendar.getYear()));
        lunarText.setText(DateUtils.getRelativeDayLabel(days));
        date = calendar.getYear() + "/" + calendar.getMonth() + "/" + calendar.getDay();
        time = null;
        remindTimeText.setText(date + " --:--:--");
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
    }

    @Override
    public void onYearChange(int year) {
        monthDayText.setText(String.valueOf(year));
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // The dialog's month is zero-based, hence the +1 for both the stored date and the calendar
        // view; the '-' separators are turned into '/' by showDatePicker before parsing.
        date = year + "-" + (month + 1) + "-" + day;
        calendarView.scrollToCalendar(year, month + 1, day);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_category:
                ActivityNavigator.openCustomEventCategoryList(this);
                break;
            case R.id.return_icon:
                finish();
                break;
            case R.id.select_date_title:
                showDatePicker(date);
                break;
            case R.id.select_time_div:
                showTimePicker();
                break;
            case R.id.ok_btn:

                // The explanatory toast appears only when WRITE_CALENDAR is missing; the request
                // then runs regardless, and its callbacks lead to onCalendarPermissionGranted,
                // which saves, or onCalendarPermissionDenied, which only shows a toast.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR)
                        != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showToast(this, "日历权限使用说明：用于添加日常提醒记录");
                }

                 AndPermission.with(EventRemindCreateActivity.this).runtime()
                        .permission(Manifest.permission.WRITE_CALENDAR)
                        .permission(Manifest.permission.READ_CALENDAR)
                        .onGranted(p -> onCalendarPermissionGranted(p))
                        .onDenied(p -> onCalendarPermissionDenied(p))
                        .start();
                break;
            case R.id.select_repeat_div:
                showRepeatPicker();
                break;
            default:
                break;
        }
    }

    private void showCalendarPermissionTip(List<String> permissions){
        ToastUtils.showConfirmDialog(EventRemindCreateActivity.this,
                "使用提醒功能请授权日历读写权限哦!", "好的");
    }

    private void onCalendarPermissionGranted(List<String> permissions) {
        // Same null test as initData, so the save chosen here matches the mode shown in the title.
        if (remind != null) {
            updateRemind();
        } else {
            createRemind();
        }
    }

    private void onCalendarPermissionDenied(List<String> permissions) {
        ToastUtils.showToast(EventRemindCreateActivity.this, "提醒记录需要日历权限创建提醒事件哦！");
    }

    /**
     * Opens the date dialog at the current date value, or at today's midnight when date is empty,
     * with a fixed range around that day.
     */
    private void showDatePicker(String date) {
        CustomDatePickerDialogFragment datePickerDialogFragment = new CustomDatePickerDialogFragment();

        datePickerDialogFragment.setListener(this);

        Bundle args = new Bundle();

        java.util.Calendar currentDate = java.util.Calendar.getInstance();

        if (TextUtils.isEmpty(date)) {
            currentDate.setTimeInMillis(System.currentTimeMillis());
            currentDate.set(java.util.Calendar.HOUR_OF_DAY, 0);
            currentDate.set(java.util.Calendar.MINUTE, 0);
            currentDate.set(java.util.Calendar.SECOND, 0);
            currentDate.set(java.util.Calendar.MILLISECOND, 0);
        } else {
            // Dashes become slashes so the dialog's "y-m-d" strings and the calendar's "y/m/d"
            // strings both parse with one pattern.
            currentDate = DateUtils.parseCalendar(date.replaceAll("-", "/"), "yyyy/MM/dd");
        }

        args.putSerializable("datepicker_current_date", currentDate);

        // The range runs 50*365 days back and 20*365 days forward from the shown day; backwards
        // that is 86,400,000 * 18,250 = 1,576,800,000,000 ms, computed in long because
        // millisPerDay is long.
        long startTime = currentDate.getTimeInMillis() - millisPerDay * 365 * 50;
        long endTime = currentDate.getTimeInMillis() + millisPerDay * 365 * 20;

        java.util.Calendar startDate = java.util.Calendar.getInstance();
        startDate.setTimeInMillis(startTime);

        java.util.Calendar endDate = java.util.Calendar.getInstance();
        endDate.setTimeInMillis(endTime);

        args.putSerializable("datepicker_start_date", startDate);
        args.putSerializable("datepicker_end_date", endDate);

        datePickerDialogFragment.setArguments(args);

        datePickerDialogFragment.show(getSupportFragmentManager(), CustomDatePickerDialogFragment.class.getSimpleName());
    }

    /**
     * The picker opens on the day held in date and is bounded from now to 3650 days ahead
     * (315,360,000,000 ms).
     */
    private void showTimePicker() {
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // One picked Date sets both date and time, so they always name the same day; time
                // also carries the hours and minutes that date lacks.
                EventRemindCreateActivity.this.date = DateUtils.formatTime(date.getTime(), dateFormat);
                time = DateUtils.formatTime(date.getTime(), dateTimeFormat);
                remindTimeText.setText(time);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确认")
                .setContentTextSize(14)
                .setTitleSize(15)
                .setTitleText("选择时间")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleBgColor(Color.parseColor("#00B7D6"))
                .setBgColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setDate(DateUtils.parseCalendar(date, dateFormat))
                .setRangDate(DateUtils.toCalendar(System.currentTimeMillis()),
                        DateUtils.toCalendar(System.currentTimeMillis() + millisPerDay * 3650))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .build();

        timePicker.show();
    }

    private void showRepeatPicker() {
        // options1 is the picked row in repeatLabels and indexes both parallel arrays; for
        // example, row 10 gives kind 3 and interval 1, i.e. monthly.
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                repeatKind = repeatKinds[options1];
                repeatInterval = repeatIntervals[options1];

                repeatText.setText(repeatLabels.get(options1));

            }
        })
                .setTitleText("选择重复周期")
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(18)
                .setContentTextSize(15)
                .setTitleBgColor(Color.parseColor("#00B7D6"))
                .setBgColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .build();
        optionsPickerView.setPicker(repeatLabels);
        optionsPickerView.show();
    }

    private void createRemind() {
        // Validation also fills title; after it passes, submitting is set so that further taps are
        // ignored until the response arrives.
        if (!validateInput()) return;

        String note = noteInput.getText().toString();

        submitting = true;
        showProgress();

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                // Progress and submitting are reset before any branch, so a failed or rejected
                // call leaves the form ready for another try.
                dismissProgress();

                submitting = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        NeedProRsp rsp = (NeedProRsp) response.getData(CreatePetEventRemind.class);

                        // need_pro means the call returned but the server asks for an upgrade; the
                        // hint is shown and the screen stays open, with no events posted and no
                        // calendar entry added.
                        if (rsp.need_pro) {
                            ToastUtils.showProHint(EventRemindCreateActivity.this, rsp.pro_hint);
                            return;
                        }

                        ToastUtils.showToast(EventRemindCreateActivity.this, "创建成功");
                        // On success the screen finishes, listeners are told, and the calendar
                        // entry is written from title, time and the note captured before the
                        // request.
                        finish();
                        EventBus.getDefault().post(new EventRemindListRefreshEvent());
                        //添加系统日历提醒
                        addCalendarEvent(title, note, time);

                    } else {
                        ToastUtils.showResponseError(EventRemindCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(EventRemindCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new CreatePetEventRemind(pet.id, categoryId, subCategoryId,
                time, title, repeatKind, repeatInterval, note));
    }

    private void updateRemind() {
        // Same flow as createRemind, but the request is keyed by remind.id and a success also
        // replaces the old calendar entry.
        if (!validateInput()) return;

        String note = noteInput.getText().toString();

        submitting = true;
        showProgress();

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();

                submitting = false;

                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        NeedProRsp rsp = (NeedProRsp) response.getData(UpdatePetEventRemind.class);

                        if (rsp.need_pro) {
                            ToastUtils.showProHint(EventRemindCreateActivity.this, rsp.pro_hint);
                            return;
                        }

                        ToastUtils.showToast(EventRemindCreateActivity.this, "更新成功");
                        // The old calendar event is looked up by remindTitleKey and removed before
                        // the new one is added with the current title, note and time, so the
                        // edited values replace the old entry.
                        finish();
                        //删除已存在系统日历提醒
                        deleteCalendarEvent();
                        //添加系统日历提醒
                        addCalendarEvent(title, note, time);
                        EventBus.getDefault().post(new EventRemindListRefreshEvent());
                        EventBus.getDefault().post(new EventRemindDetailRefreshEvent());

                    } else {
                        ToastUtils.showResponseError(EventRemindCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(EventRemindCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new UpdatePetEventRemind(remind.id, categoryId, subCategoryId,
                time, title, repeatKind, repeatInterval, note));
    }

    /**
     * Checks run in order: not already submitting, category chosen, sub-category chosen when the
     * category has children, non-empty title, time picked. Only the first failure's message is
     * shown; for example, a category with children but no pick gives the prompt built from
     * categoryTitle.
     */
    private boolean validateInput() {
        if (submitting) return false;

        String message = null;

        if (categoryId == 0) {
            message = "请选择提醒类型";
        } else if (subCategories != null && subCategories.size() > 0 && subCategoryId == 0) {
            message = "请选择" + categoryTitle + "类型";
        } else if (TextUtils.isEmpty(title = titleInput.getText().toString())) {
            message = "请填写提醒标题";
        } else if (TextUtils.isEmpty(time)) {
            message = "请选择提醒时间";
        }

        if (message != null) {
            ToastUtils.showToast(EventRemindCreateActivity.this, message);
            return false;
        }

        return true;
    }

    /**
     * Linear search for remind.category_id. Because index is incremented before the comparison,
     * the first element yields 0. Returns -1 when categories is null or nothing matches; remind
     * must be non-null.
     */
    private int findCategoryIndex() {
        int index = -1;
        if (categories != null) {
            for (EventCategoryBean category : categories) {
                index++;
                if (category.id == remind.category_id) {
                    return index;
                }
            }
        }

        return -1;
    }

    /**
     * Same search over subCategories for remind.sub_category_id, with the same 0-based result and
     * -1 when the list is null or has no match.
     */
    private int findSubCategoryIndex() {
        int index = -1;
        if (subCategories != null) {
            for (EventCategoryBean category : subCategories) {
                index++;
                if (category.id == remind.sub_category_id) {
                    return index;
                }
            }
        }

        return -1;
    }

    private void loadCategories() {
        // On success the tag adapter is rebuilt before fillExistingRemind, because that step
        // selects tags through the new adapter.
        showProgress();

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();

                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        EventCategoryListRsp rsp = (EventCategoryListRsp) response.getData(EventCategoryListRequest.class);

                        // The whole list is replaced, so any earlier selection positions no longer
                        // apply.
                        categories = rsp.categories;
                        setCategoryAdapter();

                        fillExistingRemind();
                    } else {
                        ToastUtils.showResponseError(EventRemindCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(EventRemindCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new EventCategoryListRequest());

    }

    private String initialTitle;
    private String initialTime;

    /**
     * Runs only in edit mode. It copies the stored note, title, date and time into the form, then
     * reselects the stored category and sub-category.
     */
    private void fillExistingRemind() {
        if (remind != null) {
            noteInput.setText(remind.note);
            titleInput.setText(remind.title);

            try {
                // remind.date is expected to hold three dash-separated numbers; any parse or index
                // failure is swallowed, leaving the calendar view where it was.
                String[] dateParts = remind.date.split("-");
                calendarView.scrollToCalendar(Integer.parseInt(dateParts[0]),
                        Integer.parseInt(dateParts[1]),
                        Integer.parseInt(dateParts[2]));
            } catch (Exception ex) {
                // Ignore
            }
            // Dashes are converted so date and time follow the '/' layout of dateFormat and
            // dateTimeFormat.
            date = remind.date.replace("-", "/");
            time = remind.time.replace("-", "/");
            remindTimeText.setText(time);

            // Sets the same state the category listener would set for a pick at that index,
            // including the visibility and adapter of the sub-category row.
            if (categories != null && remind.category_id != 0) {
                int index = findCategoryIndex();

                if (index != -1) {
                    categoryFlowLayout.getAdapter().setSelectedList(index);
                    EventCategoryBean category = categories.get(index);
                    categoryTitle = category.title;
                    categoryId = category.id;
                    subCategories = category.sub_categories;
                    subCategoryId = 0;

                    if (subCategories != null && subCategories.size() > 0) {
                        subCategoryDiv.setVisibility(View.VISIBLE);
                        categoryTitleText.setText(category.title + "类型");

                        setSubCategoryAdapter();
                    } else {
                        subCategoryDiv.setVisibility(View.GONE);
                    }
                }
            }

            if (subCategories != null && remind.sub_category_id != 0) {
                int index = findSubCategoryIndex();

                // subCategoryId takes the stored id even when no tag matches, so validateInput's
                // sub-category check passes with the stored value.
                subCategoryId = remind.sub_category_id;

                if (index != -1) {
                    subCategoryFlowLayout.getAdapter().setSelectedList(index);
                }
            }
        }
    }

    private void setCategoryAdapter() {
        // Each tag is inflated with attachToRoot false, so the parent only supplies layout params;
        // the text is the category title.
        categoryFlowLayout.setAdapter(new TagAdapter<EventCategoryBean>(categories) {
            @Override
            public View getView(FlowLayout parent, int position, EventCategoryBean category) {
                TextView tv = (TextView) LayoutInflater.from(EventRemindCreateActivity.this).inflate(R.layout.event_category_flow_layout_item,
                        categoryFlowLayout, false);
                tv.setText(category.title);
                return tv;
            }
        });
    }

    private void setSubCategoryAdapter() {
        // Same tag view as the category adapter, built over the current subCategories list.
        subCategoryFlowLayout.setAdapter(new TagAdapter<EventCategoryBean>(subCategories) {
            @Override
            public View getView(FlowLayout parent, int position, EventCategoryBean category) {
                TextView tv = (TextView) LayoutInflater.from(EventRemindCreateActivity.this).inflate(R.layout.event_category_flow_layout_item,
                        subCategoryFlowLayout, false);
                tv.setText(category.title);
                return tv;
            }
        });
    }

    /**
     * 24*3600*1000 = 86,400,000 fits in an int before being widened to long, and later multiples
     * of it are computed in long.
     */
    private long millisPerDay = 24 * 3600 * 1000;

    /**
     * Maps kind and interval to a label position: weekly with interval 3 gives 3+6 = 9, the
     * every-three-weeks label; monthly with interval 2 gives 2+9 = 11. Kind 0 or any unknown kind
     * gives 0.
     */
    private int getRepeatIndex() {
        switch (repeatKind) {
            case 1:
                return repeatInterval;
            case 2:
                return repeatInterval + 6;
            case 3:
                return repeatInterval == 6 ? 14 : repeatInterval + 9;
            case 4:
                return 15;
        }

        return 0;
    }

    /**
     * Builds the recurrence rule text for the calendar event in iCalendar RRULE form; for example,
     * kind 3 with interval 6 gives "FREQ=MONTHLY;INTERVAL=6", and kind 0 gives an empty string.
     */
    private String buildRecurrenceRule(){
        switch (repeatKind) {
            case 1:
                return "FREQ=DAILY;INTERVAL=" + repeatInterval;
            case 2:
                return "FREQ=WEEKLY;INTERVAL=" + repeatInterval;
            case 3:
                return "FREQ=MONTHLY;INTERVAL=" + repeatInterval;
            case 4:
                return "FREQ=YEARLY;INTERVAL=" + repeatInterval;
        }
        return "";
    }

    private void addCalendarEvent(String title, String content, String date) {
        // date here is the full time string in dateTimeFormat; the event lasts 10 minutes (600,000
        // ms) from that moment.
        long startTime = DateUtils.parseToMillis(date, dateTimeFormat);
        long endTime = startTime + 10 * 60 * 1000;

        //添加系统日历提醒
        int result = CalendarHelper.addEvent(EventRemindCreateActivity.this,
                new CalendarEvent(pet.name + "的提醒:" + title, content,"#嗷呜APP#", startTime, endTime, 0, buildRecurrenceRule()));

        // The result code is only logged (0, -1 or -2 as labelled); the screen does not react to
        // it.
        switch (result) {
            case 0:
                Logger.logError(">>>>>>>>>>>>>>> createCalendar success");
                break;
            case -1:
                Logger.logError(">>>>>>>>>>>>>>> createCalendar falied");
                break;
            case -2:
                Logger.logError(">>>>>>>>>>>>>>> createCalendar not permission");
                break;
        }

    }

    /**
     * Queries the events of the calendar from getCalendarAccountId and deletes the first one whose title
     * matches the pet-name prefix from addCalendarEvent joined with remindTitleKey; the break
     * stops after that one match.
     */
    private void deleteCalendarEvent() {

        List<CalendarEvent> list = CalendarHelper.queryEvents(EventRemindCreateActivity.this,
                CalendarHelper.getCalendarAccountId(EventRemindCreateActivity.this));
        if (list != null) {
            for (CalendarEvent event : list) {
                if (event.getTitle().equals(pet.name + "的提醒:" + remindTitleKey) ) {
                    int result = CalendarHelper.deleteEvent(EventRemindCreateActivity.this, event.getId());
                    if (result == -2) {
                        Logger.logError(">>>>>>>>>>>>>>> deleteCalendarEvent delete not permission");
                    }
                    break;
                }
            }
        } else {
            // A null query result is only logged, and nothing is deleted.
            Logger.logError(">>>>>>>>>>>>>>> deleteCalendarEvent query events failed");
        }

    }

}
