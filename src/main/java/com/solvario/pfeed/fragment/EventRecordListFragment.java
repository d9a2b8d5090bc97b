/*
 * Lists a pet's event records in a RecyclerView with sticky year/month headers, and lets the user
 * narrow them by category, sub-category and date range. Every filter change, swipe, date clear or
 * posted refresh event calls loadRecords. It raises requestSerial, starts again at page 1 and
 * replaces the adapter contents. Reaching the end of the list calls loadMoreRecords, which appends
 * the next page. Both pass records through buildSections, which carries the last year, month and
 * day and sectionCount across pages, so an appended page joins or opens sections correctly.
 * initListener and initData use the views, adapter and popup that initLayout creates, so
 * initLayout has to run first.
 */
package com.solvario.pfeed.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseFragment;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.EventRecordHeadersAdapter;
import com.solvario.pfeed.adapter.RecyclerItemClickListener;
import com.solvario.pfeed.eventbus.EventRecordListRefreshEvent;
import com.solvario.pfeed.model.EventCategoryBean;
import com.solvario.pfeed.model.EventRecordBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.SectionItemBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.EventCategoryListRsp;
import com.solvario.pfeed.net.entity.EventRecordListRsp;
import com.solvario.pfeed.net.request.EventCategoryListRequest;
import com.solvario.pfeed.net.request.EventRecordList;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.CalendarRangeSelectPopup;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one pet's event records, grouped into year/month sections with sticky headers, filtered by
 * category, sub-category and an optional date range; reloads whenever an
 * EventRecordListRefreshEvent is posted.
 */
public class EventRecordListFragment extends PetBaseFragment implements View.OnClickListener {

    private TextView tipsText;
    private LinearLayout emptyDiv;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EventRecordHeadersAdapter adapter;
    private LinearLayoutManager layoutManager;
    private StickyRecyclerHeadersDecoration headersDecoration;

    private NiceSpinner categorySpinner;
    private NiceSpinner subCategorySpinner;
    /**
     * Category list from the last readable category response; a spinner position p greater than 0
     * maps to categories.get(p - 1) because position 0 is the leading catch-all entry.
     */
    private ArrayList<EventCategoryBean> categories;
    private ArrayList<EventCategoryBean> subCategories;
    /**
     * 0 means no category filter; the value is sent as-is in every EventRecordList request, as is
     * the sub-category id below.
     */
    private int selectedCategoryId = 0;
    private int selectedSubCategoryId = 0;

    /**
     * Page number of the last page merged into the adapter; loadRecords resets it to 1 and
     * loadMoreRecords sets it only once a page has loaded successfully.
     */
    private int page = 1;
    /**
     * Guards against overlapping requests; while true, a load-more is dropped, not queued, while a
     * reload still runs and supersedes the pending request.
     */
    private boolean loading = false;
    /**
     * Raised by every reload; a response whose captured value no longer matches is ignored.
     */
    private int requestSerial = 0;
    /**
     * Counts the sections opened by buildSections and becomes each item's sectionPosition;
     * loadRecords zeroes the last year, month and day but not this counter, so it keeps rising
     * across reloads.
     */
    private int sectionCount = 0;
    /**
     * Year, month and day of the last record passed to buildSections, so an appended page
     * continues its section.
     */
    private int lastSectionYear = 0, lastSectionMonth = 0, lastSectionDay = 0;

    private TextView dateText;
    private ImageView dateDeleteIcon;
    private ImageView dateSelectIcon;
    /**
     * Date filter bounds; empty means no date filter, and updateDateFilter treats the filter as
     * set only when both bounds are non-empty.
     */
    private String startDate = "";
    private String endDate = "";
    private CalendarRangeSelectPopup calendarPopup;

    private PetBean pet;
    /**
     * No-argument constructor for recreation by the system; pet is then read back from the
     * arguments in onCreate.
     */
    public EventRecordListFragment() {
    }

    public EventRecordListFragment(PetBean pet) {
        super();
        this.pet = pet;
        // Kept in the arguments too, so a fragment the system recreates lists the same pet.
        Bundle args = new Bundle();
        args.putSerializable("pet", pet);
        setArguments(args);
    }


