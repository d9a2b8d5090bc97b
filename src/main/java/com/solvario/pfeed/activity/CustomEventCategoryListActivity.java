/*
 * Shows the user's custom event categories in a refreshable list with edit and delete actions, and
 * opens EventCategoryEditDialog to add or edit one. loadCategories fetches the whole list,
 * replaces the adapter contents and keeps the list in categories, so the dialog can be offered the
 * top-level categories (parent_id 0) as parents. A successful delete posts
 * EventCategoryListRefreshEvent. This activity's subscriber, registered from onCreate to
 * onDestroy, then reloads the list, just as pull-to-refresh and initData do.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.EventCategoryListAdapter;
import com.solvario.pfeed.eventbus.EventCategoryListRefreshEvent;
import com.solvario.pfeed.model.EventCustomCategoryBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.EventCustomCategoryListRsp;
import com.solvario.pfeed.net.request.DeletePetEventCategoryRequest;
import com.solvario.pfeed.net.request.EventCustomCategoryListRequest;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.EventCategoryEditDialog;
import com.peltatec.base.view.PeltaTecListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomEventCategoryListActivity extends PetBaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout swipeContainer;
    private PeltaTecListView listView;
    private boolean loaded = false;

    private EventCategoryListAdapter adapter;
    /**
     * Last list loaded successfully from the server. It stays null until the first load succeeds,
     * so both parent-building loops check for null and then offer no parents.
     */
    private ArrayList<EventCustomCategoryBean> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_event_category_list, true);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventCategoryListRefreshEvent message) {
        loadCategories();
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // For a new category every top-level category is a candidate parent, and the dialog gets
        // null as the category to edit.
        ArrayList<EventCustomCategoryBean> parents = new ArrayList<>();
        if (categories != null) {
            for (EventCustomCategoryBean category : categories) {
                if (category.parent_id == 0) {
                    parents.add(category);
                }
            }
        }
        EventCategoryEditDialog.showDialog(CustomEventCategoryListActivity.this, null, parents);
    }

    @Override
    protected void initView() {
        swipeContainer = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        adapter = new EventCategoryListAdapter(this);
        listView.setAdapter(adapter);
        listView.addLoadMoreFooter();
    }

    @Override
    public void onClick(View v) {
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
        setActionBarTitle("管理自定义类型");
        setRightText("新增");
        loadCategories();
    }

    @Override
    protected void initListener() {
        adapter.setEditListener(new EventCategoryListAdapter.OnEditListener() {
            @Override
            public void onEdit(EventCustomCategoryBean category) {
                ArrayList<EventCustomCategoryBean> parents = new ArrayList<>();
                if (categories != null) {
                    for (EventCustomCategoryBean cat : categories) {
                        // When editing, the category itself is left out of the parent candidates.
                        // Example: with top-level ids 1, 2 and 3, editing 2 offers 1 and 3.
                        if (cat.parent_id == 0 && cat.id != category.id) {
                            parents.add(cat);
                        }
                    }
                }
                EventCategoryEditDialog.showDialog(CustomEventCategoryListActivity.this, category, parents);
            }
        });
        adapter.setDeleteListener(new EventCategoryListAdapter.OnDeleteListener() {
            @Override
            public void onDelete(final EventCustomCategoryBean category) {
                // Deletion waits for confirmation; the cancel button only dismisses the dialog.
                ToastUtils.showConfirmDialog(CustomEventCategoryListActivity.this,
                        "请确认是否删除？",
                        "确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCategory(category);
                                dialog.dismiss();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });
    }

    private void loadCategories() {
        swipeContainer.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom netWork) {
                // The spinner stops before branching, so it ends on every outcome, including a
                // transport failure.
                swipeContainer.setRefreshing(false);
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        EventCustomCategoryListRsp r = (EventCustomCategoryListRsp)
                                response.getData(EventCustomCategoryListRequest.class);
                        // categories and the adapter are replaced together, so dialogs opened
                        // later offer parents that match the shown rows.
                        categories = r.categories;
                        adapter.clearItems();
                        adapter.addItems(categories);
                    } else {
                        ToastUtils.showResponseError(CustomEventCategoryListActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(CustomEventCategoryListActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new EventCustomCategoryListRequest());
    }

    private void deleteCategory(EventCustomCategoryBean category) {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom netWork) {
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        // The list is not changed locally. The posted event reaches
                        // onMessageEvent, which reloads the whole list from the server.
                        EventBus.getDefault().post(new EventCategoryListRefreshEvent());
                        ToastUtils.showToast(CustomEventCategoryListActivity.this, "删除成功");
                    } else {
                        ToastUtils.showResponseError(CustomEventCategoryListActivity.this, response);
                    }
                }
            }
        }, new DeletePetEventCategoryRequest(category.id));
    }

}
