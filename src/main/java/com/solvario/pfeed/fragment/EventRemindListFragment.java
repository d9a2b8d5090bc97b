/*
 * Lists a pet's reminders in a PeltaTecListView with a load-more footer, filtered by category and
 * sub-category, and opens the detail or creation screen on tap. loadReminds starts again at page 1
 * and replaces the adapter items; loadMoreReminds appends the next page when the list asks for
 * more. Both share the loading flag and requestSeq, so a request is refused while another runs and
 * only the response to the latest request touches the views. loadCategories fills the category
 * spinner, and updateSubCategories rebuilds the sub-category spinner from the chosen category.
 */
package com.solvario.pfeed.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseFragment;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.EventRemindListAdapter;
import com.solvario.pfeed.eventbus.EventRemindListRefreshEvent;
import com.solvario.pfeed.model.EventCategoryBean;
import com.solvario.pfeed.model.EventRemindBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.EventCategoryListRsp;
import com.solvario.pfeed.net.entity.EventRemindListRsp;
import com.solvario.pfeed.net.request.EventCategoryListRequest;
import com.solvario.pfeed.net.request.EventRemindList;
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

/**
 * Shows one pet's reminders in a paged list filtered by category and sub-category; reloads
 * whenever an EventRemindListRefreshEvent is posted.
 */
public class EventRemindListFragment extends PetBaseFragment implements View.OnClickListener {

    private LinearLayout emptyDiv;
    private SwipeRefreshLayout refreshLayout;
    private PeltaTecListView listView;
    private EventRemindListAdapter adapter;

    private NiceSpinner categorySpinner;
    private NiceSpinner subCategorySpinner;
    private ArrayList<EventCategoryBean> categories;
    private ArrayList<EventCategoryBean> subCategories;
    private int selectedCategoryId = 0;
    private int selectedSubCategoryId = 0;

    /**
     * Last page merged into the list; loadReminds sets it to 1, and loadMoreReminds raises it by
     * one only when a page brings items.
     */
    private int page = 1;
    /**
     * True while any request is in flight; both loaders return at once while it is set, and the
     * spinner listeners clear it first so a filter change always reloads.
     */
    private boolean loading = false;
    /**
     * Raised by every request, load-more included; a callback whose captured value differs returns
     * without touching the views.
     */
    private int requestSeq = 0;

    private PetBean pet;
    public EventRemindListFragment() {
    }

    public EventRemindListFragment(PetBean pet) {
        super();
        this.pet = pet;
        // Kept in the arguments too, so a fragment the system recreates lists the same pet.
        Bundle args = new Bundle();
        args.putSerializable("pet", pet);
        setArguments(args);
    }


