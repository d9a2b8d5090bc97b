/*
 * Lets the user enter a food's name, category and a fixed set of nutrient values, then sends them
 * to the server either as a new custom food or as an update of an existing one. The integer foodId
 * picks the path: 0 means create, and any other value means edit, which first fetches the food's
 * detail to fill the form and learn its pet kind and category. Both paths end in loadCategories,
 * which fills the spinner for the current kind and selects categoryId. After that, the spinner
 * listener and the AI result handler keep categoryId in step with later choices. Saving parses
 * every input again, posts a FoodSelectRefreshEvent on success and closes the screen.
 */
package com.solvario.pfeed.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FoodSelectRefreshEvent;
import com.solvario.pfeed.model.AIFoodNutritionData;
import com.solvario.pfeed.model.CustomFoodBean;
import com.solvario.pfeed.model.FoodCategoryBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CustomFoodDetailRsp;
import com.solvario.pfeed.net.entity.FoodCategoryListRsp;
import com.solvario.pfeed.net.request.CreateCustomFoodRequest;
import com.solvario.pfeed.net.request.CustomFoodDeleteRequest;
import com.solvario.pfeed.net.request.CustomFoodDetail;
import com.solvario.pfeed.net.request.GetFoodCategories;
import com.solvario.pfeed.net.request.UpdateCustomFoodRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;

/**
 * Screen for adding a custom food or editing one. A kind of -1 opens it in edit mode for foodId;
 * any other kind creates a food for that pet kind. The mode (title, right button, and whether OK
 * creates or updates) depends only on foodId, not on kind.
 */
public class CustomFoodCreateActivity extends PetBaseActivity implements View.OnClickListener{

    /**
     * Form inputs, one per nutrient value. loadFoodDetail and fillNutritionFields write them, and
     * createFood and updateFood read them back into a CustomFoodBean.
     */
    private EditText titleInput, caloryInput, carbohydratesInput, waterInput, cholineInput;
    private EditText proteinInput, fatInput;

    private EditText caInput, dhaInput, epaInput, pInput;

    private EditText feInput, znInput, cuInput, mnInput, iInput;

    private EditText vaInput, vbInput, vdInput, attrVeInput;

    private EditText attrBoneInput, attrNaInput, attrKaInput, attrMgInput, attrValineInput;

    /**
     * Pet kind sent when creating a food and used to fetch categories. In edit mode it is replaced
     * by the loaded food's pet_kind.
     */
    private int kind = 0;
    /**
     * True from the moment a create or update request is sent until its callback runs. createFood
     * and updateFood return at once while it is set, so repeated taps on OK send only one request.
     */
    private boolean submitting = false;
    /**
     * Id of the chosen category. It stays 0 until loadCategories picks the first one, the loaded
     * food supplies one, or the spinner or the AI result changes it.
     */
    private int categoryId = 0;
    /**
     * 0 means create mode. Any other value is the food being edited and decides the title, the
     * right button and what OK does.
     */
    private int foodId = 0;

    private NiceSpinner categorySpinner;

