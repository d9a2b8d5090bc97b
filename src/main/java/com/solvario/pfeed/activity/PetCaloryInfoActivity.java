/*
 * Drives a pet feeding-amount calculator with two modes, switched by two tabs: by calories
 * (feedRule 0) and by weight (feedRule 1). initData fires two independent network requests for the
 * same pet. Each success callback fills the pet header, copies the pet's stored coefficients and
 * rule, builds its rule list and guide popup, then redraws the active tab. The coefficient fields,
 * feedRule and the food-amount fields are shared by both callbacks and both modes, so whichever
 * response arrives last sets them. Edits in either text field recompute the figures live, and the
 * next button forwards the active mode's coefficient and results to the feed-info screen.
 */
package com.solvario.pfeed.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.CaloryRuleBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CaloryInfoRsp;
import com.solvario.pfeed.net.entity.WeightInfoRsp;
import com.solvario.pfeed.net.request.GetPetWeightInfo;
import com.solvario.pfeed.net.request.PetCaloryInfoRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Acts as its own click listener; onClick dispatches on view id for the two guide links, the next
 * button and the two mode tabs.
 */
public class PetCaloryInfoActivity extends PetBaseActivity implements View.OnClickListener {
    /**
     * Pet whose id keys both requests; restored from the saved-state bundle or the launch intent
     * under the key "pet", and pet.id is read when each request is built.
     */
    private PetBean pet;
    /**
     * Stays null until the matching response succeeds, which is why onClick and onDestroy check it
     * before use.
     */
    private PopupWindow caloryGuidePopup;
    private PopupWindow weightGuidePopup;
    private View caloryPopupView;
    private View weightPopupView;
    private CircleImageView petImage;
    private TextView petName;
    private ImageView petSexIcon;
    private TextView petDesc;
    private LinearLayout fitCaloryRuleLayout;
    private LinearLayout fitWeightRuleLayout;

    private LinearLayout caloryRulePopupLayout;
    private LinearLayout weightRulePopupLayout;
    private TextView petFeedRuleText;
    private TextView petWeightRuleText;

    private TextView petCaloryParam;
    private TextView petFeedWeight;
    private TextView petFeedPerDay;

    private EditText caloryValueEdit;
    private EditText weightValueEdit;

    private LinearLayout weightRuleLayout;
    private LinearLayout caloryRuleLayout;

    private TextView caloryTab;
    private TextView weightTab;

    /**
     * Null until the calorie request succeeds; while it is null, refreshCalory records the
     * coefficient but computes no figures.
     */
    private CaloryInfoRsp caloryInfo;
    private WeightInfoRsp weightInfo;

    /**
     * A coefficient of 0 means not filled in, and the next button rejects it. Both responses
     * overwrite these from the pet record, and the text watchers overwrite them again from user
     * input.
     */
    private int feedPercentageId = 0;
    private float caloryCoefficient = 0.0f;
    private float weightCoefficient = 0.0f;

    /**
     * Hold the results of the last refreshCalory or refreshWeight call and are passed to the next
     * screen in either mode; refreshWeight sets both gram bounds to one value and leaves
     * dailyCalory as it was.
     */
    private float dailyCalory = 0.0f;
    private float minFoodGrams = 0.0f;
    private float maxFoodGrams = 0.0f;

    // 0: 按热量提供  1：按体重提供(克)
    private int feedRule = 0;

    /**
     * Daily calories are (weight * kcal_params_multi + kcal_params_base) * coefficient, and the
     * gram range scales that by the min and max factors per 1000. Example: weight 10, multi 30,
     * base 70 and coefficient 1.2 give (300 + 70) * 1.2 = 444; with kcal_need_food_min 250 the
     * minimum is 444 * 250 / 1000 = 111.
     */
    private void refreshCalory(float currentHeat){
        // The coefficient is stored even before caloryInfo arrives, so the next button already
        // sees a typed value.
        this.caloryCoefficient = currentHeat;
        if(caloryInfo!=null){
            dailyCalory = (caloryInfo.pet.weight*caloryInfo.kcal_params_multi+caloryInfo.kcal_params_base)*currentHeat;
            minFoodGrams = dailyCalory*caloryInfo.kcal_need_food_min/1000f;
            maxFoodGrams = dailyCalory*caloryInfo.kcal_need_food_max/1000f;

            // The int casts truncate for display only, so 444.9 shows as 444 while the full float
            // is kept for the next screen.
            petCaloryParam.setText((int)dailyCalory+" Kcal");
            petFeedWeight.setText((int)minFoodGrams+"~"+(int)maxFoodGrams+" 克");
        }
    }

