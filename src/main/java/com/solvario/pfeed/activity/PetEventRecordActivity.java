/*
 * Shows one pet's event records, or every pet's, as a paged list grouped under sticky year/month
 * headers, filtered by category, sub-category and date range. initData starts three separate
 * requests: categories fill the first spinner, pets fill the picker's names, and loadRecords
 * fetches page 1. Every filter change, swipe or posted EventRecordListRefreshEvent goes through
 * loadRecords, which rebuilds the list, while reaching the list's end calls loadPage to append the
 * next page. The two share the loading flag, so one list request runs at a time, and buildSections
 * carries the last record's year, month and day across pages so appended records join the month
 * already shown.
 */
package com.solvario.pfeed.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.solvario.pfeed.PetBaseActivity;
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
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.EventCategoryListRsp;
import com.solvario.pfeed.net.entity.EventRecordListRsp;
import com.solvario.pfeed.net.entity.MyPetRsp;
import com.solvario.pfeed.net.request.EventCategoryListRequest;
import com.solvario.pfeed.net.request.EventRecordList;
import com.solvario.pfeed.net.request.GetMyPets;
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

public class PetEventRecordActivity extends PetBaseActivity implements View.OnClickListener {

    /**
     * Pet whose records are requested; id 0 means all pets (built by the picker), and adding a
     * record is refused while it is selected.
     */
    private PetBean pet;

    /**
     * Pets from loadPets; picker option n maps to index n - 1 because petNameList has an extra
     * leading entry.
     */
    private ArrayList<PetBean> petList;

    /**
     * Stays null until loadPets gets at least one pet, and showPetPicker returns early while it is
     * null.
     */
    private ArrayList<String> petNameList;

    /**
     * Top-level categories; spinner position p > 0 maps to index p - 1, since position 0 is the
     * catch-all entry.
     */
    private ArrayList<EventCategoryBean> categories;

    /**
     * Sub-categories of the selected category, offset by one in the same way as categories.
     */
    private ArrayList<EventCategoryBean> subCategories;

    /**
     * 0 means no category filter; it is sent unchanged in every EventRecordList request.
     */
    private int categoryId = 0;

    /**
     * Zeroed by updateSubCategories whenever the category changes, so an old sub-category never
     * travels with a new category.
     */
    private int subCategoryId = 0;

    private NiceSpinner categorySpinner;

    private NiceSpinner subCategorySpinner;

    private EventRecordHeadersAdapter adapter;

    private TextView tipsText;

    private LinearLayout emptyDiv;

    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    /**
     * Invalidated on each full adapter change so cached header views follow the current sections.
     */
    private StickyRecyclerHeadersDecoration headersDecoration;

    /**
     * Last page merged into the adapter; loadRecords resets it to 1 and loadPage sets it only once
     * a page with records arrives.
     */
    private int page = 1;

    /**
     * Only ever incremented, by buildSections; reloads reset the last year, month and day but
     * never this counter.
     */
    private int sectionCount = 0;

    /**
     * Year, month and day of the last record placed by buildSections, so a month that continues
     * on the next page keeps its section.
     */
    private int lastYear = 0;

    private int lastMonth = 0;

    private int lastDay = 0;

    /**
     * Set when loadRecords is asked for while a list request runs; the reload starts once that
     * request replies.
     */
    private boolean reloadPending = false;

    /**
     * True while a first-page or next-page request runs; each callback clears it before anything
     * else.
     */
    private boolean loading = false;

    private TextView dateText;

    private ImageView dateDeleteIcon;

    private ImageView dateSelectIcon;

    private CalendarRangeSelectPopup datePopup;

    /**
     * Empty means no date filter; startDate and endDate are set and cleared together.
     */
    private String startDate = "";

