/*
 * Collects a pet's name, weight, dates, sex, body shape, avatar and sort position, then either
 * creates a new pet or updates an existing one through NetHelper; in edit mode it can also delete
 * the pet. Starting values come from the launching Intent or, after the activity is recreated,
 * from the saved Bundle, and whether petName is empty decides between create and edit mode. Clicks
 * go through onClick to the select helpers, the date picker or the avatar picker, and each of
 * these writes its matching field. validateInput copies the typed name and weight into fields
 * before the create or update request is built from them. Every successful change posts a
 * MyPetRefreshEvent and finishes the activity.
 */
package com.solvario.pfeed.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.MyPetRefreshEvent;
import com.solvario.pfeed.fragment.CustomDatePickerDialogFragment;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.PetCreateRsp;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.DeleteUserPet;
import com.solvario.pfeed.net.request.PetCreateRequest;
import com.solvario.pfeed.net.request.PetUpdateRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.utils.ImageEngineFactory;
import com.yanzhenjie.permission.AndPermission;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;

public class PetInfoCreateActivity extends PetBaseActivity implements View.OnClickListener, CustomDatePickerDialogFragment.OnDateSelectedListener {

    /**
     * Set just before a create or update request is sent and cleared first thing in its callback,
     * so repeated taps on the button while a request is in flight are ignored.
     */
    private boolean submitting;

    private RelativeLayout deathDateWrap;

    private TextView bodyTitle1;
    private TextView bodyTitle2;
    private TextView bodyTitle3;
    private TextView bodyTitle4;
    private TextView bodyTitle5;

    private TextView deathDateTitle;

    private ImageView bodyImage3;
    private ImageView bodyImage4;
    private ImageView bodyImage5;

    private TextView nextBtnTitle;

    private NiceSpinner kindSpinner;

    private CircleImageView avatarView;

    /**
     * Local path of an avatar picked in this session; it stays null until onActivityResult sets
     * it, and only this value, not avatar, is passed to the create and update requests.
     */
    private String avatarPath;

    private EditText petNameEdit;
    private EditText petWeightEdit;
    private EditText petBirthdayEdit;
    private EditText petAdoptDateEdit;
    private EditText petDeathDateEdit;

    private TextView sexText1;
    private TextView sexText2;
    private TextView sexText3;
    private TextView sexText4;

    private ImageView sexIcon1;
    private ImageView sexIcon2;
    private ImageView sexIcon3;
    private ImageView sexIcon4;

    private LinearLayout bodyWrap1;
    private LinearLayout bodyWrap2;
    private LinearLayout bodyWrap3;
    private LinearLayout bodyWrap4;
    private LinearLayout bodyWrap5;

    private ImageView bodyImage1;
    private ImageView bodyImage2;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; the trailing L keeps the product, and later products
     * with it, in long arithmetic.
     */
    private long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Server id of the pet being edited; 0 when creating, and passed to DeletePet and
     * PetUpdateRequest in edit mode.
     */
    private int petId = 0;
    /**
     * 0 selects the dog drawables and the "汪" wording; any other value selects the cat ones.
     */
    private int kind = 0;
    private int sex = 0;
    /**
     * -1 means no body shape chosen yet, which validateInput rejects; 0 to 4 match the five body
     * wraps.
     */
    private int body = -1;
    /**
     * Overwritten by validateInput from the weight field, so the value sent is always the parsed
     * text, not this initial one.
     */
    private float weight = -1;
    private String petName = "";
    private String birthday = "";
    private String adoptDate = "";
    private String deathDate = "";
    /**
     * Existing avatar URL or path, used only to show the current image; a newly picked image goes
     * to avatarPath instead.
     */
    private String avatar = "";

