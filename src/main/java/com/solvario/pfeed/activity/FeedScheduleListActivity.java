/*
 * Shows one pet's feed schedules in a paged list where a row can be picked, edited or deleted. The
 * pet comes from saved state or the launching intent, and its id goes into every list request.
 * loadSchedules restarts at page 1 and replaces the rows. It runs from initData, on each resume,
 * on pull-to-refresh, after a delete and on each FeedScheduleChangedEvent. loadMoreSchedules
 * appends the next page, and tapping a row returns that schedule's id as the activity result.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.FeedScheduleListAdapter;
import com.solvario.pfeed.event.FeedScheduleChangedEvent;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedScheduleBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.PetFeedScheduleListRsp;
import com.solvario.pfeed.net.request.DeleteFeedSchedule;
import com.solvario.pfeed.net.request.PetFeedScheduleListRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.view.PeltaTecListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedScheduleListActivity extends PetBaseActivity implements View.OnClickListener{

    private SwipeRefreshLayout swipeContainer;
    private PeltaTecListView listView;
    private FeedScheduleListAdapter adapter;
    private LinearLayout emptyDiv;
    private PetBean pet;
    /**
     * Last page whose rows are in the adapter; loadSchedules resets it to 1 and loadMoreSchedules
     * raises it by one only after a non-empty page.
     */
    private int page=1;

    /**
     * On success the whole list is fetched again from page 1 instead of removing the row locally;
     * a failed response shows its error and leaves the rows as they are.
     */
    private void deleteSchedule(final int id){
        swipeContainer.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse netResponse, DataFrom from) {
                // Any code other than codeSuccess is ignored, apart from stopping the refresh
                // spinner.
                if(code== ResultCode.codeSuccess){
                    listView.hideFooter();
                    if(netResponse.success){
                        ToastUtils.showToast(FeedScheduleListActivity.this,"喂食日程表已删除");
                        loadSchedules();
                    }else{
                        ToastUtils.showResponseError(FeedScheduleListActivity.this,netResponse);
                    }
                }
                swipeContainer.setRefreshing(false);
            }
        },new DeleteFeedSchedule(id));
    }

    /**
     * Each successful callback clears before adding, so when calls overlap (resume plus an event,
     * say) the reply that arrives last decides what is shown.
     */
    private void loadSchedules(){
        page=1;
        swipeContainer.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse netResponse, DataFrom from) {
                if(code== ResultCode.codeSuccess){
                    listView.hideFooter();
                    if(netResponse.success){
                        // Clearing happens only on a successful reply, so a failed refresh keeps
                        // the rows already on screen.
                        adapter.clearItems();
                        PetFeedScheduleListRsp rsp=(PetFeedScheduleListRsp)netResponse.getData(PetFeedScheduleListRequest.class);
                        // A missing or empty list swaps in emptyDiv, whose add icon is handled in
                        // onClick, and clears the right-hand label; with rows, the label shows
                        // only when pet.id is not 0.
                        if(rsp!=null&&rsp.schedules!=null&&rsp.schedules.size()>0){
                            emptyDiv.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.addItems(rsp.schedules);
                            if(pet.id==0){
                                setRightText("");
                            }else{
                                setRightText("添加");
                            }
                        }else{
                            setRightText("");
                            listView.setVisibility(View.GONE);
                            emptyDiv.setVisibility(View.VISIBLE);
                        }
                    }else{
                        ToastUtils.showResponseError(FeedScheduleListActivity.this,netResponse);
                    }
                }
                swipeContainer.setRefreshing(false);
            }
        },new PetFeedScheduleListRequest(pet.id,page));
    }

    /**
     * Example: after a fresh load page is 1, so load-more requests page 2; if it has rows page
     * becomes 2 and the next request is page 3; if it is empty the footer shows no-more and page
     * stays 1, so a later load-more asks for page 2 again.
     */
    private void loadMoreSchedules(final int page_num){
        swipeContainer.setRefreshing(true);
        listView.showLoading();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse netResponse, DataFrom from) {
                if(code== ResultCode.codeSuccess){
                    listView.hideFooter();
                    if(netResponse.success){
                        PetFeedScheduleListRsp rsp=(PetFeedScheduleListRsp)netResponse.getData(PetFeedScheduleListRequest.class);
                        if(rsp!=null&&rsp.schedules!=null&&rsp.schedules.size()>0){
                            page++;
                            adapter.addItems(rsp.schedules);
                        }else{
                            listView.showNoMore();
                        }
                    }else{
                        ToastUtils.showResponseError(FeedScheduleListActivity.this,netResponse);
                    }
                } else {
                    // Unlike the other two callbacks, a failed request code also hides the loading
                    // footer here.
                    listView.hideFooter();
                }
                swipeContainer.setRefreshing(false);
            }
        },new PetFeedScheduleListRequest(pet.id,page_num));
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // The list refreshes when this activity resumes, so a schedule created there shows up on
        // return.
        ActivityNavigator.openFeedScheduleCreate(this,pet);
    }

    @Override
    protected void initView() {
        emptyDiv=(LinearLayout)findView(R.id.add_schedule_div);
        swipeContainer=(SwipeRefreshLayout)findView(R.id.swipe_container);
        listView=(PeltaTecListView)findView(R.id.listview);

        adapter=new FeedScheduleListAdapter(this);
        listView.setAdapter(adapter);
        listView.addLoadMoreFooter();
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.add_schedule_icon){
            ActivityNavigator.openFeedScheduleCreate(this,pet);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is checked first so a recreated activity keeps the pet stored by
        // onSaveInstanceState under the same "pet" key.
        if(savedInstanceState!=null){
            pet=(PetBean)savedInstanceState.getSerializable("pet");
        }else{
            Intent intent=getIntent();
            pet=(PetBean)intent.getSerializableExtra("pet");
        }

        setContentViewWithActionBar(R.layout.activity_feed_schedule_list,true);
        // Stays registered until onDestroy; each FeedScheduleChangedEvent reloads the list on the
        // main thread, since the callback touches views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedScheduleChangedEvent event){
        loadSchedules();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the create or assign screens shows current
        // rows.
        loadSchedules();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pet",pet);
    }

    @Override
    protected void initData() {
        setActionBarTitle("选择日程表");
        setRightText("添加");
        loadSchedules();
    }

    @Override
    protected void initListener() {
        findView(R.id.add_schedule_icon).setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PetFeedScheduleBean schedule=adapter.getItem(position);
                // Return the picked schedule id to the caller
                Intent intent=new Intent();
                intent.putExtra("id",schedule.id);
                setResult(4105,intent);
                finish();
            }
        });

        adapter.setEditListener(new FeedScheduleListAdapter.EditListener() {
            @Override
            public void onEdit(PetFeedScheduleBean schedule) {
                // The assign screen gets only the schedule id, not the pet.
                ActivityNavigator.openFeedScheduleAssign(FeedScheduleListActivity.this,schedule.id);
            }
        });

        adapter.setDeleteListener(new FeedScheduleListAdapter.DeleteListener() {
            @Override
            public void onDelete(final PetFeedScheduleBean schedule) {
                // Only the first dialog button calls deleteSchedule; the second just closes the
                // dialog.
                ToastUtils.showConfirmDialog(FeedScheduleListActivity.this, "是否删除该喂食日程表", "删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteSchedule(schedule.id);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 1, dropping pages loaded by scrolling.
                loadSchedules();
            }
        });

        listView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreSchedules(page+1);
            }
        });
    }
}
