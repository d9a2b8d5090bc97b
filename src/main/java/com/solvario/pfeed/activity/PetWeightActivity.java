/*
 * Shows one pet's weight history as a header with current, lowest, highest and average weight, a
 * percentage, an area chart and the list of records below it. initData loads the avatar, builds
 * the base chart model and starts loadRecords. Each successful load stores the pet, the records
 * and the stats in fields that refreshStats, fillChartData and the item click handler then read.
 * The date-range popup, pull-to-refresh and an EventBus refresh event all reload through
 * loadRecords. The unit toggle only re-renders the stored data, scaling weights by 2 when useKilo
 * is false.
 */
package com.solvario.pfeed.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.PetWeightRecordAdapter;
import com.solvario.pfeed.eventbus.EventRecordListRefreshEvent;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.WeightRecordBean;
import com.solvario.pfeed.model.WeightStatBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.WeightIndexRsp;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.WeightRecordsRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.CalendarRangeSelectPopup;
import com.example.anan.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.example.anan.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartView;
import com.example.anan.AAChartCore.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AADataElement;
import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAOptions;
import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAScrollablePlotArea;
import com.peltatec.base.util.ScreenUtil;
import com.peltatec.base.view.PeltaTecListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//record index
public class PetWeightActivity extends PetBaseActivity implements View.OnClickListener {
    private LinearLayout emptyDiv;
    private TextView emptyTitle;
    private PeltaTecListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Comes from the intent or the saved state, and is replaced by the response's pet after each
     * non-empty load, so the saved state holds the latest copy.
     */
    private PetBean pet;

    private PetWeightRecordAdapter recordAdapter;

    private LinearLayout headerView;

    private TextView currentWeightTitle;
    private TextView currentWeightText;

    private TextView lowWeightTitle;
    private TextView lowWeightText;

    private TextView highWeightTitle;
    private TextView highWeightText;

    private TextView avgWeightTitle;
    private TextView avgWeightText;

    private TextView percentText;

    /**
     * Both start empty until a range is picked in the popup; they are passed as they stand into
     * every WeightRecordsRequest.
     */
    private String startDate = "";
    private String endDate = "";
    private TextView dateRangeText;
    private CalendarRangeSelectPopup rangeSelectPopup;

    private TextView kiloButton;
    private TextView jinButton;

    private AAChartView chartView;
    private AAChartModel chartModel;
    private AAOptions chartOptions;

    private ImageView avatarView;

    /**
     * Newest first, in the same order as the adapter items, so list position minus one indexes
     * into it.
     */
    private ArrayList<WeightRecordBean> records;
    private WeightStatBean weightStat;

    /**
     * Records and stats are stored in kilograms; this flag only changes how they are shown.
     */
    private boolean useKilo = true;

    /**
     * Sets only the fixed look of the chart; the categories, series and scroll area are added
     * later by fillChartData on the same model.
     */
    private void initChart(){
        chartModel = new AAChartModel()
                .chartType("areaspline")
                .title("")
                .colorsTheme(new String[]{"#00B7D6"})
                .yAxisTitle("")
                .yAxisGridLineWidth(1f)
                .xAxisGridLineWidth(0f)
                .dataLabelsEnabled(true)
                .yAxisVisible(true)
        ;
    }

