/*
 * Shows the cookbooks of one category in a pull-to-refresh list that loads more results as the
 * user reaches its end. The category id and title come from the launching intent or, after
 * recreation, from the saved state bundle, and the id goes into every GetCommunityCookbooks
 * request. loadCookbooks fetches the first page and replaces the list, while loadMoreCookbooks
 * appends the next page using lastCookbookId as its cursor. Each successful non-empty page updates
 * that cursor from its last item, and tapping a row opens that cookbook's detail screen.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.PetCookbookAdapter;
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

public class CookbookCategoryListActivity extends PetBaseActivity implements View.OnClickListener {

    /**
     * Category whose cookbooks are requested; 0 when the intent carries no "id" extra.
     */
    private int categoryId;
    private String categoryTitle;
    private SwipeRefreshLayout swipeRefresh;
    private PeltaTecListView listView;
    private LinearLayout emptyView;
    private TextView emptyTitle;
    private PetCookbookAdapter adapter;

    // id of the last loaded cookbook, used as the paging cursor for "load more"
    private int lastCookbookId = 0;

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void initView() {
        emptyView = (LinearLayout) findView(R.id.empty_div);
        emptyTitle = (TextView) findView(R.id.empty_title);

        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);

        adapter = new PetCookbookAdapter(this);
        listView.setAdapter(adapter);
        // The load-more footer is what the paging code later switches between showLoading,
        // hideFooter and showNoMore.
        listView.addLoadMoreFooter();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle takes precedence over the intent so the same category survives
        // recreation; the keys match those written in onSaveInstanceState.
        if(savedInstanceState != null){
            categoryId = savedInstanceState.getInt("id");
            categoryTitle = savedInstanceState.getString("title");
        }else{
            Intent intent = getIntent();
            categoryId = intent.getIntExtra("id",0);
            categoryTitle = intent.getStringExtra("title");
        }
        setContentViewWithActionBar(R.layout.common_listview_layout,true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that onCreate reads back, so a recreated screen requests the same category.
        outState.putInt("id", categoryId);
        outState.putString("title", categoryTitle);
    }

    @Override
    protected void initData() {
        setActionBarTitle(categoryTitle);
        // Spinner is shown before the first request; loadCookbooks sets it again and its callback
        // clears it.
        swipeRefresh.setRefreshing(true);
        // Message shown in the empty view when the category has no cookbooks.
        emptyTitle.setText("暂时还没食谱哦");

        loadCookbooks();
    }

    @Override
    protected void initListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCookbooks();
            }
        });

        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passes the id of the last item loaded so far; if the first page ends with id 57,
                // the next request starts from 57.
                loadMoreCookbooks(lastCookbookId);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {


                CookbookListBean data = adapter.getItem(position);

                // getItem can return null, so only a real bean opens the detail screen.
                if(data!=null){
                    ActivityNavigator.openUserCookbookDetail(CookbookCategoryListActivity.this,data.id);
                }


            }
        });
    }


    /**
     * Requests the first page with a start of 0 and, on success, replaces everything in the
     * adapter, so pull-to-refresh drops the pages that load more appended.
     */
    private void loadCookbooks() {
        swipeRefresh.setRefreshing(true);


        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                dismissProgress();
                if (ResultCode.codeSuccess == resultCode) {
                    listView.hideFooter();

                    if (response.success) {
                        // Cleared before the data is checked, so a successful but empty response
                        // leaves an empty adapter and shows the empty view.
                        adapter.clearItems();
                        CommunityCookbookListRsp data = (CommunityCookbookListRsp) response
                                .getData(GetCommunityCookbooks.class);
                        if (data != null && data.cookbooks != null && data.cookbooks.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.clearItems();
                            adapter.addItems(data.cookbooks);
                            ArrayList<CookbookListBean> cookbooks = data.cookbooks;
                            // The cursor for the next load more is the id of the last item on this
                            // page.
                            lastCookbookId = cookbooks.get(cookbooks.size() - 1).id;
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Server-side failure: the current items stay in place and only an error
                        // toast appears.
                        ToastUtils.showResponseError(CookbookCategoryListActivity.this, response);
                    }
                    // The refresh spinner is stopped for every result code.
                }
                swipeRefresh.setRefreshing(false);
            }
        }, new GetCommunityCookbooks(0, -1, 0, categoryId));
    }

    /**
     * Appends the page that follows startIndex; unlike loadCookbooks it never clears the adapter
     * or toggles the empty view.
     */
    private void loadMoreCookbooks(int startIndex) {
        swipeRefresh.setRefreshing(true);

        // The footer shows a loading state until the callback hides it or switches it to the
        // no-more marker.
        listView.showLoading();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                dismissProgress();
                if (ResultCode.codeSuccess == resultCode) {
                    listView.hideFooter();
                    if (response.success) {
                        CommunityCookbookListRsp data = (CommunityCookbookListRsp) response
                                .getData(GetCommunityCookbooks.class);
                        if (data != null && data.cookbooks != null && data.cookbooks.size() > 0) {
                            adapter.addItems(data.cookbooks);
                            ArrayList<CookbookListBean> cookbooks = data.cookbooks;
                            lastCookbookId = cookbooks.get(cookbooks.size() - 1).id;
                        } else {
                            // An empty page marks the end of the list: the footer switches to its
                            // no-more state and lastCookbookId keeps its previous value.
                            listView.showNoMore();
                        }
                    } else {
                        ToastUtils
                                .showResponseError(CookbookCategoryListActivity.this, response);
                    }
                    swipeRefresh.setRefreshing(false);
                } else {
                    listView.hideFooter();
                    swipeRefresh.setRefreshing(false);
                }

            }
        }, new GetCommunityCookbooks(startIndex, -1, 0, categoryId));
    }
}