    private String endDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so a recreated activity keeps the pet picked here,
        // including the synthetic all-pets entry.
        pet = (PetBean) (savedInstanceState != null ? savedInstanceState.getSerializable("pet") : getIntent().getSerializableExtra("pet"));
        setContentViewWithActionBar(R.layout.event_record_list_fragment, true);
        // Paired with the unregister in onDestroy; the detail screen posts
        // EventRecordListRefreshEvent after a delete.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRecordListRefreshEvent event) {
        // Delivered on the main thread, so it may touch views; going through loadRecords queues
        // the reload if a request is running.
        loadRecords();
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
    protected void initView() {

        categorySpinner = findView(R.id.nice_spinner);
        subCategorySpinner = findView(R.id.sub_nice_spinner);

        categorySpinner.setBackgroundColor(Color.parseColor("#00000000"));
        subCategorySpinner.setBackgroundColor(Color.parseColor("#00000000"));
        // Hidden until a category that has sub-categories is chosen.
        subCategorySpinner.setVisibility(View.GONE);

        swipeRefresh = findView(R.id.swipe_container);
        emptyDiv = findView(R.id.empty_div);
        recyclerView = findView(R.id.recycler_view);

        adapter = new EventRecordHeadersAdapter();
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Built on the same adapter so header positions come from the adapter's sections.
        headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(headersDecoration);

        dateText = findView(R.id.filter_date_text);
        dateDeleteIcon = findView(R.id.date_delete_icon);
        dateSelectIcon = findView(R.id.filter_date_select_icon);
        datePopup = new CalendarRangeSelectPopup(this);
        // The popup is given the fragment manager before it can be shown.
        datePopup.setFragmentManager(getSupportFragmentManager());

        tipsText = findView(R.id.tips_text);
    }

    @Override
    protected void initData() {
        setActionBarTitle("日常记录");
        setRightText(pet.name);
        // The three loads run independently, so the spinner and picker stay empty until their own
        // replies arrive.
        loadCategories();
        loadPets();
        loadRecords();
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Does nothing until loadPets has filled petNameList.
        showPetPicker();
    }

