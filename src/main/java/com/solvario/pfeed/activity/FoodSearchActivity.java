/*
 * Searches a food list that the caller passes in, and lets the user pick foods to return. On start
 * it fetches keyword tags for the current kind from the server. A tag tap, or typing in the box,
 * filters every food in the given categories by title. The matches are wrapped as GroupFoodEntity
 * rows, and each one is marked as selected if its id is already in selectedFoods. Select and
 * deselect callbacks from the adapter keep selectedFoods free of duplicate ids and keep the
 * counter current. Expanding a row loads that food's details and attaches its attrs to the
 * matching result.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.SearchFoodListViewAdapter;
import com.solvario.pfeed.model.FeedFoodBean;
import com.solvario.pfeed.model.FeedFoodCategoryBean;
import com.solvario.pfeed.model.FeedFoodGroupBean;
import com.solvario.pfeed.model.FoodAttrBean;
import com.solvario.pfeed.model.GroupFoodEntity;
import com.solvario.pfeed.model.SearchKeywordBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.FeedFoodDetailRsp;
import com.solvario.pfeed.net.entity.FoodSearchKeywordListRsp;
import com.solvario.pfeed.net.request.FeedFoodDetailRequest;
import com.solvario.pfeed.net.request.GetSearchKeywords;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class FoodSearchActivity extends PetBaseActivity implements View.OnClickListener {
    private LinearLayout keywordDiv;
    private TagFlowLayout keywordFlowLayout;
    private ListView foodListView;
    private EditText keywordInput;
    private LinearLayout selectFinishDiv;
    private TextView selectCount; // 已选择的食物数量
    /**
     * Searched only locally; filtering never asks the server for more foods.
     */
    private ArrayList<FeedFoodCategoryBean> categories;  // 所有食物分类
    /**
     * Replaced by a new list on every keystroke. Detail responses patch whatever list is current
     * when they arrive.
     */
    public ArrayList<GroupFoodEntity> searchResults;   // 搜索的结果
    private TextView countText;  // 搜索结果个数
    /**
     * Holds the keywords behind the tag layout; a tag's position indexes into
     * keywordList.keywords.
     */
    private FoodSearchKeywordListRsp keywordList; // 搜索关键字列表
    private int kind = 0;
    private LinearLayout countHeaderLayout;
    private SearchFoodListViewAdapter adapter;
    /**
     * Starts empty, but onCreate overwrites it from the intent or Bundle and may set it to null.
     * Every method that uses it checks for null first.
     */
    private ArrayList<FeedFoodBean> selectedFoods = new ArrayList<>();
    private boolean needSelect = true;

    @Override
    protected void initData() {
        // INVISIBLE, not GONE, so the layout keeps its space when selection is off.
        selectFinishDiv.setVisibility(needSelect ? View.VISIBLE : View.INVISIBLE);
        // 获取关键字列表
        loadSearchKeywords();
        // 初始化
        keywordFlowLayout.setMaxSelectCount(1);
        if (selectedFoods != null) {
            selectCount.setText(selectedFoods.size() + "");
        }
    }

    private void loadSearchKeywords() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int retCode, NetResponse response, DataFrom from) {
                dismissProgress();
                if (retCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        keywordList = (FoodSearchKeywordListRsp) response.getData(GetSearchKeywords.class);
                        // Tags are drawn only when the response has a non-empty keyword list;
                        // otherwise the tag area keeps whatever it showed before.
                        if (keywordList.keywords != null && keywordList.keywords.size() > 0) {
                            showKeywordTags(keywordList.keywords);
                        }
                    } else {
                        ToastUtils.showResponseError(FoodSearchActivity.this, response);
                    }
                } else {
                    ToastUtils.showNetworkError(FoodSearchActivity.this);
                }
            }
        }, new GetSearchKeywords(kind));
    }

    @Override
    protected void initView() {
        // The count header is inflated with no parent and added as a list header, so countText
        // lives outside the activity's own layout.
        countHeaderLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_result_count_layout, null, false);
        selectFinishDiv = (LinearLayout) findView(R.id.select_finish_div);
        countText = (TextView) countHeaderLayout.findViewById(R.id.count_text);
        keywordFlowLayout = (TagFlowLayout) findView(R.id.search_keywords_flow_layout);
        keywordInput = (EditText) findView(R.id.keyword_input);
        selectCount = (TextView) findView(R.id.select_count);
        keywordDiv = (LinearLayout) findView(R.id.search_keyword_div);
        foodListView = (ListView) findView(R.id.food_listview);
        // needSelect is passed in here once. Changing it later does not affect the adapter.
        adapter = new SearchFoodListViewAdapter(this, needSelect);
        foodListView.setAdapter(adapter);
        foodListView.addHeaderView(countHeaderLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            kind = savedInstanceState.getInt("kind");
            categories = (ArrayList<FeedFoodCategoryBean>) savedInstanceState.getSerializable("foodCategories");
            selectedFoods = (ArrayList<FeedFoodBean>) savedInstanceState.getSerializable("selectFoods");
            needSelect = savedInstanceState.getBoolean("needSelect", true);
        } else {
            Intent intent = getIntent();
            kind = intent.getIntExtra("kind", 0);
            categories = (ArrayList<FeedFoodCategoryBean>)intent.getSerializableExtra("foodCategories");
            selectedFoods = (ArrayList<FeedFoodBean>)intent.getSerializableExtra("selectFoods");
            needSelect = intent.getBooleanExtra("needSelect", true);
        }
        setContentViewWithActionBar(R.layout.activity_food_search, false);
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
        outState.putSerializable("selectFoods", selectedFoods);
        outState.putSerializable("foodCategories", categories);
        outState.putSerializable("needSelect", needSelect);
    }

    @Override
    protected void initListener() {
        findView(R.id.select_finish_div).setOnClickListener(this);
        findView(R.id.return_icon).setOnClickListener(this);
        findView(R.id.apply_food_btn).setOnClickListener(this);
        findView(R.id.custom_food_btn).setOnClickListener(this);
        keywordFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // 调整keywordInput
                keywordInput.setText(keywordList.keywords.get(position).title);
                keywordFlowLayout.getAdapter().unSelected(position, view);
                keywordFlowLayout.getAdapter().notifyDataChanged();
                return true;
            }
        });
        // 搜索
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box hides the result list and shows the keyword tags again; any other
                // text filters at once.
                if (TextUtils.isEmpty(s.toString())) {
                    foodListView.setVisibility(View.GONE);
                    keywordDiv.setVisibility(View.VISIBLE);
                } else {
                    filterFoods(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        adapter.setSelectListener(new SearchFoodListViewAdapter.SelectListener() {
            @Override
            public void onSelect(FeedFoodBean food, boolean isSelected) {
                if (isSelected) {
                    addSelectedFood(food);
                } else {
                    removeSelectedFood(food);
                }
            }
        });
        adapter.setExpandListener(new SearchFoodListViewAdapter.ExpandListener() {
            @Override
            public void onExpand(FeedFoodBean food) {
                // 加载详情
                loadFoodDetail(food.id);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The Intent is created for every click but used only by the two returning cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.select_finish_div:
            // The finish button and the back icon both return selectedFoods under result code 4100
            // and then close the screen.
            case R.id.return_icon:
                // 将选择的食物返回
                intent.putExtra("selectFoods", selectedFoods);
                setResult(4100, intent);
                finish();
                break;
            case R.id.apply_food_btn: {
                ActivityNavigator.openCookbookFoodApply(this);
                break;
            }
            // Opens the custom food screen for the current kind, passing 0 as the third argument.
            case R.id.custom_food_btn: {
                ActivityNavigator.openCustomFoodCreate(this, kind, 0);
            }
        }
    }

    // 加载详情
    private void loadFoodDetail(final int foodId) {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int retCode, NetResponse response, DataFrom from) {
                dismissProgress();
                if (retCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        FeedFoodDetailRsp rsp = (FeedFoodDetailRsp) response.getData(FeedFoodDetailRequest.class);
                        // Attaches attrs to the result whose id matches the response, then resets
                        // the adapter. A food the user has already filtered out of searchResults
                        // is ignored.
                        updateFoodAttrs(rsp.food.id, rsp.food.attrs);
                        adapter.setGroups(searchResults);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showResponseError(FoodSearchActivity.this, response);
                    }
                } else {
                    ToastUtils.showNetworkError(FoodSearchActivity.this);
                }
            }
        }, new FeedFoodDetailRequest(foodId));
    }

    // 过滤食材
    private void filterFoods(String keyword) {
        // All spaces are removed before matching, so "ab c" searches for "abc". Input made only of
        // spaces becomes "", which every title contains, so every food is listed.
        keyword = keyword.replace(" ", "");
        searchResults = new ArrayList<>();
        foodListView.setVisibility(View.VISIBLE);
        keywordDiv.setVisibility(View.GONE);
        if (categories != null && categories.size() > 0) {
            for (FeedFoodCategoryBean category : categories) {
                // Categories titled "常用" are skipped.
                if (category.title.equals("常用")) {
                    continue;
                }
                for (FeedFoodGroupBean group : category.groups) {
                    for (FeedFoodBean food : group.foods) {
                        // A plain substring match on the title. A food that sits in several groups
                        // appears once for each group.
                        if (food.title.contains(keyword)) {
                            GroupFoodEntity item = new GroupFoodEntity();
                            item.food = food;
                            // Each new row starts collapsed, and its selected state is copied from
                            // selectedFoods at build time.
                            item.isSelect = isFoodSelected(food);
                            item.isExpand = false;
                            searchResults.add(item);
                        }
                    }
                }
            }
        }
        countText.setText(searchResults.size() + "");
        adapter.setGroups(searchResults);
        adapter.notifyDataSetChanged();
    }

    // 显示关键字
    private void showKeywordTags(ArrayList<SearchKeywordBean> keywords) {
        // Titles keep the order of keywords, so a tag's position lines up with the index used in
        // the tag click handler.
        String[] titles = new String[keywords.size()];
        for (int i = 0; i < keywords.size(); i++) {
            titles[i] = keywords.get(i).title;
        }
        TagAdapter<String> adapter1 = new TagAdapter<String>(titles) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) LayoutInflater.from(FoodSearchActivity.this)
                        .inflate(R.layout.search_keyword_flow_layout_item, keywordFlowLayout, false);
                textView.setText(s);
                return textView;
            }
        };
        keywordFlowLayout.setAdapter(adapter1);
    }

    // 更改食材属性值
    private void updateFoodAttrs(int foodId, ArrayList<FoodAttrBean> attrs) {
        // Changes at most one entry, the first with a matching food id.
        if (searchResults == null) {
            return;
        }
        for (int i = 0; i < searchResults.size(); i++) {
            GroupFoodEntity item = searchResults.get(i);
            if (item.food.id == foodId) {
                item.attrs = attrs;
                searchResults.set(i, item);
                return;
            }
        }
    }

    // 添加选择的食材
    private void addSelectedFood(FeedFoodBean food) {
        // A null list is replaced by a new one before adding. Otherwise a food whose id is already
        // present is ignored, which keeps ids unique.
        if (selectedFoods == null) {
            selectedFoods = new ArrayList<>();
        } else {
            for (int i=0; i<selectedFoods.size(); i++) {
                FeedFoodBean item = selectedFoods.get(i);
                if (item.id == food.id) {
                    return;
                }
            }
        }
        // 说明之前没有加过
        selectedFoods.add(food);
        refreshSelectCount();
    }

    // 查询是否被选择过
    private boolean isFoodSelected(FeedFoodBean food) {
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

    // 移除选择的食材
    private void removeSelectedFood(FeedFoodBean food) {
        // Removes only the first entry with a matching id. Uniqueness from addSelectedFood means
        // that is the only one.
        if (selectedFoods == null || selectedFoods.size() <= 0) {
            return;
        }
        for (int i = 0; i<selectedFoods.size(); i++) {
            FeedFoodBean item = selectedFoods.get(i);
            if (item.id == food.id) {
                selectedFoods.remove(i);
                refreshSelectCount();
                return;
            }
        }
    }

    // 刷新选择食材的个数
    private void refreshSelectCount() {
        // A null or empty list shows "0"; otherwise it shows the list's size.
        selectCount.setText(selectedFoods == null || selectedFoods.size() == 0 ? "0" : (selectedFoods.size() + ""));
    }
}
