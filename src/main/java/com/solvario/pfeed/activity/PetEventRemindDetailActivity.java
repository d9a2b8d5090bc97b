/*
 * Shows one pet's event reminder, which arrives with its pet through the intent or from saved
 * state, and lets the user edit or delete it. refreshViews draws every view from the two fields
 * pet and remind. An EventRemindDetailRefreshEvent on the EventBus fetches remind again from the
 * server and redraws. Deleting asks for calendar permissions, then for confirmation, then sends
 * the delete request; on success it tells the list to refresh, removes the matching device
 * calendar entry and closes the screen.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.common.calendar.CalendarEvent;
import com.solvario.pfeed.common.calendar.CalendarHelper;
import com.solvario.pfeed.eventbus.EventRemindDetailRefreshEvent;
import com.solvario.pfeed.eventbus.EventRemindListRefreshEvent;
import com.solvario.pfeed.model.EventRemindBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.EventRemindDetailRsp;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.DeletePetEventRemindRequest;
import com.solvario.pfeed.net.request.EventRemindDetail;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.log.Logger;
import com.yanzhenjie.permission.AndPermission;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the edit and delete icons, which initListener registers.
 */
public class PetEventRemindDetailActivity extends PetBaseActivity implements View.OnClickListener {

    private TextView noteView;
    private TextView categoryTitleView;
    private TextView titleView;
    private TextView petNameView;
    private TextView petBriefView;
    private TextView dateView;
    private TextView timeView;
    private ImageView petAvatarView;
    private ImageView categoryIconView;


    /**
     * Set once in onCreate and never fetched again, so the shown name and avatar and the calendar
     * title match use the values passed in.
     */
    private PetBean pet;
    /**
     * Replaced whole by loadRemindDetail; its id is what both the detail request and the delete
     * request send.
     */
    private EventRemindBean remind;

    /**
     * Pattern with slashes, so a remind.time written as yyyy-MM-dd HH:mm must first become
     * yyyy/MM/dd HH:mm before it is parsed.
     */
    String timeFormat = "yyyy/MM/dd HH:mm";
    /**
     * 删除同步过来的日历提醒事件
     */
    private void deleteCalendarEvent() {
        // Looks only in the calendar account whose id CalendarHelper returns for this app.
        int calendar = CalendarHelper.getCalendarAccountId(this);
        List<CalendarEvent> events = CalendarHelper.queryEvents(this, calendar);
        // remind.time with '/' for '-' follows timeFormat, the format EventRemindCreateActivity
        // gives the calendar entry its start time in.
        long remindTime = DateUtils.parseToMillis(remind.time.replace("-", "/"), timeFormat);
        // A null list is logged as a failed query and nothing is removed, although the server copy
        // is already deleted by then.
        if (events != null) {
            for (CalendarEvent e : events) {
                // A calendar entry matches only when its title equals the one
                // EventRemindCreateActivity gave it and its start equals remind.time parsed with
                // timeFormat; only the first match is
                // deleted, so duplicates with the same title and start stay behind.
                if (e.getTitle().equals(pet.name + "的提醒:" + remind.title) && e.getStartTime() == remindTime) {
                    // A result of -2 is logged as a missing permission; any other result is not
                    // checked, and the method returns normally either way.
                    int n = CalendarHelper.deleteEvent(this, e.getId());
                    if (n == -2){
                        Logger.logError(">>>>>>>>>>>>>>> deleteCalendarEvent delete not permission");
                    }
                    break;
                }
            }
        } else {
            Logger.logError(">>>>>>>>>>>>>>> deleteCalendarEvent query events failed");
        }
    }


