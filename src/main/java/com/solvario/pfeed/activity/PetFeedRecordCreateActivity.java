/*
 * Builds and edits one pet feeding record and sends it to the server. The screen collects a meal
 * type, a date from the calendar, an optional time, foods with gram amounts, supplements with
 * decimal amounts, an optional photo, a note and an optional feeding plan. Each item type uses two
 * parallel lists: display beans for the rows, and id-plus-volume pairs that are serialised on
 * submit. Those lists fill from other screens' results, from a cookbook import, or from fillRecord
 * when an existing, copied or scheduled record loads. A non-zero recordId turns creation into
 * update mode, and success posts change events before the screen closes.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FeedRecordDetailRefreshEvent;
import com.solvario.pfeed.eventbus.FeedRecordListRefreshEvent;
import com.solvario.pfeed.eventbus.FoodStockRefreshEvent;
import com.solvario.pfeed.fragment.CustomDatePickerDialogFragment;
import com.solvario.pfeed.model.CookbookBean;
import com.solvario.pfeed.model.CookbookFoodItemBean;
import com.solvario.pfeed.model.CookbookInputFoodItem;
import com.solvario.pfeed.model.FeedFoodBean;
import com.solvario.pfeed.model.FeedRecordFoodItemBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedPlanSelectBean;
import com.solvario.pfeed.model.PetFeedRecordBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CreateFeedRecordRsp;
import com.solvario.pfeed.net.entity.PetFeedPlanSelectListRsp;
import com.solvario.pfeed.net.entity.PetFeedRecordDetailRsp;
import com.solvario.pfeed.net.request.CreateFeedRecord;
import com.solvario.pfeed.net.request.GetFeedScheduleItem;
import com.solvario.pfeed.net.request.PetFeedPlanSelectList;
import com.solvario.pfeed.net.request.PetFeedRecordDetailRequest;
import com.solvario.pfeed.net.request.UpdateFeedRecord;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.ImageEngineFactory;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.cache.Prefs;
import com.peltatec.base.util.ScreenUtil;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the calendar listener interfaces and the date picker dialog's listener so this
 * activity can receive calendar callbacks and picked dates directly.
 */
public class PetFeedRecordCreateActivity extends PetBaseActivity implements View.OnClickListener, CalendarView.OnYearChangeListener, CalendarView.OnCalendarSelectListener, CalendarView.OnCalendarInterceptListener, CustomDatePickerDialogFragment.OnDateSelectedListener {

    private TextView actionBarTitle;
    private TextView monthDayText;
    private TextView yearText;
    private TextView lunarText;
    private RelativeLayout toolLayout;
    private CalendarView calendarView;
    private TagFlowLayout kindFlowLayout;
    private LinearLayout emptyFoodsDiv;
    private LinearLayout foodsDiv;
    private LinearLayout emptyNutritionsDiv;
    private LinearLayout nutritionsDiv;
    private LinearLayout nutritionsFoodsLayout;
    private ImageView cookbookImage;
    private LinearLayout notImageDiv;
    private RelativeLayout cookbookImageDiv;
    private LinearLayout notNoteDiv;
    private EditText noteInput;
    private LinearLayout editFoodsListLayout;
    /**
     * Holds the cookbook most recently returned from the cookbook list. importCookbook reads it,
     * possibly later, after the split dialog is answered.
     */
    private CookbookBean cookbook;

    /**
     * Holds the index of the tapped meal type tag in mealTypes, or -1 when none is chosen. Both
     * submit paths refuse to send while it is -1. fillRecord writes the record's kind_value
     * straight into it and selects that tag, so a server kind value is used as a position in
     * mealTypes.
     */
    private int kind = -1;

    /**
     * Holds the rows shown on screen, with title, icon and unit. foodItems holds the matching
     * food_id and volume pairs that are actually submitted. The two are linked only by id, and
     * pruneFoodItems drops amounts whose food is no longer selected. selectedNutritions and
     * nutritionItems follow the same pattern.
     */
    private ArrayList<FeedFoodBean> selectedFoods = new ArrayList<>();
    private ArrayList<FeedFoodBean> selectedNutritions = new ArrayList<>();
    /**
     * 喂食数量
     */
    private ArrayList<CookbookInputFoodItem> foodItems = new ArrayList<>();
    /**
     * 营养品
     */
    private ArrayList<CookbookInputFoodItem> nutritionItems = new ArrayList<>();
    /**
     * Holds the chosen day as year-month-day joined by hyphens without zero padding, so a
     * single-digit month or day stays one digit. showDatePicker depends on this hyphen format when
     * it parses the value back.
     */
    private String selectedDate;
    /**
     * Holds today's date, built in initData. The calendar select callback measures the distance
     * from this day to produce the relative label.
     */
    private Calendar today;
    private LinearLayout updateStockDiv;
    private SwitchButton updateStockSwitch;
    /**
     * Holds either a local file path from the picker, a remote image URL from a cookbook or loaded
     * record, or an empty string after the photo is deleted. It is sent unchanged with the record.
     */
    private String imageUrl;
    private PetBean pet;

    /**
     * 喂食时间
     */
    private String selectedTime;
    /**
     * Lists the meal type labels in tag order. Because kind is a position in this array and
     * fillRecord treats the server's kind_value as that position, reordering these entries changes
     * which meal type gets saved.
     */
    private String[] mealTypes = new String[]{"早餐", "午餐", "晚餐", "全天", "加餐"};
    /**
     * Set just before a request is sent and cleared in its callback. It stops a second tap on the
     * OK button from sending a duplicate create or update.
     */
    private boolean submitting = false;
    private TextView feedTimeText;
    private TimePickerView timePicker;
    /**
     * Stays 0 when creating a record. A non-zero value switches the title, hides the stock switch,
     * loads that record for editing and routes OK to submitUpdate.
     */
    private int recordId = 0;
    /**
     * Holds the id of the linked feeding plan, or 0 for no plan. It can be set by the plan picker,
     * by the last-plan prompt, or by an incoming intent or saved state.
     */
    private int planId = 0;
    /**
     * Holds the id of a record whose contents prefill a new record. Because recordId stays 0 in
     * that case, submitting creates a new record rather than editing the source.
     */
    private int copyRecordId = 0;
    /**
     * 喂食计划项目
     */
    private int scheduleItemId = 0;

    /**
     * Stays null until the plan list request returns, so the plan title click checks it before
     * showing it.
     */
    private OptionsPickerView planPicker;

