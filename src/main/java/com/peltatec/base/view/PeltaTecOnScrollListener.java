/*
 * Tracks load-more state for a PeltaTecListView and decides when to ask for more data. Each
 * scroll-state change is first passed to the subclass hook. Then, if the attached list has a
 * LoadMoreListener, the last visible position is compared with the adapter count. The loading and
 * hasMore flags are set by the list's showLoading, showNoMore and hideFooter calls, and they block
 * further requests while a load runs or after the data ends.
 */
package com.peltatec.base.view;

import android.widget.AbsListView;
import android.widget.ListAdapter;

public abstract class PeltaTecOnScrollListener  implements AbsListView.OnScrollListener {
	private ScrollState scrollState = ScrollState.IDLE;
	/**
	 * Nothing here sets this to true when onLoadMore fires. Until startLoading is called, each
	 * scroll-state change near the end calls onLoadMore again.
	 */
	private boolean loading = false;
	private boolean hasMore = true;
	private int loadMoreOffset = 1;
	private PeltaTecListView listView;

	public enum ScrollState {
		TOUCH_SCROLL, FLING, IDLE
	}

	private void checkLoadMore(int lastVisiblePos, PeltaTecListView.LoadMoreListener loadMoreListener) {
		// listView is not null here, because getLoadMoreListener returns null when there is none.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) return;
		
        final int itemCount = adapter.getCount();
        // Example: with 20 items and an offset of 3, the request fires once the last visible
        // position is 17 or more.
        if (!isLoading() && canLoadMore() && lastVisiblePos >= itemCount - getLoadMoreOffset()) {
        	loadMoreListener.onLoadMore();
        }
	}

	private PeltaTecListView.LoadMoreListener getLoadMoreListener() {
		if (listView == null) return null;
		
		return listView.getOnLoadMoreListener();
	}
	
	private int getLoadMoreOffset() {
		return loadMoreOffset;
	}

	private void setScrollState(ScrollState scrollState) {
		this.scrollState = scrollState;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean canLoadMore() {
		return hasMore;
	}

	/**
	 * Forwarded from onScroll.
	 * 
	 * @param view
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	public abstract void onScrolled(AbsListView view, int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount);

	/**
	 * Forwarded from onScrollStateChanged.
	 * 
	 * @param view
	 * @param scrollState
	 */

	public abstract void onScrollStateChange(AbsListView view, int scrollState);

	public void resetLoadState() {
		setHasMore(true);
		setLoading(false);
	}

	public void startLoading() {
		setHasMore(true);
		setLoading(true);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setNoMoreData() {
		setHasMore(false);
		setLoading(false);
	}

	public void setListView(PeltaTecListView listview) {
		this.listView = listview;
	}

	public void setLoadMoreOffset(int loadMoreOffset) {
		this.loadMoreOffset = loadMoreOffset;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		onScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		onScrollStateChange(view, scrollState);
		switch (scrollState) {
		case SCROLL_STATE_FLING:
			setScrollState(ScrollState.FLING);
			break;
		case SCROLL_STATE_IDLE:
			setScrollState(ScrollState.IDLE);
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			setScrollState(ScrollState.TOUCH_SCROLL);
			break;
		}
		
		// The check runs on every state change, including the start of a touch scroll and a fling,
		// but not on each onScroll.
		PeltaTecListView.LoadMoreListener loadMoreListener = getLoadMoreListener();
		if (loadMoreListener != null) {
			int lastVisiblePos = view.getLastVisiblePosition();
			checkLoadMore(lastVisiblePos, loadMoreListener);
		}
	}
}
