/*
 * Shows one category's cookbooks in a pull-to-refresh list that pages on scroll. initData sets the
 * empty-state text and calls refresh, which replaces the list with the first page. The list's
 * load-more listener calls loadMore, which appends the page that follows lastId. Both methods
 * share the loading flag, so only one request runs at a time and a call made while one is pending
 * is dropped. lastId holds the id of the last cookbook received and is the paging cursor for the
 * next page.
 */
package com.solvario.pfeed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseFragment;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.PetCookbookAdapter;
import com.solvario.pfeed.model.CookbookListBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CommunityCookbookListRsp;
import com.solvario.pfeed.net.request.GetCommunityCookbooks;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

public class MyPublishCookbookFragment extends PetBaseFragment implements View.OnClickListener {

    private PeltaTecListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private PetCookbookAdapter cookbookAdapter;

    /**
     * Set when refresh or loadMore sends a request and cleared only inside that request's
     * callback; while it is set, pulls and scrolls to the end do nothing.
     */
    private boolean loading = false;
    /**
     * Sent with every request; it stays 0 unless the constructor sets it or onCreate restores it
     * from the arguments.
     */
    private int category = 0;
    private LinearLayout emptyLayout;
    private TextView emptyTitle;
    /**
     * Id of the last cookbook shown, sent as the first request argument by loadMore; refresh sends
     * 0 there instead and then overwrites this from a non-empty page.
     */
    private int lastId = 0;

    /**
     * The framework uses this no-argument constructor to recreate the fragment; onCreate then
     * reads the category from the arguments.
     */
    public MyPublishCookbookFragment() {

    }

    public MyPublishCookbookFragment(int category) {
        this.category = category;
        // Kept in the arguments too, so a fragment the system recreates loads the same list.
        Bundle args = new Bundle();
        args.putInt("category", category);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, category keeps its field value, which is 0 for a fragment built with
        // the no-argument constructor.
        if (getArguments() != null) {
            category = getArguments().getInt("category");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.common_listview_layout,null);
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        cookbookAdapter = new PetCookbookAdapter(activity,false);
        listView.setAdapter(cookbookAdapter);
        listView.addLoadMoreFooter();
        emptyLayout = (LinearLayout) findView(R.id.empty_div);
        emptyTitle = (TextView) findView(R.id.empty_title);
    }

    @Override
    protected void initListener() {
        findView(R.id.empty_div).setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CookbookListBean bean = cookbookAdapter.getItem(position);
                // When getItem returns null for the tapped position, the tap is ignored instead of
                // opening a detail screen.
                if(bean != null) {
                    ActivityNavigator.openUserCookbookDetail(activity, bean.id);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    private void refresh() {
        // The guard is shared with loadMore, so a pull while any request is pending sends nothing.
        if (loading) {
            return;
        }
        loading = true;
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                // Spinner, footer and flag are reset before the result is checked, so they clear
                // on every code, including failures that show nothing else.
                swipeRefresh.setRefreshing(false);
                listView.hideFooter();
                loading = false;
                if(code == ResultCode.codeSuccess) {
                    if(rsp.success) {
                        CommunityCookbookListRsp rspData = (CommunityCookbookListRsp)rsp.getData(GetCommunityCookbooks.class);
                        // An empty or missing page hides the list and shows the empty view. It
                        // returns before clearItems, so the earlier items and lastId are kept
                        // behind that view.
                        if(rspData == null || rspData.cookbooks == null || rspData.cookbooks.size() <= 0) {
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        // Clearing before adding makes refresh replace the list instead of
                        // appending to it.
                        cookbookAdapter.clearItems();
                        cookbookAdapter.addItems(rspData.cookbooks);
                        // Example: a page with ids 30, 27, 22 leaves lastId at 22, and the next
                        // loadMore sends 22.
                        lastId = rspData.cookbooks.get(rspData.cookbooks.size() - 1).id;
                    } else {
                        ToastUtils.showResponseError(activity, rsp);
                    }
                }
            }
        }, new GetCommunityCookbooks(0,
                -1, category, 0));
    }

    private void loadMore() {
        // Dropped while refresh or another loadMore is pending, so two appends cannot both be
        // built from the same lastId.
        if (loading) {
            return;
        }
        loading = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                // The flag, footer and spinner are reset on any code.
                loading = false;
                if(code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (rsp.success) {
                        CommunityCookbookListRsp rspData = (CommunityCookbookListRsp) rsp.getData(GetCommunityCookbooks.class);
                        // An empty page marks the end on the footer and leaves lastId unchanged,
                        // so the same cursor would be sent again.
                        if(rspData == null || rspData.cookbooks == null || rspData.cookbooks.size() <= 0) {
                            listView.showNoMore();
                        } else {
                            cookbookAdapter.addItems(rspData.cookbooks);
                            lastId = rspData.cookbooks.get(rspData.cookbooks.size() - 1).id;
                        }
                    } else {
                        ToastUtils.showResponseError(activity, rsp);
                    }
                } else {
                    listView.hideFooter();
                }
                // Also stops the layout's own spinner if the user pulled while this request was
                // pending, because refresh returned early then and never cleared it.
                swipeRefresh.setRefreshing(false);
            }
        }, new GetCommunityCookbooks(lastId,
                -1, category, 0));
    }

    @Override
    protected void initData() {
        // Set before the first load, so the empty view already has its text if the first page is
        // empty.
        emptyTitle.setText("暂时还没有发布食谱哦~");
        swipeRefresh.setRefreshing(true);
        refresh();
    }

}
