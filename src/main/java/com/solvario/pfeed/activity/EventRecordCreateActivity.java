/*
 * Builds the screen for creating a new pet event record or editing an existing one, then sends it
 * to the server. onCreate reads the pet, record id and weight-mode flag, and initData starts the
 * category load. That load's callback builds the category tags, fetches the record when editing,
 * and preselects the weight category in weight mode. Tag selection shows or hides the
 * sub-category, weight and bill sections and sets the ids that submit validates. On submit, images
 * are handled one at a time in list order, their ids are collected, and then the create or update
 * request runs; success closes the screen and posts EventBus change events.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.GridImageAdapter;
import com.solvario.pfeed.eventbus.EventCategoryListRefreshEvent;
import com.solvario.pfeed.eventbus.EventRecordDetailRefreshEvent;
import com.solvario.pfeed.eventbus.EventRecordListRefreshEvent;
import com.solvario.pfeed.eventbus.MyPetRefreshEvent;
import com.solvario.pfeed.fragment.CustomDatePickerDialogFragment;
import com.solvario.pfeed.model.EventCategoryBean;
import com.solvario.pfeed.model.EventRecordBean;
import com.solvario.pfeed.model.EventRecordImageBean;
import com.solvario.pfeed.model.IdBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.UploadImageBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.EventCategoryListRsp;
import com.solvario.pfeed.net.entity.EventRecordDetailRsp;
import com.solvario.pfeed.net.entity.NeedProRsp;
import com.solvario.pfeed.net.request.CreatePetEventRecord;
import com.solvario.pfeed.net.request.EventCategoryListRequest;
import com.solvario.pfeed.net.request.EventRecordDetailRequest;
import com.solvario.pfeed.net.request.EventRecordImageOrder;
import com.solvario.pfeed.net.request.EventRecordImageUpload;
import com.solvario.pfeed.net.request.UpdatePetEventRecord;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.ImageEngineFactory;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.util.ScreenUtil;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Acts as its own listener for clicks, calendar callbacks and the date picker dialog. It also
 * subscribes to EventBus from onCreate until onDestroy, so a category edit made elsewhere reloads
 * the tags here.
 */
public class EventRecordCreateActivity extends PetBaseActivity implements View.OnClickListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnYearChangeListener, CalendarView.OnCalendarSelectListener, CustomDatePickerDialogFragment.OnDateSelectedListener {

    private TextView actionBarTitle;
    /**
     * Top-level categories from the last successful load. Tag positions in categoryFlowLayout
     * index straight into this list, so it must be replaced together with the adapter.
     */
    private ArrayList<EventCategoryBean> categories;
    private TagFlowLayout categoryFlowLayout;
    private TagFlowLayout subCategoryFlowLayout;
    private LinearLayout subCategoryDiv;
    private LinearLayout weightDiv;
    private LinearLayout billDiv;
    private TextView categoryTitle;
    private EditText noteInput;
    private TextView currentWeightTitle;
    private EditText weightInput;
    private EditText billInput;
    private SwitchButton weightSwitch;
    private TextView selectImageCount;
    private GridView imagesGrid;
    private GridImageAdapter imageAdapter;
    /**
     * Paths handed to the grid adapter: one entry per uploadImages element in the same order, plus
     * a trailing "add_icon" entry while fewer than 9 images are held. Grid positions therefore
     * match uploadImages indices for real images.
     */
    private ArrayList<String> imagePaths;
    /**
     * Images attached to the record, in display order. New local picks carry only path. Images
     * loaded from an existing record carry image_id, order_index and url, and processImageAt uses
     * these to choose between upload, reorder or keep.
     */
    private ArrayList<UploadImageBean> uploadImages;
    /**
     * Rebuilt on every submit; gets one image id per uploadImages entry, in list order, before the
     * create or update request is built.
     */
    private JSONArray imageIds;
    private EventRecordBean record;
    private String categoryName;
    private PetBean pet;
    /**
     * 0 means create mode; any other value is the server id of the record being edited.
     */
    private int recordId;

    /**
     * 86,400,000 ms; a long, so the 20-year offsets in showDatePicker (86,400,000 × 7,300 =
     * 630,720,000,000) do not overflow.
     */
    private long dayMillis = 24 * 60 * 60 * 1000;
    private TextView monthDayText;
    private TextView yearText;
    private TextView lunarText;
    private CalendarView calendarView;

