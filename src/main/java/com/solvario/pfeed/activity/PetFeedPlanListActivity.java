/*
 * Shows one pet's feeding plans in a paged, pull-to-refresh list. The pet comes from the intent
 * extra "pet", or from saved state under the same key, and its id plus a page number build each
 * PetFeedPlanList request sent through NetHelper. refreshPlans resets to page 1 and replaces the
 * adapter contents, while loadPage asks for the next page and appends to them. A
 * FeedPlanListRefreshEvent posted on EventBus, which is subscribed from onCreate to onDestroy,
 * reloads the list, and the action bar's right button opens plan creation.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.FeedPlanAdapter;
import com.solvario.pfeed.eventbus.FeedPlanListRefreshEvent;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedPlanBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.PetFeedPlanListRsp;
import com.solvario.pfeed.net.request.PetFeedPlanList;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PetFeedPlanListActivity extends PetBaseActivity implements View.OnClickListener {
    private PeltaTecListView planListView;
    private FeedPlanAdapter planAdapter;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyTitle;
    private PetBean pet;
    /**
     * Highest page loaded so far: refreshPlans sets it back to 1, and loadPage raises it by one
     * only when a page returns items. Example: after a refresh, load-more asks for page 2; if page
     * 2 has plans, page becomes 2; if it is empty, page stays 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent, so a recreated activity keeps its pet. The
        // pet must be present, because the adapter, the title and every request read fields from
        // it.
        pet = (PetBean) (savedInstanceState != null ? savedInstanceState.getSerializable("pet") : getIntent()
                .getSerializableExtra("pet"));
        setContentViewWithActionBar(R.layout.common_listview_layout, true);
        // Registration is paired with the unregister in onDestroy, so events only reach a live
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because refreshPlans touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedPlanListRefreshEvent event) {
        refreshPlans();
    }

    @Override
    protected void initView() {
        refreshLayout = findView(R.id.swipe_container);
        planListView = findView(R.id.listview);
        planAdapter = new FeedPlanAdapter(this, pet);
        planListView.setAdapter(planAdapter);
        // The footer is what shows the load-more progress and the no-more state used by loadPage.
        planListView.addLoadMoreFooter();
        emptyLayout = findView(R.id.empty_div);
        emptyTitle = findView(R.id.empty_title);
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
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads back.
        outState.putSerializable("pet", pet);
    }

    @Override
    protected void initData() {
        // The title is the pet's name followed by a fixed suffix.
        setActionBarTitle(pet.name + "的喂食计划");
        setRightText("添加");
        emptyTitle.setText("暂时没有喂食计划哦~");
        // Shows the spinner for the first load; refreshPlans sets it again, so this is only for
        // the initial display.
        refreshLayout.setRefreshing(true);
        refreshPlans();
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        ActivityNavigator.openFeedPlanCreate(this, pet, 0);
    }

    @Override
    protected void initListener() {
        findView(R.id.empty_div).setOnClickListener(this);
        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PetFeedPlanBean plan = planAdapter.getItem(position);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPlans();
            }
        });

        planListView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one loaded, but page itself is raised only once
                // that page returns items.
                PetFeedPlanListActivity.this.loadPage(page + 1);
            }
        });
    }

    private void refreshPlans() {
        // Reset before the request is built, so the call below always asks for page 1.
        page = 1;
        refreshLayout.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int what, NetResponse body, DataFrom dataFrom) {
                // Both callbacks dismiss any progress dialog first, whatever the result.
                dismissProgress();
                if (what == ResultCode.codeSuccess) {
                    // Every path in this branch runs only when the call reports success; the
                    // refresh spinner is stopped after it for any result code.
                    planListView.hideFooter();
                    if (body.success) {
                        // Cleared only once a successful body arrives, so a failed refresh leaves
                        // the old items on screen.
                        planAdapter.clearItems();
                        PetFeedPlanListRsp response = (PetFeedPlanListRsp) body.getData(PetFeedPlanList.class);
                        // A missing payload is shown the same way as an empty plan list.
                        if (response == null) {
                            planListView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            ArrayList<PetFeedPlanBean> plans = response.feed_plans;
                            if (plans != null && plans.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                planListView.setVisibility(View.VISIBLE);
                                planListView.setVisibility(View.VISIBLE);
                                planAdapter.addItems(response.feed_plans);
                                setRightText("添加");
                            } else {
                                planListView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showResponseError(PetFeedPlanListActivity.this, body);
                    }
                }
                refreshLayout.setRefreshing(false);
            }
        }, new PetFeedPlanList(pet.id, page));
    }

    /**
     * Appends one page of plans; with the load-more listener, targetPage is always page + 1.
     */
    private void loadPage(int targetPage) {
        refreshLayout.setRefreshing(true);
        planListView.showLoading();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int what, NetResponse body, DataFrom dataFrom) {
                dismissProgress();
                if (what == ResultCode.codeSuccess) {
                    planListView.hideFooter();
                    if (body.success) {
                        PetFeedPlanListRsp response = (PetFeedPlanListRsp) body.getData(PetFeedPlanList.class);
                        if (response == null) {
                            // A missing payload ends paging, the same as an empty page.
                            planListView.showNoMore();
                        } else {
                            ArrayList<PetFeedPlanBean> plans = response.feed_plans;
                            if (plans != null && plans.size() > 0) {
                                // The increment matches targetPage, because the request was built
                                // from page + 1.
                                page++;
                                planAdapter.addItems(response.feed_plans);
                            } else {
                                planListView.showNoMore();
                            }
                        }
                    } else {
                        ToastUtils.showResponseError(PetFeedPlanListActivity.this, body);
                    }
                } else {
                    // On a failed call the footer is hidden and page is unchanged, so the next
                    // load-more retries the same page.
                    planListView.hideFooter();
                }
                // Clears the spinner that was set at the start of this method, for every result
                // code.
                refreshLayout.setRefreshing(false);
            }
        }, new PetFeedPlanList(pet.id, targetPage));
    }
}
