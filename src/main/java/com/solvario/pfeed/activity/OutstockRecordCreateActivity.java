/*
 * Lets the user record food and nutrition items taken out of stock on a chosen day. On start it
 * fetches current stock and keeps only entries with a positive volume. For each, it stores that
 * amount as origin_volume and zeroes volume, so each row starts empty with the stock shown as a
 * hint. The lists foodItems and nutritionItems are the shared state: row text watchers, delete
 * buttons and an optional cookbook import all edit them in place, and the refresh methods rebuild
 * the rows from them. Submitting sends every entry whose volume is above zero as JSON, together
 * with the date and note.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FeedRecordListRefreshEvent;
import com.solvario.pfeed.eventbus.FoodStockRefreshEvent;
import com.solvario.pfeed.eventbus.OutstockRecordListRefreshEvent;
import com.solvario.pfeed.fragment.CustomDatePickerDialogFragment;
import com.solvario.pfeed.model.CookbookBean;
import com.solvario.pfeed.model.CookbookDetailBean;
import com.solvario.pfeed.model.CookbookFoodItemBean;
import com.solvario.pfeed.model.CookbookNutritionItemBean;
import com.solvario.pfeed.model.FoodStockBean;
import com.solvario.pfeed.model.NutritionStockBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.CookbookDetailRsp;
import com.solvario.pfeed.net.entity.CreateFeedRecordRsp;
import com.solvario.pfeed.net.entity.FoodStockIndexRsp;
import com.solvario.pfeed.net.request.CookbookStockFoods;
import com.solvario.pfeed.net.request.CreateFeedRecord;
import com.solvario.pfeed.net.request.CreateOutstockRecord;
import com.solvario.pfeed.net.request.GetFoodStocks;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加出库记录页面
 */