    /**
     * Blocks validateInput while a create or update request is in flight, so a second tap on OK
     * cannot send a duplicate.
     */
    private boolean submitting = false;
    /**
     * 0 means no category is chosen; validateInput rejects submit in that state. subCategoryId
     * uses the same convention.
     */
    private int categoryId = 0;
    private int subCategoryId = 0;
    private ArrayList<EventCategoryBean> subCategories;
    /**
     * Date string sent to the server. Calendar taps write it as year/month/day with slashes and no
     * zero padding. The dialog writes it with dashes, and an edited record supplies record.date.
     */
    private String selectedDate;
    /**
     * Set once to today's date in initData; onCalendarSelect measures every tapped date against it
     * for the relative-day label.
     */
    private Calendar selectedCalendar;
    private boolean showWeight = false;
    private boolean showBill = false;
    /**
     * 1 or 0 from the weight switch; sent with the request and, when 1, makes a successful save
     * also post MyPetRefreshEvent.
     */
    private int updatePetWeight = 0;
    /**
     * Both values stay at their last parsed value (initially 0) and are sent in every request,
     * even when their section is hidden.
     */
    private float weightValue = 0f;
    private float billAmount = 0f;

    /**
     * true表示从体重界面新建该记录，对应的体重记录类型为选中
     */
    private boolean weightMode;

