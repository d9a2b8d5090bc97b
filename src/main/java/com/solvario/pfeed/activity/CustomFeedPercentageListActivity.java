/*
 * Lists the user's homemade feed ratios for one pet kind. A footer row opens the create screen and
 * the action-bar button opens the recommended ratios. petKind comes from saved state or the intent
 * extra and feeds the adapter, the title, the list request and both navigation calls.
 * loadFeedPercentages fetches the list, keeps the whole response and its first entry, and replaces
 * the adapter rows. A FeedPercentageListRefreshEvent, subscribed between onCreate and onDestroy,
 * runs the load again.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.PetFeedPercentageAdapter;
import com.solvario.pfeed.eventbus.FeedPercentageListRefreshEvent;
import com.solvario.pfeed.model.PetFeedPercentageBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.PetFeedPercentageListRsp;
import com.solvario.pfeed.net.request.CustomFeedPercentageList;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomFeedPercentageListActivity extends PetBaseActivity implements View.OnClickListener {

    private PeltaTecListView listView;
    private PetFeedPercentageAdapter adapter;
    private PetFeedPercentageListRsp response;
    /**
     * First entry of the last non-empty list; an empty list leaves the earlier value in place.
     */
    private PetFeedPercentageBean selectedPercentage;
    private int selectId;
    private LinearLayout footerLayout;
    // 0: dog, otherwise cat
    private int petKind = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state wins over the intent, so the kind survives recreation. A missing extra
            // defaults to 0, the dog list.
            petKind = savedInstanceState.getInt("petKind");
        } else {
            petKind = getIntent().getIntExtra("petKind", 0);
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
    public void onMessageEvent(FeedPercentageListRefreshEvent message) {
        loadFeedPercentages();
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        ActivityNavigator.openRecommendFeedPercentage(CustomFeedPercentageListActivity.this, petKind);
    }

    @Override
    protected void initView() {
        listView = (PeltaTecListView) findView(R.id.listview);
        adapter = new PetFeedPercentageAdapter(this, petKind);
        listView.setAdapter(adapter);
        // The footer is inflated with listView as parent but not attached, so it gets the list's
        // layout params while addFooterView attaches it. It stays below the rows even when the
        // list is empty.
        footerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.pet_feed_percentage_list_footer,
                listView,
                false
        );
        listView.addFooterView(footerLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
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
        // petKind is stored through putSerializable as a boxed Integer and read back with getInt
        // in onCreate.
        savedInstanceState.putSerializable("petKind", petKind);
        savedInstanceState.putInt("selectId", selectId);
    }

    @Override
    protected void initData() {
        setActionBarTitle(petKind == 0 ? "狗的自制配比" : "猫的自制配比");
        setRightText("推荐比例");
        loadFeedPercentages();
    }

    @Override
    protected void initListener() {
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the create screen for the current kind with null as the ratio argument.
                ActivityNavigator.openPetFeedPercentageCreate(CustomFeedPercentageListActivity.this, petKind, null);
            }
        });
    }

    private void loadFeedPercentages() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom netWork) {
                // Progress is dismissed first, so it closes on every outcome.
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    listView.hideFooter();
                    if (response.success) {
                        // The callback parameter named response hides the field of the same name,
                        // so the field is reached through the activity's this.
                        CustomFeedPercentageListActivity.this.response = (PetFeedPercentageListRsp)
                                response.getData(CustomFeedPercentageList.class);

                        if (CustomFeedPercentageListActivity.this.response.custom_feed_percentages != null &&
                                CustomFeedPercentageListActivity.this.response.custom_feed_percentages.size() > 0) {
                            CustomFeedPercentageListActivity.this.selectedPercentage =
                                    CustomFeedPercentageListActivity.this.response.custom_feed_percentages.get(0);
                            // Rows are cleared in both branches, so an empty list from the server
                            // empties the screen. A server error keeps the old rows.
                            adapter.clearItems();
                            adapter.addItems(CustomFeedPercentageListActivity.this.response.custom_feed_percentages);
                        } else {
                            adapter.clearItems();
                        }
                    } else {
                        ToastUtils.showResponseError(CustomFeedPercentageListActivity.this, response);
                    }
                }
            }
        }, new CustomFeedPercentageList(petKind));
    }

}
