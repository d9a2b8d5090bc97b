/*
 * Loads the topics page by page into a pull-to-refresh list. It also reloads when the event is
 * posted. initData sets the empty-state text and calls refresh for the first page. Scrolling to
 * the end calls loadMore, which appends the page after lastId. onMessageEvent runs refresh again.
 * All three paths pass through the loading flag, so at most one request is pending and any call
 * made meanwhile is dropped, not queued. The fragment stays subscribed to the default EventBus
 * from onCreate to onDestroy.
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
import com.solvario.pfeed.adapter.TopicListAdapter;
import com.solvario.pfeed.eventbus.EventTopicListRefreshEvent;
import com.solvario.pfeed.model.TopicListBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.TopicListRsp;
import com.solvario.pfeed.net.request.TopicListRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * List of topics for one category; it reloads when a EventTopicListRefreshEvent is posted.
 */
public class MyPublishTopicFragment extends PetBaseFragment implements View.OnClickListener {

    private PeltaTecListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private TopicListAdapter topicAdapter;

    /**
     * Set when refresh or loadMore sends a request and cleared in that request's callback. While
     * it is set, pulls, scrolls to the end and refresh events all return at once.
     */
    private boolean loading = false;
    /**
     * Sent with every TopicListRequest; it is 0 unless the constructor sets it or onCreate
     * restores it from the arguments.
     */
    private int category = 0;
    private LinearLayout emptyLayout;
    private TextView emptyTitle;
    /**
     * Paging cursor: the id of the last topic received, passed by loadMore as the first argument
     * of the next TopicListRequest.
     */
    private int lastId = 0;

    /**
     * The framework needs this public no-argument constructor to recreate the fragment; onCreate
     * then reads the category from the arguments.
     */
    public MyPublishTopicFragment() {

    }

    public MyPublishTopicFragment(int category) {
        this.category = category;
        // Kept in the arguments too, so a fragment the system recreates loads the same list.
        Bundle args = new Bundle();
        args.putInt("category", category);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, category keeps its current field value.
            category = getArguments().getInt("category");
        }
        // Registration lasts until onDestroy, so refresh events reach this fragment for its whole
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it, the default bus would keep a
        // reference to this destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.common_listview_layout,null);
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        topicAdapter = new TopicListAdapter(activity,false);
        listView.setAdapter(topicAdapter);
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
                TopicListBean bean = topicAdapter.getItem(position);
                ActivityNavigator.openTopicDetail(activity, bean.id);
            }
        });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    private void refresh() {
        // Shared with loadMore and the event handler: any trigger that arrives while a request is
        // pending is dropped.
        if (loading) {
            return;
        }
        loading = true;
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                // Reset first, so spinner, footer and flag clear on every result code, even when
                // nothing else is shown.
                swipeRefresh.setRefreshing(false);
                listView.hideFooter();
                loading = false;
                if(code == ResultCode.codeSuccess) {
                    if(rsp.success) {
                        TopicListRsp rspData = (TopicListRsp)rsp.getData(TopicListRequest.class);
                        // An empty or missing page swaps the list for the empty view and returns
                        // before clearItems, so old topics and lastId are kept behind that view.
                        if(rspData == null || rspData.topics == null || rspData.topics.size() <= 0) {
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        // Clear then add, so a refresh replaces the list instead of growing it.
                        topicAdapter.clearItems();
                        topicAdapter.addItems(rspData.topics);
                        // Example: topics with ids 90, 84, 71 set lastId to 71, which the next
                        // loadMore sends.
                        lastId = rspData.topics.get(rspData.topics.size() - 1).id;
                    } else {
                        ToastUtils.showResponseError(activity, rsp);
                    }
                }
            }
        }, new TopicListRequest(0,
                -1, category, 0));
    }

    private void loadMore() {
        // Dropped while any request is pending, so a scroll cannot append a page built from a
        // lastId that a refresh is about to replace.
        if (loading) {
            return;
        }
        loading = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                // The flag, footer and spinner are reset on every result.
                loading = false;
                if(code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (rsp.success) {
                        TopicListRsp rspData = (TopicListRsp) rsp.getData(TopicListRequest.class);
                        // No further topics: the footer shows the end state, and lastId is left as
                        // it was.
                        if(rspData == null || rspData.topics == null || rspData.topics.size() <= 0) {
                            listView.showNoMore();
                        } else {
                            topicAdapter.addItems(rspData.topics);
                            lastId = rspData.topics.get(rspData.topics.size() - 1).id;
                        }
                    } else {
                        ToastUtils.showResponseError(activity, rsp);
                    }
                } else {
                    listView.hideFooter();
                }
                // Also stops the layout's own spinner after a pull that refresh ignored because
                // this request was pending.
                swipeRefresh.setRefreshing(false);
            }
        }, new TopicListRequest(lastId,
                -1, category, 0));
    }

    @Override
    protected void initData() {
        // Set before the first load, so the empty view has its text if the first page comes back
        // empty.
        emptyTitle.setText("暂时还没有发布话题哦~");
        swipeRefresh.setRefreshing(true);
        refresh();
    }

    /**
     * Delivered on the main thread because refresh changes views. An event that arrives while a
     * request is pending is dropped by the loading guard, so its reload does not happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventTopicListRefreshEvent event) {
        refresh();
    }
}
