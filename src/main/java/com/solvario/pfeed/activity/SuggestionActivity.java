/*
 * Sends free-text feedback: tapping submit hides the keyboard and posts the text as a
 * SuggestionRequest, with a progress dialog shown until the callback reports the outcome in a
 * toast.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.SuggestionRequest;
import com.solvario.pfeed.utils.KeyboardUtils;
import com.solvario.pfeed.utils.ToastUtils;

public class SuggestionActivity extends PetBaseActivity implements View.OnClickListener{
    private EditText contentInput;
    /**
     * Blocks a second request while one is pending; it is reset in the callback and in initData.
     */
    private boolean submitting;
    private View rootView;

    private void submitSuggestion() {
        String content = contentInput.getText().toString();
        // Checks the raw, untrimmed text, so only a completely empty field is refused.
        if (content.length() == 0) {
            ToastUtils.showToast(this, getString(R.string.content_not_null));
            return;
        }
        // Checked after validation, so repeated taps during a pending request are dropped without
        // a message.
        if (submitting) {
            return;
        }
        submitting = true;
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                // The progress dialog and the flag are reset before the result is handled, for
                // every outcome.
                dismissProgress();
                submitting = false;
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        ToastUtils.showToast(SuggestionActivity.this, getString(R.string.suggestion_submit_success));
                        // The input is cleared only on success, so a failed submission keeps the
                        // text for a retry.
                        contentInput.setText("");
                    }else {
                        ToastUtils.showResponseError(SuggestionActivity.this, response);
                    }
                }else {
                    // Any non-success transport code shows a fixed network-error toast.
                    ToastUtils.showToast(SuggestionActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new SuggestionRequest(content));
    }

    @Override
    protected void initView() {
        contentInput = (EditText) findView(R.id.content);
        rootView = findView(R.id.root_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                KeyboardUtils.hideKeyboard(this, rootView);
                submitSuggestion();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
    }

    @Override
    protected void initData() {
        setActionBarTitle(getString(R.string.suggestion_title));
        submitting = false;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.submit).setOnClickListener(this);
    }
}
