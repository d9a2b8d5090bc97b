/*
 * Shows the stock-in and stock-out record history of one nutrition stock item, which is passed in
 * as the serializable "nutrition" extra and restored from saved state on recreation. A header view
 * scrolls with the list and shows the item's image, title and remaining volume, plus the in and
 * out totals taken from the first page response. loadFirstPage and loadMoreData share the loading
 * flag, so only one request runs at a time. Pull-to-refresh reloads page 1 and replaces the rows,
 * while reaching the list end requests the next page and appends its rows.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.NutritionStockRecordAdapter;
import com.solvario.pfeed.model.NutritionStockBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.NutritionStockRecordsRsp;
import com.solvario.pfeed.net.request.NutritionStockRecordsRequest;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

public class NutritionStockRecordListActivity extends PetBaseActivity implements View.OnClickListener {
    private LinearLayout          rootLayout;
    private LinearLayout          headerView;
    private TextView              instockVolume;
    private TextView              outstockVolume;
    private TextView              volume;
    private TextView              title;
    private TextView              unit;
    private ImageView             icon;
    private SwipeRefreshLayout    swipeRefresh;
    private PeltaTecListView       listView;
    private NutritionStockRecordAdapter adapter;
    private LinearLayout          emptyContainer;
    private TextView              emptyTitle;

    /**
     * The item whose records are listed; initData and both loaders dereference it, so it must be
     * set before they run.
     */
    private NutritionStockBean    stock;
    /**
     * Number of the last page loaded into the adapter; load-more always requests the page after
     * it.
     */
    private int                   page            = 1;
    /**
     * True while a request is in flight; both loaders return at once while it is set.
     */
    private boolean               loading         = false;

    @Override
    protected void initView() {
        // Assigned before initHeaderView because the header is inflated against rootLayout for its
        // layout params.
        rootLayout = (LinearLayout) findView(R.id.root);
        initHeaderView();

        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        adapter = new NutritionStockRecordAdapter(this);
        listView.setAdapter(adapter);
        // The header is a list header, so it scrolls away with the records instead of staying
        // fixed.
        listView.addHeaderView(headerView);
        listView.addLoadMoreFooter();

        emptyContainer = (LinearLayout) findView(R.id.empty_div);
        emptyTitle = (TextView) findView(R.id.empty_title);

        listView = (PeltaTecListView) findView(R.id.listview);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // After recreation the saved copy is used rather than the intent extra.
            stock = (NutritionStockBean)savedInstanceState.getSerializable("nutrition");
        } else {
            stock = (NutritionStockBean)getIntent().getSerializableExtra("nutrition");
        }

        setContentViewWithActionBar(R.layout.common_listview_layout, true);
        // emptyTitle is assigned only in initView, so that must have run during the content-view
        // call above or this line would fail on null.
        emptyTitle.setText("暂时还没有出入库记录哦~");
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the item without relying on the intent.
        outState.putSerializable("nutrition", stock);
    }

    @Override
    protected void initData() {
        setActionBarTitle("营养剂记录");

        // The remaining label wraps the item's unit in parentheses, and the volume is formatted by
        // NumberUtils.formatSmartDecimal.
        unit.setText("剩余(" + stock.unit + ")");
        volume.setText(NumberUtils.formatSmartDecimal(stock.volume));
        title.setText(stock.title);

        // Glide loads the item image asynchronously into the header icon with corners rounded by a
        // radius of 20.
        Glide.with(this)
                .load(stock.image_url)
                .apply(new RequestOptions().transform(new RoundedCornersTransform(20)))
                .into(icon);

        // Fetches the first page once the header is filled in.
        loadFirstPage();
    }

    @Override
    protected void initListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is dropped if any request is already running, because loadFirstPage
                // checks the shared flag.
                loadFirstPage();
            }
        });

        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    private void initHeaderView() {
        // attachToRoot is false, so the view is only added through addHeaderView and never into
        // rootLayout itself.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.food_stock_record_header_view, rootLayout, false);
        instockVolume = (TextView) headerView.findViewById(R.id.instock_volume);
        outstockVolume = (TextView) headerView.findViewById(R.id.outstock_volume);
        volume = (TextView) headerView.findViewById(R.id.volume);
        title = (TextView) headerView.findViewById(R.id.title);
        unit = (TextView) headerView.findViewById(R.id.unit);
        icon = (ImageView) headerView.findViewById(R.id.icon);
    }

    private void loadFirstPage() {
        if (loading) {
            return;
        }
        loading = true;

        // Shows the spinner even when the load starts from initData rather than from a pull.
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int result, NetResponse response, DataFrom dataFrom) {
                swipeRefresh.setRefreshing(false);
                listView.hideFooter();
                loading = false;

                // For a non-success result code only the spinner, footer and flag are reset; the
                // list keeps its rows and no toast is shown.
                if (result == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        NutritionStockRecordsRsp data = (NutritionStockRecordsRsp) response.getData(NutritionStockRecordsRequest.class);
                        // A null or empty first page hides the list and shows the empty view. A
                        // later refresh that returns records shows the list again.
                        if (data != null && data.records != null && data.records.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            emptyContainer.setVisibility(View.GONE);
                            // The totals use the unit from the held item, while the rows get
                            // data.unit through setUnitSuffix.
                            instockVolume.setText(NumberUtils.formatSmartDecimal(data.total_instock) + " " + stock.unit);
                            outstockVolume.setText(NumberUtils.formatSmartDecimal(data.total_outstock) + " " + stock.unit);
                            adapter.setUnitSuffix(data.unit);
                            adapter.clearItems();
                            adapter.addItems(data.records);
                            // Resetting to 1 makes the next load-more request page 2, even if
                            // earlier paging had gone further.
                            page = 1;
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A response that arrived but reports failure is shown as a toast, and the
                        // current list is left as it was.
                        ToastUtils.showResponseError(NutritionStockRecordListActivity.this, response);
                    }
                }
            }
        }, new NutritionStockRecordsRequest(stock.id, 1));
    }

    private void loadMoreData() {
        if (loading) {
            return;
        }
        loading = true;

        // Shows the footer's loading state while the next page is fetched.
        listView.showLoading();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int result, NetResponse response, DataFrom dataFrom) {
                // The flag, the footer and the refresh spinner are reset for every result code.
                loading = false;
                listView.hideFooter();
                swipeRefresh.setRefreshing(false);
                if (result == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        NutritionStockRecordsRsp data = (NutritionStockRecordsRsp) response.getData(NutritionStockRecordsRequest.class);
                        if (data != null && data.records != null && data.records.size() > 0) {
                            // Rows are appended after the existing ones, so the header totals are
                            // not updated by later pages.
                            adapter.addItems(data.records);
                            // page advances only when rows arrive. For example, with page 1 the
                            // request asks for 2; a filled reply makes page 2, so the next request
                            // asks for 3. A failed or empty reply leaves page unchanged, so a
                            // retry asks for the same page.
                            page++;
                        } else {
                            // An empty or null page marks the end of the list in the footer.
                            listView.showNoMore();
                        }
                    } else {
                        ToastUtils.showResponseError(NutritionStockRecordListActivity.this, response);
                    }
                    swipeRefresh.setRefreshing(false);
                }
            }
        }, new NutritionStockRecordsRequest(stock.id, page+1));
    }
}
