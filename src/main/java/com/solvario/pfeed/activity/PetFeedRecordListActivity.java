/*
 * Shows one pet's feeding records as a paged, pull-to-refresh list that can be filtered by feeding
 * plan. onCreate reads the pet and plan id from the saved state or the launching intent, and
 * initData then starts three requests: the first page of records, the pets of the same kind, and
 * the plan list that builds the plan picker. Choosing a plan, pulling down or receiving a refresh
 * event all go through loadRecords, which replaces the list, while scrolling to the end calls
 * loadMoreRecords with the shared page counter. The add buttons and the copy action open the
 * record creation screen.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.PetFeedRecordAdapter;
import com.solvario.pfeed.eventbus.FeedRecordListRefreshEvent;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedPlanSelectBean;
import com.solvario.pfeed.model.PetFeedRecordBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.MyPetRsp;
import com.solvario.pfeed.net.entity.PetFeedPlanSelectListRsp;
import com.solvario.pfeed.net.entity.PetFeedRecordListRsp;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.PetFeedRecordListRequest;
import com.solvario.pfeed.net.request.GetMyPets;
import com.solvario.pfeed.net.request.PetFeedPlanSelectList;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PetFeedRecordListActivity extends PetBaseActivity implements View.OnClickListener{
    /**
     * The pet whose records are shown, taken from the intent or saved state in onCreate and used
     * in every request, so it must be set before initView and initData use it.
     */
    private PetBean pet;
    /**
     * page is the last page merged into the list; planId 0 means no plan filter, otherwise it
     * holds a PetFeedPlanSelectBean id and is sent with every record request.
     */
    private int page = 1,planId = 0;
    private SwipeRefreshLayout refreshLayout;
    private PeltaTecListView recordList;
    private PetFeedRecordAdapter recordAdapter;
    private LinearLayout emptyView;
    private TextView planTitle;
    /**
     * Plan choices in picker order, offset by one because picker row 0 is the all-records entry;
     * it stays empty when the server returns no plans.
     */
    ArrayList<PetFeedPlanSelectBean> planList = new ArrayList<>();
    /**
     * Pets of the same kind as pet, filled by loadPets; null until that request succeeds with at
     * least one pet.
     */
    private ArrayList<PetBean> pets;
    /**
     * Built only when the plan list request succeeds, so it is null before that.
     */
    private OptionsPickerView pickerView;
    @Override
    protected void initData() {
        setActionBarTitle(pet.name + "的喂食记录");
        planTitle.setText("选择喂食计划");
        loadRecords();
        loadPets();
        loadFeedPlans();
    }

    //加载记录
    private void loadRecords() {
        // page is reset to 1 only when the reload succeeds, so a later load-more asks for page 2.
        // The request below always asks for page 1.
        refreshLayout.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                // The spinner is stopped whatever the code, so a failed load does not leave it
                // spinning.
                refreshLayout.setRefreshing(false);
                recordList.hideFooter();
                // Non-success codes end here with no message; only a success code with
                // response.success false shows an error toast.
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        // Clearing before adding makes this a full replace, so a plan change does
                        // not mix records from the old filter with the new one.
                        recordAdapter.clearItems();
                        page = 1;
                        PetFeedRecordListRsp rsp = (PetFeedRecordListRsp) response.getData(PetFeedRecordListRequest.class);
                        if (rsp != null && rsp.records != null && rsp.records.size()>0){
                            emptyView.setVisibility(View.GONE);
                            recordList.setVisibility(View.VISIBLE);
                            recordAdapter.addItems(rsp.records);
                            // The action bar add text is shown only when records exist and is
                            // cleared for an empty list.
                            setRightText("添加");
                        } else {
                            //没有喂食记录
                            setRightText("");
                            recordList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //查询失败
                        ToastUtils.showResponseError(PetFeedRecordListActivity.this, response);
                    }
                }
            }
        }, new PetFeedRecordListRequest(pet.id, 1, planId,"",""));
    }

    //加载喂食计划
    private void loadFeedPlans() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                if (code == ResultCode.codeSuccess) {

                    if (response.success) {
                        PetFeedPlanSelectListRsp rsp = (PetFeedPlanSelectListRsp) response.getData(PetFeedPlanSelectList.class);
                        // If the list is empty or missing, planList keeps its previous contents
                        // and the picker is still built with at least the all-records row.
                        if (rsp != null && rsp.feed_plans != null && rsp.feed_plans.size() > 0) {
                            //有个饲喂计划
                            planList = rsp.feed_plans;
                        }
                        // Runs on every successful plan load, replacing any earlier pickerView.
                        showPlanPicker();
                    } else {
                        //查询失败
                        ToastUtils.showResponseError(PetFeedRecordListActivity.this, response);
                    }
                }
            }
        }, new PetFeedPlanSelectList(pet.id));
    }

    //加载其他宠物
    private void loadPets() {
        // Fetches pets filtered by the current pet's kind; the result decides in the copy listener
        // whether a target pet must be chosen. Unlike the other loads it does not call
        // dismissProgress.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        MyPetRsp mypetRsp = (MyPetRsp) response.getData(GetMyPets.class);
                        // mypetRsp is checked for null, like the other responses.
                        if (mypetRsp != null && mypetRsp.pets != null && mypetRsp.pets.size()>0){
                            pets = mypetRsp.pets;
                        }
                    } else {
                        //加载失败
                        ToastUtils.showResponseError(PetFeedRecordListActivity.this, response);
                    }
                }
            }
        }, new GetMyPets(pet.kind));
    }

    /**
     * Row 0 is always the all-records entry and row i maps to planList.get(i-1). The loop also
     * restores the title for a planId that came from the intent or saved state, for example planId
     * 7 matching the second plan shows that plan's title.
     */
    private void showPlanPicker(){
        final List<String> planTitles = new ArrayList<>();
        planTitles.add("全部喂食记录");
        for (PetFeedPlanSelectBean plan : planList){
            planTitles.add(plan.select_title);
            if (planId == plan.id ){
                planTitle.setText(plan.title);
            }
        }
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //第一项为全部喂食记录，其余依次对应喂食计划
                boolean done = false;
                // Any exception from the lookup, such as an index past the end of planList, leaves
                // done false, so the choice falls back to the unfiltered list. Example: options1 0
                // gives planId 0; options1 2 picks planList.get(1) and uses its id.
                try{
                    if (options1==0){
                        done = false;
                    } else {
                        PetFeedPlanSelectBean plan = planList.get(options1-1);
                        planId = plan.id;
                        planTitle.setText(plan.title);
                        done = true;
                    }                }
                catch(Exception e){

                }
                if (!done){
                    planId = 0;
                    planTitle.setText("全部喂食记录");
                }
                // Every confirmed choice reloads from page 1, even when the same option is picked
                // again.
                loadRecords();
            }
        })
                .setTitleText("选择喂食计划")
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(17)
                .setContentTextSize(14)
                .setTitleBgColor(Color.parseColor("#00B7D6"))
                .setBgColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .build();
        pickerView.setPicker(planTitles);
    }

    /**
     * pageNumber is the page to request, normally page + 1. page advances only when that page
     * returns records, so a failed or empty reply lets the next scroll ask for the same page
     * again. Example: after a reload page is 1, this asks for 2, and a non-empty reply sets page
     * to 2.
     */
    private void loadMoreRecords(int pageNumber) {
        refreshLayout.setRefreshing(true);
        recordList.showLoading();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                refreshLayout.setRefreshing(false);
                recordList.hideFooter();
                if (code == ResultCode.codeSuccess) {

                    if (response.success) {
                        PetFeedRecordListRsp rsp = (PetFeedRecordListRsp) response.getData(PetFeedRecordListRequest.class);
                        if (rsp != null && rsp.records != null && rsp.records.size() > 0) {
                            page++;
                            recordAdapter.addItems(rsp.records);
                        } else {
                            // An empty page marks the end of the list in the footer without
                            // changing page.
                            recordList.showNoMore();
                        }
                    } else {
                        ToastUtils.showResponseError(PetFeedRecordListActivity.this, response);
                    }
                }
            }
        }, new PetFeedRecordListRequest(pet.id, pageNumber, planId,"",""));
    }

    @Override
    protected void initView() {
        emptyView = (LinearLayout) findView(R.id.add_cookbook_div);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
        recordList = (PeltaTecListView)findView(R.id.listview);
        // The adapter receives pet, so pet must already be set in onCreate.
        recordAdapter = new PetFeedRecordAdapter(this,pet);
        recordList.setAdapter(recordAdapter);
        // The load-more footer is what fires the LoadMoreListener set in initListener.
        recordList.addLoadMoreFooter();
        planTitle = (TextView)findView(R.id.plan_title);
    }

    @Override
    protected void initListener() {
        findView(R.id.add_record_icon).setOnClickListener(this);
        findView(R.id.plan_title).setOnClickListener(this);
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is skipped rather than opening the detail screen.
                PetFeedRecordBean record = recordAdapter.getItem(position);
                if (record != null) {
                    ActivityNavigator.openPetFeedRecordDetail(PetFeedRecordListActivity.this, record.id, pet);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }
        });
        recordList.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Always one past the last merged page.
                loadMoreRecords(page + 1);
            }
        });
        recordAdapter.setCopyListener(new PetFeedRecordAdapter.OnCopyClickListener() {
            @Override
            public void onCopy(PetFeedRecordBean record) {
                // With more than one pet of this kind the user picks which pet gets the copied
                // record; otherwise the copy goes to the current pet. These calls pass 0 where the
                // add buttons pass planId, and the record id where they pass 0.
                if (pets != null && pets.size()>1){
                    showPetPicker(record);
                } else {
                    ActivityNavigator.openPetFeedRecordCreate(PetFeedRecordListActivity.this,0,pet,0,record.id);
                }

            }
        });

    }
    /**
     * Lists every loaded pet by name, including the current one; the chosen index maps straight
     * into pets, and a new picker is built and shown on each copy.
     */
    private void showPetPicker(PetFeedRecordBean record){
        final List<String> pettitles = new ArrayList<>();
        for (PetBean pet :pets){
            pettitles.add(pet.name);
        }
        OptionsPickerView petPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                PetBean petbean = pets.get(options1);
                ActivityNavigator.openPetFeedRecordCreate(PetFeedRecordListActivity.this,0,petbean,0,record.id);
            }
        })
                .setTitleText("选择喂食宠物")
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(18)
                .setContentTextSize(15)
                .setTitleBgColor(Color.parseColor("#00B7D6"))
                .setBgColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .build();
        petPickerView.setPicker(pettitles);
        petPickerView.show();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance prefers the saved pet and plan over the intent, so a plan chosen in
        // the picker survives recreation; page is not saved and starts again at 1.
        if (savedInstanceState != null) {
            planId = savedInstanceState.getInt("planId",0);
            pet = (PetBean) savedInstanceState.getSerializable("pet");
        } else {
            Intent intent = getIntent();
            planId = intent.getIntExtra("planId",0);
            pet = (PetBean) intent.getSerializableExtra("pet");
        }
        setContentViewWithActionBar(R.layout.activity_pet_feed_record_list, true);
        // Pairs with the unregister in onDestroy so refresh events stop reaching this activity
        // once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedRecordListRefreshEvent event) {
        // Any FeedRecordListRefreshEvent reloads from page 1 with the current planId filter,
        // discarding loaded pages.
        loadRecords();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back.
        outState.putSerializable("pet", pet);
        outState.putInt("planId",planId);
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Opens creation for the current pet with the active plan filter and no source record, the
        // same as the add icon.
        ActivityNavigator.openPetFeedRecordCreate(this,0,pet,planId,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_record_icon:
                ActivityNavigator.openPetFeedRecordCreate(this,0,pet,planId,0);
                break;
            case R.id.plan_title:
                // Does nothing until the plan list has loaded and built the picker.
                if (pickerView!=null) pickerView.show();
                break;
        }
    }
}
