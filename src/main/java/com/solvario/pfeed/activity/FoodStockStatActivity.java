/*
 * Loads the user's food stock statistics from the server once and renders them as two donut pie
 * charts and two lists. initView binds the views and styles both charts up front. initData then
 * calls requestFoodStockStat, whose callback fills the totals and passes the response's category,
 * chart and food collections to the four show methods. The category pie and the category list read
 * the same category data, while the food pie and the food list use separate collections. Each show
 * method replaces whatever its chart or container showed before.
 */
package com.solvario.pfeed.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.CookbookFoodCategoryBean;
import com.solvario.pfeed.model.CookbookFoodSubCategoryBean;
import com.solvario.pfeed.model.FeedRecordFoodStatItemBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.ColorPalette;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.FoodStockStatRsp;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.FoodStockStatRequest;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.utils.NumberUtils;
import com.peltatec.base.util.ScreenUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class FoodStockStatActivity extends PetBaseActivity implements View.OnClickListener {
    private LinearLayout rootLayout;
    private TextView totalFoodCountView;
    private TextView totalStockWeightView;
    private TextView weightUnitView;
    private PieChart categoryPieChart;
    private PieChart foodPieChart;
    private LinearLayout foodCategoryContainer;
    private LinearLayout foodsContainer;

    /**
     * Builds a chart's centre label: the title, a newline, then a fixed suffix. Span offsets are
     * fixed and assume a six-character title, which both callers pass. For such a title the string
     * has 15 characters: 0–6 (the title) is enlarged, 6–9 (the newline and the two Latin letters)
     * is gray, and 9–15 (the last six characters) is italic holo blue.
     */
    private SpannableString buildCenterText(String title) {
        SpannableString s = new SpannableString(title + "\nby嗷呜猫狗食谱");
        s.setSpan(new RelativeSizeSpan(1.2f), 0, 6, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 6, s.length() - 6, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 6, s.length() - 6, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 6, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), s.length() - 6, s.length(), 0);
        return s;
    }

    /**
     * Asynchronously fetches the stock statistics and fills every statistics view from the
     * callback.
     */
    private void requestFoodStockStat() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                // Transport-level failures return silently and leave the views as they were; only
                // a delivered response that reports failure shows a toast.
                if(code != ResultCode.codeSuccess) return;
                if(!response.success) {
                    ToastUtils.showResponseError(FoodStockStatActivity.this, response);
                    return;
                }
                // The response payload is looked up by the request class, so it must be the same
                // FoodStockStatRequest type passed to loadFromNet below.
                FoodStockStatRsp rsp = (FoodStockStatRsp) response.getData(FoodStockStatRequest.class);
                totalFoodCountView.setText(rsp.total_count + "");
                totalStockWeightView.setText(NumberUtils.formatSmartDecimal(rsp.total_weight));
                weightUnitView.setText(rsp.weight_unit);
                // The category pie and the category list use the same category_stat collection, so
                // slices and rows come in the same order.
                showCategoryPie(rsp.category_stat);
                showCategoryList(rsp.category_stat);
                showFoodPie(rsp.food_chart_stat);
                showFoodList(rsp.food_stat);
            }
        }, new FoodStockStatRequest());
    }

    /**
     * Inflates one sub-category row with its title, the formatted volume with its unit, and a
     * signed percentage. The row is inflated against parent only for layout params and is not
     * attached; the caller adds it.
     */
    private View createSubCategoryView(CookbookFoodSubCategoryBean subCategoryBean, View parent) {
        RelativeLayout item = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.cookbook_feed_sub_category_item, (ViewGroup)parent, false);
        TextView title = (TextView)item.findViewById(R.id.category_title);
        TextView volume = (TextView)item.findViewById(R.id.category_volume);
        TextView percentage = (TextView)item.findViewById(R.id.category_percentage);

        title.setText(subCategoryBean.title);
        volume.setText(NumberUtils.formatSmartDecimal(subCategoryBean.volume) + " " + subCategoryBean.unit);
        percentage.setText(NumberUtils.formatPercentWithSign(subCategoryBean.percentage));
        return item;
    }

    /**
     * Inflates one category row, starts an asynchronous Glide load of its icon, and nests a row
     * for each sub-category under it.
     */
    private View createCategoryView(CookbookFoodCategoryBean categoryBean, View parent) {
        LinearLayout item = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.cookbook_feed_category_item, (ViewGroup)parent, false);
        TextView title = (TextView)item.findViewById(R.id.category_title);
        TextView volume = (TextView)item.findViewById(R.id.category_volume);
        TextView percentage = (TextView)item.findViewById(R.id.category_percentage);
        ImageView icon = (ImageView)item.findViewById(R.id.category_icon);
        LinearLayout subCategoryDiv = (LinearLayout)item.findViewById(R.id.sub_category_div);
        View dotLine = item.findViewById(R.id.sub_category_dot_line);

        title.setText(categoryBean.title);
        volume.setText(NumberUtils.formatSmartDecimal(categoryBean.volume) + " " + categoryBean.unit);
        percentage.setText(NumberUtils.formatPercentWithSign(categoryBean.percentage));
        com.bumptech.glide.Glide.with(this).load(categoryBean.icon_url).into(icon);

        // A null or empty sub-category list hides both the sub-category area and its dotted
        // connector, so childless categories show no empty block.
        if(categoryBean.sub_categories != null && categoryBean.sub_categories.size() > 0) {
            subCategoryDiv.setVisibility(View.VISIBLE);
            dotLine.setVisibility(View.VISIBLE);
            subCategoryDiv.removeAllViews();
            for(CookbookFoodSubCategoryBean subCategoryBean : categoryBean.sub_categories) {
                subCategoryDiv.addView(createSubCategoryView(subCategoryBean, item));
            }
        } else {
            subCategoryDiv.setVisibility(View.GONE);
            dotLine.setVisibility(View.GONE);
        }
        return item;
    }

    /**
     * Inflates one food row the same way as a category row, with an icon but no nested entries.
     */
    private View createFoodItemView(FeedRecordFoodStatItemBean foodStatItemBean, View parent) {
        LinearLayout item = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.feed_record_stat_food_item, (ViewGroup)parent, false);
        TextView title = (TextView)item.findViewById(R.id.title);
        TextView volume = (TextView)item.findViewById(R.id.volume);
        TextView percentage = (TextView)item.findViewById(R.id.percentage);
        ImageView icon = (ImageView)item.findViewById(R.id.icon);

        title.setText(foodStatItemBean.title);
        volume.setText(NumberUtils.formatSmartDecimal(foodStatItemBean.volume) + " " + foodStatItemBean.unit);
        percentage.setText(NumberUtils.formatPercentWithSign(foodStatItemBean.percentage));
        com.bumptech.glide.Glide.with(this).load(foodStatItemBean.icon_url).into(icon);
        return item;
    }

    /**
     * Styles both pie charts identically. It must run after initView has bound the chart fields.
     */
    private void setupCharts() {
        // Chart width is the screen width minus 50dp, and the height is three quarters of that.
        // For example, a 1080 px screen at density 3 gives 1080 − 150 = 930 px wide and 930 * 3 /
        // 4 = 697 px high, using integer division.
        int width = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(50.0F);
        // One LayoutParams instance is shared by both charts, so they always have the same size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 3 / 4);
        categoryPieChart.setLayoutParams(params);
        // Percent mode makes the chart turn slice values into their share of the total, on a 0–100
        // scale, before formatting. The value formatters in the show methods depend on this.
        categoryPieChart.setUsePercentValues(true);
        categoryPieChart.getDescription().setEnabled(false);
        categoryPieChart.setExtraOffsets(5, 10, 5, 5);

        categoryPieChart.setDragDecelerationFrictionCoef(0.95f);

        categoryPieChart.setCenterText(buildCenterText("库存分类统计"));
        categoryPieChart.setDrawHoleEnabled(true);
        categoryPieChart.setHoleColor(Color.WHITE);

        categoryPieChart.setTransparentCircleColor(Color.WHITE);
        categoryPieChart.setTransparentCircleAlpha(110);

        // The transparent circle (61) is slightly larger than the hole (58), which leaves a thin
        // translucent ring around the centre text.
        categoryPieChart.setHoleRadius(58f);
        categoryPieChart.setTransparentCircleRadius(61f);

        categoryPieChart.setDrawCenterText(true);

        categoryPieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        categoryPieChart.setRotationEnabled(true);
        categoryPieChart.setHighlightPerTapEnabled(true);

        categoryPieChart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = categoryPieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        // The legend is positioned but then disabled. Slice labels and the lists below the charts
        // identify the slices instead.
        l.setEnabled(false);

        categoryPieChart.setEntryLabelColor(Color.WHITE);
        categoryPieChart.setEntryLabelTextSize(12f);

        foodPieChart.setLayoutParams(params);
        foodPieChart.setUsePercentValues(true);
        foodPieChart.getDescription().setEnabled(false);
        foodPieChart.setExtraOffsets(5, 10, 5, 5);

        foodPieChart.setDragDecelerationFrictionCoef(0.95f);

        foodPieChart.setCenterText(buildCenterText("库存食材统计"));
        foodPieChart.setDrawHoleEnabled(true);
        foodPieChart.setHoleColor(Color.WHITE);

        foodPieChart.setTransparentCircleColor(Color.WHITE);
        foodPieChart.setTransparentCircleAlpha(110);

        foodPieChart.setHoleRadius(58f);
        foodPieChart.setTransparentCircleRadius(61f);

        foodPieChart.setDrawCenterText(true);

        foodPieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        foodPieChart.setRotationEnabled(true);
        foodPieChart.setHighlightPerTapEnabled(true);

        foodPieChart.animateY(1400, Easing.EaseInOutQuad);

        l = foodPieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setEnabled(false);

        foodPieChart.setEntryLabelColor(Color.WHITE);
        foodPieChart.setEntryLabelTextSize(12f);
    }

    /**
     * Fills the category pie with one slice per category, using the category's percentage as the
     * slice value. Null or empty input returns early and leaves the previous chart content in
     * place; unlike the food pie, the chart is not hidden.
     */
    private void showCategoryPie(ArrayList<CookbookFoodCategoryBean> categories) {
        if(categories == null || categories.size() == 0) return;
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        for(int i = 0; i < categories.size(); i++) {
            CookbookFoodCategoryBean categoryBean = categories.get(i);
            entries.add(new PieEntry(categoryBean.percentage, categoryBean.title));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Slices take the palette colours in order. The data set starts over from the first colour
        // when there are more slices than colours.
        for (int c : ColorPalette.palette)
            colors.add(c);
        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        // Values are drawn outside the slices on two-part leader lines; the line-part settings
        // above control the lengths of those lines.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        ChartData<IPieDataSet> data = new PieData(dataSet);

        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Because of percent mode, value already arrives as a share of the total. For
                // example, category percentages 0.2 and 0.3 arrive as 40 and 60, and become 0.4
                // and 0.6 before formatting.
                return NumberUtils.formatPercentWithSign(value / 100);
            }
        });
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);

        // Clears the old data and any highlighted slice before setting the new data, then redraws.
        categoryPieChart.clear();
        categoryPieChart.setData(data);
        categoryPieChart.highlightValues(null);
        categoryPieChart.invalidate();
    }

    /**
     * Rebuilds the category rows. Null input keeps the old rows; an empty list clears them.
     */
    private void showCategoryList(ArrayList<CookbookFoodCategoryBean> categories) {
        if(categories == null) return;
        foodCategoryContainer.removeAllViews();
        for(int i = 0; i < categories.size(); i++) {
            CookbookFoodCategoryBean categoryBean = categories.get(i);
            foodCategoryContainer.addView(createCategoryView(categoryBean, foodCategoryContainer));
        }
    }

    /**
     * Same slice set-up as showCategoryPie, fed from the chart-specific food collection. Empty
     * input hides the chart instead of leaving stale data, and valid data makes it visible again.
     */
    private void showFoodPie(ArrayList<FeedRecordFoodStatItemBean> chartStatItems) {
        if(chartStatItems == null || chartStatItems.size() == 0) {
            foodPieChart.setVisibility(View.GONE);
            return;
        }
        foodPieChart.setVisibility(View.VISIBLE);
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        for(int i = 0; i < chartStatItems.size(); i++) {
            FeedRecordFoodStatItemBean statItemBean = chartStatItems.get(i);
            entries.add(new PieEntry(statItemBean.percentage, statItemBean.title));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : ColorPalette.palette)
            colors.add(c);

        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        ChartData<IPieDataSet> data = new PieData(dataSet);

        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // As in the category pie, percent mode delivers value on a 0–100 scale, so it is
                // divided by 100 before formatting.
                return NumberUtils.formatPercentWithSign(value / 100);
            }
        });
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);

        foodPieChart.clear();
        foodPieChart.setData(data);
        foodPieChart.highlightValues(null);
        foodPieChart.invalidate();
    }

    /**
     * Rebuilds the food rows. Null input keeps the old rows; an empty list clears them.
     */
    private void showFoodList(ArrayList<FeedRecordFoodStatItemBean> foods) {
        if(foods == null) return;
        foodsContainer.removeAllViews();
        for(int i = 0; i < foods.size(); i++) {
            FeedRecordFoodStatItemBean statItemBean = foods.get(i);
            foodsContainer.addView(createFoodItemView(statItemBean, foodsContainer));
        }
    }
    @Override
    protected void initView() {
        // Every field that the request callback writes to is bound here. Some views are found with
        // findView and others with findViewById.
        rootLayout = (LinearLayout)findView(R.id.root);
        totalFoodCountView = (TextView)findViewById(R.id.total_food_count);
        totalStockWeightView = (TextView)findViewById(R.id.total_stock_weight);
        weightUnitView = (TextView)findViewById(R.id.weight_unit);
        categoryPieChart = (PieChart)findView(R.id.category_pie_chart);
        foodPieChart = (PieChart)findView(R.id.food_pie_chart);
        foodCategoryContainer = (LinearLayout)findView(R.id.food_category_div);
        foodsContainer = (LinearLayout)findView(R.id.foods_div);

        // Charts are styled once, before any data arrives. Later data updates only replace the
        // data set.
        setupCharts();
    }



    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the statistics layout inside the action-bar frame. initView depends on it for
        // all of its view lookups.
        setContentViewWithActionBar(R.layout.activity_food_stock_stat, true);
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

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        setActionBarTitle("库存食材统计");
        // Starts the single network load that fills every statistics view.
        requestFoodStockStat();
    }
}
