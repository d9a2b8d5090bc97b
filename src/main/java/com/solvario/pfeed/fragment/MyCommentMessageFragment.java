/*
 * Lists the current user's comments, with pull-to-refresh, load-more and tap-through to the
 * commented item. loadComments fetches page 1 and replaces the adapter contents, or swaps in an
 * empty view when there are no comments. loadMoreComments fetches page + 1 and appends it. Both
 * share the loading flag, so only one of them runs at a time, and a swipe or load-more made during
 * a running request is ignored. initLayout must run before initData and initListener, since they
 * use the views it assigns.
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
import com.solvario.pfeed.adapter.MyCommentAdapter;
import com.solvario.pfeed.model.CommentBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CommentsRsp;
import com.solvario.pfeed.net.request.GetMyComments;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

public class MyCommentMessageFragment extends PetBaseFragment implements View.OnClickListener {
    private PeltaTecListView listView;
    private MyCommentAdapter commentAdapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private TextView emptyTitle;
    /**
     * Set before each request and cleared at the start of its callback whatever the result code,
     * so a failed request never blocks later ones.
     */
    private boolean loading = false;
    /**
     * Number of pages shown; it stays 0 until the first non-empty load, which sets it to 1.
     */
    private int page = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadComments() {
        if (loading) {
            return;
        }
        loading = true;
        // The callback turns off the spinner and hides the footer before anything else, so the
        // early return for an empty result still leaves them cleared.
        refreshLayout.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                refreshLayout.setRefreshing(false);
                listView.hideFooter();
                loading = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        CommentsRsp rsp = (CommentsRsp) response.getData(GetMyComments.class);
                        // With no comments, the list is hidden and the empty view is shown; the
                        // adapter keeps its old items and page is left unchanged.
                        if (rsp == null || rsp.comments == null || rsp.comments.size() <= 0) {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }

                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        // Clearing before adding makes a refresh replace the list rather than
                        // duplicate it.
                        commentAdapter.clearItems();
                        commentAdapter.addItems(rsp.comments);

                        // Matches the page 1 just requested, so the next load-more asks for page
                        // 2.
                        page = 1;
                    } else {
                        ToastUtils.showResponseError(activity, response);
                    }
                }
            }
        }, new GetMyComments(1));
    }

    private void loadMoreComments() {
        if (loading) {
            return;
        }
        loading = true;
        // Requests page + 1; if page is still 0 because no first load has returned any comments,
        // this asks for page 1.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                loading = false;
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        CommentsRsp rsp = (CommentsRsp) response.getData(GetMyComments.class);
                        if (rsp == null || rsp.comments == null || rsp.comments.size() <= 0) {
                            listView.showNoMore();
                        } else {
                            commentAdapter.addItems(rsp.comments);
                            // Example: with page 1, the request for page 2 succeeds and page
                            // becomes 2. An empty page instead leaves page as it is and shows the
                            // no-more footer.
                            page ++;
                        }
                    } else {
                        ToastUtils.showResponseError(activity, response);
                    }
                } else {
                    listView.hideFooter();
                }
                // Reached for every code, so a network failure also stops the spinner.
                refreshLayout.setRefreshing(false);
            }
        }, new GetMyComments(page + 1));
    }

    @Override
    protected void initData() {
        // Text for the empty view that loadComments shows when it finds no comments.
        emptyTitle.setText("暂时还没有评论哦~");
        refreshLayout.setRefreshing(true);
        loadComments();
    }

    @Override
    protected void initListener() {
        // Taps on the empty view are routed to this fragment's onClick.
        findView(R.id.empty_div).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments();
            }
        });

        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreComments();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This list has no header, so the tap position is used directly as the adapter
                // index.
                CommentBean comment = commentAdapter.getItem(i);
                // Only these two resource types open a detail screen; a comment of any other type
                // does nothing when tapped.
                if (comment.resource_type.equals("SgrUserCookbook")) {
                    ActivityNavigator.openUserCookbookDetail(activity, comment.resource_id);
                } else if (comment.resource_type.equals("SgrUserTopic")) {
                    ActivityNavigator.openTopicDetail(activity, comment.resource_id);
                }
            }
        });
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.common_listview_layout, null);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        commentAdapter = new MyCommentAdapter(activity);
        listView.setAdapter(commentAdapter);
        listView.addLoadMoreFooter();

        emptyView = (LinearLayout) findView(R.id.empty_div);
        emptyTitle = (TextView) findView(R.id.empty_title);
    }
}