    /**
     * Sends the delete request for remind.id and acts only on a successful transport code together
     * with response.success.
     */
    private void deleteRemind() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                // With any other code nothing is shown and the screen stays open.
                if (code == ResultCode.codeSuccess) {
                    if(response.success) {
                        EventBus.getDefault().post(new EventRemindListRefreshEvent());
                        ToastUtils.showToast(PetEventRemindDetailActivity.this, "删除成功");
                        // The calendar entry is removed only after the server confirms, while pet
                        // and remind still hold their values, and finish comes last.
                        deleteCalendarEvent();
                        finish();
                    }else{
                        ToastUtils.showResponseError(PetEventRemindDetailActivity.this, response);
                    }
                }
            }
        }, new DeletePetEventRemindRequest(remind.id));
    }

    /**
     * Shows a progress indicator, fetches the reminder by remind.id, replaces remind with the
     * server copy and redraws the views.
     */
    private void loadRemindDetail() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                // Dismissed before the code is checked, so the indicator also closes when the
                // request fails.
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    if(response.success){
                        EventRemindDetailRsp result = (EventRemindDetailRsp) response.getData(EventRemindDetail.class);
                        remind = result.remind;
                        refreshViews();
                    }else{
                        ToastUtils.showResponseError(PetEventRemindDetailActivity.this, response);
                    }
                }
            }
        }, new EventRemindDetail(remind.id));
    }

    /**
     * Fills the views from the current pet and remind; it is called on first load and again after
     * every refetch.
     */
    private void refreshViews() {
        com.bumptech.glide.Glide.with(this).load(remind.category_icon_url).into(categoryIconView);
        com.bumptech.glide.Glide.with(this).load(pet.avatar_url).into(petAvatarView);
        noteView.setText(remind.note);
        titleView.setText(remind.title);
        categoryTitleView.setText(remind.category_title);
        petNameView.setText(pet.name);
        petBriefView.setText(pet.brief());
        // The time and weekday come preformatted in remind.format_time and remind.format_week, so
        // no local date formatting happens here.
        timeView.setText(remind.format_time);
        dateView.setText(remind.format_week);

    }

    /**
     * Runs once the calendar permissions are granted; confirming sends the delete request and
     * dismisses the dialog, while cancelling only dismisses it.
     */
    private void showDeleteConfirm(List<String> permissions) {
        ToastUtils.showConfirmDialog(this, "请确认是否删除？", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteRemind();
                dialog.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs when permissions are denied; it only shows a toast, so nothing is deleted.
     */
    private void showCalendarPermissionTip(List<String> permissions) {
        ToastUtils.showToast(this, "删除提醒记录需要日历权限创建提醒事件哦！");
    }

    @Override
    protected void initView() {
        noteView = (TextView) findView(R.id.note);
        categoryTitleView = (TextView) findView(R.id.category_title);
        titleView = (TextView) findView(R.id.title);
        petNameView = (TextView) findView(R.id.pet_name);
        petBriefView = (TextView) findView(R.id.pet_brief);
        dateView = (TextView) findView(R.id.date);
        timeView = (TextView) findView(R.id.time);
        petAvatarView = (ImageView) findView(R.id.pet_avatar);
        categoryIconView = (ImageView) findView(R.id.category_icon);

        // Loads the bold font from assets each time the views are set up and applies it only to
        // the time view.
        Typeface typeface = Typeface.createFromAsset(
                getResources().getAssets(), "fonts/FuturaBold.ttf");
        timeView.setTypeface(typeface, Typeface.BOLD);

    }

    @Override
    protected void initListener() {
        findView(R.id.edit_icon).setOnClickListener(this);
        findView(R.id.delete_icon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_icon:
                // Passes the current pet and remind on to the create screen so it opens in edit
                // mode with these values.
                ActivityNavigator.openEventRemindCreate(this, pet, remind);
                break;
            case R.id.delete_icon:
                // The toast only explains usage and does not stop the request.
                if (ContextCompat.checkSelfPermission(PetEventRemindDetailActivity.this,
                        Manifest.permission.WRITE_CALENDAR)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 未授权时先提示权限用途
                    ToastUtils.showToast(PetEventRemindDetailActivity.this, "日历权限使用说明：用于修改日常提醒数据");
                } 

                // Both write and read are asked for, since the calendar cleanup first queries the
                // events and then deletes one.
                AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.WRITE_CALENDAR)
                    .permission(Manifest.permission.READ_CALENDAR)
                    .onGranted(this::showDeleteConfirm)
                    .onDenied(this::showCalendarPermissionTip)
                    .start();      // 开始权限申请，这是必须要调用的。
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored state comes before the intent, so a recreated screen keeps the reminder as last
        // fetched, not the copy it was first opened with.
        if (savedInstanceState != null) {
            pet = (PetBean) savedInstanceState.getSerializable("pet");
            remind = (EventRemindBean)savedInstanceState.getSerializable("remind");
        }else {
            Intent intent = getIntent();
            pet = (PetBean) intent.getSerializableExtra("pet");
            remind = (EventRemindBean) intent.getSerializableExtra("remind");
        }
        // The fields are filled before setContentViewWithActionBar, because initData, which calls
        // refreshViews, reads pet and remind.
        setContentViewWithActionBar(R.layout.activity_pet_event_remind_detail, true);
        // Registered after the views exist, so a refresh event can't arrive before the views it
        // redraws are set up.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so no refresh events reach this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so loadRemindDetail can show progress and change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRemindDetailRefreshEvent event) {
        loadRemindDetail();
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
        // Saves the current remind, which may be a refetched copy, under the same keys that
        // onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putSerializable("pet", pet);
        outState.putSerializable("remind", remind);
    }

    @Override
    protected void initData() {
        // Sets the screen title, then draws the views from the pet and remind filled in during
        // onCreate.
        setActionBarTitle("提醒详情");
        refreshViews();
    }
}
