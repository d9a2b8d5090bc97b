/*
 * Shows a pet's feed records for a date range, grouped by food category, as a pie chart plus a
 * list of categories with nested sub-categories and overall totals. initLayout reads the pet, plan
 * and dates from the arguments and sets up the views and chart. initData then settles on a date
 * range and calls loadStat. loadStat sends one request and, on success, fills both the list and
 * the chart from the same category_stat list, or shows the empty view. A reload event from
 * EventBus replaces the dates and plan and runs loadStat again.
 */
package com.solvario.pfeed.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.PetBaseFragment;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FeedRecordStatReloadListEvent;
import com.solvario.pfeed.model.CookbookFoodCategoryBean;
import com.solvario.pfeed.model.CookbookFoodSubCategoryBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.ColorPalette;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.PetFeedRecordCategoryStatRsp;
import com.solvario.pfeed.net.request.PetFeedRecordCategoryStatRequest;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.cache.Prefs;
import com.peltatec.base.util.ScreenUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedRecordCategoryStatFragment extends PetBaseFragment implements View.OnClickListener {
    private LinearLayout categoryContainer;
    private PieChart pieChart;
    private TextView totalCountView;
    private TextView totalWeightView;
    private TextView weightUnitView;
    private LinearLayout emptyDiv;
    private LinearLayout statDiv;
    /**
     * Defaults to 0 when the arguments carry no planId; a reload event overwrites it.
     */
    private int planId;
    /**
     * Set first from the arguments, then replaced in initData by a weekday-formatted date;
     * loadStat sends nothing while it or endDate is empty.
     */
    private String beginDate;
    private String endDate;

    private PetBean pet;
    /**
     * Sizes the chart from the screen and sets its static look once; the data itself comes later
     * from fillPieChart.
     */
    private void setupChart() {
        // Width is the screen minus 50dp and height is three quarters of that, e.g. 1080 px at
        // density 3 gives 1080 − 150 = 930 wide and 930 * 3 / 4 = 697 high (integer division).
        int screenWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(50.0F);
        int screenHeight = screenWidth * 3 / 4;

        // Set LayoutParams programmatically
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        pieChart.setLayoutParams(params);
        // Configure PieChart
        pieChart.setUsePercentValues(true);

        pieChart.getDescription().setEnabled(false);

        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setCenterText(buildCenterText());
        pieChart.setDrawHoleEnabled(true);

        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);

        pieChart.setTransparentCircleAlpha(110);

        pieChart.setHoleRadius(58f);

        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);

        pieChart.setRotationEnabled(true);

        pieChart.setHighlightPerTapEnabled(true);

        pieChart.animateY(1400, Easing.EaseInOutQuad);

        // The legend is given a position but then turned off, so only slice labels name the
        // categories.
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setEnabled(false);


        pieChart.setEntryLabelColor(Color.WHITE);

        pieChart.setEntryLabelTextSize(12f);
    }
    /**
     * The span offsets depend on the string's length: it is 15 characters, so the spans cover 0–6
     * (title), 6–9 (the line break and "by") and 9–15 (the last six characters).
     */
    private SpannableString buildCenterText() {
        SpannableString text = new SpannableString("食材分类统计\nby萌宠营养助手");

        // 标题（前 6 个字）放大 1.2 倍
        text.setSpan(new RelativeSizeSpan(1.2f), 0, 6, 0);

        // 换行和 "by" 部分：常规样式、灰色
        text.setSpan(new StyleSpan(Typeface.NORMAL), 6, text.length() - 6, 0);
        text.setSpan(new ForegroundColorSpan(Color.GRAY), 6, text.length() - 6, 0);

        // 署名（最后 6 个字）：斜体、蓝色
        text.setSpan(new StyleSpan(Typeface.ITALIC), text.length() - 6, text.length(), 0);
        text.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), text.length() - 6, text.length(),
            0);

        return text;
    }
    /**
     * Inflates without attaching to the container, so the caller must add the returned view
     * itself.
     */
    private View createCategoryView(CookbookFoodCategoryBean category, View container) {
        View categoryView = LayoutInflater.from(activity).inflate(R.layout.cookbook_feed_category_item, (ViewGroup) container, false);
        ((TextView)categoryView.findViewById(R.id.category_title)).setText(category.title);
        ((TextView)categoryView.findViewById(R.id.category_volume)).setText(NumberUtils.formatTwoDecimals(category.volume) + " " + category.unit);
        ((TextView)categoryView.findViewById(R.id.category_percentage)).setText(NumberUtils.formatPercentWithSign(category.percentage));
        Glide.with(activity).load(category.icon_url).into((ImageView) categoryView.findViewById(R.id.category_icon));
        LinearLayout subCategoryDiv = categoryView.findViewById(R.id.sub_category_div);
        View dotLineDiv = categoryView.findViewById(R.id.sub_category_dot_line);
        // Both the sub-category list and its dotted line are hidden when the category has no
        // sub-categories, whether the list is null or empty.
        if (category.sub_categories != null && category.sub_categories.size() > 0) {
            subCategoryDiv.setVisibility(View.VISIBLE);
            dotLineDiv.setVisibility(View.VISIBLE);
            // Clears any old rows first, so a freshly inflated view cannot end up holding
            // duplicate sub-category rows.
            subCategoryDiv.removeAllViews();
            for (CookbookFoodSubCategoryBean subCategory : category.sub_categories) {
                View subCategoryView = createSubCategoryView(subCategory, categoryView);
                subCategoryDiv.addView(subCategoryView);
            }
        } else {
            subCategoryDiv.setVisibility(View.GONE);
            dotLineDiv.setVisibility(View.GONE);
        }
        return categoryView;
    }
    private View createSubCategoryView(CookbookFoodSubCategoryBean subCategory, View container) {
        View subCategoryView = LayoutInflater.from(activity).inflate(R.layout.cookbook_feed_sub_category_item, (ViewGroup) container, false);
        ((TextView)subCategoryView.findViewById(R.id.category_title)).setText(subCategory.title);
        ((TextView)subCategoryView.findViewById(R.id.category_volume)).setText(NumberUtils.formatTwoDecimals(subCategory.volume) + " " + subCategory.unit);
        ((TextView)subCategoryView.findViewById(R.id.category_percentage)).setText(NumberUtils.formatPercentWithSign(subCategory.percentage));

        return subCategoryView;
    }
    /**
     * A null list leaves the current rows in place. Otherwise the container is emptied and
     * rebuilt, so each reload replaces the rows instead of adding to them.
     */
    private void fillCategoryList(ArrayList<CookbookFoodCategoryBean> categories) {
        if (categories != null) {
            categoryContainer.removeAllViews();
            for (CookbookFoodCategoryBean category : categories) {
                View categoryView = createCategoryView(category, categoryContainer);
                categoryContainer.addView(categoryView);
            }
        }
    }
    /**
     * A null or empty list leaves the chart untouched. Each category becomes one slice, sized by
     * its percentage and labelled with its title.
     */
    private void fillPieChart(ArrayList<CookbookFoodCategoryBean> categories) {
        if (categories != null && categories.size() != 0) {
            ArrayList<PieEntry> entries = new ArrayList<>();
            for (CookbookFoodCategoryBean category : categories) {
                entries.add(new PieEntry(category.percentage, category.title));
            }

            // 创建 PieDataSet
            PieDataSet dataSet = new PieDataSet(entries, "Election Results");
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
            ArrayList<Integer> colors = new ArrayList<>();
            // If there are more slices than palette colours, MPAndroidChart reuses the colours in
            // order.
            for (int color : ColorPalette.palette) {
                colors.add(color);
            }
            dataSet.setColors(colors);

            dataSet.setValueLinePart1OffsetPercentage(80f);
            dataSet.setValueLinePart1Length(0.2f);
            dataSet.setValueLinePart2Length(0.4f);
            // Values are drawn outside the slices on leader lines; the two lengths set how far
            // each line segment reaches.
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            // 创建 PieData
            PieData pieData = new PieData(dataSet);

            // 设置百分比格式化器
            pieData.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Because setUsePercentValues is on, the chart passes each slice's share as
                    // 0–100; dividing by 100 turns it into a fraction before formatting, e.g. 25 →
                    // 0.25.
                    return NumberUtils.formatPercentWithSign(value / 100f);
                }
            });
            pieData.setValueTextSize(11f);
            pieData.setValueTextColor(Color.BLACK);

            // 更新 PieChart 数据
            pieChart.clear();
            pieChart.setData(pieData);
            // Drops any slice highlighted before the reload, and invalidate then forces a redraw
            // with the new data.
            pieChart.highlightValues(null);
            pieChart.invalidate();

        }
    }
    /**
     * The bundle keys must match the ones initLayout reads back. putSerializable requires PetBean
     * to be Serializable.
     */
    public static FeedRecordCategoryStatFragment newInstance(PetBean pet, int planId, String beginDate, String endDate) {
        FeedRecordCategoryStatFragment fragment = new FeedRecordCategoryStatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pet", pet);
        bundle.putInt("planId", planId);
        bundle.putString("beginDate", beginDate);
        bundle.putString("endDate", endDate);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Needs pet to be set, because pet.id goes into the request.
     */
    private void loadStat() {
        if (TextUtils.isEmpty(beginDate) || TextUtils.isEmpty(endDate)) {
            return;
        }
        // The callback updates the views directly, so it expects them to have been found in
        // initLayout.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rep, DataFrom from) {
                // Non-success codes are ignored here. Only a successful call whose response
                // reports failure shows an error toast.
                if (code == ResultCode.codeSuccess) {
                    if (rep.success) {
                        PetFeedRecordCategoryStatRsp stat = (PetFeedRecordCategoryStatRsp) rep.getData(PetFeedRecordCategoryStatRequest.class);
                        // A missing response, a null category list or an empty list all show the
                        // empty view and hide the stats.
                        if (stat == null || stat.category_stat == null || stat.category_stat.size()<=0) {
                            emptyDiv.setVisibility(View.VISIBLE);
                            statDiv.setVisibility(View.GONE);
                            return;
                        }
                        emptyDiv.setVisibility(View.GONE);
                        statDiv.setVisibility(View.VISIBLE);
                        fillCategoryList(stat.category_stat);
                        fillPieChart(stat.category_stat);
                        // Appending to an empty string turns the numeric count into text.
                        totalCountView.setText("" + stat.total_count);
                        totalWeightView.setText(NumberUtils.formatTwoDecimals(stat.total_weight));
                        weightUnitView.setText(stat.weight_unit);
                    } else  {
                        ToastUtils.showResponseError(activity, rep);
                    }
                }

            }
        }, new PetFeedRecordCategoryStatRequest(pet.id, planId, beginDate, endDate));
    }
    /**
     * Precedence for the range: the dates from the arguments, then the stored calendar range in
     * Prefs, then a default of the last seven days. If only a begin date was passed, it is used as
     * a single-day range.
     */
    @Override
    protected void initData() {
        String startDateStr = Prefs.getStringByKey("pfeed_calendar_begin_date", "");
        String endDateStr = Prefs.getStringByKey("pfeed_calendar_end_date", "");
        if (!TextUtils.isEmpty(beginDate)) {
            startDateStr = beginDate;
            if (TextUtils.isEmpty(endDate)) {
                endDateStr = beginDate;
            } else {
                endDateStr = endDate;
            }
        }
        // When either end is still empty, the range falls back to offsets −6 to 0, seven days
        // counted inclusively, ending today.
        if (TextUtils.isEmpty(startDateStr) || TextUtils.isEmpty(endDateStr)) {
            endDate = DateUtils.formatOffsetDateWithWeekday(0);
            beginDate = DateUtils.formatOffsetDateWithWeekday(-6);
        } else {
            // Stored or passed dates are reformatted through formatDateWithWeekday before use, so
            // beginDate and endDate always hold that format after initData.
            beginDate = DateUtils.formatDateWithWeekday(startDateStr);
            endDate = DateUtils.formatDateWithWeekday(endDateStr);
        }
        loadStat();
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        // get the arguments
        if (getArguments() != null) {
            // The keys and the default of 0 match what newInstance writes. With no arguments, pet
            // stays null.
            pet = (PetBean) getArguments().getSerializable("pet");
            planId = getArguments().getInt("planId", 0);
            beginDate = getArguments().getString("beginDate");
            endDate = getArguments().getString("endDate");
        }
        // Every findView call below looks up views in this rootView, so it has to be inflated
        // first.
        rootView = inflater.inflate(R.layout.feed_record_category_stat_fragment, null);
        categoryContainer = (LinearLayout) findView(R.id.food_category_div);
        pieChart = (PieChart) findView(R.id.pie_chart);
        totalCountView = (TextView) findView(R.id.total_record_count);
        totalWeightView = (TextView) findView(R.id.total_record_weight);
        weightUnitView = (TextView) findView(R.id.weight_unit);
        emptyDiv = (LinearLayout) findView(R.id.empty_div);
        statDiv = (LinearLayout) findView(R.id.stat_div);
        // Runs after pieChart has been found, because setupChart configures that view.
        setupChart();
    }

    @Override
    protected void initListener() {

    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so reload events reach the
        // fragment for its whole lifetime, even while its views are not shown.
        EventBus.getDefault().register(this);  // 注册 EventBus 事件监听器
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);  // 取消注册 EventBus 事件监听器
    }
    /**
     * ThreadMode.MAIN delivers the event on the main thread, so loadStat's view updates happen
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedRecordStatReloadListEvent event) {
        // The event's dates are used as given, without the Prefs fallback or the reformatting that
        // initData applies.
        beginDate = event.getBeginDate();
        endDate = event.getEndDate();
        planId = event.getPlanId();
        loadStat();
    }
}
