/*
 * Shows one cookbook's detail screen for a pet. It reads the pet and cookbook id from saved state
 * or the launching intent, fetches the cookbook over the network, and fills the header, image,
 * brief, attribute rows, food and nutrition lists, category breakdown and a percentage pie chart
 * from the response. A scroll listener fades the title bar from transparent to white as the header
 * scrolls away, using heights computed in initHeader and the headerState field to skip repeated
 * updates. Sharing goes from a click through a storage permission request to a delayed screenshot
 * of the whole scroll view, which is then saved with toasts reporting the outcome. The cookbook
 * field is set only by the network callback, so binding must follow a successful load.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.CookbookDetailBean;
import com.solvario.pfeed.model.CookbookFoodAttrBean;
import com.solvario.pfeed.model.CookbookFoodCategoryBean;
import com.solvario.pfeed.model.CookbookFoodItemBean;
import com.solvario.pfeed.model.CookbookFoodSubCategoryBean;
import com.solvario.pfeed.model.CookbookNutritionItemBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.ColorPalette;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CookbookDetailRsp;
import com.solvario.pfeed.net.request.CookbookDetailRequest;
import com.solvario.pfeed.utils.ImageSaver2;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.log.Logger;
import com.peltatec.base.util.ScreenUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click handler for the return and share views and as the pie chart's
 * selection listener.
 */
public class CookbookDetailActivity extends PetBaseActivity implements View.OnClickListener, OnChartValueSelectedListener {


    /**
     * Pixel heights filled in by initHeader and read by the scroll listener; until initHeader runs
     * they stay 0, which collapses every scroll threshold to 0.
     */
    private int actionBarHeight = 0;
    private int headerHeight = 0;
    private int statusBarHeight = 0;

    // 0 透明态；1 白色背景态；2 透明度渐变态；
    private int headerState = -1;

    /**
     * Server id of the cookbook to load; 0 when the intent carries no id extra.
     */
    private int cookbookId;
    private CookbookDetailBean cookbook;
    /**
     * Pet shown in the header; it comes from the intent or saved state, is replaced by the pet in
     * the detail response, and is written out again by onSaveInstanceState.
     */
    private PetBean pet;
    private RelativeLayout headerDiv;
    private ScrollView scrollView;
    private RelativeLayout titleBar;
    private TextView actionBarTitle;
    private TextView actionBarShare;
    private ImageView returnIcon;
    private TextView cookKind;

    private ImageView shareButton;

    private ImageView petAvatar;
    private TextView petName;
    private TextView petAge;
    private TextView petWeight;
    private TextView petBody;

    private ImageView cookbookImage;
    private TextView cookbookTitle;

    private TextView briefText;
    private LinearLayout briefDiv;

    private TextView totalFoodWeight;
    private LinearLayout foodAttrsDiv;

    private LinearLayout feedFoodItemsDiv;

    private LinearLayout nutritionItemsDiv;

    private LinearLayout foodCategoryDiv;

    private PieChart pieChart;

    /**
     * Footer shown only while the share screenshot is taken; it is swapped with shareButton in
     * onShareGranted and swapped back in screenshotTask.
     */
    private LinearLayout shareFooterDiv;
    private LinearLayout nutritionItemsWrap;
    private LinearLayout foodItemsWrap;

