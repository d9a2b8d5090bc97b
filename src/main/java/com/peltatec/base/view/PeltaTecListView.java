/*
 * A ListView that can ask for more data when the user scrolls near the end. A
 * PeltaTecOnScrollListener watches scroll state and calls the LoadMoreListener. showLoading,
 * showNoMore and hideFooter update both that listener's load flags and an optional footer display,
 * so callers report load progress through these methods to stop repeated requests.
 */
package com.peltatec.base.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class PeltaTecListView extends ListView {

	protected DataLoadDisplayer dataLoadDisplayer;
	protected LoadMoreListener loadMoreListener;

	private PeltaTecOnScrollListener scrollListener;
	/**
	 * Held here so it can be copied into a scroll listener that is set later. It replaces that
	 * listener's own default of 1.
	 */
	private int loadMoreOffset = 3;

	public interface DataLoadDisplayer {
		void showNoMore();

		void hideFooter();

		void showLoading();
	}

	public interface LoadMoreListener {
		void onLoadMore();
	}

	public PeltaTecListView(Context context) {
		this(context, null);
	}

	public PeltaTecListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PeltaTecListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The over-scroll glow is turned off only on API levels 21 and 22.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	/**
	 * When the listener is null, the list's OnScrollListener is still replaced, with null.
	 */
	private void attachScrollListener() {
		if (scrollListener != null)
			scrollListener.setListView(this);
		setOnScrollListener(scrollListener);
	}

	/**
	 * Creates a scroll listener that only drives load-more.
	 */
	private PeltaTecOnScrollListener createScrollListener() {
		return new PeltaTecOnScrollListener() {
			@Override
			public void onScrolled(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChange(AbsListView view, int scrollState) {
			}
		};
	}

	public void addLoadMoreFooter() {
		PeltaTecListViewFooter footer = new PeltaTecListViewFooter(getContext());
		// Added as a footer that cannot be selected. It becomes the display that the load-state
		// methods update.
		addFooterView(footer, null, false);
		setDataLoadDisplayer(footer);
	}

	public void hideFooter() {
		if (scrollListener != null)
			scrollListener.resetLoadState();
		if (dataLoadDisplayer != null)
			dataLoadDisplayer.hideFooter();
	}

	public void showLoading() {
		if (scrollListener != null)
			scrollListener.startLoading();
		if (dataLoadDisplayer != null)
			dataLoadDisplayer.showLoading();
	}

	public void showNoMore() {
		if (scrollListener != null)
			scrollListener.setNoMoreData();
		if (dataLoadDisplayer != null)
			dataLoadDisplayer.showNoMore();
	}

	public LoadMoreListener getOnLoadMoreListener() {
		return loadMoreListener;
	}

	public void setBiOnScrollListener(PeltaTecOnScrollListener onScrollListener) {
		this.scrollListener = onScrollListener;
		if (scrollListener != null)
			scrollListener.setLoadMoreOffset(loadMoreOffset);
		attachScrollListener();
	}

	public void setDataLoadDisplayer(DataLoadDisplayer displayer) {
		this.dataLoadDisplayer = displayer;
	}

	/**
	 * Sets how many items before the end loading more is triggered.
	 * 
	 * @param loadMoreOffset
	 */
	public void setLoadMoreOffset(int loadMoreOffset) {
		this.loadMoreOffset = loadMoreOffset;
		if (scrollListener != null)
			scrollListener.setLoadMoreOffset(loadMoreOffset);
	}

	public void setOnLoadMoreListener(LoadMoreListener onLoadMoreListener) {
		this.loadMoreListener = onLoadMoreListener;
		// A listener set earlier through setBiOnScrollListener is kept. Only when none exists is
		// an empty one created, so load-more checks still run.
		if (scrollListener == null) {
			scrollListener = createScrollListener();
			attachScrollListener();
		}
		scrollListener.setLoadMoreOffset(loadMoreOffset);
	}

}
