/*
 * Lists the cookbooks for one pet kind, narrowed by four filter pickers, and pages on scroll.
 * initData fetches the filter options and the first page as two independent requests. Each picker
 * lists titles from filterData and writes the chosen range into the shared filter object. It then
 * calls reloadList, which replaces the list using that filter. Scrolling to the end calls
 * loadNextPage, which appends the page after lastId with the same filter. A failure code shows the
 * base fragment's error view, and tapping it retries both loads.
 */
package com.solvario.pfeed.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.solvario.pfeed.PetBaseFragment;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.PetCookbookAdapter;
import com.solvario.pfeed.model.CookbookFilterBean;
import com.solvario.pfeed.model.CookbookFilterDataBean;
import com.solvario.pfeed.model.CookbookListBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CommunityCookbookListRsp;
import com.solvario.pfeed.net.entity.CookbookFilterDataRsp;
import com.solvario.pfeed.net.request.CookbookFilters;
import com.solvario.pfeed.net.request.GetCommunityCookbooks;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import java.util.LinkedList;
import java.util.List;

public class PetCookbookFragment extends PetBaseFragment implements View.OnClickListener {
    private PeltaTecListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private PetCookbookAdapter cookbookAdapter;

    private TextView kindText;
    private TextView weightText;
    private TextView bodyText;
    private TextView ageText;

    /**
     * Id of the last cookbook shown. reloadList sends 0 and loadNextPage sends this value; both
     * overwrite it only from a non-empty page.
     */
    private int lastId = 0;
    /**
     * Read from the arguments in initLayout and sent with every list request. 0 selects the dog
     * weight ranges, and any other value selects the cat ones.
     */
    private int petKind = 0;

    /**
     * One filter object for the fragment's lifetime. Each picker overwrites only its own fields
     * and none are ever reset, so choices from different pickers combine in every later request.
     */
    private CookbookFilterBean filter = new CookbookFilterBean();
    /**
     * Null until the filter request succeeds; every picker returns without showing anything while
     * it is null.
     */
    private CookbookFilterDataRsp filterData;

    @Override
    public void onClick(View view) {
        // Routes taps on the four filter headers, which initListener registers with this listener.
        switch (view.getId()) {
            case R.id.filter_cook_kind:
                showCookKindPicker();
                break;
            case R.id.filter_pet_age:
                showAgePicker();
                break;
            case R.id.filter_pet_body:
                showBodyPicker();
                break;
            case R.id.filter_pet_weight:
                showWeightPicker();
                break;
        }
    }