    private TextView daysCount;


    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        // A restored instance takes its pet and id from the bundle written by onSaveInstanceState
        // rather than from the original intent.
        if (savedInstanceSate != null) {
            pet = (PetBean) savedInstanceSate.getSerializable("pet");
            cookbookId = savedInstanceSate.getInt("id");
        } else {
            Intent intent = getIntent();
            pet = (PetBean) intent.getSerializableExtra("pet");
            cookbookId = intent.getIntExtra("id", 0);
        }
        setContentViewWithActionBar(R.layout.activity_cookbook_detail, false);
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreate; the pet saved is whatever the last response set,
        // which may differ from the intent's pet.
        outState.putInt("id", this.cookbookId);
        outState.putSerializable("pet", this.pet);
    }


    @Override
    protected void initView() {
        ImmersionBar.with(this).init();


        scrollView = findView(R.id.scrollview_div);

        titleBar = findView(R.id.title_bar);
        actionBarTitle = findView(R.id.action_bar_title);
        actionBarShare = findView(R.id.action_bar_share);

        returnIcon = findView(R.id.return_icon);

        headerDiv = findView(R.id.header_div);
        petAvatar = findView(R.id.pet_avatar);
        petName = findView(R.id.pet_name);
        petAge = findView(R.id.pet_age);
        petWeight = findView(R.id.pet_weight);
        petBody = findView(R.id.pet_body);
        cookbookImage = findView(R.id.cookbook_image);

        // 图片为正方形，宽度为屏幕宽度减去左右边距
        int paddingW = ScreenUtil.dpToPx(10f);
        // The image is square, with a side equal to the screen width minus 10 dp on each side;
        // e.g. a 1080 px screen at 3 px per dp gives 1080 - 60 = 1020 px.
        int screenWith = ScreenUtil.getScreenWidth() - paddingW * 2;
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                screenWith,
                screenWith
        );
        // Equal left and right margins of 10 dp, plus a top margin and none at the bottom, so the
        // square and its margins span exactly the screen width.
        imgParams.setMargins(paddingW, paddingW, paddingW, 0);
        cookbookImage.setLayoutParams(imgParams);


        cookbookTitle = findView(R.id.cookbook_title);
        briefText = findView(R.id.brief_text);
        briefDiv = findView(R.id.brief_div);

        totalFoodWeight = findView(R.id.total_food_weight);
        foodAttrsDiv = findView(R.id.food_attrs_div);

        feedFoodItemsDiv = findView(R.id.feed_food_items_div);
        nutritionItemsDiv = findView(R.id.feed_nutrition_items_div);
        foodCategoryDiv = findView(R.id.food_category_div);
        pieChart = findView(R.id.pie_chart);

        shareFooterDiv = findView(R.id.share_footer_div);
        shareButton = findView(R.id.share_btn);

        nutritionItemsWrap = findView(R.id.feed_nutrition_items_wrap);
        foodItemsWrap = findView(R.id.feed_food_items_wrap);

        daysCount = findView(R.id.days_count);
        cookKind = findView(R.id.cook_kind);
    }

    @Override
    protected void initData() {
        actionBarTitle.setText("食谱详情");
        initHeader();

        // pet must be non-null here, since each of these calls dereferences it; it comes from the
        // intent or saved bundle read in onCreate.
        petName.setText(pet.name);
        petAge.setText(pet.age);
        petWeight.setText(pet.weightToString());
        petBody.setText(pet.body_name);
        Glide.with(this).load(pet.avatar_url).into(petAvatar);


        // The request is asynchronous; views that depend on the cookbook are filled in
        // bindCookbook once the response arrives, while the chart styling below is applied at once
        // and waits for data.
        loadCookbookDetail();

        // 配置圆图
        setupPieChart();
    }


    @Override
    @RequiresApi(api = android.os.Build.VERSION_CODES.M)
    protected void initListener() {
        // 滚动监听
        setScrollListener();

        // All three click targets are routed to onClick, which tells them apart by view id.
        findView(R.id.return_icon).setOnClickListener(this);
        findView(R.id.share_btn).setOnClickListener(this);
        findView(R.id.action_bar_share).setOnClickListener(this);
    }

    private void initHeader() {
        // The status bar height is used both as the title bar's top margin and in the scroll
        // thresholds.
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);

        actionBarHeight = ScreenUtil.dpToPx(44f);
        int screenWith = ScreenUtil.getScreenWidth();
        // The header keeps a 375:200 width to height ratio; integer math truncates, e.g. a 1080 px
        // screen gives 216000 / 375 = 576 px.
        headerHeight = (screenWith * 200 / 375);
        LinearLayout.LayoutParams headerDivAtrr = new LinearLayout.LayoutParams(screenWith, headerHeight);
        headerDiv.setLayoutParams(headerDivAtrr);

        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A top margin equal to the status bar height keeps the title bar below the status bar
        // instead of under it.
        titleBarParams.setMargins(0, statusBarHeight, 0, 0);
        titleBar.setLayoutParams(titleBarParams);
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.M)
    private void setScrollListener() {

        // View.setOnScrollChangeListener needs API 23, which is why this method and initListener
        // carry the RequiresApi annotation.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // scrollY falls in three bands: up to header minus action bar minus status bar is
                // transparent, the next actionBarHeight pixels fade, and beyond that is opaque.
                // With header 576, action bar 132 and status bar 72 px, the bands split at 372 and
                // 504. headerState starts at -1, so the first event in either outer band always
                // applies its styles.
                if (scrollY <= (headerHeight - actionBarHeight - statusBarHeight)) {
                    // 完全透明
                    if (headerState == 0) {
                        // Already transparent; returning avoids reloading the icon and
                        // re-initialising ImmersionBar on every scroll event in this band.
                        return;
                    }

                    headerState = 0;

                    actionBarTitle.setTextColor(Color.argb(255, 255, 255, 255));
                    // The share text stays fully transparent here and in the fade band; it becomes
                    // visible only in the opaque state.
                    actionBarShare.setTextColor(Color.argb(0, 0, 183, 214));
                    titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    returnIcon.setImageResource(R.drawable.return_icon_white);
                    ImmersionBar.with(CookbookDetailActivity.this).statusBarColorTransform(R.color.colorPrimary).barAlpha(0).init();

                } else if (scrollY <= (headerHeight - statusBarHeight) &&
                        scrollY > (headerHeight - actionBarHeight - statusBarHeight)             // 透明度渐变区间
                ) {
                    // This band has no early return, so every scroll event inside it recomputes
                    // and reapplies the alpha.
                    headerState = 2;
                    // 透明渐变
                    float alpha = (scrollY - headerHeight + actionBarHeight + statusBarHeight) / (float) actionBarHeight;


                    // alpha grows from just above 0 at the lower boundary to 1 at headerHeight -
                    // statusBarHeight; with the example numbers, scrollY 438 gives (438 - 576 +
                    // 132 + 72) / 132 = 0.5, so the now black title and the white background both
                    // get alpha 127.
                    actionBarTitle.setTextColor(Color.argb((int) (alpha * 255), 0, 0, 0));
                    actionBarShare.setTextColor(Color.argb(0, 0, 183, 214));
                    titleBar.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
                    returnIcon.setImageResource(R.drawable.return_icon_white);
                    // The status bar alpha follows the same fraction so it blends with the title
                    // bar.
                    ImmersionBar.with(CookbookDetailActivity.this).statusBarColorTransform(R.color.colorPrimary).barAlpha(alpha).init();

                } else {
                    // Already opaque; same skip as in the transparent band.
                    if (headerState == 1) {
                        return;
                    }

                    headerState = 1;
                    // 完全不透明
                    actionBarTitle.setTextColor(Color.argb(255, 0, 0, 0));
                    actionBarShare.setTextColor(Color.argb(255, 0, 183, 214));
                    titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    // Only the opaque state switches to the dark return icon, to match the white
                    // bar.
                    returnIcon.setImageResource(R.drawable.return_icon);

                    ImmersionBar.with(CookbookDetailActivity.this).statusBarColorTransform(R.color.colorPrimary).barAlpha(1).init();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both share entries, the title bar text and the in-page button, start the same permission
        // flow.
        int id = v.getId();

        if (id == R.id.action_bar_share) {
            requestStoragePermission();
        } else if (id == R.id.share_btn) {
            requestStoragePermission();
        } else if (id == R.id.return_icon) {
            finish();
        }
    }

    /**
     * Runs 100 ms after onShareGranted; it captures the scroll view while the footer is shown and
     * the share button hidden, then restores both before saving, so the screen returns to normal
     * while the save runs.
     */
    Runnable screenshotTask = new Runnable() {
        @Override
        public void run() {
            // 使用截图方法：
            dismissProgress();
            // The capture must come before the visibility restore below, or the image would lose
            // the footer and show the share button.
            Bitmap bitmap = ImageSaver2.captureScrollView(scrollView);
            shareFooterDiv.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);

            ToastUtils.showToast(CookbookDetailActivity.this, "图片生成中...");

            ImageSaver2.saveImage(CookbookDetailActivity.this, bitmap, new ImageSaver2.SaveCallback() {
                @Override
                public void onStart() {
                    Logger.logError("开始");
                }

                @Override
                public void onSuccess(String path) {

                    Logger.logError("成功：" + path);

                    // Toasts are posted through runOnUiThread, so they show whatever thread
                    // ImageSaver2 calls back on.
                    runOnUiThread(() -> {
                        showImageSavedToast();
                    });
                }

                @Override
                public void onError(String error) {
                    Logger.logError("失败：" + error);
                    runOnUiThread(() -> ToastUtils.showToast(CookbookDetailActivity.this, "图片保存失败"));
                }
            });
        }
    };

    /**
     * Swaps the share button for the footer first, then delays the capture 100 ms so the changed
     * visibility can be laid out and drawn before the scroll view is captured.
     */
    private void onShareGranted(List<String> permissions) {
        // 存储权限已授予
        showProgress();
        shareButton.setVisibility(View.GONE);
        shareFooterDiv.setVisibility(View.VISIBLE);

        handler.postDelayed(screenshotTask, 100);
    }

    /**
     * Created with the activity on the thread that constructs it, so screenshotTask runs on that
     * thread's looper and may touch views.
     */
    Handler handler = new Handler();


    /**
     * Called when the storage permission is refused; no screenshot is taken and the layout is left
     * unchanged.
     */
    private void onShareDenied(List<String> permissions) {
        // 存储权限被拒绝
        ToastUtils.showToast(this, "生成分享图片需授权读写权限哦！");
    }

    private void showImageSavedToast() {
        ToastUtils.showToast(this, "图片已保存至相册");
    }

    private void setupPieChart() {
        // Chart width is the screen width minus 30 dp, and its height is three quarters of that;
        // e.g. a 1000 px width gives 750 px height.
        int screenWith = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(30f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWith, screenWith * 3 / 4);
        pieChart.setLayoutParams(params);
        // With percent values on, the chart turns each slice into its share of the total on a 0 to
        // 100 scale before formatting, which the formatter in loadPieData scales back down.
        pieChart.setUsePercentValues(true);

        Description desc = pieChart.getDescription();
        desc.setEnabled(false);

        pieChart.setExtraOffsets(5.f, 10.f, 5.f, 5.f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        // ============全局设置==================
        // 圆心及其色==========
        pieChart.setCenterText(buildPieCenterText());
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        // 半透明区域，2圆所夹部分颜色，透明度
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110); // 范围和颜色色透明度，0完全透明，255 不透明。

        // =====hole 镂空区域，中间区域，及镂空2个圆的半径（占饼图的全校半径占比），最大100%）
        pieChart.setHoleRadius(58f);
        // Both radii are percentages of the chart radius; the translucent ring is the band between
        // the 58 percent hole and the 61 percent circle.
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true); // 允许旋转？

        // 点击饼状图某一块，是否凸显
        pieChart.setHighlightPerTapEnabled(true);


        // 点击扇形后的回调
        pieChart.setOnChartValueSelectedListener(this);

        // 动画
        pieChart.animateY(1400, Easing.EaseInOutQuad);

        // 图例【右上角】
        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP); // 布局
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT); // 右方
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setEnabled(false);

        // entry label styling
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);


    }

    private SpannableString buildPieCenterText() {
        String prefix = "食材分类统计";
        String netName = "嗷呜猫狗食谱";

        SpannableString s = new SpannableString(prefix + "\nby" + netName);
        // The text is the prefix, a newline plus "by", then the name, and spans are indexed from
        // the end by the name's length. With two 6-character strings the text has 15 characters: 0
        // to 6 is enlarged 1.2x, 6 to 9 is gray and normal, and 9 to 15 is italic in holo blue.
        s.setSpan(new RelativeSizeSpan(1.2f), 0, prefix.length(), 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), prefix.length(), s.length() - netName.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), prefix.length(), s.length() - netName.length(), 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - netName.length(), s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), s.length() - netName.length(), s.length(), 0);

        return s;
    }

    private void loadCookbookDetail() {
        // The progress shown here is dismissed first thing in the callback, on success and failure
        // alike.
        showProgress();
        CookbookDetailRequest req = new CookbookDetailRequest(cookbookId);

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse rawRsp, DataFrom from) {
                dismissProgress();

                // There are two failure levels: a non-success result code gets a generic network
                // toast, while a success code with success false shows the server's error via
                // showResponseError.
                if (resultCode == ResultCode.codeSuccess) {
                    if (rawRsp.success) {
                        CookbookDetailRsp rsp = (CookbookDetailRsp) rawRsp.getData(CookbookDetailRequest.class);
                        // Both fields are replaced from the response before bindCookbook reads
                        // cookbook.
                        cookbook = rsp.cookbook;

                        pet = rsp.pet;

                        bindCookbook();

                    } else {
                        ToastUtils.showResponseError(CookbookDetailActivity.this, rawRsp);
                    }

                } else {
                    ToastUtils.showToast(CookbookDetailActivity.this, "网络异常，请稍后再试");
                }
            }
        }, req);

    }


    private void bindCookbook() {
        // cook_kind 0 selects the raw label and raw background shape; any other value falls
        // through to the cooked pair.
        if (cookbook.cook_kind == 0) {
            cookKind.setText("生骨肉");
            cookKind.setBackgroundResource(R.drawable.radius_12dp_cook_kind_raw_shape);
        } else {
            cookKind.setText("熟自制");
            cookKind.setBackgroundResource(R.drawable.radius_12dp_cook_kind_cooked_shape);
        }

        // Visibility depends on has_image alone; when it is false the square image view is removed
        // from the layout.
        if (cookbook.has_image) {
            cookbookImage.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(cookbook.image_url)
                    .apply(new RequestOptions().transform(new RoundedCornersTransform(10)))
                    .into(cookbookImage);
        } else {
            cookbookImage.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(cookbook.brief)) {
            briefDiv.setVisibility(View.GONE);
        } else {
            briefDiv.setVisibility(View.VISIBLE);
            briefText.setText(cookbook.brief);
        }

        cookbookTitle.setText(cookbook.title);
        // Exactly 0.5 prints as 0.5; any other value is truncated to an int, so 2.7 prints 2. The
        // spaces pad the number inside the text around it.
        daysCount.setText(cookbook.days_count == 0.5 ? " 0.5 " : " " + (int) cookbook.days_count + " ");

        totalFoodWeight.setText(cookbook.food_total_weight + "");  // 食谱总量


        // Each bind step checks its own list for null; a null list leaves that section as it is in
        // the layout.
        bindFeedFoods();   // 食谱配置
        bindFoodAttrs(); // 食谱属性
        bindFoodCategories(); // 食谱各分类比率
        bindNutritionFoods(); // 营养添加剂
        loadPieData();

    }

    private void bindFoodAttrs() {
        // A null list leaves any existing rows; otherwise the div is cleared before the rows are
        // rebuilt.
        if (cookbook.feed_food_attrs != null) {
            foodAttrsDiv.removeAllViews();

            // 每行两个属性，最后一个单独成行
            int attrsCount = cookbook.feed_food_attrs.size();
            // Rows are built at odd indices from the pair (i-1, i), and a lone last item at an
            // even index gets a row with an empty right side. For 5 attributes this gives (0,1),
            // (2,3), (4,null); for 4 it gives only (0,1) and (2,3); for 0 it gives none.
            for (int i = 0; i < attrsCount; i++) {
                View row = null;
                if (i % 2 == 1) {
                    row = createFoodAttrRow(cookbook.feed_food_attrs.get(i - 1), cookbook.feed_food_attrs.get(i), foodAttrsDiv);
                    foodAttrsDiv.addView(row);
                } else if (i == attrsCount - 1) {
                    row = createFoodAttrRow(cookbook.feed_food_attrs.get(i), null, foodAttrsDiv);
                    foodAttrsDiv.addView(row);
                }
            }
        }
    }

    private void bindFoodCategories() {
        if (cookbook.feed_food_categories != null) {
            // One view per category, each carrying its own sub-category list built in
            // createCategoryView.
            for (CookbookFoodCategoryBean category : cookbook.feed_food_categories) {
                foodCategoryDiv.addView(createCategoryView(category, foodCategoryDiv));
            }
        }
    }

    private void bindFeedFoods() {
        if (cookbook.feed_foods != null) {
            feedFoodItemsDiv.removeAllViews();
            // An empty but non-null list hides the whole wrapper; a null list leaves the wrapper's
            // visibility unchanged.
            if (cookbook.feed_foods.size() == 0) {
                foodItemsWrap.setVisibility(View.GONE);
            } else {
                foodItemsWrap.setVisibility(View.VISIBLE);
                for (CookbookFoodItemBean foodItem : cookbook.feed_foods) {
                    feedFoodItemsDiv.addView(createFoodItemView(foodItem, feedFoodItemsDiv));
                }
            }
        }
    }

    private void bindNutritionFoods() {
        if (cookbook.nutrition_foods != null) {
            nutritionItemsDiv.removeAllViews();
            // Same empty versus null handling as bindFeedFoods, applied to the nutrition wrapper.
            if (cookbook.nutrition_foods.size() == 0) {
                nutritionItemsWrap.setVisibility(View.GONE);
            } else {
                nutritionItemsWrap.setVisibility(View.VISIBLE);
                for (CookbookNutritionItemBean foodItem : cookbook.nutrition_foods) {
                    nutritionItemsDiv.addView(createNutritionItemView(foodItem, nutritionItemsDiv));
                }
            }
        }


    }


    /**
     * right is null for the lone final attribute, which leaves the right cells as inflated. The
     * parent is passed so inflation can resolve layout params, and attachToRoot false leaves
     * adding the row to the caller.
     */
    private View createFoodAttrRow(CookbookFoodAttrBean left, CookbookFoodAttrBean right, View p) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.feed_food_attr_item, (ViewGroup) p, false);

        TextView leftName = row.findViewById(R.id.left_title);
        TextView leftVolume = row.findViewById(R.id.left_volume);

        TextView rightName = row.findViewById(R.id.right_title);
        TextView rightVolume = row.findViewById(R.id.right_volume);

        if (left != null) {
            leftName.setText(left.name);
            leftVolume.setText(NumberUtils.formatSmartDecimal(left.volume) + " " + left.unit);
        }

        if (right != null) {
            rightName.setText(right.name);
            rightVolume.setText(NumberUtils.formatSmartDecimal(right.volume) + " " + right.unit);
        }

        return row;
    }

    private View createSubCategoryView(CookbookFoodSubCategoryBean bean, View p) {
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout catView = (RelativeLayout) inflater.inflate(R.layout.cookbook_feed_sub_category_item, (ViewGroup) p, false);

        TextView title = catView.findViewById(R.id.category_title);
        TextView volume = catView.findViewById(R.id.category_volume);
        TextView percentage = catView.findViewById(R.id.category_percentage);

        title.setText(bean.title);
        // Volume and unit are joined with no space here, unlike in the food and nutrition item
        // rows.
        volume.setText(NumberUtils.formatSmartDecimal(bean.volume) + bean.unit);
        percentage.setText(NumberUtils.formatPercentWithSign(bean.percentage));

        return catView;
    }

    private View createCategoryView(CookbookFoodCategoryBean bean, View p) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout catView = (LinearLayout) inflater.inflate(R.layout.cookbook_feed_category_item, (ViewGroup) p, false);

        TextView title = catView.findViewById(R.id.category_title);
        TextView volume = catView.findViewById(R.id.category_volume);
        TextView percentage = catView.findViewById(R.id.category_percentage);
        ImageView icon = catView.findViewById(R.id.category_icon);
        LinearLayout subCategoryLayout = catView.findViewById(R.id.sub_category_div);
        View dotLine = catView.findViewById(R.id.sub_category_dot_line);

        title.setText(bean.title);
        volume.setText(NumberUtils.formatSmartDecimal(bean.volume) + bean.unit);
        percentage.setText(NumberUtils.formatPercentWithSign(bean.percentage));

        Glide.with(this).load(bean.icon_url).into(icon);


        // 初始化子类目
        if (bean.sub_categories != null && bean.sub_categories.size() > 0) {
            subCategoryLayout.setVisibility(View.VISIBLE);
            dotLine.setVisibility(View.VISIBLE);
            subCategoryLayout.removeAllViews();
            for (CookbookFoodSubCategoryBean subCategoryBean : bean.sub_categories) {
                subCategoryLayout.addView(createSubCategoryView(subCategoryBean, catView));
            }

        } else {
            subCategoryLayout.setVisibility(View.GONE);
            dotLine.setVisibility(View.GONE);
        }

        return catView;
    }


    private View createFoodItemView(CookbookFoodItemBean bean, View p) {

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.cookbook_feed_food_item, (ViewGroup) p, false);

        TextView title = itemView.findViewById(R.id.food_title);
        TextView volume = itemView.findViewById(R.id.food_volume);
        ImageView icon = itemView.findViewById(R.id.food_icon);

        title.setText(bean.title);
        // The raw volume is concatenated as it is, while nutrition items pass it through
        // NumberUtils.formatSmartDecimal.
        volume.setText(bean.volume + " " + bean.unit);

        Glide.with(this).load(bean.icon_url).into(icon);

        return itemView;
    }

    private View createNutritionItemView(CookbookNutritionItemBean bean, View p) {

        LayoutInflater inflater = LayoutInflater.from(this);
        // Reuses the food item layout, so the food and nutrition lists share the same look.
        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.cookbook_feed_food_item, (ViewGroup) p, false);

        TextView title = itemView.findViewById(R.id.food_title);
        TextView volume = itemView.findViewById(R.id.food_volume);
        ImageView icon = itemView.findViewById(R.id.food_icon);

        title.setText(bean.title);
        volume.setText(NumberUtils.formatSmartDecimal(bean.volume) + " " + bean.unit);

        Glide.with(this).load(bean.icon_url).into(icon);

        return itemView;
    }


    private void loadPieData() {
        // cookbook is null until a response arrives, so before then this does nothing.
        if (cookbook != null && cookbook.feed_food_categories != null) {

            ArrayList<PieEntry> entries = new ArrayList<>();
            CookbookFoodCategoryBean category;
            for (int i = 0; i < cookbook.feed_food_categories.size(); i++) {
                category = cookbook.feed_food_categories.get(i);
                // Slice size comes from category.percentage and the label from its title; with
                // percent values on, only the ratios between entries matter, e.g. 0.2 and 0.6
                // become 25 and 75.
                entries.add(new PieEntry(category.percentage, category.title));  // y, label
            }

            PieDataSet dataSet = new PieDataSet(entries, "Election Results");

            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);


            // 颜色==========================
            ArrayList<Integer> colors = new ArrayList<>();
            // Colors come from ColorPalette.palette in order; the chart reuses them cyclically
            // when there are more slices than colors.
            for (int color : ColorPalette.palette) {
                colors.add(color);
            }

            dataSet.setColors(colors);
            dataSet.setValueLinePart1OffsetPercentage(80f);
            dataSet.setValueLinePart1Length(0.2f);
            dataSet.setValueLinePart2Length(0.4f);

            // Value labels sit outside their slices, joined to them by the two-part line whose
            // offset and lengths are set above.
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);


            PieData data = new PieData(dataSet);
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // value is the 0 to 100 share computed because of setUsePercentValues;
                    // dividing by 100 turns a 25 percent slice into 0.25 before formatting.
                    return NumberUtils.formatPercentWithSign(value / 100);
                }
            });
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.BLACK);

            pieChart.setData(data);

            // Clears any slice highlighted under the previous data, then forces a redraw with the
            // new data.
            pieChart.highlightValues(null);
            pieChart.invalidate();
        }
    }

    private void requestStoragePermission() {
        // The explanatory toast appears only when the permission is not yet held; the request
        // below runs either way and leads to onShareGranted or onShareDenied.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, "相册权限使用说明：用于保存分享图片");
        }


        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> onShareGranted(permissions))
                .onDenied(permissions -> onShareDenied(permissions))
                .start();
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }


}
