/*
 * Shows the user's kept-item records as a paged list, filtered by category, scope and sort, with a
 * header line of totals for the selected category. Spinner changes, swipe-to-refresh and a
 * MyKeepProductListRefreshEvent each start a full reload through loadProducts. The scope spinner,
 * refresh and event also reload the category statistics that fill the category spinner. Reaching
 * the list end calls loadMoreData, which appends the next page. The two list loaders share page,
 * loading and loadSeq: loadSeq tags each request so only responses from the latest reload cycle
 * are applied, and loading blocks a next-page request while any load is pending.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.MyKeepProductListAdapter;
import com.solvario.pfeed.eventbus.MyKeepProductListRefreshEvent;
import com.solvario.pfeed.model.KeepProductBean;
import com.solvario.pfeed.model.KeepProductCategoryStatBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.KeepProductCategoryStatRsp;
import com.solvario.pfeed.net.entity.MyKeepProductListRsp;
import com.solvario.pfeed.net.request.GetKeepProductRecords;
import com.solvario.pfeed.net.request.KeepProductCategoryStatRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.KeepProductEditPopup;
import com.peltatec.base.cache.Prefs;
import com.peltatec.base.view.PeltaTecListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyKeepProductActivity extends PetBaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefresh;
    private PeltaTecListView listView;
    private MyKeepProductListAdapter adapter;
    private LinearLayout emptyView;
    private TextView emptyTitle,statInfo;
    private NiceSpinner categorySpinner,scopeSpinner,sortSpinner;
    private KeepProductEditPopup editPopup;

    private LinearLayout headerView;

    /**
     * Number of the last page shown; loadMoreData requests page + 1 and increments it only when
     * that page returns records, and a non-empty full reload sets it back to 1.
     */
    private int page = 1;
    /**
     * Category filter sent with every list request, starting at 0; loadCategoryStats uses it to
     * pick which spinner entry to select, and the category spinner overwrites it with the chosen
     * entry's id.
     */
    private int categoryId = 0;
    /**
     * Expected to be one of scopeValues; initSpinners falls back to index 0 when it matches none.
     * onCreate replaces it with the saved state or the launching intent's "scope" extra.
     */
    private String scope = "current";
    /**
     * Overwritten in initData from the stored preference, which the sort spinner writes back on
     * each change.
     */
    private String sort = "create_desc";

    /**
     * Set from the last successful stats response; the category spinner's items are built from
     * this list in the same order, so a spinner position indexes straight into it.
     */
    private ArrayList<KeepProductCategoryStatBean> categories;
    /**
     * True while a request from either loader is pending; loadMoreData refuses to start while it
     * is set.
     */
    private boolean loading = false;
    /**
     * Incremented only by loadProducts. Each callback captures the value at request time and
     * returns early if it has changed: a reload taking it from 3 to 4 makes a page request tagged
     * 3 be discarded on arrival.
     */
    private int loadSeq = 0;

    /**
     * Labels paired by index with scopeValues; the scope spinner's position selects
     * scopeValues[position], so both arrays must keep the same length and order.
     */
    private String[] scopeLabels = {"当前可用","全部","临期","已过期","已使用"};
    private String[] scopeValues = {"current","all","expiring","expired","used"};

    /**
     * Paired by index with sortValues in the same way as the scope arrays.
     */
    private String[] sortLabels = {"最新创建","最早创建","最晚过期","即将过期","名称A-Z","名称Z-A"};
    private String[] sortValues = {"create_desc","create_asc","expire_desc","expire_asc","title_asc","title_desc"};

    /**
     * Requests page 1 for the current scope, sort and category. With records it replaces the
     * adapter contents and resets page; with an empty or missing result it hides the list and
     * shows the empty view.
     */
    private void loadProducts() {
        // A full reload always starts and supersedes any load in flight, whose response is then
        // ignored. A next-page load started during a reload is dropped.
        final int seq = ++loadSeq;
        loading = true;
        swipeRefresh.setRefreshing(true);

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                // A superseded reload stops here, before touching views or the loading flag, which
                // now belong to the newer request.
                if (seq != loadSeq) return;
                swipeRefresh.setRefreshing(false);
                listView.hideFooter();

                loading = false;
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        // The payload is looked up by the request class and cast to the list
                        // response type.
                        MyKeepProductListRsp rsp = (MyKeepProductListRsp) response.getData(GetKeepProductRecords.class);
                        if (rsp!=null && rsp.records.size()>0) {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.clearItems();
                            adapter.addItems(rsp.records);
                            page = 1;
                        }  else {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Only a server-reported failure shows a toast here; a non-success result
                        // code just clears the spinner and footer.
                        ToastUtils.showResponseError(MyKeepProductActivity.this, response);
                    }
                }
            }
            // 需要传的参数
        }, new GetKeepProductRecords(1,scope, sort,categoryId));
    }

    /**
     * Fetches per-category counts for the current scope, rebuilds the category spinner and
     * reselects the entry whose id equals categoryId, refreshing the header for it. If no entry
     * matches, index 0 is selected without updating the header. An empty or missing list leaves
     * the spinner and categories unchanged.
     */
    private void loadCategoryStats() {
        NetHelper.loadFromNet(new ResponseCallback() {
                          @Override
                          public void onResult(int code, NetResponse response, DataFrom from) {
                              if (code == ResultCode.codeSuccess) {
                                  if (response.success) {
                                      KeepProductCategoryStatRsp rsp = (KeepProductCategoryStatRsp) response.getData(KeepProductCategoryStatRequest.class);
                                      List<String> items = new LinkedList<>();
                                      if(rsp!=null && rsp.categories!=null && rsp.categories.size()>0) {
                                          int k = 0,j=0;
                                          categories = rsp.categories;
                                          for (KeepProductCategoryStatBean cat : rsp.categories) {
                                              if(cat.category_id == categoryId) {
                                                  j = k;
                                                  showCategoryStat(cat);
                                              }
                                              // A category with record_count 3 is labelled with
                                              // its title followed by "(3)"; a zero count shows
                                              // the bare title.
                                              items.add(cat.record_count == 0 ? cat.category_title : cat.category_title + "(" + cat.record_count + ")");
                                              k++;
                                          }
                                          categorySpinner.attachDataSource(items);
                                          categorySpinner.setSelectedIndex(j);
                                      }
                                  } else {
                                      ToastUtils.showResponseError(MyKeepProductActivity.this, response);
                                  }
                              } else {
                                  ToastUtils.showToast(MyKeepProductActivity.this, "网络异常，请稍后再试");
                              }
                          }
                      // 需要传的参数
                      }, new KeepProductCategoryStatRequest(scope));
    }

    /**
     * Fills the scope and sort spinners and selects the entry whose value matches the current
     * field, so the UI reflects the scope from onCreate and the stored sort; for sort "expire_asc"
     * index 3 is selected.
     */
    private void initSpinners() {
        List<String> scopeText = new LinkedList<>();
        int scopeCurrent = 0;
        int k = 0;
        for (String t : scopeLabels) {
            if(scope.equals(scopeValues[k])) {
                scopeCurrent = k;
            }
            k++;
            scopeText.add(t);
        }
        scopeSpinner.attachDataSource(scopeText);
        scopeSpinner.setSelectedIndex(scopeCurrent);

        List<String> sortText = new LinkedList<>();
        k = 0;
        int sortCurrent = 0;
        for(String t:sortLabels) {
            sortText.add(t);
            if(sortValues[k].equals(sort))sortCurrent = k;
            k++;
        }
        sortSpinner.attachDataSource(sortText);
        sortSpinner.setSelectedIndex(sortCurrent);
    }

    /**
     * Writes record count and quantity into the header; the total amount part is appended only
     * when record_amount is positive, formatted by NumberUtils.formatTrimmedFloat.
     */
    private void showCategoryStat(KeepProductCategoryStatBean stat) {
        statInfo.setText("共 "+stat.record_count+" 条记录 丨 总数 "+stat.record_quantity+(stat.record_amount>0?" 个 丨 总金额 ￥"+ NumberUtils.formatTrimmedFloat(stat.record_amount):" 个"));
    }

    /**
     * The popup is created once and reused; bindProduct runs after show, so each open rebinds it
     * to the tapped product.
     */
    private void showEditPopup(KeepProductBean keepProductBean) {
        if(editPopup == null) {
            editPopup = new KeepProductEditPopup(MyKeepProductActivity.this);
        }
        editPopup.show();
        editPopup.bindProduct(keepProductBean);
    }

    /**
     * Appends page + 1 for the current filters. It captures loadSeq without incrementing it, so a
     * loadProducts started meanwhile makes this response stale. An empty or missing page shows the
     * no-more footer and leaves page unchanged.
     */
    private void loadMoreData() {
        if (loading) return;
        loading = true;
        final int seq = loadSeq;

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                if (seq != loadSeq) return;
                // Here the refresh spinner, footer and loading flag are reset for every result
                // code.
                loading = false;
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        MyKeepProductListRsp rsp = (MyKeepProductListRsp) response.getData(GetKeepProductRecords.class);
                        if (rsp!=null) {
                            if(rsp.records!=null && rsp.records.size()>0) {
                                adapter.addItems(rsp.records);
                                page++;
                            } else  {
                                listView.showNoMore();
                            }
                        } else {
                            listView.showNoMore();
                        }
                    } else {
                        ToastUtils.showResponseError(MyKeepProductActivity.this, response);
                    }
                } else {
                    listView.hideFooter();
                }
                swipeRefresh.setRefreshing(false);
            }
            // 需要传的参数
        }, new GetKeepProductRecords(page + 1,scope, sort,categoryId));
    }

    /**
     * Opens the create screen; this list reloads itself when a MyKeepProductListRefreshEvent is
     * posted.
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        ActivityNavigator.openKeepProductCreate(this,null,false);
    }
    /**
     * Binds the views and adds the stat header to the list, which is why item click positions are
     * offset by one. emptyTitle is used in onCreate right after setContentViewWithActionBar, so
     * these assignments must be in place by then.
     */
    @Override
    protected void initView() {
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        adapter = new MyKeepProductListAdapter(MyKeepProductActivity.this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.addLoadMoreFooter();//添加加载底部

        emptyView = (LinearLayout) findView(R.id.empty_div);
        emptyTitle = (TextView) findView(R.id.empty_title);

        categorySpinner = findViewById(R.id.category_spinner);
        scopeSpinner = findViewById(R.id.scope_spinner);
        sortSpinner = findViewById(R.id.sort_spinner);

        headerView = (LinearLayout) LayoutInflater.from(MyKeepProductActivity.this).inflate(R.layout.my_keep_product_stat_header,listView,false);
        statInfo = headerView.findViewById(R.id.stat_info);
        listView.addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        int id =  v.getId();
        if (id == R.id.search_icon) {
            ActivityNavigator.openSearchKeepProduct(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state takes precedence over the intent extra; the scope is assigned before the
        // content view is set.
        scope = savedInstanceState!=null?savedInstanceState.getString("scope"):getIntent().getStringExtra("scope");
        setContentViewWithActionBar(R.layout.activity_my_keep_product, true);

        emptyTitle.setText("暂时还没有物品记录哦~");

        // Paired with unregister in onDestroy so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because both loaders update views; reloads list and stats with
     * the current filters.
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onMessageEvent(MyKeepProductListRefreshEvent event){
        loadProducts();
        loadCategoryStats();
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
        // Saves the scope so a recreated activity restores the same filter; sort lives in
        // preferences and categoryId is not saved.
        savedInstanceState.putSerializable("scope", scope);
    }

    /**
     * Restores the stored sort, applies scope and sort to the spinners, then starts the stats load
     * and the first list load.
     */
    @Override
    protected void initData() {
        setActionBarTitle("我的物品");
        setRightText("添加物品");
        sort = Prefs.getString(R.string.pref_keep_product_list_sort, "create_desc");

        initSpinners();
        loadCategoryStats();
        loadProducts();
    }
    @Override
    protected void initListener() {
        findView(R.id.search_icon).setOnClickListener(this);

        categorySpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Relies on categories having been set by a successful stats load, since the
                // position indexes into it.
                categoryId = categories.get(position).category_id;
                showCategoryStat(categories.get(position));
                loadProducts();
            }
        });
        scopeSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // A scope change also reloads stats because the counts are per scope; category and
                // sort changes reload only the list.
                scope = scopeValues[position];
                loadProducts();
                loadCategoryStats();
            }
        });
        sortSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                sort = sortValues[position];
                // Persisted so initData restores this sort next time the screen opens.
                Prefs.putString(R.string.pref_keep_product_list_sort, sort);
                loadProducts();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProducts();
                loadCategoryStats();
            }
        });
        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the stat header
                if(position>0) {
                    // Adapter index is position - 1: list position 1 is adapter item 0.
                    KeepProductBean product = adapter.getItem(position-1);
                    if (product != null) {
                        showEditPopup(product);
                    }
                }
            }
        });
     }
}
