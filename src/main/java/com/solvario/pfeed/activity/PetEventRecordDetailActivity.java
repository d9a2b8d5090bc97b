/*
 * Shows one event record fetched by id, with its category, pet, date and images, and lets the user
 * edit or delete it. loadRecord requests the detail, keeps the returned record and pet, and
 * bindRecord fills the views from both. An EventRecordDetailRefreshEvent reruns loadRecord, and a
 * confirmed delete posts EventRecordListRefreshEvent so the list screen reloads before this one
 * finishes.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.EventRecordDetailRefreshEvent;
import com.solvario.pfeed.eventbus.EventRecordListRefreshEvent;
import com.solvario.pfeed.model.EventRecordBean;
import com.solvario.pfeed.model.EventRecordImageBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.EventRecordDetailRsp;
import com.solvario.pfeed.net.request.DeletePetEventRecordRequest;
import com.solvario.pfeed.net.request.EventRecordDetailRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.util.ScreenUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PetEventRecordDetailActivity extends PetBaseActivity implements View.OnClickListener {

    /**
     * Taken from the detail reply, or from saved state; on a first launch it is null until
     * loadRecord succeeds.
     */
    private PetBean pet;

    /**
     * 0 when the intent carries no "id" extra.
     */
    private int recordId;

    /**
     * Null until the first successful reply; deleteRecord returns early while it is null.
     */
    private EventRecordBean record;

    private TextView noteText;

    private TextView categoryTitleText;

    private TextView petNameText;

    private TextView petBriefText;

    private TextView dateText;

    private TextView weekText;

    private ImageView petAvatar;

    private ImageView categoryIcon;

    private LinearLayout imagesDiv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pet = (PetBean) savedInstanceState.getSerializable("pet");
            recordId = savedInstanceState.getInt("id", 0);
        } else {
            recordId = getIntent().getIntExtra("id", 0);
        }
        setContentViewWithActionBar(R.layout.activity_pet_event_record_detail, true);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRecordDetailRefreshEvent event) {
        // Delivered on the main thread; refetches the record and shows progress again.
        loadRecord();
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
        // The id is saved so a recreated activity refetches the same record.
        outState.putInt("id", recordId);
    }

    @Override
    protected void initView() {

        noteText = findView(R.id.note);
        categoryTitleText = findView(R.id.category_title);
        petNameText = findView(R.id.pet_name);
        petBriefText = findView(R.id.pet_brief);
        dateText = findView(R.id.date);
        weekText = findView(R.id.week);

        petAvatar = findView(R.id.pet_avatar);
        categoryIcon = findView(R.id.category_icon);

        imagesDiv = findView(R.id.images_div);

        // The font is read from assets each time the views are set up, and only the date text uses
        // it, in bold.
        Typeface face = Typeface.createFromAsset(getResources().getAssets(), "fonts/FuturaBold.ttf");
        dateText.setTypeface(face, Typeface.BOLD);
    }

    @Override
    protected void initData() {
        setActionBarTitle("记录详情");
        loadRecord();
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
                // Passes the record as currently loaded, which is null before the first reply.
                ActivityNavigator.openEventRecordCreate(PetEventRecordDetailActivity.this, pet, record, false);
                break;
            case R.id.delete_icon:
                ToastUtils.showConfirmDialog(PetEventRecordDetailActivity.this, "请确认是否删除？", "确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog closes right away; the delete reply arrives later
                                // through its callback.
                                deleteRecord();
                                dialog.dismiss();
                            }
                        },
                        "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }

    private void loadRecord() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                // Progress is dismissed before any check so it never stays up after a failure.
                dismissProgress();
                if (code != ResultCode.codeSuccess) return;
                if (response.success) {
                    EventRecordDetailRsp rsp = (EventRecordDetailRsp) response.getData(EventRecordDetailRequest.class);
                    // Both fields are replaced together because bindRecord reads the record and
                    // the pet.
                    record = rsp.record;
                    pet = rsp.pet;
                    bindRecord();
                } else {
                    ToastUtils.showResponseError(PetEventRecordDetailActivity.this, response);
                }
            }
        }, new EventRecordDetailRequest(recordId));
    }

    private void deleteRecord() {
        if (record == null) return;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                if (code != ResultCode.codeSuccess) return;
                if (response.success) {
                    // Posted before finish so the subscribed list screen reloads without the
                    // deleted record.
                    EventBus.getDefault().post(new EventRecordListRefreshEvent());
                    ToastUtils.showToast(PetEventRecordDetailActivity.this, "删除成功");
                    finish();
                } else {
                    ToastUtils.showResponseError(PetEventRecordDetailActivity.this, response);
                }
            }
        }, new DeletePetEventRecordRequest(record.id));
    }

    private void bindRecord() {

        RequestBuilder<Drawable> builder = Glide.with(this)
                .load(record.category_icon_url);
        builder.into(categoryIcon);

        builder = Glide.with(this)
                .load(pet.avatar_url)
                .apply(new RequestOptions().transform(new RoundedCornersTransform(50)));
        builder.into(petAvatar);

        noteText.setText(record.format_note);
        categoryTitleText.setText(record.category_title);
        petNameText.setText(pet.name);
        petBriefText.setText(pet.brief());
        // Month and day are zero-padded to two digits: month 3, day 7 gives "03 / 07".
        dateText.setText(String.format("%02d", record.month) + " / " + String.format("%02d", record.day));
        weekText.setText(record.year + " " + record.weekday);

        // Cleared so a reload after an edit does not append duplicate images or keep removed ones.
        imagesDiv.removeAllViews();
        if (record.images != null && record.images.size() > 0) {
            // Converted from dp once; each image gets side margins and a bottom gap but no top
            // margin.
            int hMargin = ScreenUtil.dpToPx(15.0F);
            int vMargin = ScreenUtil.dpToPx(10.0F);
            RequestOptions options = new RequestOptions()
                    .transform(new RoundedCornersTransform(6));

            ImageView imageView;
            // One params object is shared by all images; the loop sets the same margins on every
            // pass.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            for (EventRecordImageBean image : record.images) {
                imageView = new ImageView(PetEventRecordDetailActivity.this);
                layoutParams.setMargins(hMargin, 0, hMargin, vMargin);
                imageView.setLayoutParams(layoutParams);
                imageView.setAdjustViewBounds(true);
                // With adjustViewBounds and a full-width layout, the view's height follows the
                // image's aspect ratio, so FIT_XY fills it without visible stretching.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                builder = Glide.with(this)
                        .load(image.image);
                builder.into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the viewer at the image's order_index.
                        openImage(image.order_index);
                    }
                });
                imagesDiv.addView(imageView);
            }
        }
    }

    private void openImage(int position) {
        // The list is rebuilt from the current record on each tap, so it follows the latest
        // reload.
        ArrayList<String> images = new ArrayList<>();
        for (EventRecordImageBean image : record.images) {
            images.add(image.image);
        }
        ActivityNavigator.openImageViewer(PetEventRecordDetailActivity.this, images, position);
    }
}