    /**
     * Category list from the last successful loadCategories, kept in the same order as the
     * spinner's titles, so a spinner position indexes straight into it.
     */
    private ArrayList<FoodCategoryBean> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent. After recreation the kind held at save time is used,
        // which in edit mode is the food's own pet_kind rather than the intent value.
        if(savedInstanceState != null){
            this.kind = savedInstanceState.getInt("kind");
            foodId = savedInstanceState.getInt("foodId");
        } else {
            final Intent intent = getIntent();
            // Missing extras default to 0, so an intent without foodId opens create mode.
            this.kind = intent.getIntExtra("kind", 0);
            foodId = intent.getIntExtra("foodId", 0);
        }
        setContentViewWithActionBar(R.layout.activity_custom_food_create, true);

    }

    @Override
    protected void initData() {
        // a foodId of 0 means a new food; kind is -1 only until an edited food's detail loads
        if (foodId == 0) {
            // Create mode: categories are fetched right away with the intent's kind, because
            // nothing else has to load first.
            setActionBarTitle("添加自定义食材");
            setRightText("AI模式");
            loadCategories();
        } else {
            // Edit mode: categories are not fetched here, because kind and categoryId come from
            // the detail response, and loadFoodDetail requests them once that arrives.
            setActionBarTitle("编辑自定义食材");
            loadFoodDetail();
            setRightText("删除");
        }
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Create mode opens the AI chat with request code 1001, whose answer onActivityResult
        // reads. Edit mode asks for confirmation before deleting.
        if (foodId == 0) {
            ActivityNavigator.openAiFoodChatForResult(this, kind, 1001);
        } else {
            ToastUtils.showConfirmDialog(this, "请确认是否删除？", "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // deleteFood only starts an asynchronous request, so the dialog closes while
                    // the deletion is still pending.
                    deleteFood();
                    dialog.dismiss();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Fetches the edited food and copies it into the form. Only values greater than 0 are written,
     * so a stored 0 leaves its input empty instead of showing a zero. If the response carries no
     * food, nothing is filled and categories are never fetched, so the spinner stays empty.
     */
    private void loadFoodDetail(){
        this.showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                // Dismissed before any branch so the progress never stays up; loadCategories shows
                // its own progress afterwards.
                CustomFoodCreateActivity.this.dismissProgress();
                if(code == ResultCode.codeSuccess){
                    if(rsp.success){
                        // The payload is looked up by the request class and cast to the detail
                        // response type.
                        CustomFoodDetailRsp detailRsp = (CustomFoodDetailRsp) rsp.getData(CustomFoodDetail.class);
                        if(detailRsp.food != null){

                            titleInput.setText(detailRsp.food.title);

                            // Each block below follows the same rule: positive values become text
                            // by string concatenation, and zero or negative values leave the input
                            // as it was.
                            if(detailRsp.food.attr_carbohydrates > 0)
                                carbohydratesInput.setText(detailRsp.food.attr_carbohydrates + "");
                            if(detailRsp.food.attr_choline > 0)
                                cholineInput.setText(detailRsp.food.attr_choline + "");
                            if(detailRsp.food.attr_calory > 0)
                                caloryInput.setText(detailRsp.food.attr_calory + "");
                            if(detailRsp.food.attr_water > 0)
                                waterInput.setText(detailRsp.food.attr_water + "");

                            if(detailRsp.food.attr_protein > 0)
                                proteinInput.setText(detailRsp.food.attr_protein + "");
                            if(detailRsp.food.attr_fat > 0)
                                fatInput.setText(detailRsp.food.attr_fat + "");

                            if(detailRsp.food.attr_ca > 0)
                                caInput.setText(detailRsp.food.attr_ca + "");
                            if(detailRsp.food.attr_dha > 0)
                                dhaInput.setText(detailRsp.food.attr_dha + "");
                            if(detailRsp.food.attr_epa > 0)
                                epaInput.setText(detailRsp.food.attr_epa + "");
                            if(detailRsp.food.attr_p > 0)
                                pInput.setText(detailRsp.food.attr_p + "");

                            if(detailRsp.food.attr_fe > 0)
                                feInput.setText(detailRsp.food.attr_fe + "");
                            if(detailRsp.food.attr_zn > 0)
                                znInput.setText(detailRsp.food.attr_zn + "");
                            if(detailRsp.food.attr_cu > 0)
                                cuInput.setText(detailRsp.food.attr_cu + "");
                            if(detailRsp.food.attr_mn > 0)
                                mnInput.setText(detailRsp.food.attr_mn + "");
                            if(detailRsp.food.attr_i > 0)
                                iInput.setText(detailRsp.food.attr_i + "");

                            if(detailRsp.food.attr_va > 0)
                                vaInput.setText(detailRsp.food.attr_va + "");
                            if(detailRsp.food.attr_vb > 0)
                                vbInput.setText(detailRsp.food.attr_vb + "");
                            if(detailRsp.food.attr_ve > 0)
                                attrVeInput.setText(detailRsp.food.attr_ve + "");
                            if(detailRsp.food.attr_vd > 0)
                                vdInput.setText(detailRsp.food.attr_vd + "");

                            if(detailRsp.food.attr_bone > 0)
                                attrBoneInput.setText(detailRsp.food.attr_bone + "");
                            if(detailRsp.food.attr_na > 0)
                                attrNaInput.setText(detailRsp.food.attr_na + "");
                            if(detailRsp.food.attr_ka > 0)
                                attrKaInput.setText(detailRsp.food.attr_ka + "");
                            if(detailRsp.food.attr_mg > 0)
                                attrMgInput.setText(detailRsp.food.attr_mg + "");
                            if(detailRsp.food.attr_valine > 0)
                                attrValineInput.setText(detailRsp.food.attr_valine + "");

                            // These two must be set before loadCategories runs: it fetches by kind
                            // and selects the spinner index whose id equals categoryId.
                            categoryId = detailRsp.food.category_id;
                            kind = detailRsp.food.pet_kind;
                            loadCategories();

                        }
                    } else {

                        ToastUtils.showResponseError(CustomFoodCreateActivity.this, rsp);
                    }
                } else {
                    // A non-success code means the request itself failed, as opposed to a server
                    // reply with success false, which is shown by showResponseError.
                    ToastUtils.showToast(CustomFoodCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new CustomFoodDetail(this.foodId));
    }

    /**
     * Deletes the food given by foodId. This request uses no progress indicator and no submitting
     * guard, and a non-success code shows no message.
     */
    private void deleteFood(){
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                if (code == ResultCode.codeSuccess) {
                    if (rsp.success) {
                        // Posted before finish so screens listening for FoodSelectRefreshEvent
                        // reload their lists without the deleted food.
                        EventBus.getDefault().post(new FoodSelectRefreshEvent());
                        ToastUtils.showToast(CustomFoodCreateActivity.this, "删除成功");
                        finish();
                    } else {
                        ToastUtils.showResponseError(CustomFoodCreateActivity.this, rsp);
                    }
                }
            }
        }, new CustomFoodDeleteRequest(foodId));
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
     * Only kind and foodId are saved. categoryId and the categories list are rebuilt by initData's
     * requests, and in edit mode categoryId comes back from the detail.
     */
    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putInt("kind", this.kind);
        out.putInt("foodId", foodId);
    }

    @Override
    protected void initView() {
        // Binds every input by id; the fields must be assigned before loadFoodDetail,
        // fillNutritionFields or the save methods use them.
        this.titleInput = (EditText) this.findView(R.id.title_input);
        this.caloryInput = (EditText) this.findView(R.id.attr_calory_input);
        this.carbohydratesInput = (EditText) this.findView(R.id.attr_carbohydrates_input);
        this.waterInput = (EditText) this.findView(R.id.attr_water_input);
        this.proteinInput = (EditText) this.findView(R.id.attr_protein_input);
        this.cholineInput = (EditText) this.findView(R.id.attr_choline_input);
        this.fatInput = (EditText) this.findView(R.id.attr_fat_input);

        this.caInput = (EditText) this.findView(R.id.attr_ca_input);
        this.dhaInput = (EditText) this.findView(R.id.attr_dha_input);
        this.epaInput = (EditText) this.findView(R.id.attr_epa_input);
        this.pInput = (EditText) this.findView(R.id.attr_p_input);

        this.feInput = (EditText) this.findView(R.id.attr_fe_input);
        this.znInput = (EditText) this.findView(R.id.attr_zn_input);
        this.cuInput = (EditText) this.findView(R.id.attr_cu_input);
        this.mnInput = (EditText) this.findView(R.id.attr_mn_input);
        this.iInput = (EditText) this.findView(R.id.attr_i_input);

        this.vaInput = (EditText) this.findView(R.id.attr_va_input);
        this.vbInput = (EditText) this.findView(R.id.attr_vb_input);
        this.vdInput = (EditText) this.findView(R.id.attr_vd_input);
        this.attrVeInput = (EditText) this.findView(R.id.attr_ve_input);

        this.attrBoneInput = (EditText) this.findView(R.id.attr_bone_input);
        this.attrNaInput = (EditText) this.findView(R.id.attr_na_input);
        this.attrKaInput = (EditText) this.findView(R.id.attr_ka_input);
        this.attrMgInput = (EditText) this.findView(R.id.attr_mg_input);
        this.attrValineInput = (EditText) this.findView(R.id.attr_valine_input);

        this.categorySpinner = (NiceSpinner) this.findView(R.id.nice_spinner);
        // Color.parseColor reads this as #AARRGGBB with alpha 00, so the spinner background is
        // fully transparent.
        this.categorySpinner.setBackgroundColor(Color.parseColor("#00000000"));

    }

    /**
     * Handles the AI chat result started with code 1001. Any other code, a cancelled result or a
     * null intent changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1001){
            if (resultCode == Activity.RESULT_OK && data != null) {
                String foodName = data.getStringExtra("food_name");
                int selectedCategoryId = data.getIntExtra("category_id", 0);
                AIFoodNutritionData nutritionData = (AIFoodNutritionData)data.getSerializableExtra("nutrition_data");
                // An empty or missing name keeps the current title.
                if (!TextUtils.isEmpty(foodName)) {
                    this.titleInput.setText(foodName);
                    // Moves the cursor to the end of the inserted name.
                    this.titleInput.setSelection(foodName.length());
                }
                // The category is applied only if the list is already loaded and contains the id.
                // With ids [3, 7, 9] and category_id 7, index 1 is selected and categoryId becomes
                // 7. With category_id 5 or 0, both stay unchanged.
                if (selectedCategoryId > 0 && this.categories != null && this.categories.size() > 0) {
                    for (int i = 0; i < this.categories.size(); i++) {
                        if (this.categories.get(i).id == selectedCategoryId) {
                            // categoryId is set directly here and not left to the spinner
                            // listener.
                            this.categoryId = selectedCategoryId;
                            this.categorySpinner.setSelectedIndex(i);
                            break;
                        }
                    }
                }
                // Without nutrition data, the existing nutrient inputs are kept as they are.
                if (nutritionData != null) {
                    fillNutritionFields(nutritionData);
                }
            }
        }
    }

    /**
     * Writes every nutrient input from the AI data, including those with no value. Any value not
     * greater than 0 becomes an empty string, so earlier entries are cleared: attr_fat 0 empties
     * the fat input even if the user had typed 4.
     */
    private void fillNutritionFields(AIFoodNutritionData nutritionData) {
        this.caloryInput.setText(nutritionData.attr_calory > 0 ? String.valueOf(nutritionData.attr_calory) : "");
        this.carbohydratesInput.setText(nutritionData.attr_carbohydrates > 0 ? String.valueOf(nutritionData.attr_carbohydrates) : "");
        this.waterInput.setText(nutritionData.attr_water > 0 ? String.valueOf(nutritionData.attr_water) : "");
        this.proteinInput.setText(nutritionData.attr_protein > 0 ? String.valueOf(nutritionData.attr_protein) : "");
        this.cholineInput.setText(nutritionData.attr_choline > 0 ? String.valueOf(nutritionData.attr_choline) : "");
        this.fatInput.setText(nutritionData.attr_fat > 0 ? String.valueOf(nutritionData.attr_fat) : "");
        this.caInput.setText(nutritionData.attr_ca > 0 ? String.valueOf(nutritionData.attr_ca) : "");
        this.dhaInput.setText(nutritionData.attr_dha > 0 ? String.valueOf(nutritionData.attr_dha) : "");
        this.epaInput.setText(nutritionData.attr_epa > 0 ? String.valueOf(nutritionData.attr_epa) : "");
        this.pInput.setText(nutritionData.attr_p > 0 ? String.valueOf(nutritionData.attr_p) : "");
        this.feInput.setText(nutritionData.attr_fe > 0 ? String.valueOf(nutritionData.attr_fe) : "");
        this.znInput.setText(nutritionData.attr_zn > 0 ? String.valueOf(nutritionData.attr_zn) : "");
        this.cuInput.setText(nutritionData.attr_cu > 0 ? String.valueOf(nutritionData.attr_cu) : "");
        this.mnInput.setText(nutritionData.attr_mn > 0 ? String.valueOf(nutritionData.attr_mn) : "");
        this.iInput.setText(nutritionData.attr_i > 0 ? String.valueOf(nutritionData.attr_i) : "");
        this.vaInput.setText(nutritionData.attr_va > 0 ? String.valueOf(nutritionData.attr_va) : "");
        this.vbInput.setText(nutritionData.attr_vb > 0 ? String.valueOf(nutritionData.attr_vb) : "");
        this.vdInput.setText(nutritionData.attr_vd > 0 ? String.valueOf(nutritionData.attr_vd) : "");
        this.attrVeInput.setText(nutritionData.attr_ve > 0 ? String.valueOf(nutritionData.attr_ve) : "");
        this.attrBoneInput.setText(nutritionData.attr_bone > 0 ? String.valueOf(nutritionData.attr_bone) : "");
        this.attrNaInput.setText(nutritionData.attr_na > 0 ? String.valueOf(nutritionData.attr_na) : "");
        this.attrKaInput.setText(nutritionData.attr_ka > 0 ? String.valueOf(nutritionData.attr_ka) : "");
        this.attrMgInput.setText(nutritionData.attr_mg > 0 ? String.valueOf(nutritionData.attr_mg) : "");
        this.attrValineInput.setText(nutritionData.attr_valine > 0 ? String.valueOf(nutritionData.attr_valine) : "");
    }

    @Override
    protected void initListener() {
        this.findView(R.id.ok_btn).setOnClickListener(this);
        // Maps the spinner position back to a category. This works because loadCategories attaches
        // the titles in the same order as the categories list, so position 2 selects
        // categories.get(2).id.
        this.categorySpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener(){

            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                categoryId = categories.get(position).id;

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is registered with this listener; foodId decides whether it creates
        // or updates.
        switch (v.getId()){
            case R.id.ok_btn:{
                if(foodId == 0) {
                    createFood();
                } else {
                    updateFood();
                }

            }
            break;
        }
    }

    /**
     * Builds a CustomFoodBean from the form and sends it as a new food under kind and categoryId.
     */
    private void createFood(){
        if(submitting)
            return;

        CustomFoodBean food = new CustomFoodBean();
        food.title = titleInput.getText().toString();

        // The title check comes before submitting is set, so a rejected form never blocks later
        // attempts. TextUtils.isEmpty only checks for null or zero length, so a title of spaces
        // passes.
        if(TextUtils.isEmpty(food.title)){
            ToastUtils.showToast(this, "请填写名称哦！");
            return;
        }
        food.title = titleInput.getText().toString();
        // Each nutrient uses the same rule: Float.parseFloat trims surrounding spaces, and any
        // failure stores 0. So " 3.5 " gives 3.5, while an empty field, "3,5" or "abc" gives 0.
        // Negative text such as "-2" parses and is sent as -2.
        try{
            float f = Float.parseFloat(caloryInput.getText().toString());
            food.attr_calory = f;
        }catch (Exception ex){
            food.attr_calory = 0f;
        }

        try{
            float f = Float.parseFloat(cholineInput.getText().toString());
            food.attr_choline = f;
        }catch (Exception ex){
            food.attr_choline = 0f;
        }

        try{
            float f = Float.parseFloat(carbohydratesInput.getText().toString());
            food.attr_carbohydrates = f;
        }catch (Exception ex){
            food.attr_carbohydrates = 0F;
        }

        try{
            float f = Float.parseFloat(waterInput.getText().toString());
            food.attr_water = f;
        }catch (Exception ex){
            food.attr_water = 0f;
        }

        try{
            float f = Float.parseFloat(proteinInput.getText().toString());
            food.attr_protein = f;
        }catch (Exception ex){
            food.attr_protein = 0f;
        }

        try{
            float f = Float.parseFloat(fatInput.getText().toString());
            food.attr_fat = f;
        }catch (Exception ex){
            food.attr_fat = 0f;
        }

        try{
            float f = Float.parseFloat(caInput.getText().toString());
            food.attr_ca = f;
        }catch (Exception ex){
            food.attr_ca = 0f;
        }

        try{
            float f = Float.parseFloat(dhaInput.getText().toString());
            food.attr_dha = f;
        }catch (Exception ex){
            food.attr_dha = 0f;
        }

        try{
            float f = Float.parseFloat(epaInput.getText().toString());
            food.attr_epa = f;
        }catch (Exception ex){
            food.attr_epa = 0f;
        }

        try{
            float f = Float.parseFloat(pInput.getText().toString());
            food.attr_p = f;
        }catch (Exception ex){
            food.attr_p = 0f;
        }

        try{
            float f = Float.parseFloat(feInput.getText().toString());
            food.attr_fe = f;
        }catch (Exception ex){
            food.attr_fe = 0f;
        }

        try{
            float f = Float.parseFloat(znInput.getText().toString());
            food.attr_zn = f;
        }catch (Exception ex){
            food.attr_zn = 0f;
        }

        try{
            float f = Float.parseFloat(cuInput.getText().toString());
            food.attr_cu = f;
        }catch (Exception ex){
            food.attr_cu = 0f;
        }

        try{
            float f = Float.parseFloat(mnInput.getText().toString());
            food.attr_mn = f;
        }catch (Exception ex){
            food.attr_mn = 0f;
        }

        try{
            float f = Float.parseFloat(iInput.getText().toString());
            food.attr_i = f;
        }catch (Exception ex){
            food.attr_i = 0f;
        }

        try{
            float f = Float.parseFloat(vaInput.getText().toString());
            food.attr_va = f;
        }catch (Exception ex){
            food.attr_va = 0f;
        }

        try{
            float f = Float.parseFloat(vbInput.getText().toString());
            food.attr_vb = f;
        }catch (Exception ex){
            food.attr_vb = 0f;
        }

        try{
            float f = Float.parseFloat(attrVeInput.getText().toString());
            food.attr_ve = f;
        }catch (Exception ex){
            food.attr_ve = 0f;
        }

        try{
            float f = Float.parseFloat(vdInput.getText().toString());
            food.attr_vd = f;
        }catch (Exception ex){
            food.attr_vd = 0f;
        }

        try{
            float f = Float.parseFloat(attrNaInput.getText().toString());
            food.attr_na = f;
        }catch (Exception ex){
            food.attr_na = 0f;
        }

        try{
            float f = Float.parseFloat(attrKaInput.getText().toString());
            food.attr_ka = f;
        }catch (Exception ex){
            food.attr_ka = 0f;
        }

        try{
            float f = Float.parseFloat(attrMgInput.getText().toString());
            food.attr_mg = f;
        }catch (Exception ex){
            food.attr_mg = 0f;
        }

        try{
            float f = Float.parseFloat(attrValineInput.getText().toString());
            food.attr_valine = f;
        }catch (Exception ex){
            food.attr_valine = 0f;
        }

        try{
            float f = Float.parseFloat(attrBoneInput.getText().toString());
            food.attr_bone = f;
        }catch (Exception ex){
            food.attr_bone = 0f;
        }


        // Set only after all fields are parsed, just before the request; the callback clears it on
        // every outcome, so a failed save can be retried.
        submitting = true;
        showProgress();
        // The request carries kind and categoryId as they are now. In create mode categoryId is
        // the first category unless the spinner or AI result changed it, or 0 if categories never
        // loaded.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                CustomFoodCreateActivity.this.dismissProgress();
                submitting = false;
                if(code == ResultCode.codeSuccess){
                    if(rsp.success){
                        ToastUtils.showToast(CustomFoodCreateActivity.this, "创建成功");
                        // finish does not end this method, so the refresh event is still posted
                        // after it.
                        finish();
                        EventBus.getDefault().post(new FoodSelectRefreshEvent());
                    } else {
                        // Server rejections keep the screen open with the form intact.
                        ToastUtils.showResponseError(CustomFoodCreateActivity.this, rsp);
                    }
                } else {
                    ToastUtils.showToast(CustomFoodCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new CreateCustomFoodRequest(kind, categoryId, food));
    }


    /**
     * Same title check, parsing and submitting guard as createFood, but sends foodId instead of
     * kind, so the pet kind is not part of an update. The category sent is whatever categoryId
     * holds, which is the food's own category unless the user changed it.
     */
    private void updateFood(){
        if(submitting)
            return;

        CustomFoodBean food = new CustomFoodBean();
        food.title = titleInput.getText().toString();

        if(TextUtils.isEmpty(food.title)){
            ToastUtils.showToast(this, "请填写名称哦！");
            return;
        }

        food.title = titleInput.getText().toString();
        // Blank or unparseable inputs become 0 here too, so clearing a field stores 0, which
        // loadFoodDetail later shows as an empty input.
        try{
            float f = Float.parseFloat(caloryInput.getText().toString());
            food.attr_calory = f;
        }catch (Exception ex){
            food.attr_calory = 0f;
        }

        try{
            float f = Float.parseFloat(carbohydratesInput.getText().toString());
            food.attr_carbohydrates = f;
        }catch (Exception ex){
            food.attr_carbohydrates = 0F;
        }

        try{
            float f = Float.parseFloat(waterInput.getText().toString());
            food.attr_water = f;
        }catch (Exception ex){
            food.attr_water = 0f;
        }

        try{
            float f = Float.parseFloat(cholineInput.getText().toString());
            food.attr_choline = f;
        }catch (Exception ex){
            food.attr_choline = 0f;
        }

        try{
            float f = Float.parseFloat(proteinInput.getText().toString());
            food.attr_protein = f;
        }catch (Exception ex){
            food.attr_protein = 0f;
        }

        try{
            float f = Float.parseFloat(fatInput.getText().toString());
            food.attr_fat = f;
        }catch (Exception ex){
            food.attr_fat = 0f;
        }

        try{
            float f = Float.parseFloat(caInput.getText().toString());
            food.attr_ca = f;
        }catch (Exception ex){
            food.attr_ca = 0f;
        }

        try{
            float f = Float.parseFloat(dhaInput.getText().toString());
            food.attr_dha = f;
        }catch (Exception ex){
            food.attr_dha = 0f;
        }

        try{
            float f = Float.parseFloat(epaInput.getText().toString());
            food.attr_epa = f;
        }catch (Exception ex){
            food.attr_epa = 0f;
        }

        try{
            float f = Float.parseFloat(pInput.getText().toString());
            food.attr_p = f;
        }catch (Exception ex){
            food.attr_p = 0f;
        }

        try{
            float f = Float.parseFloat(feInput.getText().toString());
            food.attr_fe = f;
        }catch (Exception ex){
            food.attr_fe = 0f;
        }

        try{
            float f = Float.parseFloat(znInput.getText().toString());
            food.attr_zn = f;
        }catch (Exception ex){
            food.attr_zn = 0f;
        }

        try{
            float f = Float.parseFloat(cuInput.getText().toString());
            food.attr_cu = f;
        }catch (Exception ex){
            food.attr_cu = 0f;
        }

        try{
            float f = Float.parseFloat(mnInput.getText().toString());
            food.attr_mn = f;
        }catch (Exception ex){
            food.attr_mn = 0f;
        }

        try{
            float f = Float.parseFloat(iInput.getText().toString());
            food.attr_i = f;
        }catch (Exception ex){
            food.attr_i = 0f;
        }

        try{
            float f = Float.parseFloat(vaInput.getText().toString());
            food.attr_va = f;
        }catch (Exception ex){
            food.attr_va = 0f;
        }

        try{
            float f = Float.parseFloat(vbInput.getText().toString());
            food.attr_vb = f;
        }catch (Exception ex){
            food.attr_vb = 0f;
        }

        try{
            float f = Float.parseFloat(attrVeInput.getText().toString());
            food.attr_ve = f;
        }catch (Exception ex){
            food.attr_ve = 0f;
        }

        try{
            float f = Float.parseFloat(vdInput.getText().toString());
            food.attr_vd = f;
        }catch (Exception ex){
            food.attr_vd = 0f;
        }

        try{
            float f = Float.parseFloat(attrNaInput.getText().toString());
            food.attr_na = f;
        }catch (Exception ex){
            food.attr_na = 0f;
        }

        try{
            float f = Float.parseFloat(attrKaInput.getText().toString());
            food.attr_ka = f;
        }catch (Exception ex){
            food.attr_ka = 0f;
        }

        try{
            float f = Float.parseFloat(attrMgInput.getText().toString());
            food.attr_mg = f;
        }catch (Exception ex){
            food.attr_mg = 0f;
        }

        try{
            float f = Float.parseFloat(attrValineInput.getText().toString());
            food.attr_valine = f;
        }catch (Exception ex){
            food.attr_valine = 0f;
        }

        try{
            float f = Float.parseFloat(attrBoneInput.getText().toString());
            food.attr_bone = f;
        }catch (Exception ex){
            food.attr_bone = 0f;
        }



        // Like createFood, the flag is raised only once the food is fully built and dropped in the
        // callback whatever the result.
        submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                CustomFoodCreateActivity.this.dismissProgress();
                submitting = false;
                if(code == ResultCode.codeSuccess){
                    if(rsp.success){
                        // The event is posted after finish so other screens reload and show the
                        // updated values.
                        ToastUtils.showToast(CustomFoodCreateActivity.this, "更新成功, 请查看自定义分类食材");
                        finish();
                        EventBus.getDefault().post(new FoodSelectRefreshEvent());
                    } else {
                        ToastUtils.showResponseError(CustomFoodCreateActivity.this, rsp);
                    }
                } else {
                    ToastUtils.showToast(CustomFoodCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new UpdateCustomFoodRequest(foodId, categoryId, food));
    }

    /**
     * Fetches the categories for kind and fills the spinner, selecting the entry whose id equals
     * categoryId. An empty or missing list leaves the spinner and categoryId untouched.
     */
    private void loadCategories(){

        this.showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                CustomFoodCreateActivity.this.dismissProgress();

                if(code == ResultCode.codeSuccess){
                    if(rsp.success){
                        FoodCategoryListRsp categoriesRsp = (FoodCategoryListRsp) rsp.getData(GetFoodCategories.class);
                        // Replaced by the response's list even when it is null or empty;
                        // onActivityResult checks for both before using it.
                        categories = categoriesRsp.categories;
                        if(categories != null && categories.size() > 0) {
                            List<String> dataset = new LinkedList<>();
                            // A categoryId of 0, as in create mode, defaults to the first category
                            // so a save always carries one when the list has entries.
                            if(categoryId == 0) {
                                categoryId = categories.get(0).id;
                            }
                            for(FoodCategoryBean fc : categories){
                                dataset.add(fc.title);
                            }
                            // Titles go in list order, keeping spinner positions aligned with the
                            // indexes of categories.
                            categorySpinner.attachDataSource(dataset);

                            int i = 0;
                            // The loop does not stop at a match, so with duplicate ids the last
                            // one is selected. With no match, no index is set here, while
                            // categoryId keeps the unmatched id and is still what a save sends.
                            for(FoodCategoryBean fc : categories){
                                if(fc.id == categoryId ){
                                    categorySpinner.setSelectedIndex(i);
                                }
                                ++i;
                            }

                        }
                    } else {
                        ToastUtils.showResponseError(CustomFoodCreateActivity.this, rsp);
                    }
                } else {
                    ToastUtils.showToast(CustomFoodCreateActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new GetFoodCategories(kind));

    }
}
