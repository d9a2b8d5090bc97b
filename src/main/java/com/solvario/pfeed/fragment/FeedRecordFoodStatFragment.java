/*
 * Shows feeding statistics for one pet and date range: a list of foods, a nutrition list, a
 * food-share pie chart, paired food-attribute rows and the record totals. The range and plan come
 * from the fragment arguments, and initData fills them in before the first loadStat. A
 * FeedRecordStatReloadListEvent received on the main thread replaces them and loads again.
 * loadStat makes one network request, then either shows the empty view or hands each list in the
 * response to its own show method. Each show method rebuilds its container from scratch.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.PetBaseFragment;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FeedRecordStatReloadListEvent;
import com.solvario.pfeed.model.FeedRecordFoodStatItemBean;
import com.solvario.pfeed.model.FeedRecordNutritionStatItemBean;
import com.solvario.pfeed.model.FoodAttrBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.ColorPalette;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.PetFeedRecordFoodStatRsp;
import com.solvario.pfeed.net.request.PetFeedRecordFoodStatRequest;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.cache.Prefs;
import com.peltatec.base.util.ScreenUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedRecordFoodStatFragment extends PetBaseFragment implements View.OnClickListener {

    /**
     * Read only from the arguments; loadStat dereferences pet.id, so the fragment must be created
     * with a pet, as newInstance does.
     */
    private PetBean pet;
    private int planId = 0;
    /**
     * initData turns these into weekday-formatted strings, but reload events store the event's
     * strings exactly as given.
     */
    private String beginDate, endDate;
    private LinearLayout emptyDiv, statDiv;
    private RelativeLayout nutritionsTitle;
    private PieChart pieChart;

    private LinearLayout foodsDiv, foodAttrsDiv, nutritionsDiv;
    private TextView totalRecordCount, totalRecordWeight, weightUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so reload events can arrive for the fragment's
        // whole lifetime, including while its view is rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //EventBus, UI thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedRecordStatReloadListEvent event) {
        // The event's values skip initData's fallback and formatting, so an empty date in the
        // event makes loadStat return without sending a request.
        beginDate = event.getBeginDate();
        endDate = event.getEndDate();
        planId = event.getPlanId();
        loadStat();
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        // Without arguments, planId stays 0 and both dates stay null; initData later fills the
        // dates from prefs or from the last seven days.
        if (this.getArguments() != null) {
            this.pet = (PetBean)this.getArguments().getSerializable("pet");
            this.planId = this.getArguments().getInt("planId", 0);
            this.beginDate = this.getArguments().getString("beginDate");
            this.endDate = this.getArguments().getString("endDate");
        }

        rootView = inflater.inflate(R.layout.feed_record_food_stat_fragment,null);
        foodsDiv = (LinearLayout)findView(R.id.foods_div);
        foodAttrsDiv = (LinearLayout)findView(R.id.food_attrs_div);
        nutritionsDiv = (LinearLayout)findView(R.id.nutritions_div);
        pieChart = (PieChart)findView(R.id.pie_chart);
        totalRecordCount = (TextView)findView(R.id.total_record_count);
        totalRecordWeight = (TextView)findView(R.id.total_record_weight);
        weightUnit = (TextView)findView(R.id.weight_unit);
        emptyDiv = (LinearLayout)findView(R.id.empty_div);
        statDiv = (LinearLayout)findView(R.id.stat_div);
        nutritionsTitle = (RelativeLayout)findView(R.id.nutritions_title);

		setupPieChart();
    }

    @Override
    protected void initListener() {
    }


    private void setupPieChart() {
        // The chart is 50dp narrower than the screen and three quarters as tall; for example, a
        // 1080 px screen at density 3 gives 1080 - 150 = 930 px wide and 930*3/4 = 697 px high,
        // using integer division.
        int screenWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(50.0F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenWidth*3/4);
        pieChart.setLayoutParams(lp);

        // In percent mode the chart shows each slice's share of the total rather than its raw
        // value, which the formatter in showPieChart depends on.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setCenterText(buildCenterText());

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The translucent ring is drawn between 58% and 61% of the radius, showing as a thin band
        // around the white hole.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        // Because the legend is disabled, the alignment settings above have no visible effect; the
        // slice labels carry the food titles instead.
        l.setEnabled(false);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);
    }

    /**
     * Puts two attributes on each row. Five attributes give the rows (0,1), (2,3) and (4,null); an
     * empty or null list leaves the container empty.
     */
    private void showFoodAttrs(ArrayList<FoodAttrBean> foodAttrs) {
        foodAttrsDiv.removeAllViews();
        if (foodAttrs != null) {
            int length = foodAttrs.size();
            for (int i=0; i<length; i++) {
                // A row is added at each odd index, covering that index and the one before it. An
                // even index adds a row only when it is the last one, with its right half left
                // blank.
                if (i%2 == 1)
                    foodAttrsDiv.addView(createFoodAttrView(foodAttrs.get(i-1), foodAttrs.get(i), foodAttrsDiv));
                else if (i == length - 1)
                    foodAttrsDiv.addView(createFoodAttrView(foodAttrs.get(i), null, foodAttrsDiv));
            }
        }
    }

    /**
     * Rows are replaced only when a list is given; a null list leaves the previous rows on screen.
     */
    private void showFoods(ArrayList<FeedRecordFoodStatItemBean> foods) {
        if (foods != null) {
            foodsDiv.removeAllViews();
            for (FeedRecordFoodStatItemBean itemBean : foods)
                foodsDiv.addView(createFoodView(itemBean, foodsDiv));
        }
    }

    private void showNutritions(ArrayList<FeedRecordNutritionStatItemBean> nutritions) {
        // The title and the old rows are cleared first, so an empty list shows neither.
        nutritionsTitle.setVisibility(View.GONE);
        nutritionsDiv.removeAllViews();
        if (nutritions != null && nutritions.size() > 0) {
            nutritionsTitle.setVisibility(View.VISIBLE);
            for (FeedRecordNutritionStatItemBean itemBean : nutritions)
                nutritionsDiv.addView(createNutritionView(itemBean, nutritionsDiv));
        }
    }

    /**
     * An empty or null list hides the whole chart instead of drawing an empty pie.
     */
    private void showPieChart(ArrayList<FeedRecordFoodStatItemBean> foods) {
        if (foods == null || foods.size() == 0) {
            pieChart.setVisibility(View.GONE);
            return;
        }
        pieChart.setVisibility(View.VISIBLE);
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (FeedRecordFoodStatItemBean food : foods)
            entries.add(new PieEntry(food.percentage, food.title));

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();

        // When there are more slices than palette colours, the chart library reuses the colours
        // from the start of the list.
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
                // The library passes the formatter each slice's share on a 0–100 scale, and
                // dividing by 100 turns it into a fraction, so 25 becomes 0.25.
                return NumberUtils.formatPercentWithSign(value/100);
            }
        });

        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);

        // Clearing first drops the previous data set, and highlightValues(null) removes any
        // selected slice that could still point at an old entry.
        pieChart.clear();

        pieChart.setData(data);

        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    private SpannableString buildCenterText() {
        // The string has 15 characters. The first six get 1.2x size, indices 6 to 9 (the newline
        // and the two Latin letters) are grey and upright, and the last six are italic holo blue.
        SpannableString s = new SpannableString("食材分类统计\nby嗷呜猫狗食谱");
        s.setSpan(new RelativeSizeSpan(1.2f), 0, 6, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 6, s.length() - 6, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 6, s.length() - 6, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 6, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), s.length() - 6, s.length(), 0);
        return s;
    }

    private void loadStat() {
        // Nothing is requested until both dates are set; initData always fills them before calling
        // this.
        if (TextUtils.isEmpty(this.beginDate) || TextUtils.isEmpty(this.endDate))
            return;

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse result, DataFrom from) {
                // Any result code other than success falls through without changing the UI, so
                // whatever was shown before stays.
                if (resultCode == ResultCode.codeSuccess) {
                    if (result.success) {
                        PetFeedRecordFoodStatRsp rsp = (PetFeedRecordFoodStatRsp)result.getData(PetFeedRecordFoodStatRequest.class);

                        // Only the food and nutrition lists decide whether the result is empty; a
                        // response that has only chart or attribute data still shows the empty
                        // view.
                        if (rsp == null
                                || ((rsp.feed_food_stat == null || rsp.feed_food_stat.size() <= 0)
                                    && (rsp.nutrition_food_stat == null || rsp.nutrition_food_stat.size() <= 0))) {
                            emptyDiv.setVisibility(View.VISIBLE);
                            statDiv.setVisibility(View.GONE);
                        }
                        else {
                            emptyDiv.setVisibility(View.GONE);
                            statDiv.setVisibility(View.VISIBLE);

                            showFoods(rsp.feed_food_stat);
                            showNutritions(rsp.nutrition_food_stat);
                            showPieChart(rsp.feed_food_chart_stat);
                            showFoodAttrs(rsp.food_attr_stat);

                            // Concatenating with "" makes a String; passing the int directly would
                            // call setText(int), which treats the number as a string resource id.
                            totalRecordCount.setText("" + rsp.total_count);
                            totalRecordWeight.setText(NumberUtils.formatSmartDecimal(rsp.total_weight));
                            weightUnit.setText(rsp.weight_unit);
                        }
                    }
                    else
                        ToastUtils.showResponseError(activity, result);
                }
            }
        }, new PetFeedRecordFoodStatRequest(this.pet.id, this.planId, this.beginDate, this.endDate));
    }


    private View createFoodAttrView(FoodAttrBean leftAttr, FoodAttrBean rightAttr, View parent) {
        // Inflated with attachToRoot false, so the parent supplies layout params while the caller
        // still adds the view itself.
        LinearLayout item = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.feed_food_attr_item, (ViewGroup)parent, false);
        TextView leftTitle = (TextView)item.findViewById(R.id.left_title);
        TextView leftVolume = (TextView)item.findViewById(R.id.left_volume);
        TextView rightTitle = (TextView)item.findViewById(R.id.right_title);
        TextView rightVolume = (TextView)item.findViewById(R.id.right_volume);

        if (leftAttr != null) {
            leftTitle.setText(leftAttr.name);
            leftVolume.setText(NumberUtils.formatSmartDecimal(leftAttr.volume)+" "+leftAttr.unit);
        }
        // Null only for the last row when the count is odd; the right-hand TextViews then keep
        // their layout defaults.
        if (rightAttr != null) {
            rightTitle.setText(rightAttr.name);
            rightVolume.setText(NumberUtils.formatSmartDecimal(rightAttr.volume)+" "+rightAttr.unit);
        }

        return item;
    }

    private View createFoodView(FeedRecordFoodStatItemBean itemBean, View parent) {
        LinearLayout item = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.feed_record_stat_food_item, (ViewGroup)parent, false);

        TextView title = (TextView)item.findViewById(R.id.title);
        TextView volume = (TextView)item.findViewById(R.id.volume);
        TextView percentage = (TextView)item.findViewById(R.id.percentage);
        ImageView icon = (ImageView)item.findViewById(R.id.icon);

        title.setText(itemBean.title);
        volume.setText(NumberUtils.formatSmartDecimal(itemBean.volume)+" "+itemBean.unit);
        percentage.setText(NumberUtils.formatPercentWithSign(itemBean.percentage));
        // Glide loads the icon asynchronously and ties the request to the activity's lifecycle.
        Glide.with(activity).load(itemBean.icon_url).into(icon);
        return item;
    }

    private View createNutritionView(FeedRecordNutritionStatItemBean itemBean, View parent) {
        LinearLayout item = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.feed_record_stat_nutrition_item, (ViewGroup)parent, false);

        TextView title = (TextView)item.findViewById(R.id.title);
        TextView volume = (TextView)item.findViewById(R.id.volume);
        ImageView icon = (ImageView)item.findViewById(R.id.icon);

        title.setText(itemBean.title);
        volume.setText(NumberUtils.formatSmartDecimal(itemBean.volume)+" "+itemBean.unit);
        Glide.with(activity).load(itemBean.icon_url).into(icon);
        return item;
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * The keys here must match the ones initLayout reads back.
     */
    public static FeedRecordFoodStatFragment newInstance(PetBean pet, int planId, String beginDate, String endDate) {
        Bundle args = new Bundle();
        args.putSerializable("pet", pet);
        args.putInt("planId", planId);
        args.putString("beginDate", beginDate);
        args.putString("endDate", endDate);
        FeedRecordFoodStatFragment f = new FeedRecordFoodStatFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initData() {
        // The range is chosen in this order: the begin date from the arguments, then the saved
        // prefs pair, then the last seven days.
        String begin = Prefs.getStringByKey("pfeed_calendar_begin_date", "");
        String end = Prefs.getStringByKey("pfeed_calendar_end_date", "");

        // A begin date with no end date becomes a single-day range, so begin "X" with an empty end
        // gives X to X.
        if (!TextUtils.isEmpty(this.beginDate)) {
            begin = this.beginDate;
            if (TextUtils.isEmpty(this.endDate))
                end = this.beginDate;
            else
                end = this.endDate;
        }

        // Prefs are used only if both saved values are non-empty, and any chosen range goes
        // through formatDateWithWeekday.
        if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)) {
            this.beginDate = DateUtils.formatDateWithWeekday(begin);
            this.endDate = DateUtils.formatDateWithWeekday(end);
        }
        else {
            // Offsets -6 through 0 are inclusive, so the fallback covers seven days ending today.
            this.endDate = DateUtils.formatOffsetDateWithWeekday(0);
            this.beginDate = DateUtils.formatOffsetDateWithWeekday(-6);
        }
        loadStat();
    }
}