    /**
     * Fetched in initData, and again on an error view retry while still missing. On a failed
     * request the pickers stay inert and the net error view is shown.
     */
    private void loadFilterData() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                // A success code with rsp.success false leaves filterData null without showing the
                // error view. The options are then fetched again only after some later failure
                // shows that view and the user taps it.
                if(code == ResultCode.codeSuccess) {
                    if(rsp.success) {
                        filterData = (CookbookFilterDataRsp)rsp.getData(CookbookFilters.class);
                    }
                } else {
                    showErrorLayout();
                }
            }
        }, new CookbookFilters());
    }

    private void loadNextPage() {
        // Hides both overlay views and puts the footer into its loading state before the request
        // is sent.
        hideEmptyLayout();
        hideErrorLayout();
        listView.showLoading();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                if(code == ResultCode.codeSuccess) {
                    // The footer is hidden only on a success code; on a failure code it is left as
                    // it was and the error view is shown.
                    listView.hideFooter();
                    if(rsp.success) {
                        CommunityCookbookListRsp rspData = (CommunityCookbookListRsp)rsp.getData(GetCommunityCookbooks.class);
                        // rspData is null-checked here, as in reloadList.
                        if (rspData == null || rspData.cookbooks == null || rspData.cookbooks.size() <= 0) {
                            listView.showNoMore();
                        } else {
                            cookbookAdapter.addItems(rspData.cookbooks);
                            // Example: a page ending with id 12 sets lastId to 12, which the next
                            // call sends together with the same petKind and filter.
                            lastId = rspData.cookbooks.get(rspData.cookbooks.size() - 1).id;
                        }
                    } else {
                        ToastUtils.showResponseError(context, rsp);
                    }
                } else {
                    showErrorLayout();
                }
                // Reached for every result code.
                swipeRefresh.setRefreshing(false);
            }
        }, new GetCommunityCookbooks(lastId, petKind, 0, 0, filter));
    }

    /**
     * Stores petKind in the arguments, so a fragment recreated through the default constructor
     * still reads the same kind in initLayout.
     */
    public static PetCookbookFragment newInstance(int petKind) {
        Bundle args = new Bundle();
        args.putInt("petKind", petKind);
        PetCookbookFragment fragment = new PetCookbookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        if(getArguments() != null) {
            // Without arguments, petKind stays 0, which the weight picker treats as the dog
            // branch.
            petKind = getArguments().getInt("petKind");
        }
        rootView = inflater.inflate(R.layout.community_cookbook_list_fragment, null);

        kindText = (TextView) findView(R.id.filter_cook_kind_text);
        weightText = (TextView) findView(R.id.filter_pet_weight_text);
        bodyText = (TextView) findView(R.id.filter_pet_body_text);
        ageText = (TextView) findView(R.id.filter_pet_age_text);
        listView = (PeltaTecListView) findView(R.id.listview);
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_container);
        cookbookAdapter = new PetCookbookAdapter(context);
        listView.setAdapter(cookbookAdapter);
        initViews();
        listView.addLoadMoreFooter();
    }

    @Override
    protected void initListener() {
        // Retry handler. It fetches the filter options again only if they never arrived, then
        // reloads the list from the first page.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorLayout();
                if(filterData == null) {
                    loadFilterData();
                }
                reloadList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CookbookListBean cookbookListBean = cookbookAdapter.getItem(position);
                ActivityNavigator.openUserCookbookDetail(context, cookbookListBean.id);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from the first page with the current filter, so any picker
                // choices are kept.
                reloadList();
            }
        });
        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        findView(R.id.filter_cook_kind).setOnClickListener(this);
        findView(R.id.filter_pet_age).setOnClickListener(this);
        findView(R.id.filter_pet_weight).setOnClickListener(this);
        findView(R.id.filter_pet_body).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Resets paging to start from zero. The two requests that follow are independent, and
        // their replies may arrive in either order.
        lastId = 0;
        loadFilterData();
        reloadList();
    }

    private void showCookKindPicker() {
        if(filterData == null) {
            return;
        }
        // Titles are added in list order, so the picker's option1 index maps straight back to the
        // same entry of cook_kind_data.
        List<String> kindItem = new LinkedList<>();
        for(CookbookFilterDataBean bean: filterData.cook_kind_data) {
            kindItem.add(bean.title);
        }
        // setSelectOptions(0) opens each picker on its first entry, not on the current choice.
        OptionsPickerView kindPicker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                // Example: picking the third title gives option1 = 2 and reads
                // cook_kind_data.get(2); only its begin value is used for this filter.
                CookbookFilterDataBean filterDataBean = filterData.cook_kind_data.get(option1);
                kindText.setText(filterDataBean.title);
                filter.filterCookKindValue = filterDataBean.begin;
                // Each pick restarts the list from the first page with the updated filter.
                reloadList();
            }
        }).setTitleText("选择自制方式").setCancelText("取消").setSubmitText("确定").setTitleSize(18).setContentTextSize(15).setSelectOptions(0)
                .setTitleBgColor(Color.parseColor("#00B7D6")).setBgColor(Color.WHITE).setTitleColor(Color.WHITE).setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE)
                .isDialog(true).build();
        kindPicker.setPicker(kindItem);
        kindPicker.show();
    }

    private void showAgePicker() {
        if(filterData == null) {
            return;
        }
        List<String> ageItem = new LinkedList<>();
        for(CookbookFilterDataBean bean: filterData.age_data) {
            ageItem.add(bean.title);
        }
        OptionsPickerView agePicker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                CookbookFilterDataBean filterDataBean = filterData.age_data.get(option1);
                ageText.setText(filterDataBean.title);
                // Age filters on a range: the entry's begin becomes the minimum and its end the
                // maximum.
                filter.filterPetAgeMinValue = filterDataBean.begin;
                filter.filterPetAgeMaxValue = filterDataBean.end;
                reloadList();
            }
        }).setTitleText("选择年龄").setCancelText("取消").setSubmitText("确定").setTitleSize(18).setContentTextSize(15).setSelectOptions(0)
                .setTitleBgColor(Color.parseColor("#00B7D6")).setBgColor(Color.WHITE).setTitleColor(Color.WHITE).setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE)
                .isDialog(true).build();
        agePicker.setPicker(ageItem);
        agePicker.show();
    }

    private void showBodyPicker() {
        if(filterData == null) {
            return;
        }
        List<String> bodyItem = new LinkedList<>();
        for(CookbookFilterDataBean bean: filterData.body_data) {
            bodyItem.add(bean.title);
        }
        OptionsPickerView bodyPicker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                CookbookFilterDataBean filterDataBean = filterData.body_data.get(option1);
                bodyText.setText(filterDataBean.title);
                // Body filters on a single value, so the entry's end is not used.
                filter.filterPetBodyValue = filterDataBean.begin;
                reloadList();
            }
        }).setTitleText("选择体型").setCancelText("取消").setSubmitText("确定").setTitleSize(18).setContentTextSize(15).setSelectOptions(0)
                .setTitleBgColor(Color.parseColor("#00B7D6")).setBgColor(Color.WHITE).setTitleColor(Color.WHITE).setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE)
                .isDialog(true).build();
        bodyPicker.setPicker(bodyItem);
        bodyPicker.show();
    }

    private void showWeightPicker() {
        if(filterData == null) {
            return;
        }
        List<String> weightItem = new LinkedList<>();
        // petKind 0 uses the dog weight ranges, anything else the cat ones
        if(petKind == 0) {
            for(CookbookFilterDataBean bean: filterData.dog_weight_data) {
                weightItem.add(bean.title);
            }
        } else {
            for(CookbookFilterDataBean bean: filterData.cat_weight_data) {
                weightItem.add(bean.title);
            }
        }
        OptionsPickerView weightPicker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                CookbookFilterDataBean filterDataBean;
                // Picks from the same dog or cat list the titles came from, so option1 indexes the
                // entry that was shown.
                if(petKind == 0) {
                    filterDataBean = filterData.dog_weight_data.get(option1);
                } else {
                    filterDataBean = filterData.cat_weight_data.get(option1);
                }
                weightText.setText(filterDataBean.title);
                // Weight, like age, sends both ends of the chosen range.
                filter.filterPetWeightMinValue = filterDataBean.begin;
                filter.filterPetWeightMaxValue = filterDataBean.end;
                reloadList();
            }
        }).setTitleText("选择体重").setCancelText("取消").setSubmitText("确定").setTitleSize(18).setContentTextSize(15).setSelectOptions(0)
                .setTitleBgColor(Color.parseColor("#00B7D6")).setBgColor(Color.WHITE).setTitleColor(Color.WHITE).setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE)
                .isDialog(true).build();
        weightPicker.setPicker(weightItem);
        weightPicker.show();
    }

    /**
     * Replaces the list with the first page for petKind and the current filter. It is called from
     * initData, pulls, retries and every picker.
     */
    private void reloadList() {
        hideEmptyLayout();
        hideErrorLayout();
        // The spinner is started here as well, so reloads triggered by pickers or retries show
        // progress and not only pulls.
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse rsp, DataFrom from) {
                if(code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (rsp.success) {
                        // Items are cleared only once the server reports success, so a failed
                        // reload keeps the old list. An empty result then leaves the list blank
                        // with a toast instead of the empty view.
                        cookbookAdapter.clearItems();
                        CommunityCookbookListRsp rspData = (CommunityCookbookListRsp)rsp.getData(GetCommunityCookbooks.class);
                        if (rspData == null || rspData.cookbooks == null || rspData.cookbooks.size() <= 0) {
                            ToastUtils.showToast(context, "暂无符合条件的食谱哦");
                        } else {
                            cookbookAdapter.addItems(rspData.cookbooks);
                            // lastId comes from the last item of this first page, so paging
                            // continues after it under the same filter.
                            lastId = rspData.cookbooks.get(rspData.cookbooks.size() - 1).id;
                        }
                    } else {
                        ToastUtils.showResponseError(context, rsp);
                    }
                } else {
                    // On a failure code the old items stay in the adapter behind the error view.
                    showErrorLayout();
                }
                // Stopped on every result code, including the failure paths.
                swipeRefresh.setRefreshing(false);
            }
        }, new GetCommunityCookbooks(0, petKind, 0, 0, filter));
    }
}
