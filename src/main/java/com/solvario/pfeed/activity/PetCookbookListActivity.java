/*
 * Shows a pet's cookbooks as a paged, pull-to-refresh list and lets the user copy a cookbook to a
 * pet through a popup. loadCookbooks resets to page 1 and replaces the adapter's items, while
 * loadMorePage appends the next page and advances the page counter only when that page has items.
 * The copying flag is set here before a copy request and cleared by CopyCookbookCallback, which
 * also uses the package-visible copyPopup, refreshLayout and loadCookbooks. A
 * CookbookListRefreshEvent on the EventBus triggers the same reload.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.CookbookAdapter;
import com.solvario.pfeed.eventbus.CookbookListRefreshEvent;
import com.solvario.pfeed.model.CookbookBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.PetCookbookListRsp;
import com.solvario.pfeed.net.request.CookbookCopy;
import com.solvario.pfeed.net.request.PetCookbookList;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.CookbookCopyPopup;
import com.peltatec.base.view.PeltaTecListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PetCookbookListActivity extends PetBaseActivity implements View.OnClickListener {
    private LinearLayout emptyView;
    SwipeRefreshLayout refreshLayout;
    private PeltaTecListView listView;
    private CookbookAdapter adapter;
    CookbookCopyPopup copyPopup;
    private PetBean pet;
    /**
     * Last page loaded, counted from 1. loadCookbooks resets it, and it goes up only after an
     * extra page arrives with items.
     */
    private int page = 1;
    /**
     * True while a copy request is in flight, so repeated taps cannot send duplicate copies until
     * CopyCookbookCallback clears it.
     */
    boolean copying = false;

    @Override
    protected void initView() {
        emptyView = (LinearLayout) findView(R.id.add_cookbook_div);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);

        // The adapter is given pet, which onCreate reads before it installs the layout.
        adapter = new CookbookAdapter(this, pet);
        listView.setAdapter(adapter);
        listView.addLoadMoreFooter();

        adapter.setItemClickListener(new CookbookAdapter.OnCookbookClickListener() {
            @Override
            public void onItemClick(CookbookBean bean) {
                showCopyPopup(bean);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_cookbook_icon) {
            ActivityNavigator.openCookbookCreate(this, pet, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the pet comes from the bundle written in
        // onSaveInstanceState; otherwise it comes from the launching intent's "pet" extra.
        pet = savedInstanceState != null ? (PetBean) savedInstanceState.getSerializable("pet") :
                (PetBean) getIntent().getSerializableExtra("pet");
        setContentViewWithActionBar(R.layout.activity_pet_cookbook_list, true);
        // Registered so a CookbookListRefreshEvent posted elsewhere reloads the list; paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because loadCookbooks changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CookbookListRefreshEvent event) {
        loadCookbooks();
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pet", pet);
    }

    @Override
    protected void initData() {
        setActionBarTitle(pet.name + "的食谱");
        refreshLayout.setRefreshing(true);
        loadCookbooks();
    }

    @Override
    protected void initListener() {
        findView(R.id.add_cookbook_icon).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 1 and replaces the whole list.
                loadCookbooks();
            }
        });

        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last loaded one. page itself changes only when that
                // request returns items, so a failed request is asked for again: with page 2
                // loaded this requests 3, and if 3 fails page stays 2 and the next load-more
                // requests 3 again.
                loadMorePage(page + 1);
            }
        });
    }

    final void loadCookbooks() {
        // Reset before the request so that a later load-more continues from page 2 of the fresh
        // list.
        page = 1;
        refreshLayout.setRefreshing(true);

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                // On a non-success code the else branch stops the refresh spinner and restores the
                // footer.
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        // Items are cleared only when a successful reply arrives, so a failed
                        // reload leaves the current list on screen.
                        adapter.clearItems();
                        PetCookbookListRsp rsp = (PetCookbookListRsp) response.getData(PetCookbookList.class);
                        // A null reply, a null list and zero cookbooks all count as empty: the
                        // list is hidden, the empty view is shown and the right-hand action text
                        // is removed.
                        if (rsp == null || rsp.cookbooks == null || rsp.cookbooks.size() <= 0) {
                            setRightText("");
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.addItems(rsp.cookbooks);
                            // The right-hand action text is shown only while the list has items;
                            // onRightButtonClick then opens cookbook creation.
                            setRightText("添加");
                        }
                    } else {
                        ToastUtils.showResponseError(PetCookbookListActivity.this, response);
                    }
                    refreshLayout.setRefreshing(false);
                } else {
                    listView.hideFooter();
                    refreshLayout.setRefreshing(false);
                }
            }
        }, new PetCookbookList(pet.id, page));
    }

    private void loadMorePage(final int nextPage) {
        refreshLayout.setRefreshing(true);
        listView.showLoading();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        PetCookbookListRsp listRsp = (PetCookbookListRsp) response.getData(PetCookbookList.class);
                        // An empty or missing page marks the end of the list instead of advancing
                        // page.
                        if (listRsp == null || listRsp.cookbooks == null || listRsp.cookbooks.size() <= 0) {
                            listView.showNoMore();
                        } else {
                            page++;
                            adapter.addItems(listRsp.cookbooks);
                        }
                    } else {
                        ToastUtils.showResponseError(PetCookbookListActivity.this, response);
                    }
                    refreshLayout.setRefreshing(false);
                } else {
                    listView.hideFooter();
                    refreshLayout.setRefreshing(false);
                }
            }
        }, new PetCookbookList(pet.id, nextPage));
    }

    private void showCopyPopup(final CookbookBean bean) {
        // A null bean is ignored and no popup appears.
        if (bean != null) {
            // The popup is built once; its listener is bound to the tapped bean on every tap.
            if (copyPopup == null) {
                copyPopup = new CookbookCopyPopup(this, bean.id, pet.kind);
            }
                copyPopup.setListener(new CookbookCopyPopup.CookbookCopyListener() {
                    @Override
                    public void onCopy(String title, PetBean targetPet, float dayCount, int dailyCalorie) {
                        copyCookbook(bean, title, targetPet, dayCount, dailyCalorie);
                    }
                });
            copyPopup.show();
        }
    }

    private void copyCookbook(CookbookBean cookbook, String title, PetBean bean, float dayCount, int dailyCalorie) {
        // Ignore repeated requests while a copy is still in flight
        if (copying) {
            return;
        }

        copying = true;

        // The callback gets the target pet and title for its confirmation message, and the request
        // carries the source cookbook id, target pet id, title, day count and daily calorie.
        NetHelper.loadFromNet(new CopyCookbookCallback(this, bean, title), new CookbookCopy(cookbook.id, bean.id, title, dayCount, dailyCalorie));
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Does the same as the add icon in onClick: opens cookbook creation for this pet with 0 as
        // the last argument.
        ActivityNavigator.openCookbookCreate(this, pet, 0);
    }
}