    /**
     * Holds the plans offered in the picker. Picker option 0 is the no-plan entry, so option n
     * maps to feedPlans entry n minus 1.
     */
    ArrayList<PetFeedPlanSelectBean> feedPlans = new ArrayList<>();
    private TextView planTitleText;
    private TextView totalWeightText;
    /**
     * 一天毫秒数
     */
    private long dayMillis = 1000 * 60 * 60 * 24;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated, its state comes back from the bundle instead of the
        // intent. The item lists are restored here as well, so amounts typed before recreation
        // survive. The keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            this.pet = (PetBean) savedInstanceState.getSerializable("pet");
            this.recordId = savedInstanceState.getInt("id");
            this.planId = savedInstanceState.getInt("planId");
            this.copyRecordId = savedInstanceState.getInt("copyRecordId");
            this.scheduleItemId = savedInstanceState.getInt("scheduleItemId");
            this.kind = savedInstanceState.getInt("kind", -1);
            this.selectedDate = savedInstanceState.getString("selectedDate");
            this.imageUrl = savedInstanceState.getString("imageUrl");
            this.selectedTime = savedInstanceState.getString("selectedTime");

            this.foodItems = (ArrayList<CookbookInputFoodItem>) savedInstanceState.getSerializable("foodItems");
            this.nutritionItems = (ArrayList<CookbookInputFoodItem>) savedInstanceState.getSerializable("nutritionItems");
            this.selectedFoods = (ArrayList<FeedFoodBean>) savedInstanceState.getSerializable("selectFoods");
            this.selectedNutritions = (ArrayList<FeedFoodBean>) savedInstanceState.getSerializable("selectNutritions");
        } else {
            // On first launch everything comes from the intent, and missing ids default to 0,
            // which means create mode with no copy, schedule item or plan.
            Intent intent = this.getIntent();
            this.pet = (PetBean) intent.getSerializableExtra("pet");
            this.recordId = intent.getIntExtra("id", 0);
            this.scheduleItemId = intent.getIntExtra("scheduleItemId", 0);
            this.planId = intent.getIntExtra("planId", 0);
            this.copyRecordId = intent.getIntExtra("copyRecordId", 0);
        }

        setContentViewWithActionBar(R.layout.activity_create_feed_record, false);
    }

    @Override
    protected void initView() {
        this.actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        this.monthDayText = (TextView) findViewById(R.id.tv_month_day);
        this.yearText = (TextView) findViewById(R.id.tv_year);
        this.lunarText = (TextView) findViewById(R.id.tv_lunar);
        this.toolLayout = (RelativeLayout) findViewById(R.id.rl_tool);
        this.calendarView = (CalendarView) findViewById(R.id.calendarView);

        this.kindFlowLayout = (TagFlowLayout) findViewById(R.id.kind_flowlayout);

        this.emptyFoodsDiv = (LinearLayout) findViewById(R.id.empty_foods_div);
        this.foodsDiv = (LinearLayout) findViewById(R.id.foods_div);

        this.emptyNutritionsDiv = (LinearLayout) findViewById(R.id.empty_nutritions_div);
        this.nutritionsDiv = (LinearLayout) findViewById(R.id.nutritions_div);
        this.nutritionsFoodsLayout = (LinearLayout) findViewById(R.id.nutritions_foods_layout);

        this.cookbookImage = (ImageView) findView(R.id.cookbook_image);
        this.notImageDiv = (LinearLayout) findView(R.id.not_image_div);
        this.cookbookImageDiv = (RelativeLayout) findView(R.id.cookbook_image_div);

        this.notNoteDiv = (LinearLayout) findView(R.id.not_note_div);
        this.noteInput = (EditText) findView(R.id.note_input);

        this.editFoodsListLayout = (LinearLayout) findView(R.id.edit_foods_list_layout);

        this.updateStockDiv = (LinearLayout) findView(R.id.update_stock_div);
        this.updateStockSwitch = (SwitchButton) findView(R.id.update_stock_switch);

        this.feedTimeText = (TextView) findView(R.id.feed_time);
        // Makes the photo square, with each side equal to the screen width minus 20dp. For
        // example, a 1080px screen at a density of 3 gives a 60px margin, so the photo is 1020px
        // by 1020px.
        int screenWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(20.0F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        this.cookbookImage.setLayoutParams(layoutParams);
        this.planTitleText = (TextView) findView(R.id.plan_title);

        this.totalWeightText = (TextView) findView(R.id.total_feed_weight);
    }

    @Override
    protected void initListener() {
        // Registers this activity as the calendar's intercept, year-change and select listener.
        // The callbacks below handle those events.
        this.calendarView.setOnCalendarInterceptListener(this);
        this.calendarView.setOnYearChangeListener(this);
        this.calendarView.setOnCalendarSelectListener(this);

        findView(R.id.foods_add_btn).setOnClickListener(this);
        findView(R.id.nutritions_add_btn).setOnClickListener(this);
        findView(R.id.not_image_div).setOnClickListener(this);
        findView(R.id.not_note_div).setOnClickListener(this);
        findView(R.id.change_cookbook_div).setOnClickListener(this);
        findView(R.id.select_image_btn).setOnClickListener(this);
        findView(R.id.delete_image_btn).setOnClickListener(this);
        findView(R.id.ok_btn).setOnClickListener(this);
        findView(R.id.return_icon).setOnClickListener(this);
        findView(R.id.feed_time_select).setOnClickListener(this);
        findView(R.id.plan_title).setOnClickListener(this);
        findView(R.id.select_date_title).setOnClickListener(this);

        // Records the tapped tag's position as the meal type. The handler never resets kind to -1,
        // so once a tag has been tapped, kind keeps that position.
        this.kindFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                kind = position;
                return true;
            }

        });
    }


    @Override
    protected void initData() {
        // Edit mode hides the update-stock switch, and submitUpdate never sends a stock flag.
        if (this.recordId != 0) {
            this.actionBarTitle.setText("编辑喂食记录");
            this.updateStockDiv.setVisibility(View.GONE);
        } else {
            this.actionBarTitle.setText("创建喂食记录");
            this.updateStockDiv.setVisibility(View.VISIBLE);
        }

        // The copy and schedule loads are asynchronous. Each calls fillRecord when its response
        // arrives, which merges the fetched record into the form.
        if (this.copyRecordId != 0) {
            this.loadRecordForCopy();
        }

        if (this.scheduleItemId != 0) {
            this.loadScheduleRecord();
        }


        // Restores the stock switch to the last value saved by submitCreate, and defaults to off.
        boolean isChecked = Prefs.getBoolean(R.string.pref_feed_record_update_stock, false);
        this.updateStockSwitch.setChecked(isChecked);

        // 设置当前日期
        this.today = new Calendar();
        // Builds today's date from the calendar's current year, month and day. The select callback
        // compares other days against it.
        this.today.setYear(this.calendarView.getCurYear());
        this.today.setMonth(this.calendarView.getCurMonth());
        this.today.setDay(this.calendarView.getCurDay());
        this.yearText.setText(String.valueOf(this.calendarView.getCurYear()));
        this.monthDayText.setText(this.calendarView.getCurMonth() + "月" + this.calendarView.getCurDay() + "日");
        // The selected date defaults to today, unless restored, until the calendar or the date
        // dialog changes it.
        String restoredDate = this.selectedDate;
        this.selectedDate = this.calendarView.getCurYear() + "-" + this.calendarView.getCurMonth() + "-" + this.calendarView.getCurDay();
        this.lunarText.setText("今日");

        this.calendarView.setRange(2021, 01, 01,
                this.calendarView.getCurYear() + 1, this.calendarView.getCurMonth(), this.calendarView.getCurDay());
        this.calendarView.scrollToCalendar(this.calendarView.getCurYear(), this.calendarView.getCurMonth(), this.calendarView.getCurDay());
        if (!TextUtils.isEmpty(restoredDate)) {
            String[] dateParts = restoredDate.split("-");
            this.calendarView.scrollToCalendar(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
            this.selectedDate = restoredDate;
        }

        // Creates one tag per mealTypes label, inflated from the kind tag layout. With the maximum
        // select count set to 1 just below, at most one meal type can be active.
        this.kindFlowLayout.setAdapter(new TagAdapter<String>(mealTypes) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView item = (TextView) LayoutInflater.from(PetFeedRecordCreateActivity.this).inflate(R.layout.feed_record_kind_flow_layout_item, PetFeedRecordCreateActivity.this.kindFlowLayout, false);
                item.setText(s);
                return item;
            }
        });
        this.kindFlowLayout.setMaxSelectCount(1);
        if (this.kind != -1) {
            this.kindFlowLayout.getAdapter().setSelectedList(this.kind);
        }

        // Shows the photo placeholder first, because imageUrl is still empty unless restored. It
        // then starts the edit load, which returns early in create mode, and the plan list load.
        this.refreshCookbookImage();
        this.loadRecord();
        this.loadFeedPlans();

        this.refreshFoodEmptyState();
        this.refreshFoodList();
        this.refreshNutritionEmptyState();
        this.refreshNutritionList();
        if (!TextUtils.isEmpty(this.selectedTime)) {
            this.feedTimeText.setText(this.selectedTime);
        }

        this.updateTotalWeight();

        // On confirm, stores the chosen time as hours and minutes. selectedTime stays null until a
        // time is picked or a record fills it, and the label shows the default text while it is
        // empty.
        this.timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                selectedTime = DateUtils.formatTime(date.getTime(), "HH:mm");
                feedTimeText.setText(TextUtils.isEmpty(selectedTime) ? "默认" : selectedTime);
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(15)
                .setContentTextSize(14)
                .setTitleText("选择时间")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleBgColor(Color.parseColor("#00B7D6"))
                .setBgColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .build();
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returns false for every day.
        return false;
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onYearChange(int i) {
        // Writes the received int into the month-day label as plain text.
        this.monthDayText.setText(String.valueOf(i));
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Computes dayDis from today and the chosen day, then turns it into the relative label
        // shown below the date.
        int dayDis = today.differ(calendar);

        // Makes the year and relative-day labels visible, then writes the chosen day into the
        // header and into selectedDate using the same unpadded hyphen format as initData.
        this.lunarText.setVisibility(View.VISIBLE);
        this.yearText.setVisibility(View.VISIBLE);

        this.monthDayText.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        this.yearText.setText(String.valueOf(calendar.getYear()));
        this.lunarText.setText(DateUtils.getRelativeDayLabel(dayDis));

        this.selectedDate = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Request code 2 is shared by the food, supplement and cookbook screens, so the result
        // code tells them apart. 4099 carries a cookbook, and a cookbook covering more than one
        // day asks whether to divide its amounts by its day count.
        if (requestCode == 2 && data != null && resultCode == 4099) {
            // 选择的食谱对象
            this.cookbook = (CookbookBean) data.getSerializableExtra("cookbook");
            if (this.cookbook.days_count > 1) {
                // The first listener imports the full amounts with a divisor of 1. The second
                // divides each amount by days_count. For example, a 7-day cookbook with 300g of a
                // food gives (int)(300 / 7) = 42g.
                ToastUtils.showConfirmDialog(PetFeedRecordCreateActivity.this, "食谱天数为" + (int) this.cookbook.days_count + "天, 是否均分为一天的喂食量？", "不均分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PetFeedRecordCreateActivity.this.importCookbook(1);
                        dialog.dismiss();
                    }
                }, "均分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PetFeedRecordCreateActivity.this.importCookbook((int) PetFeedRecordCreateActivity.this.cookbook.days_count);
                        dialog.dismiss();
                    }
                });
            } else {
                this.importCookbook(1);
            }

            // Runs before the dialog is answered. A cookbook's detail image becomes the record
            // photo only when no photo has been chosen yet, so a user's own photo is never
            // replaced.
            if (TextUtils.isEmpty(this.imageUrl) && !TextUtils.isEmpty(this.cookbook.detail_image_url)) {
                this.imageUrl = this.cookbook.detail_image_url;
                this.refreshCookbookImage();
            }
        }

        // Request code 188 matches openGallery. The compressed path is preferred when the picker
        // produced one, and otherwise the original path is used.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = selectList.get(0);
            if (media.isCompressed()) {
                this.imageUrl = media.getCompressPath();
            } else {
                this.imageUrl = media.getPath();
            }
            this.refreshCookbookImage();
        }

        if (requestCode == 2 && data != null) {
            // 4097 returns the full new food selection. The empty state refreshes, amounts for
            // removed foods are pruned and the rows are rebuilt, and amounts for foods still
            // selected are kept.
            if (resultCode == 4097) {
                // 选择的食材
                this.selectedFoods = (ArrayList<FeedFoodBean>) data.getSerializableExtra("selectFoods");
                this.refreshFoodEmptyState();
                this.pruneFoodItems();
                this.refreshFoodList();
                this.updateTotalWeight();
            } else if (resultCode == 4098) {
                this.selectedNutritions = (ArrayList<FeedFoodBean>) data.getSerializableExtra("selectNutritions");
                this.pruneNutritionItems();
                this.refreshNutritionEmptyState();
                this.refreshNutritionList();
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_icon:
                this.confirmExit();
                break;
            case R.id.select_date_title:
                this.showDatePicker(this.selectedDate);
                break;
            case R.id.foods_add_btn:
                // Passes the pet's kind and the current selection so the food screen opens with
                // existing picks and returns the whole list under result code 4097.
                Intent selectIntent = new Intent(PetFeedRecordCreateActivity.this, FoodSelectActivity.class);
                selectIntent.putExtra("kind", this.pet.kind);
                selectIntent.putExtra("selectFoods", this.selectedFoods);
                startActivityForResult(selectIntent, 2);
                break;
            case R.id.nutritions_add_btn:
                // Passes the pet's kind and the current supplements for the same round trip, with
                // results returning under result code 4098.
                Intent selectNutritionsIntent = new Intent(PetFeedRecordCreateActivity.this, NutritionSelectActivity.class);
                selectNutritionsIntent.putExtra("kind", this.pet.kind);
                selectNutritionsIntent.putExtra("selectNutritions", this.selectedNutritions);
                startActivityForResult(selectNutritionsIntent, 2);
                break;
            // The placeholder and the select button both lead through the permission request to
            // the gallery.
            case R.id.not_image_div:
            case R.id.select_image_btn:
                this.requestGalleryPermissions();
                break;
            case R.id.not_note_div:
                this.notNoteDiv.setVisibility(View.GONE);
                this.noteInput.setVisibility(View.VISIBLE);
                break;
            case R.id.change_cookbook_div:
                this.openCookbookSelect();
                break;
            // Deleting sets imageUrl to an empty string rather than null. The refresh shows the
            // placeholder, and an empty value is what submit sends.
            case R.id.delete_image_btn:
                // 删除图片
                this.imageUrl = "";
                this.refreshCookbookImage();
                break;
            // recordId decides the endpoint: 0 creates a new record, and any other value updates
            // that record.
            case R.id.ok_btn:
                if (this.recordId == 0) {
                    this.submitCreate();
                } else {
                    this.submitUpdate();
                }
                break;
            case R.id.feed_time_select:
                this.timePicker.show();
                break;
            case R.id.plan_title:
                // The picker is built only after the plan list request returns, so a tap before
                // then does nothing.
                if (this.planPicker != null) {
                    this.planPicker.show();
                }
                break;
        }
    }

    /**
     * Passes the pet to the cookbook list. The chosen cookbook returns through onActivityResult
     * under request code 2 and result code 4099.
     */
    private void openCookbookSelect() {
        Intent intent = new Intent(PetFeedRecordCreateActivity.this, CookbookSelectListActivity.class);
        intent.putExtra("pet", pet);
        startActivityForResult(intent, 2);
    }

    private void submitUpdate() {
        // A pending request or a missing meal type stops the update before any network call.
        if (this.submitting) {
            return;
        }

        if (this.kind == -1) {
            ToastUtils.showToast(PetFeedRecordCreateActivity.this, "请选择喂食类型");
            return;
        }

        // The update body carries the record id, both amount arrays, date, note, kind, photo, time
        // and plan. It sends no pet id, stock flag or schedule item, unlike submitCreate.
        String brief = this.noteInput.getText().toString();
        this.submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                dismissProgress();
                submitting = false;
                if (resultCode == ResultCode.codeSuccess) {

                    if (response.success) {
                        // need_pro means the server refused the change. A hint is shown and the
                        // screen stays open. Otherwise the screen finishes and the change events
                        // are posted.
                        CreateFeedRecordRsp r = (CreateFeedRecordRsp) response.getData(UpdateFeedRecord.class);
                        if (r.need_pro) {
                            ToastUtils.showProHint(PetFeedRecordCreateActivity.this, r.pro_hint);
                        } else {
                            ToastUtils.showToast(PetFeedRecordCreateActivity.this, "更新成功");
                            PetFeedRecordCreateActivity.this.finish();
                            EventBus.getDefault().post(new FeedRecordListRefreshEvent());
                            EventBus.getDefault().post(new FeedRecordDetailRefreshEvent());
                        }
                    } else {
                        ToastUtils.showResponseError(PetFeedRecordCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(PetFeedRecordCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new UpdateFeedRecord(this.recordId, this.toJsonArray(this.foodItems), this.toJsonArray(this.nutritionItems), this.selectedDate, brief, this.kind,
                this.imageUrl, this.selectedTime, this.planId)
        );
    }

    private void submitCreate() {
        if (this.submitting) {
            return;
        }

        if (this.kind == -1) {
            ToastUtils.showToast(PetFeedRecordCreateActivity.this, "请选择喂食类型");
            return;
        }

        String brief = this.noteInput.getText().toString();
        // Saves the switch value before sending, so the next new record opens with the same choice
        // even if this request fails.
        boolean updateStock = this.updateStockSwitch.isChecked();
        Prefs.putBoolean(R.string.pref_feed_record_update_stock, updateStock);
        this.submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                dismissProgress();
                submitting = false;
                if (resultCode == ResultCode.codeSuccess) {

                    if (response.success) {
                        CreateFeedRecordRsp r = (CreateFeedRecordRsp) response.getData(CreateFeedRecord.class);
                        if (r.need_pro) {
                            ToastUtils.showProHint(PetFeedRecordCreateActivity.this, r.pro_hint);
                        } else {
                            ToastUtils.showToast(PetFeedRecordCreateActivity.this, "创建成功");
                            PetFeedRecordCreateActivity.this.finish();
                            EventBus.getDefault().post(new FeedRecordListRefreshEvent());

                            // The stock-changed event is posted only when stock updating was
                            // requested, using the value captured before the request.
                            if (updateStock) {
                                EventBus.getDefault().post(new FoodStockRefreshEvent());
                            }
                        }
                    } else {
                        ToastUtils.showResponseError(PetFeedRecordCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(PetFeedRecordCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new CreateFeedRecord(this.pet.id, this.toJsonArray(this.foodItems), this.toJsonArray(this.nutritionItems), this.selectedDate, brief, this.kind,
                this.imageUrl, updateStock, this.selectedTime, this.planId, this.scheduleItemId)
        );
    }

    /**
     * Asks before leaving, because closing discards every unsaved field. The first listener
     * finishes the activity, and the second only closes the dialog.
     */
    private void confirmExit() {
        ToastUtils.showConfirmDialog(PetFeedRecordCreateActivity.this, "确认退出不保存当前喂食记录？", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PetFeedRecordCreateActivity.this.finish();
                dialog.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        super.onPrepare();
    }

    /**
     * Removes the first amount entry with this food id, and does nothing if there is none. The
     * delete handler pairs it with removeFood so both lists drop the item together.
     */
    private void removeFoodItem(int foodId) {
        for (int i = 0; i < this.foodItems.size(); i++) {
            if (foodId == this.foodItems.get(i).food_id) {
                this.foodItems.remove(i);
                break;
            }
        }
    }

    /**
     * Removes the first supplement amount entry with this id, the counterpart of removeFoodItem.
     */
    private void removeNutritionItem(int foodId) {
        for (int i = 0; i < this.nutritionItems.size(); i++) {
            if (foodId == this.nutritionItems.get(i).food_id) {
                this.nutritionItems.remove(i);
                break;
            }
        }
    }

    /**
     * Removes the first selected food bean with this id. The bean's id field, not food_id, is
     * matched here.
     */
    private void removeFood(int foodId) {
        for (int i = 0; i < this.selectedFoods.size(); i++) {
            if (foodId == this.selectedFoods.get(i).id) {
                this.selectedFoods.remove(i);
                break;
            }
        }
    }

    /**
     * Removes the first selected supplement bean with this id.
     */
    private void removeNutrition(int foodId) {
        for (int i = 0; i < this.selectedNutritions.size(); i++) {
            if (foodId == this.selectedNutritions.get(i).id) {
                this.selectedNutritions.remove(i);
                break;
            }
        }
    }

    /**
     * Serialises amounts as objects with food_id and volume. A null or empty list gives an empty
     * array rather than null. An entry whose put throws is skipped silently, so the array can be
     * shorter than the list.
     */
    private JSONArray toJsonArray(ArrayList<CookbookInputFoodItem> foodItems) {
        JSONArray jsonArray = new JSONArray();
        if (foodItems == null || foodItems.size() == 0) {
            return jsonArray;
        }
        for (CookbookInputFoodItem foodItem : foodItems) {
            JSONObject o = new JSONObject();
            try {
                o.put("food_id", foodItem.food_id);
                o.put("volume", foodItem.volume);
                jsonArray.put(o);
            } catch (Exception e) {
            }
        }
        return jsonArray;
    }

    /**
     * Shows the empty placeholder when no foods are selected, treating null and empty the same,
     * and shows the food section otherwise.
     */
    private void refreshFoodEmptyState() {
        if (this.selectedFoods == null || this.selectedFoods.size() == 0) {
            this.emptyFoodsDiv.setVisibility(View.VISIBLE);
            this.foodsDiv.setVisibility(View.GONE);
        } else {
            this.emptyFoodsDiv.setVisibility(View.GONE);
            this.foodsDiv.setVisibility(View.VISIBLE);
        }
    }

    private void refreshCookbookImage() {
        // An empty or null imageUrl means no photo, so the placeholder shows and the image box
        // hides.
        if (TextUtils.isEmpty(this.imageUrl)) {
            this.notImageDiv.setVisibility(View.VISIBLE);
            this.cookbookImageDiv.setVisibility(View.GONE);
        } else {
            this.notImageDiv.setVisibility(View.GONE);
            this.cookbookImageDiv.setVisibility(View.VISIBLE);
            Glide.with(PetFeedRecordCreateActivity.this)
                    .load(this.imageUrl)
                    .apply(new RequestOptions().transform(new RoundedCornersTransform(10)))
                    .into(this.cookbookImage);
        }
    }

    /**
     * 创建食材列表item
     */
    private View createFoodItemView(FeedFoodBean food, LinearLayout parent) {
        // Inflates one food row with a gram unit and whole-number input. Its delete button and
        // text watcher both modify the shared lists directly.
        LinearLayout foodItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.stock_food_input_item, parent, false);
        ImageView food_icon = (ImageView) foodItem.findViewById(R.id.food_icon);
        TextView food_title = (TextView) foodItem.findViewById(R.id.food_title);
        TextView volume_unit = (TextView) foodItem.findViewById(R.id.volume_unit);
        EditText volume_input = (EditText) foodItem.findViewById(R.id.volume_input);
        volume_input.setInputType(EditorInfo.TYPE_CLASS_NUMBER);

        volume_unit.setText("g");

        foodItem.findViewById(R.id.delete_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting removes the amount and the bean first, then rebuilds the rows and the
                // empty state, so no stale row remains on screen.
                removeFoodItem(food.id);
                removeFood(food.id);
                refreshFoodList();
                refreshFoodEmptyState();
                updateTotalWeight();
            }
        });

        Glide.with(PetFeedRecordCreateActivity.this)
                .load(food.icon_url)
                .apply(new RequestOptions().transform(new RoundedCornersTransform(20)))
                .into(food_icon);
        food_title.setText(getFoodDisplayTitle(food));

        // Prefills only positive amounts, so an item with 0 shows an empty field instead of a
        // zero.
        int foodVolume = getFoodVolume(food.id);
        if (foodVolume > 0) {
            volume_input.setText(foodVolume + "");
        } else {
            volume_input.setText("");
        }

        // The watcher is attached after the prefill text is set, so prefilling does not write the
        // amount back.
        volume_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input that is empty or cannot be parsed, such as a number too large for an int,
                // is stored as 0. Clearing the field keeps the entry with volume 0 instead of
                // removing it.
                int volume = 0;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        volume = Integer.parseInt(s.toString());
                    } catch (Exception e) {

                    }
                }
                PetFeedRecordCreateActivity.this.setFoodVolume(food.id, volume);
                PetFeedRecordCreateActivity.this.updateTotalWeight();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return foodItem;
    }

    private void updateTotalWeight() {
        // Totals only the food amounts, each cast to int, and leaves supplements out. For example,
        // 120g and 80g give 200g. A total of 0 clears the label.
        int totalWeight = 0;

        for (CookbookInputFoodItem foodItem : this.foodItems) {
            totalWeight += (int) foodItem.volume;
        }

        this.totalWeightText.setText(totalWeight == 0 ? "" : "| 合计 " + totalWeight + " g");
    }

    /**
     * 获取食材喂食量
     */
    private int getFoodVolume(int foodId) {
        // Returns the amount for this food as an int, or 0 when it has no entry yet.
        if (this.foodItems == null || this.foodItems.size() == 0) {
            return 0;
        }
        for (CookbookInputFoodItem item : this.foodItems) {
            if (item.food_id == foodId) {
                return (int) item.volume;
            }
        }
        return 0;
    }

    /**
     * 设置食材喂食量
     */
    private void setFoodVolume(int foodId, int volume) {
        // Updates the volume of the existing entry for this id in place, or appends a new entry
        // when none exists. The list therefore holds at most one entry per food as long as only
        // this method adds to it.
        int i = 0;
        for (i = 0; i < this.foodItems.size(); i++) {
            CookbookInputFoodItem foodItem = this.foodItems.get(i);
            if (foodItem.food_id == foodId) {
                foodItem.volume = volume;
                this.foodItems.set(i, foodItem);
                return;
            }
        }
        CookbookInputFoodItem foodItem = new CookbookInputFoodItem();
        foodItem.food_id = foodId;
        foodItem.volume = volume;
        this.foodItems.add(foodItem);
    }

    /**
     * Rebuilds every row from selectedFoods. Each row reads its amount from foodItems, so amounts
     * must be pruned or set before this runs.
     */
    private void refreshFoodList() {
        this.editFoodsListLayout.removeAllViews();
        if (this.selectedFoods == null || this.selectedFoods.size() == 0) {
        } else {
            for (FeedFoodBean food : this.selectedFoods) {
                this.editFoodsListLayout.addView(this.createFoodItemView(food, this.editFoodsListLayout));
            }
        }
    }

    /**
     * Rebuilds supplement rows from selectedNutritions, and each row reads its amount from
     * nutritionItems.
     */
    private void refreshNutritionList() {
        this.nutritionsFoodsLayout.removeAllViews();
        if (this.selectedNutritions == null || this.selectedNutritions.size() == 0) {
        } else {
            for (FeedFoodBean nutrition : this.selectedNutritions) {
                this.nutritionsFoodsLayout.addView(this.createNutritionItemView(nutrition, this.nutritionsFoodsLayout));
            }
        }
    }

    /**
     * 创建营养品列表item
     */
    private View createNutritionItemView(FeedFoodBean nutrition, LinearLayout parent) {
        // Inflates a supplement row that takes decimal input and shows the supplement's own unit,
        // not grams.
        LinearLayout nutritionItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cookbook_nutrition_input_item, parent, false);
        ImageView food_icon = (ImageView) nutritionItem.findViewById(R.id.food_icon);
        TextView food_title = (TextView) nutritionItem.findViewById(R.id.food_title);
        TextView volume_unit = (TextView) nutritionItem.findViewById(R.id.volume_unit);
        EditText volume_input = (EditText) nutritionItem.findViewById(R.id.volume_input);
        volume_input.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);

        volume_unit.setText(nutrition.unit);

        nutritionItem.findViewById(R.id.delete_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeNutritionItem(nutrition.id);
                removeNutrition(nutrition.id);
                refreshNutritionList();
                refreshNutritionEmptyState();

            }
        });

        Glide.with(PetFeedRecordCreateActivity.this)
                .load(nutrition.icon_url)
                .apply(new RequestOptions().transform(new RoundedCornersTransform(20)))
                .into(food_icon);
        food_title.setText(nutrition.title);
        float nutritionVolume = getNutritionVolume(nutrition.id);
        // Positive amounts are formatted with NumberUtils.formatSmartDecimal, and 0 leaves the
        // field empty.
        volume_input.setText(nutritionVolume > 0 ? NumberUtils.formatSmartDecimal(nutritionVolume) : "");

        volume_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input that is empty or cannot be parsed stores 0. Unlike food amounts, this does
                // not refresh the total, because the total counts foods only.
                float volume = 0;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        volume = Float.parseFloat(s.toString());
                    } catch (Exception e) {

                    }
                }
                PetFeedRecordCreateActivity.this.setNutritionVolume(nutrition.id, volume);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return nutritionItem;
    }

    /**
     * Updates the volume in place or appends a new entry, matching setFoodVolume but keeping the
     * float value.
     */
    private void setNutritionVolume(int nutritionId, float volume) {
        int i = 0;
        for (i = 0; i < this.nutritionItems.size(); i++) {
            CookbookInputFoodItem nutritionItem = this.nutritionItems.get(i);
            if (nutritionItem.food_id == nutritionId) {
                nutritionItem.volume = volume;
                this.nutritionItems.set(i, nutritionItem);
                return;
            }
        }
        CookbookInputFoodItem nutritionItem = new CookbookInputFoodItem();
        nutritionItem.food_id = nutritionId;
        nutritionItem.volume = volume;
        this.nutritionItems.add(nutritionItem);
    }

    /**
     * Returns the stored float amount for this supplement, or 0 when it has no entry.
     */
    private float getNutritionVolume(int nutritionId) {
        if (this.nutritionItems == null || this.nutritionItems.size() == 0) {
            return 0;
        }
        for (CookbookInputFoodItem item : this.nutritionItems) {
            if (item.food_id == nutritionId) {
                return item.volume;
            }
        }
        return 0;
    }

    /**
     * Shows the supplement placeholder when the selection is null or empty, and the supplement
     * section otherwise.
     */
    private void refreshNutritionEmptyState() {
        if (this.selectedNutritions == null || this.selectedNutritions.size() == 0) {
            this.emptyNutritionsDiv.setVisibility(View.VISIBLE);
            this.nutritionsDiv.setVisibility(View.GONE);
        } else {
            this.emptyNutritionsDiv.setVisibility(View.GONE);
            this.nutritionsDiv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges the pending cookbook into the form, dividing each amount by dayCount. Items already
     * selected are skipped, so their typed amounts are kept.
     */
    private void importCookbook(int dayCount) {
        if (this.cookbook == null) {
            return;
        }
        // 食材
        if (this.cookbook.feed_foods != null) {
            for (CookbookFoodItemBean foodItemBean : this.cookbook.feed_foods) {
                if (this.containsFood(foodItemBean.id)) {
                    continue;
                }
                FeedFoodBean foodBean = new FeedFoodBean();
                foodBean.title = foodItemBean.title;
                foodBean.icon_url = foodItemBean.icon_url;
                foodBean.unit = foodItemBean.unit;
                foodBean.id = foodItemBean.id;
                this.selectedFoods.add(foodBean);
                // Food amounts are divided and then truncated to whole grams. For example, 100g
                // over 3 days gives (int)(33.33) = 33g.
                this.setFoodVolume(foodBean.id, (int) (foodItemBean.volume / dayCount));
            }

            this.refreshFoodEmptyState();
            this.pruneFoodItems();
            this.refreshFoodList();
        }
        // 营养品
        if (this.cookbook.nutrition_foods != null) {
            for (CookbookFoodItemBean nutritionItemBean : this.cookbook.nutrition_foods) {
                if (this.containsNutrition(nutritionItemBean.id)) {
                    continue;
                }
                FeedFoodBean foodBean = new FeedFoodBean();
                foodBean.title = nutritionItemBean.title;
                foodBean.icon_url = nutritionItemBean.icon_url;
                foodBean.unit = nutritionItemBean.unit;
                foodBean.id = nutritionItemBean.id;
                this.selectedNutritions.add(foodBean);
                // Supplement amounts are divided as floats and keep their fraction. For example,
                // 1.5 over 3 days gives 0.5.
                this.setNutritionVolume(foodBean.id, nutritionItemBean.volume / dayCount);
            }

            this.pruneNutritionItems();
            this.refreshNutritionEmptyState();
            this.refreshNutritionList();

        }
        this.updateTotalWeight();
    }

    /**
     * Searches the selected food beans by id, so a food is never added twice.
     */
    private boolean containsFood(int foodId) {
        for (FeedFoodBean foodBean : this.selectedFoods) {
            if (foodId == foodBean.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the selected supplement beans by id, for duplicate checks during imports and fills.
     */
    private boolean containsNutrition(int nutritionId) {
        for (FeedFoodBean foodBean : this.selectedNutritions) {
            if (nutritionId == foodBean.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps foodItems in line with the selection. An empty selection replaces the list outright.
     * Otherwise each entry for an unselected food is removed, and i is decremented so the element
     * shifted into slot i is checked too.
     */
    private void pruneFoodItems() {
        if (this.selectedFoods == null || this.selectedFoods.size() == 0) {
            this.foodItems = new ArrayList<>();
            return;
        }
        // 清除不存在的食材
        for (int i = 0; i < this.foodItems.size(); i++) {
            if (!this.containsFood(this.foodItems.get(i).food_id)) {
                this.foodItems.remove(i);
                i--;
            }
        }

    }

    /**
     * Applies the same pruning to supplement amounts against selectedNutritions.
     */
    private void pruneNutritionItems() {
        if (this.selectedNutritions == null || this.selectedNutritions.size() == 0) {
            this.nutritionItems = new ArrayList<>();
            return;
        }
        // 清除不存在的营养品
        for (int i = 0; i < this.nutritionItems.size(); i++) {
            if (!this.containsNutrition(this.nutritionItems.get(i).food_id)) {
                this.nutritionItems.remove(i);
                i--;
            }
        }

    }

    /**
     * Returns the title of the matching selected bean, and falls back to the given bean's own
     * title when the id is not selected.
     */
    private String getFoodDisplayTitle(FeedFoodBean foodBean) {
        for (int i = 0; i < this.selectedFoods.size(); i++) {
            if (foodBean.id == this.selectedFoods.get(i).id) {
                return this.selectedFoods.get(i).title;
            }
        }
        return foodBean.title;
    }

    private void requestGalleryPermissions() {
        // Shows the explanation toast only while storage read permission is missing. The request
        // below still runs every time.
        if (ContextCompat.checkSelfPermission(PetFeedRecordCreateActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, "相册拍照权限使用说明：用于上传记录图片");
        }
        // 申请权限。
        AndPermission.with(PetFeedRecordCreateActivity.this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                // 权限申请成功回调。
                .onGranted(permissions -> PetFeedRecordCreateActivity.this.openGallery(permissions))
                .onDenied(permissions -> PetFeedRecordCreateActivity.this.onGalleryPermissionDenied(permissions))
                .start();
    }

    /**
     * Runs when the permission request is refused. It shows a hint, and the gallery does not open.
     */
    private void onGalleryPermissionDenied(@NonNull List<String> permissions) {
        ToastUtils.showToast(PetFeedRecordCreateActivity.this, "请授权相册拍照权限！");
    }

    /**
     * Opens a single-image picker with the camera allowed, a square crop and compression. Request
     * code 188 routes the result to the photo branch of onActivityResult.
     */
    private void openGallery(List<String> permissions) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .withAspectRatio(1, 1)
                .loadImageEngine(ImageEngineFactory.getEngine())
                .isCamera(true) //默认开启拍照
                .enableCrop(true)
                .compress(true)
                .theme(R.style.picture_custom_style)
                .minimumCompressSize(1024)
                .compressQuality(100)
                .rotateEnabled(false)
                .freeStyleCropEnabled(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads when restoring. The item lists are saved
        // so typed amounts survive recreation.
        outState.putInt("id", this.recordId);
        outState.putInt("planId", this.planId);
        outState.putInt("copyRecordId", this.copyRecordId);
        outState.putInt("scheduleItemId", this.scheduleItemId);
        outState.putInt("kind", this.kind);
        outState.putString("selectedDate", this.selectedDate);
        outState.putString("imageUrl", this.imageUrl);
        outState.putString("selectedTime", this.selectedTime);
        outState.putSerializable("pet", pet);
        outState.putSerializable("foodItems", foodItems);
        outState.putSerializable("nutritionItems", nutritionItems);
        outState.putSerializable("selectFoods", this.selectedFoods);
        outState.putSerializable("selectNutritions", this.selectedNutritions);
    }

    /**
     * Opens the date dialog at the current selection. An empty value falls back to today at
     * midnight. Otherwise hyphens become slashes so the value parses with the slash pattern.
     */
    private void showDatePicker(String currentDate) {
        CustomDatePickerDialogFragment datePickerFragment = new CustomDatePickerDialogFragment();
        datePickerFragment.setListener(this);

        Bundle args = new Bundle();
        java.util.Calendar currentCalendar = java.util.Calendar.getInstance();
        if (TextUtils.isEmpty(currentDate)) {
            currentCalendar.setTimeInMillis(System.currentTimeMillis());
            currentCalendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
            currentCalendar.set(java.util.Calendar.MINUTE, 0);
            currentCalendar.set(java.util.Calendar.SECOND, 0);
            currentCalendar.set(java.util.Calendar.MILLISECOND, 0);
        } else {
            currentCalendar = DateUtils.parseCalendar(currentDate.replaceAll("-", "/"), "yyyy/MM/dd");
        }

        args.putSerializable("datepicker_current_date", currentCalendar);

        // The allowed range is 50 years of 365 days before the current date and 20 years after it.
        // For example, 86,400,000ms × 365 × 50 = 1,576,800,000,000ms back, with no correction for
        // leap days.
        long startTimestamp = currentCalendar.getTimeInMillis() - this.dayMillis * 365 * 50;
        long endTimestamp = currentCalendar.getTimeInMillis() + this.dayMillis * 365 * 20;

        java.util.Calendar startCalendar = java.util.Calendar.getInstance();
        startCalendar.setTimeInMillis(startTimestamp);

        java.util.Calendar endCalendar = java.util.Calendar.getInstance();
        endCalendar.setTimeInMillis(endTimestamp);

        args.putSerializable("datepicker_start_date", startCalendar);
        args.putSerializable("datepicker_end_date", endCalendar);
        datePickerFragment.setArguments(args);

        datePickerFragment.show(getSupportFragmentManager(), CustomDatePickerDialogFragment.class.getSimpleName());
    }

    @Override
    public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        // The dialog's month is shifted by one before use, so a month value of 0 becomes 1 in both
        // selectedDate and the calendar call.
        this.selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

        this.calendarView.scrollToCalendar(year, (monthOfYear + 1), dayOfMonth);
    }

    private void loadRecord() {
        // This load runs only in edit mode. It shows progress, and on success with a non-null
        // record it fills the form.
        if (this.recordId == 0) {
            return;
        }
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                dismissProgress();
                if (resultCode == ResultCode.codeSuccess) {

                    if (response.success) {
                        PetFeedRecordDetailRsp dataRsp = (PetFeedRecordDetailRsp) response.getData(PetFeedRecordDetailRequest.class);
                        if (dataRsp.record != null) {
                            PetFeedRecordCreateActivity.this.fillRecord(dataRsp.record);
                        }
                    } else {
                        ToastUtils.showResponseError(PetFeedRecordCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(PetFeedRecordCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new PetFeedRecordDetailRequest(this.recordId));

    }


    private void loadFeedPlans() {
        // Fetches this pet's plans. An empty or missing list keeps the current feedPlans, and the
        // picker is built either way. The last-plan prompt appears only when creating.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                dismissProgress();

                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        PetFeedPlanSelectListRsp r = (PetFeedPlanSelectListRsp) response.getData(PetFeedPlanSelectList.class);
                        if (r != null && r.feed_plans != null && r.feed_plans.size() > 0) {
                            PetFeedRecordCreateActivity.this.feedPlans = r.feed_plans;
                        }
                        PetFeedRecordCreateActivity.this.showPlanPicker();
                        if (recordId == 0) {
                            PetFeedRecordCreateActivity.this.promptLastPlan();
                        }
                    } else {
                        ToastUtils.showResponseError(PetFeedRecordCreateActivity.this, response);
                    }
                }
            }
        }, new PetFeedPlanSelectList(this.pet.id));
    }

    private void promptLastPlan() {
        // The last chosen plan is stored per pet under a key ending in the pet id. The prompt
        // appears only if that id is non-zero and still present in the fetched plans.
        int planId = Prefs.getIntByKey("pet_last_select_feed_plan_id" + PetFeedRecordCreateActivity.this.pet.id, 0);
        if (planId != 0) {
            for (final PetFeedPlanSelectBean item : feedPlans) {
                if (planId == item.id) {
                    ToastUtils.showConfirmDialog(PetFeedRecordCreateActivity.this, "是否选择上次的喂食计划「" + item.title + "」", "确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                    PetFeedRecordCreateActivity.this.planId = item.id;
                                    PetFeedRecordCreateActivity.this.planTitleText.setText(item.title);
                                }
                            }, "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining resets the stored id to 0, so this pet is not
                                    // asked again until a plan is picked in the picker.
                                    Prefs.putIntByKey("pet_last_select_feed_plan_id" + PetFeedRecordCreateActivity.this.pet.id, 0);
                                    dialog.dismiss();
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Loads the source record by copyRecordId and fills the form with it. recordId stays 0, so
     * submitting creates a new record.
     */
    private void loadRecordForCopy() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                dismissProgress();
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        PetFeedRecordDetailRsp r = (PetFeedRecordDetailRsp) response.getData(PetFeedRecordDetailRequest.class);
                        PetFeedRecordCreateActivity.this.fillRecord(r.record);
                    } else {
                        ToastUtils.showResponseError(PetFeedRecordCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(PetFeedRecordCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new PetFeedRecordDetailRequest(this.copyRecordId));
    }

    /**
     * Loads the schedule item's record data and fills the form with it. The schedule item id is
     * then sent with submitCreate.
     */
    private void loadScheduleRecord() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                dismissProgress();
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        PetFeedRecordDetailRsp r = (PetFeedRecordDetailRsp) response.getData(GetFeedScheduleItem.class);
                        PetFeedRecordCreateActivity.this.fillRecord(r.record);
                    } else {
                        ToastUtils.showResponseError(PetFeedRecordCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(PetFeedRecordCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new GetFeedScheduleItem(this.scheduleItemId));
    }

    private void fillRecord(PetFeedRecordBean record) {
        // 设置喂食类型
        this.kind = record.kind_value;
        this.kindFlowLayout.getAdapter().setSelectedList(record.kind_value);


        // The photo is replaced only when the record reports having one, so an existing photo
        // stays when has_image is false.
        if (record.has_image) {
            // 设置图片
            this.imageUrl = record.image_url;
            this.refreshCookbookImage();
        }

        // A non-empty note reveals the input box, the same as tapping the note placeholder.
        if (!TextUtils.isEmpty(record.brief)) {
            this.notNoteDiv.setVisibility(View.GONE);
            this.noteInput.setVisibility(View.VISIBLE);
            this.noteInput.setText(record.brief);
        }

        // 设置日期
        try {
            // Expects year-month-day joined by hyphens. A missing or malformed value is ignored
            // and the calendar keeps its current day.
            String[] strings = record.date_value.split("-");

            this.calendarView.scrollToCalendar(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]), Integer.parseInt(strings[2]));
        } catch (Exception e) {
        }

        // Takes the record's time as is, and an empty value shows the default label.
        this.selectedTime = record.feed_time;
        this.feedTimeText.setText(TextUtils.isEmpty(this.selectedTime) ? "默认" : this.selectedTime);

        // Merges record foods into the selection and skips ids already present. Amounts are cast
        // to whole grams.
        if (record.feed_foods != null) {
            for (FeedRecordFoodItemBean foodItemBean : record.feed_foods) {
                if (this.containsFood(foodItemBean.id)) {
                    continue;
                }
                FeedFoodBean foodBean = new FeedFoodBean();
                foodBean.title = foodItemBean.title;
                foodBean.icon_url = foodItemBean.icon_url;
                foodBean.unit = foodItemBean.unit;
                foodBean.id = foodItemBean.id;
                this.selectedFoods.add(foodBean);
                this.setFoodVolume(foodBean.id, (int) foodItemBean.volume);
            }

            this.refreshFoodEmptyState();
            this.pruneFoodItems();
            this.refreshFoodList();
        }
        // 营养品
        if (record.nutrition_foods != null) {
            for (FeedRecordFoodItemBean nutritionItemBean : record.nutrition_foods) {
                if (this.containsNutrition(nutritionItemBean.id)) {
                    continue;
                }
                FeedFoodBean foodBean = new FeedFoodBean();
                foodBean.title = nutritionItemBean.title;
                foodBean.icon_url = nutritionItemBean.icon_url;
                foodBean.unit = nutritionItemBean.unit;
                foodBean.id = nutritionItemBean.id;
                this.selectedNutritions.add(foodBean);
                this.setNutritionVolume(foodBean.id, nutritionItemBean.volume);
            }

            this.pruneNutritionItems();
            this.refreshNutritionEmptyState();
            this.refreshNutritionList();
        }
        this.updateTotalWeight();
    }

    private void showPlanPicker() {
        // Option 0 is the no-plan entry, so each plan's picker index is its list index plus one.
        // The loop also shows the title of the plan that matches planId.
        List<String> options = new ArrayList<>();
        options.add("不关联喂食计划");

        for (PetFeedPlanSelectBean item : feedPlans) {
            options.add(item.select_title);
            if (this.planId == item.id) {
                this.planTitleText.setText(item.title);
            }
        }

        this.planPicker = new OptionsPickerBuilder(PetFeedRecordCreateActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // For any option n other than 0, plan n minus 1 is linked. For example, option 3
                // links feedPlans entry 2. Only a real plan choice is remembered for the next
                // prompt, and an out-of-range index falls back to no plan.
                if (options1 == 0) {
                    // 不关联
                    PetFeedRecordCreateActivity.this.planId = 0;
                    PetFeedRecordCreateActivity.this.planTitleText.setText("不关联喂食计划");
                } else {
                    try {
                        PetFeedPlanSelectBean item = feedPlans.get(options1 - 1);
                        PetFeedRecordCreateActivity.this.planId = item.id;
                        PetFeedRecordCreateActivity.this.planTitleText.setText(item.title);
                        Prefs.putIntByKey("pet_last_select_feed_plan_id" + PetFeedRecordCreateActivity.this.pet.id, item.id);
                    } catch (Exception e) {
                        PetFeedRecordCreateActivity.this.planId = 0;
                        PetFeedRecordCreateActivity.this.planTitleText.setText("不关联喂食计划");
                    }
                }

            }
        })
                .setTitleText("选择喂食计划")
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(17)
                .setContentTextSize(14)
                .setTitleBgColor(Color.parseColor("#00B7D6"))
                .setBgColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .build();
        // Gives the built picker the option labels, with the no-plan entry first.
        this.planPicker.setPicker(options);
    }
}
