/*
 * Searches community topics. On open it fetches suggested keywords and shows them as single-choice
 * tags. Tapping a tag writes it into the search box, and the text watcher runs the search. Every
 * non-empty edit sends a search request, and searchSeq makes sure only the newest reply updates
 * the result list. Clearing the box returns to the keyword panel. The result count sits in a list
 * header above the matching topics.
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
import com.solvario.pfeed.adapter.TopicListAdapter;
import com.solvario.pfeed.model.SearchKeywordBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.FoodSearchKeywordListRsp;
import com.solvario.pfeed.net.entity.TopicListRsp;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.GetSearchKeywords;
import com.solvario.pfeed.net.request.TopicListRequest;
import com.solvario.pfeed.net.request.TopicSearchKeywordsRequest;
import com.solvario.pfeed.net.request.TopicSearchRequest;
import com.solvario.pfeed.utils.KeyboardUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class TopicSearchActivity extends PetBaseActivity implements View.OnClickListener {
    private LinearLayout resultCountLayout;
    private TextView countText,kindText;
    private TagFlowLayout keywordFlowLayout;
    /**
     * Keeps the last keyword list; the tag click handler looks up tag titles in it by position.
     */
    private  FoodSearchKeywordListRsp keywordsResult;
    private EditText keywordInput;
    private LinearLayout keywordDiv;
    private ListView topicListView;
    private  TopicListAdapter topicAdapter;
    /** Number of the latest topic search; replies from earlier searches are ignored. */
    private int searchSeq;


    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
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
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()){
            case R.id.return_icon:
                finish();
                break;

        }
    }

    @Override
    protected void initData() {
        //获取所有的搜索建议
        loadSearchKeywords();
        // Allows at most one selected tag at a time.
        keywordFlowLayout.setMaxSelectCount(1); //最大选择目标
    }

    @Override
    protected void initListener() {
        findView(R.id.return_icon).setOnClickListener(this);

        //标签点击的事件
        keywordFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                //搜索框赋值（自动触发搜索事件）
                KeyboardUtils.hideKeyboard(TopicSearchActivity.this, keywordInput);
                keywordInput.clearFocus();
                // Setting the text fires the TextWatcher, which runs the search, so the search
                // isn't started here.
                keywordInput.setText(keywordsResult.keywords.get(i).title);
                // The tap is undone at once, so a tag never stays selected and the same one can be
                // tapped again.
                keywordFlowLayout.getAdapter().unSelected(i,view); //标签试图

                //标签刷新一下就可以 --刚刚选过的只能被删除
                keywordFlowLayout.getAdapter().notifyDataChanged();
                return true;
            }
        });

        //文本输入框输入监听事件
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s.toString())){ //没有搜索内容
                    // Raising the number makes every pending reply stale, so a late result can't
                    // bring the list back over the keyword panel.
                    searchSeq++;
                    topicListView.setVisibility(View.GONE);
                    keywordDiv.setVisibility(View.VISIBLE);
                }else {
                    // A request is sent on every keystroke, and only the reply to the
                    // latest request is applied.
                    searchTopics(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void loadSearchKeywords() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int i, NetResponse r, DataFrom f) {
                dismissProgress();
                if(i == ResultCode.codeSuccess){ //请求成功
                    if(r.success){ //请求数据成功
                        keywordsResult = (FoodSearchKeywordListRsp)r.getData(GetSearchKeywords.class);
                        // An empty or missing list leaves the flow layout without an adapter.
                        if(keywordsResult.keywords != null && keywordsResult.keywords.size() >0)
                        showKeywords(keywordsResult.keywords);
                    }else{
                        ToastUtils.showResponseError(TopicSearchActivity.this, r);
                    }
                }else{
                    ToastUtils.showNetworkError(TopicSearchActivity.this);
                }
            }
        }, new TopicSearchKeywordsRequest());
    }

    private void searchTopics(String keyword) {
        // Removes all spaces before sending, so "cat food" is sent as "catfood".
        keyword = keyword.replace(" ","");
        // Each search takes the next number: typing "a" then "ab" sends 1 then 2. A reply to 1
        // that arrives after 2 was sent fails the check below and is dropped.
        final int seq = ++searchSeq;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int i, NetResponse r, DataFrom f) {
                if(seq != searchSeq){
                    return;
                }

                if(i == ResultCode.codeSuccess){ //请求成功
                    if(r.success){ //请求数据成功
                        TopicListRsp result = (TopicListRsp)r.getData(TopicListRequest.class);

                        // Results replace the keyword panel only after a successful, up-to-date
                        // reply.
                        topicListView.setVisibility(View.VISIBLE);
                        keywordDiv.setVisibility(View.GONE);

                        //数据返回了
                        if(result.topics != null && result.topics.size() >0){
                            topicAdapter.clearItems();
                            topicAdapter.addItems(result.topics);
                            // The count is the number of topics in this reply.
                            countText.setText("" + result.topics.size());
                        }else{ //没有已有的新的帖子
                            topicAdapter.clearItems();
                            countText.setText("0");
                        }
                    }else{
                        ToastUtils.showResponseError(TopicSearchActivity.this, r);
                    }
                }else{
                    ToastUtils.showNetworkError(TopicSearchActivity.this);
                }
            }
        }, new TopicSearchRequest(keyword));
    }

    private void showKeywords(final ArrayList<SearchKeywordBean> keywords) {
        //把所有热门关键词存入到一个数组
        String[] mVals = new String[keywords.size()];
        for (int i=0; i< keywords.size();i++){
            mVals[i] = keywords.get(i).title;
        }

        //搜索建议关键词
        keywordFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(TopicSearchActivity.this)
                        .inflate(R.layout.search_keyword_flow_layout_item,
                                keywordFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
    }

    @Override
    protected void initView() {
        //初始化关键词搜索结果（初始化）
        resultCountLayout =  (LinearLayout)LayoutInflater.from(this).inflate(R.layout.search_result_count_layout,null,false);
        countText = resultCountLayout.findViewById(R.id.count_text);
        kindText = resultCountLayout.findViewById(R.id.kind_text);
        // A fixed label shown after the number in countText.
        kindText.setText("个话题 -");

        keywordFlowLayout = (TagFlowLayout) findView(R.id.search_keywords_flow_layout);
        keywordInput = (EditText) findView(R.id.keyword_input);
        keywordDiv = (LinearLayout) findView(R.id.search_keyword_div);
        topicListView = (ListView) findView(R.id.topic_listview);

        //话题列表适配器
        topicAdapter = new TopicListAdapter(this);
        topicListView.setAdapter(topicAdapter);
        // The count header is row 0, above every topic row.
        topicListView.addHeaderView(resultCountLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_topic_search,false);
    }
}
