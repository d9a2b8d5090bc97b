/*
 * Shows the user's custom product categories in a pull-to-refresh list and lets them add, edit or
 * delete entries. initView binds the list and adapter, initData sets the title and the "新增" button
 * and starts the first load, and initListener wires the edit, delete and pull-to-refresh actions,
 * so it relies on the adapter and refresh layout that initView created. A confirmed deletion sends
 * a request and, on success, posts EventCategoryListRefreshEvent. This activity receives that
 * event on the main thread while registered (between onCreate and onDestroy) and answers it by
 * reloading the whole list from the server.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.ProductCategoryListAdapter;
import com.solvario.pfeed.eventbus.EventCategoryListRefreshEvent;
import com.solvario.pfeed.model.KeepProductCategoryBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.KeepProductCategoryListRsp;
import com.solvario.pfeed.net.request.DeleteKeepProductCategory;
import com.solvario.pfeed.net.request.KeepProductCategoryListRequest;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.CategoryEditDialog;
import com.peltatec.base.view.PeltaTecListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 管理自定义产品类别
public class CustomProductCategoryListActivity extends PetBaseActivity implements View.OnClickListener {
    /**
     * Its spinner is switched on at the start of every load and off in the load callback, whatever
     * the outcome.
     */
    private SwipeRefreshLayout swipeRefresh;
    private PeltaTecListView listView;
    private ProductCategoryListAdapter adapter;
    /**
     * Holds the last list received; each successful load replaces it outright.
     */
    private ArrayList<KeepProductCategoryBean> categories;
    private boolean refreshing = false;

    // 删除自定义类别
    private void deleteCategory(KeepProductCategoryBean category) {
        // The adapter is not edited here: a successful delete posts the refresh event, which
        // reaches onMessageEvent and reloads the list. Any retCode other than codeSuccess ends
        // without a message.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int retCode, NetResponse response, DataFrom from) {
                if (retCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        EventBus.getDefault().post(new EventCategoryListRefreshEvent());
                        ToastUtils.showToast(CustomProductCategoryListActivity.this, "删除成功");
                    } else {
                        ToastUtils.showResponseError(CustomProductCategoryListActivity.this, response);
                    }
                }
            }
        }, new DeleteKeepProductCategory(category.id));
    }

    // 加载类别列表
    private void loadCategories() {
        // Set by hand so the spinner also shows for loads started by initData or the refresh
        // event, not only by the pull gesture.
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int retCode, NetResponse response, DataFrom from) {
                // Cleared first so the spinner stops on success, on a server error and on a
                // network error alike.
                swipeRefresh.setRefreshing(false);
                if (retCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        KeepProductCategoryListRsp rsp = (KeepProductCategoryListRsp)response.getData(KeepProductCategoryListRequest.class);
                        categories = rsp.categories;
                        // Clearing before adding makes the list mirror the response, so repeated
                        // refreshes never stack duplicate rows.
                        adapter.clearItems();
                        adapter.addItems(categories);
                    } else {
                        ToastUtils.showResponseError(CustomProductCategoryListActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(CustomProductCategoryListActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new KeepProductCategoryListRequest());
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Passes null, whereas the edit path passes the tapped category bean.
        CategoryEditDialog.show(this, null);
    }

    @Override
    protected void initView() {
        swipeRefresh = (SwipeRefreshLayout)findView(R.id.swipe_container);
        listView = (PeltaTecListView)findView(R.id.listview);
        adapter = new ProductCategoryListAdapter(this);
        listView.setAdapter(adapter);
        listView.addLoadMoreFooter();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithActionBar(R.layout.activity_product_category_list, true);
        // Registration lets onMessageEvent receive refresh events; the matching unregister in
        // onDestroy stops the bus from holding and calling a destroyed activity.
        EventBus.getDefault().register(this); // 注册事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 事件接收方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventCategoryListRefreshEvent event) {
        loadCategories();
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
        adapter.setEditListener(new ProductCategoryListAdapter.EditListener() {
            @Override
            public void onEdit(KeepProductCategoryBean category) {
                CategoryEditDialog.show(CustomProductCategoryListActivity.this, category);
            }
        });

        adapter.setDeleteListener(new ProductCategoryListAdapter.DeleteListener() {
            @Override
            public void onDelete(final KeepProductCategoryBean category) {
                // The delete request is sent only from the confirm button; the cancel button just
                // closes the dialog.
                ToastUtils.showConfirmDialog(CustomProductCategoryListActivity.this, "请确认是否删除？", "确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteCategory(category);
                                dialogInterface.dismiss();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            }
        });
        // A pull gesture runs the same full reload as the refresh event.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });
    }
}
