/*
 * Lists the topics of one category with pull-to-refresh and cursor-based paging. The category id
 * and title come from the saved state or the launching intent. initData starts loadTopics, which
 * replaces the adapter contents, and loadMoreTopics appends the following page. Both store the id
 * of the last topic received in lastTopicId, which becomes the cursor for the next load-more
 * request. Tapping a row opens that topic's detail screen by its id.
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
import com.solvario.pfeed.adapter.TopicListAdapter;
import com.solvario.pfeed.model.TopicListBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.TopicListRsp;
import com.solvario.pfeed.net.request.TopicListRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

public class TopicCategoryListActivity extends PetBaseActivity implements View.OnClickListener{
    /**
     * Read from the "id" extra, defaulting to 0, and sent with every list request.
     */
    private int categoryId;
    private String categoryTitle;
    private PeltaTecListView listView;
    private LinearLayout emptyView;
    private TextView emptyTitle;
    private SwipeRefreshLayout swipeRefresh;
    private TopicListAdapter topicAdapter;
    /**
     * Id of the last topic currently shown. It is 0 before the first load and stays unchanged when
     * a page comes back empty.
     */
    private int lastTopicId = 0;

    /**
     * Always sends cursor 0, so a refresh reloads the first page and replaces everything shown.
     */
    private void loadTopics() {
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {

                    listView.hideFooter();
                    if (response.success) {
                        // Items are cleared as soon as the response reports success, so an empty
                        // result leaves the adapter empty behind the empty view.
                        topicAdapter.clearItems();
                        TopicListRsp rsp = (TopicListRsp) response.getData(TopicListRequest.class);
                        if (rsp != null && rsp.topics != null && rsp.topics.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            topicAdapter.clearItems();
                            topicAdapter.addItems(rsp.topics);

                            // The last element's id becomes the paging cursor. For example, topics
                            // with ids 90, 84 and 77 set lastTopicId to 77, and the next load-more
                            // sends 77 as its first argument.
                            lastTopicId = rsp.topics.get(rsp.topics.size()-1).id;
                        }else {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }else {
                        ToastUtils.showResponseError(TopicCategoryListActivity.this, response);
                    }
                } else {
                    ToastUtils.showNetworkError(TopicCategoryListActivity.this);
                }
                // The refresh spinner is stopped on every outcome.
                swipeRefresh.setRefreshing(false);
            }
        }, new TopicListRequest(0,-1,0, categoryId));
    }

    /**
     * Appends the page that follows lastId; the other request arguments match loadTopics, so only
     * the cursor differs.
     */
    private void loadMoreTopics(int lastId) {
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        TopicListRsp rsp = (TopicListRsp) response.getData(TopicListRequest.class);
                        if (rsp != null && rsp.topics != null && rsp.topics.size() > 0) {
                            topicAdapter.addItems(rsp.topics);
                            lastTopicId = rsp.topics.get(rsp.topics.size()-1).id;
                        }else {
                            // An empty or missing page marks the list as having no more items and
                            // leaves lastTopicId as it was.
                            listView.showNoMore();
                        }
                    }else {
                        ToastUtils.showResponseError(TopicCategoryListActivity.this, response);
                    }
                } else {
                    // A failed transport here only hides the footer, with no toast, unlike in
                    // loadTopics.
                    listView.hideFooter();
                }
                swipeRefresh.setRefreshing(false);
            }
        }, new TopicListRequest(lastId,-1,0,categoryId));
    }

    @Override
    protected void initView() {
        emptyView = (LinearLayout) findView(R.id.empty_div);
        emptyTitle = (TextView) findView(R.id.empty_title);
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        topicAdapter = new TopicListAdapter(this);
        listView.setAdapter(topicAdapter);
        // Adds the footer that both load methods hide once a response arrives.
        listView.addLoadMoreFooter();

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

        // Restoring from the saved bundle keeps the category across recreation; the keys match
        // those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getInt("id");
            categoryTitle = savedInstanceState.getString("title");
        }else {
            Intent intent = getIntent();
            categoryId = intent.getIntExtra("id", 0);
            categoryTitle = intent.getStringExtra("title");
        }

        setContentViewWithActionBar(R.layout.common_listview_layout, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("id",categoryId);
        outState.putString("title",categoryTitle);
    }

    @Override
    protected void initData() {
        setActionBarTitle(categoryTitle);
        swipeRefresh.setRefreshing(true);
        emptyTitle.setText("暂时还没有话题哦~");
        loadTopics();
    }

    @Override
    protected void initListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics();
            }
        });
        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Reads lastTopicId when the list asks for more, so paging continues from the last
                // item currently loaded.
                loadMoreTopics(lastTopicId);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked topic's id is what the detail screen receives.
                TopicListBean item = topicAdapter.getItem(position);
                ActivityNavigator.openTopicDetail(TopicCategoryListActivity.this, item.id);
            }
        });
    }
}