    @Override
    protected void initListener() {
        findView(R.id.add_div).setOnClickListener(this);
        findView(R.id.empty_div).setOnClickListener(this);
        findView(R.id.filter_date_icon).setOnClickListener(this);
        findView(R.id.filter_date_text).setOnClickListener(this);
        findView(R.id.date_delete_icon).setOnClickListener(this);
        findView(R.id.filter_date_select_icon).setOnClickListener(this);

        categorySpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Position 0 gives 0 (no filter); position 3 gives categories.get(2).id.
                // updateSubCategories then zeroes subCategoryId before the reload, so the request
                // carries the new category without a stale sub filter.
                categoryId = position == 0 ? 0 : categories.get(position - 1).id;
                updateSubCategories();
                loadRecords();
            }
        });

        subCategorySpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Same offset: position 0 clears the sub filter, position n picks
                // subCategories.get(n - 1).
                subCategoryId = position == 0 ? 0 : subCategories.get(position - 1).id;
                loadRecords();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }
        });

        new StickyRecyclerHeadersTouchListener(recyclerView, headersDecoration);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked adapter position resolves to its section item, whose record id and
                // the current pet open the detail screen.
                ActivityNavigator.openPetEventRecordDetail(PetEventRecordActivity.this, pet, adapter.getSectionItem(position).record.id);
            }
        }));

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecoration.invalidateHeaders();
            }
        });

        adapter.setLoadMoreListener(new EventRecordHeadersAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting runs the load on a later main-loop pass instead of inside the adapter's
                // callback, and page + 1 is read only when it runs.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadPage(page + 1);
                    }
                });
            }
        });

        datePopup.setRangeListener(new CalendarRangeSelectPopup.RangeSelectListener() {
            @Override
            public void onRangeSelected(String startDate, String endDate) {
                // Keeps the text before the first space of each end; a value without a space is
                // kept whole.
                PetEventRecordActivity.this.startDate = startDate.split(" ")[0];
                PetEventRecordActivity.this.endDate = endDate.split(" ")[0];
                updateDateText();
                loadRecords();
            }
        });
    }

    private void loadRecords() {
        // A refresh requested while any list request runs is queued and started once that
        // request replies, so a filter change made during a load is still fetched.
        if (loading) {
            reloadPending = true;
            return;
        }
        loading = true;
        // Reset before the request so the next loadPage asks for page 2 of the new result.
        page = 1;
        // Shown for programmatic reloads as well as swipes; the callback hides it whatever the
        // outcome.
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                swipeRefresh.setRefreshing(false);
                loading = false;
                // A queued reload drops this reply, which may match older filters, and asks again
                // with the current ones.
                if (reloadPending) {
                    reloadPending = false;
                    loadRecords();
                    return;
                }
                // On a failed call the list keeps whatever it showed before.
                if (code != ResultCode.codeSuccess) return;
                if (response.success) {
                    EventRecordListRsp rsp = (EventRecordListRsp) response.getData(EventRecordList.class);
                    if (rsp != null && rsp.records != null && rsp.records.size() > 0) {
                        emptyDiv.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.clear();
                        // Zeroing the carried date before buildSections makes the first record
                        // open a new section; sectionCount keeps counting up.
                        lastYear = lastMonth = lastDay = 0;
                        adapter.addItems(buildSections(rsp.records));
                        // Re-enables paging, which an earlier loadPage may have turned off on
                        // reaching the end.
                        adapter.setNoMore(false);
                        if (TextUtils.isEmpty(rsp.tips)) {
                            tipsText.setVisibility(View.GONE);
                        } else {
                            tipsText.setText(rsp.tips);
                            tipsText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty result only swaps visibility; the adapter keeps its old items
                        // until the next non-empty reload.
                        recyclerView.setVisibility(View.GONE);
                        emptyDiv.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showResponseError(PetEventRecordActivity.this, response);
                }
            }
        }, new EventRecordList(pet.id, page, categoryId, subCategoryId, startDate, endDate));
    }

    /**
     * Appends the given page; page advances to targetPage only when the page has records.
     */
    private void loadPage(final int targetPage) {
        // A next-page load asked for during any request is dropped, not queued.
        if (loading) return;
        loading = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                loading = false;
                // Done before every early return so the adapter can ask for more again after a
                // failure or a queued reload.
                adapter.resetLoading();
                // A queued reload wins; this appended page is discarded because the list is about
                // to be rebuilt.
                if (reloadPending) {
                    reloadPending = false;
                    loadRecords();
                    return;
                }
                if (code != ResultCode.codeSuccess) return;
                if (response.success) {
                    EventRecordListRsp rsp = (EventRecordListRsp) response.getData(EventRecordList.class);
                    if (rsp != null && rsp.records != null && rsp.records.size() > 0) {
                        // From page 1 a scroll asks for 2; records set page to 2, so the next
                        // scroll asks for 3. An empty page leaves page at 1 and marks the adapter
                        // as having no more.
                        page = targetPage;
                        // buildSections continues from the date of the last record of the previous
                        // page.
                        adapter.addItems(buildSections(rsp.records));
                    } else {
                        adapter.setNoMore(true);
                    }
                } else {
                    ToastUtils.showResponseError(PetEventRecordActivity.this, response);
                }
            }
        }, new EventRecordList(pet.id, targetPage, categoryId, subCategoryId, startDate, endDate));
    }

    private void loadCategories() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                if (code != ResultCode.codeSuccess) {
                    // Only category failures show a network toast; the pet and list loads fail
                    // silently on bad codes.
                    ToastUtils.showToast(PetEventRecordActivity.this, "网络异常，请稍后再试");
                    return;
                }
                if (response.success) {
                    EventCategoryListRsp rsp = (EventCategoryListRsp) response.getData(EventCategoryListRequest.class);
                    // Assigned even when empty or null; the spinner is filled only when there is
                    // at least one category.
                    categories = rsp.categories;
                    if (categories != null && categories.size() > 0) {
                        List<String> names = new LinkedList<>();
                        names.add("全部类型");
                        // Filters reset because the spinner's list is rebuilt with the catch-all
                        // entry first.
                        categoryId = 0;
                        subCategoryId = 0;
                        for (EventCategoryBean category : categories) {
                            names.add(category.title);
                        }
                        categorySpinner.attachDataSource(names);
                    }
                } else {
                    ToastUtils.showResponseError(PetEventRecordActivity.this, response);
                }
            }
        }, new EventCategoryListRequest());
    }

    private void loadPets() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                if (code != ResultCode.codeSuccess) return;
                if (response.success) {
                    MyPetRsp rsp = (MyPetRsp) response.getData(GetMyPets.class);
                    ArrayList<PetBean> pets = rsp.pets;
                    if (pets != null && pets.size() > 0) {
                        // Replaced only when the reply has pets, so an empty reply keeps the
                        // picker as it was.
                        petList = rsp.pets;
                        petNameList = new ArrayList<>();
                        // Index 0 is the all-pets entry, which showPetPicker turns into a pet with
                        // id 0.
                        petNameList.add("所有宠物");
                        // This loop variable shadows the pet field; the field is not changed here.
                        for (PetBean pet : rsp.pets) {
                            petNameList.add(pet.name);
                        }
                    }
                } else {
                    ToastUtils.showResponseError(PetEventRecordActivity.this, response);
                }
            }
        }, new GetMyPets(-1));
    }

    // Groups records into year/month sections and marks the first record of each day
    private ArrayList<SectionItemBean> buildSections(ArrayList<EventRecordBean> records) {
        ArrayList<SectionItemBean> sectionItems = new ArrayList<>();
        // Starting from the carried values means a page that begins in the same month and day as
        // the previous page's last record gets no new section and no repeated day label.
        int year = lastYear;
        int month = lastMonth;
        int day = lastDay;
        for (EventRecordBean record : records) {
            // Example from zero state in one year: records (month 5 day 3), (5, 3), (5, 1), (4,
            // 30) get sections 1, 1, 1, 2 and showDay true, false, true, true. Comparing year too
            // keeps month 5 of different years apart.
            if (record.year != year || record.month != month) {
                month = record.month;
                // Adds to the activity-wide counter when a new year/month starts; a month
                // continued from the previous page keeps its section number.
                sectionCount++;
                year = record.year;
                // Day reset so a new month's first record shows its day even when its day number
                // equals the previous month's last one, unless that day is 0.
                day = 0;
            }
            SectionItemBean sectionItem = new SectionItemBean();
            if (record.day != day) {
                sectionItem.showDay = true;
                day = record.day;
            } else {
                sectionItem.showDay = false;
            }
            sectionItem.record = record;
            sectionItem.sectionPosition = sectionCount;
            sectionItems.add(sectionItem);
        }
        lastYear = year;
        lastMonth = month;
        lastDay = day;
        return sectionItems;
    }

    private void updateSubCategories() {
        subCategoryId = 0;
        if (categoryId == 0) {
            subCategorySpinner.setVisibility(View.GONE);
        } else {
            // Scans every category; with no match the sub-spinner keeps its current visibility.
            for (EventCategoryBean category : categories) {
                if (category.id == categoryId) {
                    if (category.sub_categories != null && category.sub_categories.size() > 0) {
                        subCategories = category.sub_categories;
                        List<String> names = new LinkedList<>();
                        // Leading catch-all entry makes spinner position 0 mean no sub-category
                        // filter.
                        names.add("全部子类");
                        for (EventCategoryBean subCategory : subCategories) {
                            names.add(subCategory.title);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_delete_icon:
                // Clears both ends together so the label reverts and the reload is unfiltered by
                // date.
                startDate = "";
                endDate = "";
                updateDateText();
                loadRecords();
                break;
            case R.id.filter_date_icon:
            case R.id.filter_date_text:
            case R.id.filter_date_select_icon:
                datePopup.show();
                break;
            case R.id.add_div:
            case R.id.empty_div:
                // The all-pets choice has id 0, and a record needs a single pet, so the picker is
                // offered instead.
                if (pet.id == 0) {
                    ToastUtils.showToast(PetEventRecordActivity.this, "请先选择宠物再添加记录哦！");
                    showPetPicker();
                } else {
                    // A null record opens the create screen for a new record.
                    ActivityNavigator.openEventRecordCreate(PetEventRecordActivity.this, pet, null, false);
                }
                break;
        }
    }

    private void updateDateText() {
        // One missing end counts as no range; exactly one of the delete and select icons is
        // visible in every branch.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            dateText.setText("选择日期");
            dateDeleteIcon.setVisibility(View.GONE);
            dateSelectIcon.setVisibility(View.VISIBLE);
        } else {
            if (startDate.equals(endDate)) {
                dateText.setText(startDate);
            } else {
                // replace swaps every "-" in both ends for "/" before joining them with " ~ ".
                dateText.setText(startDate.replace("-", "/") + " ~ " + endDate.replace("-", "/"));
            }
            dateSelectIcon.setVisibility(View.GONE);
            dateDeleteIcon.setVisibility(View.VISIBLE);
        }
    }

    private void showPetPicker() {
        if (petNameList == null) return;
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Option 0 builds a synthetic pet with id 0 and asks the adapter to show which pet
                // each record belongs to; other options take petList.get(options1 - 1).
                if (options1 == 0) {
                    pet = new PetBean();
                    pet.id = 0;
                    pet.name = "所有宠物";
                    adapter.setShowPetNote(true);
                } else {
                    pet = petList.get(options1 - 1);
                    adapter.setShowPetNote(false);
                }
                setRightText(pet.name);
                // Reloads with the new pet.id; the category and date filters stay as they are.
                loadRecords();
            }
        }).setTitleText("选择宠物").setCancelText("取消").setSubmitText("确定").setTitleSize(18).setContentTextSize(15).setTitleBgColor(Color.parseColor("#00B7D6"))
                .setBgColor(Color.WHITE).setTitleColor(Color.WHITE).setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE).build();
        // The names include the leading all-pets entry, so picker indices line up with the offsets
        // used above.
        pvOptions.setPicker(petNameList);
        pvOptions.show();
    }
}
