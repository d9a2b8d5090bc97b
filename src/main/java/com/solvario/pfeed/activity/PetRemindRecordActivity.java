/*
 * Shows a pet's reminders in a paged, pull-to-refresh list, filtered by a category spinner, an
 * optional subcategory spinner and a pet chosen from the action bar's right button. initData
 * starts three independent requests: pets for the picker, categories for the spinner and the first
 * page of reminders. Filter changes, swipes, picker choices and EventBus refresh events all go
 * through loadReminds, which restarts at page 1, while scrolling to the footer calls
 * loadMoreReminds to append. The shared loading and reloadPending flags keep one reminder request
 * in flight and replay a queued reload when it returns.
 */
package com.solvario.pfeed.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.EventRemindListAdapter;
import com.solvario.pfeed.eventbus.EventRemindListRefreshEvent;
import com.solvario.pfeed.model.EventCategoryBean;
import com.solvario.pfeed.model.EventRemindBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.EventCategoryListRsp;
import com.solvario.pfeed.net.entity.EventRemindListRsp;
import com.solvario.pfeed.net.entity.MyPetRsp;
import com.solvario.pfeed.net.request.EventCategoryListRequest;
import com.solvario.pfeed.net.request.EventRemindList;
import com.solvario.pfeed.net.request.GetMyPets;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PetRemindRecordActivity extends PetBaseActivity implements View.OnClickListener {
    private NiceSpinner categorySpinner;
    private NiceSpinner subCategorySpinner;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private PeltaTecListView listView;
    private EventRemindListAdapter adapter;
    /**
     * Selected pet, sent as the pet id of every reminder request; a PetBean with id 0 built by the
     * picker means all pets.
     */
    private PetBean pet;
    /**
     * Picker labels: index 0 is a placeholder and index i > 0 is pets.get(i - 1); stays null until
     * loadPets gets at least one pet, which keeps the picker closed.
     */
    private ArrayList<String> petNames;
    /**
     * Spinner position p > 0 maps to categories.get(p - 1), because position 0 is the placeholder
     * added in loadCategories.
     */
    private ArrayList<EventCategoryBean> categories;
    /**
     * Subcategories of the selected category, offset by one from subCategorySpinner positions in
     * the same way.
     */
    private ArrayList<EventCategoryBean> subCategories;
    private ArrayList<PetBean> pets;
    /**
     * 0 means no category filter, matching the placeholder at spinner position 0; subCategoryId
     * follows the same rule.
     */
    private int categoryId = 0;
    private int subCategoryId = 0;
    /**
     * Last page shown: loadReminds resets it to 1 and each non-empty load-more adds one.
     */
    private int page = 1;
    /**
     * True while a reminder request from either loader is in flight.
     */
    private boolean loading = false;
    private boolean reloadPending = false;

    /**
     * Replaces the list with page 1 for the current pet and filters; an empty or missing list
     * shows the empty view instead and leaves the old rows hidden rather than cleared.
     */
    private void loadReminds() {
        // One request at a time: a refresh or filter change made while a load is running is
        // queued and run when that load finishes, and the finished load's rows are not shown.
        if (loading == true) {
            reloadPending = true;
            return;
        }
        // This call is the one serving any queued reload, so the flag is cleared before the new
        // request starts.
        reloadPending = false;
        page = 1;
        loading = true;
        refreshLayout.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {

            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                refreshLayout.setRefreshing(false);
                listView.hideFooter();
                // loading must be false before the replay below, or the nested loadReminds would
                // only queue itself again.
                loading = false;
                // A newer reload was requested meanwhile, so these rows belong to old filters and
                // are dropped.
                if (reloadPending) {
                    loadReminds();
                    return;
                }
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        EventRemindListRsp rsp = (EventRemindListRsp) response.getData(EventRemindList.class);
                        if (rsp != null && rsp.reminds != null && rsp.reminds.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // Clearing first makes a refresh replace the rows instead of appending
                            // to them.
                            adapter.clearItems();
                            adapter.addItems(rsp.reminds);
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showResponseError(PetRemindRecordActivity.this, response);
                    }
                }
            }
        }, new EventRemindList(pet.id, page, categoryId, subCategoryId));
    }

    /**
     * Fetches the category list and fills the spinner. Example: categories A (id 5) and B (id 9)
     * give labels placeholder, A, B; choosing position 2 later sets categoryId to 9.
     */
    private void loadCategories() {
        NetHelper.loadFromNet(new ResponseCallback() {

            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        EventCategoryListRsp rsp = (EventCategoryListRsp) response.getData(EventCategoryListRequest.class);
                        // Stored before the size check, so an empty reply still replaces the
                        // earlier list.
                        PetRemindRecordActivity.this.categories = rsp.categories;
                        if (categories != null && categories.size() > 0) {
                            List<String> names = new LinkedList<String>();
                            names.add("全部类型");
                            // Reset so the filter matches the placeholder the freshly attached
                            // spinner shows.
                            categoryId = 0;
                            for (EventCategoryBean cate : categories) {
                                names.add(cate.title);
                            }
                            categorySpinner.attachDataSource(names);
                        }
                    } else {
                        ToastUtils.showResponseError(PetRemindRecordActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(PetRemindRecordActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new EventCategoryListRequest());
    }

    /**
     * Fills pets and petNames for the picker; an empty reply leaves both as they were, and a
     * failed request shows nothing unless the server answered with an error.
     */
    private void loadPets() {
        NetHelper.loadFromNet(new ResponseCallback() {

            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        MyPetRsp rsp = (MyPetRsp) response.getData(GetMyPets.class);
                        ArrayList<PetBean> pets = rsp.pets;
                        if (pets != null && pets.size() > 0) {
                            PetRemindRecordActivity.this.pets = rsp.pets;
                            petNames = new ArrayList<String>();
                            petNames.add("所有宠物");
                            // Inside this loop pet is the loop element, not the selected-pet
                            // field.
                            for (PetBean pet : rsp.pets) {
                                petNames.add(pet.name);
                            }
                        }
                    } else {
                        ToastUtils.showResponseError(PetRemindRecordActivity.this, response);
                    }
                }
            }
        }, new GetMyPets(-1));
    }

    /**
     * The page argument goes into the request, while the field grows by one only when rows come
     * back. Example: with page 1 the listener asks for page 2, and a non-empty reply sets page to
     * 2. A call during any running load is dropped, not queued.
     */
    private void loadMoreReminds(int page) {
        if (loading == true) {
            return;
        }
        loading = true;
        refreshLayout.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {

            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                // As in loadReminds, the footer and refresh spinner are reset on every result.
                dismissProgress();
                refreshLayout.setRefreshing(false);
                listView.hideFooter();
                loading = false;
                // A refresh queued during load-more wins: the appended page is discarded and page
                // 1 is reloaded.
                if (reloadPending) {
                    loadReminds();
                    return;
                }
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        EventRemindListRsp rsp = (EventRemindListRsp) response.getData(EventRemindList.class);
                        if (rsp != null && rsp.reminds != null && rsp.reminds.size() > 0) {
                            PetRemindRecordActivity.this.page = PetRemindRecordActivity.this.page + 1;
                            adapter.addItems(rsp.reminds);
                        } else {
                            // An empty page leaves page unchanged, so the next load-more asks for
                            // the same page number.
                            listView.showNoMore();
                        }
                    } else {
                        ToastUtils.showResponseError(PetRemindRecordActivity.this, response);
                    }
                }
            }
        }, new EventRemindList(pet.id, page, categoryId, subCategoryId));
    }

    /**
     * Clears subCategoryId so a subfilter from the previous category is never sent, then finds the
     * selected category by id and shows the subcategory spinner only if it has subcategories, with
     * a placeholder at position 0.
     */
    private void updateSubCategories() {
        subCategoryId = 0;
        if (categoryId == 0) {
            subCategorySpinner.setVisibility(View.GONE);
        } else {
            for (EventCategoryBean cate : categories) {
                if (cate.id == categoryId) {
                    if (cate.sub_categories != null && cate.sub_categories.size() > 0) {
                        subCategories = cate.sub_categories;
                        List<String> names = new LinkedList<String>();
                        names.add("全部子类");
                        for (EventCategoryBean item : subCategories) {
                            names.add(item.title);
                        }
                        subCategorySpinner.attachDataSource(names);
                        subCategorySpinner.setVisibility(View.VISIBLE);
                    } else {
                        subCategorySpinner.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Does nothing until loadPets has filled petNames.
     */
    private void showPetPicker() {
        if (petNames == null) {
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            // options1 indexes petNames. Example: pets Milo and Bo give rows placeholder, Milo,
            // Bo; options1 = 2 picks pets.get(1), Bo.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // the first entry stands for all pets
                if (options1 == 0) {
                    PetRemindRecordActivity.this.pet = new PetBean();
                    PetRemindRecordActivity.this.pet.id = 0;
                    PetRemindRecordActivity.this.pet.name = "所有宠物";
                    // Rows name their pet only when several pets are listed together.
                    adapter.setShowPetTitle(true);
                } else {
                    PetRemindRecordActivity.this.pet = pets.get(options1 - 1);
                    adapter.setShowPetTitle(false);
                }

                // The right button shows the chosen pet, then the list restarts at page 1 for it.
                PetRemindRecordActivity.this.setRightText(pet.name);
                loadReminds();
            }
        }).setTitleText("选择宠物").setCancelText("取消").setSubmitText("确定").setTitleSize(18).setContentTextSize(15).setTitleBgColor(Color.parseColor("#00B7D6"))
                .setBgColor(Color.WHITE).setTitleColor(Color.WHITE).setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE).build();
        pvOptions.setPicker(petNames);
        pvOptions.show();
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        showPetPicker();
    }

    @Override
    protected void initView() {
        // Subcategory spinner stays hidden until a category with subcategories is chosen; both
        // spinners get a fully transparent background.
        categorySpinner = (NiceSpinner) findView(R.id.nice_spinner);
        subCategorySpinner = (NiceSpinner) findView(R.id.sub_nice_spinner);
        categorySpinner.setBackgroundColor(Color.parseColor("#00000000"));
        subCategorySpinner.setBackgroundColor(Color.parseColor("#00000000"));
        subCategorySpinner.setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
        listView = (PeltaTecListView) findView(R.id.listview);
        adapter = new EventRemindListAdapter(this);
        listView.setAdapter(adapter);
        listView.addLoadMoreFooter();
        emptyView = (LinearLayout) findView(R.id.empty_div);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_div:
            case R.id.empty_div:
                // Creating a reminder needs one concrete pet, so with all pets selected the user
                // is sent to the picker first.
                if (this.pet.id == 0) {
                    ToastUtils.showToast(this, "请先选择宠物再添加记录哦！");
                    showPetPicker();
                } else {
                    ActivityNavigator.openEventRemindCreate(this, pet, null);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence, so a pet chosen in the picker survives recreation;
        // otherwise the pet comes from the launching intent.
        if (savedInstanceState != null) {
            this.pet = (PetBean) savedInstanceState.getSerializable("pet");
        } else {
            this.pet = (PetBean) getIntent().getSerializableExtra("pet");
        }
        setContentViewWithActionBar(R.layout.remind_record_list_fragment, true);
        // Registered for the whole activity lifetime so reminds reload when another screen posts a
        // EventRemindListRefreshEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRemindListRefreshEvent event) {
        loadReminds();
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
        // Same key that onCreate reads back.
        savedInstanceState.putSerializable("pet", this.pet);
    }

    @Override
    protected void initData() {
        setActionBarTitle("日常提醒");
        setRightText(pet.name);
        loadPets();
        loadCategories();
        loadReminds();
    }

    @Override
    protected void initListener() {
        findView(R.id.add_div).setOnClickListener(this);
        findView(R.id.empty_div).setOnClickListener(this);
        categorySpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {

            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Position 0 is the placeholder and clears the filter; other positions are offset
                // by one into categories.
                categoryId = (position == 0) ? 0 : categories.get(position - 1).id;
                updateSubCategories();
                // Runs after updateSubCategories, so this request already carries subCategoryId 0.
                loadReminds();
            }
        });
        subCategorySpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {

            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Same offset rule against subCategories as the category spinner.
                subCategoryId = (position == 0) ? 0 : subCategories.get(position - 1).id;
                loadReminds();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadReminds();
            }
        });
        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Requests the page after the last one shown; the field advances only on success
                // in loadMoreReminds.
                loadMoreReminds(PetRemindRecordActivity.this.page + 1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventRemindBean item = adapter.getItem(position);
                // When all pets are selected, the detail screen receives the placeholder pet with
                // id 0.
                ActivityNavigator.openPetEventRemindDetail(PetRemindRecordActivity.this, PetRemindRecordActivity.this.pet, item);
            }
        });
    }
}
