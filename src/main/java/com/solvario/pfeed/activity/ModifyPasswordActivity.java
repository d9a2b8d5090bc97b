/*
 * Lets the signed-in user set a new password: tapping submit reads the trimmed input, sends it to
 * the server and, on success, saves it on the current user, closes this screen and opens sign-in.
 * A submitting flag blocks further requests while one is in flight; it is cleared when the input
 * is empty and at the start of every callback. An unauthorized reply triggers a new login attempt
 * instead of saving anything.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.ChangePasswordRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;

public class ModifyPasswordActivity extends PetBaseActivity implements View.OnClickListener
{
    private EditText passwordInput;
    private User user;
    private String newPassword;
    /**
     * True from a submit tap until the request ends or the input is rejected as empty.
     */
    private boolean submitting = false;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithActionBar(R.layout.activity_modify_password, true);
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
    protected void initView() {
        passwordInput = (EditText) findView(R.id.password_input);
    }

    @Override
    protected void initData() {
        setActionBarTitle(getString(R.string.set_password));
        // Kept so the callback can write the new password to this same user object.
        user = User.current();

    }

    @Override
    protected void initListener() {
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
            {
                // Repeated taps while a request is pending are ignored, so only one change request
                // is sent at a time.
                if (submitting) return;
                submitting = true;
                submitPassword();
                break;
            }
        }
    }

    private void submitPassword() {
        // Trimmed first, so input made only of spaces counts as empty and is rejected.
        newPassword = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            // No request is sent here, so the flag must be cleared or the button would stay
            // blocked.
            submitting = false;
            ToastUtils.showToast(this, getString(R.string.password_not_blank));
            return;
        }
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                // Cleared before branching so every result, including errors, allows another
                // attempt.
                submitting = false;
                dismissProgress();
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        ToastUtils.showToast(ModifyPasswordActivity.this, getString(R.string.modify_password_success));
                        // The stored password changes only after the server confirms the change.
                        user.password = newPassword;
                        user.save();
                        finish();
                        ActivityNavigator.openSignIn(ModifyPasswordActivity.this);
                    } else {
                        ToastUtils.showResponseError(ModifyPasswordActivity.this, response);
                    }
                } else if (resultCode == ResultCode.codeUnauthorized) {
                    ToastUtils.showToast(ModifyPasswordActivity.this, getString(R.string.profile_edit_token_expired));
                    User.tryLogin(ModifyPasswordActivity.this);
                } else {
                    ToastUtils.showNetworkError(ModifyPasswordActivity.this);
                }
            }
        }, new ChangePasswordRequest(newPassword));
    }
}
