/*
 * Collects a food name, an optional note, a contact and a dog-or-cat choice, and sends them to the
 * server as one apply request through NetHelper. onClick routes the submit button to submitApply
 * and the two pet labels to a toggle that keeps petKind in step with the highlighted label and
 * icon. submitApply checks the name, uses the submitting flag to block a second request, and its
 * callback shows the outcome and closes the screen only when the server reports success.
 */
package com.solvario.pfeed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.ApplyCookbookFoods;
import com.solvario.pfeed.utils.KeyboardUtils;
import com.solvario.pfeed.utils.ToastUtils;

public class CookbookFoodApplyActivity extends PetBaseActivity implements View.OnClickListener {

    private EditText foodNameEdit;
    private EditText foodNoteEdit;
    private EditText contactEdit;
    private View rootView;
    // 0: dog, 1: cat
    private int petKind = 0;
    private TextView dogText;
    private TextView catText;
    private ImageView dogSelectIcon;
    private ImageView catSelectIcon;

    /**
     * True while an apply request is in flight. submitApply sets it and the callback clears it on
     * every outcome, so the user can submit again after a failure.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cookbook_food_apply);
    }

    @Override
    protected void initView() {
        foodNameEdit = (EditText) findView(R.id.food_name_edit);
        foodNoteEdit = (EditText) findView(R.id.food_note_edit);
        contactEdit = (EditText) findView(R.id.contact_edit);
        rootView = findView(R.id.root_view);
        dogText = (TextView) findView(R.id.pet_dog_text);
        catText = (TextView) findView(R.id.pet_cat_text);
        dogSelectIcon = (ImageView) findView(R.id.pet_dog_select_icon);
        catSelectIcon = (ImageView) findView(R.id.pet_cat_select_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The keyboard is hidden before submitApply runs, even when the name check then
                // rejects the input.
                KeyboardUtils.hideKeyboard(CookbookFoodApplyActivity.this, rootView);
                submitApply();
                break;
            // Each toggle branch shows one icon and darkens one label while hiding and lightening
            // the other, so only one kind looks selected. petKind mirrors that choice (0 dog, 1
            // cat) and is read when the request is built.
            case R.id.pet_dog_text:
                catSelectIcon.setVisibility(View.GONE);
                catText.setTextColor(getResources().getColor(R.color.font_light));
                dogSelectIcon.setVisibility(View.VISIBLE);
                dogText.setTextColor(getResources().getColor(R.color.font_dark));
                petKind = 0;
                break;
            case R.id.pet_cat_text:
                dogSelectIcon.setVisibility(View.GONE);
                dogText.setTextColor(getResources().getColor(R.color.font_light));
                catSelectIcon.setVisibility(View.VISIBLE);
                catText.setTextColor(getResources().getColor(R.color.font_dark));
                petKind = 1;
                break;
        }
    }

    @Override
    protected void initData() {
        setActionBarTitle("申请添加食材");
        // Starts with no request pending, so the first submit is allowed.
        submitting = false;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.pet_cat_text).setOnClickListener(this);
        findViewById(R.id.pet_dog_text).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    private void submitApply() {
        String foodName = foodNameEdit.getText().toString();
        // Only an empty name is rejected; a name made of spaces passes because nothing trims it.
        // The note and contact may be empty.
        if (foodName.length() == 0) {
            ToastUtils.showToast(this, "食物名称不能为空");
            return;
        }

        // The name check runs before this guard, so an empty name still shows its toast while a
        // request is pending. A second tap with a valid name is ignored without a message.
        if (submitting) {
            return;
        }
        submitting = true;

        String note = foodNoteEdit.getText().toString();
        String contact = contactEdit.getText().toString();

        showProgress();

        // petKind and the three texts are read when the request object is built, so a toggle after
        // tapping submit does not change what is sent.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int code, NetResponse response, DataFrom dataFrom) {
                // Progress and the flag are cleared before branching, so every outcome re-enables
                // submission.
                dismissProgress();
                submitting = false;
                // codeSuccess only means the transport worked. response.success carries the
                // server's verdict, and a rejection is shown through showResponseError.
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        ToastUtils.showToast(CookbookFoodApplyActivity.this, "申请提交成功");
                        finish();
                    } else {
                        ToastUtils.showResponseError(CookbookFoodApplyActivity.this, response);
                    }
                } else {
                    ToastUtils.showToast(CookbookFoodApplyActivity.this, "网络异常，请稍后再试");
                }
            }
        }, new ApplyCookbookFoods(foodName, note, contact, petKind));
    }

}