    /**
     * The coefficient is a fraction of body weight: grams = weight * coefficient * 1000, with min
     * and max set equal. Example: a typed 2.5 arrives here as 0.025, and weight 10 gives 10 *
     * 0.025 * 1000 = 250.
     */
    private void refreshWeight(float currentWeight) {
        this.weightCoefficient = currentWeight;

        if(weightInfo!=null){
            minFoodGrams = weightInfo.pet.weight*currentWeight*1000f;
            maxFoodGrams = minFoodGrams;

            petFeedPerDay.setText(NumberUtils.toIntTwoDecimals(minFoodGrams)+" 克");
        }
    }


    /**
     * A null or empty list leaves whatever rows are already in the layout. Otherwise the rows are
     * rebuilt from scratch, so a repeated load does not duplicate them.
     */
    private void showFitCaloryRules(ArrayList<CaloryRuleBean> fitCaloryRules) {
        if(fitCaloryRules!=null && fitCaloryRules.size()>0){
            fitCaloryRuleLayout.removeAllViews();
            for(CaloryRuleBean caloryRule:fitCaloryRules){
                View ruleView = buildFitCaloryRuleView(caloryRule);
                fitCaloryRuleLayout.addView(ruleView);
            }
        }

    }
    /**
     * Same rebuild as showFitCaloryRules but into the weight layout; it reuses the calorie row
     * builder because both lists hold CaloryRuleBean items.
     */
    private void showFitWeightRules(ArrayList<CaloryRuleBean> fitWeightRules) {
        if(fitWeightRules!=null && fitWeightRules.size()>0){
            fitWeightRuleLayout.removeAllViews();
            for(CaloryRuleBean weightRule:fitWeightRules){
                View ruleView = buildFitCaloryRuleView(weightRule);
                fitWeightRuleLayout.addView(ruleView);
            }
        }
    }
    private View buildFitCaloryRuleView(CaloryRuleBean caloryRule) {
        // Inflating against a parent with attachToRoot false gives the row layout params from that
        // parent and leaves the adding to the caller.
        RelativeLayout ruleItem=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fit_calory_rule_item,fitCaloryRuleLayout,false);

        TextView ruleTitle=(TextView) ruleItem.findViewById(R.id.rule_title);
        TextView valueTitle=(TextView) ruleItem.findViewById(R.id.value_title);

        ruleTitle.setText(caloryRule.title);
        valueTitle.setText(caloryRule.value_title);

