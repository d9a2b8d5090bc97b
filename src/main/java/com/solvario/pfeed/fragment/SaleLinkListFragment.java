/*
 * Lists sale links for one pet id, passed in the arguments under "id", with pull-to-refresh and a
 * load-more footer. initLayout builds the list with a header view and empty-state views,
 * initListener wires refresh and load-more, and initData loads page 1. loadLinks replaces the list
 * and loadMoreLinks appends the next page. Both pass each page through markDateVisibility, which
 * keeps the lastDate field between calls so that only the first link of each date shows its date,
 * even across page boundaries. The page field counts the pages loaded so far.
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
import com.solvario.pfeed.adapter.SaleLinkAdapter;
import com.solvario.pfeed.model.SaleLinkBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.SaleLinkListRsp;
import com.solvario.pfeed.net.request.SaleLinkListRequest;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import java.util.ArrayList;

public class SaleLinkListFragment extends PetBaseFragment implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefresh;
    private PeltaTecListView listView;
    private SaleLinkAdapter adapter;
    private LinearLayout headerView;
    private LinearLayout emptyDiv;
    private TextView emptyTitle;

    /**
     * Without an "id" argument petId stays 0 and is sent as is.
     */
    private int petId = 0;
    /**
     * loadLinks sends page as it stands and loadMoreLinks sends page + 1, so page must already be
     * 1 before the first load.
     */
    private int page = 0;
    /**
     * Date of the last link marked by markDateVisibility. It persists across pages and is cleared
     * only on pull-to-refresh.
     */
    private String lastDate = "";

    public static SaleLinkListFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        SaleLinkListFragment fragment = new SaleLinkListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Shows the date only on the first link of each day
    private ArrayList<SaleLinkBean> markDateVisibility(ArrayList<SaleLinkBean> links) {
        // Returns null for a null or empty list, and both callers pass only lists they have
        // already checked to be non-empty. Each link's date must be non-null because equals is
        // called on it.
        if (links == null || links.size() == 0) {
            return null;
        }

        // Example: with lastDate empty, dates D1, D1, D2 give show_date true, false, true and
        // leave lastDate at D2. A next page that starts with D2 then hides that date.
        for (SaleLinkBean link : links) {
            if (link.date.equals(lastDate)) {
                link.show_date = false;
            } else {
                link.show_date = true;
                lastDate = link.date;
            }
        }

        return links;
    }

    @Override
    protected void initData() {
        emptyTitle.setText("暂时没有数据哦~");

        // Set before loadLinks because loadLinks builds its request from the current page.
        page = 1;
        loadLinks();
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 and forgets the last date shown.
                page = 1;
                lastDate = "";
                loadLinks();
            }
        });

        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreLinks();
            }
        });
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        if (getArguments() != null) {
            petId = getArguments().getInt("id");
        }

        rootView = inflater.inflate(R.layout.common_listview_layout, null);

        // The header is inflated on its own because it is added to the list rather than looked up
        // in rootView.
        headerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sale_link_list_header_view, null, false);

        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        adapter = new SaleLinkAdapter(activity);
        listView.setAdapter(adapter);
        listView.addHeaderView(headerView);
        listView.addLoadMoreFooter();

        emptyDiv = (LinearLayout) findView(R.id.empty_div);
        emptyTitle = (TextView) findView(R.id.empty_title);
    }

    @Override
    public void onClick(View view) {
    }

    private void loadLinks() {
        // Error and empty overlays are hidden before the request, so only the outcome of this load
        // can show them again.
        hideErrorLayout();
        hideEmptyLayout();

        // The spinner is turned on here even for the initial load. It is turned off at the end of
        // the callback whatever the outcome.
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                if (code == ResultCode.codeSuccess) {
                    // Any delivered reply hides the footer, whether or not it carries links.
                    listView.hideFooter();
                    if (response.success) {
                        // The list is cleared only once the server reports success, so a failed
                        // refresh keeps the old links on screen.
                        adapter.clearItems();
                        SaleLinkListRsp rsp = (SaleLinkListRsp) response.getData(SaleLinkListRequest.class);
                        if (rsp != null) {
                            if (rsp.links != null && rsp.links.size() > 0) {
                                adapter.addItems(markDateVisibility(rsp.links));
                                emptyDiv.setVisibility(View.GONE);
                                page = 1;
                            } else {
                                // A successful reply with no links, or with no body at all, shows
                                // the empty view instead.
                                emptyDiv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            emptyDiv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showResponseError(activity, response);
                    }
                } else {
                    showErrorLayout();
                }
                swipeRefresh.setRefreshing(false);
            }
        }, new SaleLinkListRequest(petId, page));
    }

    private void loadMoreLinks() {
        hideErrorLayout();
        hideEmptyLayout();

        // The footer shows loading until the callback hides it on a delivered reply.
        listView.showLoading();

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        SaleLinkListRsp rsp = (SaleLinkListRsp) response.getData(SaleLinkListRequest.class);
                        if (rsp != null) {
                            if (rsp.links != null && rsp.links.size() > 0) {
                                // Example: with page 1 loaded, this request asked for page 2, and
                                // page becomes 2 before the rows are added. Empty or missing data
                                // shows no more and leaves page as it was.
                                page++;
                                adapter.addItems(markDateVisibility(rsp.links));
                            } else {
                                listView.showNoMore();
                            }
                        }else{
                            listView.showNoMore();
                        }
                    }else{
                        ToastUtils.showResponseError(activity, response);
                    }
                }else{
                    // A failed load-more switches to the full error layout rather than a footer
                    // error, and the rows already loaded stay in the adapter.
                    showErrorLayout();
                }

                // Stops the pull spinner as loadLinks does, whatever the outcome.
                swipeRefresh.setRefreshing(false);
            }
        }, new SaleLinkListRequest(petId, page+1));
    }

}
