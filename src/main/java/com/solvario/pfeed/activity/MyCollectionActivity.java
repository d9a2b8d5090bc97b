/*
 * Lists the user's collected cookbooks with pull-to-refresh, load-more paging and an empty-state
 * panel, and opens a cookbook's detail screen when a row is tapped. loadCollections always
 * requests page 1 and replaces the adapter's rows, while loadMoreCollections requests the page
 * after the page field and appends rows, advancing the field only when items come back. The
 * activity stays registered on the default EventBus from onCreate to onDestroy, so a
 * CookbookListRefreshEvent reloads from page 1. initView builds the views, initData sets the texts
 * and starts the first load, and initListener wires refresh, load-more and item taps.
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
import com.solvario.pfeed.adapter.PetCookbookAdapter;
import com.solvario.pfeed.eventbus.CookbookListRefreshEvent;
import com.solvario.pfeed.model.CookbookListBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CommunityCookbookListRsp;
import com.solvario.pfeed.net.request.GetCollectedCookbooks;
import com.solvario.pfeed.net.request.GetCommunityCookbooks;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectionActivity extends PetBaseActivity implements View.OnClickListener {

    private LinearLayout emptyLayout;
    private TextView emptyTitle;
    private PeltaTecListView listView;
    private PetCookbookAdapter adapter;
    /**
     * Last page shown; reset to 1 by a reload and incremented after each non-empty load-more.
     */
    private int page = 1;

    private SwipeRefreshLayout swipeRefresh;

    private void loadCollections() {
        // Reset before the request so paging restarts at page 2 after any reload.
        page = 1;
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom source) {
                // Any progress indicator from the base class is dismissed before the result is
                // handled, whatever the outcome.
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        // Rows are cleared only on a successful response, so a failed reload keeps
                        // the previous list.
                        adapter.clearItems();
                        CommunityCookbookListRsp msg = (CommunityCookbookListRsp) response.getData(GetCollectedCookbooks.class);
                        if (msg != null && msg.cookbooks != null && msg.cookbooks.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);

                            adapter.clearItems();
                            adapter.addItems(msg.cookbooks);
                            page = 1;
                        } else {
                            // No collections swaps the list for the empty panel, whose text is set
                            // in initData.
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showResponseError(MyCollectionActivity.this, response);
                    }
                } else {
                    // A failed request shows a network error toast and leaves the current rows
                    // untouched.
                    ToastUtils.showNetworkError(MyCollectionActivity.this);
                }
                // Reached for every result code, so the refresh spinner always stops.
                swipeRefresh.setRefreshing(false);
            }
        }, new GetCollectedCookbooks(1));
    }

    /**
     * Appends the next page of collected cookbooks; the request page is the page field plus one,
     * e.g. after page 2 has loaded it asks for page 3, and page becomes 3 only if items come back.
     */
    private void loadMoreCollections(final int page) {
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom source) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        CommunityCookbookListRsp msg = (CommunityCookbookListRsp) response.getData(GetCommunityCookbooks.class);
                        if (msg != null && msg.cookbooks != null && msg.cookbooks.size() > 0) {
                            adapter.addItems(msg.cookbooks);
                            MyCollectionActivity.this.page++;
                        } else {
                            // An empty page marks the footer as having no more items; the page
                            // field is not advanced.
                            listView.showNoMore();
                        }
                    } else {
                        ToastUtils.showResponseError(MyCollectionActivity.this, response);
                    }
                } else {
                    // On network failure only the footer is hidden; unlike a reload, no toast is
                    // shown.
                    listView.hideFooter();
                }
                swipeRefresh.setRefreshing(false);
            }
        }, new GetCollectedCookbooks(this.page + 1));
    }

    @Override
    protected void initView() {
        emptyLayout = (LinearLayout) findView(R.id.empty_div);
        emptyTitle = (TextView) findView(R.id.empty_title);
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        adapter = new PetCookbookAdapter(this);
        listView.setAdapter(adapter);
        // Adds the footer whose load-more trigger calls the listener set in initListener.
        listView.addLoadMoreFooter();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set so refresh events reach onMessageEvent until
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        setContentViewWithActionBar(R.layout.common_listview_layout, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the first page whenever a CookbookListRefreshEvent is delivered, on the main thread
     * because the callback updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CookbookListRefreshEvent event) {
        loadCollections();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {
        setActionBarTitle("我收藏的食谱");
        // The spinner is shown before the first load starts; loadCollections sets it again and its
        // callback clears it.
        swipeRefresh.setRefreshing(true);
        // Text shown in the empty panel when the first page has no collections.
        emptyTitle.setText("暂时还没有收藏食谱哦~");
        loadCollections();
    }

    @Override
    protected void initListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCollections();
            }
        });
        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one loaded.
                loadMoreCollections(page + 1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CookbookListBean cookbookListBean = adapter.getItem(position);
                // Rows with a null item are ignored; otherwise the detail screen opens for that
                // cookbook's id.
                if (cookbookListBean != null) {
                    ActivityNavigator.openUserCookbookDetail(MyCollectionActivity.this, cookbookListBean.id);
                }
            }
        });
    }
}
