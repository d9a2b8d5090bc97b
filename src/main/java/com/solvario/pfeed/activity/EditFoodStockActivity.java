/*
 * Lets the user edit stock quantities for foods and nutrients and send them back in one update. A
 * single request loads both lists; foods are sorted and each item is inflated as an editable row
 * in one of two collapsible sections, with an empty placeholder shown when a list has no items.
 * Typing in a row writes the parsed number into the matching in-memory bean by id, and deleting a
 * row hides it and drops its bean, so the lists always hold what will be saved. Food volumes are
 * integers and nutrient volumes floats. The action-bar button builds JSON from both lists, sends
 * it, posts FoodStockRefreshEvent on success and closes the screen.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FoodStockRefreshEvent;
import com.solvario.pfeed.model.FoodStockBean;
import com.solvario.pfeed.model.NutritionStockBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.FoodStockIndexRsp;
import com.solvario.pfeed.net.request.GetFoodStocks;
import com.solvario.pfeed.net.request.UpdateFoodStocks;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

// 编辑食物库存
public class EditFoodStockActivity extends PetBaseActivity implements View.OnClickListener {
    /**
     * Source of the save request: row edits write into these beans and deletions remove beans from
     * this list.
     */
    private ArrayList<FoodStockBean> foods;
    private ArrayList<NutritionStockBean> nutritions;

    private ImageView foodArrow;
    private LinearLayout foodListDiv;
    private LinearLayout foodEmptyDiv;

    private ImageView nutritionArrow;
    private LinearLayout nutritionListDiv;
    private LinearLayout nutritionEmptyDiv;

    /**
     * Both sections start expanded; the toggle methods flip these flags together with the arrow
     * icon and list visibility.
     */
    private Boolean foodExpanded = true;
    private Boolean nutritionExpanded = true;

    /**
     * Blocks a second save while one is in flight; it is reset in the callback on every outcome.
     */
    private boolean submitting = false;

    /**
     * "category" sorts foods by category_sort before volume; any other value, including the null
     * that onCreate may assign, sorts by volume alone.
     */
    private String sortKey = "volume";

    // 在食物列表中删除某食物
    private void removeFood(int foodId) {
        // Matches on id and removes only the first match; an id not in the list changes nothing.
        for (int i = 0; i < foods.size(); i++) {
            FoodStockBean food = foods.get(i);
            if (foodId == food.id) {
                foods.remove(i);
                break;
            }
        }
    }

    // 在营养素列表中删除某营养素
    private void removeNutrition(int nutritionId) {
        for (int i = 0; i < nutritions.size(); i++) {
            NutritionStockBean nutrition = nutritions.get(i);
            if (nutritionId == nutrition.id) {
                nutritions.remove(i);
                break;
            }
        }
    }

    // 展开或收起食物列表
    private void toggleFoodList() {
        // With no items the empty placeholder is shown instead of the list, so there is nothing to
        // expand or collapse.
        if (foods == null || foods.size() <= 0) {
            return;
        }
        if (foodExpanded) {
            foodExpanded = false;
            // Collapsed sections show the left arrow and expanded ones the down arrow.
            foodArrow.setImageResource(R.drawable.arrow_left_icon);
            foodListDiv.setVisibility(View.GONE);
        } else {
            foodExpanded = true;
            foodArrow.setImageResource(R.drawable.arrow_down_icon);
            foodListDiv.setVisibility(View.VISIBLE);
        }
    }

    // 展开或收起营养素列表
    private void toggleNutritionList() {
        if (nutritions == null || nutritions.size() <= 0) {
            return;
        }
        if (nutritionExpanded) {
            nutritionExpanded = false;
            nutritionArrow.setImageResource(R.drawable.arrow_left_icon);
            nutritionListDiv.setVisibility(View.GONE);
        } else {
            nutritionExpanded = true;
            nutritionArrow.setImageResource(R.drawable.arrow_down_icon);
            nutritionListDiv.setVisibility(View.VISIBLE);
        }
    }

    // 创建食物视图
    private View createFoodView(final FoodStockBean bean, View parent) {
        // attachToRoot is false so the caller decides where to add the row; the same layout also
        // serves nutrient rows.
        final LinearLayout row = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.edit_food_stock_list_item, (ViewGroup)parent, false);
        TextView titleTextView = (TextView)row.findViewById(R.id.title);
        TextView unitTextView = (TextView)row.findViewById(R.id.unit);
        TextView categoryTextView = (TextView)row.findViewById(R.id.category_title);
        EditText volumeEditText = (EditText)row.findViewById(R.id.volume_input);
        ImageView imageView = (ImageView)row.findViewById(R.id.icon);
        View deleteButton = row.findViewById(R.id.delete_icon);

        // Integer keypad, matching the int volume of food beans.
        volumeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        titleTextView.setText(bean.title);
        unitTextView.setText(bean.unit);
        categoryTextView.setText(bean.shortCategory());
        // Text is set before the watcher is attached below, so filling in the starting value does
        // not call updateFoodVolume.
        volumeEditText.setText(bean.volume+"");
        // Loads the food image with corners rounded by a radius of 20.
        Glide.with(this).load(bean.image_url).apply(new RequestOptions().transform(new RoundedCornersTransform(20))).into(imageView);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is hidden rather than removed from the layout; removing the bean is what
                // keeps the food out of the save request.
                row.setVisibility(View.GONE);
                removeFood(bean.id);
            }
        });
        volumeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or unparsable text counts as 0: clearing the field stores 0, and
                // "99999999999" overflows int, throws, and also stores 0.
                int volume = 0;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        volume = Integer.parseInt(s.toString());
                    } catch (Exception e) {

                    }
                }
                // Looks the bean up by id, not by row position, so earlier deletions do not shift
                // which bean is updated.
                updateFoodVolume(bean.id, volume);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return row;
    }

    // 整理食物数据成JSON格式数据
    private JSONArray buildFoodJson(ArrayList<FoodStockBean> foods) {
        // An empty list yields an empty array rather than null, so the update request always gets
        // an array.
        JSONArray jsonArray = new JSONArray();
        if (foods == null || foods.size() == 0) {
            return jsonArray;
        }
        for (FoodStockBean bean : foods) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Sends food_id, while the local id field is used only to match rows for editing
                // and deletion.
                jsonObject.put("food_id", bean.food_id);
                jsonObject.put("volume", bean.volume);
                jsonArray.put(jsonObject);
            } catch (Exception e) {

            }
        }
        return jsonArray;
    }

    // 加载数据
    private void loadFoodStock() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int retCode, NetResponse response, DataFrom from) {
                if (retCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        FoodStockIndexRsp rsp = (FoodStockIndexRsp)response.getData(GetFoodStocks.class);
                        // Foods are sorted before rendering so rows appear in sort order;
                        // nutrients keep server order.
                        foods = rsp.foods; // 获取食物列表数据
                        sortFoods(sortKey);
                        refreshFoodList();

                        // When response.success is false, neither list is touched and no message
                        // is shown.
                        nutritions = rsp.nutritions;
                        refreshNutritionList();
                    }
                } else {
                    ToastUtils.showNetworkError(EditFoodStockActivity.this);
                }
            }
        }, new GetFoodStocks(false));
    }

    // 创建营养素视图
    private View createNutritionView(final NutritionStockBean bean, View parent) {
        final LinearLayout row = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.edit_food_stock_list_item, (ViewGroup)parent, false);
        TextView titleTextView = (TextView)row.findViewById(R.id.title);
        TextView unitTextView = (TextView)row.findViewById(R.id.unit);
        EditText volumeEditText = (EditText)row.findViewById(R.id.volume_input);
        // Decimal keypad, matching the float volume of nutrient beans.
        volumeEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ImageView imageView = (ImageView)row.findViewById(R.id.icon);

        View deleteButton = row.findViewById(R.id.delete_icon);

        titleTextView.setText(bean.title);
        unitTextView.setText(bean.unit);
        volumeEditText.setText(bean.volume+"");
        Glide.with(this).load(bean.image_url).apply(new RequestOptions().transform(new RoundedCornersTransform(20))).into(imageView);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row.setVisibility(View.GONE);
                removeNutrition(bean.id);
            }
        });
        volumeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." throws and stores 0 until a digit follows; "1." parses to 1.0.
                float volume = 0.0f;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        volume = Float.parseFloat(s.toString());
                    } catch (Exception e) {

                    }
                }
                updateNutritionVolume(bean.id, volume);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return row;
    }

    // 整理营养素数据成JSON格式
    private JSONArray buildNutritionJson(ArrayList<NutritionStockBean> nutritions) {
        JSONArray jsonArray = new JSONArray();
        if (nutritions == null || nutritions.size() == 0) {
            return jsonArray;
        }
        for (NutritionStockBean bean : nutritions) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("food_id", bean.food_id);
                jsonObject.put("volume", bean.volume);
                jsonArray.put(jsonObject);
            } catch (Exception e) {

            }
        }
        return jsonArray;
    }

    // 刷新食物列表数据
    private void refreshFoodList() {
        // removeAllViews before repopulating keeps a rebuild from duplicating rows; the empty
        // placeholder replaces the list when there are no items.
        if (foods == null || foods.size() == 0) {
            foodListDiv.setVisibility(View.GONE);
            foodEmptyDiv.setVisibility(View.VISIBLE);
        } else {
            foodEmptyDiv.setVisibility(View.GONE);
            foodListDiv.setVisibility(View.VISIBLE);
            foodListDiv.removeAllViews();
            for (FoodStockBean bean : foods) {
                foodListDiv.addView(createFoodView(bean, foodListDiv));
            }
        }
    }

    // 更新某食物库存
    private void updateFoodVolume(int foodId, int volume) {
        // Mutates the matching bean in place; an id no longer in the list is ignored.
        for (int i = 0; i < foods.size(); i++) {
            FoodStockBean food = foods.get(i);
            if (food.id == foodId) {
                food.volume = volume;
                foods.set(i, food);
                return;
            }
        }
    }

    // 刷新营养素列表
    private void refreshNutritionList() {
        if (nutritions == null || nutritions.size() == 0) {
            nutritionListDiv.setVisibility(View.GONE);
            nutritionEmptyDiv.setVisibility(View.VISIBLE);
        } else {
            nutritionEmptyDiv.setVisibility(View.GONE);
            nutritionListDiv.setVisibility(View.VISIBLE);
            nutritionListDiv.removeAllViews();
            for (NutritionStockBean bean : nutritions) {
                nutritionListDiv.addView(createNutritionView(bean, nutritionListDiv));
            }
        }
    }

    // 更新某营养素库存
    private void updateNutritionVolume(int nutritionId, float volume) {
        for (int i = 0; i < nutritions.size(); i++) {
            NutritionStockBean nutrition = nutritions.get(i);
            if (nutrition.id == nutritionId) {
                nutrition.volume = volume;
                nutritions.set(i, nutrition);
                return;
            }
        }
    }

    // 对食物进行排序
    private void sortFoods(final String sortKey) {
        Collections.sort(foods, new Comparator<FoodStockBean>() {
            @Override
            public int compare(FoodStockBean o1, FoodStockBean o2) {
                // Higher category_sort comes first (3 before 1); ties, or any key other than
                // "category", fall through to volume.
                if ("category".equals(sortKey) && o1.category_sort != o2.category_sort) {
                    return o1.category_sort > o2.category_sort ? -1 : 1;
                }
                // Arguments are reversed for descending volume: volumes 5 and 8 put 8 first.
                return Integer.compare(o2.volume, o1.volume);
            }
        });
    }

    // 保存库存
    private void saveStock() {
        if (submitting) {
            return;
        }

        submitting = true;
        // The progress dialog is dismissed in the callback whatever the result.
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int retCode, NetResponse response, DataFrom from) {
                dismissProgress();
                submitting = false;
                if (retCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        ToastUtils.showToast(EditFoodStockActivity.this, "库存更新成功");
                        // One save updates food stock and nutrient supply together.
                        EventBus.getDefault().post(new FoodStockRefreshEvent());
                        // The screen closes only on success; on failure it stays open with the
                        // edits intact.
                        finish();
                    } else {
                        ToastUtils.showResponseError(EditFoodStockActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(EditFoodStockActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new UpdateFoodStocks(buildFoodJson(foods), buildNutritionJson(nutritions)));
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        saveStock();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        switch (vid) {
            case R.id.food_stock_arrow_icon:
                toggleFoodList();
                break;
            case R.id.nutrition_stock_arrow_icon:
                toggleNutritionList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithActionBar(R.layout.activity_edit_food_stock, true);

        // On recreation the key comes from saved state, otherwise from the "sort" intent extra;
        // either can be null.
        sortKey = savedInstanceState != null ? savedInstanceState.getString("sort") : getIntent().getStringExtra("sort");

        // Views are looked up here rather than in initView, which is empty.
        foodArrow = (ImageView)findView(R.id.food_stock_arrow_icon);
        foodListDiv = (LinearLayout)findView(R.id.food_stock_list_div);
        foodEmptyDiv = (LinearLayout)findView(R.id.food_stock_empty_div);

        nutritionArrow = (ImageView)findView(R.id.nutrition_stock_arrow_icon);
        nutritionListDiv = (LinearLayout)findView(R.id.nutrition_stock_list_div);
        nutritionEmptyDiv = (LinearLayout)findView(R.id.nutrition_stock_empty_div);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        setActionBarTitle("编辑库存");

        setRightText("更新库存");

        loadFoodStock();
    }

    @Override
    protected void initListener() {
        // Both arrows share this activity's onClick, which tells them apart by view id.
        findView(R.id.food_stock_arrow_icon).setOnClickListener(this);
        findView(R.id.nutrition_stock_arrow_icon).setOnClickListener(this);
    }
}
