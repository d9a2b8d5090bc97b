/*
 * Lets the user browse nutrition products grouped by category, pick several, and hand the picks
 * back to the caller. onCreate reads the kind, the stock mode, whether picking is enabled and any
 * preselected list. initData then loads either the stock list or the list for that kind from the
 * network. Each load with categories replaces them and rebuilds both the side bar index and the
 * flat rows in entities that FoodGroupAdapter shows, marking rows whose id is in selectedFoods.
 * Adapter callbacks add or remove picks and fetch a food's attributes on demand, a
 * NutritionSelectRefreshEvent reloads the list, and the right action button returns selectedFoods.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.FoodGroupAdapter;
import com.solvario.pfeed.eventbus.NutritionSelectRefreshEvent;
import com.solvario.pfeed.model.FeedFoodBean;
import com.solvario.pfeed.model.FeedFoodGroupBean;
import com.solvario.pfeed.model.FoodAttrBean;
import com.solvario.pfeed.model.GroupFoodEntity;
import com.solvario.pfeed.model.NutritionFoodCategoryBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.FeedFoodDetailRsp;
import com.solvario.pfeed.net.entity.NutritionFoodListRsp;
import com.solvario.pfeed.net.request.FeedFoodDetailRequest;
import com.solvario.pfeed.net.request.GetFeedFoodDetail;
import com.solvario.pfeed.net.request.NutritionFoodList;
import com.solvario.pfeed.net.request.NutritionFoodListRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.SideBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NutritionSelectActivity extends PetBaseActivity implements View.OnClickListener {

    /**
     * Last non-empty category list from the server; null until the first load that returns
     * categories.
     */
    private ArrayList<NutritionFoodCategoryBean> categories;
    /**
     * Flat rows rebuilt from categories on each load; attribute details fetched later are stored
     * into these rows.
     */
    private ArrayList<GroupFoodEntity> entities;

    private ListView foodListView;
    private LinearLayout notFoundHeader;

    private FoodGroupAdapter foodAdapter;
    private TextView dialogTextView;
    private NutritionFoodListRsp nutritionListRsp;

    /**
     * Passed to the list request, the adapter, and the custom-nutrition screen opened from the
     * header.
     */
    private int kind = 0;
    /**
     * 是否是库存营养剂
     */
    private boolean stockMode = false;

    /**
     * Picks are matched by id alone. This becomes null when the caller passes no list, so the
     * helpers below check for null.
     */
    private ArrayList<FeedFoodBean> selectedFoods = new ArrayList<FeedFoodBean>();
    private SideBar sideBar;
    /**
     * When false, the title changes and no confirm button is set; the flag is also passed to the
     * adapter.
     */
    private boolean needSelect = true;

    /**
     * Appends only if no entry has the same id, so picking id 7 twice leaves one entry. A null
     * list is replaced by a new one first.
     */
    private void addSelectedFood(FeedFoodBean food) {
        if (selectedFoods == null) {
            selectedFoods = new ArrayList<>();
        } else {
            for (int i = 0; i < selectedFoods.size(); i++) {
                if (selectedFoods.get(i).id == food.id)
                    return;
            }
        }
        selectedFoods.add(food);
    }

    /**
     * Builds one side bar entry per category, copying its title, short name, icon, id and foods;
     * returns an empty list if nothing has loaded.
     */
    private ArrayList<FeedFoodGroupBean> buildCategoryGroups() {
        ArrayList<FeedFoodGroupBean> groups = new ArrayList<>();
        if (categories != null) {
            for (NutritionFoodCategoryBean category : categories) {
                FeedFoodGroupBean group = new FeedFoodGroupBean();
                group.title = category.title;
                group.shortTitle = category.group_name;
                group.icon_url = category.icon_url;
                group.id = category.id;
                group.foods = category.foods;

                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Walks foods in category order. A category with foods 5 and 9 followed by one with food 2
     * gives rows 5, 9, 2 with showGroup true, false, true, so each group heading appears only on
     * its category's first row. categories must be non-null here, which the load callbacks check
     * before calling refreshFoodList.
     */
    private ArrayList<GroupFoodEntity> buildFoodEntities() {
        ArrayList<GroupFoodEntity> entities = new ArrayList<GroupFoodEntity>();
        for (NutritionFoodCategoryBean category : categories) {
            boolean first = true;
            for (FeedFoodBean food : category.foods) {
                GroupFoodEntity entity = new GroupFoodEntity();
                entity.food = food;
                entity.showGroup = first;
                entity.groupName = category.title;
                entity.showAddBtn = false;
                entity.needExpand = false;
                entity.groupIcon = category.icon_url;
                // Ties the row's checked state to selectedFoods, so picks survive a reload by id.
                entity.isSelect = isFoodSelected(food);
                // Foods with a non-zero user_id are marked editable.
                entity.isEditable = food.user_id != 0;
                entity.needExpand = food.show_attrs;
                entity.customAttrDesc = true;

                entity.isNutrition = true;
                entity.unit = food.unit;

                entities.add(entity);
                first = false;
            }
        }
        return entities;
    }

    /**
     * Loads the server's list for the current kind. A successful response with a null or empty
     * category list leaves the previous rows untouched. A failed response shows its error, and any
     * other result code shows a network error.
     */
    private void requestNutritionList() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse netResp, DataFrom dataFrom) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (netResp.success) {
                        nutritionListRsp = (NutritionFoodListRsp) netResp.getData(NutritionFoodListRequest.class);
                        if (nutritionListRsp.categories != null
                                && nutritionListRsp.categories.size() > 0) {
                            categories = nutritionListRsp.categories;
                            refreshFoodList();
                            // refreshFoodList only hands the rows to the adapter, so the redraw
                            // must be requested here.
                            foodAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showResponseError(NutritionSelectActivity.this, netResp);
                    }
                } else {
                    ToastUtils.showNetworkError(NutritionSelectActivity.this);
                }
            }
        }, new NutritionFoodListRequest(kind));
    }


    /**
     * Fetches one food's detail and copies its attributes into the matching row. The whole row
     * list is then handed back to the adapter so the row shows them.
     */
    private void requestFoodDetail(int id) {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse netResp, DataFrom dataFrom) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (netResp.success) {
                        FeedFoodDetailRsp rsp = (FeedFoodDetailRsp) netResp.getData(FeedFoodDetailRequest.class);
                        updateFoodAttrs(rsp.food.id, rsp.food.attrs);
                        foodAdapter.setGroups(entities);
                        foodAdapter.notifyDataSetChanged();

                    } else {
                        ToastUtils.showResponseError(NutritionSelectActivity.this, netResp);
                    }
                } else {
                    ToastUtils.showNetworkError(NutritionSelectActivity.this);
                }
            }
        }, new GetFeedFoodDetail(id));
    }

    /**
     * Same flow as requestNutritionList, but for the stock products and with no kind in the
     * request.
     */
    private void requestStockNutritionList() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse netResp, DataFrom dataFrom) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if (netResp.success) {
                        nutritionListRsp = (NutritionFoodListRsp) netResp.getData(NutritionFoodListRequest.class);
                        if (nutritionListRsp.categories != null
                                && nutritionListRsp.categories.size() > 0) {
                            categories = nutritionListRsp.categories;
                            refreshFoodList();
                            foodAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showResponseError(NutritionSelectActivity.this, netResp);
                    }
                } else {
                    ToastUtils.showNetworkError(NutritionSelectActivity.this);
                }
            }
        }, new NutritionFoodList());
    }


    /**
     * Linear scan by id; with n foods and m picks, building the rows costs up to n times m
     * comparisons.
     */
    private boolean isFoodSelected(FeedFoodBean food) {
        if (selectedFoods == null)
            return false;

        for (FeedFoodBean selected : selectedFoods) {
            if (selected.id == food.id)
                return true;
        }
        return false;
    }

    /**
     * Removes only the first entry with that id; addSelectedFood keeps ids unique, so that is the
     * only one.
     */
    private void removeSelectedFood(FeedFoodBean food) {
        if (selectedFoods == null || selectedFoods.size() <= 0)
            return;
        for (int i = 0; i < selectedFoods.size(); i++) {
            if (selectedFoods.get(i).id == food.id) {
                selectedFoods.remove(i);
                break;
            }
        }
    }

    /**
     * Fills the side bar from the same categories as the rows, so its letter sections match them.
     * Callers must call notifyDataSetChanged afterwards.
     */
    private void refreshFoodList() {
        sideBar.setDatas(buildCategoryGroups());
        sideBar.invalidate();
        entities = buildFoodEntities();
        foodAdapter.setGroups(entities);
    }

    /**
     * Updates only the first row whose food id matches. Nothing changes if the rows are not built
     * yet or no id matches.
     */
    private void updateFoodAttrs(int foodId, ArrayList<FoodAttrBean> attrs) {
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                GroupFoodEntity entity = entities.get(i);
                if (entity.food.id == foodId) {
                    entity.attrs = attrs;
                    entities.set(i, entity);
                    return;
                }
            }
        }
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();

        Intent intent = new Intent();
        // The list may be null if the caller passed none and nothing was picked; the caller gets
        // it under "selectNutritions" with result code 4098.
        intent.putExtra("selectNutritions", selectedFoods);
        setResult(4098, intent);
        this.finish();
    }

    @Override
    protected void initView() {

        // Inflated without a parent so it can be added as a list header.
        notFoundHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.nutrition_select_not_found_hint_header, null, false);

        foodListView = (ListView) findView(R.id.food_listview);

        // kind and needSelect must already be read in onCreate, since the adapter receives them
        // only here.
        foodAdapter = new FoodGroupAdapter(this, kind, needSelect);

        // The header is added before setAdapter, which older platform versions require; it also
        // shifts list positions by one.
        foodListView.addHeaderView(notFoundHeader);
        foodListView.setAdapter(foodAdapter);

        //加载首字母工dialog
        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialogTextView = (TextView) findViewById(R.id.tv_dialog);
        // The side bar shows the touched letter in this text view.
        sideBar.setTvDialog(dialogTextView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence, so picks made before recreation are kept; the keys match
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            kind = savedInstanceState.getInt("kind");
            selectedFoods = (ArrayList<FeedFoodBean>) savedInstanceState
                    .getSerializable("selectNutritions");
            stockMode = savedInstanceState.getBoolean("stockNutritions", false);
            needSelect = savedInstanceState.getBoolean("needSelect", true);
        } else {
            Intent intent = getIntent();
            kind = intent.getIntExtra("kind", 0);
            selectedFoods = (ArrayList<FeedFoodBean>) intent
                    .getSerializableExtra("selectNutritions");
            stockMode = intent.getBooleanExtra("stockNutritions", false);
            needSelect = intent.getBooleanExtra("needSelect", true);
        }

        setContentViewWithActionBar(R.layout.activity_select_nutrition, true);
        // Registered so onMessageEvent receives refresh events; unregistered in onDestroy so none
        // arrive after the screen is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    // Reloads the list when a NutritionSelectRefreshEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NutritionSelectRefreshEvent event) {
        // Uses the same list source as initData, so a refresh never switches between the stock
        // list and the kind list.
        if (stockMode)
            requestStockNutritionList();
        else
            requestNutritionList();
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

        outState.putInt("kind", kind);
        outState.putBoolean("stockNutritions", stockMode);
        outState.putBoolean("needSelect", needSelect);
        // The picks are saved with the other values, so a recreated screen restores them.
        outState.putSerializable("selectNutritions", selectedFoods);
    }

    @Override
    protected void initData() {

        // Only selection mode gets the confirm button that triggers onRightButtonClick.
        if (needSelect) {
            setActionBarTitle("选择营养剂");
            setRightText("选好了");
        } else {
            setActionBarTitle("营养剂数据");
        }

        if (stockMode) {
            requestStockNutritionList();
        } else
            requestNutritionList();
    }

    @Override
    protected void initListener() {

        notFoundHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the custom-nutrition screen for the current kind; a NutritionSelectRefreshEvent
                // then reloads this list.
                ActivityNavigator.openCustomNutritionCreate(NutritionSelectActivity.this, kind, 0);
            }
        });

        sideBar.setOnTouchLetterChangeListener(new SideBar.LetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Only the first character of the letter is used; -1 means no section starts with
                // it, so the list stays where it is. The not-found header sits above the rows, so
                // adapter positions are shifted by one in the list.
                int position = foodAdapter.getPositionForSection(letter.charAt(0));

                if (position != -1) {
                    foodListView.setSelection(position + 1);
                }
            }
        });

        // Keeps selectedFoods in step with the checkboxes; this is the list onRightButtonClick
        // returns.
        foodAdapter.setSelectListener(new FoodGroupAdapter.OnFoodSelectListener() {
            @Override
            public void onSelectChanged(FeedFoodBean food, boolean isSelected) {
                if (isSelected) {
                    addSelectedFood(food);
                } else {
                    removeSelectedFood(food);
                }
            }
        });

        foodAdapter.setAttrRequestListener(new FoodGroupAdapter.OnAttrRequestListener() {
            @Override
            public void onAttrRequest(FeedFoodBean food) {
                // Only the id is sent; the response is matched back to its row by food id.
                requestFoodDetail(food.id);
            }
        });
    }
}
