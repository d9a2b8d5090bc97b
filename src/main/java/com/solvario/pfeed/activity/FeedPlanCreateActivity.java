/*
 * Builds the screen that creates a new pet feed plan or edits an existing one, chosen by whether a
 * nonzero plan id arrives in the launch intent. The user picks foods and nutrition supplements,
 * through separate pickers or by merging in a cookbook, and types a per-item volume for each. Each
 * category is kept as two parallel lists keyed by id: one holds display data for the rows and one
 * holds the id/volume pairs that are sent. Picker results, cookbook merges and the loaded plan
 * detail all flow through the same sequence: add or replace selections, drop volume entries whose
 * id is no longer selected, update the empty/non-empty panels, then rebuild the rows. Submitting
 * serializes the volume lists to JSON, and on success posts a list-refresh event before closing;
 * scrolling fades the title bar between a transparent and an opaque look.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FeedPlanListRefreshEvent;
import com.solvario.pfeed.model.CookbookBean;
import com.solvario.pfeed.model.CookbookFoodItemBean;
import com.solvario.pfeed.model.CookbookInputFoodItem;
import com.solvario.pfeed.model.FeedFoodBean;
import com.solvario.pfeed.model.FeedPlanFoodItemBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedPlanBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.NeedProRsp;
import com.solvario.pfeed.net.entity.PetFeedPlanDetailRsp;
import com.solvario.pfeed.net.request.CreateFeedPlan;
import com.solvario.pfeed.net.request.PetFeedPlanDetail;
import com.solvario.pfeed.net.request.UpdateFeedPlan;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.util.ScreenUtil;
import com.gyf.immersionbar.ImmersionBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedPlanCreateActivity extends PetBaseActivity implements View.OnClickListener {
    private RelativeLayout toolBar;
    private LinearLayout emptyFoodsDiv;
    private LinearLayout foodsDiv;
    private LinearLayout emptyNutritionsDiv;
    private LinearLayout nutritionsDiv;
    private LinearLayout nutritionsFoodsLayout;
    private LinearLayout notNoteDiv;
    private LinearLayout editFoodsListLayout;
    private EditText noteInput;
    private EditText titleInput;
    private CircleImageView petAvatar;
    private TextView petName;
    private TextView petBrief;
    private NestedScrollView scrollView;
    private RelativeLayout titleBar;
    private TextView actionBarTitle;
    private ImageView returnIcon;
    private RelativeLayout headerDiv;
    private CookbookBean cookbook;
    private LinearLayout statusLayout;
    private TextView statusText;
    private TextView nrcResult;

    /**
     * Display data (title, icon, unit, id) for each chosen food, in row order; ids are meant to be
     * unique because every adder checks containsFood first.
     */
    private ArrayList<FeedFoodBean> selectedFoods = new ArrayList<FeedFoodBean>();
    private ArrayList<FeedFoodBean> selectedNutritions = new ArrayList<>();
    /**
     * Id/volume pairs actually submitted; an id can be selected without an entry here, in which
     * case its row shows an empty field and getFoodVolume reports 0.
     */
    private ArrayList<CookbookInputFoodItem> foodInputs = new ArrayList<>();
    private ArrayList<CookbookInputFoodItem> nutritionInputs = new ArrayList<>();

    /**
     * Set just before a create/update request goes out and cleared as the first step of its
     * callback, so a second tap on the submit button is ignored while a request is in flight.
     */
    private boolean submitting = false;
    /**
     * Zero means create mode; any other value is the id of the plan being edited and is also what
     * loadPlanDetail and updatePlan send.
     */
    private int planId = 0;
    private PetBean pet;
    /**
     * Only sent by updatePlan; holds 0 or 1 as set by the status picker or copied from the loaded
     * plan.
     */
    private int status = 0;

    private int titleBarHeight = 0;
    private int headerHeight = 0;
    private int statusBarHeight = 0;
    /**
     * Starts at -1, matching none of the three states, so the first scroll event always applies
     * one full style.
     */
    private int scrollState = -1;// 顶部状态，0: 顶部背景，1：滑动背景，2：渐变中

    /**
     * Merges a loaded plan into the current selections: items whose id is already selected are
     * skipped and keep their current volume, while new ones are added with the plan's weight. A
     * food weight is truncated to an int (e.g. 12.8 becomes 12) while a supplement weight keeps
     * its fraction. The note panel is switched to the editable field only when the plan has a
     * non-empty note.
     */
    private void fillPlan(PetFeedPlanBean item) {
        if (!TextUtils.isEmpty(item.note)) {
            notNoteDiv.setVisibility(View.GONE);
            noteInput.setVisibility(View.VISIBLE);
            noteInput.setText(item.note);
        }
        if (item.feed_foods != null) {
            for (FeedPlanFoodItemBean food : item.feed_foods) {
                if (!containsFood(food.id)) {
                    FeedFoodBean feedFoodBean = new FeedFoodBean();
                    feedFoodBean.title = food.title;
                    feedFoodBean.icon_url = food.icon_url;
                    feedFoodBean.unit = food.unit;
                    feedFoodBean.id = food.id;
                    selectedFoods.add(feedFoodBean);
                    setFoodVolume(feedFoodBean.id, (int)food.plan_weight);
                }
            }
            updateFoodsVisibility();
            // Pruning runs after the merge so that volume entries whose id is absent from the
            // merged selection are dropped before the rows are rebuilt from foodInputs.
            pruneFoodInputs();
            refreshFoodList();
        }

        if (item.nutrition_foods != null) {
            for (FeedPlanFoodItemBean nutrition : item.nutrition_foods) {
                if (!containsNutrition(nutrition.id)) {
                    FeedFoodBean feedFoodBean = new FeedFoodBean();
                    feedFoodBean.title = nutrition.title;
                    feedFoodBean.icon_url = nutrition.icon_url;
                    feedFoodBean.unit = nutrition.unit;
                    feedFoodBean.id = nutrition.id;
                    selectedNutritions.add(feedFoodBean);
                    setNutritionVolume(feedFoodBean.id, nutrition.plan_weight);
                }
            }
            pruneNutritionInputs();
            updateNutritionsVisibility();
            refreshNutritionList();
        }

        titleInput.setText(item.title);
        statusText.setText(item.status_name);
        status = item.status;
    }

    /**
     * Keeps foodInputs in step with selectedFoods after the selection is replaced or merged. With
     * no foods selected the whole list is replaced by a fresh empty one; otherwise each entry
     * whose id is not selected is removed in place.
     */
    private void pruneFoodInputs() {
        if (selectedFoods == null || selectedFoods.size() == 0) {
            foodInputs = new ArrayList<>();
        } else {
            for (int i = 0; i < foodInputs.size(); i ++) {
                if (!containsFood(foodInputs.get(i).food_id)) {
                    foodInputs.remove(i);
                    // After remove(i) the next element shifts into index i, so stepping back keeps
                    // it from being skipped; e.g. inputs for ids [3, 7, 9] with only 9 selected
                    // removes 3, rechecks index 0 and removes 7, then keeps 9.
                    i--;
                }
            }
        }
    }

    /**
     * Same pruning as pruneFoodInputs, applied to the supplement selection and its volume entries.
     */
    private void pruneNutritionInputs() {
        if (selectedNutritions == null || selectedNutritions.size() == 0) {
            nutritionInputs = new ArrayList<>();
        } else {
            for (int i = 0; i < nutritionInputs.size(); i ++) {
                if (!containsNutrition(nutritionInputs.get(i).food_id)) {
                    nutritionInputs.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Linear scan by id over the current selection; used to skip duplicates when merging and to
     * decide which volume entries survive pruning.
     */
    private boolean containsFood(int food_id) {
        for (FeedFoodBean selectedFood : selectedFoods) {
            if (food_id == selectedFood.id) {
                return true;
            }
        }
        return false;
    }

    private boolean containsNutrition(int nutrition_id) {
        for (FeedFoodBean selectedNutrition : selectedNutritions) {
            if (nutrition_id == selectedNutrition.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the container first so repeated calls never stack duplicate rows; each rebuilt row
     * reads its starting volume back from foodInputs, which is how typed values survive a rebuild.
     */
    private void refreshFoodList() {
        editFoodsListLayout.removeAllViews();
        if (selectedFoods != null && selectedFoods.size() != 0) {
            for (FeedFoodBean food : selectedFoods) {
                View v = createFoodItemView(food, editFoodsListLayout);
                editFoodsListLayout.addView(v);
            }
        }
    }

    /**
     * Inserts or updates the volume entry for one food. The loop leaves i below the list size only
     * when it hit a match and broke out, so i equal to the size means no entry existed and one is
     * appended; e.g. with entries [{3, 50}], calling with (3, 80) rewrites the existing entry and
     * calling with (7, 0) appends {7, 0}.
     */
    private void setFoodVolume(int foodId, int volume) {
        int i = 0;
        for (; i < foodInputs.size(); i ++) {
            CookbookInputFoodItem inputFoodItem = foodInputs.get(i);
            if (inputFoodItem.food_id == foodId) {
                inputFoodItem.volume = volume;
                foodInputs.set(i, inputFoodItem);
                break;
            }
        }
        if (i == foodInputs.size()) {
            CookbookInputFoodItem foodItem = new CookbookInputFoodItem();
            foodItem.food_id = foodId;
            foodItem.volume = volume;
            foodInputs.add(foodItem);
        }
    }

    /**
     * Supplement counterpart of refreshFoodList: clears the container, then inflates one row per
     * selected supplement with its stored volume.
     */
    private void refreshNutritionList() {
        nutritionsFoodsLayout.removeAllViews();
        if (selectedNutritions != null && selectedNutritions.size() != 0) {
            for (FeedFoodBean nutrition : selectedNutritions) {
                View v = createNutritionItemView(nutrition, nutritionsFoodsLayout);
                nutritionsFoodsLayout.addView(v);
            }
        }
    }

    /**
     * Insert-or-update for a supplement volume, keeping the fractional value instead of the int
     * used for foods; the index test after the loop works the same way as in setFoodVolume.
     */
    private void setNutritionVolume(int nutritionId, float volume) {
        int i = 0;
        for (; i < nutritionInputs.size(); i ++) {
            CookbookInputFoodItem inputFoodItem = nutritionInputs.get(i);
            if (inputFoodItem.food_id == nutritionId) {
                inputFoodItem.volume = volume;
                nutritionInputs.set(i, inputFoodItem);
                break;
            }
        }
        if (i == nutritionInputs.size()) {
            CookbookInputFoodItem foodItem = new CookbookInputFoodItem();
            foodItem.food_id = nutritionId;
            foodItem.volume = volume;
            nutritionInputs.add(foodItem);
        }
    }

    /**
     * Shows the empty placeholder or the food list panel, never both, depending on whether any
     * food is selected.
     */
    private void updateFoodsVisibility() {
        if (selectedFoods == null || selectedFoods.size() == 0) {
            emptyFoodsDiv.setVisibility(View.VISIBLE);
            foodsDiv.setVisibility(View.GONE);
        } else {
            emptyFoodsDiv.setVisibility(View.GONE);
            foodsDiv.setVisibility(View.VISIBLE);
        }
    }

    private void updateNutritionsVisibility() {
        if (selectedNutritions == null || selectedNutritions.size() == 0) {
            emptyNutritionsDiv.setVisibility(View.VISIBLE);
            nutritionsDiv.setVisibility(View.GONE);
        } else {
            emptyNutritionsDiv.setVisibility(View.GONE);
            nutritionsDiv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The picked index maps to the stored status: index 0 gives 0, and any other index gives 1;
     * the label shown in the status field is set to match.
     */
    private void showStatusPicker() {
        List<String> statusList = new ArrayList<>();
        statusList.add("进行中");
        statusList.add("已结束");
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (options1 == 0) {
                    status = options1;
                    statusText.setText("进行中");
                } else {
                    status = 1;
                    statusText.setText("已结束");
                }
            }
        }).setTitleText("选择状态").setCancelText("取消").setSubmitText("确定").setTitleSize(18).setContentTextSize(15).setTitleBgColor(Color.parseColor("#00B7D6"))
                .setBgColor(Color.WHITE).setTitleColor(Color.WHITE).setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE).build();
        optionsPickerView.setPicker(statusList);
        optionsPickerView.show();
    }

    /**
     * Uses request code 6, the same code as the food and supplement pickers; onActivityResult
     * tells the three apart by result code only.
     */
    private void openCookbookSelect() {
        Intent intent = new Intent(this, CookbookSelectListActivity.class);
        intent.putExtra("pet", pet);
        startActivityForResult(intent, 6);
    }

    /**
     * Sends the edited plan with its id and status; the title must be non-empty, but the note may
     * be empty. When the response reports need_pro, a hint is shown and the screen stays open so
     * nothing is lost; otherwise the screen closes and a refresh event is posted for the plan
     * list.
     */
    private void updatePlan() {
        if (submitting) {
            return;
        }
        String note = noteInput.getText().toString();
        String title = titleInput.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(this, "请填写喂食计划名称");
            return;
        }
        submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                submitting = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        NeedProRsp result = (NeedProRsp) response.getData(UpdateFeedPlan.class);
                        if (result.need_pro) {
                            ToastUtils.showProHint(FeedPlanCreateActivity.this, result.pro_hint);
                        } else {
                            ToastUtils.showToast(FeedPlanCreateActivity.this, "更新成功");
                            finish();
                            EventBus.getDefault().post(new FeedPlanListRefreshEvent());
                        }
                    } else {
                        ToastUtils.showResponseError(FeedPlanCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(FeedPlanCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new UpdateFeedPlan(planId, status, buildInputJson(foodInputs),
                buildInputJson(nutritionInputs), title, note));
    }

    /**
     * Same flow as updatePlan, but keyed by the pet's id rather than a plan id, and without
     * sending the status field.
     */
    private void createPlan() {
        if (submitting) {
            return;
        }
        String note = noteInput.getText().toString();
        String title = titleInput.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(this, "请填写喂食计划名称");
            return;
        }
        submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                submitting = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        NeedProRsp result = (NeedProRsp) response.getData(CreateFeedPlan.class);
                        if (result.need_pro) {
                            ToastUtils.showProHint(FeedPlanCreateActivity.this, result.pro_hint);
                        } else {
                            ToastUtils.showToast(FeedPlanCreateActivity.this, "创建成功");
                            finish();
                            EventBus.getDefault().post(new FeedPlanListRefreshEvent());
                        }
                    } else {
                        ToastUtils.showResponseError(FeedPlanCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(FeedPlanCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new CreateFeedPlan(pet.id, buildInputJson(foodInputs),
                buildInputJson(nutritionInputs), title, note));
    }

    /**
     * Removes only the first entry with the id; one per id is expected because setFoodVolume
     * updates in place rather than appending a duplicate.
     */
    private void removeFoodInput(int foodId) {
        for (int i = 0; i < foodInputs.size(); i++) {
            if (foodId == foodInputs.get(i).food_id) {
                foodInputs.remove(i);
                break;
            }
        }
    }

    private void removeNutritionInput(int foodId) {
        for (int i = 0; i < nutritionInputs.size(); i++) {
            if (foodId == nutritionInputs.get(i).food_id) {
                nutritionInputs.remove(i);
                break;
            }
        }
    }

    /**
     * Removes the display entry for the id; paired with removeFoodInput by the row's delete button
     * so the two lists stay in step.
     */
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
     * Does nothing in create mode. In edit mode it fetches the plan and merges it through
     * fillPlan; a response with no plan object leaves the form as it is.
     */
    private void loadPlanDetail() {
        if (planId == 0) {
            return;
        }
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        PetFeedPlanBean petBean = ((PetFeedPlanDetailRsp) response.getData(PetFeedPlanDetail.class)).plan;
                        if (petBean != null) {
                            fillPlan(petBean);
                        }
                    } else {
                        ToastUtils.showResponseError(FeedPlanCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(FeedPlanCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new PetFeedPlanDetail(planId));
    }

    /**
     * Inflates one food row with an integer-only volume field. Each row's listeners capture its
     * own food, so deleting or typing always targets that food's id even after other rows are
     * rebuilt.
     */
    private View createFoodItemView(FeedFoodBean food, LinearLayout parent) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).
                inflate(R.layout.stock_food_input_item, parent, false);
        ImageView icon = linearLayout.findViewById(R.id.food_icon);
        TextView title = linearLayout.findViewById(R.id.food_title);
        TextView volumeUnit = linearLayout.findViewById(R.id.volume_unit);
        EditText volumeInput = linearLayout.findViewById(R.id.volume_input);
        volumeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Food rows always show grams as the unit, unlike supplement rows, which show the item's
        // own unit.
        volumeUnit.setText("g");
        View deleteIcon = linearLayout.findViewById(R.id.delete_icon);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFoodInput(food.id);
                removeSelectedFood(food.id);
                refreshFoodList();
                updateFoodsVisibility();
            }
        });
        Glide.with(this).load(food.icon_url).apply(new RequestOptions().transform(new
                RoundedCornersTransform(20))).into(icon);
        title.setText(food.title);
        int volume = getFoodVolume(food.id);
        // A zero or missing volume shows an empty field rather than "0".
        if (volume > 0) {
            volumeInput.setText(volume + "");
        } else {
            volumeInput.setText("");
        }
        volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int value = 0;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (Exception e) {
                        value = 0;
                    }
                }
                setFoodVolume(food.id, value);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return linearLayout;
    }

    /**
     * Turns the id/volume pairs into a JSON array of objects with "food_id" and "volume" keys; a
     * null or empty list yields an empty array, and an entry whose put throws is left out.
     */
    private JSONArray buildInputJson(ArrayList<CookbookInputFoodItem> al) {
        JSONArray input = new JSONArray();
        if (al == null || al.size() == 0) {
            return input;
        }
        for (CookbookInputFoodItem item : al) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("food_id", item.food_id);
                jsonObject.put("volume", item.volume);
                input.put(jsonObject);
            } catch (Exception e) {

            }
        }
        return input;
    }

    /**
     * Returns the stored volume truncated to an int, or 0 when the id has no entry.
     */
    private int getFoodVolume(int foodId) {
        if (foodInputs == null || foodInputs.size() == 0) {
            return 0;
        }
        for (CookbookInputFoodItem item : foodInputs) {
            if (item.food_id == foodId) {
                return (int)item.volume;
            }
        }
        return 0;
    }

    /**
     * Builds the "id:volume," pairs used in the query string of the result page, skipping entries
     * whose volume is zero or below. Volumes are floats, so an entry for id 3 with volume 50
     * contributes "3:50.0,", and the string keeps its trailing comma.
     */
    private String buildFoodParam() {
        String foods = "";
        if (foodInputs != null && foodInputs.size() > 0) {
            for (CookbookInputFoodItem input : foodInputs) {
                if (input.volume > 0) {
                    foods += input.food_id + ":" + input.volume + ",";
                }
            }
        }
        return foods;
    }

    /**
     * Same "id:volume," encoding as buildFoodParam, applied to the supplement volumes.
     */
    private String buildNutritionParam() {
        String nutritions = "";
        if (nutritionInputs != null && nutritionInputs.size() > 0) {
            for (CookbookInputFoodItem input : nutritionInputs) {
                if (input.volume > 0) {
                    nutritions += input.food_id + ":" + input.volume + ",";
                }
            }
        }
        return nutritions;
    }

    /**
     * Supplement row: like the food row, but the field accepts decimals, the unit comes from the
     * item, and a stored volume is shown through NumberUtils.formatSmartDecimal.
     */
    private View createNutritionItemView(FeedFoodBean food, LinearLayout parent) {
        LinearLayout nutritionEditLayout = (LinearLayout) LayoutInflater.from(this).
                inflate(R.layout.cookbook_nutrition_input_item, parent, false);
        ImageView nutritionIcon = nutritionEditLayout.findViewById(R.id.food_icon);
        TextView nutritionTitle = nutritionEditLayout.findViewById(R.id.food_title);
        TextView nutritionUnit = nutritionEditLayout.findViewById(R.id.volume_unit);
        EditText volumeInput = nutritionEditLayout.findViewById(R.id.volume_input);
        volumeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        nutritionUnit.setText(food.unit);
        View deleteIcon = nutritionEditLayout.findViewById(R.id.delete_icon);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims both supplement lists before rebuilding, for the same reason as the food
                // row's delete handler.
                removeNutritionInput(food.id);
                removeSelectedNutrition(food.id);
                refreshNutritionList();
                updateNutritionsVisibility();
            }
        });
        Glide.with(this).load(food.icon_url).apply(new RequestOptions().transform(new
                RoundedCornersTransform(20))).into(nutritionIcon);
        nutritionTitle.setText(food.title);
        float volume = getNutritionVolume(food.id);
        if (volume > 0) {
            volumeInput.setText(NumberUtils.formatSmartDecimal(volume));
        } else {
            volumeInput.setText("");
        }
        volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                float value = 0.0f;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        value = Float.parseFloat(s.toString());
                    } catch (Exception e) {
                        value = 0.0f;
                    }
                }
                setNutritionVolume(food.id, value);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return nutritionEditLayout;
    }

    /**
     * Returns the stored supplement volume unchanged, or 0 when the id has no entry.
     */
    private float getNutritionVolume(int nutritionId) {
        if (nutritionInputs == null || nutritionInputs.size() == 0) {
            return 0.0f;
        }
        for (CookbookInputFoodItem item : nutritionInputs) {
            if (item.food_id == nutritionId) {
                return item.volume;
            }
        }
        return 0.0f;
    }

    /**
     * Merges the chosen cookbook into the current selection instead of replacing it: only ids not
     * yet selected are added, taking the cookbook's volume, so volumes already typed for existing
     * items are kept.
     */
    private void applyCookbook() {
        if (cookbook == null) {
            return;
        }
        if (cookbook.feed_foods != null) {
            for (CookbookFoodItemBean food : cookbook.feed_foods) {
                if (!containsFood(food.id)) {
                    FeedFoodBean feedFoodBean = new FeedFoodBean();
                    feedFoodBean.title = food.title;
                    feedFoodBean.icon_url = food.icon_url;
                    feedFoodBean.unit = food.unit;
                    feedFoodBean.id = food.id;
                    selectedFoods.add(feedFoodBean);
                    setFoodVolume(feedFoodBean.id, (int)food.volume);
                }
            }
            updateFoodsVisibility();
            pruneFoodInputs();
            refreshFoodList();
        }

        if (cookbook.nutrition_foods != null) {
            for (CookbookFoodItemBean nutrition : cookbook.nutrition_foods) {
                if (!containsNutrition(nutrition.id)) {
                    FeedFoodBean feedFoodBean = new FeedFoodBean();
                    feedFoodBean.title = nutrition.title;
                    feedFoodBean.icon_url = nutrition.icon_url;
                    feedFoodBean.unit = nutrition.unit;
                    feedFoodBean.id = nutrition.id;
                    selectedNutritions.add(feedFoodBean);
                    setNutritionVolume(feedFoodBean.id, nutrition.volume);
                }
            }
            pruneNutritionInputs();
            updateNutritionsVisibility();
            refreshNutritionList();
        }
    }

    /**
     * Sizes the header to the screen width at a 201:375 ratio using integer math; a 1080 px wide
     * screen gives 1080 * 201 / 375 = 578 px.
     */
    private void initHeaderSize() {
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        titleBarHeight = ScreenUtil.dpToPx(44f);
        int screenWidth = ScreenUtil.getScreenWidth();
        headerHeight = screenWidth * 201 / 375;
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(screenWidth, headerHeight);
        headerDiv.setLayoutParams(headerLayoutParams);

        // 标题栏下移到状态栏下方
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin equal to the status bar height keeps the title bar from sitting under the
        // transparent status bar.
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        titleBar.setLayoutParams(layoutParams);
    }

    /**
     * Fades the title bar over a band as tall as the title bar itself, ending where the header's
     * bottom reaches the status bar. For example, with a 578 px header, a 132 px title bar and a
     * 72 px status bar, the bar stays transparent up to y = 374, is fully opaque past y = 506, and
     * y = 440 gives rate (440 - 578 + 132 + 72) / 132 = 0.5, or alpha 127.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setupScrollListener() {
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int x, int y, int oldx, int oldy) {
                if (y <= headerHeight - titleBarHeight - statusBarHeight) {
                    // States 0 and 1 are fixed styles, so repeat events inside the same band
                    // return early instead of restyling the bar and re-initialising the status bar
                    // each time.
                    if (scrollState == 0) {
                        return;
                    }
                    actionBarTitle.setTextColor(Color.argb(0xff, 255, 255, 255));
                    nrcResult.setTextColor(Color.argb(0xff, 255, 255, 255));
                    titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    returnIcon.setImageResource(R.drawable.return_icon_white);
                    scrollState = 0;

                    ImmersionBar.with(FeedPlanCreateActivity.this).
                            statusBarColorTransform(R.color.colorPrimary).
                            barAlpha(0.0f).
                            init();
                } else if (y > headerHeight - titleBarHeight - statusBarHeight && y <= headerHeight - statusBarHeight) {
                    // Rate runs from just above 0 at the lower edge of the band to exactly 1 at
                    // its upper edge, so the alpha values stay within 0 to 255.
                    float rate = (float) (y - headerHeight + titleBarHeight + statusBarHeight) / titleBarHeight;
                    actionBarTitle.setTextColor(Color.argb((int) (rate * 255), 0, 0, 0));
                    nrcResult.setTextColor(Color.argb((int) (rate * 255), 0, 0, 0));
                    titleBar.setBackgroundColor(Color.argb((int) (rate * 255), 255, 255, 255));
                    returnIcon.setImageResource(R.drawable.return_icon_white);

                    ImmersionBar.with(FeedPlanCreateActivity.this).
                            statusBarColorTransform(R.color.colorPrimary).
                            barAlpha(rate).
                            init();
                    // State 2 is recomputed on every event inside the band; setting it also makes
                    // the next event that leaves the band apply the full style for its side.
                    scrollState = 2;
                } else {
                    if (scrollState == 1) {
                        return;
                    }
                    actionBarTitle.setTextColor(Color.argb(255, 0, 0, 0));
                    nrcResult.setTextColor(Color.argb(255, 0, 0, 0));
                    titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    returnIcon.setImageResource(R.drawable.return_icon);
                    scrollState = 1;

                    ImmersionBar.with(FeedPlanCreateActivity.this).
                            statusBarColorTransform(R.color.colorPrimary).
                            barAlpha(1.0f).init();
                }
            }
        });
    }

    @Override
    protected void initView() {
        toolBar = (RelativeLayout) findViewById(R.id.rl_tool);
        emptyFoodsDiv = (LinearLayout) findViewById(R.id.empty_foods_div);
        foodsDiv = (LinearLayout) findViewById(R.id.foods_div);
        emptyNutritionsDiv = (LinearLayout) findViewById(R.id.empty_nutritions_div);
        nutritionsDiv = (LinearLayout) findViewById(R.id.nutritions_div);
        nutritionsFoodsLayout = (LinearLayout) findViewById(R.id.nutritions_foods_layout);
        notNoteDiv = (LinearLayout) findView(R.id.not_note_div);
        noteInput = (EditText) findView(R.id.note_input);
        titleInput = (EditText) findView(R.id.title_input);
        editFoodsListLayout = (LinearLayout) findView(R.id.edit_foods_list_layout);
        petAvatar = (CircleImageView) findView(R.id.pet_avatar);
        petName = (TextView) findView(R.id.pet_name);
        petBrief = (TextView) findView(R.id.pet_brief);
        scrollView = (NestedScrollView) findView(R.id.scrollview_div);
        titleBar = (RelativeLayout) findView(R.id.title_bar);
        actionBarTitle = (TextView) findView(R.id.action_bar_title);
        returnIcon = (ImageView) findView(R.id.return_icon);
        headerDiv = (RelativeLayout) findView(R.id.header_div);
        statusLayout = (LinearLayout) findView(R.id.status_layout);
        statusText = (TextView) findView(R.id.status_text);
        nrcResult = (TextView) findView(R.id.nrc_result);
        // Applies the default immersive status bar once; the scroll listener later re-initialises
        // it with an alpha tied to the scroll position.
        ImmersionBar.with(this).init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0x1003 carries a cookbook chosen through openCookbookSelect; it is applied
        // as a merge.
        if (requestCode == 6 && data != null && resultCode == 0x1003) {
            cookbook = (CookbookBean)data.getSerializableExtra("cookbook");
            applyCookbook();
        }
        // For the food and supplement pickers, the returned list replaces the current selection
        // outright, and pruning then drops volume entries for deselected ids while keeping the
        // entries of items still selected.
        if (requestCode == 6 && data != null) {
            if (resultCode == 0x1001) {
                selectedFoods = (ArrayList<FeedFoodBean>)data.getSerializableExtra("selectFoods");
                updateFoodsVisibility();
                pruneFoodInputs();
                refreshFoodList();
            } else if (resultCode == 0x1002) {
                selectedNutritions = (ArrayList<FeedFoodBean>)data.getSerializableExtra("selectNutritions");
                pruneNutritionInputs();
                updateNutritionsVisibility();
                refreshNutritionList();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 选择食谱
            case R.id.change_cookbook_div:
                openCookbookSelect();

                break;

            case R.id.select_status_layout:
                // 选择计划状态
                showStatusPicker();

                break;

            case R.id.foods_add_btn:
                // 选择食物
                intent = new Intent(this, FoodSelectActivity.class);
                intent.putExtra("kind", pet.kind);
                // The current selection is passed in so the picker can start from it; its reply
                // replaces selectedFoods in onActivityResult.
                intent.putExtra("selectFoods", selectedFoods);
                startActivityForResult(intent, 6);

                break;

            case R.id.nutritions_add_btn:
                // 选择营养补品
                intent = new Intent(this, NutritionSelectActivity.class);
                intent.putExtra("kind", pet.kind);
                intent.putExtra("selectNutritions", selectedNutritions);
                startActivityForResult(intent, 6);

                break;
            case R.id.not_note_div:
                // 准备编辑笔记
                notNoteDiv.setVisibility(View.GONE);
                noteInput.setVisibility(View.VISIBLE);

                break;

            case R.id.nrc_result:
                // 查看NRC计算结果
                if (User.current().group == 0) {
                    ToastUtils.showProHint(this, "该功能仅对Pro用户开放，请升级Pro用户哦！");
                } else {
                    ActivityNavigator.openWebPage(this, "https://app.example/sgr_cookbooks/nrc_result?pet_id=" + pet.id +
                            "&foods=" + buildFoodParam() + "&nutritions=" + buildNutritionParam(), "营养需求参考");
                }

                break;
            case R.id.ok_btn:
                // The same button creates or updates depending on whether a plan id arrived in the
                // launch intent or the saved state.
                if (planId == 0)
                {
                    //创建
                    createPlan();
                }
                else
                {
                    //更新
                    updatePlan();
                }
                break;
            case R.id.return_icon:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation, the selections and typed volumes come back from the saved bundle under
        // the same keys used in onSaveInstanceState; otherwise only the pet and the plan id are
        // read from the launch intent, defaulting to 0 for create mode.
        if (savedInstanceState != null) {
            pet = (PetBean)savedInstanceState.getSerializable("pet");
            planId = savedInstanceState.getInt("id");
            foodInputs = (ArrayList<CookbookInputFoodItem>)savedInstanceState.getSerializable("foodItems");
            nutritionInputs = (ArrayList<CookbookInputFoodItem>)savedInstanceState.getSerializable("nutritionItems");
            selectedFoods = (ArrayList<FeedFoodBean>)savedInstanceState.getSerializable("selectFoods");
            selectedNutritions = (ArrayList<FeedFoodBean>)savedInstanceState.getSerializable("selectNutritions");
        } else {
            Intent intent = getIntent();
            pet = (PetBean)intent.getSerializableExtra("pet");
            planId = intent.getIntExtra("id", 0);
        }
        // Pan mode shifts the window up so a focused volume field stays above the keyboard instead
        // of the layout being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentViewWithActionBar(R.layout.activity_create_feed_plan, false);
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
     * Saves the plan id, the pet and all four selection and volume lists so onCreate can rebuild
     * the same state after the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", planId);
        outState.putSerializable("pet", pet);
        outState.putSerializable("foodItems", foodInputs);
        outState.putSerializable("nutritionItems", nutritionInputs);
        outState.putSerializable("selectFoods", selectedFoods);
        outState.putSerializable("selectNutritions", selectedNutritions);
    }

    /**
     * The screen title follows the mode chosen by planId. Rows and panels are drawn first from
     * whatever state is already held, which is restored lists after recreation or empty ones on
     * first launch; loadPlanDetail then merges in the stored plan in edit mode only.
     */
    @Override
    protected void initData() {
        if (planId != 0) {
            actionBarTitle.setText("编辑喂食计划");
        } else {
            actionBarTitle.setText("创建喂食计划");
        }
        statusLayout.setVisibility(View.VISIBLE);

        if (pet != null) {
            petBrief.setText(pet.brief());
            petName.setText(pet.name);
            Glide.with(this).load(pet.avatar_url).into(petAvatar);
        }
        initHeaderSize();
        updateFoodsVisibility();
        refreshFoodList();
        updateNutritionsVisibility();
        refreshNutritionList();
        loadPlanDetail();
    }

    /**
     * Carries the API 23 requirement because setupScrollListener relies on
     * View.setOnScrollChangeListener, which was added at that level.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initListener() {
        setupScrollListener();
        findView(R.id.foods_add_btn).setOnClickListener(this);
        findView(R.id.nutritions_add_btn).setOnClickListener(this);
        findView(R.id.not_note_div).setOnClickListener(this);
        findView(R.id.change_cookbook_div).setOnClickListener(this);
        findView(R.id.ok_btn).setOnClickListener(this);
        findView(R.id.return_icon).setOnClickListener(this);
        findView(R.id.select_status_layout).setOnClickListener(this);
        findView(R.id.nrc_result).setOnClickListener(this);
    }
}
