/*
 * Shows the paged list of stock-in records, with pull-to-refresh, load-more and delete. loadData
 * fetches page 1 and replaces the adapter's items, while loadMoreData fetches page + 1 and appends
 * them. Both share the loading flag, so only one list request runs at a time. Tapping a record
 * asks for confirmation and calls deleteRecord, whose reply goes to DeleteCallback. A successful
 * delete posts a refresh event that onMessageEvent answers with loadData.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.InstockRecordListAdapter;
import com.solvario.pfeed.eventbus.InstockRecordListRefreshEvent;
import com.solvario.pfeed.model.InstockRecordBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.InstockRecordListRsp;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.DeleteInstockRecord;
import com.solvario.pfeed.net.request.InstockRecordListRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstockRecordListActivity extends PetBaseActivity implements View.OnClickListener {

    private LinearLayout emptyLayout;
    private TextView emptyTitle;
    private PeltaTecListView listView;

    private InstockRecordListAdapter adapter;

    /**
     * Last page shown. loadData resets it to 1 and each non-empty load-more adds one, so the next
     * request asks for page + 1.
     */
    private int page = 1;
    /**
     * True while a list request is in flight. Both loaders return at once when it is set, and each
     * reply clears it before checking the result.
     */
    private boolean loading = false;

    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.common_listview_layout, true);
        // emptyTitle is assigned in initView, so initView must have run by this point or this call
        // throws.
        emptyTitle.setText("暂时还没有入库记录哦~");

        // Unregistered in onDestroy, so refresh events reach onMessageEvent only between these two
        // points.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InstockRecordListRefreshEvent event) {
        loadData();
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
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        ActivityNavigator.openInstockRecordCreate(this);
    }

    @Override
    protected void initView() {
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        adapter = new InstockRecordListAdapter(this);
        listView.setAdapter(adapter);
        listView.addLoadMoreFooter();
        emptyLayout = (LinearLayout) findView(R.id.empty_div);
        emptyTitle = (TextView) findView(R.id.empty_title);
    }

    @Override
    protected void initData() {
        setActionBarTitle("入库记录");
        setRightText("添加入库");

        loadData();
    }

    private void loadData() {
        if (loading) {
            return;
        }
        loading = true;
        // The swipe spinner also shows for loads the user did not pull for, such as the first load
        // or a refresh event.
        swipeRefresh.setRefreshing(true);
        // Always requests page 1, whatever value page holds.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse netResponse, DataFrom from) {
                // These resets run for every result code, so a network failure still stops the
                // spinner and frees the loading flag.
                swipeRefresh.setRefreshing(false);
                listView.hideFooter();
                loading = false;
                if (resultCode == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (netResponse.success) {
                        InstockRecordListRsp rsp = (InstockRecordListRsp) netResponse.getData(InstockRecordListRequest.class);
                        // A null response, a null list or an empty list all count as no records
                        // and show the empty layout.
                        if ((rsp != null) && rsp.records != null && rsp.records.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // Clearing first makes a refresh replace the list rather than extend
                            // it. Page goes back to 1 because only the first page is loaded now.
                            adapter.clearItems();
                            adapter.addItems(rsp.records);
                            page = 1;
                        } else {
                            // On an empty reply the old adapter items stay but are hidden behind
                            // the empty layout.
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showResponseError(InstockRecordListActivity.this, netResponse);
                    }
                }
            }
        }, new InstockRecordListRequest(1));
    }

    private void loadMoreData() {
        if (loading) {
            return;
        }
        loading = true;
        listView.showLoading();
        // Example: with page 2 this requests page 3. A non-empty reply appends the records and
        // page becomes 3. An empty reply leaves page at 2 and marks the end, so a later load-more
        // asks for page 3 again.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse netResponse, DataFrom from) {
                // Reset for every result code, together with the footer and the swipe indicator.
                loading = false;
                listView.hideFooter();
                swipeRefresh.setRefreshing(false);
                if (resultCode == ResultCode.codeSuccess) {
                    if (netResponse.success) {
                        InstockRecordListRsp rsp = (InstockRecordListRsp) netResponse.getData(InstockRecordListRequest.class);
                        if (rsp != null && rsp.records != null && rsp.records.size() > 0) {
                            adapter.addItems(rsp.records);
                            page++;
                        } else {
                            listView.showNoMore();
                        }
                    } else {
                        ToastUtils.showResponseError(InstockRecordListActivity.this, netResponse);
                    }
                }
            }
        }, new InstockRecordListRequest(page + 1));
    }

    @Override
    protected void initListener() {
        adapter.setRecordClickListener(new InstockRecordListAdapter.OnRecordClickListener() {
            @Override
            public void onRecordClick(final InstockRecordBean bean) {
                // The delete is sent only after the user confirms. bean is final so the click
                // handler can read its id.
                ToastUtils.showConfirmDialog(InstockRecordListActivity.this, "该操作会尝试恢复库存，请确认是否结删除该入库记录？", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Op type 1 on the first attempt. If the server rejects it, DeleteCallback
                        // offers a retry with op type 0.
                        deleteRecord(bean.id, 1);
                        dialog.dismiss();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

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

    /**
     * Package-private so DeleteConfirmListener can call it. The progress shown here is dismissed
     * by DeleteCallback when the reply arrives, and the list is reloaded only through the refresh
     * event after a successful delete.
     */
    final void deleteRecord(final int instockRecordId, int opType) {
        showProgress();
        NetHelper.loadFromNet(new DeleteCallback(this, instockRecordId), new DeleteInstockRecord(instockRecordId, opType));
    }
}
