/*
 * Shows a pet's feeding calculation: the pet header, a daily food weight, a per-food-type
 * breakdown for a chosen number of days, and supplement doses derived from that total. Launch
 * arguments (or saved state) supply the request parameters, and initData sends them to the server
 * through requestFeedInfo. Each successful reply replaces feedInfo, pet and feedWeightPerDay, then
 * refreshFeedViews rebuilds the lists. Spinner picks, manual weight edits and feeding-share
 * changes posted on EventBus all route back through refreshFeedViews or requestFeedInfo. The share
 * button captures the scroll view as a bitmap after swapping the buttons for a footer, then saves
 * it.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FeedInfoFinishEvent;
import com.solvario.pfeed.event.FeedInfoLoadedEvent;
import com.solvario.pfeed.event.IntHolder;
import com.solvario.pfeed.model.FeedCategoryBean;
import com.solvario.pfeed.model.NutritionCategoryBean;
import com.solvario.pfeed.model.NutritionFoodBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.SubFeedCategoryBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.FeedInfoRsp;
import com.solvario.pfeed.net.request.PetFeedInfo;
import com.solvario.pfeed.net.request.PetFeedWeightPerDay;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.AnalyticsUtils;
import com.solvario.pfeed.utils.ImageSaver2;
import com.solvario.pfeed.utils.KeyboardUtils;
import com.solvario.pfeed.utils.MiniProgramLauncher;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.ProAdDialog;
import com.peltatec.base.log.Logger;
import com.peltatec.base.util.ScreenUtil;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PetFeedInfoActivity extends PetBaseActivity implements View.OnClickListener {

    private ScrollView rootScrollView;
    private TextView petNameText;
    private TextView petDescText;
    private CircleImageView petImage;
    private ImageView petSexIcon;
    private LinearLayout feedCategoryContainer;
    private LinearLayout nutritionCategoryContainer;
    private TextView feedCaloryPerDayText;
    private TextView feedWeightPerDayText;
    private TextView feedTotalWeightText; // 总喂食量
    private NiceSpinner dayCountSpinner;
    private TextView nutritionCategoryTitleText;
    private EditText weightPerDayEdit;
    private TextView weightPerDayText;
    private LinearLayout showWeightPerDayDiv; // 显示模式
    private LinearLayout editWeightPerDayDiv; // 编辑模式
    protected SVProgressHUD progressHud;
    private LinearLayout buttonDiv;
    private LinearLayout shareFooterDiv;
    private RelativeLayout caloryInfoDiv; // 卡路里信息区
    private TextView feedPercentageText;

    /**
     * Request parameters sent with every PetFeedInfo call; rule also chooses in initData whether
     * the calorie block is shown.
     */
    private int petId;
    private int percentageId;
    private float coefficient;
    private int rule;

    /**
     * Launch values for the calorie text and the suggested weight range; feedWeightPerDay starts
     * at the midpoint of that range and is later replaced by the server value or a user edit.
     */
    private float caloryPerDay = 0;
    private int feedWeightPerDay = 0;
    /**
     * Sum of the truncated per-category weights for the selected day count, written by
     * bindFeedCategories and read by the "kg" supplement doses.
     */
    private int totalFeedWeight = 0;
    private float minWeightPerDay = 0;
    private float maxWeightPerDay = 0;

    private FeedInfoRsp feedInfo;
    private PetBean pet;

    /**
     * Day count picked in the spinner: 1, 0.5 or a whole number of days, multiplied into every
     * weight and "day"-based dose.
     */
    private float dayMultiplier = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // State restored after recreation also brings back pet, which the launch intent does
            // not carry; feedInfo, dayMultiplier and feedWeightPerDay are not kept, so they are
            // rebuilt by initData and the refetch.
            petId = savedInstanceState.getInt("id");
            percentageId = savedInstanceState.getInt("percentageId", 0);
            coefficient = savedInstanceState.getFloat("coefficient");
            caloryPerDay = savedInstanceState.getFloat("caloryPerDay");
            minWeightPerDay = savedInstanceState.getFloat("minWeightPerDay");
            maxWeightPerDay = savedInstanceState.getFloat("maxWeightPerDay");
            rule = savedInstanceState.getInt("rule");
            pet = (PetBean) savedInstanceState.getSerializable("pet");
        } else {
            Intent intent = getIntent();
            petId = intent.getIntExtra("id", 0);
            percentageId = intent.getIntExtra("percentageId", 0);
            coefficient = intent.getFloatExtra("coefficient", 0);
            caloryPerDay = intent.getFloatExtra("caloryPerDay", 0);
            minWeightPerDay = intent.getFloatExtra("minWeightPerDay", 0);
            maxWeightPerDay = intent.getFloatExtra("maxWeightPerDay", 0);
            rule = intent.getIntExtra("rule", 0);
        }

        setContentViewWithActionBar(R.layout.activity_pet_feed_info, true);
        // Registration lets the screen be closed by a FeedInfoFinishEvent and reloaded by an
        // IntHolder posted from elsewhere; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedInfoFinishEvent event) {
        finish();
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
    protected void initView() {
        rootScrollView = (ScrollView) findView(R.id.root_view);
        petNameText = (TextView) findView(R.id.pet_name);
        petImage = (CircleImageView) findView(R.id.pet_image);
        petDescText = (TextView) findView(R.id.pet_desc);
        petSexIcon = (ImageView) findView(R.id.pet_sex_icon);

        feedCategoryContainer = (LinearLayout) findView(R.id.feed_category_div);
        nutritionCategoryContainer = (LinearLayout) findView(R.id.nutrition_category_div);

        feedCaloryPerDayText = (TextView) findView(R.id.feed_calory_per_day_text);
        feedWeightPerDayText = (TextView) findView(R.id.feed_weight_per_day_text);
        feedTotalWeightText = (TextView) findView(R.id.feed_total_weight_text);

        dayCountSpinner = (NiceSpinner) findView(R.id.day_count_spinner);
        nutritionCategoryTitleText = (TextView) findView(R.id.nutrition_category_title_text);
        weightPerDayEdit = (EditText) findView(R.id.weight_per_day_edit);
        weightPerDayText = (TextView) findView(R.id.weight_per_day_text);
        showWeightPerDayDiv = (LinearLayout) findView(R.id.show_weight_per_day_div);
        editWeightPerDayDiv = (LinearLayout) findView(R.id.edit_weight_per_day_div);
        buttonDiv = (LinearLayout) findView(R.id.btn_div);
        shareFooterDiv = (LinearLayout) findView(R.id.share_footer_div);
        caloryInfoDiv = (RelativeLayout) findView(R.id.calory_info_div);
        feedPercentageText = (TextView) findView(R.id.feed_percentage_title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", petId);
        outState.putInt("percentageId", percentageId);
        outState.putFloat("coefficient", coefficient);
        outState.putFloat("caloryPerDay", caloryPerDay);
        outState.putFloat("minWeightPerDay", minWeightPerDay);
        outState.putFloat("maxWeightPerDay", maxWeightPerDay);
        outState.putInt("rule", rule);
        // Saves the same keys onCreate reads back, plus pet, so the percentage buttons keep
        // working before the refetch returns.
        outState.putSerializable("pet", pet);
    }

    @Override
    protected void initData() {
        setTitle("计算结果");

        // The request is asynchronous, so the midpoint weight set just below is what shows until
        // the reply overwrites feedWeightPerDay with the server value.
        requestFeedInfo();

        // 初始化每日喂食量
        feedWeightPerDay = NumberUtils.toIntTwoDecimals((maxWeightPerDay + minWeightPerDay) / 2);
        // Worked example: a range of 100 to 140 gives a midpoint of 120, shown as "120 克" in both
        // the text and the edit field.
        weightPerDayText.setText(feedWeightPerDay + " 克");
        weightPerDayEdit.setText(feedWeightPerDay + "");

        // Spinner position maps to days as: 0 is "1天", 1 is "0.5天", and each later position k is
        // "k天" (2 to 100), which is why the listener can use the index itself as the multiplier
        // from 2 on.
        List<String> dataset = new LinkedList<>(Arrays.asList("1天", "0.5天"));
        for (int i=1; i<100; i++)  {
            dataset.add((i+1)+"天");
        }
        dayCountSpinner.attachDataSource(dataset);

        progressHud = new SVProgressHUD(this);

        // rule 为 0 时显示热量信息
        if (rule == 0 ) {
            // With rule 0 the range is shown truncated to whole grams, for example 99.6 to 140.2
            // displays as "99~140 克"; any other rule hides the calorie block and shows the single
            // daily weight.
            caloryInfoDiv.setVisibility(View.VISIBLE);
            feedWeightPerDayText.setText((int)minWeightPerDay + "~" + (int)maxWeightPerDay + " 克");
            feedCaloryPerDayText.setText("" + (int)caloryPerDay + " Kcal");
        } else {
            caloryInfoDiv.setVisibility(View.GONE);
            feedWeightPerDayText.setText("" + feedWeightPerDay + " 克");
        }

        ToastUtils.showConfirmDialog(this, "计算结果仅供参考，实际喂食量需要结合宠物的运动量、自身消化能力等因素进行调整，可以参考体重的变化，注意控制体型合理即可。", "好的");
    }

    @Override
    protected void initListener() {

        findView(R.id.meaty_btn).setOnClickListener(this);
        findView(R.id.share_btn).setOnClickListener(this);
        findView(R.id.show_weight_per_day_div).setOnClickListener(this);
        findView(R.id.edit_done_icon).setOnClickListener(this);
        findView(R.id.percentage_adjust_div).setOnClickListener(this);
        findView(R.id.recommend_percentage_btn).setOnClickListener(this);

        dayCountSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner adapterView, View view, int i, long l) {
                // Indexes 0 and 1 are special-cased because their labels are 1 and 0.5 days;
                // picking index 7 gives dayMultiplier 7 and every weight is redrawn.
                if (i == 0) {
                    dayMultiplier = 1f;
                } else if (i == 1) {
                    dayMultiplier = 0.5f;
                } else {
                    dayMultiplier = i;
                }
                refreshFeedViews();
            }
        });

        weightPerDayEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_weight_per_day_div:
                showWeightPerDayDiv.setVisibility(View.GONE);
                editWeightPerDayDiv.setVisibility(View.VISIBLE);
                break;
            case R.id.edit_done_icon:
                // A blank or non-numeric entry throws in parseInt and leaves weight at 0, so "abc"
                // or "" falls into the prompt branch and the edit mode stays open.
                int weight = 0;
                try {
                    weight = Integer.parseInt(weightPerDayEdit.getText().toString());
                } catch (Exception e) {

                }

                // Only a positive value switches back to display mode; the new weight is applied
                // locally at once and then sent to the server without waiting for a reply.
                if (weight > 0) {
                    feedWeightPerDay = weight;
                    refreshFeedViews();
                    KeyboardUtils.hideKeyboard(this, editWeightPerDayDiv);
                    showWeightPerDayDiv.setVisibility(View.VISIBLE);
                    editWeightPerDayDiv.setVisibility(View.GONE);
                    // 更新到服务器
                    updateFeedWeightPerDay(feedWeightPerDay);
                } else {
                    ToastUtils.showToast(this, "请输入每日喂食重量克数");
                }

                break;
            case R.id.meaty_btn:
                // Until the first successful load feedInfo is null, so the tap retries the request
                // instead of opening the link.
                if (feedInfo == null) {
                    requestFeedInfo();
                    break;
                }
                MiniProgramLauncher.launchMiniProgram(this, feedInfo.meaty_app);
                AnalyticsUtils.trackEvent(this, "pet_feed_result_jump_meaty");
                break;
            case R.id.share_btn:
                requestSharePermission();
                break;
                // 喂养规则调整
            case R.id.percentage_adjust_div:
                if (pet == null) {
                    // 宠物信息未加载时重新请求
                    requestFeedInfo();
                    break;
                }
                // Opens the feeding-share list with the pet's current share id; a chosen share is
                // expected to come back as an IntHolder event that triggers a reload.
                ActivityNavigator.openPetFeedPercentageList(this, pet, pet.feed_percentage_id);
                break;
            case R.id.recommend_percentage_btn:
                // pet is set only by a successful load or by restored state, so a missing pet
                // triggers another request rather than navigation.
                if (pet == null) {
                    requestFeedInfo();
                    break;
                }
                ActivityNavigator.openRecommendFeedPercentage(this, pet.kind);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder i) {
        // Adopts the posted share id and reloads, so the breakdown and percentages follow the new
        // share.
        percentageId = i.getValue();
        requestFeedInfo();
    }

    /**
     * Shows the HUD, posts the request with the current petId, coefficient, percentageId and rule,
     * and handles the reply on the callback. Success replaces feedInfo, pet and feedWeightPerDay,
     * redraws the screen, may show the ad popup and posts FeedInfoLoadedEvent; unauthorized
     * triggers a login attempt; other codes show a network error.
     */
    private void requestFeedInfo() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                // The HUD is dismissed before any branch so it is closed on success, server error
                // and network failure alike.
                dismissProgress();

                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        feedInfo = (FeedInfoRsp) response.getData(PetFeedInfo.class);
                        // The server's daily weight is rounded to whole grams and overwrites any
                        // value the user typed earlier, for example 152.6 becomes 153.
                        feedWeightPerDay = Math.round(feedInfo.pet.feed_weight_per_day);
                        pet = feedInfo.pet;
                        bindPetInfo(pet);

                        refreshFeedViews();

                        if (feedInfo.show_ad) {
                            ProAdDialog.showPopup(PetFeedInfoActivity.this, feedInfo.free_remain_count, feedInfo.pro_hint);
                        }


                        EventBus.getDefault().post(new FeedInfoLoadedEvent());
                    } else {
                        ToastUtils.showResponseError(PetFeedInfoActivity.this, response);
                    }
                } else if (code == ResultCode.codeUnauthorized){
                    ToastUtils.showToast(PetFeedInfoActivity.this, getString(R.string.profile_edit_token_expired));
                    User.tryLogin(PetFeedInfoActivity.this);
                } else {
                    // 错误信息
                    ToastUtils.showNetworkError(PetFeedInfoActivity.this);
                }
            }
        }, new PetFeedInfo(petId, coefficient, percentageId, rule));
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so the
     * delayed capture runs there as well.
     */
    Handler handler = new Handler();
    Runnable shareRunnable = new Runnable() {
        @Override
        public void run() {
            progressHud.dismiss();
            // By now onSharePermissionGranted has hidden the buttons and shown the footer, so the
            // bitmap holds the footer; the views are switched back right after the capture.
            Bitmap bitmap = ImageSaver2.captureScrollView(rootScrollView);

            shareFooterDiv.setVisibility(View.GONE);
            buttonDiv.setVisibility(View.VISIBLE);

            ToastUtils.showToast(PetFeedInfoActivity.this, "图片生成中...");
            ImageSaver2.saveImage(PetFeedInfoActivity.this, bitmap, new ImageSaver2.SaveCallback() {
                @Override
                public void onSuccess(String filePath) {
                    Logger.logError("成功：" + filePath);
                    // Saving reports through callbacks, and runOnUiThread makes the toasts run on
                    // the main thread whichever thread the callback uses.
                    runOnUiThread(() -> {
                        showSavedToast();
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    Logger.logError("失败：" + errorMessage);
                    runOnUiThread(() -> {
                        ToastUtils.showToast(PetFeedInfoActivity.this, "图片保存失败");
                    });
                }

                @Override
                public void onStart() {
                    Logger.logError("开始");
                }
            });
        }

        private void showSavedToast() {
            ToastUtils.showToast(PetFeedInfoActivity.this, "图片已保存至相册");
        }
    };

    // 已获得存储权限，生成分享图片
    private void onSharePermissionGranted(List<String> permissions) {
        // The 100 ms delay lets the visibility swap be laid out and drawn before shareRunnable
        // captures the scroll view.
        progressHud.show();

        buttonDiv.setVisibility(View.GONE);
        shareFooterDiv.setVisibility(View.VISIBLE);

        handler.postDelayed(shareRunnable, 100);
    }

    // 存储权限被拒绝
    private void onSharePermissionDenied(List<String> permissions) {
        // Shown when storage access is refused, and no image is produced in that case.
        ToastUtils.showToast(PetFeedInfoActivity.this, "生成分享图片需授权读写权限哦！");
    }

    /**
     * Background colors for supplement cards, chosen by card index modulo 3, so cards four and
     * beyond repeat the cycle.
     */
    private String[] feedColors = {"#F4FCFE", "#E9F1F3", "#D3E2E6"};

    // 绑定数据
    private void refreshFeedViews() {
        // Before any reply arrives only the daily weight fields can be refreshed, since the lists,
        // totals and percentage come from feedInfo.
        if (feedInfo == null) {
            weightPerDayText.setText("" + feedWeightPerDay + " 克");
            weightPerDayEdit.setText("" + feedWeightPerDay);
            return;
        }

        // 绑定饲料推荐列表
        bindFeedCategories(feedInfo.feed_categories);

        // 绑定营养补剂类别列表
        bindNutritionCategories(feedInfo.nutrition_categories);

        // Feed categories are bound before supplements because "kg"-based doses read
        // totalFeedWeight, which bindFeedCategories sets.
        weightPerDayText.setText("" + feedWeightPerDay + " 克");
        weightPerDayEdit.setText("" + feedWeightPerDay);

        // 累计各饲料比例
        int realPercentage = 0;
        // Each share is truncated to a whole percent before summing, for example shares 0.6 and
        // 0.4 give 60 + 40 = 100 shown after the share title.
        for (FeedCategoryBean category: feedInfo.feed_categories) {
            realPercentage +=  (int)(category.percentage * 100);
        }
        feedPercentageText.setText(feedInfo.feed_percentage_title + " " + (realPercentage) + "%");
    }

    // 绑定饲料推荐列表
    private void bindFeedCategories(ArrayList<FeedCategoryBean> feedCategories) {
        // Old rows are cleared on every call. With no categories the container is hidden and
        // totalFeedWeight and its texts keep their previous values.
        feedCategoryContainer.removeAllViews();
        if (feedCategories == null || feedCategories.size() == 0) {
            feedCategoryContainer.setVisibility(View.GONE);
        } else {
            feedCategoryContainer.setVisibility(View.VISIBLE);

            totalFeedWeight = 0;
            for (FeedCategoryBean feedCategory: feedCategories) {
                // 每日喂食量*天数*饲料比例
                int weight = (int)(feedWeightPerDay * dayMultiplier * feedCategory.percentage);
                // Each weight is truncated before it is added, so the total can fall below daily
                // weight times days, for example 100 g, 1 day and three shares of 0.335 give 33 +
                // 33 + 33 = 99 g.
                totalFeedWeight += weight;
                feedCategoryContainer.addView(createFeedCategoryView(feedCategory, weight));
            }

            feedTotalWeightText.setText(totalFeedWeight + " 克");
            // The supplement heading repeats the feed total so the doses below read as amounts for
            // that many grams.
            nutritionCategoryTitleText.setText( totalFeedWeight + "克所需的营养剂添加量\uFE0F");
        }
    }

    // 创建饲料推荐列表项
    private View createFeedCategoryView(FeedCategoryBean category, int weight) {
        // Builds one row: title with its share, weight in grams, optional tip and icon, and nested
        // sub-category rows; empty tip or icon fields hide their views.
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.pet_feed_category_item, feedCategoryContainer, false);// 填充布局
        TextView categoryName = itemLayout.findViewById(R.id.feed_category_name);
        TextView categoryWeight = itemLayout.findViewById(R.id.feed_category_weight);
        TextView categoryTipsView = itemLayout.findViewById(R.id.feed_category_tips);
        ImageView iconView = itemLayout.findViewById(R.id.feed_category_icon);
        LinearLayout subCategoryContainer = itemLayout.findViewById(R.id.feed_sub_category_div);

        categoryName.setText(category.title + " | " + NumberUtils.formatPercentWithSign(category.percentage));
        categoryWeight.setText(weight + " 克");
        if (TextUtils.isEmpty(category.tips)) {
            categoryTipsView.setVisibility(View.GONE);
        } else {
            categoryTipsView.setVisibility(View.VISIBLE);
            categoryTipsView.setText(category.tips);
        }

        if (TextUtils.isEmpty(category.icon_url)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            categoryTipsView.setText(category.tips);
            Glide.with(this).load(category.icon_url).into(iconView);
        }

        if (category.sub_categories == null || category.sub_categories.size() == 0) {
            subCategoryContainer.setVisibility(View.GONE);
        } else {
            subCategoryContainer.setVisibility(View.VISIBLE);
            for (SubFeedCategoryBean sub_category: category.sub_categories) {
                // Sub-category rows are inflated against this row's layout, and their weights are
                // shown only, never added to totalFeedWeight.
                subCategoryContainer.addView(createSubCategoryView(sub_category, itemLayout));
            }
        }
        return itemLayout;
    }

    // 创建子类别
    private View createSubCategoryView(SubFeedCategoryBean category, LinearLayout feedCategoryContainer) {
        // Uses the same formula as the parent rows, for example 200 g daily, 3 days and a share of
        // 0.25 show "150 克".
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.feed_sub_category_item, feedCategoryContainer, false);// 填充布局
        TextView categoryName = itemLayout.findViewById(R.id.feed_category_name);
        TextView categoryWeight = itemLayout.findViewById(R.id.feed_category_weight);
        TextView categoryTipsView = itemLayout.findViewById(R.id.feed_category_tips);
        categoryName.setText(category.title + " | " + NumberUtils.formatPercentWithSign(category.percentage));
        categoryWeight.setText((int)(feedWeightPerDay * dayMultiplier * category.percentage)+ " 克");
        if (TextUtils.isEmpty(category.tips)) {
            categoryTipsView.setVisibility(View.GONE);
        } else {
            categoryTipsView.setVisibility(View.VISIBLE);
            categoryTipsView.setText(category.tips);
        }
        return itemLayout;
    }

    // 绑定营养补剂列表
    private void bindNutritionCategories(ArrayList<NutritionCategoryBean> nutritionCategories) {
        // Cleared and rebuilt on every refresh so doses follow the current day count and feed
        // total; an empty or null list hides the section.
        nutritionCategoryContainer.removeAllViews();
        if (nutritionCategories == null || nutritionCategories.size() == 0) {
            nutritionCategoryContainer.setVisibility(View.GONE);
        } else {
            nutritionCategoryContainer.setVisibility(View.VISIBLE);
            for (NutritionCategoryBean nutritionCategory: nutritionCategories) {
                nutritionCategoryContainer.addView(createNutritionCategoryView(nutritionCategory));
            }
        }
    }

    // 创建营养补剂列表项
    private View createNutritionCategoryView(NutritionCategoryBean nutritionCategory) {
        // Builds a category card with one colored sub-card per food and, when the category has
        // tips, a tips card appended last.
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.nutrition_category_item, nutritionCategoryContainer, false);// 填充布局
        TextView title = itemLayout.findViewById(R.id.nutrition_category_title);
        title.setText(nutritionCategory.title);

        LinearLayout subItemsDiv = itemLayout.findViewById(R.id.sub_items_div);

        if (nutritionCategory.foods != null && nutritionCategory.foods.size() > 0) {
            int size = nutritionCategory.foods.size();
            for (int i=0; i<size; i++) {
                NutritionFoodBean nutritionFood = nutritionCategory.foods.get(i);

                LinearLayout cardLayout = (LinearLayout) LayoutInflater.from(this)
                        .inflate(R.layout.nutrition_category_sub_item, subItemsDiv, false);// 填充布局
                LinearLayout subDiv = cardLayout.findViewById(R.id.sub_div);
                TextView titleTxt = cardLayout.findViewById(R.id.title);
                TextView useInfoTxt = cardLayout.findViewById(R.id.use_info);

                titleTxt.setText(nutritionFood.title);

                // 按计算单位得出用量：按公斤或按天
                float volume = 0;
                // A "kg" dose scales with the feed total, for example 5 per kg and 600 g give 3; a
                // "day" dose scales with the day count, for example 2 per day over 0.5 days give
                // 1; any other unit leaves 0.
                if (nutritionFood.calculate_unit.equals("kg")) {
                    volume = nutritionFood.calculate_volume * totalFeedWeight / 1000f;
                } else if (nutritionFood.calculate_unit.equals("day")) {
                    volume = nutritionFood.calculate_volume * dayMultiplier;
                }

                useInfoTxt.setText(NumberUtils.formatSmartDecimal(volume) + " " + nutritionFood.unit);

                // 圆角背景
                String colorCode = feedColors[i % 3];
                // Corner radii are given as four x,y pairs in top-left, top-right, bottom-right,
                // bottom-left order, so only right-hand corners are ever rounded here.
                int radius = ScreenUtil.dpToPx(10.0F);
                int backgroundColor = Color.parseColor(colorCode);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(backgroundColor);

                // The first card rounds its top-right corner, and also bottom-right when it is the
                // only card and no tips card follows; the last card rounds bottom-right only when
                // no tips card follows, since the tips card then ends the list.
                if (i == 0) {
                    if (TextUtils.isEmpty(nutritionCategory.tips) && size == 1) {
                        gradientDrawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
                    } else {
                        gradientDrawable.setCornerRadii(new float[]{0, 0, radius, radius, 0, 0, 0, 0});
                    }
                } else if (i == size-1 && TextUtils.isEmpty(nutritionCategory.tips)){
                    gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, 0, 0});
                } else {
                    gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                }

                subDiv.setBackgroundDrawable(gradientDrawable);
                subItemsDiv.addView(cardLayout);
            }
        }

        if (!TextUtils.isEmpty(nutritionCategory.tips)) {
            // Added after all food cards so it always sits at the bottom of the category.
            LinearLayout cardLayout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.nutrition_category_tips_item, itemLayout, false);// 填充布局
            TextView tipsText = cardLayout.findViewById(R.id.tips);
            tipsText.setText(nutritionCategory.tips);
            subItemsDiv.addView(cardLayout);
        }

        return itemLayout;
    }

    // 绑定宠物信息
    private void bindPetInfo(PetBean pet) {
        // Fills the header from the loaded pet; sex values 0 and 1 both get the male icon,
        // anything larger the female one.
        petNameText.setText(pet.name);
        petDescText.setText(pet.desc());
        Glide.with(this).load(pet.avatar_url).into(petImage);
        if (pet.sex <= 1) {
            petSexIcon.setImageResource(R.drawable.male_icon);
        } else {
            petSexIcon.setImageResource(R.drawable.female_icon);
        }
    }

    // 请求权限
    private void requestSharePermission() {
        // The explanation toast appears only when storage access is not yet granted; the request
        // below runs either way and calls the granted or denied handler.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, "相册权限使用说明：用于保存分享图片");
        }
        AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(this::onSharePermissionGranted)
                .onDenied(this::onSharePermissionDenied)
                .start();
    }


    // 更新重量
    private void updateFeedWeightPerDay(int weightPerDay) {
        // Sends the edited weight without a progress indicator; only a success code with a failed
        // response is logged, and other outcomes are ignored, so the screen keeps the local value
        // either way.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                if (code == ResultCode.codeSuccess) {
                    if (!response.success) {
                        Logger.logError(">>>>>>>>>>>>>> updateFeedWeightPerday failed");
                    }
                }

            }
        }, new PetFeedWeightPerDay(petId, weightPerDay));
    }
}