    @Override
    protected void initView() {
        // Created before the first refreshImageGrid call, which reads its size.
        uploadImages = new ArrayList<>();

        noteInput = (EditText) findView(R.id.note_input);
        categoryFlowLayout = (TagFlowLayout) findView(R.id.category_flowlayout);
        subCategoryFlowLayout = (TagFlowLayout) findView(R.id.sub_category_flowlayout);
        // Limits each tag group to one selected tag, so the selection listeners see at most one
        // position.
        categoryFlowLayout.setMaxSelectCount(1);
        subCategoryFlowLayout.setMaxSelectCount(1);
        subCategoryDiv = (LinearLayout) findView(R.id.sub_category_div);
        categoryTitle = (TextView) findView(R.id.category_title);

        monthDayText = findViewById(R.id.tv_month_day);
        yearText = findViewById(R.id.tv_year);
        lunarText = findViewById(R.id.tv_lunar);
        calendarView = findViewById(R.id.calendarView);

        weightDiv = (LinearLayout) findView(R.id.weight_div);
        weightInput = (EditText) findView(R.id.weight_input);
        weightSwitch = (SwitchButton) findView(R.id.update_weight_switch);
        currentWeightTitle = (TextView) findView(R.id.current_weight_title);
        actionBarTitle = (TextView) findView(R.id.action_bar_title);

        billDiv = (LinearLayout) findView(R.id.bill_div);
        billInput = (EditText) findView(R.id.bill_input);

        selectImageCount = (TextView) findView(R.id.select_image_count);
        imagesGrid = findViewById(R.id.images_grid);
        imageAdapter = new GridImageAdapter(this);
        imagesGrid.setAdapter(imageAdapter);
        imagesGrid.setSelector(R.color.transparent);

        imagePaths = new ArrayList<>();
        // Placeholder entry; refreshImageGrid at the end of initView clears and rebuilds the list
        // anyway.
        imagePaths.add("add_icon");

        imageAdapter.setDeleteListener(new GridImageAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                try {
                    // The adapter position maps directly to uploadImages because image tiles come
                    // before the add tile. Any exception from the removal is swallowed, leaving
                    // the list and grid as they were.
                    uploadImages.remove(position);
                    refreshImageGrid();
                } catch (Exception e) {
                }
            }
        });

        refreshImageGrid();
    }

    /**
     * Rebuilds the adapter's path list from uploadImages and resizes the grid so every row shows
     * without the grid scrolling on its own. Each image shows its server url when one is set,
     * otherwise its local path.
     */
    private void refreshImageGrid(){
        int actualCount = uploadImages.size();

        imagePaths.clear();
        for(int i = 0; i < actualCount; i ++ ){
            UploadImageBean bean = uploadImages.get(i);
            String path = TextUtils.isEmpty(bean.url) ? bean.path : bean.url;
            imagePaths.add(path);
        }

        selectImageCount.setText("添加图片(" + actualCount + "/9)");

        // count includes the add tile when there is room. With 4 images, count becomes 5 and rows
        // = 5/3 + 1 = 2, so height is 2 × 106dp. With 9 images there is no add tile and rows = 3.
        int count = actualCount;
        if(count < 9){
            count++;
            imagePaths.add("add_icon");
        }

        int rows = count / 3 + ((count % 3) == 0 ? 0 : 1);
        int topSpace = ScreenUtil.dpToPx(15f);
        // Fixed 318dp width, which fits three 106dp columns in each row.
        int width = ScreenUtil.dpToPx(318);
        int height = rows * ScreenUtil.dpToPx(106);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(0, topSpace, 0, 0);
        imagesGrid.setLayoutParams(params);
        imageAdapter.setImagePaths(imagePaths);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        calendarView.setOnCalendarInterceptListener(this);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);

        findView(R.id.manage_category).setOnClickListener(this);
        findView(R.id.return_icon).setOnClickListener(this);
        findView(R.id.ok_btn).setOnClickListener(this);
        findView(R.id.select_date_title).setOnClickListener(this);

        // Applies a newly tapped category. Deselecting clears the category, sub-category and
        // sub-category list, but leaves the sections' visibility and the show flags unchanged.
        // Selecting copies the category's id, title and sub-categories, resets the sub-category
        // choice, and shows only the weight or bill section that matches the category's flags.
        categoryFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectedPositionSet) {
                if (selectedPositionSet.size() == 0) {
                    categoryId = 0;
                    subCategoryId = 0;
                    subCategories = null;
                } else {
                    Iterator<Integer> iterator = selectedPositionSet.iterator();
                    while (iterator.hasNext()){
                        int index = iterator.next();
                        EventCategoryBean item = categories.get(index);
                        categoryName = item.title;
                        categoryId = item.id;
                        subCategories = item.sub_categories;
                        subCategoryId = 0;
                        if (subCategories != null && subCategories.size() > 0) {
                            subCategoryDiv.setVisibility(View.VISIBLE);
                            categoryTitle.setText(item.title + "类型");
                            setupSubCategoryAdapter();
                        } else {
                            subCategoryDiv.setVisibility(View.GONE);
                        }

                        if(item.is_weight){
                            weightDiv.setVisibility(View.VISIBLE);
                            billDiv.setVisibility(View.GONE);
                            showWeight = true;
                            showBill = false;
                        }
                        else if(item.is_bill){
                            weightDiv.setVisibility(View.GONE);
                            billDiv.setVisibility(View.VISIBLE);
                            showWeight = false;
                            showBill = true;
                        }
                        else{
                            weightDiv.setVisibility(View.GONE);
                            billDiv.setVisibility(View.GONE);
                            showWeight = false;
                            showBill = false;
                        }
                        // The set holds at most one position because of setMaxSelectCount(1); the
                        // break keeps only the first.
                        break;
                    }
                }
            }
        });

        subCategoryFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectedPositionSet) {
                if (selectedPositionSet.size() == 0) {
                    subCategoryId = 0;
                } else if (subCategories != null) {
                    // subCategories was set by the category selection that built this adapter, so
                    // the positions index into it.
                    for(int index : selectedPositionSet){
                        subCategoryId = subCategories.get(index).id;
                    }
                }
            }
        });

        // 网格中图片的点击事件回调
        imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tile, image or add icon, opens the picker flow; requestImagePermissions
                // does nothing once 9 images are held.
                requestImagePermissions();
            }
        });
    }

    @Override
    protected void initData() {
        if (recordId != 0) {
            actionBarTitle.setText("编辑记录");
        } else {
            actionBarTitle.setText("创建记录");
        }

        // Asynchronous; the record load and the default category selection wait for its callback,
        // because both need the category list.
        loadCategories();

        // Today's date as reported by the calendar view. It serves as the baseline for
        // relative-day labels and as the default selectedDate.
        selectedCalendar = new Calendar();
        selectedCalendar.setYear(calendarView.getCurYear());
        selectedCalendar.setMonth(calendarView.getCurMonth());
        selectedCalendar.setDay(calendarView.getCurDay());

        selectedDate = calendarView.getCurYear() + "/" + calendarView.getCurMonth() + "/" + calendarView.getCurDay();

        yearText.setText(String.valueOf(calendarView.getCurYear()));
        monthDayText.setText(calendarView.getCurMonth() + "月" + calendarView.getCurDay() + "日");
        lunarText.setText("今日");

        // 日历范围：2000-01-01 至 2100-01-01
        calendarView.setRange(2000, 1, 1, 2100, 1, 1);

        // pet comes from the intent or saved state in onCreate and must not be null here.
        currentWeightTitle.setText("当前体重 | " + pet.weightToString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results are handled. Each picked file becomes a new UploadImageBean with no
        // image_id, so submit will upload it; the compressed copy is used when the picker produced
        // one.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            if(selectList != null) {
                for (LocalMedia media : selectList) {
                    UploadImageBean bean = new UploadImageBean();
                    bean.path = media.isCompressed() ? media.getCompressPath() : media.getPath();
                    uploadImages.add(bean);
                }
            }
            refreshImageGrid();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the multi-select image picker limited to maxSelectNum files. Its result arrives in
     * onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private void openGalleryPicker(int maxSelectNum, List<String> permissions) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum) //最大图片选择数量
                .imageSpanCount(3) //每行显示个数
                .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
                .previewImage(true) //是否预览图片
                .withAspectRatio(1,1)
                .loadImageEngine(ImageEngineFactory.getEngine()) //图片加载引擎
                .isCamera(true) //是否显示拍照按钮
                .enableCrop(false) //是否裁剪
                .compress(true) //是否压缩图片
                .theme(R.style.picture_custom_style)
                .minimumCompressSize(1024) // 小于1024kb的图片不压缩
                .compressQuality(100) // 压缩质量
                .rotateEnabled(false) // 是否可旋转图片
                .freeStyleCropEnabled(false) //是否可拖动裁剪框
                .forResult(PictureConfig.CHOOSE_REQUEST); //结果回调
    }

    private void requestImagePermissions() {
        int actualCount = uploadImages.size();
        // Remaining slots out of 9; with 7 images held, at most 2 more can be picked. At 9 nothing
        // happens.
        final int maxSelectNum = 9 - actualCount;

        if(maxSelectNum <= 0){
            return;
        }

        // Shows the usage explanation only when storage read access is not yet granted, before the
        // system prompt appears.
        if(ContextCompat.checkSelfPermission(EventRecordCreateActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ToastUtils.showToast(this,"相册拍照权限使用说明：用于上传记录图片");
        }

        // Requests camera and storage access together. The picker opens only if all of them are
        // granted; otherwise onPermissionDenied shows a toast.
        AndPermission.with(EventRecordCreateActivity.this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        openGalleryPicker(maxSelectNum, permissions);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        onPermissionDenied(permissions);
                    }
                }).start();
    }

    private void onPermissionDenied(List<String> permissions){
        ToastUtils.showToast(EventRecordCreateActivity.this, "请授权相册拍照权限！");
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returning false for every date means no date is blocked from selection.
        return false;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // The distance is taken from selectedCalendar, which always holds today's date, so the
        // label describes the tapped date relative to today.
        int days = selectedCalendar.differ(calendar);
        lunarText.setVisibility(View.VISIBLE);
        yearText.setVisibility(View.VISIBLE);
        monthDayText.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        yearText.setText(String.valueOf(calendar.getYear()));
        lunarText.setText(DateUtils.getRelativeDayLabel(days));
        // Slash-separated with unpadded month and day. showDatePicker parses this with
        // "yyyy/MM/dd".
        selectedDate = calendar.getYear() + "/" + calendar.getMonth() + "/" + calendar.getDay();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onYearChange(int year) {
        // Shows only the year in the month-day label while the calendar is changing year.
        monthDayText.setText(String.valueOf(year));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_icon:
                finish();
                break;
            case R.id.ok_btn:
                submit();
                break;
            case R.id.manage_category:
                ActivityNavigator.openCustomEventCategoryList(this);
                break;
            case R.id.select_date_title:
                showDatePicker(selectedDate);
                break;
        }
    }

    /**
     * Opens the date dialog centred on the current selection, or on midnight today when none is
     * set. The selectable range runs 7,300 days (20 × 365) on each side of that date, which is a
     * few leap days short of 20 calendar years.
     */
    private void showDatePicker(String selectedDate){
        CustomDatePickerDialogFragment pickerFragment = new CustomDatePickerDialogFragment();
        pickerFragment.setListener(this);

        Bundle bundle = new Bundle();
        java.util.Calendar currentDate = java.util.Calendar.getInstance();
        if(TextUtils.isEmpty(selectedDate)){
            currentDate.setTimeInMillis(System.currentTimeMillis());
            currentDate.set(java.util.Calendar.HOUR_OF_DAY, 0);
            currentDate.set(java.util.Calendar.MINUTE, 0);
            currentDate.set(java.util.Calendar.SECOND, 0);
            currentDate.set(java.util.Calendar.MILLISECOND, 0);
        }
        else{
            // onDateSelected stores dashes, so they are converted to slashes to match the parse
            // pattern.
            String input = selectedDate.replaceAll("-", "/");
            currentDate = DateUtils.parseCalendar(input, "yyyy/MM/dd");
        }

        bundle.putSerializable("datepicker_current_date", currentDate);
        long startMillis = currentDate.getTimeInMillis() - dayMillis * 365 * 20;
        long endMillis = currentDate.getTimeInMillis() + dayMillis * 365 * 20;

        java.util.Calendar startDate = java.util.Calendar.getInstance();
        startDate.setTimeInMillis(startMillis);

        java.util.Calendar endDate = java.util.Calendar.getInstance();
        endDate.setTimeInMillis(endMillis);

        bundle.putSerializable("datepicker_start_date", startDate);
        bundle.putSerializable("datepicker_end_date", endDate);

        pickerFragment.setArguments(bundle);

        pickerFragment.show(getSupportFragmentManager(), CustomDatePickerDialogFragment.class.getSimpleName());
    }

    @Override
    public void onDateSelected(int year, int month, int dayOfMonth) {
        // The dialog's month is zero-based, hence +1; the date is stored with dashes, unlike the
        // slash form written by calendar taps.
        selectedDate = year + "-" + (month + 1) + "-" + dayOfMonth;
        // 联动刷新日历
        calendarView.scrollToCalendar(year, month + 1, dayOfMonth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it, EventBus would keep delivering
        // category events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventCategoryListRefreshEvent event) {
        loadCategories();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in onCreate; "isWeight" is stored as a boxed Boolean and read back
        // with getBoolean.
        outState.putSerializable("pet", pet);
        outState.putSerializable("record", record);
        outState.putSerializable("isWeight", weightMode);
        outState.putInt("recordId", recordId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state takes precedence over the launching intent, so rotation or process restore
        // keeps the same pet, record id and mode.
        if (savedInstanceState != null) {
            pet = (PetBean) savedInstanceState.getSerializable("pet");
            recordId = savedInstanceState.getInt("recordId", 0);
            weightMode = savedInstanceState.getBoolean("isWeight", false);
        } else {
            Intent intent = getIntent();
            pet = (PetBean) intent.getSerializableExtra("pet");
            recordId = intent.getIntExtra("recordId", 0);
            weightMode = intent.getBooleanExtra("isWeight", false);
        }
        setContentViewWithActionBar(R.layout.activity_event_record_create, false);
        // Registered after the layout is set, so a category event reaches an activity whose views
        // already exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Fetches the "event" category list with a progress indicator. On success it rebuilds the
     * tags, then loads the record when editing, then applies the weight-mode default. This order
     * matters: both later steps look up positions in categories and set selections on the new
     * adapter. It runs again on every EventCategoryListRefreshEvent.
     */
    private void loadCategories() {
        showProgress();
        EventCategoryListRequest request = new EventCategoryListRequest("event");
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        EventCategoryListRsp rsp = (EventCategoryListRsp) response.getData(EventCategoryListRequest.class);
                        categories = rsp.categories;
                        setupCategoryAdapter();
                        // 编辑记录，需要获取到详细的记录数据
                        loadRecord();
                        // Runs right after loadRecord starts, so in weight mode its selection is
                        // applied before the record arrives.
                        selectDefaultCategory();
                    } else {
                        ToastUtils.showResponseError(EventRecordCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(EventRecordCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, request);
    }

    /**
     * Returns the position of the first category flagged is_weight, or -1 when none is.
     */
    private int findWeightCategoryIndex() {
        int index = -1;
        if (categories != null) {
            for (EventCategoryBean i : categories) {
                index++;
                if (i.is_weight) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Only used in weight mode: selects the weight category's tag and applies its state as a tap
     * would, showing the weight section.
     */
    private void selectDefaultCategory(){
        if(weightMode) {
            int index = findWeightCategoryIndex();
            if (index != -1) {
                categoryFlowLayout.getAdapter().setSelectedList(index);

                EventCategoryBean item = categories.get(index);
                categoryName = item.title;
                categoryId = item.id;
                subCategories = item.sub_categories;
                subCategoryId = 0;

                if (subCategories != null && subCategories.size() > 0) {
                    subCategoryDiv.setVisibility(View.VISIBLE);
                    categoryTitle.setText(item.title + "类型");
                    setupSubCategoryAdapter();
                } else {
                    subCategoryDiv.setVisibility(View.GONE);
                }

                if (item.is_weight) {
                    weightDiv.setVisibility(View.VISIBLE);
                    billDiv.setVisibility(View.GONE);
                    showWeight = true;
                    showBill = false;
                }
            }
        }
    }

    /**
     * Position of the record's category in categories, or -1 when none matches; record must be
     * loaded first.
     */
    private int findCategoryIndex() {
        int index = -1;
        if (categories != null) {
            for (EventCategoryBean i : categories) {
                index++;
                if (i.id == record.category_id) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Same lookup as findCategoryIndex, but in subCategories for the record's sub-category id.
     */
    private int findSubCategoryIndex() {
        int index = -1;
        if (subCategories != null) {
            for (EventCategoryBean i : subCategories) {
                index++;
                if (i.id == record.sub_category_id) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Does nothing in create mode. In edit mode it fetches the record by id and fills the form;
     * failures show an error toast and leave the form as it was.
     */
    private void loadRecord() {
        if(recordId == 0) {
            return;
        }

        EventRecordDetailRequest request = new EventRecordDetailRequest(recordId);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        EventRecordDetailRsp rsp = (EventRecordDetailRsp) response.getData(EventRecordDetailRequest.class);
                        record = rsp.record;
                        fillFormFromRecord();
                    } else {
                        ToastUtils.showResponseError(EventRecordCreateActivity.this, response);
                    }
                }
            }
        }, request);
    }

    /**
     * Copies a loaded record into the form: note, calendar position, date, category tags with
     * their sections, and the weight or bill input with the switch state. Existing images are
     * copied in with their server id and order. Categories must already be loaded, or the category
     * block is skipped.
     */
    private void fillFormFromRecord() {
        if (record != null) {
            noteInput.setText(record.note);
            calendarView.scrollToCalendar(record.year, record.month, record.day);

            // The server's date string replaces selectedDate and is later parsed by showDatePicker
            // after dashes become slashes.
            selectedDate = record.date;

            if (categories != null && record.category_id != 0) {
                int index = findCategoryIndex();
                if (index != -1) {
                    categoryFlowLayout.getAdapter().setSelectedList(index);

                    EventCategoryBean item = categories.get(index);
                    categoryName = item.title;
                    categoryId = item.id;
                    subCategories = item.sub_categories;
                    subCategoryId = 0;
                    if (subCategories != null && subCategories.size() > 0) {
                        subCategoryDiv.setVisibility(View.VISIBLE);
                        categoryTitle.setText(item.title + "类型");
                        setupSubCategoryAdapter();
                    } else {
                        subCategoryDiv.setVisibility(View.GONE);
                    }

                    if(item.is_weight){
                        weightInput.setText("" + record.weight);

                        weightDiv.setVisibility(View.VISIBLE);
                        billDiv.setVisibility(View.GONE);
                        showWeight = true;
                        showBill = false;

                        if(record.update_pet_weight){
                            weightSwitch.setChecked(true);
                        }
                        else{
                            weightSwitch.setChecked(false);
                        }
                    }else if(item.is_bill){
                        weightDiv.setVisibility(View.GONE);
                        billDiv.setVisibility(View.VISIBLE);
                        showWeight = false;
                        showBill = true;
                        billInput.setText("" + record.amount);
                    }
                    else{
                        weightDiv.setVisibility(View.GONE);
                        billDiv.setVisibility(View.GONE);
                        showWeight = false;
                        showBill = false;
                    }
                }
            }
            if (subCategories != null && record.sub_category_id != 0) {
                int index = findSubCategoryIndex();
                // Set even when the id is not among the current sub-categories, so the record's
                // sub-category is still sent on save.
                subCategoryId = record.sub_category_id;
                if (index != -1) {
                    subCategoryFlowLayout.getAdapter().setSelectedList(index);
                }
            }

            if(record.images != null && record.images.size() > 0) {
                // Replaces any images already picked in this session with the record's stored
                // images; each keeps its image_id, so submit will not upload it again.
                uploadImages = new ArrayList<>();
                for(EventRecordImageBean imageBean : record.images){
                    UploadImageBean uploadImageBean = new UploadImageBean();
                    uploadImageBean.image_id = imageBean.id;
                    uploadImageBean.order_index = imageBean.order_index;
                    // Shown in the grid through url, which refreshImageGrid prefers over path.
                    uploadImageBean.url = imageBean.small_image;
                    uploadImages.add(uploadImageBean);
                }
                refreshImageGrid();
            }
        }
    }

    /**
     * A new adapter is created on every category load, which also clears any previous tag
     * selection.
     */
    private void setupCategoryAdapter() {
        categoryFlowLayout.setAdapter(new TagAdapter<EventCategoryBean>(categories) {

            @Override
            public View getView(FlowLayout parent, int position, EventCategoryBean cat) {
                TextView tv = (TextView) LayoutInflater.from(EventRecordCreateActivity.this).inflate(R.layout.event_category_flow_layout_item, categoryFlowLayout, false);
                tv.setText(cat.title);
                return tv;
            }
        });
    }

    private void setupSubCategoryAdapter() {
        subCategoryFlowLayout.setAdapter(new TagAdapter<EventCategoryBean>(subCategories) {
            @Override
            public View getView(FlowLayout parent, int position, EventCategoryBean cat) {
                TextView tv = (TextView) LayoutInflater.from(EventRecordCreateActivity.this).inflate(R.layout.event_category_flow_layout_item, subCategoryFlowLayout, false);
                tv.setText(cat.title);
                return tv;
            }
        });
    }

    /**
     * Checks the form in order and toasts the first problem found. It is refused while a request
     * is in flight. A category is required, a sub-category is required when the category has any,
     * and a date is required. Weight or bill must be a positive number when that section is shown;
     * "0" or "-1" are rejected like empty input. Parsed values are stored in fields for the
     * request builders.
     */
    private boolean validateInput(){
        if(submitting){
            return false;
        }

        if(categoryId == 0){
            ToastUtils.showToast(this, "请选择记录类型");
            return false;
        }

        if(subCategories != null && subCategories.size() > 0){
            if(subCategoryId == 0){
                ToastUtils.showToast(this, "请选择" + categoryName + "类型");
                return false;
            }
        }

        if(TextUtils.isEmpty(selectedDate)){
            ToastUtils.showToast(this, "请选择记录日期");
            return false;
        }

        if(showWeight) {
            String weightText = weightInput.getText().toString().trim();

            if (TextUtils.isEmpty(weightText)) {
                ToastUtils.showToast(this, "请填写宠物体重");
                return false;
            } else {
                try {
                    weightValue = Float.parseFloat(weightText);
                } catch (NumberFormatException e) {
                    weightValue = 0f;
                }
                if (weightValue <= 0f) {
                    ToastUtils.showToast(this, "请填写宠物体重");
                    return false;
                }
            }

            // Read only when the weight section is shown; otherwise the last value (initially 0)
            // is sent.
            updatePetWeight = weightSwitch.isChecked() ? 1 : 0;
        }

        if(showBill){
            String input = billInput.getText().toString().trim();
            if(TextUtils.isEmpty(input)){
                ToastUtils.showToast(this, "请填写记账金额");
                return false;
            }
            else{
                try {
                    billAmount = Float.parseFloat(input);
                } catch (NumberFormatException e) {
                    billAmount = 0f;
                }
                if(billAmount <= 0f) {
                    ToastUtils.showToast(this, "请填写记账金额");
                    return false;
                }
            }
        }

        return true;
    }

    private void submit(){
        if(!validateInput()){
            return;
        }
        submitting = true;

        // Cleared each time so a retried submit does not repeat ids from an earlier attempt.
        imageIds = new JSONArray();
        if(uploadImages != null && uploadImages.size() > 0) {
            showProgressWithMessage(recordId == 0 ? "正在创建日常记录" : "正在更新日常记录");
            // Starts the sequential image chain; the last image's callback ends it by calling
            // createRecord or updateRecord.
            processImageAt(0);
        }
        else{
            showProgress();
            if(recordId == 0) {
                createRecord();
            }
            else{
                updateRecord();
            }
        }
    }

    /**
     * Sends the new record for pet.id with the collected image ids. If the server answers
     * need_pro, it shows the hint and keeps the screen open. Otherwise it closes the screen and
     * posts EventRecordChangedEvent, and PetWeightChangedEvent too when the pet's weight was
     * updated.
     */
    private void createRecord(){
        String note = noteInput.getText().toString();

        submitting = true;

        CreatePetEventRecord request = new CreatePetEventRecord(pet.id,
                categoryId, subCategoryId, selectedDate, note, weightValue, updatePetWeight, billAmount, imageIds);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                submitting = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        NeedProRsp rsp = (NeedProRsp) response.getData(CreatePetEventRecord.class);
                        if(rsp.need_pro){
                            ToastUtils.showProHint(EventRecordCreateActivity.this, rsp.pro_hint);
                        }else {
                            ToastUtils.showToast(EventRecordCreateActivity.this, "创建成功");
                            finish();
                            EventBus.getDefault().post(new EventRecordListRefreshEvent());
                            if(updatePetWeight == 1){
                                EventBus.getDefault().post(new MyPetRefreshEvent());
                            }
                        }
                    } else {
                        ToastUtils.showResponseError(EventRecordCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(EventRecordCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, request);
    }

    /**
     * Like createRecord, but it targets record.id, so the record must have been loaded, and it has
     * no need_pro branch. On success it also posts EventRecordUpdatedEvent.
     */
    private void updateRecord(){
        String note = noteInput.getText().toString();

        submitting = true;
        showProgress();
        UpdatePetEventRecord request = new UpdatePetEventRecord(record.id,
                categoryId, subCategoryId, selectedDate, note, weightValue, updatePetWeight, billAmount, imageIds);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                submitting = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        ToastUtils.showToast(EventRecordCreateActivity.this, "更新成功");
                        finish();
                        EventBus.getDefault().post(new EventRecordListRefreshEvent());
                        EventBus.getDefault().post(new EventRecordDetailRefreshEvent());
                        if(updatePetWeight == 1){
                            EventBus.getDefault().post(new MyPetRefreshEvent());
                        }
                    } else {
                        ToastUtils.showResponseError(EventRecordCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(EventRecordCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, request);
    }

    /**
     * Chooses how to handle the image at index. Example with three images: [id 5 at order 0, new,
     * id 7 at order 1]. Index 0 is unchanged, so 5 is added directly. Index 1 has no id, so it is
     * uploaded and its new id added. Index 2 has order 1 but now sits at 2, so it is reordered to
     * 2 and 7 added. The ids end up in display order.
     */
    private void processImageAt(int index){
        UploadImageBean bean = uploadImages.get(index);
        // 新增图片
        if(bean.image_id == 0) {
            uploadImage(index);
        }
        // 老图片，顺序已经调整
        else if(bean.order_index  != index) {
            updateImageOrder(index);
        }
        // 老图片，还是原来的位置
        else {
            imageIds.put(bean.image_id);
            processNextImage(index);
        }
    }

    /**
     * index is the position just finished. Once it reaches the last element, the record request is
     * sent; otherwise the next image is processed. The chain therefore runs strictly one request
     * at a time.
     */
    private void processNextImage(int index){
        submitting = true;
        if(index >= (uploadImages.size() - 1)){
            if(recordId == 0) {
                createRecord();
            }
            else{
                updateRecord();
            }
        }
        else{
            processImageAt(index + 1);
        }
    }

    /**
     * Uploads the local file together with its target position. On success the returned id is
     * added and the chain continues. On any failure the chain stops and no record request is sent.
     * An unauthorized response also shows a token-expired message and starts the login flow.
     */
    private void uploadImage(int index){
        UploadImageBean bean = uploadImages.get(index);

        EventRecordImageUpload request = new EventRecordImageUpload(bean.path, index);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                submitting = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        IdBean resultBean = (IdBean) response.getData(EventRecordImageUpload.class);
                        imageIds.put(resultBean.id);
                        processNextImage(index);
                    } else {
                        dismissProgress();
                        ToastUtils.showResponseError(EventRecordCreateActivity.this, response);
                    }
                } else if (code == ResultCode.codeUnauthorized) {
                    dismissProgress();
                    ToastUtils.showToast(EventRecordCreateActivity.this, getString(R.string.profile_edit_token_expired));
                    User.tryLogin(EventRecordCreateActivity.this);
                } else {
                    dismissProgress();
                    ToastUtils.showToast(EventRecordCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, request);
    }

    /**
     * Sends an existing image's id with its new position. On success the image's own id is added
     * and the chain continues. Failures stop the chain and are handled the same way as in
     * uploadImage.
     */
    private void updateImageOrder(int index){
        UploadImageBean bean = uploadImages.get(index);

        EventRecordImageOrder request = new EventRecordImageOrder(bean.image_id, index);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                submitting = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        IdBean resultBean = (IdBean) response.getData(EventRecordImageOrder.class);
                        imageIds.put(bean.image_id);
                        processNextImage(index);
                    } else {
                        dismissProgress();
                        ToastUtils.showResponseError(EventRecordCreateActivity.this, response);
                    }
                } else if (code == ResultCode.codeUnauthorized) {
                    dismissProgress();
                    ToastUtils.showToast(EventRecordCreateActivity.this, getString(R.string.profile_edit_token_expired));
                    User.tryLogin(EventRecordCreateActivity.this);
                } else {
                    dismissProgress();
                    ToastUtils.showToast(EventRecordCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, request);
    }
}
