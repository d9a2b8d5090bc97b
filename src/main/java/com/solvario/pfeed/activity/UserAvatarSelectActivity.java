/*
 * Lets the user choose an avatar, either from a list of default avatar URLs fetched from the
 * server or from the device gallery or camera, and returns the choice to the caller. initData sets
 * up the grid adapter and then requests the default list. The callback puts a "select_image"
 * marker first, so the first grid cell opens the picker. Tapping any other cell, or coming back
 * from the picker with a cropped image, goes through finishWithImage, which returns the value in
 * the "image" extra. initData uses gridView, so initView must have found it first.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.core.content.ContextCompat;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.AvatarGridAdapter;
import com.solvario.pfeed.model.AvatarBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.AvatarListRsp;
import com.solvario.pfeed.net.request.DefaultAvatars;
import com.solvario.pfeed.utils.ImageEngineFactory;
import com.solvario.pfeed.utils.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class UserAvatarSelectActivity extends PetBaseActivity implements View.OnClickListener {


    private GridView gridView;
    private AvatarGridAdapter adapter;
    /**
     * Backing list shared with the adapter. After a successful load, index 0 holds the
     * "select_image" marker and the server URLs follow in server order.
     */
    private ArrayList<String> avatarList;
    private String selectedImagePath;



    /**
     * The progress indicator is dismissed at the top of the callback, so it closes on every
     * outcome. If the request fails or the response is unsuccessful, the list stays empty and only
     * a toast is shown.
     */
    private void loadAvatars(){
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                dismissProgress();
                if(code== ResultCode.codeSuccess){
                    if(response.success){
                        // The marker is added before the payload is parsed, so it sits at position
                        // 0 even when the server list is null or empty. For example, two server
                        // avatars a and b give ["select_image", a, b].
                        avatarList.add("select_image");
                        AvatarListRsp rsp=(AvatarListRsp)response.getData(DefaultAvatars.class);
                        if(rsp !=null){
                            if(rsp.list !=null&&rsp.list.size()>0){
                                for(AvatarBean bean:rsp.list){
                                    avatarList.add(bean.avatar);
                                }
                            }
                        }
                        // The adapter gets the same list instance, and notifyDataSetChanged makes
                        // the grid redraw with the new entries.
                        adapter.setImageUrls(avatarList);
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showResponseError(UserAvatarSelectActivity.this,response);
                    }
                }else{
                    // Any code other than ResultCode.codeSuccess is reported to the user as a
                    // generic network error.
                    ToastUtils.showToast(UserAvatarSelectActivity.this,"网络异常，请稍后再试");
                }
            }
        },new DefaultAvatars());
    }
    /**
     * Opens the picker for exactly one image, with a square (1:1) fixed crop, compression and a
     * camera shortcut in the grid. The result comes back in onActivityResult under request code
     * 188.
     */
    private void openAvatarGallery(List<String> permissions) {
        PictureSelector.create(UserAvatarSelectActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .withAspectRatio(1,1)
                .loadImageEngine(ImageEngineFactory.getEngine())
                .isCamera(true)
                .enableCrop(true)
                .compress(true)
                .theme(R.style.picture_custom_style)
                .minimumCompressSize(1024)
                .compressQuality(100)
                .rotateEnabled(false)
                .freeStyleCropEnabled(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
    private void showPermissionDenied(List<String> permissions) {
        ToastUtils.showToast(UserAvatarSelectActivity.this,"相册拍照权限使用说明：用于设置账号头像！");
    }

    /**
     * The result code is 4101, not RESULT_OK, so the caller must check for 4101 before it reads
     * "image". The value is either a server avatar URL or a local file path from the picker.
     */
    private void finishWithImage(String imagePath){
        Intent intent = new Intent();
        intent.putExtra("image", imagePath);
        setResult(4101, intent);
        finish();
    }
    /**
     * Only READ_EXTERNAL_STORAGE is checked up front. If it is missing, an explanation dialog
     * appears first and the permission request runs only after the user confirms it. Both branches
     * request camera, read and write storage, and they open the same picker configuration with
     * request code 188.
     */
    private void pickImage(){
        if (ContextCompat.checkSelfPermission(UserAvatarSelectActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showConfirmDialog(this,
                    "相册拍照权限使用说明：用于设置账号头像",
                    "好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before the runtime request starts, so it
                            // does not stay open behind the system permission prompt.
                            dialog.dismiss();
                            AndPermission.with(UserAvatarSelectActivity.this)
                                    .runtime()
                                    .permission(Manifest.permission.CAMERA)
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .onGranted(permissions -> openGallery(permissions))
                                    .onDenied(permissions -> showDenied(permissions))
                                    .start();
                        }

                        private void openGallery(List<String> permissions) {
                            PictureSelector.create(UserAvatarSelectActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(1)
                                    .imageSpanCount(3)
                                    .selectionMode(PictureConfig.SINGLE)
                                    .previewImage(true)
                                    .withAspectRatio(1, 1)
                                    .loadImageEngine(ImageEngineFactory.getEngine())
                                    .isCamera(true)
                                    .enableCrop(true)
                                    .compress(true)
                                    .theme(R.style.picture_custom_style)
                                    .minimumCompressSize(1024)
                                    .compressQuality(100)
                                    .rotateEnabled(false)
                                    .freeStyleCropEnabled(false)
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        }

                        private void showDenied(List<String> permissions) {
                            ToastUtils.showToast(UserAvatarSelectActivity.this, "相册拍照权限使用说明：用于设置账号头像！");
                        }
                    });
        } else {
            // The request runs even when storage read is already granted, because CAMERA and
            // WRITE_EXTERNAL_STORAGE may still be missing. If any of them is denied, the
            // explanation toast is shown instead of the picker.
            AndPermission.with(UserAvatarSelectActivity.this)
                    .runtime()
                    .permission(Manifest.permission.CAMERA)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        openAvatarGallery(permissions);
                    }).onDenied(permissions-> {
                showPermissionDenied(permissions);

            })
                    .start();
        }
    }

    @Override
    protected void initView() {
        gridView=(GridView) findView(R.id.grid_view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. If the user cancels the picker, this activity stays open on
        // the grid.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    //相册选择的图片
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);

                    // Only the first item is read, because the picker was limited to a single
                    // selection. The compressed file path is used when the picker produced one;
                    // otherwise the original path is used.
                    String imagePath = images.get(0).isCompressed() ? images.get(0).getCompressPath() : images.get(0).getPath();
                    selectedImagePath=imagePath;
                    finishWithImage(imagePath);

                    break;
            }
        }
        // super is always called, so the base class still receives results for request codes not
        // handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_avatar_select);
    }

    @Override
    protected void initData() {
        setActionBarTitle("选择头像");
        // The adapter is attached while still empty, and the list is created before loadAvatars,
        // because the network callback adds to avatarList and pushes it into the adapter.
        adapter=new AvatarGridAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setSelector(R.color.transparent);

        avatarList=new ArrayList<>();

        loadAvatars();
    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String imagePath=adapter.getItem(position);
                // The marker string must match the one added in loadAvatars exactly. It separates
                // the picker cell from real avatar entries.
                if(imagePath.equals("select_image")){
                    pickImage();
                }else{
                    finishWithImage(imagePath);
                }

            }
        });
    }
}
