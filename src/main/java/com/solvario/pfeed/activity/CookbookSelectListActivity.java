/*
 * Lists a pet's cookbooks page by page so the user can pick one and hand it back to the calling
 * screen as a result. loadCookbooks reloads from page 1 and replaces the adapter contents.
 * loadMoreCookbooks appends the next page and advances page only when that page has items. Full
 * reloads come from initData, pull-to-refresh and a CookbookListRefreshEvent on the EventBus,
 * which is registered in onCreate and unregistered in onDestroy. A missing pet is replaced by a
 * placeholder with id 0, which changes how the add action and an empty list are shown.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.CookbookSelectListAdapter;
import com.solvario.pfeed.eventbus.CookbookListRefreshEvent;
import com.solvario.pfeed.model.CookbookBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.PetCookbookListRsp;
import com.solvario.pfeed.net.request.PetCookbookList;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CookbookSelectListActivity extends PetBaseActivity implements View.OnClickListener {

    private CookbookSelectListAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    private PeltaTecListView listView;
    /**
     * Taken from saved state first, then the intent extra, otherwise a placeholder with id 0. It
     * is never null after onCreate, which initData relies on for the title and the request.
     */
    private PetBean pet;
    /**
     * Number of the last page loaded, starting at 1; every full reload resets it to 1.
     */
    private int page = 1;
    private LinearLayout addCookbookDiv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pet = (PetBean) savedInstanceState.getSerializable("pet");
        } else {
            pet = (PetBean) getIntent().getSerializableExtra("pet");
        }
        // With id 0, the list callbacks hide the add action and show a toast instead of the add
        // panel when the list is empty.
        if (pet == null) {
            pet = new PetBean();
            pet.id = 0;
            pet.name = "选择我";
        }
        setContentViewWithActionBar(R.layout.activity_cookbook_select_list, true);

        // Registered here and unregistered in onDestroy, so refresh events posted while this
        // screen exists reload the list on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CookbookListRefreshEvent message) {
        loadCookbooks();
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Same navigation as the add icon: opens the create screen for the current pet with 0 as
        // the last argument.
        ActivityNavigator.openCookbookCreate(CookbookSelectListActivity.this, pet, 0);
    }

    @Override
    protected void initView() {
        addCookbookDiv = (LinearLayout) findView(R.id.add_cookbook_div);
        swipeContainer = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        adapter = new CookbookSelectListAdapter(this);
        listView.setAdapter(adapter);
        listView.addLoadMoreFooter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_cookbook_icon:
                ActivityNavigator.openCookbookCreate(CookbookSelectListActivity.this, pet, 0);
                break;
        }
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
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the pet is saved; page is not. A recreated screen starts again from page 1 through
        // initData.
        savedInstanceState.putSerializable("pet", pet);
    }

    @Override
    protected void initData() {
        setActionBarTitle(pet.name + "的食谱");
        loadCookbooks();
    }

    @Override
    protected void initListener() {
        findView(R.id.add_cookbook_icon).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cookbook goes back to the caller under the key "cookbook" with result
                // code 4099, and the screen closes.
                CookbookBean data = adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("cookbook", data);
                setResult(4099, intent);
                finish();
            }
        });
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCookbooks();
            }
        });
        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for page + 1 without changing page. page advances only in the callback when
                // rows arrive, so a failed or empty load leaves the next attempt on the same page.
                // Example: after page 2 has loaded, load-more asks for 3; if 3 is empty,
                // showNoMore runs and page stays at 2.
                loadMoreCookbooks(page + 1);
            }
        });
    }

    private void loadCookbooks() {
        // Reset before the request, so the next load-more after this reload asks for page 2.
        page = 1;
        swipeContainer.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom netWork) {
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        // Rows are cleared only after a successful response, so a failed reload
                        // keeps the old rows visible.
                        adapter.clearItems();
                        PetCookbookListRsp r = (PetCookbookListRsp) response.getData(PetCookbookList.class);
                        if (r != null && r.cookbooks != null && r.cookbooks.size() > 0) {
                            addCookbookDiv.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.addItems(r.cookbooks);
                            // The add text in the action bar appears only for a real pet (non-zero
                            // id) that has at least one cookbook. A real pet with an empty list
                            // gets the add panel instead, and the placeholder pet gets a toast.
                            if (pet.id == 0) {
                                setRightText("");
                            } else {
                                setRightText("添加");
                            }
                        } else {
                            setRightText("");
                            if (pet.id == 0) {
                                ToastUtils.showToast(CookbookSelectListActivity.this, "暂无可选择的食谱");
                            } else {
                                listView.setVisibility(View.GONE);
                                addCookbookDiv.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showResponseError(CookbookSelectListActivity.this, response);
                    }
                }
                // The spinner is stopped whatever the transport code.
                swipeContainer.setRefreshing(false);
            }
        }, new PetCookbookList(pet.id, page));
    }

    private void loadMoreCookbooks(final int newPage) {
        swipeContainer.setRefreshing(true);
        // The swipe spinner and the footer loading indicator both show while the page loads. The
        // footer is hidden again on any transport result.
        listView.showLoading();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom netWork) {
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        PetCookbookListRsp r = (PetCookbookListRsp) response.getData(PetCookbookList.class);
                        if (r != null && r.cookbooks != null && r.cookbooks.size() > 0) {
                            // Advances only on a non-empty page; an empty page switches the footer
                            // to its no-more state instead.
                            page++;
                            adapter.addItems(r.cookbooks);
                        } else {
                            listView.showNoMore();
                        }
                    } else {
                        ToastUtils.showResponseError(CookbookSelectListActivity.this, response);
                    }
                } else {
                    listView.hideFooter();
                }
                swipeContainer.setRefreshing(false);
            }
        }, new PetCookbookList(pet.id, newPage));
    }

}
