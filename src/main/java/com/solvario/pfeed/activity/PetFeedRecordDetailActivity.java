/*
 * Shows the details of one pet feeding record and lets the user share it as an image, edit it or
 * delete it. onCreate takes the record id and pet from saved state or the launching intent.
 * initData fills the pet header and starts loadRecordDetail, whose response replaces record and
 * pet and drives bindRecord and its three list binders. A scroll listener fades the title bar from
 * transparent to opaque as the header scrolls away. Deleting posts a list refresh event and closes
 * the screen, and a FeedRecordDetailRefreshEvent received while registered reloads the record.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FeedRecordDetailRefreshEvent;
import com.solvario.pfeed.eventbus.FeedRecordListRefreshEvent;
import com.solvario.pfeed.model.FeedRecordFoodItemBean;
import com.solvario.pfeed.model.FoodAttrBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedRecordBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.PetFeedRecordDetailRsp;
import com.solvario.pfeed.net.request.DeleteFeedRecord;
import com.solvario.pfeed.net.request.PetFeedRecordDetailRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ImageSaver2;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.log.Logger;
import com.peltatec.base.util.ScreenUtil;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PetFeedRecordDetailActivity extends PetBaseActivity implements View.OnClickListener, OnChartValueSelectedListener {

    /**
     * The three pixel heights below stay 0 until initHeaderSize runs, and the scroll listener
     * reads them to place its fade band.
     */
    private int titleBarHeight = 0;
    private int headerHeight = 0;
    private int statusBarHeight = 0;
    // 0 = transparent title bar, 1 = opaque title bar, 2 = fading in between
    private int barState = -1;

    private PetBean pet;
    /**
     * Stays null until the first successful detail load, so anything reading its fields must wait
     * for that response.
     */
    private PetFeedRecordBean record;

    /**
     * Set once in onCreate and used by the detail request, the delete request, the edit navigation
     * and saved state; it falls back to 0 when no id extra is present.
     */
    private int recordId;

    private RelativeLayout headerLayout;
    private LinearLayout briefLayout;
    private LinearLayout foodAttrsLayout;
    private LinearLayout feedFoodsLayout;
    private LinearLayout nutritionFoodsLayout;
    private LinearLayout shareFooterLayout;
    private LinearLayout editLayout;

    private RelativeLayout titleBar;
    private ScrollView scrollView;

    private ImageView timeIcon;
    private ImageView recordSmallImage;
    private ImageView recordImage;
    private ImageView returnIcon;
    private ImageView petAvatar;
    private ImageView shareIcon;

    private TextView briefText;
    private TextView feedTimeText;
    private TextView petNameText;
    private TextView petAgeText;
    private TextView petWeightText;
    private TextView petBodyText;
    private TextView totalWeightText;
    private TextView actionBarTitle;
    private TextView recordTitleText;
    private TextView recordKindText;

    /**
     * Only a success code type is acted on. Within it, a successful response posts
     * FeedRecordListRefreshEvent so a record list can reload, then toasts and finishes. A failed
     * response shows the server error and leaves the screen open.
     */
    private void deleteRecord() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int codeType, NetResponse response, DataFrom from) {
                if(codeType == ResultCode.codeSuccess) {
                    if(response.success) {
                        EventBus.getDefault().post(new FeedRecordListRefreshEvent());
                        ToastUtils.showToast(PetFeedRecordDetailActivity.this, "删除成功");
                        finish();
                    } else {
                        ToastUtils.showResponseError(PetFeedRecordDetailActivity.this, response);
                    }
                }
            }
        }, new DeleteFeedRecord(this.recordId));
    }

    /**
     * The progress spinner is dismissed before the result is checked, so it closes on every
     * outcome.
     */
    private void loadRecordDetail() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int codeType, NetResponse response, DataFrom from) {
                dismissProgress();
                if(codeType == ResultCode.codeSuccess) {
                    if(response.success) {
                        // The payload is looked up by the request class and cast. On success both
                        // record and pet are replaced by the server copies before bindRecord reads
                        // them.
                        PetFeedRecordDetailRsp rsp = (PetFeedRecordDetailRsp) response.getData(PetFeedRecordDetailRequest.class);
                        record = rsp.record;
                        pet = rsp.pet;
                        bindRecord();
                    } else {
                        ToastUtils.showResponseError(PetFeedRecordDetailActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(PetFeedRecordDetailActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new PetFeedRecordDetailRequest(this.recordId));
    }

    /**
     * Builds one row of the attribute grid with a left and a right cell. Inflating with
     * attachToRoot false leaves adding the row to the caller. A null attribute leaves that cell's
     * texts as the layout defines them, which is how an odd last attribute gets an empty right
     * half.
     */
    private View createFoodAttrView(FoodAttrBean attr1, FoodAttrBean attr2, View parentView) {

        LinearLayout view = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.feed_food_attr_item, (ViewGroup) parentView, false);

        TextView leftTitle = (TextView) view.findViewById(R.id.left_title);
        TextView leftVolume = (TextView) view.findViewById(R.id.left_volume);

        TextView rightTitle = (TextView) view.findViewById(R.id.right_title);
        TextView rightVolume = (TextView) view.findViewById(R.id.right_volume);

        if(attr1 != null) {
            leftTitle.setText(attr1.name);
            leftVolume.setText(NumberUtils.formatSmartDecimal(attr1.volume) + " " + attr1.unit);
        }

        if(attr2 != null) {
            rightTitle.setText(attr2.name);
            rightVolume.setText(NumberUtils.formatSmartDecimal(attr2.volume) + " " +  attr2.unit);
        }

        return view;
    }

    /**
     * Builds one food row showing the title and the amount with its unit, for example "12.5 g".
     * The row is not attached here; the caller adds it.
     */
    private View createFoodItemView(FeedRecordFoodItemBean foodItem, View parentView) {

        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.feed_record_detail_food_list_item, (ViewGroup) parentView, false);

        TextView foodName = (TextView) view.findViewById(R.id.food_title);
        TextView foodVolume = (TextView) view.findViewById(R.id.food_volume);

        foodName.setText(foodItem.title);
        foodVolume.setText(NumberUtils.formatSmartDecimal(foodItem.volume) + " " + foodItem.unit);

        return view;
    }

    /**
     * The header keeps a 375:230 width-to-height ratio. For example, a 1080 px wide screen gives
     * 1080 * 230 / 375 = 662 px, after integer truncation.
     */
    private void initHeaderSize() {
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        titleBarHeight = ScreenUtil.dpToPx(44);
        int screenWidth = ScreenUtil.getScreenWidth();
        headerHeight = screenWidth * 230 / 375;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, headerHeight);
        headerLayout.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin equal to the status bar height keeps the title bar below the status bar,
        // which ImmersionBar lets the content draw under.
        params2.setMargins(0, statusBarHeight, 0, 0);
        titleBar.setLayoutParams(params2);
    }

    /**
     * View.setOnScrollChangeListener exists only from API 23, hence the annotation on this method
     * and on initListener.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setupScrollListener() {
        // Splits scrollY into three bands. Take header 662 px, title bar 132 px and status bar 72
        // px. At 458 or less the bar is transparent, from 459 to 590 it fades, and past 590 it is
        // opaque.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(scrollY <= headerHeight - titleBarHeight - statusBarHeight) {
                    // Returning when the state is already 0 avoids reapplying the same icons and
                    // bar colors on every scroll event inside the band.
                    if(barState == 0) return;
                    barState = 0;
                    actionBarTitle.setTextColor(Color.argb(255, 255, 255, 255));
                    shareIcon.setImageResource(R.drawable.share_icon);
                    titleBar.setBackgroundColor(Color.argb(0, 255, 255,255));

                    PetFeedRecordDetailActivity.this.returnIcon.setImageResource(R.drawable.return_icon_white);
                    ImmersionBar.with(PetFeedRecordDetailActivity.this)
                            .statusBarColorTransform(R.color.colorPrimary)
                            .barAlpha(0.0f)
                            .init();
                    return;
                }

                if(scrollY > headerHeight - titleBarHeight - statusBarHeight
                        && scrollY <= headerHeight - statusBarHeight) {
                    // The fade fraction grows from 0 to 1 across one title bar height. For
                    // example, scrollY 524 gives (524 - 458) / 132 = 0.5, so alpha is 127. There
                    // is no early return here because the alpha changes with every event.
                    float barAlpha = (scrollY - headerHeight + titleBarHeight + statusBarHeight) * 1.0f / titleBarHeight;
                    barState = 2;
                    actionBarTitle.setTextColor(Color.argb((int)(255 * barAlpha), 0, 0, 0));
                    shareIcon.setImageResource(R.drawable.share_icon);
                    titleBar.setBackgroundColor(Color.argb((int)(255 * barAlpha), 255, 255,255));
                    returnIcon.setImageResource(R.drawable.return_icon_white);

                    ImmersionBar.with(PetFeedRecordDetailActivity.this)
                            .statusBarColorTransform(R.color.colorPrimary)
                            .barAlpha(barAlpha)
                            .init();
                } else {
                    // The opaque style is applied once, on entering this band. barState is set
                    // only after the views are restyled, so the guard matches what is shown.
                    if(barState == 1) return;
                    actionBarTitle.setTextColor(Color.argb(255, 0, 0, 0));
                    titleBar.setBackgroundColor(Color.argb(255, 255, 255,255));
                    PetFeedRecordDetailActivity.this.returnIcon.setImageResource(R.drawable.return_icon);
                    shareIcon.setImageResource(R.drawable.share_black_icon);

                    ImmersionBar.with(PetFeedRecordDetailActivity.this)
                            .statusBarColorTransform(R.color.colorPrimary)
                            .barAlpha(1.0f)
                            .init();
                    barState = 1;
                }
            }
        });
    }


    /**
     * Swaps the edit controls for the share footer before capture. The 100 ms delay gives the
     * layout a pass to show the new visibility before shareRunnable draws the scroll view.
     */
    private void onSharePermissionGranted(List list) {
        showProgress();

        shareFooterLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        handler.postDelayed(shareRunnable, 100);
    }

    private void onSharePermissionDenied(List list) {
        ToastUtils.showToast(PetFeedRecordDetailActivity.this, "生成分享图片需授权读写权限哦！");
    }

    Handler handler = new Handler();

    // Captures the page with the share footer shown, then saves it to the gallery
    Runnable shareRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgress();
            Bitmap bitmap = ImageSaver2.captureScrollView(scrollView);
            shareFooterLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);

            ToastUtils.showToast(PetFeedRecordDetailActivity.this, "图片生成中...");
            ImageSaver2.saveImage(PetFeedRecordDetailActivity.this, bitmap, new ImageSaver2.SaveCallback() {
                @Override
                public void onStart() {
                    Logger.logError("开始");
                }

                @Override
                public void onSuccess(String message) {
                    Logger.logError("成功：" + message);
                    // runOnUiThread posts the toast to the main thread, so it works whichever
                    // thread the save callback runs on.
                    runOnUiThread(() -> showSavedToast());
                }

                private void showSavedToast() {
                    ToastUtils.showToast(PetFeedRecordDetailActivity.this, "图片已保存至相册");
                }

                @Override
                public void onError(String error) {
                    Logger.logError("失败：" + error);
                    runOnUiThread(() -> ToastUtils.showToast(PetFeedRecordDetailActivity.this, "图片保存失败"));
                }
            });
        }
    };

    /**
     * The small thumbnail is always loaded from image_url, while the full-width image is shown
     * only when has_image is true. The three list binders then rebuild the food, attribute and
     * nutrition sections.
     */
    private void bindRecord() {
        Glide.with(this)
                .load(record.image_url)
                .apply(new RequestOptions().transform(new RoundedCornersTransform(3)))
                .into(recordSmallImage);

        if(record.has_image) {
            recordImage.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(record.image_url)
                    .apply(new RequestOptions().transform(new RoundedCornersTransform(10)))
                    .into(recordImage);
        } else {
            recordImage.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(record.brief)) {
            briefLayout.setVisibility(View.GONE);
        } else {
            briefLayout.setVisibility(View.VISIBLE);
            briefText.setText(record.brief);
        }

        recordTitleText.setText(record.date);
        recordKindText.setText(record.kind);
        // The empty-string concatenation turns the numeric weight into text, so setText gets a
        // string rather than an int that could be read as a resource id.
        totalWeightText.setText("" + record.food_total_weight);

        if(TextUtils.isEmpty(record.feed_time)) {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when there is no feed time.
            timeIcon.setVisibility(View.INVISIBLE);
            feedTimeText.setText("");
        } else {
            timeIcon.setVisibility(View.VISIBLE);
            feedTimeText.setText(record.feed_time);
        }

        bindFeedFoods();
        bindFoodAttrs();
        bindNutritionFoods();
    }

    // Attributes are shown two per row; an odd last one gets a row of its own
    private void bindFoodAttrs() {
        if(record.feed_food_attrs != null) {
            foodAttrsLayout.removeAllViews();

            FoodAttrBean left = null;
            FoodAttrBean right = null;
            int size = record.feed_food_attrs.size();
            for(int i = 0; i < size; i++) {
                if(i % 2 == 1) {
                    left = record.feed_food_attrs.get(i - 1);
                    right = record.feed_food_attrs.get(i);
                    foodAttrsLayout.addView(createFoodAttrView(left, right, foodAttrsLayout));
                } else if(i == size - 1) {
                    left = record.feed_food_attrs.get(i);
                    right = null;
                    foodAttrsLayout.addView(createFoodAttrView(left, right, foodAttrsLayout));
                }
            }
        }
    }

    /**
     * A null list leaves whatever rows are already shown. A non-null list, even an empty one,
     * clears and rebuilds the section.
     */
    private void bindFeedFoods() {
        if(record.feed_foods != null) {
            feedFoodsLayout.removeAllViews();
            for(FeedRecordFoodItemBean item : record.feed_foods) {
                feedFoodsLayout.addView(createFoodItemView(item, feedFoodsLayout));
            }
        }
    }

    private void bindNutritionFoods() {
        if(record.nutrition_foods != null) {
            nutritionFoodsLayout.removeAllViews();
            for(FeedRecordFoodItemBean item : record.nutrition_foods) {
                nutritionFoodsLayout.addView(createFoodItemView(item, nutritionFoodsLayout));
            }
        }
    }

    /**
     * The explanatory toast appears only when storage write is not yet granted. The runtime
     * request runs either way, and its outcome goes to the granted or denied handler.
     */
    private void requestSharePermission() {
        int permissionGrantStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionGrantStorage != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, "相册权限使用说明：用于保存分享图片");
        }

        AndPermission.with(this).runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(list -> onSharePermissionGranted(list))
                .onDenied(list -> onSharePermissionDenied(list))
                .start();
    }

    @Override
    protected void initView() {
        // The immersive status bar is set up before the views are looked up; the scroll listener
        // later changes its alpha.
        ImmersionBar.with(this).init();

        scrollView = findView(R.id.scrollview_div);
        titleBar = findView(R.id.title_bar);
        actionBarTitle = findView(R.id.action_bar_title);
        shareIcon = findView(R.id.action_bar_share_icon);
        returnIcon = findView(R.id.return_icon);
        headerLayout = findView(R.id.header_div);
        petAvatar = findView(R.id.pet_avatar);
        petNameText = findView(R.id.pet_name);
        petAgeText = findView(R.id.pet_age);
        petWeightText = findView(R.id.pet_weight);
        petBodyText = findView(R.id.pet_body);
        recordImage = findView(R.id.record_image);
        recordSmallImage = findView(R.id.record_small_image);

        // Makes the full record image a square with 10 dp side margins: on a 1080 px screen at
        // density 3, (1080 - 60) gives a 1020 x 1020 px image with a 30 px top margin.
        int spaceWidth = ScreenUtil.dpToPx(10);
        int screenWidth = ScreenUtil.getScreenWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth - spaceWidth * 2, screenWidth - spaceWidth * 2);
        layoutParams.setMargins(0, spaceWidth, 0, 0);
        recordImage.setLayoutParams(layoutParams);

        recordTitleText = findView(R.id.record_title);
        recordKindText = findView(R.id.record_kind);
        briefText = findView(R.id.brief_text);
        totalWeightText = findView(R.id.total_food_weight);
        foodAttrsLayout = findView(R.id.food_attrs_div);
        feedFoodsLayout = findView(R.id.feed_food_items_div);
        nutritionFoodsLayout = findView(R.id.feed_nutrition_items_div);
        briefLayout = findView(R.id.brief_div);
        shareFooterLayout = findView(R.id.share_footer_div);
        editLayout = findView(R.id.edit_div);
        feedTimeText = findView(R.id.feed_time);
        timeIcon = findView(R.id.time_icon);
    }

    /**
     * Required by OnChartValueSelectedListener; chart selection is not handled in this activity.
     */
    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onClick(View v) {
        // The default branch comes first but only breaks, so ids not listed below do nothing.
        switch (v.getId()) {
            default:
                break;

            case R.id.return_icon:
                finish();
                break;

            case R.id.action_bar_share_icon:
                requestSharePermission();
                break;

            case R.id.delete_btn:
                // The record is deleted only from the confirm button; cancel just dismisses the
                // dialog.
                ToastUtils.showConfirmDialog(this, "请确认是否删除？", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteRecord();
                        dialog.dismiss();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.edit_btn:
                // Editing is blocked until the detail has loaded, because the feed plan id is read
                // from record.
                if(this.record == null) break;
                ActivityNavigator.openPetFeedRecordCreate(this, this.recordId, this.pet, this.record.feed_plan_id, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int id = 0;
        // Saved state is preferred over the intent, so a recreated activity keeps its id and pet.
        // Both sources use the keys "id" and "pet", matching onSaveInstanceState.
        if(savedInstanceState != null) {
            this.pet = (PetBean) savedInstanceState.getSerializable("pet");
            id = savedInstanceState.getInt("id");
        } else {
            Intent intent = getIntent();
            this.pet = (PetBean)intent.getSerializableExtra("pet");
            id = intent.getIntExtra("id", 0);
        }

        this.recordId = id;
        setContentViewWithActionBar(R.layout.activity_pet_feed_record_detail, false);

        // Registration is paired with the unregister in onDestroy, so refresh events are delivered
        // only while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so loadRecordDetail can show its progress spinner straight
     * away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedRecordDetailRefreshEvent event) {
        loadRecordDetail();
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

        // These keys must match the reads in onCreate for the id and pet to survive recreation.
        outState.putInt("id", this.recordId);
        outState.putSerializable("pet", this.pet);
    }

    /**
     * Requires a non-null pet from the intent or saved state, since its fields are read right
     * away. The header shows this copy until a detail response replaces pet.
     */
    @Override
    protected void initData() {
        actionBarTitle.setText("喂食详情");

        initHeaderSize();
        petNameText.setText(pet.name);
        petAgeText.setText(pet.age);
        petWeightText.setText(pet.weightToString());
        petBodyText.setText(pet.body_name);

        Glide.with(this).load(pet.avatar_url).into(petAvatar);

        loadRecordDetail();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initListener() {
        // The four clicks share onClick, which tells the buttons apart by view id.
        setupScrollListener();

        findView(R.id.return_icon).setOnClickListener(this);
        findView(R.id.action_bar_share_icon).setOnClickListener(this);
        findView(R.id.delete_btn).setOnClickListener(this);
        findView(R.id.edit_btn).setOnClickListener(this);
    }

    /**
     * Required by OnChartValueSelectedListener; a selected chart value is ignored here.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    /**
     * Five fixed colors, public and static so other classes can read them without an instance of
     * this activity.
     */
    final static public int[] palette = new int[] {
            Color.parseColor("#DDE4F1"),
            Color.parseColor("#00B7D6"),
            Color.parseColor("#7288FF"),
            Color.parseColor("#F18137"),
            Color.parseColor("#A0D41E")
    };
}
