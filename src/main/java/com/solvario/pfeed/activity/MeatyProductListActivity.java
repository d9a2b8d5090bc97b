/*
 * Shows recommended products in a two-column staggered grid with pull-to-refresh and a footer that
 * opens a mini program. loadProducts runs from initData and on each pull; on a successful response
 * it swaps the grid contents and stores the app info the footer click reads. Until a response with
 * products has arrived, tapping the footer does nothing.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.MeatyProductListAdapter;
import com.solvario.pfeed.model.MeatyAppBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.MeatyProductListRsp;
import com.solvario.pfeed.net.request.MeatyRecommendProductsRequest;
import com.solvario.pfeed.utils.MiniProgramLauncher;
import com.solvario.pfeed.utils.ToastUtils;

public class MeatyProductListActivity extends PetBaseActivity implements View.OnClickListener
{
    private RefreshRecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private MeatyProductListAdapter adapter;
    private LinearLayout footerView;
    /**
     * Filled only by a response that lists at least one product; an empty response keeps whatever
     * an earlier load stored.
     */
    private MeatyAppBean meatyApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentViewWithActionBar(R.layout.activity_meaty_product_list, true);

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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        recyclerView = (RefreshRecyclerView) findView(R.id.recycler_view);
        // Two columns laid out vertically; items of different heights fill the columns
        // independently.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MeatyProductListAdapter(this);
        recyclerView.setAdapter(adapter);
        // All products arrive in one request, so there is no paging and only a pull refreshes the
        // grid.
        adapter.setLoadMoreEnable(false);
        // Passing the list as parent with attach false gives the footer layout params while
        // leaving its placement to the adapter.
        footerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.meaty_footer_view, recyclerView, false);
        adapter.setFooter(footerView);
    }

    @Override
    protected void initData() {
        setActionBarTitle("Meaty生骨肉商店");
        loadProducts();

    }

    @Override
    protected void initListener() {
        recyclerView.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                loadProducts();
            }
        });

        // The listener checks meatyApp on each click, so it uses whatever the latest successful
        // load stored.
        footerView.findViewById(R.id.bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != meatyApp) {
                    MiniProgramLauncher.launchMiniProgram(MeatyProductListActivity.this, meatyApp);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    private void loadProducts() {
        // The callback hides the spinner before looking at the result, so it never stays on after
        // a failed request.
        recyclerView.showSwipeRefresh();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                recyclerView.dismissSwipeRefresh();
                // A failing result code leaves the grid as it was and shows no message.
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        MeatyProductListRsp rsp = (MeatyProductListRsp) response.getData(MeatyRecommendProductsRequest.class);
                        // Cleared on every server success, so a response without products empties
                        // the grid while meatyApp keeps its old value.
                        adapter.clear();
                        if (null != rsp && null != rsp.products && rsp.products.size() > 0) {
                            adapter.addAll(rsp.products);
                            adapter.notifyDataSetChanged();
                            meatyApp = rsp.meaty_app;
                        }
                    } else {
                        ToastUtils.showResponseError(MeatyProductListActivity.this, response);
                    }
                }

            }
        }, new MeatyRecommendProductsRequest());

    }
}