    /**
     * Reloads page 1 with the current filters. For a current response it hides the footer and
     * stops the spinner before checking the result. A non-empty result replaces the adapter items;
     * an empty one hides the list and shows emptyDiv.
     */
    private void loadReminds() {
        if (loading) return;
        // The request built below reads page, so it is reset before the call.
        page = 1;
        final int seq = ++requestSeq;
        loading = true;
        refreshLayout.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                if (seq != requestSeq) return;

                refreshLayout.setRefreshing(false);
                listView.hideFooter();

                loading = false;
                if (resultCode == ResultCode.codeSuccess) {
                    if (!response.success) {
                        ToastUtils.showResponseError(activity, response);
                        return;
                    }

                    EventRemindListRsp rsp = (EventRemindListRsp) response.getData(EventRemindList.class);
                    if (rsp != null && rsp.reminds != null && rsp.reminds.size() > 0) {

                        emptyDiv.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.clearItems();
                        adapter.addItems(rsp.reminds);

                    } else {
                        listView.setVisibility(View.GONE);
                        emptyDiv.setVisibility(View.VISIBLE);
                    }
                }

            }
        }, new EventRemindList(pet.id, page, selectedCategoryId, selectedSubCategoryId));
    }

    /**
     * Fills the category spinner with a catch-all entry followed by each category title. A
     * non-empty result resets only selectedCategoryId here and leaves selectedSubCategoryId as it
     * was.
     */
    private void loadCategories() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                if (resultCode == ResultCode.codeSuccess) {
                    if (!response.success) {
                        ToastUtils.showResponseError(activity, response);
                        return;
                    }
                    EventCategoryListRsp rsp = (EventCategoryListRsp) response.getData(EventCategoryListRequest.class);
                    // Keeps the current categories when the body cannot be read.
                    if (rsp == null) return;
                    categories = rsp.categories;

                    if(categories != null && categories.size() > 0) {
                        List<String> dataset = new LinkedList<>();
                        dataset.add("全部类型");
                        selectedCategoryId = 0;

                        for (EventCategoryBean category : categories
                        ) {
                            dataset.add(category.title);
                        }
                        categorySpinner.attachDataSource(dataset);
                    }
                } else {
                    ToastUtils.showToast(activity, "网络异常，请稍后再试");
                }
            }
        }, new EventCategoryListRequest());
    }


    /**
     * Requests pageNumber and appends its reminds, showing the refresh spinner while it runs.
     * Because it raises requestSeq, a reload started after a spinner listener clears loading makes
     * this response stale. Example: with page 2 loaded, onLoadMore asks for 3; if page 3 has items
     * page becomes 3, otherwise page stays 2, the no-more footer is shown, and the next call asks
     * for 3 again.
     */
    private void loadMoreReminds(int pageNumber) {
        if (loading) return;
        final int seq = ++requestSeq;
        loading = true;
        refreshLayout.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                if (seq != requestSeq) return;
                dismissProgress();
                loading = false;

                if (resultCode == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (!response.success) {
                        ToastUtils.showResponseError(activity, response);
                        // The refresh spinner is stopped on this early return as well; a
                        // non-success result code stops it in the else branch below.
                        refreshLayout.setRefreshing(false);
                        return;
                    }

                    EventRemindListRsp rsp = (EventRemindListRsp) response.getData(EventRemindList.class);

                    if (rsp != null && rsp.reminds != null && rsp.reminds.size() > 0) {
                        // Equals pageNumber here, because the only caller passes page + 1.
                        page ++;
                        adapter.addItems(rsp.reminds);
                    } else {
                        listView.showNoMore();
                    }
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setRefreshing(false);
                    listView.hideFooter();
                }

            }
        }, new EventRemindList(pet.id, pageNumber, selectedCategoryId, selectedSubCategoryId));
    }

    /**
     * Always clears the sub-category filter. The spinner is shown only for a non-zero category
     * whose matching entry has sub-categories, which are listed behind a catch-all entry;
     * subCategories is replaced only in that case.
     */
    private void updateSubCategories() {
        selectedSubCategoryId = 0;
        if (selectedCategoryId == 0) {
            subCategorySpinner.setVisibility(View.GONE);
        } else {
            for (EventCategoryBean category :
                    categories) {
                if (category.id == selectedCategoryId) {
                    if (category.sub_categories != null && category.sub_categories.size() > 0) {
                        subCategories = category.sub_categories;
                        List<String> dataset = new LinkedList<>();
                        dataset.add("全部子类");

                        for (EventCategoryBean cat :
                                subCategories) {
                            dataset.add(cat.title);
                        }
                        subCategorySpinner.attachDataSource(dataset);
                        subCategorySpinner.setVisibility(View.VISIBLE);
                    } else {
                        subCategorySpinner.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void initData() {
        // The spinner is turned on before either request; the first current response to
        // loadReminds turns it off.
        refreshLayout.setRefreshing(true);
        loadCategories();
        loadReminds();
    }

    @Override
    protected void initListener() {
        findView(R.id.add_div).setOnClickListener(this);
        findView(R.id.empty_div).setOnClickListener(this);

        this.categorySpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner niceSpinner, View view, int position, long id) {
                // Position 0 is the catch-all entry with id 0. loading is cleared so the reload is
                // not refused by a request still running, and requestSeq then drops that older
                // response.
                selectedCategoryId = (position == 0) ? 0 : categories.get(position - 1).id;
                updateSubCategories();
                loading = false;
                loadReminds();
            }
        });

        this.subCategorySpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner niceSpinner, View view, int position, long id) {
                selectedSubCategoryId = (position == 0) ? 0 : subCategories.get(position - 1).id;
                loading = false;
                loadReminds();
            }
        });

        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadReminds returns at once while loading is set, so a swipe during a running
                // load starts no new request.
                loadReminds();
            }
        });

        this.listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page + 1 is read when the list asks for more; loadMoreReminds drops the call
                // while loading is set.
                loadMoreReminds(page + 1);
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventRemindBean remind = adapter.getItem(position);
                ActivityNavigator.openPetEventRemindDetail(activity, pet, remind);
            }
        });
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.remind_record_list_fragment, null);

        this.categorySpinner = (NiceSpinner) findView(R.id.nice_spinner);
        this.subCategorySpinner = (NiceSpinner) findView(R.id.sub_nice_spinner);
        this.categorySpinner.setBackgroundColor(Color.parseColor("#00000000"));
        this.subCategorySpinner.setBackgroundColor(Color.parseColor("#00000000"));
        this.subCategorySpinner.setVisibility(View.GONE);

        this.refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
        this.listView = (PeltaTecListView) findView(R.id.listview);
        adapter = new EventRemindListAdapter(activity);
        this.listView.setAdapter(adapter);
        // The footer is added once here; the loaders hide it or switch it to the no-more state.
        listView.addLoadMoreFooter();

        this.emptyDiv = (LinearLayout) findView(R.id.empty_div);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_div:
            case R.id.empty_div:
                ActivityNavigator.openEventRemindCreate(activity, pet, null);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads pet back from the arguments, its only source when the no-argument constructor was
        // used; the EventBus registration is paired with the unregister in onDestroy.
        if (getArguments() != null) {
            pet = (PetBean) getArguments().getSerializable("pet");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because loadReminds updates views; the reload is skipped if a
     * load is already running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRemindListRefreshEvent event) {
        loadReminds();
    }
}
