/*
 * Lets the user change the nickname and avatar, shows whether a phone is bound, and can disable
 * the account. currentUser is read from User.current in initData and again in every onResume, so
 * the phone text updates after returning from the binding screen. A new avatar comes back from
 * UserAvatarSelectActivity and is kept in avatarPath. That path is sent with the nickname when the
 * action-bar right button saves the profile. Disabling the account asks for confirmation, sends
 * the request, and on success logs out and opens sign-in.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.MyProInfoRefreshEvent;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.DisableAccountRequest;
import com.solvario.pfeed.net.request.ProfileUpdateRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the nickname and avatar, shows the bound phone, and can disable the account. A successful
 * save posts MyProInfoRefreshEvent and closes the screen.
 */
public class ProfileEditActivity extends PetBaseActivity implements View.OnClickListener {

    /**
     * Refreshed in initData and onResume; logoutAndExit reads its isLogin flag.
     */
    private User currentUser;
    /**
     * Path returned by the avatar picker; it stays null unless an image was picked, and it is
     * passed to the update request as it is.
     */
    private String avatarPath;
    /**
     * Set while an update request is in flight, so repeated taps on save send only one request.
     */
    private boolean saving = false;
    private EditText nameInput;
    private ImageView avatarView;
    private TextView phoneText;

    /**
     * The confirm action sends the disable request. dismiss is called only in the success branch,
     * which then logs out and leaves the screen; a failure shows a toast.
     */
    private void showDeleteAccountDialog() {
        ToastUtils.showConfirmDialog(this, "请确认是否注销账号？注销后将会清除您的个人相关数据，如有误操作请及时联系管理员", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NetHelper.loadFromNet(new ResponseCallback() {
                    @Override
                    public void onResult(int resultCode, NetResponse response, DataFrom from) {
                        if (resultCode == ResultCode.codeSuccess) {
                            dialog.dismiss();
                            ToastUtils.showToast(ProfileEditActivity.this, "账号注销成功!");
                            logoutAndExit();
                        } else {
                            ToastUtils.showToast(ProfileEditActivity.this, "账号注销失败，请联系管理员");
                        }
                    }
                }, new DisableAccountRequest());
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * User.logout is called only when isLogin equals 1. Sign-in opens and this screen finishes in
     * every case.
     */
    private void logoutAndExit() {
        if (this.currentUser.isLogin == 1) {
            User.logout();
        }
        ActivityNavigator.openSignIn(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_profile_edit, true);
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        saveProfile();
    }

    /**
     * An empty nickname is rejected before the saving flag is checked or set, so it never blocks a
     * later save.
     */
    private void saveProfile() {
        String nick = nameInput.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            ToastUtils.showToast(this, "昵称不能为空");
            return ;
        }
        if (saving == true) {
            return ;
        }
        saving = true;
        showProgress();

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                dismissProgress();
                // Cleared before the result is checked, so a save can be retried after any
                // failure.
                saving = false;
                if (resultCode == ResultCode.codeSuccess) {
                    // The call can succeed at transport level while the server still reports
                    // failure through response.success; that case shows the server's error.
                    if (response.success == true) {
                        ToastUtils.showToast(ProfileEditActivity.this, "个人信息更新成功!");
                        EventBus.getDefault().post(new MyProInfoRefreshEvent());
                        finish();
                    } else {
                        ToastUtils.showResponseError(ProfileEditActivity.this, response);
                    }
                } else if (response.statusCode == ResultCode.codeUnauthorized) {
                    User.tryLogin(ProfileEditActivity.this);
                } else {
                    ToastUtils.showNetworkError(ProfileEditActivity.this);
                }
            }
        }, new ProfileUpdateRequest(nick, avatarPath));

    }

    @Override
    protected void initView() {
        nameInput = findView(R.id.name_input);
        avatarView = findView(R.id.user_avatar);
        phoneText = findView(R.id.binding_phone_text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 matches the startActivityForResult call for the avatar picker. The result
        // is used only when it comes back with result code 0x1005 and non-null data.
        if (requestCode == 5 && data !=null && resultCode == 0x1005) {
            avatarPath = (String) data.getSerializableExtra("image");
            // The preview uses the same 38 rounded-corner transform as the avatar loaded in
            // initData.
            Glide.with(this).load(avatarPath).apply(new RequestOptions().transform(new RoundedCornersTransform(38))).into(avatarView);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_avatar:
                Intent intent = new Intent(this, UserAvatarSelectActivity.class);
                startActivityForResult(intent, 5);
                break;
            case R.id.binding_phone_text:
            case R.id.binding_phone_icon:
                ActivityNavigator.openBindingPhone(this);
                break;
            case R.id.disabled_account_btn:
                showDeleteAccountDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again here because the binding screen opened from this activity can change the
        // phone before the user returns.
        currentUser = User.current();
        if (TextUtils.isEmpty(currentUser.phone)) {
            phoneText.setText("去绑定");
        } else {
            phoneText.setText(currentUser.phone);
        }
    }

    @Override
    protected void initData() {
        setActionBarTitle("个人信息");
        setRightText("保存");
        currentUser = User.current();
        nameInput.setText(currentUser.name);
        Glide.with(this).load(currentUser.avatorUrl).apply(new RequestOptions().transform(new RoundedCornersTransform(38))).into(avatarView);

        if (TextUtils.isEmpty(currentUser.phone)) {
            phoneText.setText("去绑定");
        } else {
            phoneText.setText(currentUser.phone);
        }
    }

    @Override
    protected void initListener() {
        findView(R.id.user_avatar).setOnClickListener(this);
        findView(R.id.binding_phone_text).setOnClickListener(this);
        findView(R.id.binding_phone_icon).setOnClickListener(this);
        findView(R.id.disabled_account_btn).setOnClickListener(this);
    }


}
