/*
 * Shows the stock-in and stock-out history for one food stock item, passed in as the serializable
 * extra "food". A header with the item's name, image, remaining weight and in/out totals sits
 * above a paged list. initView builds the header and the list, initData fills the header from the
 * passed item and starts the first load, and initListener wires pull-to-refresh to loadData and
 * scroll-to-end to loadMoreData. Both loads share the loading flag, so only one request runs at a
 * time, and page tracks the last page added to the adapter.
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
import com.solvario.pfeed.adapter.FoodStockRecordAdapter;
import com.solvario.pfeed.model.FoodStockBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.FoodStockRecordsRsp;
import com.solvario.pfeed.net.request.FoodStockRecordsRequest;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

public class FoodStockRecordListActivity extends PetBaseActivity implements View.OnClickListener {
    /**
     * The item whose records are shown. It comes from the saved state or the launching intent and
     * must be non-null before initData, which reads its volume, title, image_url and id.
     */
    private FoodStockBean foodStock;
    private LinearLayout headerView;
    private TextView instockVolumeView;
    private TextView outstockVolumeView;
    private TextView volumeView;
    private TextView unitView;
    private TextView titleView;
    private SwipeRefreshLayout swipeContainer;
    private PeltaTecListView listView;
    private ImageView iconView;
    private FoodStockRecordAdapter adapter;
    private LinearLayout rootLayout;
    private LinearLayout emptyDiv;
    private TextView emptyTitle;

    /**
     * Number of the last page merged into the adapter. loadData resets it to 1, and loadMoreData
     * requests page + 1 and advances it only when that page held records.
     */
    private int page;
    /**
     * True while a request is in flight. Both loadData and loadMoreData return early while it is
     * set and their callbacks clear it, so a refresh and a load-more never overlap.
     */
    private boolean loading;

    public FoodStockRecordListActivity(){
        page = 1;
        loading = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the item is read from the bundle written by onSaveInstanceState, so the
        // screen does not depend on the intent surviving.
        if(savedInstanceState != null){
            foodStock = (FoodStockBean) savedInstanceState.getSerializable("food");
        }
        else {
            foodStock = (FoodStockBean) getIntent().getSerializableExtra("food");
        }
        setContentViewWithActionBar(R.layout.common_listview_layout, true);
        // emptyTitle is assigned only in initView, so this line needs initView to have run during
        // the content-view setup above.
        emptyTitle.setText("暂时还没有出入库记录哦~");
    }

    @Override
    protected void initView() {
        rootLayout = findView(R.id.root);
        // The header is inflated against the root to get layout params but is not attached. It is
        // added to the list below as a list header so it scrolls with the records.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.food_stock_record_header_view, rootLayout, false);
        instockVolumeView = headerView.findViewById(R.id.instock_volume);
        outstockVolumeView = headerView.findViewById(R.id.outstock_volume);
        volumeView = headerView.findViewById(R.id.volume);
        titleView = headerView.findViewById(R.id.title);
        unitView = headerView.findViewById(R.id.unit);
        iconView = headerView.findViewById(R.id.icon);

        swipeContainer = findView(R.id.swipe_container);
        listView = findView(R.id.listview);
        adapter = new FoodStockRecordAdapter(this);
        listView.setAdapter(adapter);
        listView.addHeaderView(headerView);
        // This load-more footer is what the showLoading, showNoMore and hideFooter calls in the
        // load callbacks act on.
        listView.addLoadMoreFooter();
        emptyDiv = findView(R.id.empty_div);
        emptyTitle = findView(R.id.empty_title);


        listView = findView(R.id.listview);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        setActionBarTitle("食材记录");
        // Below 1000 the label reads grams, otherwise kilograms. For example, volume 850 gets the
        // gram label and 1500 the kilogram label, while the number itself is formatted by
        // formatWeightNumber.
        if(foodStock.volume < 1000) {
            unitView.setText("剩余(克)");
        }
        else {
            unitView.setText("剩余(千克)");
        }
        volumeView.setText(NumberUtils.formatWeightNumber(foodStock.volume));
        titleView.setText(foodStock.title);
        // The image is loaded asynchronously with Glide and rounded with a radius of 20 before it
        // is placed in the header icon.
        Glide.with(this).load(foodStock.image_url).apply(new RequestOptions().transform(new RoundedCornersTransform(20))).into(iconView);
        loadData();
    }

    @Override
    protected void initListener() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the same "food" key that onCreate reads back.
        savedInstanceState.putSerializable("food", foodStock);
    }

    private void loadData(){
        if(loading){
            return;
        }
        loading = true;
        // The spinner is switched on here as well, so the first load started from initData, and
        // not from a pull gesture, also shows progress.
        swipeContainer.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse resp, DataFrom from) {
                // Spinner, footer and guard are reset before the code is checked, so a failed
                // network call leaves the screen ready for another pull. The records and page stay
                // as they were.
                swipeContainer.setRefreshing(false);
                listView.hideFooter();
                loading = false;
                if(code == ResultCode.codeSuccess){
                    listView.hideFooter();
                    if(resp.success){
                        FoodStockRecordsRsp rsp = (FoodStockRecordsRsp)resp.getData(FoodStockRecordsRequest.class);
                        // An empty first page switches to the empty view, and a later refresh
                        // that returns records switches back to the list. As in loadMoreData, a
                        // null records list counts as empty.
                        if(rsp == null || rsp.records == null || rsp.records.size() <= 0){
                            listView.setVisibility(View.GONE);
                            emptyDiv.setVisibility(View.VISIBLE);
                        }
                        else {
                            listView.setVisibility(View.VISIBLE);
                            emptyDiv.setVisibility(View.GONE);
                            // The in/out totals are updated only when records come back, so an
                            // empty response leaves the previous totals in the header.
                            instockVolumeView.setText(NumberUtils.formatGrams(rsp.total_instock));
                            outstockVolumeView.setText(NumberUtils.formatGrams(rsp.total_outstock));
                            adapter.setUnit(rsp.unit);
                            // Clearing before adding makes a refresh replace the list rather than
                            // append to it. page goes back to 1 because only the first page is now
                            // shown.
                            adapter.clearItems();
                            adapter.addItems(rsp.records);
                            page = 1;
                        }
                    }
                    else {
                        ToastUtils.showResponseError(FoodStockRecordListActivity.this, resp);
                    }
                }
            }
        }, new FoodStockRecordsRequest(foodStock.id, 1));
    }

    private void loadMoreData(){
        if(loading){
            return;
        }
        loading = true;
        // Puts the footer into its loading state. The callback later either hides it or switches
        // it to the no-more state.
        listView.showLoading();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse resp, DataFrom from) {
                // When the code is not a success, the footer is hidden and the guard is cleared
                // so the next scroll can retry.
                loading = false;
                if(code == ResultCode.codeSuccess){
                    listView.hideFooter();
                    if(resp.success){
                        FoodStockRecordsRsp rsp = (FoodStockRecordsRsp)resp.getData(FoodStockRecordsRequest.class);
                        // An empty or missing page marks the end of the list and leaves page
                        // unchanged, so a later load-more asks for the same page number again.
                        if(rsp == null || rsp.records == null || rsp.records.size() <= 0){
                            listView.showNoMore();
                        }
                        else {
                            adapter.addItems(rsp.records);
                            // Example: with page at 1 this request asked for page 2. After the
                            // records are added page becomes 2, so the next load-more asks for
                            // page 3.
                            page++;
                        }
                    }
                    else {
                        ToastUtils.showResponseError(FoodStockRecordListActivity.this, resp);
                    }
                } else {
                    listView.hideFooter();
                }
                // Stops the refresh spinner in case it was showing, whatever the outcome.
                swipeContainer.setRefreshing(false);
            }
        }, new FoodStockRecordsRequest(foodStock.id, page + 1));
    }
}
