/*
 * Runs phone-number registration: the user requests an SMS code, fills in nickname, phone, code
 * and two password fields, ticks the agreement box, and submits a UserRegisterRequest.
 * requestSmsCode and submitSignUp share the submitting flag, so only one of their requests is in
 * flight at a time. A 60-second SmsCountdownTimer and countdownSeconds keep the send button
 * disabled between code requests. On a successful sign-up the response is copied into the current
 * User and saved, a MyProInfoRefreshEvent is posted and the main screen is opened. initView,
 * initData and initListener fill the views, timer and user that the click handlers later read.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.MyProInfoRefreshEvent;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.UserSignInRsp;
import com.solvario.pfeed.net.request.RegisterCode;
import com.solvario.pfeed.net.request.SignInRequest;
import com.solvario.pfeed.net.request.UserRegisterRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.KeyboardUtils;
import com.solvario.pfeed.utils.StringUtil;
import com.solvario.pfeed.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SignUpActivity extends PetBaseActivity implements View.OnClickListener{

    private EditText phoneInput;
    private EditText nameInput;
    private EditText passwordInput;
    private EditText passwordRepeatInput;
    private EditText smsCodeInput;
    private Button sendSmsButton;
    private ImageView checkboxIcon;

    private String phone;
    private String nickname;
    private String password;
    private String passwordRepeat;
    private String smsCode;

    /**
     * Set while an SMS-code or registration request is in flight and cleared at the start of each
     * callback; onClick and requestSmsCode read it to drop repeated taps.
     */
    private boolean submitting = false;
    private SmsCountdownTimer smsTimer;
    /**
     * Seconds left before another code can be requested, where 0 means the send button is free.
     * startSmsCountdown sets it to 60, each tick lowers it by one, and onFinish resets it to 0.
     */
    private int countdownSeconds = 0;
    /**
     * Toggled by the checkbox icon; submitSignUp refuses to run while it is false.
     */
    private Boolean agreedProtocol = false;
    private View rootView;

    /**
     * Filled in initData from User.current() and overwritten in place with the sign-up response
     * before it is saved.
     */
    private User user;

    /**
     * Validates the form in a fixed order and stops with a toast at the first problem: agreement,
     * nickname, phone, SMS code, password, repeated password, then whether the two passwords are
     * equal. Every value is trimmed, so a field holding only spaces counts as empty. The trimmed
     * strings stay in the fields, and the callback reads them from there. The method does not
     * check submitting itself; onClick does that before calling it.
     */
    private void submitSignUp() {
        if (!agreedProtocol) {
            ToastUtils.showToast(this, "请阅读并同意用户隐私协议");
            return;
        }

        nickname = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast(this, "账号昵称不能为空");
            return;
        }

        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "注册手机号码不能为空");
            return;
        }

        smsCode = smsCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(this, "短信验证码不能为空");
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

        if (!passwordRepeat.equals(password)) {
            ToastUtils.showToast(this, "两次密码输入不一致");
            return;
        }

        // The progress dialog and keyboard hiding come only after validation passes, so a toast
        // about a bad field is never covered by them.
        showProgress();
        KeyboardUtils.hideKeyboard(this, rootView);

        submitting = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                // Cleared first so the user can try again whatever the outcome.
                submitting = false;
                dismissProgress();
                if (code == ResultCode.codeSuccess) {
                    // The payload is looked up with SignInRequest.class and cast to UserSignInRsp,
                    // so registration is read in the same shape as a sign-in response.
                    UserSignInRsp rsp = (UserSignInRsp) response.getData(SignInRequest.class);
                    if (rsp != null && rsp.user != null) {
                        // The numeric id becomes a String by concatenation with an empty string;
                        // for example, 57 becomes "57".
                        user.userId = rsp.user.id + "";
                        user.name = rsp.user.name;
                        user.phone = rsp.user.phone;
                        user.email = rsp.user.email;
                        // This is the trimmed password captured before the request was sent, not a
                        // value from the response.
                        user.password = password;
                        user.isLogin = 1;
                        user.provider = "";
                        user.token = rsp.token;
                        user.expire_at = rsp.expire_at;
                        user.group = rsp.user.group;
                        user.group_name = rsp.user.group_name;
                        user.pro_expire_at = rsp.user.pro_expire_at;
                        user.save();

                        ToastUtils.showToast(SignUpActivity.this, getString(R.string.sign_up_success));

                        // Tells EventBus subscribers that the signed-in user's pro information may
                        // have changed.
                        EventBus.getDefault().post(new MyProInfoRefreshEvent());

                        finish();
                        ActivityNavigator.openMain(SignUpActivity.this);

                    } else {
                        ToastUtils.showResponseError(SignUpActivity.this, response);
                    }
                } else {
                    // Any non-success transport code shows the generic network error, whatever the
                    // response body holds.
                    ToastUtils.showNetworkError(SignUpActivity.this);
                }
            }
        },new UserRegisterRequest(smsCode,phone,nickname,password));
    }

    /**
     * Validates the phone number, then returns without a message while a countdown is running or
     * another request is pending. Because submitting is set before the call, the submit button is
     * also blocked until onSmsResponse runs.
     */
    private void requestSmsCode() {
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "注册手机号码不能为空");
            return;
        }
        if (!StringUtil.isPhoneNumber(phone)) {
            ToastUtils.showToast(this, "请填写有效的手机号码");
            return;
        }
        if (countdownSeconds>0) {
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        NetHelper.loadFromNet(this::onSmsResponse, new RegisterCode(phone));
    }

    /**
     * Starts the countdown only when both the transport code and response.success report success.
     * Otherwise it shows a toast. The toast uses the server's message when the transport succeeded
     * but success is false, and keeps the default network-error text for any other code.
     */
    private void onSmsResponse(int code, NetResponse response, DataFrom from) {
        submitting = false;
        String message = "网络异常，请重新提交";
        if (code == ResultCode.codeSuccess) {
            if (response.success) {
                startSmsCountdown();
                return;
            }
            message = response.message;
        }
        ToastUtils.showToast(SignUpActivity.this, message);
    }

    /**
     * start() schedules ticks through a main-thread Handler, so countdownSeconds already holds 60
     * when the first onTick lowers it. The button stays unclickable until onFinish makes it
     * clickable again.
     */
    private void startSmsCountdown() {
        smsTimer.start();
        countdownSeconds = 60;
        sendSmsButton.setText(countdownSeconds + " s");
        sendSmsButton.setClickable(false);
    }

    @Override
    protected void goBack() {
        // finish is called explicitly after the base class's back handling, so leaving closes this
        // screen.
        super.goBack();
        finish();
    }

    @Override
    protected void initView() {
        rootView = findView(R.id.root_view);
        phoneInput = (EditText) findView(R.id.phone_input);
        nameInput = (EditText) findView(R.id.name_input);
        smsCodeInput = (EditText) findView(R.id.sms_code_input);
        passwordInput = (EditText) findView(R.id.password_input);
        passwordRepeatInput = (EditText) findView(R.id.password_input_repeat);
        sendSmsButton = (Button) findView(R.id.send_sms_btn);
        checkboxIcon = (ImageView) findView(R.id.checkbox_icon);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_sms_btn:
                KeyboardUtils.hideKeyboard(this, rootView);
                requestSmsCode();
                break;
            case R.id.submit:
                // Registration is skipped while any request, including an SMS-code request, is
                // pending.
                if (!submitting) {
                    submitSignUp();
                }
                break;
            case R.id.email_signup:
                ActivityNavigator.openEmailSignUp(this);
                break;
            case R.id.privacy_text:
                ActivityNavigator.openPrivacyPolicy(this);
                break;
            case R.id.user_protocol_text:
                ActivityNavigator.openUserAgreement(this);
                break;
            case R.id.checkbox_icon:
                // Flips agreedProtocol and swaps the icon to match the new value.
                if (agreedProtocol) {
                    agreedProtocol = false;
                    checkboxIcon.setImageResource(R.drawable.select_default_icon);
                }else {
                    agreedProtocol = true;
                    checkboxIcon.setImageResource(R.drawable.select_selected_icon);
                }
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_sign_up, true);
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
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button once the activity is
        // destroyed.
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        setActionBarTitle("注册");
        setRightText("登录");
        // A 60,000 ms timer ticking every 1,000 ms, which matches the 60 seconds that
        // startSmsCountdown writes into countdownSeconds.
        smsTimer = new SmsCountdownTimer(60000, 1000);
        user = User.current();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.submit).setOnClickListener(this);

        findViewById(R.id.send_sms_btn).setOnClickListener(this);
        findViewById(R.id.checkbox_icon).setOnClickListener(this);
        findViewById(R.id.email_signup).setOnClickListener(this);
        findViewById(R.id.privacy_text).setOnClickListener(this);
        findViewById(R.id.user_protocol_text).setOnClickListener(this);
    }

    /**
     * Inner (non-static) class, so its callbacks update the enclosing activity's button and
     * countdown field directly.
     */
    class SmsCountdownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总计时长
         * @param countDownInterval 时间间隔 (多少毫秒减一次)
         */
        public SmsCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕的方法
            countdownSeconds = 0;
            sendSmsButton.setText("发送验证码");
            //重新给Button设置文字
            sendSmsButton.setClickable(true);//设置可点击
            sendSmsButton.setBackgroundResource(R.drawable.sign_in_btn_selector);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Lowers the counter by one per tick instead of deriving seconds from
            // millisUntilFinished, so the label relies on countdownSeconds starting at 60.
            countdownSeconds -= 1;
            sendSmsButton.setText(countdownSeconds + " s");
        }
    }
}
