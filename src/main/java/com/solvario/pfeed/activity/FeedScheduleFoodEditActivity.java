/*
 * Provides a screen for editing the foods and nutrition supplements of one feeding schedule. Food
 * and nutrition state is kept as a selection list of FeedFoodBean, used to draw the rows, and a
 * volume list of CookbookInputFoodItem keyed by food_id. loadSchedule fetches the schedule and
 * merges it into these lists. The text watchers on the rows write typed volumes back, and
 * onActivityResult swaps in a new selection from a picker, then prunes volumes that are no longer
 * selected and rebuilds the rows. saveSchedule sends both volume lists as JSON arrays, and
 * onSaveInstanceState and onCreate carry the id and all four lists across recreation.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.CookbookInputFoodItem;
import com.solvario.pfeed.model.FeedFoodBean;
import com.solvario.pfeed.model.FeedScheduleDetailBean;
import com.solvario.pfeed.model.FeedScheduleFoodBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.FeedScheduleDetailRsp;
import com.solvario.pfeed.net.request.GetFeedSchedule;
import com.solvario.pfeed.net.request.UpdateScheduleFoods;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedScheduleFoodEditActivity extends PetBaseActivity implements View.OnClickListener {
    /**
     * Id of the schedule being edited. It is read from the launching intent's "id" extra (0 if
     * absent) or from restored state, and it is sent with both the load and the save request.
     */
    private int scheduleId;
    private LinearLayout foodsDiv;
    private LinearLayout emptyFoodsDiv;
    private LinearLayout nutritionsDiv;
    private LinearLayout emptyNutritionsDiv;
    private LinearLayout nutritionsFoodsLayout;
    private LinearLayout editFoodsListLayout;
    private TextView totalFeedWeight;
    /**
     * Selection lists describe which rows to draw (title, icon, unit). The volume lists below hold
     * the entered amounts keyed by food_id. A selected item with no volume entry shows an empty
     * field and is left out of the save request until something is typed.
     */
    private ArrayList<FeedFoodBean> selectedFoods = new ArrayList<>();
    private ArrayList<FeedFoodBean> selectedNutritions = new ArrayList<>();
    /**
     * Nutrition volumes keep decimals. Food volumes are whole grams, because the food input
     * accepts only digits and stored values are truncated with an int cast.
     */
    private ArrayList<CookbookInputFoodItem> nutritionItems = new ArrayList<>();
    private ArrayList<CookbookInputFoodItem> foodItems = new ArrayList<>();
    /**
     * Blocks a second save request while one is in flight. It is cleared in the callback on every
     * outcome, so a failed save can be retried.
     */
    private boolean submitting = false;
    /**
     * Pet kind taken from the loaded schedule and handed to both pickers as "kind". It stays 0
     * until a load succeeds.
     */
    private int petKind = 0;

    /**
     * Removes only the first entry with the id. The volume setters never add a second entry for
     * the same id, so one removal is enough.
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

    private void removeSelectedFood(int foodId) {
        for (int i = 0; i < selectedFoods.size(); i++) {
            if (foodId == selectedFoods.get(i).id) {
                selectedFoods.remove(i);
                break;
            }
        }
    }

    private void removeSelectedNutrition(int foodId) {
        for (int i = 0; i < selectedNutritions.size(); i++) {
            if (foodId == selectedNutritions.get(i).id) {
                selectedNutritions.remove(i);
                break;
            }
        }
    }

    /**
     * Fetches the schedule and, on success, records the pet kind and merges the data into the
     * lists. A server-side failure shows the server's message and a transport failure shows a
     * generic toast. The progress dialog is dismissed before branching, so every outcome hides it.
     */
    private void loadSchedule() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse result, DataFrom from) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (result.success) {
                        // The cast relies on the GetFeedSchedule response being parsed into a
                        // FeedScheduleDetailRsp.
                        FeedScheduleDetailRsp data = (FeedScheduleDetailRsp) result.getData(GetFeedSchedule.class);
                        petKind = data.schedule.pet_kind;
                        applyScheduleDetail(data.schedule);
                    } else {
                        ToastUtils.showResponseError(FeedScheduleFoodEditActivity.this, result);
                    }
                } else {
                    ToastUtils.showToast(FeedScheduleFoodEditActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new GetFeedSchedule(scheduleId));
    }

    /**
     * Builds one food row bound to data. Its delete handler drops both the volume and the
     * selection entry and then rebuilds the whole list, so this view is discarded rather than
     * removed alone. The total is recalculated because the deleted volume counted toward it.
     */
    private View createFoodView(FeedFoodBean data, LinearLayout layout) {
        LinearLayout foodLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.stock_food_input_item, layout, false);
        final ImageView icon = (ImageView) foodLayout.findViewById(R.id.food_icon);
        final TextView title = (TextView) foodLayout.findViewById(R.id.food_title);
        TextView volumeUnit = (TextView) foodLayout.findViewById(R.id.volume_unit);
        final EditText volumeInput = (EditText) foodLayout.findViewById(R.id.volume_input);
        // Digits-only keyboard, matching the fixed unit label "g" whatever data.unit holds.
        volumeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        volumeUnit.setText("g");
        View deleteButton = foodLayout.findViewById(R.id.delete_icon);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFoodItem(data.id);
                removeSelectedFood(data.id);
                refreshFoodList();
                updateFoodVisibility();
                updateTotalWeight();
            }
        });
        Glide.with(this).load(data.icon_url).apply(new RequestOptions().transform(new RoundedCornersTransform(20))).into(icon);
        title.setText(data.title);
        // A stored volume of 0 and a missing entry both prefill an empty field.
        int volume = getFoodVolume(data.id);
        if (volume > 0) {
            volumeInput.setText(volume + "");
        } else {
            volumeInput.setText("");
        }
        // The watcher is attached after the prefill text is set, so prefilling does not call
        // setFoodVolume or add an entry.
        volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, or text that does not parse (for example "99999999999", beyond int
                // range), is stored as 0. The entry then stays in foodItems and is sent on save
                // with volume 0.
                int volumeNumber = 0;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        volumeNumber = Integer.parseInt(s.toString());
                    } catch (Exception e) {

                    }
                }
                setFoodVolume(data.id, volumeNumber);
                // The total is recalculated on every keystroke.
                updateTotalWeight();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return foodLayout;
    }

    /**
     * Converts the list in order to objects of the form {"food_id":3,"volume":50}. A null or empty
     * list yields an empty array, and an item whose put throws is skipped.
     */
    private JSONArray toJsonArray(ArrayList<CookbookInputFoodItem> data) {
        JSONArray result = new JSONArray();
        if (data == null || data.size() == 0) {
            return result;
        }
        for (CookbookInputFoodItem item : data) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("food_id", item.food_id);
                obj.put("volume", item.volume);
                result.put(obj);
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Returns the first match's volume truncated to int (12.9 becomes 12), or 0 when the id has no
     * entry.
     */
    private int getFoodVolume(int foodId) {
        if (foodItems == null || foodItems.size() == 0) {
            return 0;
        }
        for (CookbookInputFoodItem item : foodItems) {
            if (item.food_id == foodId) {
                return (int) (item.volume);
            }
        }
        return 0;
    }

    /**
     * Nutrition row. Unlike the food row, it accepts decimals and shows data.unit as its unit
     * label. Its delete leaves the total untouched, since nutrition volumes are not counted in it.
     */
    private View createNutritionView(FeedFoodBean data, LinearLayout layout) {
        LinearLayout foodLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cookbook_nutrition_input_item, layout, false);
        final ImageView icon = (ImageView) foodLayout.findViewById(R.id.food_icon);
        final TextView title = (TextView) foodLayout.findViewById(R.id.food_title);
        TextView volumeUnit = (TextView) foodLayout.findViewById(R.id.volume_unit);
        final EditText volumeInput = (EditText) foodLayout.findViewById(R.id.volume_input);
        volumeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        volumeUnit.setText(data.unit);
        View deleteButton = foodLayout.findViewById(R.id.delete_icon);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeNutritionItem(data.id);
                removeSelectedNutrition(data.id);
                refreshNutritionList();
                updateNutritionVisibility();
            }
        });
        Glide.with(this).load(data.icon_url).apply(new RequestOptions().transform(new RoundedCornersTransform(20))).into(icon);
        title.setText(data.title);
        float volume = getNutritionVolume(data.id);
        if (volume > 0) {
            // formatSmartDecimal turns the float into display text for the prefill.
            volumeInput.setText(NumberUtils.formatSmartDecimal(volume));
        } else {
            volumeInput.setText("");
        }
        volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // "1.5" is stored as 1.5. Text that fails to parse, such as a lone ".", is stored
                // as 0.
                float volumeNumber = 0;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        volumeNumber = Float.parseFloat(s.toString());
                    } catch (Exception e) {

                    }
                }
                setNutritionVolume(data.id, volumeNumber);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return foodLayout;
    }

    /**
     * Same lookup as getFoodVolume, but the float is returned without truncation.
     */
    private float getNutritionVolume(int foodId) {
        if (nutritionItems == null || nutritionItems.size() == 0) {
            return 0;
        }
        for (CookbookInputFoodItem item : nutritionItems) {
            if (item.food_id == foodId) {
                return item.volume;
            }
        }
        return 0;
    }

    /**
     * Merges the server's lists into the selection. Ids already selected, for example after
     * restoring saved state, are skipped, so their in-memory volumes are not overwritten by the
     * server's values. Food volumes are truncated to int when copied. Each section is handled only
     * when its server list is non-null.
     */
    private void applyScheduleDetail(FeedScheduleDetailBean schedule) {
        if (schedule.feed_foods_data != null) {
            for (FeedScheduleFoodBean item : schedule.feed_foods_data) {
                if (!containsSelectedFood(item.id)) {
                    FeedFoodBean feedFood = new FeedFoodBean();
                    feedFood.title = item.title;
                    feedFood.icon_url = item.icon_url;
                    feedFood.unit = item.unit;
                    feedFood.id = item.id;
                    selectedFoods.add(feedFood);
                    // Truncates the server's food volume, so 50.7 becomes 50.
                    setFoodVolume(feedFood.id, (int) item.volume);
                }
            }
            updateFoodVisibility();
            pruneFoodItems();
            refreshFoodList();
        }

        if (schedule.nutrition_foods_data != null) {
            for (FeedScheduleFoodBean item : schedule.nutrition_foods_data) {
                if (!containsSelectedNutrition(item.id)) {
                    FeedFoodBean feedFood = new FeedFoodBean();
                    feedFood.title = item.title;
                    feedFood.icon_url = item.icon_url;
                    feedFood.unit = item.unit;
                    feedFood.id = item.id;
                    selectedNutritions.add(feedFood);
                    setNutritionVolume(feedFood.id, item.volume);
                }
            }
            pruneNutritionItems();
            updateNutritionVisibility();
            refreshNutritionList();
        }

        updateTotalWeight();
    }

    /**
     * Keeps foodItems limited to selected foods. An empty or null selection replaces the list
     * outright. Otherwise entries are removed back to front, so a removal does not shift indexes
     * still to be visited.
     */
    private void pruneFoodItems() {
        if (selectedFoods == null || selectedFoods.size() == 0) {
            foodItems = new ArrayList<>();
            return;
        }
        for (int i = foodItems.size() - 1; i >= 0; i--) {
            if (!containsSelectedFood(foodItems.get(i).food_id)) {
                foodItems.remove(i);
            }
        }
    }

    private void pruneNutritionItems() {
        if (selectedNutritions == null || selectedNutritions.size() == 0) {
            nutritionItems = new ArrayList<>();
            return;
        }
        for (int i = nutritionItems.size() - 1; i >= 0; i--) {
            if (!containsSelectedNutrition(nutritionItems.get(i).food_id)) {
                nutritionItems.remove(i);
            }
        }
    }

    /**
     * Linear scan by id; the selection list must be non-null here, and each caller first rules out
     * null for it.
     */
    private boolean containsSelectedFood(int foodId) {
        for (FeedFoodBean item : selectedFoods) {
            if (foodId == item.id) {
                return true;
            }
        }
        return false;
    }

    private boolean containsSelectedNutrition(int foodId) {
        for (FeedFoodBean item : selectedNutritions) {
            if (foodId == item.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds every row from scratch. Old views and their watchers go with removeAllViews, and
     * each new row reads its prefill from foodItems.
     */
    private void refreshFoodList() {
        editFoodsListLayout.removeAllViews();
        if (selectedFoods == null || selectedFoods.size() == 0) {
            return;
        }
        for (FeedFoodBean item : selectedFoods) {
            View foodView = createFoodView(item, editFoodsListLayout);
            editFoodsListLayout.addView(foodView);
        }
    }

    /**
     * Updates the entry in place if the id is present, otherwise appends. With foodItems [{3,50}],
     * calling (3,80) leaves [{3,80}], and then (7,20) gives [{3,80},{7,20}].
     */
    private void setFoodVolume(int foodId, int volume) {
        for (int i = 0; i < foodItems.size(); i++) {
            CookbookInputFoodItem food = foodItems.get(i);
            if (food.food_id == foodId) {
                food.volume = volume;
                foodItems.set(i, food);
                return;
            }
        }
        CookbookInputFoodItem food = new CookbookInputFoodItem();
        food.food_id = foodId;
        food.volume = volume;
        foodItems.add(food);
    }

    private void refreshNutritionList() {
        nutritionsFoodsLayout.removeAllViews();
        if (selectedNutritions == null || selectedNutritions.size() == 0) {
            return;
        }
        for (FeedFoodBean item : selectedNutritions) {
            View foodView = createNutritionView(item, nutritionsFoodsLayout);
            nutritionsFoodsLayout.addView(foodView);
        }
    }

    /**
     * Same update-or-append as setFoodVolume, but for the float nutrition volumes.
     */
    private void setNutritionVolume(int foodId, float volume) {
        for (int i = 0; i < nutritionItems.size(); i++) {
            CookbookInputFoodItem food = nutritionItems.get(i);
            if (food.food_id == foodId) {
                food.volume = volume;
                nutritionItems.set(i, food);
                return;
            }
        }
        CookbookInputFoodItem food = new CookbookInputFoodItem();
        food.food_id = foodId;
        food.volume = volume;
        nutritionItems.add(food);
    }

    /**
     * Sums only the food volumes, each truncated to int. Volumes 50 and 80 show "| 合计 130 g", and
     * a total of 0 clears the label.
     */
    private void updateTotalWeight() {
        int totalWeight = 0;
        for (CookbookInputFoodItem item : foodItems) {
            totalWeight += (int) item.volume;
        }
        totalFeedWeight.setText(totalWeight == 0 ? "" : "| 合计 " + totalWeight + " g");
    }

    private void updateFoodVisibility() {
        if (selectedFoods == null || selectedFoods.size() == 0) {
            emptyFoodsDiv.setVisibility(View.VISIBLE);
            foodsDiv.setVisibility(View.GONE);
        } else {
            emptyFoodsDiv.setVisibility(View.GONE);
            foodsDiv.setVisibility(View.VISIBLE);
        }
    }

    private void updateNutritionVisibility() {
        if (selectedNutritions == null || selectedNutritions.size() == 0) {
            emptyNutritionsDiv.setVisibility(View.VISIBLE);
            nutritionsDiv.setVisibility(View.GONE);
        } else {
            emptyNutritionsDiv.setVisibility(View.GONE);
            nutritionsDiv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends both volume lists for the schedule. Success shows a toast and closes the screen.
     * Failure keeps the screen open with its edits so the user can try again.
     */
    private void saveSchedule() {
        if (submitting) {
            return;
        }

        submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse result, DataFrom from) {
                dismissProgress();
                submitting = false;
                if (code == ResultCode.codeSuccess) {
                    if (result.success) {
                        ToastUtils.showToast(FeedScheduleFoodEditActivity.this, "日程表食材已更新");
                        finish();
                    } else {
                        ToastUtils.showResponseError(FeedScheduleFoodEditActivity.this, result);
                    }
                } else {
                    ToastUtils.showToast(FeedScheduleFoodEditActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new UpdateScheduleFoods(scheduleId,
                toJsonArray(foodItems),
                toJsonArray(nutritionItems)));
    }

    /**
     * The action bar's right button, labelled in initData, saves after the base class has handled
     * the click.
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();

        saveSchedule();
    }

    @Override
    protected void initView() {
        emptyFoodsDiv = (LinearLayout) findViewById(R.id.empty_foods_div);
        foodsDiv = (LinearLayout) findViewById(R.id.foods_div);
        emptyNutritionsDiv = (LinearLayout) findViewById(R.id.empty_nutritions_div);
        nutritionsDiv = (LinearLayout) findViewById(R.id.nutritions_div);
        nutritionsFoodsLayout = (LinearLayout) findViewById(R.id.nutritions_foods_layout);
        // The food list container and the total label are looked up through findView, the other
        // containers through findViewById.
        editFoodsListLayout = (LinearLayout) findView(R.id.edit_foods_list_layout);
        totalFeedWeight = (TextView) findView(R.id.total_feed_weight);
    }

    /**
     * Both pickers use request code 2, and the result code tells them apart. Only the food branch
     * recalculates the total, because pruning can drop volumes that were counted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0x1001: foods picked, 0x1002: nutritions picked
        if (requestCode == 2 && data != null) {
            if (resultCode == 0x1001) {
                // Replaces the food selection with the picker's list. A missing extra leaves it
                // null, and the visibility, prune and refresh methods treat null as an empty
                // selection.
                selectedFoods = (ArrayList<FeedFoodBean>) data.getSerializableExtra("selectFoods");
                updateFoodVisibility();
                pruneFoodItems();
                refreshFoodList();
                updateTotalWeight();
            } else if (resultCode == 0x1002) {
                // Replaces the nutrition selection the same way. Pruning runs before the rows are
                // rebuilt, so each new row prefills from the remaining entries.
                selectedNutritions = (ArrayList<FeedFoodBean>) data.getSerializableExtra("selectNutritions");
                pruneNutritionItems();
                updateNutritionVisibility();
                refreshNutritionList();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the matching picker with the pet kind and the current selection. The picker hands back
     * a selection that replaces the current one in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.foods_add_btn:
                intent = new Intent(this, FoodSelectActivity.class);
                intent.putExtra("kind", petKind);
                intent.putExtra("selectFoods", selectedFoods);
                startActivityForResult(intent, 2);
                break;
            case R.id.nutritions_add_btn:
                intent = new Intent(this, NutritionSelectActivity.class);
                intent.putExtra("kind", petKind);
                intent.putExtra("selectNutritions", selectedNutritions);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    /**
     * After recreation, the id and all four lists are restored from the bundle, under the keys
     * written in onSaveInstanceState. On a fresh start, only the id is read, from the launching
     * intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            scheduleId = savedInstanceState.getInt("id");
            foodItems = (ArrayList<CookbookInputFoodItem>) savedInstanceState.getSerializable("foodItems");
            nutritionItems = (ArrayList<CookbookInputFoodItem>) savedInstanceState.getSerializable("nutritionItems");
            selectedFoods = (ArrayList<FeedFoodBean>) savedInstanceState.getSerializable("selectFoods");
            selectedNutritions = (ArrayList<FeedFoodBean>) savedInstanceState.getSerializable("selectNutritions");
        } else {
            scheduleId = getIntent().getIntExtra("id", 0);
        }

        setContentViewWithActionBar(R.layout.activity_feed_schedule_food_edit, true);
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
    protected void onResume() {
        super.onResume();
    }

    /**
     * Writes the id and all four lists. The keys must match those read back in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("id", scheduleId);
        outState.putSerializable("foodItems", foodItems);
        outState.putSerializable("nutritionItems", nutritionItems);
        outState.putSerializable("selectFoods", selectedFoods);
        outState.putSerializable("selectNutritions", selectedNutritions);
    }

    /**
     * Sets the title and the save label and starts the asynchronous load. The total is shown at
     * once from whatever foodItems holds, such as restored volumes, before the load returns.
     */
    @Override
    protected void initData() {
        setActionBarTitle("编辑喂食日程表");
        setRightText("保存");

        loadSchedule();
        updateTotalWeight();
    }

    @Override
    protected void initListener() {
        findView(R.id.foods_add_btn).setOnClickListener(this);
        findView(R.id.nutritions_add_btn).setOnClickListener(this);
    }
}
