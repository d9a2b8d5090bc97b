/*
 * Shows recommended cookbooks for one pet kind in a pull-refresh recycler list that loads more
 * pages as the user scrolls. initLayout reads the pet kind from the arguments and builds the list,
 * initListener wires the load-more and load-more-error actions, and initData fetches the first
 * page. The first-page load and each load-more share the page and rankId fields: the first reply
 * resets both and stores the server's rank id, and each later request sends that rank id with page
 * + 1. A RecommendCookbookRefreshEvent posted on EventBus triggers a fresh first-page load.
 */
package com.solvario.pfeed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.RecommendCookbookAdapter;
import com.solvario.pfeed.eventbus.RecommendCookbookRefreshEvent;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.RecommendCookbookListRsp;
import com.solvario.pfeed.net.request.GetRecommendCookbooks;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.HeaderViewPagerFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendCookbookFragment extends HeaderViewPagerFragment implements View.OnClickListener {
    private RecommendCookbookAdapter adapter;
    private RefreshRecyclerView recyclerView;
    private int petKind = 0;
    /**
     * Rank id from the first-page reply, which every later page request sends back. It stays 0
     * until a first page with cookbooks arrives.
     */
    private int rankId = 0;
    /**
     * Last page loaded. A load-more asks for page + 1 and increments page only when that page
     * holds cookbooks.
     */
    private int page = 0;

    /**
     * The pet kind travels in the arguments bundle under "petKind" and is read back in initLayout.
     */
    public static RecommendCookbookFragment newInstance(int pet_kind) {
        Bundle args = new Bundle();
        args.putInt("petKind", pet_kind);
        RecommendCookbookFragment fragment = new RecommendCookbookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View getScrollView() {
        // Returns null until initLayout has assigned the recycler view.
        return recyclerView;
    }

    @Override
    protected void initData() {
        // Both counters are reset here, and the first-page request itself always asks for rank 0
        // and page 1.
        page = 1;
        rankId = 0;
        loadRecommendCookbooks();
    }

    @Override
    protected void initListener() {
        recyclerView.addLoadMoreAction(new Action() {

            @Override
            public void onAction() {
                loadMoreCookbooks();
            }
        });

        // Registered separately so the load-more error state, which loadMoreCookbooks sets when a
        // request fails, also leads back to loadMoreCookbooks.
        recyclerView.addLoadMoreErrorAction(new Action() {

            @Override
            public void onAction() {
                loadMoreCookbooks();
            }
        });
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        if (getArguments() != null) {
            // Without arguments petKind stays 0.
            petKind = getArguments().getInt("petKind");
        }

        // initListener and initData use recyclerView and adapter, so this method must run before
        // them.
        rootView = inflater.inflate(R.layout.recommend_cookbook_list_fragment, null);
        adapter = new RecommendCookbookAdapter(context);

        recyclerView = (RefreshRecyclerView) findView(R.id.recycler_view);
        recyclerView.setSwipeRefreshColors(0xFF00B7D6);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.adapter);
        showLoadingView();
    }

    @Override
    public void onClick(View view) {
    }

    private void loadRecommendCookbooks() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                // A code other than codeSuccess means the request itself failed, and the whole
                // view switches to its error state. A delivered reply with success false only
                // shows a toast and leaves the list as it was.
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        // The list and counters are cleared before the body is read. A successful
                        // reply with no cookbooks therefore leaves an empty list with page 1 and
                        // rankId 0.
                        adapter.clear();
                        page = 1;
                        rankId = 0;
                        RecommendCookbookListRsp rsp = (RecommendCookbookListRsp) response.getData(GetRecommendCookbooks.class);
                        if (rsp != null) {
                            if (rsp.cookbooks != null && rsp.cookbooks.size() > 0) {
                                adapter.addAll(rsp.cookbooks);
                                rankId = rsp.rank_id;
                                page = 1;
                            }
                        }
                    }else{
                        ToastUtils.showResponseError(context, response);
                    }
                }else{
                    showErrorView();
                }
            }
        }, new GetRecommendCookbooks(petKind, 0, 1));
    }

    private void loadMoreCookbooks() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                // A failed request only puts the footer into its load-more error state, and the
                // items already shown stay.
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        RecommendCookbookListRsp rsp = (RecommendCookbookListRsp) response.getData(GetRecommendCookbooks.class);
                        // As in the first-page load, a null rsp is checked here before
                        // reading its cookbooks.
                        if (rsp != null && rsp.cookbooks != null && rsp.cookbooks.size() > 0) {
                            adapter.addAll(rsp.cookbooks);
                            // Example: after the first load page is 1, so this request asked for
                            // page 2 and page now becomes 2. An empty reply shows no more and
                            // leaves page unchanged, so a later retry asks for the same page.
                            page += 1;
                        } else {
                            recyclerView.showNoMore();
                        }
                    }else{
                        ToastUtils.showResponseError(context, response);
                    }
                }else{
                    recyclerView.showLoadMoreError();
                }
            }
        }, new GetRecommendCookbooks(petKind, rankId, page + 1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events reach onMessageEvent from creation until
        // destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecommendCookbookRefreshEvent event) {
        // Any RecommendCookbookRefreshEvent reloads from the first page on the main thread.
        loadRecommendCookbooks();
    }

}
