/*
 * Lets the user create, edit or delete a custom nutrition supplement item for a pet. onCreate
 * reads the pet kind and item id from the saved state or the launch intent. initData treats a kind
 * of -1 as edit mode and loads the item through loadDetail; otherwise it loads the categories and
 * unit choices for a blank form. The category and unit spinners write the chosen category id and
 * unit label into fields, which the create and update calls read when OK is pressed. Create,
 * update and delete each send one request through NetHelper, and on success close the screen and
 * post a NutritionSelectRefreshEvent so subscribers can refresh.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.NutritionSelectRefreshEvent;
import com.solvario.pfeed.model.CustomNutritionBean;
import com.solvario.pfeed.model.FoodCategoryBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.CustomNutritionDetailRsp;
import com.solvario.pfeed.net.entity.FoodCategoryListRsp;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.CreateCustomNutritionRequest;
import com.solvario.pfeed.net.request.UpdateCustomNutritionRequest;
import com.solvario.pfeed.net.request.GetFoodCategories;
import com.solvario.pfeed.net.request.GetNutritionCategories;
import com.solvario.pfeed.net.request.CustomNutritionDetail;
import com.solvario.pfeed.net.request.CustomNutritionDeleteRequest;
import com.solvario.pfeed.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;

/**
 * Form state lives in fields that the spinner listeners and the network callbacks both read and
 * write, so a value such as categoryId can be changed by a loaded response or by the user,
 * whichever comes last.
 */
public class CustomNutritionCreateActivity extends PetBaseActivity implements View.OnClickListener {
    /**
     * Pet kind sent with the create and category-list requests. A value of -1 marks edit mode for
     * initData, and loadDetail later replaces it with the loaded item's own kind so the category
     * list matches that item.
     */
    private int petKind = 0;

    /**
     * Name field, the only required input; it is checked before any request is sent.
     */
    private EditText titleInput;
    /**
     * One text field per nutrient. Each is parsed to a float on submit, and it is filled from a
     * loaded item only when that value is above zero.
     */
    private EditText attrCaInput;
    private EditText attrDhaInput;
    private EditText attrEpaInput;
    private EditText attrPInput;
    private EditText attrFeInput;
    private EditText attrCuInput;
    private EditText attrZnInput;
    private EditText attrMnInput;
    private EditText attrIInput;
    private EditText attrVaInput;
    private EditText attrVbInput;
    private EditText attrVdInput;
    private EditText attrVeInput;
    private EditText attrNaInput;
    private EditText attrKaInput;
    private EditText attrMgInput;
    private EditText attrValineInput;
    private EditText attrCholineInput;

    /**
     * Entries are category titles in the same order as categories, so a selected position indexes
     * straight into that list.
     */
    private NiceSpinner categorySpinner;
    private NiceSpinner unitSpinner;

    /**
     * Set when a create or update request goes out and cleared in its callback; while it is set,
     * further OK presses are ignored, so repeated taps send only one request.
     */
    private boolean submitting = false;
    /**
     * Category sent with create and update. A value of 0 means none is chosen yet, and
     * loadCategories then falls back to the first category's id.
     */
    private int categoryId = 0;
    /**
     * Id of the item being edited. A value of 0 means a new item, and onClick uses that to pick
     * create over update.
     */
    private int foodId = 0;
    /**
     * Last category list received; the category spinner listener maps positions back to ids
     * through it.
     */
    private ArrayList<FoodCategoryBean> categories;
    /**
     * Label of the chosen unit, sent as the item's unit on submit; it stays null until
     * initUnitSpinner runs.
     */
    private String unit;
    /**
     * Unit labels in spinner order; a spinner position maps back to its label by indexing this
     * array.
     */
    private String[] unitOptions = new String[] {
            "g", "mg", "颗", "片", "粒", "ml", "包", "个", "滴"
    };

