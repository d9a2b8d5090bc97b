/*
 * Builds a stock-in record from foods and supplements, which the user picks on selection screens
 * or imports from a cookbook, then submits it to the server with per-item volume and optional
 * prices. Two pairs of lists carry the state: selectFoods/selectNutritions decide which rows
 * exist, and foodItems/nutritionItems hold what was typed for each row, keyed by food id. Every
 * change writes into these lists, and rows are rebuilt from them by the refresh methods.
 * Last-stock prices loaded once at start are blended with the typed values into a weighted
 * average, both on screen and in the submitted JSON.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FoodStockRefreshEvent;
import com.solvario.pfeed.eventbus.InstockRecordListRefreshEvent;
import com.solvario.pfeed.fragment.CustomDatePickerDialogFragment;
import com.solvario.pfeed.model.CookbookBean;
import com.solvario.pfeed.model.CookbookFoodItemBean;
import com.solvario.pfeed.model.CookbookInputFoodItem;
import com.solvario.pfeed.model.FeedFoodBean;
import com.solvario.pfeed.model.FoodPriceBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.CreateFeedRecordRsp;
import com.solvario.pfeed.net.entity.StockFoodPriceRsp;
import com.solvario.pfeed.net.request.CreateFeedRecord;
import com.solvario.pfeed.net.request.CreateInstockRecord;
import com.solvario.pfeed.net.request.StockFoodPrice;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.FoodPriceEditPopup;
import com.kyleduo.switchbutton.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新增入库清单页面
 * */

public class InstockRecordCreateActivity extends PetBaseActivity implements View.OnClickListener, CustomDatePickerDialogFragment.OnDateSelectedListener {

    /**
     * Holds the date sent with the record, as year/month/day without zero padding. It is set by
     * initData to today and replaced by onDateSelected, and the two must build the same form.
     */
    private TextView recordDateView;
    private String recordDate;

    /**
     * Filled only from a cookbook selection result and read right away by fillFromCookbook.
     */
    private CookbookBean cookbook;

    private EditText noteInput;
    private LinearLayout editFoodsListLayout;

    private LinearLayout foodsDiv;
    private LinearLayout emptyFoodsDiv, emptyNutritionsDiv;
    private LinearLayout nutritionsDiv;
    private LinearLayout nutritionsFoodsLayout;
    private SwitchButton priceSwitch;
    private SwitchButton averageSwitch;
    private LinearLayout averageDiv;

    private FoodPriceEditPopup foodPriceEditPopup;

    /**
     * Rows currently shown, matched to entries in foodItems by FeedFoodBean.id. Entries in
     * foodItems are pruned against this list after each selection change.
     */
    private ArrayList<FeedFoodBean> selectFoods = new ArrayList<>();
    private ArrayList<FeedFoodBean> selectNutritions = new ArrayList<>();

    /**
     * One entry per food_id at most, because the update methods look for an existing entry before
     * appending. An entry can carry only a price or only a volume, with the other left at its
     * default.
     */
    private ArrayList<CookbookInputFoodItem> foodItems = new ArrayList<>();
    private ArrayList<CookbookInputFoodItem> nutritionItems = new ArrayList<>();

    /**
     * 24 * 3600 * 1000 = 86,400,000 fits in an int, and because the field is long, later products
     * such as 365 * 50 * dayMillis are computed in long arithmetic.
     */
    private long dayMillis = 24 * 3600 * 1000;

    /**
     * Last stock price and volume per item from loadFoodPrices. They stay empty until that
     * response succeeds, and in that case the average methods fall back to the typed price.
     */
    private ArrayList<FoodPriceBean> foodPrices = new ArrayList<>(); // 食物均价
    private ArrayList<FoodPriceBean> nutritionPrices = new ArrayList<>(); // 补充品均价