public class OutstockRecordCreateActivity extends PetBaseActivity implements View.OnClickListener,
        CustomDatePickerDialogFragment.OnDateSelectedListener {

    /**
     * Editable stock rows. In each entry, volume is the amount to take out and origin_volume is
     * the stock ceiling it is clamped to. Both lists are saved and restored when the activity is
     * recreated.
     */
    private ArrayList<FoodStockBean> foodItems = new ArrayList<>();
    private ArrayList<NutritionStockBean> nutritionItems = new ArrayList<>();
    private TextView dateView;
    /**
     * Milliseconds per day: 24*3600*1000 = 86,400,000. The long suffix keeps the later day
     * arithmetic in long.
     */
    private long oneDayMillis = 24 * 3600 * 1000l;
    /**
     * Record date as year/month/day without zero padding, e.g. month 3 and day 7 end in "/3/7". It
     * is sent with the submission as is.
     */
    private String selectedDate;
    private LinearLayout emptyFoodsDiv, foodsDiv, emptyNutritionsDiv, nutritionsDiv, nutritionsFoodsLayout,
            editFoodsListLayout;
    private CookbookBean selectedCookbook;
    private EditText noteInput;
    /**
     * Set while a submit request is in flight, so a second tap on OK is ignored. The callback
     * clears it whatever the outcome.
     */
    private boolean submitting = false;

    /**
     * Only the OK button and the date row get listeners here. Row inputs and delete icons get
     * theirs when their views are built.
     */
    @Override
    protected void initListener() {
        findView(R.id.ok_btn).setOnClickListener(this);
        findView(R.id.select_date).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        emptyFoodsDiv = (LinearLayout) findViewById(R.id.empty_foods_div);
        foodsDiv = (LinearLayout) findViewById(R.id.foods_div);
        emptyNutritionsDiv = (LinearLayout) findViewById(R.id.empty_nutritions_div);
        nutritionsDiv = (LinearLayout) findViewById(R.id.nutritions_div);
        nutritionsFoodsLayout = (LinearLayout) findViewById(R.id.nutritions_foods_layout);
        noteInput = (EditText) findView(R.id.note_input);
        editFoodsListLayout = (LinearLayout) findView(R.id.edit_foods_list_layout);
        dateView = (TextView) findView(R.id.record_date);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_create_outstock_record, true);
        // Restores the edited lists after recreation. The keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            foodItems = (ArrayList<FoodStockBean>) savedInstanceState.getSerializable("foodItems");
            nutritionItems = (ArrayList<NutritionStockBean>) savedInstanceState
                    .getSerializable("nutritionItems");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("foodItems", foodItems);
        outState.putSerializable("nutritionItems", nutritionItems);
    }

    @Override
    protected void initData() {
        setActionBarTitle("添加出库清单");
        // The right button is the cookbook import prompt: tapping it runs onRightButtonClick, which
        // opens the cookbook picker.
        setRightText("导入食谱");
        // Defaults the date from DateUtils with argument 0, in the same slash format that
        // onDateSelected writes.
        selectedDate = DateUtils.getYear(0) + "/" + DateUtils.getMonthOfYear(0) + "/"
                + DateUtils.getDayOfMonth(0);
        dateView.setText(selectedDate);
        // Fills both lists from the server. Cookbook amounts can only land after this, because
        // they are matched by food_id against these lists.
        loadFoodStockIndex();
    }

    /**
     * Sends the current volumes, date and note as one outstock record. The JSON is built when the
     * request object is created, so edits made while the request is in flight are not included.
     */
    private void submitOutstockRecord() {
        if (submitting)
            return;
        String note = noteInput.getText().toString();
        submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {

            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                submitting = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        CreateFeedRecordRsp data = (CreateFeedRecordRsp) response.getData(CreateFeedRecord.class);
                        // When need_pro is set, only the hint is shown. No events are posted and
                        // the page stays open with its data, so the user can retry.
                        if (data.need_pro) {
                            ToastUtils.showProHint(OutstockRecordCreateActivity.this, data.pro_hint);
                        } else {
                            ToastUtils.showToast(OutstockRecordCreateActivity.this, "出库清单提交成功");
                            // Lets other screens listening on the EventBus reload stock, stock
                            // records and feed records before this page closes.
                            EventBus.getDefault().post(new OutstockRecordListRefreshEvent());
                            EventBus.getDefault().post(new FoodStockRefreshEvent());
                            EventBus.getDefault().post(new FeedRecordListRefreshEvent());
                            finish();
                        }
                    } else {
                        // The server answered but rejected the request. Its message is shown and
                        // the page stays open.
                        ToastUtils.showResponseError(OutstockRecordCreateActivity.this, response);
                    }
                } else {
                    // On a network failure the entered data is kept, so tapping OK again resends
                    // it.
                    ToastUtils.showToast(OutstockRecordCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new CreateOutstockRecord(buildFoodsJson(foodItems),
                buildNutritionsJson(nutritionItems), selectedDate, note));
    }

    /**
     * Writes only foods with volume above zero, each as {food_id, volume}. Rows left blank or set
     * to 0 are left out, so a list with nothing filled yields []. A JSON error on one item drops
     * only that item.
     */
    private JSONArray buildFoodsJson(ArrayList<FoodStockBean> foods) {
        JSONArray array = new JSONArray();
        if (foods == null || foods.size() == 0)
            return array;
        for (FoodStockBean food : foods) {
            JSONObject item = new JSONObject();
            try {
                if (food.volume > 0) {
                    item.put("food_id", food.food_id);
                    item.put("volume", food.volume);
                    array.put(item);
                }
            } catch (Exception e) {
            }
        }
        return array;
    }

    /**
     * Same rule as buildFoodsJson for nutrition entries, whose volume is a float, e.g. 2.5 is sent
     * as 2.5.
     */
    private JSONArray buildNutritionsJson(ArrayList<NutritionStockBean> foods) {
        JSONArray array = new JSONArray();
        if (foods == null || foods.size() == 0)
            return array;
        for (NutritionStockBean food : foods) {
            JSONObject item = new JSONObject();
            try {
                if (food.volume > 0) {
                    item.put("food_id", food.food_id);
                    item.put("volume", food.volume);
                    array.put(item);
                }
            } catch (Exception e) {
            }
        }
        return array;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_date:
                showDatePicker();
                break;
            case R.id.ok_btn:
                submitOutstockRecord();
                break;
        }
    }

    /**
     * Rebuilds every food row from foodItems. Call it after any change to list order or volumes
     * that must show in the inputs.
     */
    private void refreshFoodsList() {

        editFoodsListLayout.removeAllViews();
        if (foodItems == null || foodItems.size() == 0)
            return;
        for (FoodStockBean food : foodItems) {
            editFoodsListLayout.addView(createFoodItemView(food, editFoodsListLayout));
        }
    }

    /**
     * Nutrition counterpart of refreshFoodsList. It also clears old rows first, so rows never
     * duplicate.
     */
    private void refreshNutritionsList() {

        nutritionsFoodsLayout.removeAllViews();
        if (nutritionItems == null || nutritionItems.size() == 0)
            return;
        for (NutritionStockBean food : nutritionItems) {
            nutritionsFoodsLayout.addView(createNutritionItemView(food, nutritionsFoodsLayout));
        }
    }

    /**
     * Fetches a cookbook's food and nutrition amounts and applies them to the stock rows. If the
     * server returns success false, nothing happens; a network error shows the error layout.
     */
    private void loadCookbookDetail(int cookbookId) {

        NetHelper.loadFromNet(new ResponseCallback() {

            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {

                if (code == ResultCode.codeSuccess) {

                    if (response.success) {

                        CookbookDetailRsp data = (CookbookDetailRsp) response.getData(CookbookStockFoods.class);
                        CookbookDetailBean cookbook = data.cookbook;
                        applyCookbookItems(cookbook.feed_foods, cookbook.nutrition_foods);
                    }
                } else {
                    showErrorLayout();
                }
            }

        }, new CookbookStockFoods(cookbookId));
    }

    /**
     * Swaps between the empty placeholder and the food list container, based only on whether
     * foodItems has entries.
     */
    private void updateFoodsEmptyState() {
        if (foodItems == null || foodItems.size() == 0) {
            emptyFoodsDiv.setVisibility(View.VISIBLE);
            foodsDiv.setVisibility(View.GONE);
        } else {
            emptyFoodsDiv.setVisibility(View.GONE);
            foodsDiv.setVisibility(View.VISIBLE);
        }
    }

    private void updateNutritionsEmptyState() {
        if (nutritionItems == null || nutritionItems.size() == 0) {
            emptyNutritionsDiv.setVisibility(View.VISIBLE);
            nutritionsDiv.setVisibility(View.GONE);
        } else {
            emptyNutritionsDiv.setVisibility(View.GONE);
            nutritionsDiv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches stock with GetFoodStocks(false) and seeds both lists. Each kept entry gets
     * origin_volume equal to its stock and volume 0, e.g. stock 300 becomes an empty input with
     * hint 300.
     */
    private void loadFoodStockIndex() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {

            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        FoodStockIndexRsp data = (FoodStockIndexRsp) response.getData(GetFoodStocks.class);
                        if (data.foods != null) {
                            for (FoodStockBean food : data.foods) {
                                // Items with no stock are dropped, since nothing could be taken
                                // out of them.
                                if (food.volume > 0 && !hasFoodItem(food.food_id)) {
                                    food.origin_volume = food.volume;
                                    foodItems.add(food);
                                    // Must come after the add, because updateFoodVolume searches
                                    // foodItems. It resets this entry's volume to 0.
                                    updateFoodVolume(food.food_id, 0);
                                }
                            }
                            // Runs even if every item was filtered out, so a stock with nothing
                            // positive shows the empty placeholder.
                            updateFoodsEmptyState();
                            refreshFoodsList();
                        }
                        if (data.nutritions != null) {
                            for (NutritionStockBean food : data.nutritions) {
                                if (food.volume > 0 && !hasNutritionItem(food.food_id)) {
                                    food.origin_volume = food.volume;
                                    nutritionItems.add(food);
                                    updateNutritionVolume(food.food_id, 0);
                                }
                            }
                            updateNutritionsEmptyState();
                            refreshNutritionsList();
                        }
                        // Shown after every successful load to explain that blank or deleted rows
                        // are not taken out.
                        ToastUtils.showConfirmDialog(OutstockRecordCreateActivity.this, "请填写出库数量，不出库食材可不填写数量或者删除，如误删除请返回后再添加出库记录", "好的");
                    }
                } else {
                    showErrorLayout();
                }
            }
        }, new GetFoodStocks(false));
    }

    /**
     * Inflates one food row with an integer-only input in grams. Its watcher and delete icon
     * change foodItems directly rather than keeping a separate copy.
     */
    private View createFoodItemView(FoodStockBean food, LinearLayout parent) {

        final LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.stock_food_input_item, parent, false);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.food_icon);
        TextView titleTv = (TextView) itemView.findViewById(R.id.food_title);
        TextView unitView = (TextView) itemView.findViewById(R.id.volume_unit);
        EditText volumeInput = (EditText) itemView.findViewById(R.id.volume_input);

        volumeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        unitView.setText("g");
        itemView.findViewById(R.id.delete_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Removes the entry from foodItems so it is not submitted, then hides this row
                // instead of rebuilding the whole list.
                OutstockRecordCreateActivity.this.removeFoodItem(food.food_id);
                itemView.setVisibility(View.GONE);

            }
        });

        com.bumptech.glide.Glide.with(OutstockRecordCreateActivity.this)
                .load(food.image_url).apply(new RequestOptions()
                        .transform(new RoundedCornersTransform(20))).into(iconView);

        titleTv.setText(food.title);
        // The hint shows the full stock, so an empty input reads as "take nothing" with the limit
        // still visible.
        volumeInput.setHint(food.origin_volume + "");
        // Prefilled only when volume is positive, which after a cookbook import means the imported
        // amount. The watcher is added afterwards, so this setText does not trigger it.
        if (food.volume > 0)
            volumeInput.setText(food.volume + "");
        volumeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or unparsable text counts as 0, e.g. a number too long for an int ends as
                // 0. A volume of 0 leaves the item out of the submission.
                int volume = 0;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        volume = Integer.parseInt(s.toString());
                    } catch (Exception e) {
                    }
                }
                // Values above stock are clamped, e.g. typing 800 with stock 500 stores 500,
                // though the field still shows 800.
                if (volume > food.origin_volume) {
                    ToastUtils.showToast(OutstockRecordCreateActivity.this, "输入数量不能大于库存数量: " + food.origin_volume);
                    volume = food.origin_volume;
                }
                updateFoodVolume(food.food_id, volume);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return itemView;
    }

    /**
     * Nutrition counterpart of createFoodItemView. It takes decimal input, shows the unit from the
     * item and keeps the volume as a float.
     */
    private View createNutritionItemView(NutritionStockBean food, LinearLayout parent) {

        final LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.stock_food_input_item, parent, false);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.food_icon);
        TextView titleTv = (TextView) itemView.findViewById(R.id.food_title);
        TextView unitView = (TextView) itemView.findViewById(R.id.volume_unit);
        EditText volumeInput = (EditText) itemView.findViewById(R.id.volume_input);

        volumeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        unitView.setText(food.unit);
        itemView.findViewById(R.id.delete_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                OutstockRecordCreateActivity.this.removeNutritionItem(food.food_id);
                itemView.setVisibility(View.GONE);

            }
        });

        com.bumptech.glide.Glide.with(OutstockRecordCreateActivity.this)
                .load(food.image_url).apply(new RequestOptions()
                        .transform(new RoundedCornersTransform(20))).into(iconView);

        titleTv.setText(food.title);
        volumeInput.setHint(food.origin_volume + "");
        if (food.volume > 0)
            volumeInput.setText(NumberUtils.formatSmartDecimal(food.volume));
        volumeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                float volume = 0;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        volume = Float.parseFloat(s.toString());
                    } catch (Exception e) {
                    }
                }
                if (volume > food.origin_volume) {
                    ToastUtils.showToast(OutstockRecordCreateActivity.this, "输入数量不能大于库存数量: " + food.origin_volume);
                    volume = food.origin_volume;
                }
                updateNutritionVolume(food.food_id, volume);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return itemView;
    }

    /**
     * Copies cookbook amounts onto matching stock rows by id. Cookbook items with no matching
     * stock row are ignored, and amounts above stock are clamped. Each list is touched only when
     * its cookbook list is non-null.
     */
    private void applyCookbookItems(ArrayList<CookbookFoodItemBean> feedFoods,
            ArrayList<CookbookNutritionItemBean> nutritionFoods) {
        if (feedFoods != null) {
            for (CookbookFoodItemBean item : feedFoods) {
                // Food volumes are ints, so the cast truncates, e.g. 12.8 becomes 12.
                updateFoodVolume(item.id, (int) item.volume);
            }
            // Puts rows with a larger entered volume first, falling back to larger stock. This
            // moves imported items toward the top before the rows are rebuilt.
            Collections.sort(foodItems, new Comparator<FoodStockBean>() {

                @Override
                public int compare(FoodStockBean first, FoodStockBean second) {
                    return first.volume != second.volume ? (first.volume > second.volume ? -1 : 1)
                            : Integer.compare(second.origin_volume, first.origin_volume);
                }

            });
            updateFoodsEmptyState();
            refreshFoodsList();
        }

        if (nutritionFoods != null) {
            for (CookbookNutritionItemBean item : nutritionFoods) {
                // Nutrition volumes stay float, so 2.5 is kept as 2.5, subject to the stock cap.
                updateNutritionVolume(item.id, item.volume);
            }
            Collections.sort(nutritionItems, new Comparator<NutritionStockBean>() {

                @Override
                public int compare(NutritionStockBean first, NutritionStockBean second) {
                    return first.volume != second.volume ? (first.volume > second.volume ? -1 : 1)
                            : Float.compare(second.origin_volume, first.origin_volume);
                }

            });
            updateNutritionsEmptyState();
            refreshNutritionsList();
        }
    }

    /**
     * Sets the first entry with this food_id to min(volume, origin_volume), e.g. 800 against stock
     * 500 gives 500. An unknown id changes nothing.
     */
    private void updateFoodVolume(int foodId, int volume) {
        for (int i = 0; i < foodItems.size(); i++) {
            FoodStockBean item = foodItems.get(i);
            if (item.food_id == foodId) {
                item.volume = volume > item.origin_volume ? item.origin_volume : volume;
                foodItems.set(i, item);
                break;
            }
        }
    }

    /**
     * Float version of updateFoodVolume with the same clamp, e.g. 3.5 against stock 2.0 gives 2.0.
     */
    private void updateNutritionVolume(int foodId, float volume) {
        for (int i = 0; i < nutritionItems.size(); i++) {
            NutritionStockBean item = nutritionItems.get(i);
            if (item.food_id == foodId) {
                item.volume = volume > item.origin_volume ? item.origin_volume : volume;
                nutritionItems.set(i, item);
                break;
            }
        }
    }

    /**
     * Drops only the first entry with this id; an unknown id does nothing.
     */
    private void removeFoodItem(int foodId) {
        for (int i = 0; i < foodItems.size(); i++) {
            if (foodId == foodItems.get(i).food_id) {
                foodItems.remove(i);
                break;
            }
        }
    }

    private void removeNutritionItem(int foodId) {
        for (int i = 0; i < nutritionItems.size(); i++) {
            if (foodId == nutritionItems.get(i).food_id) {
                nutritionItems.remove(i);
                break;
            }
        }
    }

    private boolean hasFoodItem(int foodId) {
        for (FoodStockBean item : foodItems) {
            if (item.food_id == foodId)
                return true;
        }
        return false;
    }

    private boolean hasNutritionItem(int foodId) {
        for (NutritionStockBean item : nutritionItems) {
            if (item.food_id == foodId)
                return true;
        }
        return false;
    }

    /**
     * Opens the date picker with today at midnight as the current date and a start bound about 50
     * years earlier. The 50 years are counted as 50*365 days, without leap days.
     */
    private void showDatePicker() {
        CustomDatePickerDialogFragment dialog = new CustomDatePickerDialogFragment();
        dialog.setListener(this);
        Bundle args = new Bundle();
        Calendar mCurrentCalendar = Calendar.getInstance();
        mCurrentCalendar.setTimeInMillis(System.currentTimeMillis());
        mCurrentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCurrentCalendar.set(Calendar.MINUTE, 0);
        mCurrentCalendar.set(Calendar.SECOND, 0);
        mCurrentCalendar.set(Calendar.MILLISECOND, 0);
        args.putSerializable("datepicker_current_date", mCurrentCalendar); // 当前日期
        // Computed in long because oneDayMillis is long: 18,250 days * 86,400,000 =
        // 1,576,800,000,000 ms.
        long startMillis = mCurrentCalendar.getTimeInMillis() - 50 * 365 * oneDayMillis;
        long endMillis = mCurrentCalendar.getTimeInMillis() - oneDayMillis;
        Calendar mStartCalendar = Calendar.getInstance();
        mStartCalendar.setTimeInMillis(startMillis);
        Calendar mEndCalendar = Calendar.getInstance();
        mEndCalendar.setTimeInMillis(endMillis);
        args.putSerializable("datepicker_start_date", mStartCalendar); // 开始时间
        // The end bound passed to the picker is mCurrentCalendar, i.e. today at midnight.
        args.putSerializable("datepicker_end_date", mCurrentCalendar); // 结束时间
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), CustomDatePickerDialogFragment.class.getSimpleName());
    }

    /**
     * Tapping the right button, which initData set up as the import prompt, opens the cookbook
     * picker.
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        openCookbookSelect();
    }

    private void openCookbookSelect() {

        // Request code 12 is the value onActivityResult checks for.
        startActivityForResult(new Intent(this, CookbookSelectListActivity.class), 12);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the cookbook picker with result code 4099 and a non-null cookbook
        // extra starts loading its details. Every result still reaches super.
        if (requestCode == 12) {
            if (data != null) {
                if (resultCode == 4099) {

                    CookbookBean cookbook = (CookbookBean) data.getSerializableExtra("cookbook");
                    selectedCookbook = cookbook;
                    if (cookbook != null) {
                        loadCookbookDetail(cookbook.id);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based here, hence the +1. With monthOfYear 0 and dayOfMonth 5, the
        // text ends in "/1/5".
        selectedDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
        dateView.setText(selectedDate);
    }
}
