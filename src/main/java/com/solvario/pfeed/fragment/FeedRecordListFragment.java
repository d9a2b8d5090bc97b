/*
 * Shows a pet's feeding records as a paged list with pull-to-refresh and load-more. loadFirstPage
 * resets to page 1, replaces the adapter contents and toggles the empty view. The load-more and
 * load-more-error actions both call loadPage for the page after pageIndex. A first-page load
 * increments loadGeneration, and loadPage drops any reply from an earlier generation or for a page
 * that is no longer next, so stale replies never append rows. The date range and plan are set in
 * initData or by a reload event before loading.
 */
package com.solvario.pfeed.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.lemon.view.RefreshRecyclerView;

import com.solvario.pfeed.PetBaseFragment;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.FeedRecordStatRecyclerAdapter;
import com.solvario.pfeed.eventbus.FeedRecordStatReloadListEvent;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.PetFeedRecordListRsp;
import com.solvario.pfeed.net.request.PetFeedRecordListRequest;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.cache.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedRecordListFragment extends PetBaseFragment implements View.OnClickListener {

    /**
     * The last page shown successfully; load-more asks for pageIndex + 1, and only a successful
     * non-empty reply advances it.
     */
    private int pageIndex;

    // Bumped on each first-page load so later-page responses from an earlier load are dropped.
    private int loadGeneration;

    private PetBean pet;
    private int planId = 0;
    private String beginDate, endDate;
    private LinearLayout emptyListDiv;

    private FeedRecordStatRecyclerAdapter adapter;
    private RefreshRecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //EventBus, UI thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedRecordStatReloadListEvent event) {
        // Replaces the range and plan as given and restarts from page 1; loadFirstPage returns
        // without a request if either date is empty.
        beginDate = event.getBeginDate();
        endDate = event.getEndDate();
        planId = event.getPlanId();
        loadFirstPage();
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        if (this.getArguments() != null) {
            this.pet = (PetBean)this.getArguments().getSerializable("pet");
            this.planId = this.getArguments().getInt("planId", 0);
            this.beginDate = this.getArguments().getString("beginDate");
            this.endDate = this.getArguments().getString("endDate");
        }

        rootView = inflater.inflate(R.layout.feed_record_list_fragment,null);

        emptyListDiv = (LinearLayout)findView(R.id.empty_list_div);

        recyclerView = (RefreshRecyclerView)findView(R.id.recycler_view);
        recyclerView.setSwipeRefreshColors(0xff00b7d6);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is built with the pet from the arguments, so the arguments must be read
        // before this line.
        adapter = new FeedRecordStatRecyclerAdapter(activity, pet);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        recyclerView.addLoadMoreAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                loadPage(pageIndex + 1);
            }
        });

        recyclerView.addLoadMoreErrorAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                // A failed page leaves pageIndex unchanged, so retrying after an error asks for
                // the same page again.
                loadPage(pageIndex + 1);
            }
        });
    }


    private void loadFirstPage() {
        if (TextUtils.isEmpty(this.beginDate) || TextUtils.isEmpty(this.endDate))
            return;

        // Reset before the request is built below, so the request always asks for page 1; the
        // increment makes any later-page replies still in flight stale.
        pageIndex = 1;
        loadGeneration++;

        recyclerView.showSwipeRefresh();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse result, DataFrom from) {
                // Dismissed before any check, so the refresh spinner hides whatever the result.
                recyclerView.dismissSwipeRefresh();

                if (resultCode == ResultCode.codeSuccess) {
                    if (result.success) {
                        PetFeedRecordListRsp rsp = (PetFeedRecordListRsp)result.getData(PetFeedRecordListRequest.class);

                        // Cleared only on success, so a failed refresh keeps the rows already
                        // shown.
                        adapter.clear();

                        if (rsp == null || rsp.records == null || rsp.records.size() <= 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyListDiv.setVisibility(View.VISIBLE);
                            // An explicit notify is needed here because clear() alone is followed
                            // by no addAll call.
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyListDiv.setVisibility(View.GONE);
                            adapter.addAll(rsp.records);
                        }
                    }
                    else
                        ToastUtils.showResponseError(activity, result);
                }
            }
        }, new PetFeedRecordListRequest(this.pet.id, pageIndex, this.planId, this.beginDate, this.endDate));
    }

    private void loadPage(final int _pageIndex) {
        // Captured when the request is made and compared when the reply arrives, to tell whether a
        // first-page load happened in between.
        final int generation = loadGeneration;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse result, DataFrom from) {
                // Runs before the staleness check, so the progress is hidden even for replies that
                // are then dropped.
                dismissProgress();

                // Drops stale or duplicate replies. If pageIndex is already 3, a second reply for
                // page 3 fails 3 != 4 and is ignored instead of appending its rows twice.
                if (generation != loadGeneration || _pageIndex != pageIndex + 1)
                    return;

                if (resultCode == ResultCode.codeSuccess) {
                    if (result.success) {
                        PetFeedRecordListRsp rsp = (PetFeedRecordListRsp)result.getData(PetFeedRecordListRequest.class);

                        if (rsp == null || rsp.records == null || rsp.records.size() <= 0) {
                            // An empty page marks the end of the list, and pageIndex stays where
                            // it was.
                            recyclerView.showNoMore();
                        } else {
                            adapter.addAll(rsp.records);
                            pageIndex++;
                        }
                    }
                    else
                        ToastUtils.showResponseError(activity, result);
                }
            }
        }, new PetFeedRecordListRequest(this.pet.id, _pageIndex, this.planId, this.beginDate, this.endDate));
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * The argument keys must match the ones initLayout reads.
     */
    public static FeedRecordListFragment newInstance(PetBean pet, int planId, String beginDate, String endDate) {
        Bundle args = new Bundle();
        args.putSerializable("pet", pet);
        args.putInt("planId", planId);
        args.putString("beginDate", beginDate);
        args.putString("endDate", endDate);
        FeedRecordListFragment f = new FeedRecordListFragment();
        f.setArguments(args);
        return f;
    }


    @Override
    protected void initData() {
        // The date range logic below is the same as in FeedRecordFoodStatFragment.initData, so
        // both tabs resolve the same range from the same inputs.
        pageIndex = 1;

        String begin = Prefs.getStringByKey("pfeed_calendar_begin_date", "");
        String end = Prefs.getStringByKey("pfeed_calendar_end_date", "");

        if (!TextUtils.isEmpty(this.beginDate)) {
            begin = this.beginDate;
            if (TextUtils.isEmpty(this.endDate))
                end = this.beginDate;
            else
                end = this.endDate;
        }

        if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)) {
            this.beginDate = DateUtils.formatDateWithWeekday(begin);
            this.endDate = DateUtils.formatDateWithWeekday(end);
        }
        else {
            this.endDate = DateUtils.formatOffsetDateWithWeekday(0);
            this.beginDate = DateUtils.formatOffsetDateWithWeekday(-6);
        }
        loadFirstPage();
    }
}