    /**
     * Reloads page 1 with the current filters and replaces the whole list. Raising requestSerial
     * first makes any first-page or load-more response still in flight stale. On a non-empty
     * result the adapter is cleared, the carried section state is reset and no-more is cleared; an
     * empty result hides the list and shows emptyDiv instead. A failed result code only stops the
     * spinner and clears loading.
     */
    private void loadRecords() {
        final int serial = ++requestSerial;
        loading = true;
        // The request built below reads page, so it has to be reset before the call.
        page = 1;
        refreshLayout.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                // A newer reload has started; the spinner and the loading flag are left for that
                // request to clear.
                if (serial != requestSerial) return;

                refreshLayout.setRefreshing(false);
                loading = false;
                if (resultCode == ResultCode.codeSuccess) {
                    if (!response.success) {
                        ToastUtils.showResponseError(activity, response);
                        return;
                    }

                    EventRecordListRsp rsp = (EventRecordListRsp) response.getData(EventRecordList.class);
                    if (rsp != null && rsp.records != null && rsp.records.size() > 0) {

                        emptyDiv.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.clear();
                        // Without this reset the first record would be compared with the old
                        // list's last year and month and might not open a new header.
                        lastSectionYear = lastSectionMonth = lastSectionDay = 0;
                        adapter.addItems(buildSections(rsp.records));
                        adapter.setNoMore(false);

                        if(TextUtils.isEmpty(rsp.tips)) {
                            tipsText.setVisibility(View.GONE);
                        } else {
                            tipsText.setText(rsp.tips);
                            tipsText.setVisibility(View.VISIBLE);
                        }

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyDiv.setVisibility(View.VISIBLE);
                    }
                }

            }
        }, new EventRecordList(pet.id, page, selectedCategoryId, selectedSubCategoryId, startDate, endDate));
    }

    /**
     * Fetches the category tree and fills the category spinner with a catch-all entry followed by
     * one title per category, in response order. A non-empty list also resets both selected ids to
     * 0. categories is replaced by whatever the response holds, but the spinner is only refilled
     * when that list is non-empty.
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
                        selectedSubCategoryId = 0;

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

    // A new section starts whenever the year or month changes; the day is shown only on its first record.
    private ArrayList<SectionItemBean> buildSections(ArrayList<EventRecordBean> records) {
        ArrayList<SectionItemBean> sections = new ArrayList();
        // Starts from the state the previous call left, so a page that continues the same month
        // keeps its sectionPosition. Example: page 1 ends with year Y, month 5, day 12, and page 2
        // brings Y/5/12, Y/5/10 and Y/4/30. The first record stays in the section and hides its
        // day, the second shows day 10 in the same section, and the third opens a new section with
        // sectionCount raised by one.
        int lastYear = lastSectionYear, lastMonth = lastSectionMonth, lastDay = lastSectionDay;
        for (EventRecordBean record :
                records) {
            if (record.year != lastYear || record.month != lastMonth) {
                lastYear = record.year;
                lastMonth = record.month;
                // Reset so the first record of a new month always shows its day, even when its day
                // number equals that of the previous month's last record.
                lastDay = 0;
                sectionCount++;
            }

            SectionItemBean section = new SectionItemBean();
            if (record.day != lastDay) {
                section.showDay = true;
                lastDay = record.day;
            } else {
                section.showDay = false;
            }
            section.record = record;
            section.sectionPosition = sectionCount;

            sections.add(section);
        }
        // Saved for the next appended page; loadRecords zeroes them before building a fresh list.
        lastSectionYear = lastYear;
        lastSectionMonth = lastMonth;
        lastSectionDay = lastDay;

        return sections;
    }

    /**
     * Appends page pageNumber using the current filters. It shares loading with loadRecords, so it
     * does nothing while any load runs. It captures requestSerial without raising it, so only a
     * later reload makes its response stale. An empty page marks the adapter as having no more
     * items; a failed result code only clears loading.
     */
    private void loadMoreRecords(int pageNumber) {
        if (loading) return;
        loading = true;
        final int serial = requestSerial;

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                if (serial != requestSerial) {
                    // A reload has replaced the list since this request was sent.
                    adapter.resetLoading();
                    return;
                }
                // Cleared only for a current response, because for a stale one the newer reload
                // owns the flag; resetLoading, by contrast, runs on both paths.
                loading = false;
                adapter.resetLoading();

                if (resultCode == ResultCode.codeSuccess) {
                    if (!response.success) {
                        ToastUtils.showResponseError(activity, response);
                        return;
                    }
                    // Set only once the request succeeded, so a failed page is requested again.
                    page = pageNumber;

                    EventRecordListRsp rsp = (EventRecordListRsp) response.getData(EventRecordList.class);

                    if (rsp != null && rsp.records != null && rsp.records.size() > 0) {
                        adapter.addItems(buildSections(rsp.records));
                    } else {
                        // Undone only when loadRecords calls setNoMore(false) after a non-empty
                        // reload.
                        adapter.setNoMore(true);
                    }
                }

            }
        }, new EventRecordList(pet.id, pageNumber, selectedCategoryId, selectedSubCategoryId, startDate, endDate));
    }

    /**
     * Rebuilds the sub-category spinner for selectedCategoryId and always clears the sub-category
     * filter. Category 0 hides the spinner. Otherwise a linear scan finds the category with the
     * matching id, and its sub-categories fill the spinner behind a catch-all entry, or the
     * spinner is hidden if it has none. subCategories is replaced only in the non-empty case.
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


    /**
     * Shows either the placeholder text with the select icon, or the chosen range with the delete
     * icon, so exactly one icon is visible afterwards. A single-day range shows the date as
     * stored; a longer one replaces '-' with '/' in both bounds and joins them with ' ~ '.
     */
    private void updateDateFilter() {
        ImageView icon;
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            dateText.setText("选择日期");
            dateDeleteIcon.setVisibility(View.GONE);
            icon = dateSelectIcon;
        } else {
            if (startDate.equals(endDate)) {
                dateText.setText(startDate);
            } else {
                dateText.setText(startDate.replace("-", "/") + " ~ " + endDate.replace("-", "/"));
            }
            dateSelectIcon.setVisibility(View.GONE);
            icon = dateDeleteIcon;
        }
        icon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

        // The two requests run independently; the first record load uses the default ids of 0 and
        // empty dates.
        loadCategories();
        loadRecords();
    }

    @Override
    protected void initListener() {
        findView(R.id.add_div).setOnClickListener(this);
        findView(R.id.empty_div).setOnClickListener(this);
        findView(R.id.filter_date_icon).setOnClickListener(this);
        findView(R.id.filter_date_text).setOnClickListener(this);
        findView(R.id.date_delete_icon).setOnClickListener(this);
        findView(R.id.filter_date_select_icon).setOnClickListener(this);


        this.categorySpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner niceSpinner, View view, int position, long id) {
                // Position 0 is the catch-all entry, so real categories are offset by one;
                // changing the category also clears the sub-category filter before the reload.
                selectedCategoryId = (position == 0) ? 0 : categories.get(position - 1).id;
                updateSubCategories();
                loadRecords();
            }
        });

        this.subCategorySpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner niceSpinner, View view, int position, long id) {
                selectedSubCategoryId = (position == 0) ? 0 : subCategories.get(position - 1).id;
                loadRecords();
            }
        });

        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }
        });

        StickyRecyclerHeadersTouchListener touchListener =
                new StickyRecyclerHeadersTouchListener(recyclerView, headersDecoration);
        // A tap opens the detail screen for the record behind the section item at that adapter
        // position, passing its id.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                ActivityNavigator.openPetEventRecordDetail(activity, pet, adapter.getSectionItem(position).record.id);
            }
        }));
        // The decoration keeps header views it has built; invalidating them on each full data
        // change keeps the headers in step with the new sections.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecoration.invalidateHeaders();
            }
        });
        adapter.setLoadMoreListener(new EventRecordHeadersAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Deferred to a later turn of the main message queue instead of running inside the
                // adapter callback; page + 1 is evaluated when the runnable runs.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreRecords(page + 1);
                    }
                });
            }
        });

        calendarPopup.setRangeListener(new CalendarRangeSelectPopup.RangeSelectListener() {
            @Override
            public void onRangeSelected(String begin, String end) {
                // Keeps each bound up to its first space; a bound without a space is kept whole.
                startDate = begin.split(" ")[0];
                endDate = end.split(" ")[0];
                updateDateFilter();
                loadRecords();
            }

        });
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.event_record_list_fragment, null);

        this.categorySpinner = (NiceSpinner) findView(R.id.nice_spinner);
        this.subCategorySpinner = (NiceSpinner) findView(R.id.sub_nice_spinner);
        this.categorySpinner.setBackgroundColor(Color.parseColor("#00000000"));
        this.subCategorySpinner.setBackgroundColor(Color.parseColor("#00000000"));
        // Stays hidden until updateSubCategories finds a category with sub-categories.
        this.subCategorySpinner.setVisibility(View.GONE);

        this.refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
        this.emptyDiv = (LinearLayout) findView(R.id.empty_div);
        this.recyclerView = (RecyclerView) findView(R.id.recycler_view);
        adapter = new EventRecordHeadersAdapter();
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        headersDecoration = new StickyRecyclerHeadersDecoration(adapter);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(headersDecoration);

        this.dateText = (TextView) findView(R.id.filter_date_text);
        this.dateDeleteIcon = (ImageView) findView(R.id.date_delete_icon);
        this.dateSelectIcon = (ImageView) findView(R.id.filter_date_select_icon);
        this.calendarPopup = new CalendarRangeSelectPopup(activity);
        // setFragmentManager is skipped for a host that is not a FragmentActivity.
        if(activity instanceof FragmentActivity) {
            calendarPopup.setFragmentManager(((FragmentActivity) activity).getSupportFragmentManager());
        }

        tipsText = (TextView) findView(R.id.tips_text);
    }


    @Override
    public void onClick(View v) {
        // Add and empty-state taps open record creation, the three date controls open the range
        // popup, and the delete icon clears both dates, restores the placeholder and reloads.
        switch (v.getId()) {
            case R.id.add_div:
            case R.id.empty_div:
                ActivityNavigator.openEventRecordCreate(activity, pet, null, false);
                break;
            case R.id.filter_date_icon:
            case R.id.filter_date_select_icon:
            case R.id.filter_date_text:
                calendarPopup.show();
                break;
            case R.id.date_delete_icon:
                startDate = "";
                endDate = "";
                updateDateFilter();
                loadRecords();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads pet back from the arguments, its only source when the no-argument constructor was
        // used; the EventBus registration here is paired with the unregister in onDestroy.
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
     * Delivered on the main thread because loadRecords updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRecordListRefreshEvent event) {
        loadRecords();
    }
}
