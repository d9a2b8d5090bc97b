/*
 * Shows a dialog that either creates a product category or renames an existing one, depending on
 * whether a KeepProductCategoryBean was passed in. The OK button reads the title input and rejects
 * an empty one. It then sends a create request when bean is null, or an update request carrying
 * bean.id otherwise. Both requests share the requesting flag, so only one call is in flight at a
 * time. Both handle the reply the same way: a pro hint when the server sets need_pro, otherwise
 * dismissal, a success toast and an EventCategoryListRefreshEvent posted on the EventBus.
 */
package com.solvario.pfeed.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.EventCategoryListRefreshEvent;
import com.solvario.pfeed.model.KeepProductCategoryBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.NeedProRsp;
import com.solvario.pfeed.net.request.CreatePetEventRemind;
import com.solvario.pfeed.net.request.KeepProductCategoryCreateRequest;
import com.solvario.pfeed.net.request.KeepProductCategoryTitle;
import com.solvario.pfeed.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class CategoryEditDialog extends TranslucentDialog {
    private LinearLayout okButton;
    private LinearLayout cancelButton;
    private Context context;
    private KeepProductCategoryBean bean;
    private TextView titleView;
    private EditText titleInput;

    /**
     * Set just before a request is sent and cleared first thing in its callback; while true, both
     * createCategory and updateCategory return at once, so repeated OK taps don't send duplicate
     * requests.
     */
    private boolean requesting = false;

    public CategoryEditDialog(Context context, KeepProductCategoryBean bean) {
        super(context);
        this.context = context;
        this.bean = bean;
    }

    /**
     * Sends a create request with the given title. The dialog stays open on every outcome except a
     * successful reply without need_pro.
     */
    private void createCategory(String title) {
        if (requesting){
            return;
        }
        requesting = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                // Cleared before any branch, including failures, so the user can retry after a
                // network error, a server error or a pro hint.
                requesting = false;
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        NeedProRsp needProRsp = (NeedProRsp) response.getData(CreatePetEventRemind.class);
                        // need_pro keeps the dialog open and only shows the hint; the list refresh
                        // event is posted only when the server accepted the change without it.
                        if (needProRsp.need_pro) {
                            ToastUtils.showProHint(context, needProRsp.pro_hint);
                        }else {
                            dismiss();
                            ToastUtils.showToast(context, "创建成功");
                            EventBus.getDefault().post(new EventCategoryListRefreshEvent());
                        }
                    }else {
                        ToastUtils.showResponseError(context, response);
                    }
                }else {
                    ToastUtils.showToast(context, "网络异常，请稍后再试");
                }
            }
        }, new KeepProductCategoryCreateRequest(title));
    }

    /**
     * Entry point: pass null for bean to create a category, or an existing bean to edit it. The
     * window is full width, as tall as its content, centered, with the background dimmed to 0.3.
     */
    public static void show(Context context, KeepProductCategoryBean bean) {
        Dialog dialog = new CategoryEditDialog(context, bean);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.3f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Neither outside taps nor the back key close it, so it ends only through the cancel
        // button or a successful request.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Like createCategory this returns at once while a request is pending, so repeated taps send
     * one update call. Requires bean to be non-null for its id.
     */
    private void updateCategory(String title) {
        if (requesting){
            return;
        }
        requesting = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                requesting = false;
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        NeedProRsp needProRsp = (NeedProRsp) response.getData(CreatePetEventRemind.class);
                        if (needProRsp.need_pro) {
                            ToastUtils.showProHint(context, needProRsp.pro_hint);
                        }else {
                            dismiss();
                            ToastUtils.showToast(context, "更新成功");
                            EventBus.getDefault().post(new EventCategoryListRefreshEvent());
                        }
                    }else {
                        ToastUtils.showResponseError(context, response);
                    }
                }else {
                    ToastUtils.showToast(context, "网络异常，请稍后再试");
                }
            }
        }, new KeepProductCategoryTitle(bean.id, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_category_create_popup);
        okButton = findViewById(R.id.ok_btn);
        cancelButton = findViewById(R.id.cancel_btn);
        titleInput = findViewById(R.id.title_input);
        titleView = findViewById(R.id.action_bar_title);
        // bean decides the mode once here: edit mode prefills the current title, while create mode
        // leaves the input empty.
        if (bean != null){
            titleView.setText("编辑类型");
            titleInput.setText(bean.title);
        }else {
            titleView.setText("新增类型");
        }
        okButton.setOnClickListener(v -> {
            String title = titleInput.getText().toString();
            // TextUtils.isEmpty only rejects a zero-length string, so a title made only of spaces
            // still passes on to the request.
            if (TextUtils.isEmpty(title)){
                ToastUtils.showToast(context, "标题不能为空");
                return;
            }
            if (this.bean != null){
                updateCategory(title);
            }else {
                createCategory(title);
            }
        });
        cancelButton.setOnClickListener(v -> {
            dismiss();
        });
    }
}
