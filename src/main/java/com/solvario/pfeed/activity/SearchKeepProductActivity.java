/*
 * Searches the user's kept products as the keyword field changes and lists the matches under a
 * count header. Each text change stores the keyword and calls searchProducts. That method allows
 * one request at a time. When a reply arrives for an outdated keyword, it drops the reply and
 * searches again with the latest keyword. Tapping a row opens a reused edit popup for that
 * product, and a refresh event from the event bus reruns the search, so registering in onCreate
 * and unregistering in onDestroy must stay paired.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.MyKeepProductListAdapter;
import com.solvario.pfeed.eventbus.MyKeepProductListRefreshEvent;
import com.solvario.pfeed.model.KeepProductBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.MyKeepProductListRsp;
import com.solvario.pfeed.net.request.GetKeepProductRecords;
import com.solvario.pfeed.net.request.KeepProductSearchRequest;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.KeepProductEditPopup;
import com.peltatec.base.log.Logger;
import com.peltatec.base.view.PeltaTecListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchKeepProductActivity extends PetBaseActivity implements View.OnClickListener {
    private EditText keywordInput;
    private PeltaTecListView resultListView;

    /**
     * Starts empty, so searchProducts refuses to run until text is typed; clearing the field hides
     * the list but leaves the last keyword in place.
     */
    private String keyword = "";

    /**
     * True while a request is in flight; calls made meanwhile return at once and are caught up by
     * the keyword check in the callback.
     */
    private boolean searching = false;
    private MyKeepProductListAdapter adapter;
    private KeepProductEditPopup editPopup;

    private TextView countTextView;
    private LinearLayout countHeaderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_search_keep_poroduct, true);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        setActionBarTitle("搜索物品");
    }

    @Override
    protected void initView() {
        // Inflated without a parent and added as a list header, which shifts every list position
        // one ahead of the adapter's index.
        countHeaderLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.product_search_result_count_layout, null, false);
        countTextView = countHeaderLayout.findViewById(R.id.count_text);

        keywordInput = findView(R.id.keyword_input);
        resultListView = findView(R.id.listview);
        adapter = new MyKeepProductListAdapter(this);
        resultListView.setAdapter(adapter);
        resultListView.addHeaderView(countHeaderLayout);
    }

    @Override
    protected void initListener() {
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // An empty field only hides the list; no request is sent.
                if (TextUtils.isEmpty(str)) {
                    resultListView.setVisibility(View.GONE);
                } else {
                    resultListView.setVisibility(View.VISIBLE);
                    keyword = str;
                    searchProducts();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Example: tapping the third row after the header gives i = 3, which reads adapter
                // item 2.
                Logger.logError(">>>>>>>>>>>>>>>>>>>>>>>>> i:" + i);
                // position 0 is the count header
                KeepProductBean p = adapter.getItem(i - 1);
                if (p != null) {
                    showEditPopup(p);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void searchProducts() {
        if (!searching && !TextUtils.isEmpty(keyword)) {
            searching = true;
            // Captured so the callback can tell whether the text changed while this request was
            // out. Example: typing c, ca, cat quickly sends only c. The later calls hit the
            // searching guard, and when the c reply returns it differs from cat, so the reply is
            // dropped and cat is searched.
            final String searchedKeyword = keyword;
            NetHelper.loadFromNet(new ResponseCallback() {
                @Override
                public void onResult(int code, NetResponse ret, DataFrom from) {
                    resultListView.hideFooter();
                    // Cleared before the stale check so the recursive call below is not stopped by
                    // the guard.
                    searching = false;
                    // Runs before the result code is checked, so even a failed reply for an old
                    // keyword starts a new search.
                    if (!searchedKeyword.equals(keyword)) {
                        searchProducts();
                        return;
                    }
                    if (code == ResultCode.codeSuccess) {
                        if (ret.success) {
                            MyKeepProductListRsp rsp = (MyKeepProductListRsp) ret.getData(GetKeepProductRecords.class);
                            // The list is cleared on every successful reply, so a search with no
                            // records leaves it empty.
                            adapter.clearItems();
                            if (rsp != null && rsp.records.size() > 0) {
                                adapter.addItems(rsp.records);
                            }
                        } else {
                            ToastUtils.showResponseError(SearchKeepProductActivity.this, ret);
                        }
                    }
                }
            }, new KeepProductSearchRequest(keyword));
        }
    }

    private void showEditPopup(KeepProductBean product) {
        // Created on first use and reused afterwards; each tap shows it and then binds the chosen
        // product.
        if (editPopup == null) {
            editPopup = new KeepProductEditPopup(this);
        }
        editPopup.show();
        editPopup.bindProduct(product);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyKeepProductListRefreshEvent ev) {
        searchProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
