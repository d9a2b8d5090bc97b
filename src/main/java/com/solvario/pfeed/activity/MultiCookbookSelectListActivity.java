/*
 * Shows one pet's cookbooks in a paged, pull-to-refresh list where each tap toggles that
 * cookbook's id in a selection list, and the action bar's right button hands the selected ids back
 * to the calling screen. onCreate resolves the pet before the layout is set up, because every list
 * request sends petBean.id. The page field is shared by both loaders: loadCookbooks resets it to 1
 * and replaces the rows, while loadMoreCookbooks appends rows and advances it only when a page
 * brings items. Any CookbookListRefreshEvent posted on the default EventBus between onCreate and
 * onDestroy reloads from page 1.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.MultiCookbookSelectListAdapter;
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
import com.peltatec.base.log.Logger;
import com.peltatec.base.view.PeltaTecListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 宠物食谱多选列表，选好后把所选食谱 id 返回给调用页面
 */
public class MultiCookbookSelectListActivity extends PetBaseActivity implements View.OnClickListener {

    private PetBean petBean;
    private PeltaTecListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private MultiCookbookSelectListAdapter adapter;
    /**
     * Number of the last page whose items are shown; the load-more listener asks for page + 1.
     */
    private int page = 1;

    /**
     * Selected ids in tap order, each present at most once because tapping a selected row removes
     * it; the same list marks rows in the adapter and is returned as the result.
     */
    private ArrayList<Integer> selectedCookbookIds = new ArrayList<>();

    /**
     * Reloads from page 1 and replaces the whole list; used on first show, on pull to refresh and
     * whenever a CookbookListRefreshEvent arrives.
     */
    private void loadCookbooks() {
        // Reset before the request so a later load-more asks for page 2 again, even if this
        // refresh fails.
        page = 1;
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom source) {
                // When the code is not codeSuccess, a toast reports the failure and the refresh
                // spinner is still cleared by this callback.
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        // Rows are cleared only after a successful response, so a failed refresh
                        // keeps the old list on screen.
                        adapter.clearItems();
                        PetCookbookListRsp msg = (PetCookbookListRsp) response.getData(PetCookbookList.class);
                        if (msg != null && msg.cookbooks != null && msg.cookbooks.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            adapter.addItems(msg.cookbooks);
                        } else {
                            // An empty result hides the whole list and asks the user to create a
                            // cookbook first.
                            listView.setVisibility(View.GONE);
                            ToastUtils.showToast(MultiCookbookSelectListActivity.this, "您当前还有没创建食谱，请先创建食谱");
                        }
                    } else {
                        ToastUtils.showResponseError(MultiCookbookSelectListActivity.this, response);
                    }
                } else {
                    listView.hideFooter();
                    ToastUtils.showToast(MultiCookbookSelectListActivity.this, "网络请求失败，请稍后重试");
                }
                swipeRefresh.setRefreshing(false);
            }
        }, new PetCookbookList(petBean.id, page));
    }

    /**
     * Appends one page of cookbooks to the adapter; when the response has no items the footer
     * shows the no-more state and the page field is left as is.
     */
    private void loadMoreCookbooks(final int page) {
        swipeRefresh.setRefreshing(true);
        // Puts the list footer into its loading state until the callback hides it or marks it
        // no-more.
        listView.showLoading();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom source) {
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        PetCookbookListRsp msg = (PetCookbookListRsp) response.getData(PetCookbookList.class);
                        if (msg != null && msg.cookbooks != null && msg.cookbooks.size() > 0) {
                            // Advances by one per non-empty page; e.g. after page 3 has loaded, a
                            // load of page 4 that returns items sets page to 4, while an empty one
                            // leaves it at 3.
                            MultiCookbookSelectListActivity.this.page++;
                            adapter.addItems(msg.cookbooks);
                        } else {
                            listView.showNoMore();
                        }
                    } else {
                        ToastUtils.showResponseError(MultiCookbookSelectListActivity.this, response);
                    }
                } else {
                    listView.hideFooter();
                    ToastUtils.showToast(MultiCookbookSelectListActivity.this, "网络请求失败，请稍后重试");
                }
                swipeRefresh.setRefreshing(false);
            }
        }, new PetCookbookList(petBean.id, page));
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();

        Intent it = new Intent();
        it.putExtra("cookbook_ids", selectedCookbookIds);
        setResult(4103, it);
        finish();
    }

    @Override
    protected void initView() {
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        adapter = new MultiCookbookSelectListAdapter(this);
        listView.setAdapter(adapter);
        listView.addLoadMoreFooter();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.add_cookbook_icon) {
            // The add icon opens cookbook creation for the current pet, passing 0 as the third
            // argument.
            ActivityNavigator.openCookbookCreate(this, petBean, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is checked first, so a recreated activity keeps the same pet instead of
        // re-reading the launch intent's "pet" extra.
        petBean = (PetBean) (savedInstanceState != null ? savedInstanceState.getSerializable("pet") : getIntent().getSerializableExtra("pet"));
        // With no pet supplied, a PetBean with id 0 is built so requests can still read petBean.id
        // without a null pointer.
        if(petBean == null) {
            petBean = new PetBean();
            petBean.id = 0;
            petBean.name = "选择我";
        }
        setContentViewWithActionBar(R.layout.activity_cookbook_select_list, true);
        // Registration lets onMessageEvent receive refresh events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because loadCookbooks touches the spinner and list views.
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
        // Stores the pet so onCreate can restore it on recreation; the selected ids are not saved.
        outState.putSerializable("pet", petBean);
    }

    @Override
    protected void initData() {
        setActionBarTitle("选择参照的食谱");
        // The right button's label carries the selection count, starting at zero.
        setRightText("选好了(0)");
        loadCookbooks();
    }

    @Override
    protected void initListener() {
        findView(R.id.add_cookbook_icon).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped cookbook: a selected id is removed, an unselected one is
                // appended.
                CookbookBean cb = adapter.getItem(position);

                Logger.logError(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> select cookbook: " + cb.id);
                boolean isExiting = false;
                // Scans the whole list so every matching entry is removed; e.g. with [5, 9],
                // tapping 9 leaves [5], while tapping 7 gives [5, 7].
                for(int i = 0; i < selectedCookbookIds.size(); i++) {
                    if(selectedCookbookIds.get(i) == cb.id) {
                        selectedCookbookIds.remove(i);
                        isExiting = true;
                        Logger.logError(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> remove cookbook: " + cb.id);
                    }
                }
                if(!isExiting) {
                    selectedCookbookIds.add(cb.id);
                    Logger.logError(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> add cookbook: " + cb.id);
                }
                Logger.logError(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> mSelectCookbookIds: " + selectedCookbookIds.toString());
                // The adapter gets the updated list and is redrawn so checked marks follow the
                // selection.
                adapter.setSelectedIds(selectedCookbookIds);
                adapter.notifyDataSetChanged();
                setRightText("选好了(" + selectedCookbookIds.size() +")");
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCookbooks();
            }
        });
        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after the last one loaded.
                loadMoreCookbooks(page + 1);
            }
        });
    }
}
