/*
 * Lists the recommended feeding percentages the server returns for one pet kind, and lets the user
 * copy one by tapping its row. petKind comes from saved state or the launch intent. It feeds every
 * list request made on first show and on swipe-to-refresh. A tap sends a copy request. On success
 * the screen posts the new percentage id and a list-refresh event on the default EventBus, then
 * closes. When the response needs pro, it shows a hint and stays open. The loading flag lets only
 * one copy request run at a time.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.RecommendFeedPercentageAdapter;
import com.solvario.pfeed.eventbus.FeedPercentageListRefreshEvent;
import com.solvario.pfeed.event.IntHolder;
import com.solvario.pfeed.model.RecommendFeedPercentageBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CopyFeedPercentageRsp;
import com.solvario.pfeed.net.entity.RecommendFeedPercentageListRsp;
import com.solvario.pfeed.net.request.GetRecommendFeedPercentages;
import com.solvario.pfeed.net.request.RecommendFeedPercentageCopy;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import org.greenrobot.eventbus.EventBus;

public class RecommendFeedPercentageActivity extends PetBaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private PeltaTecListView listView;
    private TextView emptyTitle;
    private RecommendFeedPercentageAdapter adapter;
    private int petKind = 0;
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent so the kind survives recreation; a missing key or extra
        // gives 0 either way.
        petKind = savedInstanceState != null ? savedInstanceState.getInt("petKind") : getIntent().getIntExtra("petKind", 0);
        setContentViewWithActionBar(R.layout.common_listview_layout, true);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it a recreated activity would fall back to
        // the intent extra.
        outState.putInt("petKind", petKind);
    }

    @Override
    protected void initView() {
        emptyView = findView(R.id.empty_div);
        emptyTitle = findView(R.id.empty_title);
        refreshLayout = findView(R.id.swipe_container);
        listView = findView(R.id.listview);
        adapter = new RecommendFeedPercentageAdapter(this);
        listView.setAdapter(adapter);
        listView.addLoadMoreFooter();
    }

    @Override
    protected void initData() {
        setActionBarTitle("推荐喂食比例");
        // Shows the spinner before the first request; loadPercentages sets it again, which has no
        // extra effect.
        refreshLayout.setRefreshing(true);
        emptyTitle.setText("暂时还没有推荐喂食比例哦~");
        loadPercentages();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPercentages();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // The tapped row's id is all the copy request needs; the bean itself is not kept.
                RecommendFeedPercentageBean p = adapter.getItem(pos);
                copyPercentage(p.id);
            }
        });
    }

    private void copyPercentage(int id) {
        // Ignores taps while a copy request is pending; the flag is cleared only at the end of the
        // callback.
        if (loading) {
            return;
        }
        loading = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int errCode, NetResponse response, DataFrom from) {
                if (errCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        CopyFeedPercentageRsp data = (CopyFeedPercentageRsp) response.getData(RecommendFeedPercentageCopy.class);
                        // When need_pro is set, the copy did not go through, so the screen stays
                        // open and only the hint is shown.
                        if (data.need_pro) {
                            ToastUtils.showProHint(RecommendFeedPercentageActivity.this, data.pro_hint);
                        } else {
                            ToastUtils.showToast(RecommendFeedPercentageActivity.this, "喂食比例复制成功!");
                            // The new id goes out first, then the generic refresh event, and only
                            // then does the activity finish.
                            EventBus.getDefault().post(new IntHolder(data.percentage_id));
                            EventBus.getDefault().post(new FeedPercentageListRefreshEvent());
                            finish();
                        }
                    } else {
                        ToastUtils.showResponseError(RecommendFeedPercentageActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(RecommendFeedPercentageActivity.this, "网络异常，请稍后再试");
                }
                // Runs after every branch, including server and network errors, so a failed copy
                // never leaves the progress dialog up or taps blocked.
                dismissProgress();
                loading = false;

            }
        }, new RecommendFeedPercentageCopy(id));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    /**
     * Reloads the whole list. A successful response replaces the adapter contents and toggles
     * between the list and the empty view. A server or network failure leaves the current rows in
     * place and shows a toast. The spinner stops after every outcome.
     */
    private void loadPercentages() {
        refreshLayout.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int errCode, NetResponse response, DataFrom from) {
                if (errCode == ResultCode.codeSuccess) {
                    // The footer is hidden once the transport succeeds, whether or not the server
                    // reports success.
                    listView.hideFooter();
                    if (response.success) {
                        adapter.clearItems();
                        RecommendFeedPercentageListRsp rsp = (RecommendFeedPercentageListRsp) response.getData(GetRecommendFeedPercentages.class);
                        // Null data, a null list and an empty list all show the empty view instead
                        // of the list.
                        if (rsp != null && rsp.percentages != null && rsp.percentages.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.clearItems();
                            adapter.addItems(rsp.percentages);
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showResponseError(RecommendFeedPercentageActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(RecommendFeedPercentageActivity.this, "网络异常，请稍后再试");
                }
                refreshLayout.setRefreshing(false);
            }
        }, new GetRecommendFeedPercentages(petKind));
    }
}
