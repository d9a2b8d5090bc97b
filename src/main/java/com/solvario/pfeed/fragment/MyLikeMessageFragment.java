/*
 * Shows the user's likes in a paged list with pull-to-refresh and load-more. loadFirstPage
 * requests page 1 and replaces the adapter contents, while loadNextPage requests page + 1 and
 * appends. Both share the loading flag, so only one request is in flight at a time. An empty first
 * page swaps the list for the empty view, and tapping a row opens a cookbook or topic detail
 * depending on the row's resource type.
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
import com.solvario.pfeed.adapter.MyLikeAdapter;
import com.solvario.pfeed.model.LikeBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.MyLikesRsp;
import com.solvario.pfeed.net.request.GetMyLikes;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

public class MyLikeMessageFragment extends PetBaseFragment implements View.OnClickListener {
    private PeltaTecListView listView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyDiv;
    private TextView emptyTitleView;
    private MyLikeAdapter adapter;
    /**
     * This is set before each request and cleared in its callback. While it is true both load
     * methods return at once, so a pull-to-refresh during a load-more is dropped, not queued.
     */
    private boolean loading = false;
    /**
     * This counts the pages loaded: 0 before the first success, 1 after it, and one more for each
     * non-empty next page. Example: after pages 1 and 2, page is 2 and GetMyLikes asks for 3.
     */
    private int page = 0;

    private void loadFirstPage() {
        if (loading) {
            return;
        }
        loading = true;
        refreshLayout.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                refreshLayout.setRefreshing(false);
                listView.hideFooter();
                loading = false;
                // A non-success resultCode only clears the spinner, footer and flag, leaving the
                // current list and page unchanged.
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        MyLikesRsp rsp = (MyLikesRsp) response.getData(GetMyLikes.class);
                        // A null or empty first page shows the empty view and leaves page and the
                        // adapter contents unchanged behind the hidden list.
                        if (rsp != null && rsp.likes != null && rsp.likes.size() > 0) {
                            emptyDiv.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.clearItems();
                            adapter.addItems(rsp.likes);
                            // page resets to 1 here, so load-more continues from page 2 after a
                            // refresh.
                            page = 1;
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyDiv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showResponseError(activity, response);
                    }
                }
            }
        }, new GetMyLikes(1));
    }

    private void loadNextPage() {
        if(loading){
            return;
        }
        loading = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                // The footer, spinner and loading flag are reset for every resultCode, including
                // a network failure.
                loading = false;
                if (resultCode == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        MyLikesRsp rsp = (MyLikesRsp) response.getData(GetMyLikes.class);
                        // An empty or null page shows the no-more footer and leaves page
                        // unchanged, so a later load-more requests the same page again.
                        if (rsp != null && rsp.likes != null && rsp.likes.size() > 0) {
                            adapter.addItems(rsp.likes);
                            page++;
                        } else {
                            listView.showNoMore();
                        }
                    } else {
                        ToastUtils.showResponseError(activity, response);
                    }
                } else {
                    listView.hideFooter();
                }
                refreshLayout.setRefreshing(false);
            }
        }, new GetMyLikes(page + 1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // This uses emptyTitleView and refreshLayout, so initLayout must have assigned them before
        // initData runs.
        emptyTitleView.setText("暂时没有点赞哦~");
        refreshLayout.setRefreshing(true);
        loadFirstPage();
    }

    @Override
    protected void initListener() {
        findView(R.id.empty_div).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LikeBean like = adapter.getItem(position);
                // Types other than these two strings are ignored. resource_type must be non-null
                // because equals is called on it.
                if (like.resource_type.equals("SgrUserCookbook")) {
                    ActivityNavigator.openUserCookbookDetail(activity, like.resource_id);
                } else if (like.resource_type.equals("SgrUserTopic")) {
                    ActivityNavigator.openTopicDetail(activity, like.resource_id);
                }
            }
        });
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.common_listview_layout, null);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        adapter = new MyLikeAdapter(activity);
        listView.setAdapter(adapter);
        // The load-more footer is added once here. The load callbacks only hide it or switch it to
        // the no-more state.
        listView.addLoadMoreFooter();

        emptyDiv = (LinearLayout) findView(R.id.empty_div);
        emptyTitleView = (TextView) findView(R.id.empty_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_div:

                break;
        }
    }
}