        return ruleItem;
    }

    /**
     * Called by both response callbacks with each response's own pet record, so the header ends up
     * showing the later one. A sex value of 1 or less gets the male icon, and anything above gets
     * the female icon.
     */
    private void showPetInfo(PetBean pet){
        petName.setText(pet.name);
        petDesc.setText(pet.desc());

        Glide.with(this).load(pet.avatar_url).into(petImage);
        if(pet.sex<=1)
            petSexIcon.setImageResource(R.drawable.male_icon);
        else
            petSexIcon.setImageResource(R.drawable.female_icon);

    }

    /**
     * An unauthorized result shows the expired-token message and starts a login; any other
     * non-success code shows a network error, and a success with resp.success false shows the
     * server's error.
     */
    private void loadCaloryInfo() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int responseCode, NetResponse resp, DataFrom from) {
                // Dismissed before branching, so the indicator clears on failure as well as on
                // success.
                dismissProgress();
                if(responseCode==ResultCode.codeSuccess){
                    if(resp.success){
                        caloryInfo = (CaloryInfoRsp) resp.getData(PetCaloryInfoRequest.class);
                        showPetInfo(caloryInfo.pet);
                        feedPercentageId = caloryInfo.pet.feed_percentage_id;
                        caloryCoefficient = caloryInfo.pet.calory_coefficient;
                        weightCoefficient = caloryInfo.pet.weight_coefficient;
                        showFitCaloryRules(caloryInfo.fit_calory_rules);
                        // The popup must exist before updateFeedRuleTab runs, because a zero
                        // coefficient makes that method open the popup through onClick, which
                        // skips a null popup.
                        setupCaloryPopup(caloryInfo.calory_rules);
                        petFeedRuleText.setText(caloryInfo.kcal_desc);
                        feedRule = caloryInfo.pet.feed_rule;
                        updateFeedRuleTab();
                    }else{
                        ToastUtils.showResponseError(PetCaloryInfoActivity.this,resp);
                    }


                }else if(responseCode==ResultCode.codeUnauthorized){
                    ToastUtils.showToast(PetCaloryInfoActivity.this,getString(R.string.profile_edit_token_expired));
                    User.tryLogin(PetCaloryInfoActivity.this);
                }else{
                    ToastUtils.showNetworkError(PetCaloryInfoActivity.this);
                }
            }
        },new PetCaloryInfoRequest(pet.id));
    }

    private void loadWeightInfo() {
        // Captures the activity for use inside the anonymous callback; it is the same instance
        // that PetCaloryInfoActivity.this names.
        final PetCaloryInfoActivity that = this;

        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int responseCode, NetResponse resp, DataFrom from) {
                dismissProgress();
                if(responseCode==ResultCode.codeSuccess){
                    if(resp.success){
                        // Mirrors the calorie callback using the weight response. Because both
                        // callbacks assign feedRule and the coefficients, the response that
                        // returns last decides the starting tab and values.
                        weightInfo = (WeightInfoRsp) resp.getData(GetPetWeightInfo.class);
                        showPetInfo(weightInfo.pet);
                        feedPercentageId = weightInfo.pet.feed_percentage_id;
                        caloryCoefficient = weightInfo.pet.calory_coefficient;
                        weightCoefficient = weightInfo.pet.weight_coefficient;
                        showFitWeightRules(weightInfo.fit_weight_rules);
                        setupWeightPopup(weightInfo.weight_rules);
                        petWeightRuleText.setText(weightInfo.weight_desc);
                        feedRule = weightInfo.pet.feed_rule;
                        updateFeedRuleTab();
                    }else{
                        ToastUtils.showResponseError(that,resp);
                    }


                }else if(responseCode==ResultCode.codeUnauthorized){

                    ToastUtils.showToast(that,getString(R.string.profile_edit_token_expired));
                    User.tryLogin(that);
                }else{
                    ToastUtils.showNetworkError(that);
                }
            }
        },new GetPetWeightInfo(pet.id));
    }

    /**
     * Builds a full-screen guide popup that lists the calorie rules as alternating light and dark
     * rows; each successful response creates a new one and replaces caloryGuidePopup.
     */
    private void setupCaloryPopup(ArrayList<CaloryRuleBean> caloryRules) {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        caloryPopupView = layoutInflater.inflate(R.layout.pet_feed_calory_guid_popup, null);

        int windowWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        int windowHeight= LinearLayout.LayoutParams.MATCH_PARENT;
        caloryGuidePopup = new PopupWindow(caloryPopupView, windowWidth, windowHeight);
        // Focusable lets the popup take key events such as back, and together with the
        // outside-touch setting below it closes on touches outside its content.
        caloryGuidePopup.setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x88000000);
        // The color is ARGB: black at alpha 0x88, so the screen behind stays visible through a dim
        // layer.
        caloryGuidePopup.setBackgroundDrawable(dw);
        caloryGuidePopup.setOutsideTouchable(true);
        caloryGuidePopup.setTouchable(true);




        // 设置弹窗动画效果
        caloryGuidePopup.setAnimationStyle(R.style.AnimBottom);

        // A tap anywhere on the popup's root view closes it.
        caloryPopupView.findViewById(R.id.popup_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                caloryGuidePopup.dismiss();
            }
        });

        // The lookup is scoped to the popup view, so this calory_rule_div is the popup's own list,
        // not the activity's caloryRuleLayout with the same id; clearing it drops any rows the
        // layout itself contains.
        caloryRulePopupLayout = caloryPopupView.findViewById(R.id.calory_rule_div);
        caloryRulePopupLayout.removeAllViews();

        if(caloryRules!=null) {
            for (int i = 0; i < caloryRules.size(); i++) {
                CaloryRuleBean caloryRule = caloryRules.get(i);

                // The index picks the row style, so the stripes alternate starting from the first
                // rule.
                View ruleView = buildCaloryRuleView(caloryRule, i, caloryRulePopupLayout);

                caloryRulePopupLayout.addView(ruleView);
            }
        }
    }

    /**
     * Even indexes use the light row layout and odd ones the dark: index 0 is light, 1 dark, 2
     * light. Both branches obtain the same inflater; only the layout id depends on the index.
     */
    private View buildCaloryRuleView(CaloryRuleBean caloryRule, int i, LinearLayout targetLayout) {
        LayoutInflater ruleItemInflater = null;

        if(i%2!=0)
            ruleItemInflater=LayoutInflater.from(this);
        else
            ruleItemInflater=LayoutInflater.from(this);

        RelativeLayout ruleItem=(RelativeLayout) ruleItemInflater.inflate(i%2!=0?R.layout.dark_calory_rule_item:R.layout.light_calory_rule_item,targetLayout,false);

        TextView ruleTitle=(TextView) ruleItem.findViewById(R.id.rule_title);
        TextView valueTitle=(TextView) ruleItem.findViewById(R.id.value_title);

        ruleTitle.setText(caloryRule.title);
        valueTitle.setText(caloryRule.value_title);

        return ruleItem;
    }

    /**
     * Same construction as setupCaloryPopup, using the weight popup layout and the weight rules.
     */
    private void setupWeightPopup(ArrayList<CaloryRuleBean> weightRules) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        weightPopupView = layoutInflater.inflate(R.layout.pet_feed_weight_guid_popup, null);

        int windowWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        int windowHeight= LinearLayout.LayoutParams.MATCH_PARENT;
        weightGuidePopup = new PopupWindow(weightPopupView, windowWidth, windowHeight);
        weightGuidePopup.setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x88000000);
        weightGuidePopup.setBackgroundDrawable(dw);
        weightGuidePopup.setOutsideTouchable(true);
        weightGuidePopup.setTouchable(true);



        // 设置弹窗动画效果
        weightGuidePopup.setAnimationStyle(R.style.AnimBottom);

        weightPopupView.findViewById(R.id.popup_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                weightGuidePopup.dismiss();
            }
        });

        // Scoped to weightPopupView, so this finds the weight popup's own list even though it
        // shares the calory_rule_div id.
        weightRulePopupLayout = weightPopupView.findViewById(R.id.calory_rule_div);
        weightRulePopupLayout.removeAllViews();

        if(weightRules!=null) {
            for (int i = 0; i < weightRules.size(); i++) {
                CaloryRuleBean weightRule = weightRules.get(i);

                View ruleView = buildCaloryRuleView(weightRule, i, weightRulePopupLayout);

                weightRulePopupLayout.addView(ruleView);
            }
        }


    }

    @Override
    protected void initView() {
        // Only looks views up. initListener attaches watchers to caloryValueEdit and
        // weightValueEdit, so these lookups have to happen before it.
        weightRuleLayout = (LinearLayout) findView(R.id.weight_rule_div);
        caloryRuleLayout = (LinearLayout) findView(R.id.calory_rule_div);

        petName=(TextView) findView(R.id.pet_name);
        petImage=(CircleImageView) findView(R.id.pet_image);
        petDesc=(TextView) findView(R.id.pet_desc);

        petSexIcon=(ImageView) findView(R.id.pet_sex_icon);
        fitCaloryRuleLayout = (LinearLayout) findView(R.id.fit_calory_rule_div);
        fitWeightRuleLayout = (LinearLayout) findView(R.id.fit_weight_rule_div);
        petFeedRuleText=(TextView) findView(R.id.pet_feed_rule_text);
        petWeightRuleText=(TextView) findView(R.id.pet_weight_rule_text);

        petCaloryParam=(TextView) findView(R.id.pet_calory_param);
        petFeedWeight=(TextView) findView(R.id.pet_feed_weight);
        caloryValueEdit=(EditText) findView(R.id.calory_value_edit);
        weightValueEdit=(EditText) findView(R.id.weight_value_edit);
        petFeedPerDay=(TextView) findView(R.id.pet_feed_perday);
        caloryTab=(TextView) findView(R.id.calory_tab);
        weightTab=(TextView) findView(R.id.weight_tab);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.calory_guide_link:
                // 弹窗在数据加载成功后才创建
                if(caloryGuidePopup!=null) {
                    caloryGuidePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.weight_guide_link:
                if(weightGuidePopup!=null) {
                    weightGuidePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.next_btn:
                // Only the active mode's coefficient is checked; a zero, negative or unparsable
                // entry (stored as 0) shows a toast. The last argument tells the next screen the
                // mode, 0 for calories and 1 for weight, and the gram range and dailyCalory go
                // along as last computed.
                if(feedRule ==0){
                    if(caloryCoefficient<=0) {
                        ToastUtils.showToast(this,"请填写宠物热量系数");
                    }else{
                        ActivityNavigator.openPetFeedInfo(this, pet.id, feedPercentageId, caloryCoefficient,dailyCalory, minFoodGrams, maxFoodGrams,0);
                    }
                }else{
                    if(weightCoefficient<=0) {
                        ToastUtils.showToast(this,"请填写宠物体重系数");
                    }else{
                        ActivityNavigator.openPetFeedInfo(this, pet.id, feedPercentageId, weightCoefficient, dailyCalory, minFoodGrams, maxFoodGrams, 1);
                    }
                }
                break;
            case R.id.calory_tab:    // 热量tab
                // Tab taps only set the mode and redraw; no request is made.
                feedRule =0;
                updateFeedRuleTab();
                break;
            case R.id.weight_tab:    //体重选项tab
                feedRule =1;
                updateFeedRuleTab();
                break;
        }
    }



    /**
     * Restyles the two tabs, shows the active mode's panel, and fills its field from the stored
     * coefficient. Setting the text fires that field's TextWatcher, which recomputes through
     * refreshCalory or refreshWeight. A zero coefficient instead opens the matching guide popup by
     * calling onClick with the link view, and the explicit refresh after the branch still runs in
     * that case.
     */
    private void updateFeedRuleTab(){
        if(feedRule ==0){
            caloryTab.setTextColor(Color.parseColor("#FFFFFF"));
            weightTab.setTextColor(Color.parseColor("#909C9F"));

            caloryTab.setBackgroundResource(R.drawable.feed_rule_left_tab_selected);
            weightTab.setBackgroundResource(R.drawable.feed_rule_right_tab_default);

            weightRuleLayout.setVisibility(View.GONE);
            caloryRuleLayout.setVisibility(View.VISIBLE);
            if(caloryCoefficient !=0){
                caloryValueEdit.setText(NumberUtils.formatSmartDecimal(caloryCoefficient));
            }else{
                onClick(findView(R.id.calory_guide_link));
            }
            refreshCalory(caloryCoefficient);
        }else{
            weightTab.setTextColor(Color.parseColor("#FFFFFF"));
            caloryTab.setTextColor(Color.parseColor("#909C9F"));
            weightTab.setBackgroundResource(R.drawable.feed_rule_right_tab_selected);
            caloryTab.setBackgroundResource(R.drawable.feed_rule_left_tab_default);

            weightRuleLayout.setVisibility(View.VISIBLE);
            caloryRuleLayout.setVisibility(View.GONE);

            if(weightCoefficient !=0){
                // The weight coefficient is stored as a fraction and shown as a percentage: 0.025
                // is displayed as 2.5, and the watcher divides by 100 when reading it back.
                weightValueEdit.setText(NumberUtils.formatSmartDecimal(weightCoefficient * 100));
            }else{
                onClick(findView(R.id.weight_guide_link));
            }
            refreshWeight(weightCoefficient);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved bundle takes precedence over the intent, so the pet survives recreation;
        // onSaveInstanceState writes it under the same "pet" key.
        if (savedInstanceState != null) {
            pet = (PetBean) savedInstanceState.getSerializable("pet");
        } else {
            pet = (PetBean) getIntent().getSerializableExtra("pet");
        }

        setContentViewWithActionBar(R.layout.activity_pet_calory_info,true);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the popups before destruction keeps their windows from outliving the
        // activity; either may still be null if its request never succeeded.
        if(caloryGuidePopup!=null) {
            caloryGuidePopup.dismiss();
        }
        if(weightGuidePopup!=null) {
            weightGuidePopup.dismiss();
        }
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


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads back.
        outState.putSerializable("pet", pet);
    }

    @Override
    protected void initData() {
        setActionBarTitle("喂食量计算");

        // The two requests run independently and their callbacks may arrive in either order. Each
        // callback calls updateFeedRuleTab, so the screen is redrawn once per successful response.
        loadCaloryInfo();
        loadWeightInfo();
    }

    @Override
    protected void initListener() {
        // All five views route to this activity's onClick.
        findView(R.id.calory_guide_link).setOnClickListener(this);
        findView(R.id.weight_guide_link).setOnClickListener(this);
        findView(R.id.next_btn).setOnClickListener(this);
        findView(R.id.weight_tab).setOnClickListener(this);
        findView(R.id.calory_tab).setOnClickListener(this);


        // 添加文本改变事件
        caloryValueEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
                // 编辑框内容改变前调用的方法, 暂时无用
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                // 编辑框内容发生改变后回调的方法
                if (!TextUtils.isEmpty(s))
                {
                    // Input that does not parse, such as "." or "-", falls back to 0. The labels
                    // still refresh, and caloryCoefficient stays 0, so the next button rejects it.
                    float currentHeat = 0.0f;
                    try {
                        currentHeat = Float.parseFloat(s.toString());
                    }catch(Exception e){
                        // 如果输入不是数字，按0处理
                    }
                    // refreshCalory stores the coefficient, so typing is what updates the value
                    // the next button sends.
                    refreshCalory(currentHeat);
                }
                else
                {
                    // 无数据时重置
                    caloryCoefficient = 0.0f;
                    // Clearing the field zeroes the coefficient without calling refreshCalory, so
                    // dailyCalory and the gram fields keep their last values while the labels show
                    // the prompt.
                    petCaloryParam.setText("请先填写热量系数");
                    petFeedWeight.setText("0 克");
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // 编辑框内容改变之后调用的方法, 暂时无用
            }
        });


        // 添加文本改变事件
        weightValueEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
                // 编辑框内容改变前调用的方法, 暂时无用
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                // 编辑框内容发生改变后回调的方法
                if (!TextUtils.isEmpty(s))
                {
                    float currentWeight = 0.0f;
                    try {
                        // Dividing by 100 is the inverse of the multiplication in
                        // updateFeedRuleTab, so text and stored value stay in step.
                        currentWeight = Float.parseFloat(s.toString())/100.0f;
                    }catch(Exception e){
                        // 如果输入不是数字，按0处理
                    }
                    refreshWeight(currentWeight);
                }
                else
                {
                    // 无数据时重置
                    weightCoefficient = 0.0f;
                    // As with the calorie field, clearing changes only the coefficient and the
                    // label; minFoodGrams and maxFoodGrams keep their last values.
                    petFeedPerDay.setText("请先填写体重系数");
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // 编辑框内容改变之后调用的方法, 暂时无用
            }
        });

    }

}
