/*
 * Lets the user write a topic with a title, body, pet kind and up to nine gallery images, then
 * publish it. Picked media are held in selectedMedia and mirrored into imagePaths, which feeds the
 * image grid. Submitting first uploads every picked image one at a time, in order, collecting the
 * returned ids into imageIds. Only after the last upload succeeds is the topic request sent. The
 * isSubmitting flag keeps taps during that chain from starting a second one.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.GridImageAdapter;
import com.solvario.pfeed.eventbus.EventTopicListRefreshEvent;
import com.solvario.pfeed.model.IdBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.TopicCreate;
import com.solvario.pfeed.net.request.TopicImageUploadRequest;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.utils.ImageEngineFactory;
import com.solvario.pfeed.utils.KeyboardUtils;
import com.peltatec.base.util.ScreenUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class TopicCreateActivity extends PetBaseActivity implements View.OnClickListener {
    private View rootView;
    private EditText titleInput;
    private EditText contentInput;
    private LinearLayout petKindDogDiv, petKindCatDiv;
    private TextView petKindDogTitle, petKindCatTitle, selectImageCount;
    private ImageView petKindDogIcon, petKindCatIcon;
    private GridView imagesGrid;

    private GridImageAdapter imageAdapter;
    /**
     * One display path per picked image, plus a trailing "add_icon" entry while fewer than nine
     * are picked. uploadImage also reads upload paths from here by index.
     */
    private ArrayList<String> imagePaths;

    /**
     * 0 means dog and any other value means cat, as set by selectPetKind; it is sent as-is in the
     * topic request.
     */
    private int petKind;
    private String title, content;
    private boolean isSubmitting;
    private List<LocalMedia> selectedMedia;
    /**
     * Ids returned by the image uploads, appended in upload order so they match the selection
     * order.
     */
    private JSONArray imageIds;

    /**
     * Sends the topic once all image ids are gathered. On success it posts EventTopicListRefreshEvent so
     * other screens can react, then closes this screen. An unauthorized result shows the
     * token-expired message and starts login. Any other failure shows a generic network toast and
     * keeps the user's input.
     */
    private void submitTopic() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, final NetResponse response, DataFrom dataFrom) {
                isSubmitting = false;
                dismissProgress();
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        final IdBean model = (IdBean) response.getData(TopicCreate.class);
                        EventBus.getDefault().post(new EventTopicListRefreshEvent());
                        ToastUtils.showToast(TopicCreateActivity.this, "话题发布成功");
                        finish();
                    } else {
                        ToastUtils.showResponseError(TopicCreateActivity.this, response);
                    }
                } else {
                    if (resultCode == ResultCode.codeUnauthorized) {
                        ToastUtils.showToast(TopicCreateActivity.this, TopicCreateActivity.this.getString(R.string.profile_edit_token_expired));
                        User.tryLogin(TopicCreateActivity.this);
                    } else {
                        ToastUtils.showToast(TopicCreateActivity.this, "网络异常，请稍后再试");
                    }
                }
            }
        }, new TopicCreate(petKind, imageIds, title, content));
    }

    /**
     * Request code 188 must match the check in onActivityResult. Passing selectedMedia as
     * selection data pre-checks the current picks, so the result replaces the whole list rather
     * than adding to it.
     */
    private void openGallery(List permissions) {
        PictureSelector.create(TopicCreateActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .withAspectRatio(1, 1)
                .loadImageEngine(ImageEngineFactory.getEngine())
                .isCamera(true)
                .enableCrop(false)
                .compress(true)
                .theme(R.style.picture_custom_style)
                .minimumCompressSize(1024)
                .compressQuality(100)
                .rotateEnabled(false)
                .freeStyleCropEnabled(false)
                .selectionData(selectedMedia)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void onPermissionDenied(List permissions) {
        ToastUtils.showToast(this, "请授权相册拍照权限！");
    }

    /**
     * The explanation toast appears only when storage read is not yet granted, but all three
     * permissions are still requested each time. openGallery and onPermissionDenied are handed to
     * the chain as its callbacks.
     */
    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 权限使用说明
            ToastUtils.showToast(this, "相册拍照权限使用说明：用于上传话题图片");
        }
        AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA).permission(Manifest.permission.READ_EXTERNAL_STORAGE).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(this::openGallery).onDenied(this::onPermissionDenied).start();
    }

    /**
     * Restyles both chips every time, so calling it again with the same kind is harmless.
     */
    private void selectPetKind(int kind) {
        petKind = kind;
        if (kind == 0) {
            // 选择狗
            petKindDogDiv.setBackgroundResource(R.drawable.corner_20dp_blue_shape);
            petKindDogTitle.setTextColor(Color.parseColor("#FFFFFF"));
            petKindDogIcon.setImageResource(R.drawable.pet_kind_dog_selected);
            petKindCatDiv.setBackgroundResource(R.drawable.corner_20dp_white_shape);
            petKindCatTitle.setTextColor(Color.parseColor("#000636"));
            petKindCatIcon.setImageResource(R.drawable.pet_kind_cat);
        } else {
            // 选择猫
            petKindDogDiv.setBackgroundResource(R.drawable.corner_20dp_white_shape);
            petKindDogTitle.setTextColor(Color.parseColor("#000636"));
            petKindDogIcon.setImageResource(R.drawable.pet_kind_dog);
            petKindCatDiv.setBackgroundResource(R.drawable.corner_20dp_blue_shape);
            petKindCatTitle.setTextColor(Color.parseColor("#FFFFFF"));
            petKindCatIcon.setImageResource(R.drawable.pet_kind_cat_selected);
        }
    }

    /**
     * Rebuilds imagePaths from selectedMedia, preferring the compressed file when one exists, then
     * resizes the grid to fit the rows it needs. For example, 4 images plus the add tile give 5
     * cells, so row = 5/3 + 1 = 2 and the height is 212dp. With 9 images no add tile is appended,
     * so 9 cells give exactly 3 rows.
     */
    private void refreshImageGrid() {
        int size = selectedMedia.size();
        imagePaths.clear();
        for (int i = 0; i < size; i++) {
            final LocalMedia localMedia = selectedMedia.get(i);
            String path = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath();
            imagePaths.add(path);
        }
        selectImageCount.setText("添加图片(" + size + "/9)");
        //展示添加图片按钮
        if (size < 9) {
            size++;
            imagePaths.add("add_icon");
        }

        int row = size / 3 + (size % 3 == 0 ? 0 : 1);
        int topMargin = ScreenUtil.dpToPx(15.0F);
        int width = ScreenUtil.dpToPx(318.0F);
        int height = ScreenUtil.dpToPx(106.0F) * row;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(0, topMargin, 0, 0);

        imagesGrid.setLayoutParams(params);

        imageAdapter.setImagePaths(imagePaths);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * The title is required but the body may be empty. The empty-title check runs before the
     * isSubmitting guard, so an empty title is reported even while a submit is in flight.
     */
    private void validateAndSubmit() {
        title = titleInput.getText().toString();
        if (title.length() == 0) {
            ToastUtils.showToast(this, "讨论标题不能为空哦!");
            return;
        }
        content = contentInput.getText().toString();
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        // 重新收集本次上传的图片ID
        imageIds = new JSONArray();
        showProgressWithMessage("正在发布话题");
        if (selectedMedia != null && selectedMedia.size() > 0) {
            // 先上传图片
            uploadImage(0);
        } else {
            submitTopic();
        }
    }

    /**
     * Uploads the image at index, then recurses with index + 1 from the callback, so the uploads
     * run strictly one after another. totalSize is read when each step starts.
     */
    private void uploadImage(final int index) {
        // Indices 0..size-1 of imagePaths line up with selectedMedia, and the "add_icon" entry
        // sits after them, so it is never reached.
        String path = imagePaths.get(index);
        final int totalSize = selectedMedia.size();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, final NetResponse response, DataFrom dataFrom) {
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        // 上传成功
                        final IdBean model = (IdBean) response.getData(TopicImageUploadRequest.class);
                        imageIds.put(model.id);
                        // The last image triggers submitTopic and the progress dialog stays up.
                        // Any failure ends the chain, and the ids already collected are discarded
                        // by the next validateAndSubmit.
                        if (index >= totalSize - 1) {
                            // 全部上传完成
                            submitTopic();
                        } else {
                            uploadImage(index + 1);
                        }
                    } else {
                        // 上传图片失败
                        isSubmitting = false;
                        dismissProgress();
                        ToastUtils.showResponseError(TopicCreateActivity.this, response);
                    }
                } else {
                    // 上传图片失败
                    if (resultCode == ResultCode.codeUnauthorized) {
                        isSubmitting = false;
                        dismissProgress();
                        ToastUtils.showToast(TopicCreateActivity.this, TopicCreateActivity.this.getString(R.string.profile_edit_token_expired));
                        User.tryLogin(TopicCreateActivity.this);
                    } else {
                        isSubmitting = false;
                        dismissProgress();
                        ToastUtils.showToast(TopicCreateActivity.this, "网络异常，请稍后再试");
                    }
                }
            }
        }, new TopicImageUploadRequest(path, index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_topic);
    }

    /**
     * The grid starts with only the add tile, so an empty selection still shows a way to pick
     * images.
     */
    @Override
    protected void initView() {
        rootView = findView(R.id.root_view);
        titleInput = findView(R.id.title_input);
        contentInput = findView(R.id.content_input);
        selectImageCount = findView(R.id.select_image_count);
        petKindDogDiv = findView(R.id.pet_kind_dog_div);
        petKindCatDiv = findView(R.id.pet_kind_cat_div);
        petKindDogTitle = findView(R.id.pet_kind_dog_title);
        petKindCatTitle = findView(R.id.pet_kind_cat_title);
        petKindDogIcon = findView(R.id.pet_kind_dog_icon);
        petKindCatIcon = findView(R.id.pet_kind_cat_icon);
        imagesGrid = (GridView) findViewById(R.id.images_grid);
        imageAdapter = new GridImageAdapter(this);
        imagesGrid.setAdapter(imageAdapter);
        imagesGrid.setSelector(R.color.transparent);
        imagePaths = new ArrayList<>();
        imagePaths.add("add_icon");

        imageAdapter.setImagePaths(imagePaths);

        // Deleting a tile drops that media item and redraws the grid. If the removal throws, the
        // exception is swallowed and neither the selection nor the grid changes.
        imageAdapter.setDeleteListener(new GridImageAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                try {
                    selectedMedia.remove(position);
                    refreshImageGrid();
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void initData() {
        setActionBarTitle("发布话题");
        isSubmitting = false;
        selectPetKind(0);
        // Both start empty so refreshImageGrid and validateAndSubmit never see null before the
        // first pick or submit.
        selectedMedia = new ArrayList<>();
        imageIds = new JSONArray();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.pet_kind_dog_div).setOnClickListener(this);
        findViewById(R.id.pet_kind_cat_div).setOnClickListener(this);
        // Any cell, including an existing image, opens the picker. Because the picker is preloaded
        // with the current selection, it also serves as the way to edit the picks.
        imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击选择图片
                requestPermissions();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result from the picker opened with request code 188 replaces the
        // selection; a cancel leaves the current picks untouched.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            refreshImageGrid();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pet_kind_dog_div: {
                selectPetKind(0);
                break;
            }
            case R.id.pet_kind_cat_div: {
                selectPetKind(1);
                break;
            }
            case R.id.ok_btn: {
                // The keyboard is hidden before validation so error toasts and the progress dialog
                // are not covered by it.
                KeyboardUtils.hideKeyboard(this, rootView);
                validateAndSubmit();
                break;
            }
        }
    }
}
