/*
 * Shows one cookbook bill that is fetched by id, and lets the user delete it or save a long
 * screenshot of it. onCreate reads the id, initData restores the two list toggles and calls
 * loadBill, and loadBill's callback stores the bill and hands off to bindBill. bindBill fills the
 * header, avatars, totals, the food and nutrition price lists, the pie chart and the category
 * breakdown. The two toggles rebuild the price lists from the stored item lists without another
 * network call. Sharing runs in order: permission request, a short delay for layout, then capture
 * and save.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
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
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.CookbookBillListRefreshEvent;
import com.solvario.pfeed.model.BillFoodCategoryBean;
import com.solvario.pfeed.model.CookbookBillBean;
import com.solvario.pfeed.model.FoodPriceBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.ColorPalette;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CookbookBillDetailRsp;
import com.solvario.pfeed.net.request.CookbookBillDeleteRequest;
import com.solvario.pfeed.net.request.GetCookbookBillDetail;
import com.solvario.pfeed.utils.ImageSaver2;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.log.Logger;
import com.peltatec.base.cache.Prefs;
import com.peltatec.base.util.ScreenUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the toggle and share rows, and as the pie chart's selection
 * listener.
 */
public class CookbookBillDetailActivity extends PetBaseActivity implements View.OnClickListener, OnChartValueSelectedListener {

    /**
     * Null until loadBill succeeds; updatePieChart checks for this, while bindBill assumes it is
     * set.
     */
    private CookbookBillBean bill;
    private int billId;
    private LinearLayout feedFoodItemsWrap;
    private LinearLayout feedNutritionItemsWrap;
    private LinearLayout foodCategoryDiv;
    private LinearLayout shareFooterDiv;
    private PieChart pieChart;
    private TextView cookbookTitle;
    private TextView petsCookbookTitle;
    private TextView petName;
    private TextView userName;
    private TextView foodWeight;
    private TextView foodCost;
    private TextView nutritionCost;
    private TextView totalCost;
    private TextView foodAvgPrice;
    private TextView foodPerDayPrice;
    private TextView nutritionPerDayPrice;
    private TextView perDayPrice;
    private TextView hideZeroText;
    private TextView hideNoteText;
    /**
     * Defaults here are replaced in initData by the saved preference values, which use the same
     * defaults.
     */
    private boolean hideZero = true;
    private boolean hideNote = false;
    private LinearLayout avatarView;
    private ScrollView scrollView;
    private LinearLayout foodListDiv;
    private LinearLayout nutritionListDiv;
    /**
     * Kept apart from bill so bindFoodPrices and bindNutritionPrices can be rerun when a toggle
     * changes; null before the first load, which those methods handle by hiding their section.
     */
    private ArrayList<FoodPriceBean> foodItems;
    private ArrayList<FoodPriceBean> nutritionItems;
    private LinearLayout foodsDiv;
    private LinearLayout nutritionsDiv;

    /**
     * Shared key for the launch intent extra and the saved instance state, so both sources of the
     * id stay in step.
     */
    private static final String KEY_ID = "id";

    private TextView petsName;
    private TextView petsUserName;
    private ImageView billPetsIcon;
    private ImageView hideZeroIcon;
    private ImageView hideNoteIcon;

