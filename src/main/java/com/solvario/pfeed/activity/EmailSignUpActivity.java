/*
 * Runs an email sign-up screen. It collects a name, email and a password typed twice, checks them
 * on the device, then sends one sign-up request. On success it fills the current user record from
 * the response, saves it and opens the main screen. initView and initListener bind the fields and
 * click targets that onClick dispatches, and initData loads the current User that the callback
 * later writes into. The submitting flag and a progress dialog bracket the network call, and
 * success posts a MyProInfoRefreshEvent on the default EventBus.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.solvario.pfeed.net.request.EmailSignUpRequest;
import com.solvario.pfeed.net.request.SignInRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.KeyboardUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.log.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 邮箱注册
 */
public class EmailSignUpActivity extends PetBaseActivity implements View.OnClickListener {

    /**
     * Comes from User.current() in initData and is overwritten field by field after a successful
     * sign-up, so initData must have run before any submit.
     */
    private User user;

    private String email, name, password, passwordRepeat;
    private EditText emailInput, passwordInput, nameInput, passwordRepeatInput;
    /**
     * A boxed Boolean that starts at false and is only ever assigned true or false, so unboxing it
     * in conditions cannot fail; it must be true before any field is checked.
     */
    private Boolean agreedToProtocol = false;
    /**
     * Set just before the request is sent and cleared in the callback, so onClick ignores submit
     * taps while a request is pending.
     */
    private boolean submitting = false;

    private View rootView;

    private ImageView checkboxIcon;

    @Override
    protected void goBack() {
        super.goBack();
        finish();
    }

    @Override
    protected void initView() {
        rootView = findView(R.id.root_view);
        nameInput = (EditText) findView(R.id.name_input);
        emailInput = (EditText) findView(R.id.email_input);
        passwordInput = (EditText) findView(R.id.password_input);
        passwordRepeatInput = (EditText) findView(R.id.password_input_repeat);
        checkboxIcon = (ImageView) findView(R.id.checkbox_icon);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                if (!submitting) {
                    submitSignUp();
                }
                break;
            case R.id.checkbox_icon:
                // The flag and the icon are changed together, so the image always shows the state
                // that submitSignUp checks.
                if (agreedToProtocol) {
                    agreedToProtocol = false;
                    checkboxIcon.setImageResource(R.drawable.select_default_icon);
                } else {
                    agreedToProtocol = true;
                    checkboxIcon.setImageResource(R.drawable.select_selected_icon);
                }
                break;
            case R.id.user_protocol_text:
                ActivityNavigator.openUserAgreement(this);
                break;
            case R.id.privacy_text:
                ActivityNavigator.openPrivacyPolicy(this);
                break;
        }
    }

    /**
     * Checks run in a fixed order: agreement, email, name, password, repeat, match. The first
     * failure shows a toast and returns before anything is sent. Inputs are trimmed, so text made
     * only of spaces counts as empty.
     */
    private void submitSignUp() {
        if (!agreedToProtocol) {
            ToastUtils.showToast(this, "请阅读并同意用户隐私协议");
            return;
        }

        email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(this, "注册邮箱不能为空");
            return;
        }

        name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "账户昵称不能为空");
            return;
        }

        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "账户密码不能为空");
            return;
        }

        passwordRepeat = passwordRepeatInput.getText().toString().trim();
        if (TextUtils.isEmpty(passwordRepeat)) {
            ToastUtils.showToast(this, "请重复账户密码");
            return;
        }

        // Both values are already trimmed, so "abc " and "abc" count as equal and "abc" is what
        // gets sent; the comparison is case-sensitive.
        if (!passwordRepeat.equals(password)) {
            ToastUtils.showToast(this, "两次密码输入不一致");
            return;
        }

        // The progress dialog and keyboard hiding happen only after every check has passed.
        showProgress();
        KeyboardUtils.hideKeyboard(this, rootView);
        submitting = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                // Cleared before any branch, so both success and failure let the user submit
                // again.
                submitting = false;
                dismissProgress();

                // A success code with no user in the body is reported as a response error; any
                // other code is reported as a network error.
                if (code == ResultCode.codeSuccess) {
                    UserSignInRsp rsp = (UserSignInRsp) response.getData(SignInRequest.class);
                    if (rsp != null && rsp.user != null) {
                        // Appending "" turns the numeric id into a String; for example, 42 becomes
                        // "42".
                        user.userId = rsp.user.id + "";
                        user.name = rsp.user.name;
                        user.phone = rsp.user.phone;
                        user.email = rsp.user.email;
                        // The password comes from the field captured before the request, not from
                        // the response.
                        user.password = password;
                        user.isLogin = 1;
                        user.provider = "";
                        user.token = rsp.token;
                        Logger.logError(">>>>>>>>>>>>>>> token: " + (rsp.token != null ? "***" : null));
                        user.expire_at = rsp.expire_at;

                        user.group = rsp.user.group;
                        user.group_name = rsp.user.group_name;

                        user.pro_expire_at = rsp.user.pro_expire_at;
                        // Saved only after every field, including the token and expiry values, has
                        // been set.
                        user.save();

                        ToastUtils.showToast(EmailSignUpActivity.this, getString(R.string.sign_up_success));
                        EventBus.getDefault().post(new MyProInfoRefreshEvent());

                        // The activity is finished before the main screen opens, so Back from main
                        // does not return to this form.
                        finish();
                        ActivityNavigator.openMain(EmailSignUpActivity.this);
                    } else {
                        ToastUtils.showResponseError(EmailSignUpActivity.this, response);
                    }
                } else {
                    ToastUtils.showNetworkError(EmailSignUpActivity.this);
                }
            }
        }, new EmailSignUpRequest(name, email, password));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_email_sign_up, true);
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
    protected void initData() {
        setActionBarTitle("注册");
        setRightText("登录");

        // This must run before submitSignUp, whose success callback writes into this object
        // without a null check.
        user = User.current();
    }

    @Override
    protected void initListener() {
        // These ids must match the cases in onClick; a view that is not registered here never
        // reaches it.
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.checkbox_icon).setOnClickListener(this);
        findViewById(R.id.privacy_text).setOnClickListener(this);
        findViewById(R.id.user_protocol_text).setOnClickListener(this);
    }
}