    /**
     * Shows the refresh spinner and requests records for pet.id within startDate..endDate. The
     * callback always stops the spinner. A non-success result code changes nothing else, and a
     * failed response only shows an error toast.
     */
    private void loadRecords(){
        refreshLayout.setRefreshing(true);

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse rsp, DataFrom dataFrom) {
                refreshLayout.setRefreshing(false);
                listView.hideFooter();
                if(resultCode == ResultCode.codeSuccess){
                    listView.hideFooter();
                    if(rsp.success){
                        WeightIndexRsp indexRsp = (WeightIndexRsp) rsp.getData(WeightRecordsRequest.class);
                        // A null response or an empty record list both go to the else branch,
                        // which clears the list and hides the chart.
                        if(indexRsp != null && indexRsp.records.size() > 0){
                            pet = indexRsp.pet;
                            records = indexRsp.records;
                            weightStat = indexRsp.stat;

                            recordAdapter.clearItems();
                            recordAdapter.addItems(indexRsp.records);

                            // The empty branch sets the chart INVISIBLE, so a later non-empty load
                            // has to make it visible again.
                            chartView.setVisibility(View.VISIBLE);
                            refreshStats();
                            drawChart();
                        }else{
                            ToastUtils.showToast(PetWeightActivity.this, "\u6682\u65e0\u4f53\u91cd\u8bb0\u5f55");
                            // Stats can still come back with no records, so the date range and
                            // figures are refreshed whenever indexRsp is present.
                            weightStat = indexRsp != null ? indexRsp.stat : null;
                            recordAdapter.clearItems();
                            records = new ArrayList<>();

                            refreshStats();

                            // The chart is hidden rather than redrawn, because fillChartData
                            // returns early on an empty list and would leave the previous series
                            // in the model.
                            chartView.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        ToastUtils.showResponseError(PetWeightActivity.this, rsp);
                    }
                }
            }
        }, new WeightRecordsRequest(pet.id, startDate, endDate));

    }

    /**
     * The options are regenerated from the model on every draw, because fillChartData changes
     * chartModel in place.
     */
    private void drawChart(){
        fillChartData();

        chartOptions = chartModel.aa_toAAOptions();
        chartView.aa_drawChartWithChartOptions(chartOptions);
    }

    /**
     * Sets the categories and series on chartModel without drawing them; drawChart must follow for
     * any change to show.
     */
    private void fillChartData(){
        if(records == null || records.size() == 0){
            return;
        }
        int cnt = records.size();
        String[] categories = new String[cnt];
        AADataElement[] dataElements = new AADataElement[cnt];
        // records arrive newest first, the chart runs oldest to newest
        for(int i=0;i<cnt;i++){
            // k walks backwards: with 3 records, i = 0, 1, 2 read k = 2, 1, 0.
            int k = cnt - i - 1;
            categories[i] = records.get(k).date;
            if(useKilo){
                dataElements[i] = new AADataElement().y(records.get(k).weight);
            }else{
                // 1 kg = 2 jin
                dataElements[i] = new AADataElement().y(records.get(k).weight * 2.0f);
            }

        }
        // The plot area gets a minimum width of one twenty-fifth of the screen per record, using
        // integer division first. For example, 1080 px / 25 = 43, and with 10 records that is 430.
        int total = ScreenUtil.getScreenWidth() / 25 * cnt;
        // scrollPositionX(1f) starts the scrollable plot at its right end, where the newest record
        // is.
        chartModel.animationType("elastic").legendEnabled(false).markerRadius(4f).markerSymbol("circle").categories(categories).markerSymbolStyle("innerBlank")
                .series(new AASeriesElement[]{
                        new AASeriesElement().name("\u4f53\u91cd").data(dataElements),

                }).scrollablePlotArea(new AAScrollablePlotArea().minWidth(total).scrollPositionX(1f))
                ;
    }

    /**
     * Fills the header from weightStat and pet. It does nothing when no stats have arrived yet,
     * leaving the previous texts in place.
     */
    private void refreshStats(){
        if(weightStat == null){
            return;
        }

        // Keeps only the part before the first space and swaps dashes for slashes, so "yyyy-MM-dd
        // HH:mm:ss" becomes "yyyy/MM/dd".
        String beginDate = weightStat.begin_date.split(" ")[0].replaceAll("-", "/");
        String endDate = weightStat.end_date.split(" ")[0].replaceAll("-", "/");
        dateRangeText.setText(beginDate + "~" + endDate);
        // The titles and values are rewritten together so the unit in each title always matches
        // the scaling of its number.
        if(useKilo){
            currentWeightTitle.setText(pet.name + "\u5f53\u524d\u7684\u4f53\u91cd(kg)");
            lowWeightTitle.setText("\u6700\u4f4e\u4f53\u91cd(kg)");
            highWeightTitle.setText("\u6700\u9ad8\u4f53\u91cd(kg)");
            avgWeightTitle.setText("\u5e73\u5747\u4f53\u91cd(kg)");

            currentWeightText.setText(NumberUtils.formatTrimmedFloat(pet.weight));
            lowWeightText.setText(NumberUtils.formatTrimmedFloat(weightStat.low_weight));
            highWeightText.setText(NumberUtils.formatTrimmedFloat(weightStat.high_weight));
            avgWeightText.setText(NumberUtils.formatTrimmedFloat(weightStat.average_weight));
        }else{
            currentWeightTitle.setText(pet.name + "\u5f53\u524d\u7684\u4f53\u91cd(\u65a4)");
            lowWeightTitle.setText("\u6700\u4f4e\u4f53\u91cd(\u65a4)");
            highWeightTitle.setText("\u6700\u9ad8\u4f53\u91cd(\u65a4)");
            avgWeightTitle.setText("\u5e73\u5747\u4f53\u91cd(\u65a4)");

            currentWeightText.setText(NumberUtils.formatTrimmedFloat(pet.weight * 2.0f));
            lowWeightText.setText(NumberUtils.formatTrimmedFloat(weightStat.low_weight * 2.0f));
            highWeightText.setText(NumberUtils.formatTrimmedFloat(weightStat.high_weight * 2.0f));
            avgWeightText.setText(NumberUtils.formatTrimmedFloat(weightStat.average_weight * 2.0f));
        }

        // The percentage is shown as the server sent it and is not converted by unit.
        percentText.setText(weightStat.percent);
    }

    /**
     * Returns early when the unit is unchanged, which avoids a needless chart redraw. Otherwise it
     * swaps the selected and unselected styles of the two buttons and re-renders the stats, the
     * chart and the list rows from the stored data without a network call.
     */
    private void switchUnit(boolean toKilo){
        if(toKilo == useKilo){
            return;
        }
        useKilo = toKilo;
        if(useKilo){
            kiloButton.setTextColor(Color.parseColor("#FFFFFF"));
            kiloButton.setBackgroundResource(R.drawable.small_btn_left_selected);
            jinButton.setTextColor(Color.parseColor("#00B7D6"));
            jinButton.setBackgroundResource(R.drawable.small_btn_right_default);
        }else{
            kiloButton.setTextColor(Color.parseColor("#00B7D6"));
            kiloButton.setBackgroundResource(R.drawable.small_btn_left_default);
            jinButton.setTextColor(Color.parseColor("#FFFFFF"));
            jinButton.setBackgroundResource(R.drawable.small_btn_right_selected);
        }

        refreshStats();
        drawChart();
        // The adapter keeps its own unit flag, so it is updated here and then told to rebind its
        // visible rows.
        recordAdapter.setUseKilograms(useKilo);
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRightButtonClick(){
        super.onRightButtonClick();
        // Opens the screen for creating a new record for this pet.
        ActivityNavigator.openEventRecordCreate(this, this.pet, null, true);
    }

    /**
     * Looks up the list views and inflates the stats and chart header. Every header widget is
     * found inside headerView, so this must run before initListener and initData use them.
     */
    @Override
    protected void initView() {
        listView = findViewById(R.id.listview);
        refreshLayout = findView(R.id.swipe_container);
        emptyDiv = findView(R.id.empty_div);
        emptyTitle = findView(R.id.empty_title);

        recordAdapter = new PetWeightRecordAdapter(this);
        listView.setAdapter(recordAdapter);

        // The header is inflated against listView without attaching it, so it gets the list's
        // layout params and is then added by addHeaderView.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pet_weight_header_view, listView, false);
        chartView = headerView.findViewById(R.id.chart_view);

        // Adding a header moves every adapter row down by one position, which the item click
        // handler accounts for.
        listView.addHeaderView(headerView);

        currentWeightTitle = headerView.findViewById(R.id.current_weight_title);
        currentWeightText = headerView.findViewById(R.id.current_weight_text);

        lowWeightTitle = headerView.findViewById(R.id.low_weight_title);
        lowWeightText = headerView.findViewById(R.id.low_weight_text);

        highWeightTitle = headerView.findViewById(R.id.high_weight_title);
        highWeightText = headerView.findViewById(R.id.high_weight_text);

        avgWeightTitle = headerView.findViewById(R.id.avg_weight_title);
        avgWeightText = headerView.findViewById(R.id.avg_weight_text);

        percentText = headerView.findViewById(R.id.percent_weight_text);

        dateRangeText = headerView.findViewById(R.id.date_range);
        kiloButton = headerView.findViewById(R.id.unit_kilo_btn);
        jinButton = headerView.findViewById(R.id.unit_jin_btn);
        avatarView = headerView.findViewById(R.id.pet_avatar);

        rangeSelectPopup = new CalendarRangeSelectPopup(this);
        // The popup needs the support fragment manager before show() is called from the date-range
        // click.
        rangeSelectPopup.setFragmentManager(getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // A restored instance takes the pet from onSaveInstanceState instead of the launching
            // intent.
            pet = PetBean.class.cast(savedInstanceState.getSerializable("pet"));
        } else {
            pet = PetBean.class.cast(getIntent().getSerializableExtra("pet"));
        }
        // setContentViewWithActionBar comes before registering with the bus, and pet is set before it, since
        // initData reads pet.avatar_url and pet.id.
        setContentViewWithActionBar(R.layout.common_listview_layout, true);

        // Registration here is paired with the call in onDestroy; an EventRecordListRefreshEvent
        // delivered on the main thread reloads the list for the current range.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so loadRecords can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRecordListRefreshEvent event) {
        loadRecords();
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

        // Lets onCreate take the first branch when the activity is recreated.
        outState.putSerializable("pet", pet);
    }

    @Override
    protected void initData() {
        setActionBarTitle("\u4f53\u91cd\u8bb0\u5f55");

        setRightText("\u6dfb\u52a0\u8bb0\u5f55");

        emptyTitle.setText("\u6682\u65e0\u4f53\u91cd\u8bb0\u5f55\u6570\u636e\u54e6~");

        // The spinner is turned on here and again inside loadRecords; it stays on until the first
        // response arrives.
        refreshLayout.setRefreshing(true);

        Glide.with(this).load(pet.avatar_url).into(avatarView);

        // initChart must come before loadRecords because the response handler fills and draws
        // chartModel.
        initChart();
        loadRecords();
    }

    @Override
    protected void initListener() {
        // The popup returns date-time strings; only the part before the first space is kept and
        // used for the next request.
        rangeSelectPopup.setRangeListener(new CalendarRangeSelectPopup.RangeSelectListener() {
            @Override
            public void onRangeSelected(String start, String end) {
                startDate = start.split(" ")[0];
                endDate = end.split(" ")[0];
                loadRecords();
            }
        });

        headerView.findViewById(R.id.date_range_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeSelectPopup.show();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }
        });

        kiloButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchUnit(true);
            }
        });

        jinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchUnit(false);
            }
        });

        // Opens the detail screen for the tapped record, using the id from records.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if(position > 0){
                    ActivityNavigator.openPetEventRecordDetail(PetWeightActivity.this, pet, records.get(position - 1).id);
                }
            }
        });
    }
}