    //显示删除账单确认对话框
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Only the confirm button deletes; both buttons dismiss the dialog.
        ToastUtils.showConfirmDialog(this, "请确认是否删除？", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //删除账单
                deleteBill(billId);
                dialogInterface.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * 删除账单
     */
    private void deleteBill(int id){
        // The request deletes whatever id it is given; the caller passes the billId this screen
        // was opened with.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                // A failed transport and a server-side rejection are told apart: a non-success
                // code gives the generic network toast, while a delivered response whose success
                // flag is false shows the server's error.
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        //通知账单已删除
                        EventBus.getDefault().post(new CookbookBillListRefreshEvent());
                        ToastUtils.showToast(CookbookBillDetailActivity.this, "删除成功");
                        finish();
                    } else {
                        ToastUtils.showResponseError(CookbookBillDetailActivity.this,response);
                    }
                } else {
                    ToastUtils.showNetworkError(CookbookBillDetailActivity.this);
                }
            }
        }, new CookbookBillDeleteRequest(id));
    }

    @Override
    protected void initView() {
        // Only looks up views and stores them in fields; initData and the bind methods use these
        // fields, so it must run before them.
        scrollView = (ScrollView) findView(R.id.scrollview_div);
        foodCategoryDiv = (LinearLayout) findView(R.id.food_category_div);
        pieChart = (PieChart) findView(R.id.pie_chart);
        shareFooterDiv = (LinearLayout) findView(R.id.share_footer_div);
        feedNutritionItemsWrap = (LinearLayout) findView(R.id.feed_nutrition_items_wrap);
        feedFoodItemsWrap = (LinearLayout) findView(R.id.feed_food_items_wrap);
        cookbookTitle = (TextView) findView(R.id.cookbook_title);
        petsCookbookTitle = (TextView) findView(R.id.pets_cookbook_title);
        petName = (TextView) findView(R.id.pet_name);
        petsName = (TextView) findView(R.id.pets_name);
        userName = (TextView) findView(R.id.user_name);
        petsUserName = (TextView) findView(R.id.pets_user_name);
        //食谱数据
        foodWeight = (TextView) findView(R.id.food_weight);
        foodCost = (TextView) findView(R.id.food_cost);
        nutritionCost = (TextView) findView(R.id.nutrition_cost);
        totalCost = (TextView) findView(R.id.total_cost);
        avatarView = (LinearLayout) findView(R.id.avatar_view);

        foodAvgPrice = (TextView) findView(R.id.food_avg_price);
        foodPerDayPrice = (TextView) findView(R.id.food_per_day_price);
        nutritionPerDayPrice = (TextView) findView(R.id.nutrition_per_day_price);
        perDayPrice = (TextView) findView(R.id.per_day_price);

        hideZeroIcon = (ImageView) findView(R.id.hide_zero_icon);
        hideNoteIcon = (ImageView) findView(R.id.hide_note_icon);

        hideZeroText = (TextView) findView(R.id.hide_zero_text);
        hideNoteText = (TextView) findView(R.id.hide_note_text);

        foodListDiv = (LinearLayout) findView(R.id.food_list_div);
        nutritionListDiv = (LinearLayout) findView(R.id.nutrition_list_div);

        foodsDiv = (LinearLayout) findView(R.id.foods_div);
        nutritionsDiv = (LinearLayout) findView(R.id.nutritions_div);

        billPetsIcon = (ImageView) findView(R.id.bill_pets_icon);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initListener() {
        // Only these three rows route to onClick; its switch returns early for any other id.
        findView(R.id.hide_note_wrap).setOnClickListener(this);
        findView(R.id.hide_zero_wrap).setOnClickListener(this);
        findView(R.id.share_btn).setOnClickListener(this);
    }

    private void loadBill() {
        // The spinner stays up until the callback, which dismisses it first on every path.
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                // Dismissed before the result is checked so an error toast never appears under a
                // spinner.
                dismissProgress();
                if(code == ResultCode.codeSuccess) {
                    if (response.success) {
                        CookbookBillDetailRsp rsp = (CookbookBillDetailRsp) response.getData(GetCookbookBillDetail.class);
                        bill = rsp.bill;
                        // The item lists are copied to fields before bindBill, because
                        // bindFoodPrices and bindNutritionPrices read the fields rather than bill.
                        foodItems = bill.food_items;
                        nutritionItems = bill.nutrition_items;
                        bindBill();
                    } else {
                        ToastUtils.showResponseError(CookbookBillDetailActivity.this, response);
                    }
                }else{
                    ToastUtils.showToast(CookbookBillDetailActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new GetCookbookBillDetail(billId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity takes the id from the saved state; a fresh launch takes the intent
        // extra, which becomes 0 when it is missing.
        billId = savedInstanceState != null ? savedInstanceState.getInt(KEY_ID) : getIntent().getIntExtra(KEY_ID, 0);
        setContentViewWithActionBar(R.layout.activity_cookbook_bill_detail, true);
    }

    @Override
    protected void initData() {
        setActionBarTitle("食谱账单");
        setRightText("删除账单");

        // Both toggles are stored in preferences, so the last choice carries over to every bill
        // opened later.
        hideZero = Prefs.getBoolean(R.string.pref_food_price_hide_zero,true);
        hideNote = Prefs.getBoolean(R.string.pref_food_price_hide_note,false);
        if(hideZero){
            hideZeroIcon.setImageResource(R.drawable.food_price_show_icon);
            hideZeroText.setText("显示0价格");
        }else{
            hideZeroIcon.setImageResource(R.drawable.food_price_hide_icon);
            hideZeroText.setText("隐藏0价格");
        }
        // The hide-zero label above repeats updateHideZeroText inline, while the note label goes
        // through its helper; both must read the flags after they are loaded.
        updateHideNoteText();

        // The load is started first, but the chart styling set in setupChart does not depend on
        // it; the chart only gets data when bindBill calls updatePieChart.
        loadBill();
        setupChart();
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
        // Saves the id so the recreated screen can fetch the same bill again.
        outState.putInt(KEY_ID, billId);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // The two toggle cases break out of the switch so the lists below are rebuilt; share and
        // unknown ids return so the lists are left as they are.
        switch (view.getId()) {
            case R.id.hide_note_wrap:
                // The new value is saved before the label is redrawn, so the preference and the
                // screen always match.
                hideNote = !hideNote;
                Prefs.putBoolean(R.string.pref_food_price_hide_note,hideNote);
                updateHideNoteText();
                break;
            case R.id.hide_zero_wrap:
                hideZero = !hideZero;
                Prefs.putBoolean(R.string.pref_food_price_hide_zero,hideZero);
                updateHideZeroText();
                break;
            case R.id.share_btn:
                //申请权限后生成分享图片
                requestSharePermission();
                // Returns because sharing does not change the price lists.
                return;
            default:
                return;
        }
        // Both lists are rebuilt whichever toggle changed, because each filters on hideZero and
        // each row reads hideNote when it is created.
        bindFoodPrices();
        bindNutritionPrices();
    }

    private void updateHideZeroText() {
        // The icon and label describe what the next tap will do: with zero prices hidden, they
        // offer to show them.
        if(hideZero){
            hideZeroIcon.setImageResource(R.drawable.food_price_show_icon);
            hideZeroText.setText("显示0价格");
        }else{
            hideZeroIcon.setImageResource(R.drawable.food_price_hide_icon);
            hideZeroText.setText("隐藏0价格");
        }
    }

    private void updateHideNoteText() {
        // Same pattern as the zero toggle: with notes hidden, the label offers to show them.
        if(hideNote){
            hideNoteIcon.setImageResource(R.drawable.food_price_show_icon);
            hideNoteText.setText("显示备注");
        }else{
            hideNoteIcon.setImageResource(R.drawable.food_price_hide_icon);
            hideNoteText.setText("隐藏备注");
        }
    }

    /**
     * Made during construction on the main thread, so it posts to the main looper, which the
     * capture in shareRunnable needs.
     */
    Handler handler = new Handler();

    /**
     * Posted by onSharePermissionGranted after the share footer has been made visible, so the
     * footer has been laid out before the capture.
     */
    Runnable shareRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgress();
            // 截取整个ScrollView的截图
            Bitmap bitmap = ImageSaver2.captureScrollView(scrollView);

            // The footer is hidden again right after capture, so it appears only in the saved
            // picture and not on screen.
            shareFooterDiv.setVisibility(View.GONE);

            ToastUtils.showToast(CookbookBillDetailActivity.this, "图片生成中...");

            //保存图片
            ImageSaver2.saveImage(CookbookBillDetailActivity.this, bitmap, new ImageSaver2.SaveCallback() {

                @Override
                public void onStart() {
                    Logger.logError("开始");
                }

                @Override
                public void onSuccess(String path) {
                    Logger.logError("成功："+path);
                    // A toast confirms that the image went to the gallery; the path itself is only
                    // logged.
                    runOnUiThread(()->showSaved());
                }

                @Override
                public void onError(String error) {
                    Logger.logError("失败：" + error);
                    runOnUiThread(() -> ToastUtils.showToast(CookbookBillDetailActivity.this, "图片保存失败"));
                }

                private void showSaved() {
                    ToastUtils.showToast(CookbookBillDetailActivity.this, "图片已保存至相册");
                }
            });
        }
    };

    //授权后显示分享底栏并延迟生成图片
    private void onSharePermissionGranted(List permissions) {
        // The progress shown here is dismissed at the start of shareRunnable.
        showProgress();
        shareFooterDiv.setVisibility(View.VISIBLE);
        // The 100 ms delay gives the layout pass time to include the footer before the ScrollView
        // is captured.
        handler.postDelayed(shareRunnable, 100);
    }

    //用户拒绝读写外部存储权限后提示
    private void onSharePermissionDenied(List permissions) {
        ToastUtils.showToast(this, "生成分享图片需授权读写权限哦！");
    }

    //申请权限并通过回调方法来处理用户授权或拒绝操作
    private void requestSharePermission() {
        // The usage toast is shown only when the storage permission is not yet held, just before
        // the system prompt.
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, "相册权限使用说明：用于保存分享图片");
        }
        // The runtime request reports the outcome through exactly one of the two callbacks, which
        // split into the capture path and a denial toast.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(permissions -> {
                    onSharePermissionGranted(permissions);
                })
                .onDenied(permissions -> {
                    onSharePermissionDenied(permissions);
                })
                .start();
    }

    private SpannableString buildCenterText(){
        // The string is six heading characters, a newline with a short prefix, and six trailing
        // characters, and the span offsets below depend on that shape.
        SpannableString s = new SpannableString("食材分类统计\nby嗷呜猫狗食谱");
        // Offsets 0 to 6 cover the heading, which is drawn 1.2 times larger.
        s.setSpan(new RelativeSizeSpan(1.2f), 0, 6, 0);
        // With a length of 15, s.length() - 6 is 9, so offsets 6 to 9 cover the newline and the
        // two-letter prefix, drawn plain and gray.
        s.setSpan(new StyleSpan(Typeface.NORMAL), 6, s.length() - 6, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 6, s.length() - 6, 0);
        // Offsets 9 to 15 cover the last six characters, drawn italic in holo blue; changing the
        // text length shifts every one of these ranges.
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 6, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), s.length() - 6, s.length(), 0);
        return s;
    }

    private void setupChart() {
        // The chart takes the screen width minus 30 dp, with a 4:3 ratio; for a 1080 px screen at
        // 3x density, width is 1080 - 90 = 990 px and height is 742 px after integer division.
        int width = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(30);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width*3/4);
        pieChart.setLayoutParams(layoutParams);
        // With percent values on, the chart turns slice values into shares of their total on a 0
        // to 100 scale, which the value formatter in updatePieChart relies on.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        // Extra margins around the pie leave room for the value labels drawn outside the slices.
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setCenterText(buildCenterText());
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // A 58 percent hole with a 61 percent translucent ring leaves space for the two-line
        // center text.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        // The listener methods are empty, so taps only highlight a slice and trigger nothing else.
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.animateY(1400, Easing.EaseInOutQuad);
        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        // The legend is set up but turned off; slice names are drawn as white entry labels
        // instead.
        legend.setEnabled(false);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);
    }

    private void bindBill() {
        // Exactly one pet uses the single-pet header; any other count, zero included, goes to the
        // multi-pet branch.
        if (bill.pets_name.size() == 1) {
            //显示单个宠物并隐藏多个宠物
            findView(R.id.pet_name).setVisibility(View.VISIBLE);
            findView(R.id.user_name).setVisibility(View.VISIBLE);
            findView(R.id.cookbook_title).setVisibility(View.VISIBLE);
            findView(R.id.pets_name).setVisibility(View.GONE);
            findView(R.id.pets_user_name).setVisibility(View.GONE);
            findView(R.id.pets_cookbook_title).setVisibility(View.GONE);
            //绑定单个宠物数据
            petName.setText(bill.pets_name.get(0));
            cookbookTitle.setText(bill.cookbook_title);
            userName.setText("by " + User.current().name);

            // The single-pet icon is 60 dp square, while the multi-pet branch uses 90 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(60.0f), ScreenUtil.dpToPx(60.0f));
            billPetsIcon.setLayoutParams(params);

            billPetsIcon.setImageResource(R.drawable.single_pet_icon);
        } else {
            //隐藏单个宠物并显示多个宠物
            findView(R.id.pet_name).setVisibility(View.INVISIBLE);
            findView(R.id.user_name).setVisibility(View.INVISIBLE);
            findView(R.id.cookbook_title).setVisibility(View.INVISIBLE);
            findView(R.id.pets_cookbook_title).setVisibility(View.VISIBLE);

            findView(R.id.pets_name).setVisibility(View.VISIBLE);
            findView(R.id.pets_user_name).setVisibility(View.VISIBLE);
            //绑定多个宠物的食谱标题
            petsCookbookTitle.setText(bill.cookbook_title);
            //设置账单宠物图标大小
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(90.0f), ScreenUtil.dpToPx(90.0f));
            billPetsIcon.setLayoutParams(params);

            billPetsIcon.setImageResource(R.drawable.mult_pet_icon);

            // Names are joined with " & " and none is added after the last, so ["A", "B", "C"]
            // gives "A & B & C"; an empty list gives "".
            String names = "";
            for (int i = 0; i < bill.pets_name.size(); i++){
                if (i == bill.pets_name.size() - 1){ //已是最后一个元素，不拼接
                    names = names + bill.pets_name.get(i);
                }else { //拼接元素中间
                    names = names + bill.pets_name.get(i) + " & ";
                }
            }
            petsName.setText(names);
            petsUserName.setText("by " + User.current().name);
        }

        // Cleared first so that binding again does not stack a second row of avatars.
        avatarView.removeAllViews();
        int imgSize = ScreenUtil.dpToPx(36);
        // Each avatar after the first gets a negative start margin of 12 dp, so 36 dp circles
        // overlap; three avatars span 36 + 24 + 24 = 84 dp.
        int overlayMargin = -ScreenUtil.dpToPx(12);

        boolean isFirstImg = true;
        for(String avatarUrl : bill.pets_avatar){
            CircleImageView imageView  = new CircleImageView(this);
            imageView.setBorderWidth(ScreenUtil.dpToPx(2f));
            imageView.setBorderColor(Color.parseColor("#5000B7D6"));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgSize, imgSize);
            if(isFirstImg){
                isFirstImg = false;
            }else {
                // The first image has no margin, so the row starts flush and only later images
                // slide under the one before.
                params.setMarginStart(overlayMargin);
            }
            imageView.setLayoutParams(params);

            Glide.with(this).load(avatarUrl).into(imageView);

            avatarView.addView(imageView);
        }

        // The weight goes through a string to a float and is divided by 1000; a total of 2500
        // gives 2.5 before formatting.
        foodWeight.setText(NumberUtils.formatSmartDecimal(Float.parseFloat(""+ bill.total_food_weight)/1000));
        foodCost.setText(NumberUtils.formatTrimmedFloat(bill.food_cost));
        nutritionCost.setText(NumberUtils.formatTrimmedFloat(bill.nutrition_cost));
        totalCost.setText(NumberUtils.formatTrimmedFloat(bill.total_cost));

        foodAvgPrice.setText(NumberUtils.formatTrimmedFloat(bill.food_avg_price));
        foodPerDayPrice.setText(NumberUtils.formatTrimmedFloat(bill.food_per_day_price));
        nutritionPerDayPrice.setText(NumberUtils.formatTrimmedFloat(bill.nutrition_per_day_price));
        perDayPrice.setText(NumberUtils.formatTrimmedFloat(bill.per_day_price));

        // The lists are built from the item fields and respect the current hide flags, exactly as
        // when a toggle is tapped.
        bindFoodPrices();
        bindNutritionPrices();

        // The chart and the category breakdown both read food_category_stat, so the slices match
        // the category rows below.
        updatePieChart();
        bindFoodCategories();
    }

    private void bindFoodCategories() {
        // A null list adds nothing; each category is inflated and appended to the container.
        ArrayList<BillFoodCategoryBean> categories = bill.food_category_stat;
        if(categories != null){
            for(BillFoodCategoryBean category : categories){
                foodCategoryDiv.addView(createCategoryView(category,foodCategoryDiv));
            }
        }
    }

    private View createCategoryView(BillFoodCategoryBean category, View foodcategory_div) {
        // Inflated with the container as parent but not attached, so it gets that parent's layout
        // params and the caller adds it.
        LinearLayout view = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.cookbook_feed_category_item,(ViewGroup)foodcategory_div,false);

        TextView title = (TextView) view.findViewById(R.id.category_title);
        TextView volume = (TextView) view.findViewById(R.id.category_volume);
        TextView percentage = (TextView) view.findViewById(R.id.category_percentage);
        ImageView categoryIcon = (ImageView) view.findViewById(R.id.category_icon);
        LinearLayout subCategoryDiv = (LinearLayout) view.findViewById(R.id.sub_category_div);
        View subCategoryDotLine = view.findViewById(R.id.sub_category_dot_line);

        title.setText(category.title);
        // The volume is cast to int before formatGrams, so 12.7 is shown as 12.
        volume.setText("￥" + NumberUtils.formatSmartDecimal(category.amount) + "/" + NumberUtils.formatGrams((int) category.volume));
        percentage.setText(NumberUtils.formatPercentWithSign(category.percentage));

        //食材分类图标
        Glide.with(this).load(category.icon_url).into(categoryIcon);

        ArrayList<BillFoodCategoryBean> sub_categories = category.sub_categories;
        // Sub-category rows and their dotted line appear only when the list is non-null and
        // non-empty; otherwise both are removed from layout.
        if (sub_categories != null && sub_categories.size() > 0) {
            subCategoryDiv.setVisibility(View.VISIBLE);
            subCategoryDotLine.setVisibility(View.VISIBLE);
            // Clearing first keeps any rows already in the inflated layout from mixing with the
            // bound ones.
            subCategoryDiv.removeAllViews(); //先移除所有子视图防止重复绑定
            for (BillFoodCategoryBean subCategory : category.sub_categories){
                subCategoryDiv.addView(createSubCategoryView(subCategory, view));
            }
        } else {
            subCategoryDiv.setVisibility(View.GONE);
            subCategoryDotLine.setVisibility(View.GONE);
        }

        return view;
    }

    private View createSubCategoryView(BillFoodCategoryBean subCategory, View categoryView){
        // The category item root, not the sub-category container, is used as the inflation parent;
        // the returned view is added by createCategoryView.
        RelativeLayout subCategoryDiv = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.cookbook_feed_sub_category_item, (ViewGroup) categoryView,false);
        TextView subCategoryTitle = subCategoryDiv.findViewById(R.id.category_title);
        TextView subCategoryVolume = subCategoryDiv.findViewById(R.id.category_volume);
        TextView subCategoryPercentage = subCategoryDiv.findViewById(R.id.category_percentage);

        subCategoryTitle.setText(subCategory.title);
        subCategoryVolume.setText("￥" + NumberUtils.formatSmartDecimal(subCategory.amount) + "/" + NumberUtils.formatGrams((int) subCategory.volume));
        subCategoryPercentage.setText(NumberUtils.formatPercentWithSign(subCategory.percentage));

        return subCategoryDiv;
    }

    private void bindFoodPrices() {
        // A null or empty list hides the whole food section, header included.
        if(foodItems == null || foodItems.size() == 0){
            foodsDiv.setVisibility(View.GONE);
            return;
        }

        foodsDiv.setVisibility(View.VISIBLE);
        // Rows are rebuilt from scratch on every call, so toggling never duplicates them.
        foodListDiv.removeAllViews();
        foodListDiv.setVisibility(View.VISIBLE);
        boolean isAllHide = true;
        for(FoodPriceBean foodPrice : foodItems){
            // With hideZero set, any price not above zero is skipped, negatives included; prices
            // of 0, -1 and 2 leave only the 2 row.
            if(hideZero && !(foodPrice.price > 0)) continue;

            foodListDiv.addView(createFoodPriceView(foodPrice, foodListDiv,true));

            isAllHide = false;
        }
        // If every item was filtered out, only the list is hidden while the section header stays,
        // so the section still shows when all prices are zero.
        if(isAllHide){
            foodListDiv.setVisibility(View.GONE);
        }
    }
    private void bindNutritionPrices() {
        if(nutritionItems == null || nutritionItems.size() == 0){
            nutritionsDiv.setVisibility(View.GONE);
            return;
        }

        nutritionsDiv.setVisibility(View.VISIBLE);
        nutritionListDiv.removeAllViews();
        nutritionListDiv.setVisibility(View.VISIBLE);
        boolean isAllHide = true;
        for(FoodPriceBean foodPrice : nutritionItems){
            if(hideZero && !(foodPrice.price > 0)) continue;

            nutritionListDiv.addView(createFoodPriceView(foodPrice, nutritionListDiv,false));

            isAllHide = false;
        }
        if(isAllHide){
            nutritionListDiv.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by both lists; isFood picks the price and volume format, and hideNote is read here,
     * so a change to it shows only after rows are rebuilt.
     */
    private View createFoodPriceView(FoodPriceBean foodPrice, View parent,boolean isFood) {
        LinearLayout view = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.stock_food_price_list_item,(ViewGroup) parent,false);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView priceView = (TextView) view.findViewById(R.id.price);
        TextView volumeView = (TextView) view.findViewById(R.id.volume);
        TextView amountView = (TextView) view.findViewById(R.id.amount);
        TextView noteText = (TextView) view.findViewById(R.id.note_text);

        titleView.setText(foodPrice.title);
        // Food rows show a plain price and a whole-gram volume, with the fraction dropped by the
        // cast; nutrition rows add "/unit" to the price and keep decimals in the volume.
        if(isFood){
            priceView.setText("￥" + NumberUtils.formatTrimmedFloat(foodPrice.price));
            volumeView.setText(NumberUtils.formatGrams((int) foodPrice.volume));
        }else {
            priceView.setText("￥" + NumberUtils.formatTrimmedFloat(foodPrice.price)+"/"+foodPrice.unit);
            volumeView.setText(NumberUtils.formatSmartDecimal(foodPrice.volume));
        }
        amountView.setText("￥" + NumberUtils.formatTrimmedFloat(foodPrice.amount));
        // A note is shown only when notes are not hidden and the text is non-empty; otherwise the
        // view is removed from layout.
        if (!hideNote && !TextUtils.isEmpty(foodPrice.note)) {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(foodPrice.note);
        }else{
            noteText.setVisibility(View.GONE);
        }
        return view;
    }

    private void updatePieChart() {
        // Returns with no data when nothing is loaded yet or there are no category stats, so the
        // chart keeps its empty state.
        if(bill == null || bill.food_category_stat == null) return;

        ArrayList<PieEntry> entries = new ArrayList<>();
        for(BillFoodCategoryBean category : bill.food_category_stat){
            // Each slice uses the category's percentage as its raw value; since percent mode
            // rescales slices to their sum, only their relative sizes matter.
            entries.add(new PieEntry(category.percentage, category.title));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Every palette color is added; when there are more slices than colors, the data set
        // cycles back through them.
        for (int c : ColorPalette.palette)
            colors.add(c);

        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        // The formatter is set on the whole data object, so it covers every value label of this
        // data set.
        ChartData<IPieDataSet> data = new PieData(dataSet);
        data.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // The chart passes values on a 0 to 100 scale; slices of 1 and 3 arrive as 25 and
                // 75, and 25 is passed on as 0.25.
                return NumberUtils.formatPercentWithSign(value/100);
            }
        });
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        pieChart.setData(data);
        // Clearing highlights before invalidate keeps a highlight from old data from pointing at a
        // slice that may no longer exist.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }
}
