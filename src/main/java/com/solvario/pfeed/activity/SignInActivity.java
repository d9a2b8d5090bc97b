/*
 * Signs the user in with an account and password or through WeChat authorization from ShareSDK,
 * and both paths start only after the agreement checkbox is ticked. Each path sends one request
 * through NetHelper, guarded by the shared requesting flag. A reply carrying a user copies its
 * fields into the current User, saves it, runs User.initAfterLogin, posts MyProInfoRefreshEvent
 * and closes the screen. The WeChat path first gathers token, expiry, name and avatar from the
 * platform and then hands them to submitOAuthLogin. Fields saved by a password login are read back
 * by initData to prefill the form next time.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.MyProInfoRefreshEvent;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.UserSignInRsp;
import com.solvario.pfeed.net.request.OAuthLogin;
import com.solvario.pfeed.net.request.SignInRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.KeyboardUtils;
import com.solvario.pfeed.utils.PlatformUtils;
import com.solvario.pfeed.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SignInActivity extends PetBaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText passwordInput;

    /**
     * The current User, loaded in initData and updated in place after a successful login.
     */
    private User user;

    private String phone;
    private String password;
    /**
     * Changed only by the checkbox; both login paths refuse to start while it is false.
     */
    private Boolean agreed = false;
    private View rootView;
    private ImageView checkboxIcon;

    /**
     * Shared by the password and OAuth requests, so only one login request is out at a time; each
     * callback clears it first.
     */
    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_sign_in, true);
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
    protected void onRightButtonClick() {
        ActivityNavigator.openActivityClass(this, SignUpActivity.class);
    }

    @Override
    protected void initData() {
        setActionBarTitle("登录");
        setRightText("注册");

        user = User.current();
        // Prefilling happens only when the stored user has no provider, as a password login leaves
        // it. It reads phoneInput and passwordInput, so initView must run first. When both phone
        // and email are stored, the email call runs second and is the one shown.
        if (TextUtils.isEmpty(user.provider)) { // 非三方登录
            if (!TextUtils.isEmpty(user.phone)) {
                phoneInput.setText(user.phone);

            }
            if (!TextUtils.isEmpty(user.email)) {
                phoneInput.setText(user.email);
            }

            if (!TextUtils.isEmpty(user.password)) {
                passwordInput.setText(user.password);
            }
        }
    }

    @Override
    protected void initView() {
        phoneInput = findView(R.id.phone_input);
        passwordInput = findView(R.id.password_input);
        rootView = findView(R.id.root_view);
        checkboxIcon = findView(R.id.checkbox_icon);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.checkbox_icon).setOnClickListener(this);
        findViewById(R.id.privacy_text).setOnClickListener(this);
        findViewById(R.id.user_protocol_text).setOnClickListener(this);

        findViewById(R.id.wx_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_text: {
                ActivityNavigator.openPrivacyPolicy(this);
                break;
            }
            case R.id.user_protocol_text: {
                ActivityNavigator.openUserAgreement(this);
                break;
            }
            case R.id.checkbox_icon: {
                // The icon follows the flag: the default image for false, the selected image for
                // true.
                if (agreed) {
                    agreed = false;
                    checkboxIcon.setImageResource(R.drawable.select_default_icon);
                } else {
                    agreed = true;
                    checkboxIcon.setImageResource(R.drawable.select_selected_icon);
                }
                break;
            }
            case R.id.wx_login: {
                // When the platform check reports WeChat as unsupported, a dialog points to phone
                // login and no authorization starts.
                if (PlatformUtils.isWechatUnsupported()) {
                    ToastUtils.showConfirmDialog(this, "鸿蒙系统暂不支持微信登录，请使用手机号码登录，如果有旧账号可以先在旧设备绑定手机号码或添加微信客服处理: demo_service", "好的");
                } else {
                    loginWithWeChat();
                }
                break;
            }
            case R.id.forget_password: {
                ActivityNavigator.openActivityClass(this, ResetPasswordActivity.class);
                break;
            }
            case R.id.submit: {
                submitPhoneLogin();
                break;
            }
        }
    }

    private void showLoading() {
        showProgress();
    }

    private void submitPhoneLogin() {
        // The agreement and busy checks come before the fields are read, and requesting is set
        // only after both fields pass, so a failed validation never leaves it set.
        if (!agreed) {
            ToastUtils.showToast(this, "请阅读并同意用户隐私协议");
            return;
        }
        if (requesting) {
            return;
        }

        KeyboardUtils.hideKeyboard(this, rootView);
        // Both values are trimmed, so a field of only spaces counts as empty; the trimmed password
        // is what gets sent and later saved.
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "登录账号不能为空");
            return;
        }
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, getString(R.string.password_not_blank));
            return;
        }
        showLoading();
        requesting = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                requesting = false;
                dismissProgress();
                // A success code without a user in the body shows the server's error; any other
                // code shows a generic failure message.
                if (code == ResultCode.codeSuccess) {
                    UserSignInRsp rsp = (UserSignInRsp) response.getData(SignInRequest.class);
                    if (rsp != null && rsp.user != null) {
                        user.userId = rsp.user.id + "";
                        user.name = rsp.user.name;
                        user.phone = rsp.user.phone;
                        user.email = rsp.user.email;
                        // Saved so initData can prefill the password on the next visit.
                        user.password = password;

                        user.isLogin = 1;
                        // An empty provider marks a password login, which is the condition
                        // initData checks before prefilling.
                        user.provider = "";
                        user.token = rsp.token;
                        user.expire_at = rsp.expire_at;

                        user.group = rsp.user.group;
                        user.group_name = rsp.user.group_name;
                        user.pro_expire_at = rsp.user.pro_expire_at;

                        user.save();
                        User.initAfterLogin(SignInActivity.this);
                        ToastUtils.showToast(SignInActivity.this, getString(R.string.login_success));
                        EventBus.getDefault().post(new MyProInfoRefreshEvent());
                        finish();
                    } else {
                        ToastUtils.showResponseError(SignInActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(SignInActivity.this, getString(R.string.login_failed));
                }
            }
        }, new SignInRequest(phone, password, "", ""));
    }

    /**
     * Guards only the authorization step, apart from requesting; each of the three listener
     * callbacks resets it.
     */
    private Boolean wechatLoginBusy = false;

    private void loginWithWeChat() {
        if (!agreed) {
            ToastUtils.showToast(this, "请阅读并同意用户隐私协议");
            return;
        }

        if (wechatLoginBusy) {
            return;
        }
        wechatLoginBusy = true;

        // Gives ShareSDK this activity to run its authorization from.
        ShareSDK.setActivity(this);

        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        if (platform != null) {
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                    platform.getDb().exportData();

                    PlatformDb db = platform.getDb();
                    String token = db.getToken();
                    String avatarUrl = db.getUserIcon();
                    String nickName = db.getUserName();
                    String expiresAt = platform.getDb().getExpiresTime() + "";

                    String userId = db.getUserId();
                    // For WeChat, the union id from the returned map replaces the platform user id
                    // and is passed as the unionId argument.
                    if ("Wechat".equals(platform.getName())) {
                        userId = hashMap.get("unionid").toString();
                    }

                    submitOAuthLogin("wx", userId, token, expiresAt, nickName, avatarUrl);
                    wechatLoginBusy = false;
                    // Dropping the stored authorization after the request is sent means the next
                    // tap authorizes again instead of reusing cached data.
                    platform.removeAccount(true);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    throwable.printStackTrace();
                    wechatLoginBusy = false;
                    ToastUtils.showConfirmDialog(SignInActivity.this, "很抱歉微信授权失败，请使尝试删除App重新安装，如还是无法登录请联系wx：demo_service", "好的");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    wechatLoginBusy = false;
                }
            });
            // Starts authorization and fetches the authorized user's own profile; the results
            // arrive in the listener set above.
            platform.showUser(null);
        } else {
            ToastUtils.showConfirmDialog(SignInActivity.this, "很抱歉微信授权失败，请使用手机号码登录，如果已有微信注册的嗷呜账号，可以联系wx：demo_service 进行账号绑定", "好的");
        }
    }

    private void submitOAuthLogin(String provider, String unionId, String token, String tokenExpire, String name, String avatarUrl) {
        // Returns silently if a password request is still pending, since both paths share
        // requesting.
        if (requesting) return;

        // Posted to the UI thread so progress can be shown even when the platform listener, not
        // the main thread, calls this.
        runOnUiThread(() -> showLoading());
        KeyboardUtils.hideKeyboard(this, rootView);
        requesting = true;

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                requesting = false;
                // Dismissal is likewise posted to the UI thread before the result is handled.
                runOnUiThread(() -> dismissLoading());
                if (code == ResultCode.codeSuccess) {
                    UserSignInRsp rsp = (UserSignInRsp) response.getData(OAuthLogin.class);
                    if (rsp != null && rsp.user != null) {
                        user.userId = rsp.user.id + "";
                        user.name = rsp.user.name;
                        user.phone = rsp.user.phone;
                        user.email = rsp.user.email;
                        user.password = password;

                        user.isLogin = 1;
                        // Marks the login as WeChat, so initData skips prefilling on the next
                        // visit.
                        user.provider = "wx";
                        user.token = rsp.token;
                        user.expire_at = rsp.expire_at;

                        user.group = rsp.user.group;
                        user.group_name = rsp.user.group_name;
                        user.pro_expire_at = rsp.user.pro_expire_at;

                        user.save();
                        User.initAfterLogin(SignInActivity.this);
                        ToastUtils.showToast(SignInActivity.this, getString(R.string.login_success));
                        EventBus.getDefault().post(new MyProInfoRefreshEvent());
                        finish();
                    } else {
                        ToastUtils.showResponseError(SignInActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(SignInActivity.this, getString(R.string.login_failed));
                }
            }
        }, new OAuthLogin(provider, unionId, token, tokenExpire, name, avatarUrl));
    }

    private void dismissLoading() {
        dismissProgress();
    }
}