    /**
     * Blocks a second submit while a request is in flight. The callback clears it on every
     * outcome.
     */
    private boolean submitting = false;
    /**
     * Mirrors priceSwitch. It decides whether price inputs are shown and is sent with the request,
     * but turning it off does not clear prices already stored in the item lists.
     */
    private boolean priceEnabled = false; // 打开价格输入
    private boolean averageEnabled = false; // 显示平均价格


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_create_instock_record, true);

        // Restores the four lists written by onSaveInstanceState under the same keys, replacing
        // the empty lists created at field initialisation.
        if (savedInstanceState != null) {
            foodItems = (ArrayList<CookbookInputFoodItem>) savedInstanceState.getSerializable("foodItems");
            nutritionItems = (ArrayList<CookbookInputFoodItem>) savedInstanceState.getSerializable("nutritionItems");
            selectFoods = (ArrayList<FeedFoodBean>) savedInstanceState.getSerializable("selectFoods");
            selectNutritions = (ArrayList<FeedFoodBean>) savedInstanceState.getSerializable("selectNutritions");
        }
    }

    /** Rows are rebuilt after the views' own state is restored, as every row shares the same input ids. */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        updateFoodEmptyState();
        updateNutritionEmptyState();
        refreshFoodViews();
        refreshNutritionViews();
    }

    /**
     * Drops typed entries whose food is no longer selected, so stale volumes and prices are not
     * submitted. An empty or null selection replaces the whole list instead of scanning it.
     */
    private void clearInvalidFoodItems() {
        if (selectFoods == null || selectFoods.size() == 0) {
            foodItems = new ArrayList<>();
            return;
        }
        for(int i = 0; i < foodItems.size(); i++) {
            int id = foodItems.get(i).food_id;
            if (!isFoodSelected(id)) {
                foodItems.remove(i);
                // remove shifts the later elements left, so the index steps back to test the
                // element that moved into slot i. Example: entries for ids [3,5,7] with only 7
                // selected; 3 is removed giving [5,7], i returns to 0, 5 is removed giving [7],
                // then 7 is kept.
                i--;
            }
        }
    }

    private void clearInvalidNutritionItems() {
        if (selectNutritions == null || selectNutritions.size() == 0) {
            nutritionItems = new ArrayList<>();
            return;
        }
        for(int i = 0; i < nutritionItems.size(); i++) {
            int id = nutritionItems.get(i).food_id;
            if (!isNutritionSelected(id)) {
                nutritionItems.remove(i);
                i--;
            }
        }
    }

    /**
     * Linear scan by id. It is called once per entry while pruning, so pruning costs entries times
     * selections.
     */
    private boolean isFoodSelected(int id) {
        for(FeedFoodBean food : selectFoods) {
            if (id == food.id) return true;
        }
        return false;
    }

    private boolean isNutritionSelected(int id) {
        for(FeedFoodBean food : selectNutritions) {
            if (id == food.id) return true;
        }
        return false;
    }

    /**
     * Discards every row and inflates a fresh one per selected food. Typed text survives only
     * because each new row reads its values back from foodItems.
     */
    private void refreshFoodViews() {
        editFoodsListLayout.removeAllViews();
        if (selectFoods == null || selectFoods.size() == 0) return;
        for (final FeedFoodBean food : selectFoods) {
            View itemView = createFoodView(food, editFoodsListLayout);
            editFoodsListLayout.addView(itemView);
        }
    }

    /**
     * Sets the price on the existing entry for this id, or appends a new entry whose volume stays
     * at its default. Returning after the first match keeps the one-entry-per-id rule.
     */
    private void updateFoodPrice(int food_id, float price) {
        int count = foodItems.size();
        for(int i = 0; i < count; i++) {
            CookbookInputFoodItem item = foodItems.get(i);
            if (item.food_id == food_id) {
                item.price = price;
                foodItems.set(i, item);
                return;
            }
        }
        CookbookInputFoodItem item = new CookbookInputFoodItem();
        item.food_id = food_id;
        item.price = price;
        foodItems.add(item);
    }

    /**
     * Same upsert as updateFoodPrice, but for volume. A new entry leaves price at its default,
     * which the getters report as 0.
     */
    private void updateFoodVolume(int food_id, int volume) {
        int count = foodItems.size();
        for(int i = 0; i < count; i++) {
            CookbookInputFoodItem item = foodItems.get(i);
            if (item.food_id == food_id) {
                item.volume = volume;
                foodItems.set(i, item);
                return;
            }
        }
        CookbookInputFoodItem item = new CookbookInputFoodItem();
        item.food_id = food_id;
        item.volume = volume;
        foodItems.add(item);
    }

    /**
     * Rebuilds supplement rows from selectNutritions, reading typed values from nutritionItems
     * exactly as refreshFoodViews does for foods.
     */
    private void refreshNutritionViews() {
        nutritionsFoodsLayout.removeAllViews();
        if (selectNutritions == null || selectNutritions.size() == 0) return;
        for (final FeedFoodBean food : selectNutritions) {
            View itemView = createNutritionView(food, nutritionsFoodsLayout);
            nutritionsFoodsLayout.addView(itemView);
        }
    }

    /**
     * Upsert of a supplement price into nutritionItems, keyed by food_id as for foods.
     */
    private void updateNutritionPrice(int nutrition_id, float price) {
        int count = nutritionItems.size();
        for(int i = 0; i < count; i++) {
            CookbookInputFoodItem item = nutritionItems.get(i);
            if (item.food_id == nutrition_id) {
                item.price = price;
                nutritionItems.set(i, item);
                return;
            }
        }
        CookbookInputFoodItem item = new CookbookInputFoodItem();
        item.food_id = nutrition_id;
        item.price = price;
        nutritionItems.add(item);
    }

    /**
     * Supplement volume is a float, unlike the integer gram volume of foods, so fractional amounts
     * are kept.
     */
    private void updateNutritionVolume(int nutrition_id, float volume) {
        int count = nutritionItems.size();
        for(int i = 0; i < count; i++) {
            CookbookInputFoodItem item = nutritionItems.get(i);
            if (item.food_id == nutrition_id) {
                item.volume = volume;
                nutritionItems.set(i, item);
                return;
            }
        }
        CookbookInputFoodItem item = new CookbookInputFoodItem();
        item.food_id = nutrition_id;
        item.volume = volume;
        nutritionItems.add(item);
    }

    private void showDatePicker() {
        CustomDatePickerDialogFragment picker = new CustomDatePickerDialogFragment();
        picker.setListener(InstockRecordCreateActivity.this);

        Bundle args = new Bundle();

        // The current time is truncated to midnight, so the picker's current day and the range
        // bounds fall on day boundaries.
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(System.currentTimeMillis());
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        args.putSerializable("datepicker_current_date", currentDate);

        // The start bound lies 365 * 50 = 18,250 days before today's midnight. Because dayMillis
        // is long, the product of about 1.58e12 ms is computed without int overflow.
        long startTime = currentDate.getTimeInMillis() - 365 * 50 * dayMillis;
        long endTime = currentDate.getTimeInMillis() - dayMillis;

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startTime);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endTime);

        args.putSerializable("datepicker_start_date", startDate);
        args.putSerializable("datepicker_end_date", currentDate);

        picker.setArguments(args);
        picker.show(getSupportFragmentManager(), CustomDatePickerDialogFragment.class.getSimpleName());
    }

    /**
     * The popup is created once and its listener reused. On confirm it writes the price into the
     * matching list and rebuilds that section, so the row's price field shows the new value.
     */
    private void showPriceEditPopup(FoodPriceBean priceBean, boolean isFoodType) {
        if (foodPriceEditPopup == null) {
            foodPriceEditPopup = new FoodPriceEditPopup(this);
            foodPriceEditPopup.setListener(new FoodPriceEditPopup.FoodPriceEditListener() {
                @Override
                public void onConfirm(boolean isFoodType, int foodId, float price, String note) {
                    if (isFoodType) {
                        updateFoodPrice(foodId, price);
                        refreshFoodViews();
                    } else {
                        updateNutritionPrice(foodId, price);
                        refreshNutritionViews();
                    }
                }
            });
        }
        foodPriceEditPopup.show();
        foodPriceEditPopup.bind(priceBean, isFoodType);
        foodPriceEditPopup.hideNoteInput();
    }

    /**
     * Switches between the empty placeholder and the food list, and must be called after each
     * change to selectFoods.
     */
    private void updateFoodEmptyState() {
        if (selectFoods == null || selectFoods.size() == 0) {
            emptyFoodsDiv.setVisibility(View.VISIBLE);
            foodsDiv.setVisibility(View.GONE);
        } else {
            emptyFoodsDiv.setVisibility(View.GONE);
            foodsDiv.setVisibility(View.VISIBLE);
        }
    }

    private void updateNutritionEmptyState() {
        if (selectNutritions == null || selectNutritions.size() == 0) {
            emptyNutritionsDiv.setVisibility(View.VISIBLE);
            nutritionsDiv.setVisibility(View.GONE);
        } else {
            emptyNutritionsDiv.setVisibility(View.GONE);
            nutritionsDiv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code 11 is shared with the food and supplement pickers. onActivityResult tells the
     * three apart only by resultCode.
     */
    private void openCookbookSelect() {
        Intent intent = new Intent(this, CookbookSelectListActivity.class);
        startActivityForResult(intent, 11);
    }

    /**
     * Only one request is sent at a time. The item lists are turned into JSON when submit is
     * called, so the averages inside use whatever last-stock prices have arrived by then.
     */
    private void submit() {
        if (submitting) return;

        String note = noteInput.getText().toString();

        JSONArray foodsJson = buildItemsJson(foodItems, true);
        JSONArray nutritionsJson = buildItemsJson(nutritionItems, false);
        if (foodsJson.length() < (foodItems == null ? 0 : foodItems.size())
                || nutritionsJson.length() < (nutritionItems == null ? 0 : nutritionItems.size())) {
            ToastUtils.showToast(InstockRecordCreateActivity.this, "数量或价格无效，请检查后再试");
            return;
        }

        submitting = true;
        showProgress();
        ResponseCallback callBack = new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                // The flag is cleared before branching, so failures and rejections also let the
                // user submit again.
                submitting = false;

                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        CreateFeedRecordRsp res = (CreateFeedRecordRsp) response.getData(CreateFeedRecord.class);
                        // When the response asks for an upgrade, the hint is shown and the screen
                        // stays open with its data. Only the other branch posts events and
                        // finishes.
                        if (res.need_pro) {
                            ToastUtils.showProHint(InstockRecordCreateActivity.this, res.pro_hint);
                        } else {
                            ToastUtils.showToast(InstockRecordCreateActivity.this, "入库清单提交成功");
                            // Two events are posted so that other screens can refresh the record
                            // list and the stock before this one closes.
                            EventBus.getDefault().post(new InstockRecordListRefreshEvent());
                            EventBus.getDefault().post(new FoodStockRefreshEvent());
                            finish();
                        }
                    } else {
                        ToastUtils.showResponseError(InstockRecordCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(InstockRecordCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        };
        CreateInstockRecord req = new CreateInstockRecord(foodsJson, nutritionsJson, recordDate,
                priceEnabled, averageEnabled, note);
        NetHelper.loadFromNet(callBack, req);
    }

    /**
     * Removes the single entry for this id. Returning right after remove means the cached count is
     * never read past the shortened list.
     */
    private void removeFoodItem(int foodId) {
        int count = foodItems.size();
        for(int i = 0; i < count; i++) {
            CookbookInputFoodItem item = foodItems.get(i);
            if (foodId == item.food_id) {
                foodItems.remove(i);
                return;
            }
        }
    }

    private void removeNutritionItem(int foodId) {
        int count = nutritionItems.size();
        for(int i = 0; i < count; i++) {
            CookbookInputFoodItem item = nutritionItems.get(i);
            if (foodId == item.food_id) {
                nutritionItems.remove(i);
                return;
            }
        }
    }

    /**
     * Removes the first selected food with this id. Together with removeFoodItem it keeps the
     * selection and the typed entries in step when a row is deleted.
     */
    private void removeSelectedFood(int foodId) {
        for(int i = 0; i < selectFoods.size(); i++) {
            if (foodId == selectFoods.get(i).id) {
                selectFoods.remove(i);
                return;
            }
        }
    }

    private void removeSelectedNutrition(int foodId) {
        for(int i = 0; i < selectNutritions.size(); i++) {
            if (foodId == selectNutritions.get(i).id) {
                selectNutritions.remove(i);
                return;
            }
        }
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
        recordDateView = (TextView) findView(R.id.record_date);

        priceSwitch = (SwitchButton) findView(R.id.price_switch);
        averageSwitch = (SwitchButton) findView(R.id.average_switch);
        averageDiv = (LinearLayout) findView(R.id.average_div);
    }

    /**
     * The right button is the cookbook import entry: showError puts the import label on the bar,
     * and onErrorClick opens cookbook selection.
     */
    @Override
    protected void initData() {
        setActionBarTitle("添加入库清单");
        showError("导入食谱");

        // Offset 0 asks DateUtils for today. The slash-separated form must match what
        // onDateSelected builds.
        recordDate = DateUtils.getYear(0) + "/" + DateUtils.getMonthOfYear(0) + "/" + DateUtils.getDayOfMonth(0);
        recordDateView.setText(recordDate);
        // Last-stock prices are fetched once per screen. Averages computed before the reply
        // arrives fall back to typed prices.
        loadFoodPrices();
    }

    @Override
    protected void initListener() {
        findView(R.id.foods_add_btn).setOnClickListener(this);
        findView(R.id.nutritions_add_btn).setOnClickListener(this);
        findView(R.id.ok_btn).setOnClickListener(this);
        findView(R.id.select_date).setOnClickListener(this);

        // Rows are rebuilt so price inputs appear or disappear at once. averageDiv uses INVISIBLE
        // rather than GONE, so the layout keeps its space.
        priceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    averageDiv.setVisibility(View.VISIBLE);
                    priceEnabled = true;
                } else {
                    averageDiv.setVisibility(View.INVISIBLE);
                    priceEnabled = false;
                }
                refreshFoodViews();
                refreshNutritionViews();
            }
        });

        // Only toggles the flag and rebuilds the rows. Each row then decides whether to show its
        // average line.
        averageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    averageEnabled = true;
                } else {
                    averageEnabled = false;
                }
                refreshFoodViews();
                refreshNutritionViews();
            }
        });
    }

    @Override
    protected void onErrorClick() {
        super.onErrorClick();

        openCookbookSelect();
    }

    /**
     * A null Intent is ignored. Result 4097 carries a new food selection, 4098 a supplement
     * selection and 4099 a cookbook, and each selection path replaces the list, prunes the
     * entries, updates the empty state and redraws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11 && data != null) {
            if (resultCode == 4097) {
                selectFoods = (ArrayList<FeedFoodBean>) data.getSerializableExtra("selectFoods");
                clearInvalidFoodItems();
                updateFoodEmptyState();
                refreshFoodViews();
            } else if (resultCode == 4098) {
                selectNutritions = (ArrayList<FeedFoodBean>) data.getSerializableExtra("selectNutritions");
                clearInvalidNutritionItems();
                updateNutritionEmptyState();
                refreshNutritionViews();
            } else if (resultCode == 4099) {
                cookbook = (CookbookBean) data.getSerializableExtra("cookbook");
                // A cookbook is merged into the current selection rather than replacing it.
                fillFromCookbook();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each picker gets the current selection so it can start with those items chosen. Its result
     * returns through onActivityResult under request code 11.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.foods_add_btn:
                intent = new Intent(this, FoodSelectActivity.class);
                intent.putExtra("stockFoods", true);
                intent.putExtra("selectFoods", selectFoods);
                startActivityForResult(intent, 11);
                break;
            case R.id.nutritions_add_btn:
                intent = new Intent(this, NutritionSelectActivity.class);
                intent.putExtra("stockNutritions", true);
                intent.putExtra("selectNutritions", selectNutritions);
                startActivityForResult(intent, 11);
                break;
            case R.id.ok_btn:
                submit();
                break;
            case R.id.change_cookbook_div:
                openCookbookSelect();
                break;
            case R.id.select_date:
                showDatePicker();
                break;
        }
    }

    /**
     * Returns the stored price, or 0 when the id has no entry. A value of 0 therefore also means
     * "not entered" for the average and prefill logic.
     */
    private float getFoodPrice(int foodId) {
        if (foodItems == null || foodItems.size() == 0) return 0;
        for(CookbookInputFoodItem item : foodItems) {
            if (item.food_id == foodId) {
                return item.price;
            }
        }
        return 0;
    }

    /**
     * Stored volume truncated to int, for example 12.7 becomes 12. It returns 0 when there is no
     * entry.
     */
    private int getFoodVolume(int foodId) {
        if (foodItems == null || foodItems.size() == 0) return 0;
        for(CookbookInputFoodItem item : foodItems) {
            if (item.food_id == foodId) {
                return (int)item.volume;
            }
        }
        return 0;
    }

    private float getNutritionPrice(int foodId) {
        if (nutritionItems == null || nutritionItems.size() == 0) return 0;
        for(CookbookInputFoodItem item : nutritionItems) {
            if (item.food_id == foodId) {
                return item.price;
            }
        }
        return 0;
    }

    private float getNutritionVolume(int foodId) {
        if (nutritionItems == null || nutritionItems.size() == 0) return 0;
        for(CookbookInputFoodItem item : nutritionItems) {
            if (item.food_id == foodId) {
                return item.volume;
            }
        }
        return 0;
    }

    /**
     * 计算食物平均价格
     * 1. 上次入库（上次入库价格，上次入库数量）
     * 2. 本次录入（本次录入价格，本次录入数量）
     * 3. 平均价=（本期入库价格*本期入库数量+上次入库价格*上次入库数量）/（本期入库数量+上次入库数量）
     * */
    private String averageFoodPrice(int foodId) {
        // Picks one of four results. If the id is absent from foodPrices, the typed price is used.
        // If it is present but the typed volume or price is 0, the last price is used. If both
        // sides are complete, the weighted mean is used. If the last record has a zero price or
        // volume, the typed price is used. Example: typed 100 at 20 with last 300 at 16 gives
        // (2000 + 4800) / 400 = 17.
        int volume = getFoodVolume(foodId);
        float price = getFoodPrice(foodId);

        for(FoodPriceBean p : foodPrices) {
            if (p.food_id == foodId) {
                if (volume != 0 && price != 0) {
                    if (p.price != 0 && p.volume != 0) {
                        return NumberUtils.formatTrimmedFloat((price * volume + p.price * p.volume) / (volume + p.volume));
                    }
                    return NumberUtils.formatTrimmedFloat(price);
                }
                return NumberUtils.formatTrimmedFloat(p.price);
            }
        }
        return NumberUtils.formatTrimmedFloat(price);
    }

    private String averageNutritionPrice(int foodId) {
        // Same four-way choice as averageFoodPrice, but over nutritionPrices and with a float
        // volume. The division cannot be by zero, because both volumes are non-zero when it runs.
        float volume = getNutritionVolume(foodId);
        float price = getNutritionPrice(foodId);

        for(FoodPriceBean p : nutritionPrices) {
            if (p.food_id == foodId) {
                if (volume != 0 && price != 0) {
                    if (p.price != 0 && p.volume != 0) {
                        return NumberUtils.formatTrimmedFloat((price * volume + p.price * p.volume) / (volume + p.volume));
                    }
                    return NumberUtils.formatTrimmedFloat(price);
                }
                return NumberUtils.formatTrimmedFloat(p.price);
            }
        }
        return NumberUtils.formatTrimmedFloat(price);
    }

    /**
     * Serialises each entry with its typed volume and price, plus the displayed average as a
     * formatted string. An entry that throws while being built is skipped silently, and null or
     * empty input gives an empty array.
     */
    private JSONArray buildItemsJson(ArrayList<CookbookInputFoodItem> items, boolean isFoodType) {
        JSONArray res = new JSONArray();
        if (items == null || items.size() == 0) return res;
        for (CookbookInputFoodItem item : items) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("food_id", item.food_id);
                obj.put("volume", item.volume);
                obj.put("price", item.price);
                obj.put("average_price", isFoodType ? averageFoodPrice(item.food_id) : averageNutritionPrice(item.food_id));
                res.put(obj);
            } catch (Exception e) {
            }
        }
        return res;
    }

    /**
     * Inflates with attachToRoot false, so refreshFoodViews adds the row itself. Food volume is
     * integer grams, and the average is shown per kg.
     */
    private View createFoodView(final FeedFoodBean food, LinearLayout container) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(InstockRecordCreateActivity.this).inflate(R.layout.instock_order_input_item, container, false);

        ImageView iconImage = (ImageView) itemView.findViewById(R.id.food_icon);
        TextView titleText = (TextView) itemView.findViewById(R.id.food_title);
        TextView volumeUnitText = (TextView) itemView.findViewById(R.id.volume_unit);
        EditText volumeInput = (EditText) itemView.findViewById(R.id.volume_input);
        LinearLayout priceInputDiv = (LinearLayout) itemView.findViewById(R.id.price_input_div);
        LinearLayout averagePriceDiv = (LinearLayout) itemView.findViewById(R.id.average_price_div);
        EditText priceInput = (EditText) itemView.findViewById(R.id.price_input);
        ImageView calIcon = (ImageView) itemView.findViewById(R.id.cal_icon);

        volumeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        final TextView averagePrice = (TextView) itemView.findViewById(R.id.average_price);

        volumeUnitText.setText("g");
        if (priceEnabled) {
            priceInputDiv.setVisibility(View.VISIBLE);
        } else {
            priceInputDiv.setVisibility(View.GONE);
        }

        if (averageEnabled) {
            averagePriceDiv.setVisibility(View.VISIBLE);
        } else {
            averagePriceDiv.setVisibility(View.GONE);
        }

        itemView.findViewById(R.id.delete_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes both the typed entry and the selection before redrawing. If only the
                // selection were removed, the entry would still be submitted until the next prune.
                removeFoodItem(food.id);
                removeSelectedFood(food.id);
                refreshFoodViews();
                updateFoodEmptyState();
            }
        });


        Glide.with(InstockRecordCreateActivity.this).load(food.icon_url).apply(new RequestOptions().transform(new RoundedCornersTransform(20))).into(iconImage);
        titleText.setText(food.title);

        // Prefilled values are written before the TextWatchers are attached, so filling the row
        // does not call back into updateFoodVolume or updateFoodPrice.
        int volume = getFoodVolume(food.id);
        if (volume > 0) {
            volumeInput.setText(volume + "");
        } else {
            volumeInput.setText("");
        }
        float price = getFoodPrice(food.id);

        if (price > 0) {
            priceInput.setText(NumberUtils.formatTrimmedFloat(price) + "");
        } else {
            priceInput.setText("");
        }

        if (averageEnabled) {
            averagePrice.setText(averageFoodPrice(food.id) + " 元/kg");
        }

        // Each keystroke upserts the volume. Empty or unparsable text stores 0, which also creates
        // an entry if none exists, and the average line is refreshed in place without rebuilding
        // the row.
        volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int volume = 0;
                if (!TextUtils.isEmpty(s)) {
                    try { volume = Integer.parseInt(s.toString()); } catch (Exception e) {}
                }
                updateFoodVolume(food.id, volume);
                if (averageEnabled) {
                    averagePrice.setText(averageFoodPrice(food.id) + " 元/kg");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same per-keystroke upsert for price, parsed as a float. Clearing the field stores 0,
        // which the average logic reads as "no typed price".
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                float price = 0;
                if (!TextUtils.isEmpty(s)) {
                    try { price = Float.parseFloat(s.toString()); } catch (Exception e) {}
                }
                updateFoodPrice(food.id, price);

                if (averageEnabled) {
                    averagePrice.setText(averageFoodPrice(food.id) + " 元/kg");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opens the shared popup with this row's current stored price. Confirming there overwrites
        // the price and rebuilds the food rows.
        calIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodPriceBean priceBean = new FoodPriceBean();
                priceBean.food_id = food.id;
                priceBean.price = getFoodPrice(food.id);
                priceBean.title = food.title;
                priceBean.unit = food.unit;
                showPriceEditPopup(priceBean, true);
            }
        });

        return itemView;
    }

    /**
     * Uses the same row layout as foods, but the unit and price label come from food.unit and
     * volume accepts decimals.
     */
    private View createNutritionView(final FeedFoodBean food, LinearLayout container) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(InstockRecordCreateActivity.this).inflate(R.layout.instock_order_input_item, container, false);

        CircleImageView iconImage = (CircleImageView) itemView.findViewById(R.id.food_icon);
        TextView titleText = (TextView) itemView.findViewById(R.id.food_title);
        TextView volumeUnitText = (TextView) itemView.findViewById(R.id.volume_unit);
        TextView priceUnitText = (TextView) itemView.findViewById(R.id.price_unit);
        EditText volumeInput = (EditText) itemView.findViewById(R.id.volume_input);
        LinearLayout priceInputDiv = (LinearLayout) itemView.findViewById(R.id.price_input_div);
        LinearLayout averagePriceDiv = (LinearLayout) itemView.findViewById(R.id.average_price_div);
        EditText priceInput = (EditText) itemView.findViewById(R.id.price_input);
        ImageView calIcon = (ImageView) itemView.findViewById(R.id.cal_icon);

        volumeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        final TextView averagePrice = (TextView) itemView.findViewById(R.id.average_price);


        // Replaces the integer-only input type set just above, so supplement volume can hold a
        // decimal such as 2.5.
        volumeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        volumeUnitText.setText(food.unit);

        if (priceEnabled) {
            priceInputDiv.setVisibility(View.VISIBLE);
        } else {
            priceInputDiv.setVisibility(View.GONE);
        }

        if (averageEnabled) {
            averagePriceDiv.setVisibility(View.VISIBLE);
        } else {
            averagePriceDiv.setVisibility(View.GONE);
        }

        itemView.findViewById(R.id.delete_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeNutritionItem(food.id);
                removeSelectedNutrition(food.id);
                refreshNutritionViews();
                updateNutritionEmptyState();
            }
        });

        // As with foods, the price and volume text is set before the watchers are added, so the
        // prefill does not write back into nutritionItems.
        float price = getNutritionPrice(food.id);
        if (price > 0) {
            priceInput.setText(NumberUtils.formatTrimmedFloat(price) + "");
        } else {
            priceInput.setText("");
        }

        if (averageEnabled) {
            averagePrice.setText(averageNutritionPrice(food.id) + " 元/" + food.unit);
        }

        priceUnitText.setText("元/" + food.unit);

        Glide.with(InstockRecordCreateActivity.this).load(food.icon_url).apply(new RequestOptions().transform(new RoundedCornersTransform(20))).into(iconImage);
        titleText.setText(food.title);

        float volume = getNutritionVolume(food.id);
        if (volume > 0) {
            volumeInput.setText(NumberUtils.formatSmartDecimal(volume) + "");
        } else {
            volumeInput.setText("");
        }

        // Parses the volume as a float, with empty or bad text stored as 0, then refreshes this
        // row's average per the supplement's unit.
        volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                float volume = 0;
                if (!TextUtils.isEmpty(s)) {
                    try { volume = Float.parseFloat(s.toString()); } catch (Exception e){}
                }
                updateNutritionVolume(food.id, volume);
                if (averageEnabled) {
                    averagePrice.setText(averageNutritionPrice(food.id) + " 元/" + food.unit);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                float price = 0;
                if (!TextUtils.isEmpty(s)) {
                    try { price = Float.parseFloat(s.toString()); } catch (Exception e){}
                }
                updateNutritionPrice(food.id, price);

                if (averageEnabled) {
                    averagePrice.setText(averageNutritionPrice(food.id) + " 元/" + food.unit);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Passes false so that confirming the popup updates nutritionItems and redraws the
        // supplement section.
        calIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodPriceBean priceBean = new FoodPriceBean();
                priceBean.food_id = food.id;
                priceBean.price = getNutritionPrice(food.id);
                priceBean.title = food.title;
                priceBean.unit = food.unit;

                showPriceEditPopup(priceBean, false);
            }
        });

        return itemView;
    }

    /**
     * On success, both price lists are replaced with the server's lists. A transport failure shows
     * the error layout. A reply that is received but unsuccessful leaves the lists as they were.
     */
    private void loadFoodPrices() {
        ResponseCallback callBack = new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        StockFoodPriceRsp res = (StockFoodPriceRsp) response.getData(StockFoodPrice.class);
                        foodPrices = res.foods;
                        nutritionPrices = res.nutritions;
                    }
                } else {
                    showErrorLayout();
                }
            }
        };
        StockFoodPrice req = new StockFoodPrice();
        NetHelper.loadFromNet(callBack, req);
    }

    /**
     * Adds cookbook items not yet selected and stores their cookbook volume. Items already
     * selected are skipped, so their rows and typed values stay untouched.
     */
    private void fillFromCookbook() {
        if (cookbook == null) return;

        if (cookbook.feed_foods != null) {
            for (CookbookFoodItemBean item : cookbook.feed_foods) {
                if (isFoodSelected(item.id)) continue;
                FeedFoodBean food = new FeedFoodBean();
                food.title = item.title;
                food.icon_url = item.icon_url;
                food.unit = item.unit;
                food.id = item.id;

                selectFoods.add(food);
                // Food volume is truncated to an int here, so a cookbook volume of 12.5 is stored
                // as 12. Supplements below keep the float.
                updateFoodVolume(food.id, (int) item.volume);
            }
            updateFoodEmptyState();
            // Runs after the merge, so any leftover entry for an unselected id is dropped before
            // the rows are drawn.
            clearInvalidFoodItems();
            refreshFoodViews();
            refreshNutritionViews();
        }

        if (cookbook.nutrition_foods != null) {
            for (CookbookFoodItemBean item : cookbook.nutrition_foods) {
                if (isNutritionSelected(item.id)) continue;
                FeedFoodBean nutrition = new FeedFoodBean();
                nutrition.title = item.title;
                nutrition.icon_url = item.icon_url;
                nutrition.unit = item.unit;
                nutrition.id = item.id;

                selectNutritions.add(nutrition);
                updateNutritionVolume(nutrition.id, item.volume);
            }
            clearInvalidNutritionItems();
            updateNutritionEmptyState();
            refreshNutritionViews();
        }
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

    /**
     * Only the four row lists go into the bundle, under the keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("foodItems", foodItems);
        outState.putSerializable("nutritionItems", nutritionItems);
        outState.putSerializable("selectFoods", selectFoods);
        outState.putSerializable("selectNutritions", selectNutritions);
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // One is added to month so the string matches the year/month/day form built in initData;
        // for example, month 0 becomes "1".
        recordDate = year + "/" + (month + 1) + "/" + day;
        recordDateView.setText(recordDate);
    }
}
