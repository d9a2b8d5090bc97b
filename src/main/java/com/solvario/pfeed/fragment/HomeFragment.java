/*
 * Shows a home feed: a banner header above a paged article list, with pull-to-refresh, load-more
 * and tap-to-open. initLayout builds the list, adapter and banner header. initListener wires the
 * error layout, the swipe refresh, the load-more footer and item clicks, and initData starts the
 * first load; all of them rely on the view fields that initLayout assigns. loadHome replaces the
 * banner and articles from one request, while loadArticles appends later pages using the shared
 * page counter. The listGeneration counter is bumped by each home reload, so an append request can
 * tell whether a reload has happened since it was sent.
 */
package com.solvario.pfeed.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseFragment;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.HomeArticleAdapter;
import com.solvario.pfeed.model.ArticleBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.ArticleIndexRsp;
import com.solvario.pfeed.net.entity.HomeIndexRsp;
import com.solvario.pfeed.net.request.ArticleListRequest;
import com.solvario.pfeed.net.request.HomeIndex;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.HomeAdView;
import com.peltatec.base.BaseFragment;
import com.peltatec.base.view.PeltaTecListView;

public class HomeFragment extends PetBaseFragment implements View.OnClickListener {
    private PeltaTecListView listView;
    private HomeAdView adView;
    private SwipeRefreshLayout refreshLayout;
    private HomeArticleAdapter articleAdapter;
    /**
     * Last page whose articles are in the adapter; load-more asks for page + 1.
     */
    private int page;
    /**
     * Counter of home reloads. loadArticles captures it when the request is sent and appends only
     * if the value is unchanged when the reply arrives.
     */
    private int listGeneration;

    public static BaseFragment create() {
        return new HomeFragment();
    }

    /**
     * Reloads the banner and first articles together, replacing whatever the adapter held; page goes
     * back to 1, so a later load-more continues from page 2.
     */
    private void loadHome() {
        page = 1;
        // Bumped before the request so that any load-more already in flight is discarded when it
        // returns.
        listGeneration++;
        showProgress();
        hideErrorLayout();
        refreshLayout.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        adView.setVisibility(View.VISIBLE);
                        articleAdapter.clearItems();
                        // Bumped again on success so that a load-more started while this reload
                        // was running, which captured the earlier value, cannot append onto the
                        // fresh list. Example: the reload starts and moves the counter from 4 to
                        // 5, a load-more captures 5, the reload succeeds and moves it to 6, and
                        // the load-more's reply is dropped.
                        listGeneration++;
                        page = 1;
                        HomeIndexRsp rsp = (HomeIndexRsp) response.getData(HomeIndex.class);
                        adView.setData(rsp.banners);
                        articleAdapter.addItems(rsp.articles);
                    } else {
                        ToastUtils.showResponseError(activity, response);
                    }
                } else {
                    showErrorLayout();
                }
                dismissProgress();
                refreshLayout.setRefreshing(false);
            }
        }, new HomeIndex());
    }

    private void loadArticles(final int pageNum) {
        // Snapshot of the reload counter, compared in the callback to decide whether the reply
        // still belongs to the list on screen.
        final int generation = listGeneration;
        showProgress();
        hideErrorLayout();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        ArticleIndexRsp rsp = (ArticleIndexRsp) response.getData(ArticleListRequest.class);
                        // A missing or empty page marks the end of the list, whether or not a
                        // reload happened in between.
                        if (rsp.articles == null || rsp.articles.size() <= 0) {
                            listView.showNoMore();
                        } else if (generation == listGeneration) {
                            articleAdapter.addItems(rsp.articles);
                            page ++;
                        }
                    } else {
                        ToastUtils.showResponseError(activity, response);
                    }
                } else {
                    showErrorLayout();
                }
                dismissProgress();
                // Also stops the swipe spinner, which is shared with loadHome.
                refreshLayout.setRefreshing(false);
            }
        }, new ArticleListRequest(pageNum));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData() {
        page = 1;
        loadHome();
    }

    @Override
    protected void initListener() {
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorLayout();
                loadHome();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the ad header
                if (i == 0) {
                    return;
                }
                // The adapter index is the list position minus one because of the header; tapping
                // position 3 opens adapter item 2.
                ArticleBean article = articleAdapter.getItem(i - 1);
                if (article != null) {
                    ActivityNavigator.openWebPage(activity, article.url, "文章详情");
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHome();
            }
        });

        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after the last one appended; page moves forward only when that
                // request succeeds.
                loadArticles(page + 1);
            }
        });
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.home_fragment, null);
        listView = (PeltaTecListView) findView(R.id.listview);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);

        articleAdapter = new HomeArticleAdapter(activity);
        listView.setAdapter(articleAdapter);

        adView = new HomeAdView(activity);
        // The banner view becomes list position 0, which is why item clicks subtract one.
        listView.addHeaderView(adView);
        initViews();

        // The footer's state is updated by hideFooter and showNoMore in the load callbacks.
        listView.addLoadMoreFooter();
    }
}
