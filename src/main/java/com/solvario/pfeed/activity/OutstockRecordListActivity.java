/*
 * Shows outstock records in a paged list with pull-to-refresh, load-more and delete on tap.
 * loadRecords replaces the list with page 1, and loadMoreData appends the next page. Both share
 * the loading flag and pageIndex, and each shows the list or the empty view depending on the
 * reply. Deleting goes through deleteRecord, whose OutstockDeleteCallback posts
 * OutstockRecordListRefreshEvent on success; the EventBus subscription here turns that event into
 * a fresh loadRecords.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.InstockRecordListAdapter;
import com.solvario.pfeed.eventbus.OutstockRecordListRefreshEvent;
import com.solvario.pfeed.model.InstockRecordBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.InstockRecordListRsp;
import com.solvario.pfeed.net.request.DeleteOutstockRecord;
import com.solvario.pfeed.net.request.InstockRecordListRequest;
import com.solvario.pfeed.net.request.OutstockRecordListRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OutstockRecordListActivity extends PetBaseActivity implements
		View.OnClickListener {

	private SwipeRefreshLayout refreshLayout;
	private PeltaTecListView listView;
	private InstockRecordListAdapter adapter;

	/**
	 * Last page shown, starting at 1; loadMoreData requests pageIndex + 1 and advances it only
	 * when that page has records.
	 */
	private int pageIndex = 1;
	/**
	 * Set while any list request is in flight, so a refresh and a load-more never overlap; it is
	 * cleared at the top of each reply, whatever the result code.
	 */
	private boolean loading = false;
	private TextView emptyTitleView;
	private LinearLayout emptyView;

	/**
	 * Reloads from page 1. On success with records, the adapter is cleared before they are added
	 * and pageIndex is reset, so earlier pages vanish. A null body or an empty list hides the list
	 * and shows the empty view. A reply that is not codeSuccess leaves the list as it was.
	 */
	private void loadRecords() {
		if (loading) {
			return;
		}
		loading = true;
		refreshLayout.setRefreshing(true);
		NetHelper.loadFromNet(new ResponseCallback() {
			@Override
			public void onResult(int resultCode, NetResponse response,
					DataFrom from) {
				refreshLayout.setRefreshing(false);
				listView.hideFooter();
				loading = false;
				if (resultCode == ResultCode.codeSuccess) {
					listView.hideFooter();
					if (response.success) {
						InstockRecordListRsp rsp = (InstockRecordListRsp) response
								.getData(InstockRecordListRequest.class);
						if (rsp != null) {
							// As in loadMoreData, a missing list is treated as empty.
							if (rsp.records != null && rsp.records.size() > 0) {
								emptyView.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								adapter.clearItems();
								adapter.addItems(rsp.records);
								pageIndex = 1;
							} else {
								listView.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}
						} else {
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}

					} else {
						ToastUtils.showResponseError(
								OutstockRecordListActivity.this, response);
					}
				}
			}
		}, new OutstockRecordListRequest(1));
	}

	/**
	 * Appends the next page. For example, after a reload pageIndex is 1, so page 2 is requested
	 * and pageIndex becomes 2 if it has records. An empty page or null body shows the no-more
	 * footer and keeps pageIndex, so the next load-more asks for the same page again.
	 */
	private void loadMoreData() {
		if (loading) {
			return;
		}
		loading = true;
		listView.showLoading();
		NetHelper.loadFromNet(new ResponseCallback() {
			@Override
			public void onResult(int resultCode, NetResponse response,
					DataFrom from) {
				refreshLayout.setRefreshing(false);
				listView.hideFooter();
				loading = false;
				if (resultCode == ResultCode.codeSuccess) {
					listView.hideFooter();
					if (response.success) {
						InstockRecordListRsp rsp = (InstockRecordListRsp) response
								.getData(InstockRecordListRequest.class);
						if (rsp != null) {
							if (rsp.records != null && rsp.records.size() > 0) {
								adapter.addItems(rsp.records);
								pageIndex++;
							} else {
								listView.showNoMore();
							}
						} else {
							listView.showNoMore();
						}
					} else {
						ToastUtils.showResponseError(
								OutstockRecordListActivity.this, response);
					}
					// The spinner is also reset at the top of the callback for every result code.
					refreshLayout.setRefreshing(false);
				}
			}
		}, new OutstockRecordListRequest(pageIndex + 1));
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// The right button "添加出库" opens the create screen.
		ActivityNavigator.openOutstockRecordCreate(OutstockRecordListActivity.this);
	}

	@Override
	protected void initView() {
		refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
		listView = (PeltaTecListView) findView(R.id.listview);
		adapter = new InstockRecordListAdapter(this, false);
		listView.setAdapter(adapter);
		listView.addLoadMoreFooter();
		emptyView = (LinearLayout) findView(R.id.empty_div);
		emptyTitleView = (TextView) findView(R.id.empty_title);
		listView = (PeltaTecListView) findView(R.id.listview);
		listView.setAdapter(adapter);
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
		setContentViewWithActionBar(R.layout.common_listview_layout, true);
		// emptyTitleView must already be assigned by initView at this point, or this line throws a
		// NullPointerException.
		emptyTitleView.setText("暂时还没有出库记录哦~");
		EventBus.getDefault().register(this);
	}

	/**
	 * Runs on the main thread because loadRecords touches views; OutstockDeleteCallback posts this
	 * event after a successful delete.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(OutstockRecordListRefreshEvent event) {
		loadRecords();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreate; without it, EventBus would keep a reference to the
		// destroyed activity and could call loadRecords on dead views.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {
		setActionBarTitle("出库记录");
		setRightText("添加出库");
		loadRecords();
	}

	/**
	 * Package-private so that OutstockDeleteCallback's confirm listener can resend a delete. The
	 * progress shown here is dismissed in OutstockDeleteCallback.onResult for every result code.
	 */
	final void deleteRecord(int recordId, int forceDelete) {
		showProgress();
		NetHelper.loadFromNet(new OutstockDeleteCallback(this, recordId),
				new DeleteOutstockRecord(recordId, forceDelete));
	}

	@Override
	protected void initListener() {
		adapter.setRecordClickListener(new InstockRecordListAdapter.OnRecordClickListener() {

			@Override
			public void onRecordClick(final InstockRecordBean record) {
				ToastUtils.showConfirmDialog(OutstockRecordListActivity.this,
						"该操作会尝试恢复库存，请确认是否结删除该出库记录？", "确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The first attempt passes forceDelete 1; if the server refuses,
								// the retry from the reply dialog passes 0.
								deleteRecord(record.id, 1);
								dialog.dismiss();
							}
						}, "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
		});
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadRecords();
					}
				});
		// The load-more footer added in initView triggers this; the loading flag makes repeated
		// triggers no-ops while a page is pending.
		listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});
	}

}
