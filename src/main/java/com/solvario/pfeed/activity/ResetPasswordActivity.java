/*
 * Resets an account password by SMS verification. First a code is requested for the entered phone
 * number. On success a 60-second CountDownTimer disables the send button and counts down on its
 * label. Submitting checks every field, then sends the reset. On success the current User is
 * updated with the phone and new password, marked logged in, saved, and the screen closes. One
 * requesting flag covers both requests, so while either is pending, taps on submit and on send are
 * ignored. countDown follows the timer and blocks new code requests until it reaches 0.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.ResetPassword;
import com.solvario.pfeed.net.request.ResetPasswordCode;
import com.solvario.pfeed.utils.KeyboardUtils;
import com.solvario.pfeed.utils.StringUtil;
import com.solvario.pfeed.utils.ToastUtils;

public class ResetPasswordActivity extends PetBaseActivity implements View.OnClickListener{

    private EditText phoneInput;
    private EditText smsCodeInput;
    private EditText passwordInput;
    private EditText repeatPasswordInput;

    private User user;
    /**
     * Created in initData and cancelled in onDestroy so it stops updating the button once the
     * activity is gone.
     */
    private SmsCountDownTimer countDownTimer;
    private Button sendSmsButton;
    private View rootView;
    private String phone;
    private String smsCode;
    private String password;
    private String repeatPassword;

    private boolean requesting = false;
    private TextView privacyText;
    /**
     * Seconds left as shown on the send button; 0 means a new code may be requested.
     */
    private int countDown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_reset_password, true);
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
        // Null-checked because the timer only exists once initData has run.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void goBack() {
        super.goBack();
        finish();
    }

    @Override
    protected void initView() {
        rootView = findView(R.id.root_view);
        phoneInput = findView(R.id.phone_input);
        smsCodeInput = findView(R.id.sms_code_input);
        passwordInput = findView(R.id.password_input);
        repeatPasswordInput = findView(R.id.password_input_repeat);
        privacyText = findView(R.id.privacy_text);
        sendSmsButton = findView(R.id.send_sms_btn);
    }

    @Override
    protected void initData() {
        setActionBarTitle("重置密码");
        setRightText("登录");
        // 60 000 ms in total with a tick every 1000 ms, matching the 60 that startCountDown puts
        // in countDown.
        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.send_sms_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // A second submit tap while any request is pending does nothing.
                if (!requesting) {
                    submitReset();
                }
                break;
            case R.id.send_sms_btn:
                KeyboardUtils.hideKeyboard(this, rootView);
                requestSmsCode();
                break;
        }

    }

    /**
     * Checks phone, code, password, repeat and match in that order. The first failure shows a
     * toast and returns before any network call. Input is trimmed, so fields of spaces count as
     * empty.
     */
    private void submitReset() {
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "手机号码不能为空");
            return;
        }
        smsCode = smsCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(this, "短信验证码不能为空");
            return ;
        }
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "账户密码不能为空");
            return ;
        }
        repeatPassword = repeatPasswordInput.getText().toString().trim();
        if(TextUtils.isEmpty(repeatPassword)) {
            ToastUtils.showToast(this, "请重复账户密码");
            return;
        }
        if(!repeatPassword.equals(password)) {
            ToastUtils.showToast(this, "两次密码输入不一致");
            return;
        }
        showProgress();
        KeyboardUtils.hideKeyboard(this, rootView);
        // Set just before the request and cleared first thing in the callback, whatever the
        // outcome.
        requesting = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int errCode, NetResponse response, DataFrom from) {
                requesting = false;
                dismissProgress();
                if (errCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        // On success the phone number is stored as both name and phone, with the
                        // new password and a logged-in mark, so the local user matches the reset
                        // account.
                        user = User.current();
                        user.name = phone;
                        user.phone = phone;
                        user.password = password;
                        user.isLogin = 1;
                        user.save();
                        ToastUtils.showToast(ResetPasswordActivity.this, getString(R.string.reset_password_success));
                        finish();
                    } else {
                        ToastUtils.showResponseError(ResetPasswordActivity.this, response);
                    }
                } else {
                    ToastUtils.showNetworkError(ResetPasswordActivity.this);
                }
            }
        }, new ResetPassword(smsCode, phone, password));
    }

    /**
     * An empty phone or an invalid number shows a toast. A valid number sends a request only when
     * no countdown is running and no request is pending; otherwise the tap is silently ignored.
     */
    private void requestSmsCode() {
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "手机号码不能为空");
        } else if (StringUtil.isPhoneNumber(phone)) {
            if(countDown <= 0 && !requesting) {
                requesting = true;
                NetHelper.loadFromNet((errCode, response, from) -> {
                    onSmsCodeResult(errCode, response, from);
                }, new ResetPasswordCode(phone));
            }
        } else {
            ToastUtils.showToast(this, "请填写有效的手机号码");
        }
    }

    /**
     * Clears the shared flag. On success it starts the countdown and shows nothing. A server
     * failure shows the server's message, and a transport failure shows a generic network message.
     */
    private void onSmsCodeResult(int errCode, NetResponse response, DataFrom from) {
        requesting = false;
        String message;
        if (errCode == ResultCode.codeSuccess) {
            if (response.success) {
                startCountDown();
                return;
            }
            message = response.message;
        } else {
            message = "网络异常，请重新提交";
        }
        ToastUtils.showToast(this, message);


    }

    /**
     * countDown starts at 60 to match the 60-second timer. The button is made unclickable until
     * onFinish restores it.
     */
    private void startCountDown() {
        countDownTimer.start();
        countDown = 60;
        sendSmsButton.setText(countDown + " s");
        sendSmsButton.setClickable(false);
    }

    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // allow sending a new code once the timer has run out
            countDown = 0;
            sendSmsButton.setText("发送验证码");
            sendSmsButton.setClickable(true);
            sendSmsButton.setBackgroundResource(R.drawable.sign_in_btn_selector);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each one-second tick takes one off countDown and shows the new value, e.g. 60
            // becomes 59 on the first tick.
            countDown --;
            sendSmsButton.setText(countDown + " s");
        }
    }

}
