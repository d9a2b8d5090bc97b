/*
 * Shows a food catalogue split into categories, each holding titled groups of foods, and lets the
 * user tick foods into a selection that is handed back to the caller. The mode flags come from
 * saved state or the launching intent in onCreate. A network load then fills the categories and
 * shows the first one, and selectCategory rebuilds the category strip, the letter side bar and the
 * flat list of GroupFoodEntity rows. Ticks from FoodGroupAdapter add or remove foods in
 * selectedFoods by id, and the count label follows each change. The selection leaves through the
 * activity result, goes to and comes back from the search screen, and survives recreation through
 * onSaveInstanceState.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.FoodCategoryListAdapter;
import com.solvario.pfeed.adapter.FoodGroupAdapter;
import com.solvario.pfeed.eventbus.FoodSelectRefreshEvent;
import com.solvario.pfeed.model.FeedFoodBean;
import com.solvario.pfeed.model.FeedFoodCategoryBean;
import com.solvario.pfeed.model.FeedFoodDetailBean;
import com.solvario.pfeed.model.FeedFoodGroupBean;
import com.solvario.pfeed.model.FoodAttrBean;
import com.solvario.pfeed.model.GroupFoodEntity;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.FeedFoodDetailRsp;
import com.solvario.pfeed.net.entity.FeedFoodListRsp;
import com.solvario.pfeed.net.request.FeedFoodDetailRequest;
import com.solvario.pfeed.net.request.FeedFoodListRequest;
import com.solvario.pfeed.net.request.SelectFoodsRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.SideBar;
import com.peltatec.base.view.HorizontalListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FoodSelectActivity extends PetBaseActivity implements View.OnClickListener{

    /**
     * Food kind sent with the list request, to the search screen and to the custom food screen;
     * defaults to 0.
     */
    private int kind = 0;
    /**
     * When true the list comes from SelectFoodsRequest instead of FeedFoodListRequest; set only in
     * onCreate.
     */
    private boolean stockFoods = false;
    private boolean needSelect = true; // 是否支持选择 true支持选择 false只读列表
    /**
     * Matched by food id only. It can be replaced by null from the intent, the saved state or the
     * search result, so every reader checks for null.
     */
    private ArrayList<FeedFoodBean> selectedFoods = new ArrayList<>();

    private HorizontalListView categoryListView;
    private FoodCategoryListAdapter categoryAdapter;
    private TextView selectCountText;
    /**
     * Clickable hint row that opens custom food creation; it is attached as a list header only
     * while the shown category has no foods.
     */
    private LinearLayout notFoundHeader;

    private ListView groupListView;
    private FoodGroupAdapter groupAdapter;
    private TextView titleText;
    private LinearLayout selectFinishDiv;//选择完成的一项
    private TextView dialogText;//大字母提示
    private SideBar sideBar;

    /**
     * Id of the shown category; a click on the category that already has this id does nothing.
     */
    private int selectedCategoryId;
    private ArrayList<FeedFoodCategoryBean> categories;
    /**
     * Groups of the shown category; buildEntities and the side bar read them, so this must be set
     * before selectCategory is called.
     */
    private ArrayList<FeedFoodGroupBean> groups;
    /**
     * Flat rows built from groups, one per food; loadFoodDetail patches attributes into these rows
     * and rebinds the adapter.
     */
    private ArrayList<GroupFoodEntity> selectedEntities;
    private FeedFoodListRsp foodListRsp;

    @Override
    protected void initView() {
        selectCountText = (TextView) findView(R.id.select_count);
        // Inflated without a parent so it can be added to and removed from the list as a header
        // later.
        notFoundHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.food_select_not_found_hint_header, null, false);

        categoryListView = (HorizontalListView) findView(R.id.food_category_listview);

        categoryAdapter = new FoodCategoryListAdapter(this);
        categoryListView.setAdapter(categoryAdapter);

        groupListView = (ListView) findView(R.id.food_listview);
        // The adapter takes kind and needSelect here, so onCreate must set them before the views
        // are set up.
        groupAdapter = new FoodGroupAdapter(this,kind,needSelect);
        groupListView.setAdapter(groupAdapter);

        titleText = (TextView) findView(R.id.action_bar_title);
        selectFinishDiv = (LinearLayout) findView(R.id.select_finish_div);

        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialogText = (TextView) findViewById(R.id.tv_dialog);
        // The side bar shows the touched letter in this large text view.
        sideBar.setTvDialog(dialogText);
    }


    @Override
    protected void initListener() {

        notFoundHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openCustomFoodCreate(FoodSelectActivity.this, kind,0);
            }
        });

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the category that is already shown is ignored.
                final FeedFoodCategoryBean category = categoryAdapter.getItem(position);
                if (selectedCategoryId != category.id) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // groups is switched first because selectCategory builds the rows and
                            // the side bar from it.
                            groups = category.groups;
                            categoryAdapter.setSelectedId(selectedCategoryId);
                            categoryAdapter.notifyDataSetChanged();
                            selectCategory(category.id);
                            groupAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        //sidibar滑动监听
        sideBar.setOnTouchLetterChangeListener(new SideBar.LetterChangeListener() {
            @Override
            public void onLetterChanged(String s) {
                // Only the first character of the touched letter is used as the section key.
                char sortKey = s.charAt(0);
                int position = groupAdapter.getPositionForSection(sortKey);

                // A result of -1 means no group starts with that letter, so the list is not moved.
                if (position != -1) {
                    // The header is attached only to an empty category, so the position needs no
                    // shift.
                    groupListView.setSelection(position);
                }
            }
        });

        // Each tick or untick in a row adds or removes that food, matched by id.
        groupAdapter.setSelectListener(new FoodGroupAdapter.OnFoodSelectListener() {
            @Override
            public void onSelectChanged(FeedFoodBean food, boolean isSelect) {
                if (isSelect) {
                    addSelectedFood(food);
                } else {
                    removeSelectedFood(food);
                }
            }
        });

        // A row asking for its attributes starts a detail request, and the reply is merged into
        // selectedEntities.
        groupAdapter.setAttrRequestListener(new FoodGroupAdapter.OnAttrRequestListener() {
            @Override
            public void onAttrRequest(FeedFoodBean food) {
                loadFoodDetail(food.id);
            }
        });

        findView(R.id.return_icon).setOnClickListener(this);
        findView(R.id.select_finish_div).setOnClickListener(this);
        findView(R.id.search_div).setOnClickListener(this);
    }

    /**
     * Makes id the shown category. It refills the category strip so the highlight follows, hands
     * the current groups to the side bar, rebuilds the rows with their ticks and toggles the
     * not-found header. Callers set groups first and call notifyDataSetChanged afterwards.
     */
    private void selectCategory(int id) {
        selectedCategoryId = id;
        categoryAdapter.clearItems();
        categoryAdapter.setSelectedId(selectedCategoryId);
        categoryAdapter.addItems(categories);

        sideBar.setDatas(groups);
        sideBar.invalidate();

        selectedEntities = buildEntities();
        groupAdapter.setGroups(selectedEntities);
        if (selectedEntities == null || selectedEntities.size() == 0) {
            // Added once; a later empty rebuild keeps the header already attached.
            if (groupListView.getHeaderViewsCount() == 0) {
                groupListView.addHeaderView(notFoundHeader);
            }
        } else {
            // Removing a header that was never added changes nothing.
            groupListView.removeHeaderView(notFoundHeader);
        }
    }

    /**
     * Linear scan by id; a null selection counts as nothing selected.
     */
    private boolean isSelected(FeedFoodBean food) {
        if (selectedFoods == null) {
            return false;
        }
        for (FeedFoodBean item : selectedFoods) {
            if (item.id == food.id) {
                return true;
            }
        }
        return false;
    }


    /**
     * Flattens groups into one row per food. Only the first row of each group has showGroup set,
     * carrying the title and icon for a section heading. A custom group with no foods sets
     * firstCustom, which makes the next food row editable even if it is in a later, non-custom
     * group. Example: [empty custom, normal {A, B}] gives A editable and B not; [custom {C}] gives
     * C editable through is_custom.
     */
    private ArrayList<GroupFoodEntity> buildEntities() {
        ArrayList<GroupFoodEntity> entities = new ArrayList<>();
        boolean firstCustom = false;
        for (FeedFoodGroupBean group:groups) {
            if (group.is_custom && group.foods.size() == 0) {
                firstCustom = true;
            }
            boolean isFirst = true;
            for (FeedFoodBean food:group.foods) {
                GroupFoodEntity entity = new GroupFoodEntity();
                entity.food = food;
                entity.showAddBtn = true;
                entity.showGroup = isFirst;
                entity.groupName = group.title;
                entity.groupIcon = group.icon_url;
                isFirst = false;
                if (firstCustom) {
                    entity.isEditable = true;
                    firstCustom = false;
                } else {
                    entity.isEditable = group.is_custom;
                }
                // Ticks come from selectedFoods, so foods chosen in another category or on the
                // search screen show as ticked after a rebuild.
                entity.isSelect = isSelected(food);

                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Adds the food unless one with the same id is already there, creating the list if it is null.
     * The count is refreshed only when something was added.
     */
    private void addSelectedFood(FeedFoodBean food) {
        if (selectedFoods == null) {
            selectedFoods = new ArrayList<>();
        } else {
            for (int i=0;i<selectedFoods.size();i++) {
                if (selectedFoods.get(i).id == food.id) {
                    return; // 去掉重复加入
                }
            }
        }
        selectedFoods.add(food);

        updateSelectCount();
    }

    /**
     * Drops the first item with the food's id. A null or empty list, or no match, leaves the list
     * and the count as they are.
     */
    private void removeSelectedFood(FeedFoodBean food) {
        if (selectedFoods == null || selectedFoods.size() <= 0) {
            return;
        }
        for (int i=0;i<selectedFoods.size();i++) {
            if (selectedFoods.get(i).id == food.id) {
                selectedFoods.remove(i);
                updateSelectCount();
                break;
            }
        }
    }

    @Override
    protected void initData() {

        // In read-only mode the finish button is made INVISIBLE rather than GONE, so it keeps its
        // space in the bar.
        if (needSelect) {
            titleText.setText("选择食材");
            selectFinishDiv.setVisibility(View.VISIBLE);
        } else {
            titleText.setText("食材数据");
            selectFinishDiv.setVisibility(View.INVISIBLE);
        }


        // The refresh event makes the same choice of source.
        if (stockFoods) {
            loadStockFoodList();
        } else {
            loadFoodList();
        }
        // Shows the size of any selection passed in before the list has loaded.
        updateSelectCount();
    }

    /**
     * Sets attrs on the first row whose food id matches and stops there. Nothing happens if the
     * rows are null or the food is not in the shown category.
     */
    private void updateFoodAttrs(int id, ArrayList<FoodAttrBean> attrs) {
        if (selectedEntities != null) {
            for (int i=0;i<selectedEntities.size();i++) {
                GroupFoodEntity entity = selectedEntities.get(i);
                if (entity.food.id == id) {
                    entity.attrs = attrs;
                    selectedEntities.set(i, entity);
                    break;
                }
            }
        }
    }

    /**
     * Shows the selection size, or 0 when the list is null or empty.
     */
    private void updateSelectCount() {
        String _selectCount = "0";
        if (selectedFoods != null && selectedFoods.size() != 0) {
            _selectCount = selectedFoods.size() +"";
        }
        selectCountText.setText(_selectCount);
    }

    /**
     * Fetches the categories for kind. On success with at least one category, the first category
     * becomes the shown one, so a reload always jumps back to it, while a reply with no categories
     * leaves the screen as it was. A rejected reply shows the server error and a failed call shows
     * a network error. The progress dialog is closed in every case.
     */
    private void loadFoodList() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {

            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        foodListRsp = (FeedFoodListRsp) response.getData(FeedFoodListRequest.class);
                        if (foodListRsp.categories != null && foodListRsp.categories.size() > 0) {
                            categories = foodListRsp.categories;
                            groups = categories.get(0).groups;
                            selectCategory(categories.get(0).id);
                            groupAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showResponseError(FoodSelectActivity.this, response);
                    }
                } else {
                    ToastUtils.showNetworkError(FoodSelectActivity.this);
                }
            }
        }, new FeedFoodListRequest(kind));

    }

    /**
     * Same flow as loadFoodList, but sends SelectFoodsRequest; used when stockFoods is true.
     */
    private void loadStockFoodList() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {

            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        foodListRsp = (FeedFoodListRsp) response.getData(FeedFoodListRequest.class);
                        if (foodListRsp.categories != null && foodListRsp.categories.size() > 0) {
                            categories = foodListRsp.categories;
                            groups = categories.get(0).groups;
                            selectCategory(categories.get(0).id);
                            groupAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showResponseError(FoodSelectActivity.this, response);
                    }
                } else {
                    ToastUtils.showNetworkError(FoodSelectActivity.this);
                }
            }
        }, new SelectFoodsRequest());

    }

    /**
     * Fetches one food's details. Its attributes are written into the matching row, and the
     * adapter is rebound to the same row list so that the row redraws.
     */
    private void loadFoodDetail(int foodId) {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        FeedFoodDetailRsp rsp = (FeedFoodDetailRsp) response.getData(FeedFoodDetailRequest.class);
                        FeedFoodDetailBean food = rsp.food;
                        updateFoodAttrs(food.id, food.attrs);
                        groupAdapter.setGroups(selectedEntities);
                        groupAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showResponseError(FoodSelectActivity.this, response);
                    }
                } else {
                    ToastUtils.showNetworkError(FoodSelectActivity.this);
                }
            }
        }, new FeedFoodDetailRequest(foodId));
    }




    /**
     * Mode flags and the current selection are kept so that a recreated screen reloads in the same
     * mode with the same ticks.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("kind", kind);
        outState.putBoolean("stockFoods", stockFoods);
        outState.putBoolean("needSelect", needSelect);
        outState.putSerializable("selectFoods", selectedFoods);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Saved state wins over the intent, so choices made after launch are not lost on
        // recreation. The selection may be null when no extra was given.
        if (savedInstanceState != null) {
            kind = savedInstanceState.getInt("kind");
            selectedFoods = (ArrayList<FeedFoodBean>) savedInstanceState.getSerializable("selectFoods");
            stockFoods = savedInstanceState.getBoolean("stockFoods", false);
            needSelect = savedInstanceState.getBoolean("needSelect", true);
        } else {
            Intent intent = getIntent();

            kind = intent.getIntExtra("kind", 0);
            selectedFoods = (ArrayList<FeedFoodBean>) intent.getSerializableExtra("selectFoods");
            stockFoods = intent.getBooleanExtra("stockFoods", false);
            needSelect = intent.getBooleanExtra("needSelect", true);
        }
        setContentViewWithActionBar(R.layout.activity_select_food, false);

        // Registered here and unregistered in onDestroy, so refresh events only reach a live
        // screen.
        EventBus.getDefault().register(this); //订阅

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //取消订阅
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns the selection with the same result code as the finish button.
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();

        Intent intent = new Intent();
        intent.putExtra("selectFoods", selectedFoods);
        setResult(4097, intent);

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 4 with result 4100 and non-null data replaces the selection. The rows are
        // not rebuilt here, so their ticks update on the next rebuild.
        if (requestCode == 4 && data != null && resultCode == 4100) {//搜索会传过来selectFood
            selectedFoods = (ArrayList<FeedFoodBean>) data.getSerializableExtra("selectFoods");
            updateSelectCount();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delivered on the main thread; it reloads from the same source as initData, which resets the
     * view to the first category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FoodSelectRefreshEvent event) {
        if (stockFoods) {
            loadStockFoodList();
        } else {
            loadFoodList();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Has no break, so the back icon falls through and returns the selection just like the
            // finish button.
            case R.id.return_icon:

            case R.id.select_finish_div:
                intent.putExtra("selectFoods", selectedFoods);
                setResult(4097, intent);
                finish();
                break;
             // Hands the categories, the selection, kind and mode to the search screen, which
             // answers through onActivityResult with request 4.
             case R.id.search_div:
                Intent search_intent = new Intent(FoodSelectActivity.this,FoodSearchActivity.class);
                 search_intent.putExtra("foodCategories",categories);
                 search_intent.putExtra("selectFoods",selectedFoods);
                 search_intent.putExtra("kind",kind);
                 search_intent.putExtra("needSelect",needSelect);
                 startActivityForResult(search_intent,4);
                 break;
        }
    }
}
