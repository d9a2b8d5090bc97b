/*
 * Shows a pet's custom feed ratios, fetched from the server by pet id. A tapped ratio is handed
 * back by posting an IntHolder with its id on EventBus before the screen closes. The footer row
 * opens the create screen with no bean, and the right action-bar button opens the recommended
 * ratios for the pet's kind. The list reloads whenever a FeedPercentageListRefreshEvent is posted,
 * which the create screen does after a successful create or update. Registration lasts from
 * onCreate to onDestroy, so the event is handled even while that screen covers this one.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.PetFeedPercentageAdapter2;
import com.solvario.pfeed.eventbus.FeedPercentageListRefreshEvent;
import com.solvario.pfeed.event.IntHolder;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedPercentageBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.PetFeedPercentageListRsp;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.PetCustomFeedPercentages;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PetFeedPercentageListActivity extends PetBaseActivity implements View.OnClickListener{

    /**
     * Must be non-null: its kind builds the adapter and drives navigation, and its id selects the
     * list to load.
     */
    private PetBean pet;
    private PetFeedPercentageAdapter2 adapter;
    private PetFeedPercentageListRsp response;
    private PetFeedPercentageBean selected;
    /**
     * Comes from saved state or the intent, with 0 when absent, and is passed to the adapter
     * together with the pet's kind.
     */
    private int selectId;

    private PeltaTecListView listView;
    private LinearLayout footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            pet = (PetBean) savedInstanceState.getSerializable("pet");
            selectId = savedInstanceState.getInt("selectId");
        }else {
            Intent intent = getIntent();
            pet = (PetBean) intent.getSerializableExtra("pet");
            selectId = intent.getIntExtra("selectId", 0);
        }
        setContentViewWithActionBar(R.layout.activity_pet_feed_percentage_list, true);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedPercentageListRefreshEvent event){
        // Runs on the main thread because the reload touches the progress and list views.
        loadPercentages();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pet", pet);
        outState.putInt("selectId", selectId);
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        ActivityNavigator.openRecommendFeedPercentage(this, pet.kind);
    }

    @Override
    protected void initView() {
        listView = (PeltaTecListView) findView(R.id.listview);
        adapter = new PetFeedPercentageAdapter2(this, selectId, pet.kind);
        listView.setAdapter(adapter);

        footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pet_feed_percentage_list_footer, listView, false);
        listView.addFooterView(footer);
    }

    @Override
    protected void initData() {
        setActionBarTitle("选择喂食比例");
        setRightText("推荐比例");

        loadPercentages();
    }

    @Override
    protected void initListener() {
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPetFeedPercentageCreate(PetFeedPercentageListActivity.this, pet.kind, null);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PetFeedPercentageBean bean = adapter.getItem(position);
                // The id goes out on EventBus instead of as an activity result, so only registered
                // subscribers receive it.
                EventBus.getDefault().post(new IntHolder(bean.id));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void loadPercentages(){
        // 显示loading
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                // 隐藏loading
                dismissProgress();
                // A failed network code only hides the progress.
                if(code == ResultCode.codeSuccess){
                    // Any success code hides the list footer, whether or not the response itself
                    // reports success.
                    listView.hideFooter();
                    if (response.success) {
                        PetFeedPercentageListActivity.this.response = (PetFeedPercentageListRsp) response.getData(PetCustomFeedPercentages.class);
                        if (PetFeedPercentageListActivity.this.response.custom_feed_percentages != null && PetFeedPercentageListActivity.this.response.custom_feed_percentages.size() > 0) {
                            selected = PetFeedPercentageListActivity.this.response.custom_feed_percentages.get(0); // 选中第一个
                            // Items are cleared before adding so a reload replaces the list
                            // instead of appending to it; an empty or missing list leaves it
                            // empty.
                            adapter.clearItems();
                            adapter.addItems(PetFeedPercentageListActivity.this.response.custom_feed_percentages);
                        }else{
                            adapter.clearItems();
                        }
                    }else{
                        ToastUtils.showResponseError(PetFeedPercentageListActivity.this, response);
                    }
                }
            }
        }, new PetCustomFeedPercentages(pet.id));
    }
}
