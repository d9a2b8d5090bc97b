// Stand-in for RefreshRecyclerView (not served by Maven Central): a RecyclerView in a SwipeRefreshLayout, with refresh and load-more actions.
package cn.lemon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.RecyclerAdapter;

public class RefreshRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout swipe;
    private final RecyclerView recyclerView;
    private RecyclerAdapter<?> adapter;
    private Action loadMoreAction, loadMoreErrorAction;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        swipe.setEnabled(false); // pulling refreshes only once there is a refresh action
        recyclerView = new RecyclerView(context);
        swipe.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setLoadMoreActions(loadMoreAction, loadMoreErrorAction);
        recyclerView.setAdapter(adapter);
    }

    public void setSwipeRefreshColors(int... colors) {
        swipe.setColorSchemeColors(colors);
    }

    public void addRefreshAction(Action action) {
        swipe.setEnabled(true);
        swipe.setOnRefreshListener(action::onAction);
    }

    public void addLoadMoreAction(Action action) {
        loadMoreAction = action;
        if (adapter != null) adapter.setLoadMoreActions(loadMoreAction, loadMoreErrorAction);
    }

    public void addLoadMoreErrorAction(Action action) {
        loadMoreErrorAction = action;
        if (adapter != null) adapter.setLoadMoreActions(loadMoreAction, loadMoreErrorAction);
    }

    public void showSwipeRefresh() {
        swipe.setRefreshing(true);
    }

    public void dismissSwipeRefresh() {
        swipe.setRefreshing(false);
    }

    /** The last page has come: the footer says so and loads no more. */
    public void showNoMore() {
        if (adapter != null) adapter.showNoMore();
    }

    /** The next page did not come: the footer says so and a tap on it runs the load-more error action. */
    public void showLoadMoreError() {
        if (adapter != null) adapter.showLoadMoreError();
    }
}
