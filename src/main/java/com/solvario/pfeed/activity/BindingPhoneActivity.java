/*
 * Binds a phone number to the current user, or changes it when one is already stored. With no
 * phone on record, the two password fields are shown and must match before submit; otherwise they
 * are hidden and the password sent stays empty. The send button first asks the server for an SMS
 * code, and on success a 60-second SmsCountDownTimer shows the seconds left and blocks re-sending.
 * Submit sends code, phone and password; on success the local user is saved and a refresh event is
 * posted. submitting is shared by both requests, so only one runs at a time.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.MyProInfoRefreshEvent;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.BindPhone;
import com.solvario.pfeed.net.request.BindingPhoneCodeRequest;
import com.solvario.pfeed.utils.KeyboardUtils;
import com.solvario.pfeed.utils.StringUtil;
import com.solvario.pfeed.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class BindingPhoneActivity extends PetBaseActivity implements View.OnClickListener {

    private User currentUser;
    /**
     * Created in initData with 60000 ms and 1000 ms ticks, started by startCountdown and cancelled
     * in onDestroy.
     */
    private SmsCountDownTimer countDownTimer;

    private View rootView;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private EditText passwordInput;
    private EditText passwordRepeatInput;

    private Button sendSmsButton;

    /**
     * Re-read from the input by both submitBinding and requestSmsCode; the submit callback saves
     * whatever value this field holds at that moment.
     */
    private String phone;
    private String smsCode;
    private String repeatPassword;

    /**
     * Set while either the SMS request or the bind request is pending; each callback clears it
     * first.
     */
    private boolean submitting = false;
    /**
     * Stays "" in the change-number flow, so BindPhone gets an empty password and the stored
     * password is left alone.
     */
    private String password = "";
    /**
     * Seconds left on the SMS countdown; any value above 0 makes requestSmsCode return silently.
     */
    private int countdownSeconds = 0;
    /**
     * True only when the user has no phone yet, which turns on the password checks in
     * submitBinding.
     */
    private boolean passwordRequired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_binding_phone, true);
    }

    @Override
    protected void goBack() {
        super.goBack();

        finish();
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
        // Cancelling stops ticks that would otherwise keep updating the send button after the
        // screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        rootView = findView(R.id.root_view);

        phoneInput = (EditText) findView(R.id.phone_input);
        smsCodeInput = (EditText) findView(R.id.sms_code_input);
        passwordInput = (EditText) findView(R.id.password_input);
        passwordRepeatInput = (EditText) findView(R.id.password_input_repeat);

        sendSmsButton = (Button) findView(R.id.send_sms_btn);
    }

    @Override
    protected void initData() {
        currentUser = User.current();
        // An empty phone on the stored user means a first binding; otherwise the screen changes
        // the number.
        if(TextUtils.isEmpty(currentUser.phone)) {
            setActionBarTitle("绑定手机号码");

            passwordRequired = true;
        } else {
            setActionBarTitle("修改手机号码");

            passwordInput.setVisibility(View.GONE);
            passwordRepeatInput.setVisibility(View.GONE);
        }

        countDownTimer = new SmsCountDownTimer(60000, 1000);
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
                // Taps during a pending request are dropped instead of sending a second bind.
                if(!submitting) {
                    submitBinding();
                }
                break;
            case R.id.send_sms_btn:
                KeyboardUtils.hideKeyboard(this, rootView);
                requestSmsCode();
                break;
        }
    }

    private void submitBinding(){
        // Checks run in order: phone, SMS code, then the passwords. The first failure shows its
        // toast and stops, and no request is sent until all pass.
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "手机号码不能为空");
            return;
        }

        smsCode = smsCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(this, "短信验证码不能为空");
            return;
        }

        if (passwordRequired) {
            password = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(this, "账户密码不能为空");
                return;
            }

            repeatPassword = passwordRepeatInput.getText().toString().trim();
            if (TextUtils.isEmpty(repeatPassword)) {
                ToastUtils.showToast(this, "请重复账户密码");
                return;
            }

            // Both values are trimmed before the exact comparison, so " abc" and "abc" count as
            // equal.
            if (!repeatPassword.equals(password)) {
                ToastUtils.showToast(this, "两次密码输入不一致");
                return;
            }
        }

        showProgress();
        KeyboardUtils.hideKeyboard(this, rootView);

        submitting = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                submitting = false;
                dismissProgress();
                if(code == ResultCode.codeSuccess) {
                    if(response.success) {
                        // The local user is updated only after the server accepts, then saved and
                        // announced through MyProInfoRefreshEvent.
                        currentUser.phone = phone;
                        // The password is stored locally only when one was entered, which happens
                        // only in the binding flow.
                        if (!TextUtils.isEmpty(password)) {
                            currentUser.password = password;
                        }
                        currentUser.save();

                        ToastUtils.showToast(BindingPhoneActivity.this, "手机号码已更新");
                        EventBus.getDefault().post(new MyProInfoRefreshEvent());
                        finish();
                    } else {
                        ToastUtils.showToast(BindingPhoneActivity.this, response.message);
                    }
                } else {
                    ToastUtils.showNetworkError(BindingPhoneActivity.this);
                }
            }
        }, new BindPhone(smsCode, phone, password));
    }

    /**
     * 获取短信验证码
     */
    private void requestSmsCode() {
        phone = phoneInput.getText().toString().trim();
        if(TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "手机号码不能为空");
            return;
        }

        // The format check happens only here; submitBinding accepts any non-empty phone.
        if(!StringUtil.isPhoneNumber(phone)) {
            ToastUtils.showToast(BindingPhoneActivity.this, "请填写有效的手机号码");
            return;
        }

        // While the countdown runs, a tap does nothing and shows no toast.
        if(countdownSeconds > 0) {
            return;
        }

        if (submitting) {
            return;
        }

        submitting = true;
        NetHelper.loadFromNet((code, response, from) -> {
            submitting = false;
            if(code == ResultCode.codeSuccess) {
                if(response.success) {
                    // Only a successful server reply starts the countdown; failures leave the
                    // button ready for another try.
                    startCountdown();
                } else {
                    ToastUtils.showToast(BindingPhoneActivity.this, response.message);
                }
            } else {
                ToastUtils.showToast(BindingPhoneActivity.this, "网络异常，请重新提交");
            }
        }, new BindingPhoneCodeRequest(phone));
    }

    private void startCountdown() {
        countDownTimer.start();
        // The label starts at 60 and goes down by one each tick, matching the timer's own
        // 60000 ms length.
        countdownSeconds = 60;

        sendSmsButton.setText(countdownSeconds + " s");
        // The button stays unclickable until onFinish, and the countdownSeconds check in
        // requestSmsCode guards the same window.
        sendSmsButton.setClickable(false);
    }

    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Counts down one second per tick; the label follows this field, not
            // millisUntilFinished.
            countdownSeconds--;
            sendSmsButton.setText(countdownSeconds + " s");
        }

        @Override
        public void onFinish() {
            // Resetting to 0 lets requestSmsCode send again, and the label, clickability and
            // background return to their idle state.
            countdownSeconds = 0;
            sendSmsButton.setText("发送验证码");
            sendSmsButton.setClickable(true);
            sendSmsButton.setBackgroundResource(R.drawable.sign_in_btn_selector);
        }
    }

}