    /**
     * Decided in initData by whether petName is empty, and used by onClick to route the button to
     * updatePet or createPet.
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null Bundle means the activity is being recreated, so the values saved in
        // onSaveInstanceState take precedence over the original Intent extras.
        if (savedInstanceState != null) {
            petId = savedInstanceState.getInt("id");

            kind = savedInstanceState.getInt("kind");
            petName = savedInstanceState.getString("name");
            birthday = savedInstanceState.getString("birthday");
            adoptDate = savedInstanceState.getString("adopt_date");
            deathDate = savedInstanceState.getString("death_date");
            sex = savedInstanceState.getInt("sex");
            body = savedInstanceState.getInt("body");
            weight = savedInstanceState.getFloat("weight");
            avatar = savedInstanceState.getString("avatar");
            // Falls back to 100, the value that stands for the spinner's default entry, if the key
            // is missing.
            sort = savedInstanceState.getInt("sort", 100);
        } else {
            // First launch: the caller supplies the pet's current values as extras; a missing name
            // extra leaves petName null, which initData treats as create mode.
            Intent intent = getIntent();
            petId = intent.getIntExtra("id", 0);

            kind = intent.getIntExtra("kind", 0);
            petName = intent.getStringExtra("name");
            birthday = intent.getStringExtra("birthday");
            adoptDate = intent.getStringExtra("adopt_date");
            deathDate = intent.getStringExtra("death_date");
            sex = intent.getIntExtra("sex", 0);
            body = intent.getIntExtra("body", -1);
            // Defaults to 0 here but to -1 in the field declaration; either way validateInput
            // replaces it with the parsed field before any request is sent.
            weight = intent.getFloatExtra("weight", 0);
            avatar = intent.getStringExtra("avatar");
            sort = intent.getIntExtra("sort", 100);
        }
        // Inflates the layout through the base class; the view fields are only assigned in
        // initView, and initData reads them, so initView must run before initData.
        setContentViewWithActionBar(R.layout.activity_pet_info_create, true);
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
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys match the ones read back in onCreate; a key renamed in only one place silently
        // restores the default value.
        outState.putInt("id", petId);

        outState.putInt("kind", kind);
        outState.putString("name", editMode ? petName : "");
        outState.putString("birthday", birthday);
        outState.putString("adopt_date", adoptDate);
        outState.putString("death_date", deathDate);
        outState.putInt("sex", sex);
        outState.putInt("body", body);
        outState.putFloat("weight", weight);
        outState.putString("avatar", avatar);
        outState.putInt("sort", sort);
    }

    @Override
    protected void initData() {
        int avatarRes;

        // An empty or null name is the create-mode signal: the death date row is hidden and the
        // button starts the calculation.
        if (TextUtils.isEmpty(petName)) {
            editMode = false;
            setActionBarTitle("填写宠物信息");
            nextBtnTitle.setText("开始计算");

            deathDateWrap.setVisibility(View.GONE);
        } else {
            editMode = true;
            setActionBarTitle("修改宠物信息");
            setRightText("删除");

            petNameEdit.setText(petName);
            // String concatenation prints the float, so a restored 3.5 shows as "3.5" and a
            // restored 0 shows as "0.0".
            petWeightEdit.setText(weight + "");
            petBirthdayEdit.setText(birthday);
            petAdoptDateEdit.setText(adoptDate);
            if (TextUtils.isEmpty(deathDate)) {
                petDeathDateEdit.setText("");
            } else {
                // The previous death date is shown only as a hint, and the field is cleared, so an
                // update sends an empty death date unless the user picks one again.
                petDeathDateEdit.setHint("上次选择 " + deathDate);
                deathDate = "";
            }
            deathDateWrap.setVisibility(View.VISIBLE);

            // Highlights the stored body and sex; for an out-of-range value such as -1 every
            // option stays unhighlighted.
            selectBody(body);
            selectSex(sex);

            nextBtnTitle.setText("保存");
        }
        if (kind == 0) {
            deathDateTitle.setText("回汪星球时间(非必选)");
        } else {
            deathDateTitle.setText("回喵星球时间(非必选)");
        }
        // Body images depend only on kind, so they are set on both paths; kind is not changed
        // anywhere in this activity.
        updateBodyImages();
        // With no existing avatar, the placeholder drawable follows kind; otherwise Glide loads
        // the stored avatar into the round view.
        if (TextUtils.isEmpty(avatar)) {
            if (kind == 0) {
                avatarRes = R.drawable.pet_dog_icon;
            } else {
                avatarRes = R.drawable.pet_cat_icon;
            }
            avatarView.setImageResource(avatarRes);
        } else {
            Glide.with(this).load(avatar).into(avatarView);
        }

        // Builds 101 entries: index 0 is the default entry and index i, for 1 to 100, is "排序i", so
        // the list index equals the sort value except at index 0.
        List<String> dataset = new LinkedList<>();

        dataset.add("默认排序");
        for (int i = 1; i <= 100; i++) {
            dataset.add("排序" + i);
        }
        kindSpinner.attachDataSource(dataset);
        // Restores the spinner position for sort values 1 to 99; a sort of 100 leaves index 0
        // selected, so a saved "排序100" reappears as the default entry, which also maps to 100.
        if (sort > 0 && sort < 100) {
            kindSpinner.setSelectedIndex(sort);
        }
    }

    @Override
    protected void initView() {
        // Every view used by initData, initListener and the select helpers is looked up here, so
        // this must run before any of them touches a field.
        petNameEdit = (EditText) findView(R.id.pet_name_edit);
        petWeightEdit = (EditText) findView(R.id.pet_weight_edit);
        petBirthdayEdit = (EditText) findView(R.id.pet_birthday_edit);
        petAdoptDateEdit = (EditText) findView(R.id.pet_adoptdate_edit);
        petDeathDateEdit = (EditText) findView(R.id.pet_deathdate_edit);
        deathDateTitle = (TextView) findView(R.id.death_date_title);

        sexText1 = (TextView) findView(R.id.pet_sex_text_1);
        sexText2 = (TextView) findView(R.id.pet_sex_text_2);
        sexText3 = (TextView) findView(R.id.pet_sex_text_3);
        sexText4 = (TextView) findView(R.id.pet_sex_text_4);

        sexIcon1 = (ImageView) findView(R.id.pet_sex_icon_1);
        sexIcon2 = (ImageView) findView(R.id.pet_sex_icon_2);
        sexIcon3 = (ImageView) findView(R.id.pet_sex_icon_3);
        sexIcon4 = (ImageView) findView(R.id.pet_sex_icon_4);

        bodyWrap1 = (LinearLayout) findView(R.id.pet_body_wrap_1);
        bodyWrap2 = (LinearLayout) findView(R.id.pet_body_wrap_2);
        bodyWrap3 = (LinearLayout) findView(R.id.pet_body_wrap_3);
        bodyWrap4 = (LinearLayout) findView(R.id.pet_body_wrap_4);
        bodyWrap5 = (LinearLayout) findView(R.id.pet_body_wrap_5);

        bodyTitle1 = (TextView) findView(R.id.pet_body_title_1);
        bodyTitle2 = (TextView) findView(R.id.pet_body_title_2);
        bodyTitle3 = (TextView) findView(R.id.pet_body_title_3);
        bodyTitle4 = (TextView) findView(R.id.pet_body_title_4);
        bodyTitle5 = (TextView) findView(R.id.pet_body_title_5);

        bodyImage1 = (ImageView) findView(R.id.pet_body_image_1);
        bodyImage2 = (ImageView) findView(R.id.pet_body_image_2);
        bodyImage3 = (ImageView) findView(R.id.pet_body_image_3);
        bodyImage4 = (ImageView) findView(R.id.pet_body_image_4);
        bodyImage5 = (ImageView) findView(R.id.pet_body_image_5);

        nextBtnTitle = (TextView) findView(R.id.next_btn_title);

        avatarView = (CircleImageView) findView(R.id.pet_avatar);
        kindSpinner = (NiceSpinner) findView(R.id.nice_spinner);
        deathDateWrap = (RelativeLayout) findView(R.id.death_date_wrap);
        // "#00000000" has zero alpha, so the spinner draws over the parent background.
        kindSpinner.setBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    protected void initListener() {
        // The activity itself handles every click; the view id is what onClick switches on, so a
        // new clickable view needs both a listener here and a case there.
        findView(R.id.next_btn).setOnClickListener(this);
        findView(R.id.pet_birthday_edit).setOnClickListener(this);
        findView(R.id.pet_adoptdate_edit).setOnClickListener(this);
        findView(R.id.pet_deathdate_edit).setOnClickListener(this);
        findView(R.id.pet_avatar_div).setOnClickListener(this);

        sexText1.setOnClickListener(this);
        sexText2.setOnClickListener(this);
        sexText3.setOnClickListener(this);
        sexText4.setOnClickListener(this);

        bodyWrap1.setOnClickListener(this);
        bodyWrap2.setOnClickListener(this);
        bodyWrap3.setOnClickListener(this);
        bodyWrap4.setOnClickListener(this);
        bodyWrap5.setOnClickListener(this);

        kindSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner niceSpinner, View view, int position, long l) {
                // 第0项为默认排序，对应100
                if (position == 0) {
                    // Keeps sort equal to the value sent with create and update requests; for
                    // example, picking index 7 sets sort to 7.
                    sort = 100;
                } else {
                    sort = position;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a confirmed result from the picker started in openGallery; a cancel
        // leaves avatarPath unchanged.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择
            List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
            // The picker is set to single selection, so only the first entry is read.
            LocalMedia media = localMediaList.get(0);
            // Compression is enabled in openGallery, so the compressed file is preferred when the
            // library produced one; the original path is used otherwise.
            avatarPath = media.isCompressed() ? media.getCompressPath() : media.getPath();
            Glide.with(this).load(avatarPath).into(avatarView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // The same button saves in edit mode and creates in create mode.
                if (editMode) {
                    updatePet();
                } else {
                    createPet();
                }
                break;
            // The number passed becomes dateTarget and tells onDateSelected which field receives
            // the date: 0 birthday, 1 adopt date, 2 death date.
            case R.id.pet_birthday_edit:
                showDatePicker(0);
                break;
            case R.id.pet_adoptdate_edit:
                showDatePicker(1);
                break;
            case R.id.pet_deathdate_edit:
                showDatePicker(2);
                break;
            // Sex options map to 0 to 3 in view order, and body wraps map to 0 to 4; these values
            // are what the requests send.
            case R.id.pet_sex_text_1:
                selectSex(0);
                break;
            case R.id.pet_sex_text_2:
                selectSex(1);
                break;
            case R.id.pet_sex_text_3:
                selectSex(2);
                break;
            case R.id.pet_sex_text_4:
                selectSex(3);
                break;
            case R.id.pet_body_wrap_1:
                selectBody(0);
                break;
            case R.id.pet_body_wrap_2:
                selectBody(1);
                break;
            case R.id.pet_body_wrap_3:
                selectBody(2);
                break;
            case R.id.pet_body_wrap_4:
                selectBody(3);
                break;
            case R.id.pet_body_wrap_5:
                selectBody(4);
                break;
            case R.id.pet_avatar_div:
                requestAvatarPermissionAndPick();
                break;
        }
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Asks for confirmation before deleting; only the confirm button calls deletePet with the
        // current petId, and both buttons dismiss the dialog.
        ToastUtils.showConfirmDialog(PetInfoCreateActivity.this, "请确认是否删除？", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePet(petId);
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
     * Sends a delete request for the given id; on success other screens are told through a
     * MyPetRefreshEvent before this one closes.
     */
    private void deletePet(int petId) {
        DeleteUserPet deletePet = new DeleteUserPet(petId);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                // A transport-level failure shows the base class error layout; a response that
                // arrives but reports failure shows the server's error instead.
                if (resultCode != ResultCode.codeSuccess) {
                    showErrorLayout();
                } else {
                    if (response.success) {
                        EventBus.getDefault().post(new MyPetRefreshEvent());

                        ToastUtils.showToast(PetInfoCreateActivity.this, "删除成功");
                        finish();
                    } else {
                        ToastUtils.showResponseError(PetInfoCreateActivity.this, response);
                    }
                }
            }
        }, deletePet);
    }

    /**
     * Picker settings read by openGallery: one image, single-selection mode and the camera option
     * shown in the gallery.
     */
    private int maxSelectNum = 1;
    private int selectionMode = PictureConfig.SINGLE;
    private boolean isCamera = true;

    private void openGallery(List<String> permissions) {

        // Opens the image picker for a single square image, cropped at a fixed 1:1 ratio with
        // free-style crop and rotation off, compressed, and returned to onActivityResult under
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)
                .imageSpanCount(3)
                .selectionMode(selectionMode)
                .previewImage(true)
                .withAspectRatio(1, 1)
                .loadImageEngine(ImageEngineFactory.getEngine())
                .isCamera(isCamera)
                .enableCrop(true)
                .compress(true)
                .theme(R.style.picture_custom_style)
                .minimumCompressSize(1024)
                .compressQuality(100)
                .rotateEnabled(false)
                .freeStyleCropEnabled(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Called by AndPermission when any requested permission is refused; it only shows a toast, so
     * the picker is not opened.
     */
    private void onPermissionDenied(List<String> permissions) {
        ToastUtils.showToast(this, "请授权相册拍照权限！");
    }

    /**
     * Sort value sent to the server: 1 to 100, where 100 also stands for the default entry; set
     * from extras, the saved Bundle or the spinner listener.
     */
    private int sort = 100;

    private void createPet() {
        // Ignored while a request is in flight; validation runs before submitting is set, so a
        // failed check never blocks a later tap.
        if (submitting) {
            return;
        }
        if (!validateInput()) {
            return;
        }
        submitting = true;
        showProgress();
        // The request reads the fields filled by validateInput, the select helpers and
        // onDateSelected; avatarPath is null when no new image was picked.
        PetCreateRequest createRequest = new PetCreateRequest(kind, petName, sex, body, weight, birthday, adoptDate, deathDate, avatarPath, sort);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                // Reset before any branch so that every outcome, including errors, allows a retry
                // and hides the progress view.
                submitting = false;
                dismissProgress();
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        PetCreateRsp result = (PetCreateRsp) response.getData(PetCreateRequest.class);

                        // When the server answers need_pro, only a hint is shown and the activity
                        // stays open; otherwise the new pet is opened in the calorie screen,
                        // listeners are notified and this screen closes.
                        if (result.need_pro) {
                            ToastUtils.showProHint(PetInfoCreateActivity.this, result.pro_hint);
                        } else {
                            ActivityNavigator.openPetCaloryInfo(PetInfoCreateActivity.this, result.pet);

                            EventBus.getDefault().post(new MyPetRefreshEvent());
                            finish();
                        }
                    } else {
                        ToastUtils.showResponseError(PetInfoCreateActivity.this, response);
                    }
                } else {
                    //token问题
                    if (resultCode == ResultCode.codeUnauthorized) {
                        // An unauthorized result means the login token is no longer accepted, so
                        // the user is told and a login is attempted; all other non-success codes
                        // are shown as a network error.
                        ToastUtils.showToast(PetInfoCreateActivity.this, getString(R.string.profile_edit_token_expired));
                        User.tryLogin(PetInfoCreateActivity.this);
                    } else {
                        ToastUtils.showNetworkError(PetInfoCreateActivity.this);
                    }
                }

            }
        }, createRequest);
    }

    /**
     * Mirrors createPet but sends petId with the values, and on success only shows a toast,
     * notifies listeners and closes.
     */
    private void updatePet() {
        if (submitting) {
            return;
        }
        if (!validateInput()) {
            return;
        }
        submitting = true;
        showProgress();
        PetUpdateRequest updateRequest = new PetUpdateRequest(petId, kind, petName, sex, body, weight, birthday, adoptDate, deathDate, avatarPath, sort);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                submitting = false;
                dismissProgress();
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        ToastUtils.showToast(PetInfoCreateActivity.this, "保存成功");
                        EventBus.getDefault().post(new MyPetRefreshEvent());

                        finish();
                    } else {
                        ToastUtils.showResponseError(PetInfoCreateActivity.this, response);
                    }
                } else {
                    //token问题
                    if (resultCode == ResultCode.codeUnauthorized) {
                        ToastUtils.showToast(PetInfoCreateActivity.this, getString(R.string.profile_edit_token_expired));
                        User.tryLogin(PetInfoCreateActivity.this);
                    } else {
                        ToastUtils.showNetworkError(PetInfoCreateActivity.this);
                    }
                }

            }
        }, updateRequest);
    }

    private void requestAvatarPermissionAndPick() {
        // The usage explanation toast appears only while storage read access is not yet granted;
        // the permission request below runs in every case.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, "相册拍照权限使用说明：用于设置宠物头像");
        }

        // Requests camera, read and write storage together; the granted callback opens the picker
        // and the denied callback shows a toast.
        AndPermission.with(PetInfoCreateActivity.this).runtime().permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(data -> openGallery(data))
                .onDenied(data -> onPermissionDenied(data))
                .start();

    }

    /**
     * Stores the chosen body and redraws the five options: all are reset to the default look
     * first, then only the matching one gets the selected background and white title.
     */
    private void selectBody(int body) {
        this.body = body;
        bodyTitle1.setTextColor(getResources().getColor(R.color.font_light));
        bodyTitle2.setTextColor(getResources().getColor(R.color.font_light));
        bodyTitle3.setTextColor(getResources().getColor(R.color.font_light));
        bodyTitle4.setTextColor(getResources().getColor(R.color.font_light));
        bodyTitle5.setTextColor(getResources().getColor(R.color.font_light));

        bodyWrap1.setBackgroundResource(R.drawable.pet_body_wrap_default);
        bodyWrap2.setBackgroundResource(R.drawable.pet_body_wrap_default);
        bodyWrap3.setBackgroundResource(R.drawable.pet_body_wrap_default);
        bodyWrap4.setBackgroundResource(R.drawable.pet_body_wrap_default);
        bodyWrap5.setBackgroundResource(R.drawable.pet_body_wrap_default);
        // Values 0 to 4 map to wraps 1 to 5; any other value, such as -1, leaves every option in
        // the default look while still storing the value.
        switch (body) {
            case 0:
                bodyWrap1.setBackgroundResource(R.drawable.pet_body_wrap_selected);
                bodyTitle1.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                bodyWrap2.setBackgroundResource(R.drawable.pet_body_wrap_selected);
                bodyTitle2.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                bodyWrap3.setBackgroundResource(R.drawable.pet_body_wrap_selected);
                bodyTitle3.setTextColor(getResources().getColor(R.color.white));
                break;


            case 3:
                bodyWrap4.setBackgroundResource(R.drawable.pet_body_wrap_selected);
                bodyTitle4.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                bodyWrap5.setBackgroundResource(R.drawable.pet_body_wrap_selected);
                bodyTitle5.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;

        }
    }

    /**
     * Chooses the dog or cat image set by kind; only the pictures change, not the meaning of body
     * values 0 to 4.
     */
    private void updateBodyImages() {
        if (kind == 0) {
            bodyImage1.setImageResource(R.drawable.pet_dog_body_1);
            bodyImage2.setImageResource(R.drawable.pet_dog_body_2);
            bodyImage3.setImageResource(R.drawable.pet_dog_body_3);
            bodyImage4.setImageResource(R.drawable.pet_dog_body_4);
            bodyImage5.setImageResource(R.drawable.pet_dog_body_5);
        } else {
            bodyImage1.setImageResource(R.drawable.pet_cat_body_1);
            bodyImage2.setImageResource(R.drawable.pet_cat_body_2);
            bodyImage3.setImageResource(R.drawable.pet_cat_body_3);
            bodyImage4.setImageResource(R.drawable.pet_cat_body_4);
            bodyImage5.setImageResource(R.drawable.pet_cat_body_5);
        }
    }

    /**
     * Stores the chosen sex and redraws the four options: all icons are hidden and all texts
     * lightened, then the matching one gets its icon and dark text.
     */
    private void selectSex(int sex) {
        this.sex = sex;
        sexIcon1.setVisibility(View.GONE);
        sexIcon2.setVisibility(View.GONE);
        sexIcon3.setVisibility(View.GONE);
        sexIcon4.setVisibility(View.GONE);

        sexText1.setTextColor(getResources().getColor(R.color.font_light));
        sexText2.setTextColor(getResources().getColor(R.color.font_light));
        sexText3.setTextColor(getResources().getColor(R.color.font_light));
        sexText4.setTextColor(getResources().getColor(R.color.font_light));
        switch (sex) {
            case 0:
                sexIcon1.setVisibility(View.VISIBLE);
                sexText1.setTextColor(getResources().getColor(R.color.font_dark));
                break;

            case 1:
                sexIcon2.setVisibility(View.VISIBLE);
                sexText2.setTextColor(getResources().getColor(R.color.font_dark));
                break;

            case 2:
                sexIcon3.setVisibility(View.VISIBLE);
                sexText3.setTextColor(getResources().getColor(R.color.font_dark));
                break;

            case 3:
                sexIcon4.setVisibility(View.VISIBLE);
                sexText4.setTextColor(getResources().getColor(R.color.font_dark));
                break;
            default:
                break;
        }
    }

    /**
     * Remembers which field the open date picker is for, because onDateSelected receives only the
     * date.
     */
    private int dateTarget = 0;

    /**
     * Opens a date picker whose range runs from 50 * 365 days before today's midnight up to
     * today's midnight, with today preselected.
     */
    private void showDatePicker(int dateTarget) {
        this.dateTarget = dateTarget;
        CustomDatePickerDialogFragment customDatePickerDialogFragment = new CustomDatePickerDialogFragment();
        customDatePickerDialogFragment.setListener(this);
        Bundle bundle = new Bundle();
        Calendar dateNow = Calendar.getInstance();
        dateNow.setTimeInMillis(System.currentTimeMillis());
        // Truncating to midnight makes the range bounds whole days.
        dateNow.set(Calendar.HOUR_OF_DAY, 0);
        dateNow.set(Calendar.MINUTE, 0);
        dateNow.set(Calendar.SECOND, 0);
        dateNow.set(Calendar.MILLISECOND, 0);

        bundle.putSerializable("datepicker_current_date", dateNow);
        // 365 * 50 = 18,250 days, so the start lies 18,250 * 86,400,000 = 1,576,800,000,000 ms
        // before today's midnight; leap days are not counted.
        long startMillis = (dateNow.getTimeInMillis() - (ONE_DAY_MILLIS * 365 * 50));
        long endtMillis = (dateNow.getTimeInMillis() - ONE_DAY_MILLIS);
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startMillis);

        Calendar enDate = Calendar.getInstance();
        enDate.setTimeInMillis(endtMillis);
        bundle.putSerializable("datepicker_start_date", startDate);
        // The end bound passed is today's midnight, so today itself can be chosen.
        bundle.putSerializable("datepicker_end_date", dateNow);
        customDatePickerDialogFragment.setArguments(bundle);

        customDatePickerDialogFragment.show(getSupportFragmentManager(), CustomDatePickerDialogFragment.class.getSimpleName());
    }

    /**
     * Checks in order: name, weight text present, weight above zero, birthday, body. It shows the
     * first failure as a toast and returns false; adopt and death dates are optional.
     */
    private boolean validateInput() {
        String errHint;
        // Copies the trimmed name into petName as a side effect; the request constructors read
        // that field, so validation has to run before they are built.
        petName = petNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(petName)) {
            errHint = "请输填写宠物名称";
        } else {
            String weightText = petWeightEdit.getText().toString().trim();
            if (TextUtils.isEmpty(weightText)) {
                ToastUtils.showToast(PetInfoCreateActivity.this, "请填写宠物体重");
                return false;
            }
            // A text of "0" gives 0 and is rejected by the next check, while "3.5" gives 3.5 and
            // passes.
            try {
                weight = Float.parseFloat(weightText);
            } catch (NumberFormatException e) {
                ToastUtils.showToast(PetInfoCreateActivity.this, "请填写宠物体重");
                return false;
            }
            if (weight <= 0) {
                ToastUtils.showToast(PetInfoCreateActivity.this, "请填写宠物体重");
                return false;
            }
            // The birthday is only set through the date picker, so an empty string here means no
            // date was picked yet.
            if (TextUtils.isEmpty(birthday)) {
                errHint = "请输填写宠物生日";
            } else {
                // -1 is the "none chosen" value; any value set by selectBody passes.
                if (body == -1) {
                    errHint = "请选择宠物体态";
                } else {
                    return true;
                }
            }
        }
        ToastUtils.showToast(PetInfoCreateActivity.this, errHint);
        return false;
    }

    /**
     * Called by the date picker dialog; the formatted date is written to both the field and its
     * EditText, chosen by dateTarget.
     */
    @Override
    public void onDateSelected(int year, int month, int day) {
        // The picker's month is incremented by one before formatting, and no zero padding is
        // added: year, 0 and 5 become "year-1-5".
        month = month + 1;
        String dateStr = year + "-" + month + "-" + day;
        // Targets 0 and 1 pick birthday and adopt date; every other value, including 2, writes the
        // death date.
        if (this.dateTarget == 0) {
            birthday = dateStr;
            petBirthdayEdit.setText(birthday);
        } else if (dateTarget == 1) {
            adoptDate = dateStr;
            petAdoptDateEdit.setText(adoptDate);
        } else {
            deathDate = dateStr;
            petDeathDateEdit.setText(deathDate);
        }
    }
}