    /**
     * Builds a CustomNutritionBean from the form and sends it as a new item for the current pet
     * kind and category. The title must be non-empty, and each nutrient falls back to 0 when its
     * field is blank or not a number.
     */
    private void createNutrition() {
        if (submitting) return;
        final CustomNutritionBean detail = new CustomNutritionBean();
        detail.title = titleInput.getText().toString();
        detail.unit =  unit;
        // Checked before anything else, so an empty title returns without sending a request and
        // without setting submitting.
        if (TextUtils.isEmpty(detail.title)) {
            ToastUtils.showToast(this, "请填写营养剂名称哦！");
            return;
        }
        detail.title = titleInput.getText().toString();
        // Float.parseFloat throws on empty or non-numeric text, so each field has its own try:
        // "1.5" gives 1.5, while "" or "abc" gives 0, and one bad field does not reset the others.
        try {
            detail.attr_ca = Float.parseFloat(attrCaInput.getText().toString());
        } catch (Exception e) {
            detail.attr_ca = 0f;
        }
        try {
            detail.attr_dha = Float.parseFloat(attrDhaInput.getText().toString());
        } catch (Exception e) {
            detail.attr_dha = 0f;
        }
        try {
            detail.attr_epa = Float.parseFloat(attrEpaInput.getText().toString());
        } catch (Exception e) {
            detail.attr_epa = 0f;
        }
        try {
            detail.attr_mn = Float.parseFloat(attrMnInput.getText().toString());
        } catch (Exception e) {
            detail.attr_mn = 0f;
        }
        try {
            detail.attr_i = Float.parseFloat(attrIInput.getText().toString());
        } catch (Exception e) {
            detail.attr_i = 0f;
        }
        try {
            detail.attr_va = Float.parseFloat(attrVaInput.getText().toString());
        } catch (Exception e) {
            detail.attr_va = 0f;
        }
        try {
            detail.attr_vb = Float.parseFloat(attrVbInput.getText().toString());
        } catch (Exception e) {
            detail.attr_vb = 0f;
        }
        try {
            detail.attr_ve = Float.parseFloat(attrVeInput.getText().toString());
        } catch (Exception e) {
            detail.attr_ve = 0f;
        }
        try {
            detail.attr_vd = Float.parseFloat(attrVdInput.getText().toString());
        } catch (Exception e) {
            detail.attr_vd = 0f;
        }
        try {
            detail.attr_p = Float.parseFloat(attrPInput.getText().toString());
        } catch (Exception e) {
            detail.attr_p = 0f;
        }
        try {
            detail.attr_fe = Float.parseFloat(attrFeInput.getText().toString());
        } catch (Exception e) {
            detail.attr_fe = 0f;
        }
        try {
            detail.attr_cu = Float.parseFloat(attrCuInput.getText().toString());
        } catch (Exception e) {
            detail.attr_cu = 0f;
        }
        try {
            detail.attr_zn = Float.parseFloat(attrZnInput.getText().toString());
        } catch (Exception e) {
            detail.attr_zn = 0f;
        }

        try {
            detail.attr_na = Float.parseFloat(attrNaInput.getText().toString());
        } catch (Exception e) {
            detail.attr_na = 0f;
        }
        try {
            detail.attr_ka = Float.parseFloat(attrKaInput.getText().toString());
        } catch (Exception e) {
            detail.attr_ka = 0f;
        }
        try {
            detail.attr_mg = Float.parseFloat(attrMgInput.getText().toString());
        } catch (Exception e) {
            detail.attr_mg = 0f;
        }
        try {
            detail.attr_valine = Float.parseFloat(attrValineInput.getText().toString());
        } catch (Exception e) {
            detail.attr_valine = 0f;
        }
        try {
            detail.attr_choline = Float.parseFloat(attrCholineInput.getText().toString());
        } catch (Exception e) {
            detail.attr_choline = 0f;
        }

        // Set only after the title check passes, so a rejected title leaves the flag clear and the
        // user can try again at once.
        submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback(){
            @Override
            public void onResult(int code, final NetResponse response, DataFrom from) {
               // Cleared on every outcome (success, server error or network failure) so the OK
               // button works again after a failed attempt.
               dismissProgress();
               submitting = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        ToastUtils.showToast(CustomNutritionCreateActivity.this, "创建成功");
                        // On success the screen closes and a NutritionSelectRefreshEvent tells any
                        // subscribers to reload.
                        finish();
                        EventBus.getDefault().post(new NutritionSelectRefreshEvent());
                    } else {
                        ToastUtils.showResponseError(CustomNutritionCreateActivity.this, response);
                    }
                } else {
                    // Any result code other than success is reported as a network problem.
                    ToastUtils.showToast(CustomNutritionCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new CreateCustomNutritionRequest(petKind, categoryId, detail));
    }

    /**
     * Deletes the item with id foodId and is called only from the confirm dialog in
     * onRightButtonClick. Unlike create and update, it shows no progress, does not use submitting,
     * and shows nothing when the result code is not success.
     */
    private void deleteNutrition() {
        NetHelper.loadFromNet(new ResponseCallback(){
            @Override
            public void onResult(int code, final NetResponse response, DataFrom from) {
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        ToastUtils.showToast(CustomNutritionCreateActivity.this, "删除成功");
                        finish();
                        EventBus.getDefault().post(new NutritionSelectRefreshEvent());
                    } else {
                        ToastUtils.showResponseError(CustomNutritionCreateActivity.this, response);
                    }
                }
            }
        }, new CustomNutritionDeleteRequest(foodId));
    }

    /**
     * Fetches the categories for petKind, fills the category spinner with their titles in list
     * order, and selects the entry whose id equals categoryId. initData calls it for a new item,
     * and loadDetail calls it for an edited item once categoryId and petKind hold that item's
     * values.
     */
    private void loadCategories() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback(){
            @Override
            public void onResult(int code, final NetResponse response, DataFrom from) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        FoodCategoryListRsp rsp = (FoodCategoryListRsp) response.getData(GetFoodCategories.class);
                        // Stored so the spinner listener can turn a selected position back into a
                        // category id.
                        categories = rsp.categories;
                        // A null or empty list leaves the spinner untouched and categoryId
                        // unchanged.
                        if ((categories != null) && (categories.size() > 0)) {
                            int selectorIndex = 0;
                            List<String> dataset = new LinkedList<String>();
                            // With no category chosen yet, the first one becomes the default, so a
                            // submit made without touching the spinner still sends a real id; for
                            // ids 7 and 9, categoryId becomes 7.
                            if (categoryId == 0) {
                                categoryId = categories.get(0).id;
                            }
                            for (FoodCategoryBean category: categories) {
                                dataset.add(category.title);
                            }
                            categorySpinner.attachDataSource(dataset);
                            // selectorIndex counts positions in step with the titles added above:
                            // for ids 7, 9 and 12 with categoryId 9, index 1 is selected. If no id
                            // matches, setSelectedIndex is never called; if ids repeat, the last
                            // match wins.
                            for (FoodCategoryBean category: categories) {
                                if (category.id == categoryId) {
                                    categorySpinner.setSelectedIndex(selectorIndex);
                                }
                                selectorIndex++;
                            }
                        }
                    } else {
                        ToastUtils.showResponseError(CustomNutritionCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(CustomNutritionCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new GetNutritionCategories(petKind));
    }



    /**
     * Fetches the item with id foodId and fills the form from it; it runs only in edit mode.
     */
    private void loadDetail() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback(){
            @Override
            public void onResult(int code, final NetResponse response, DataFrom from) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        CustomNutritionDetailRsp rsp = (CustomNutritionDetailRsp) response.getData(CustomNutritionDetail.class);
                        // A missing item leaves the form empty and starts neither category nor
                        // unit loading.
                        if (rsp.food != null) {
                            titleInput.setText(rsp.food.title);
                            // Only positive values are shown, so a nutrient stored as 0 (what a
                            // blank field submits) comes back as an empty field. Values pass
                            // through float-to-string conversion, so 100 appears as "100.0".
                            if (rsp.food.attr_ca > 0f) {
                                attrCaInput.setText("" + rsp.food.attr_ca);
                            }
                            if (rsp.food.attr_dha > 0f) {
                                attrDhaInput.setText("" + rsp.food.attr_dha);
                            }
                            if (rsp.food.attr_epa > 0f) {
                                attrEpaInput.setText("" + rsp.food.attr_epa);
                            }
                            if (rsp.food.attr_mn > 0f) {
                                attrMnInput.setText("" + rsp.food.attr_mn);
                            }
                            if (rsp.food.attr_i > 0f) {
                                attrIInput.setText("" + rsp.food.attr_i);
                            }
                            if (rsp.food.attr_va > 0f) {
                                attrVaInput.setText("" + rsp.food.attr_va);
                            }
                            if (rsp.food.attr_vb > 0f) {
                                attrVbInput.setText("" + rsp.food.attr_vb);
                            }
                            if (rsp.food.attr_ve > 0f) {
                                attrVeInput.setText("" + rsp.food.attr_ve);
                            }
                            if (rsp.food.attr_vd > 0f) {
                                attrVdInput.setText("" + rsp.food.attr_vd);
                            }
                            if (rsp.food.attr_fe > 0f) {
                                attrFeInput.setText("" + rsp.food.attr_fe);
                            }
                            if (rsp.food.attr_cu > 0f) {
                                attrCuInput.setText("" + rsp.food.attr_cu);
                            }
                            if (rsp.food.attr_p > 0f) {
                                attrPInput.setText("" + rsp.food.attr_p);
                            }
                            if (rsp.food.attr_valine > 0f) {
                                attrValineInput.setText("" + rsp.food.attr_valine);
                            }
                            if (rsp.food.attr_choline > 0f) {
                                attrCholineInput.setText("" + rsp.food.attr_choline);
                            }
                            if (rsp.food.attr_zn > 0f) {
                                attrZnInput.setText("" + rsp.food.attr_zn);
                            }
                            if (rsp.food.attr_na > 0f) {
                                attrNaInput.setText("" + rsp.food.attr_na);
                            }
                            if (rsp.food.attr_ka > 0f) {
                                attrKaInput.setText("" + rsp.food.attr_ka);
                            }

                            if (rsp.food.attr_mg > 0f) {
                                attrMgInput.setText("" + rsp.food.attr_mg);
                            }

                            // These must be set before loadCategories, which requests categories
                            // for petKind and preselects categoryId; called earlier, it would
                            // request kind -1 and default to the first category.
                            categoryId = rsp.food.category_id;
                            petKind = rsp.food.pet_kind;
                            loadCategories();
                            // Selects the item's stored unit, or the first option if that label is
                            // not in unitOptions.
                            initUnitSpinner(rsp.food.unit);
                        }
                    } else {
                        ToastUtils.showResponseError(CustomNutritionCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(CustomNutritionCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new CustomNutritionDetail(foodId));
    }


    /**
     * Handles the action bar's right button, which initData labels only in edit mode. It asks for
     * confirmation before deleting; cancel just closes the dialog.
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        ToastUtils.showConfirmDialog(this, "请确认是否删除？", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteNutrition();
                dialogInterface.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Binds every form view by id. The other methods use these fields without null checks, so this
     * must run before initData, initListener or any network callback.
     */
    @Override
    protected void initView() {
        titleInput = (EditText) findView(R.id.title_input);
        attrCaInput = (EditText) findView(R.id.attr_ca_input);
        attrDhaInput = (EditText) findView(R.id.attr_dha_input);
        attrEpaInput = (EditText) findView(R.id.attr_epa_input);
        attrPInput = (EditText) findView(R.id.attr_p_input);
        attrFeInput = (EditText) findView(R.id.attr_fe_input);
        attrCuInput = (EditText) findView(R.id.attr_cu_input);
        attrZnInput = (EditText) findView(R.id.attr_zn_input);
        attrMnInput = (EditText) findView(R.id.attr_mn_input);
        attrIInput = (EditText) findView(R.id.attr_i_input);
        attrVaInput = (EditText) findView(R.id.attr_va_input);
        attrVbInput = (EditText) findView(R.id.attr_vb_input);
        attrVdInput = (EditText) findView(R.id.attr_vd_input);
        attrVeInput = (EditText) findView(R.id.attr_ve_input);
        attrNaInput = (EditText) findView(R.id.attr_na_input);
        attrKaInput = (EditText) findView(R.id.attr_ka_input);
        attrMgInput = (EditText) findView(R.id.attr_mg_input);
        attrValineInput = (EditText) findView(R.id.attr_valine_input);
        attrCholineInput = (EditText) findView(R.id.attr_choline_input);

        categorySpinner = (NiceSpinner) findView(R.id.category_spinner);
        // #00000000 is fully transparent ARGB, so the spinners show whatever lies behind them.
        categorySpinner.setBackgroundColor(Color.parseColor("#00000000"));
        unitSpinner = (NiceSpinner) findView(R.id.unit_spinner);
        unitSpinner.setBackgroundColor(Color.parseColor("#00000000"));

    }

    @Override
    public void onClick(View view) {
        // Only the OK button is registered with this listener, in initListener.
        switch (view.getId()) {
            case R.id.ok_btn:
                // A nonzero foodId means an existing item, so the form is saved as an update
                // instead of a new item.
                if (foodId == 0) {
                    createNutrition();
                } else {
                    updateNutrition();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved values take priority over the intent, which keeps the mode
        // chosen in onSaveInstanceState. Without extras, both values default to 0, which gives a
        // new item for kind 0.
        if (savedInstanceState != null) {
            petKind = savedInstanceState.getInt("kind");
            foodId = savedInstanceState.getInt("foodId");
        } else {
            Intent intent = getIntent();
            petKind = intent.getIntExtra("kind", 0);
            foodId = intent.getIntExtra("foodId", 0);
        }

        setContentViewWithActionBar(R.layout.activity_custom_nutrition_create, true);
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
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // In edit mode petKind may already hold the item's pet kind, so -1 is saved instead and
        // on recreation initData takes the edit branch again.
        savedInstanceState.putInt("kind", foodId != 0 ? -1 : petKind);
        // foodId is saved unchanged, so onClick still sends an update after recreation.
        savedInstanceState.putInt("foodId", foodId);
    }

    @Override
    protected void initData() {
        // a kind of -1 opens an existing item for editing
        if (petKind != -1) {
            // New item: load the category list for petKind and fill the unit spinner with no
            // preset label, which selects the first option.
            setActionBarTitle("添加自定义营养剂");
            loadCategories();
            initUnitSpinner("");
        } else {
            // Edit mode: loadDetail fills the form and starts the category and unit loading
            // itself, and the right button becomes the delete action.
            setActionBarTitle("编辑自定义营养剂");
            loadDetail();
            setRightText("删除");
        }
    }

    /**
     * Fills the unit spinner with unitOptions, selects unitTxt and stores the chosen label in
     * unit. An empty or unknown label selects index 0; "ml", for example, selects index 5 and sets
     * unit to "ml".
     */
    private void initUnitSpinner(String unitTxt) {
        List<String> dataset = new LinkedList<String>();
        int selectorIndex = 0;
        int i = 0;
        for (String option : unitOptions) {
            dataset.add(option);
            if (unitTxt.equals(option)) {
                selectorIndex = i;
            }
            i++;
        }
        // unit is set directly here so that a submit made without touching the spinner still sends
        // the label shown.
        unit = unitOptions[selectorIndex];
        unitSpinner.attachDataSource(dataset);
        unitSpinner.setSelectedIndex(selectorIndex);
    }

    /**
     * Reads the form exactly as createNutrition does, but sends the values as changes to item
     * foodId with the current categoryId; no pet kind is sent. It shares the submitting flag, and
     * on success it closes the screen and posts the refresh event.
     */
    private void updateNutrition() {
        if (submitting) return;
        final CustomNutritionBean detail = new CustomNutritionBean();
        detail.title = titleInput.getText().toString();
        if (TextUtils.isEmpty(detail.title)) {
            ToastUtils.showToast(this, "请填写营养剂名称哦！");
            return;
        }
        detail.title = titleInput.getText().toString();
        detail.unit = unit;
        // Same per-field parsing as createNutrition: blank or non-numeric text becomes 0, field by
        // field.
        try {
            detail.attr_ca = Float.parseFloat(attrCaInput.getText().toString());
        } catch (Exception e) {
            detail.attr_ca = 0f;
        }
        try {
            detail.attr_dha = Float.parseFloat(attrDhaInput.getText().toString());
        } catch (Exception e) {
            detail.attr_dha = 0f;
        }
        try {
            detail.attr_epa = Float.parseFloat(attrEpaInput.getText().toString());
        } catch (Exception e) {
            detail.attr_epa = 0f;
        }
        try {
            detail.attr_mn = Float.parseFloat(attrMnInput.getText().toString());
        } catch (Exception e) {
            detail.attr_mn = 0f;
        }
        try {
            detail.attr_i = Float.parseFloat(attrIInput.getText().toString());
        } catch (Exception e) {
            detail.attr_i = 0f;
        }
        try {
            detail.attr_va = Float.parseFloat(attrVaInput.getText().toString());
        } catch (Exception e) {
            detail.attr_va = 0f;
        }
        try {
            detail.attr_vb = Float.parseFloat(attrVbInput.getText().toString());
        } catch (Exception e) {
            detail.attr_vb = 0f;
        }
        try {
            detail.attr_ve = Float.parseFloat(attrVeInput.getText().toString());
        } catch (Exception e) {
            detail.attr_ve = 0f;
        }
        try {
            detail.attr_vd = Float.parseFloat(attrVdInput.getText().toString());
        } catch (Exception e) {
            detail.attr_vd = 0f;
        }
        try {
            detail.attr_p = Float.parseFloat(attrPInput.getText().toString());
        } catch (Exception e) {
            detail.attr_p = 0f;
        }
        try {
            detail.attr_fe = Float.parseFloat(attrFeInput.getText().toString());
        } catch (Exception e) {
            detail.attr_fe = 0f;
        }
        try {
            detail.attr_cu = Float.parseFloat(attrCuInput.getText().toString());
        } catch (Exception e) {
            detail.attr_cu = 0f;
        }
        try {
            detail.attr_zn = Float.parseFloat(attrZnInput.getText().toString());
        } catch (Exception e) {
            detail.attr_zn = 0f;
        }

        try {
            detail.attr_valine = Float.parseFloat(attrValineInput.getText().toString());
        } catch (Exception e) {
            detail.attr_valine = 0f;
        }
        try {
            detail.attr_choline = Float.parseFloat(attrCholineInput.getText().toString());
        } catch (Exception e) {
            detail.attr_choline = 0f;
        }
        try {
            detail.attr_na = Float.parseFloat(attrNaInput.getText().toString());
        } catch (Exception e) {
            detail.attr_na = 0f;
        }
        try {
            detail.attr_ka = Float.parseFloat(attrKaInput.getText().toString());
        } catch (Exception e) {
            detail.attr_ka = 0f;
        }
        try {
            detail.attr_mg = Float.parseFloat(attrMgInput.getText().toString());
        } catch (Exception e) {
            detail.attr_mg = 0f;
        }
        // Set only once the title check has passed, mirroring createNutrition.
        submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback(){
            @Override
            public void onResult(int code, final NetResponse response, DataFrom from) {
                dismissProgress();
                // Cleared on every result so the user can retry after an error.
                submitting = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        ToastUtils.showToast(CustomNutritionCreateActivity.this, "更新成功");
                        finish();
                        EventBus.getDefault().post(new NutritionSelectRefreshEvent());
                    } else {
                        ToastUtils.showResponseError(CustomNutritionCreateActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(CustomNutritionCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new UpdateCustomNutritionRequest(foodId, categoryId, detail));

    }


    /**
     * Wires the OK button to onClick and keeps categoryId and unit in step with the two spinners.
     */
    @Override
    protected void initListener() {
        findView(R.id.ok_btn).setOnClickListener(this);
        categorySpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // position indexes categories because the spinner titles were added in that list's
                // order: choosing position 1 with ids 7 and 9 sets categoryId to 9.
                categoryId = categories.get(position).id;
            }
        });
        unitSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // The unit spinner's entries are unitOptions in order, so the position maps
                // straight back to its label.
                unit = unitOptions[position];
            }
        });
    }

}
