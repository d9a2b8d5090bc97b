/*
 * Shows a modal popup for creating a new event category or editing an existing one, with an
 * optional parent category. The dialog is in edit mode when a category is passed in; onCreate then
 * fills the title and looks up the current parent among the supplied categories. The OK button
 * checks the title and calls updateCategory or createCategory. Both methods share the submitting
 * flag, so only one request runs at a time, and both read selectedParent, which the parent picker
 * sets. On success the dialog closes and EventBus refresh events are posted; a need_pro answer
 * shows the pro hint and keeps the dialog open.
 */
package com.solvario.pfeed.view.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.EventCategoryListRefreshEvent;
import com.solvario.pfeed.eventbus.EventRecordListRefreshEvent;
import com.solvario.pfeed.model.EventCustomCategoryBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.NeedProRsp;
import com.solvario.pfeed.net.request.CreatePetEventCategoryRequest;
import com.solvario.pfeed.net.request.UpdatePetEventCategory;
import com.solvario.pfeed.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class EventCategoryEditDialog extends TranslucentDialog {
    private LinearLayout okButton;
    private LinearLayout cancelButton;
    private EditText titleInput;
    private EditText parentInput;
    private TextView titleText;
    private Context context;
    /**
     * Null means create mode; otherwise its id is the target of the update request and its title
     * and parent prefill the form.
     */
    private EventCustomCategoryBean editingCategory;
    /**
     * Candidate parents for the picker. It may be null; both onCreate and the picker check for
     * that before using it.
     */
    private ArrayList<EventCustomCategoryBean> categories;
    /**
     * Null means no parent, which is sent as a null parentId. It is set from the picker or from
     * the prefill lookup in onCreate.
     */
    private EventCustomCategoryBean selectedParent;
    /**
     * Set before a request is sent and cleared first thing in its callback, whatever the outcome,
     * so a failed or need_pro response lets the user submit again.
     */
    private boolean submitting = false;

    public EventCategoryEditDialog(Context context, EventCustomCategoryBean category, ArrayList<EventCustomCategoryBean> categories) {
        super(context);
        this.context = context;
        editingCategory = category;
        this.categories = categories;
    }

    /**
     * Sends a create request and handles its answer in the callback. The early return drops taps
     * while an earlier create or update is still pending.
     */
    private void createCategory(String title) {
        if (submitting) {
            return;
        }
        submitting = true;
        Integer parentId = null;
        if (selectedParent != null) {
            parentId = selectedParent.id;
        }
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                // Cleared before any branching, so every outcome, including the early need_pro
                // return, re-enables submission.
                submitting = false;
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        NeedProRsp rsp = (NeedProRsp) response.getData(CreatePetEventCategoryRequest.class);
                        // The server can refuse the action for non-pro users; the hint is shown
                        // and the dialog stays open with its input, and no refresh event is
                        // posted.
                        if (rsp.need_pro) {
                            ToastUtils.showProHint(context, rsp.pro_hint);
                            return;
                        }
                        dismiss();
                        ToastUtils.showToast(context, "创建成功");
                        // Creating only refreshes category lists. Unlike updateCategory, it does
                        // not post a record refresh.
                        EventBus.getDefault().post(new EventCategoryListRefreshEvent());
                    } else {
                        ToastUtils.showResponseError(context, response);
                    }
                } else {
                    ToastUtils.showToast(context, "网络异常，请稍后再试");
                }
            }
        }, new CreatePetEventCategoryRequest(title, parentId));
    }

    /**
     * Builds and shows the dialog full width, vertically centered, with the background dimmed to
     * 0.3. Back and outside taps are disabled, so it closes only through the cancel button or a
     * successful submit.
     */
    public static void showDialog(Context context, EventCustomCategoryBean category, ArrayList<EventCustomCategoryBean> categories) {
        EventCategoryEditDialog dialog = new EventCategoryEditDialog(context, category, categories);
        Window window = dialog.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = android.view.Gravity.CENTER;
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Like createCategory, this ignores the call while a request is in flight, so repeated taps
     * send only one update.
     */
    private void updateCategory(String title) {
        if (submitting) {
            return;
        }
        submitting = true;
        Integer parentId = null;
        if (selectedParent != null) {
            parentId = selectedParent.id;
        }
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                submitting = false;
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        NeedProRsp rsp = (NeedProRsp) response.getData(UpdatePetEventCategory.class);
                        if (rsp.need_pro) {
                            ToastUtils.showProHint(context, rsp.pro_hint);
                            return;
                        }
                        dismiss();
                        ToastUtils.showToast(context, "更新成功");
                        // After an update, two events fire: one for the category lists and one so
                        // pet events showing the category refresh.
                        EventBus.getDefault().post(new EventCategoryListRefreshEvent());
                        EventBus.getDefault().post(new EventRecordListRefreshEvent());
                    } else {
                        ToastUtils.showResponseError(context, response);
                    }
                } else {
                    ToastUtils.showToast(context, "网络异常，请稍后再试");
                }
            }
        }, new UpdatePetEventCategory(editingCategory.id, title, parentId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_category_create_popup);
        okButton = findViewById(R.id.ok_btn);
        cancelButton = findViewById(R.id.cancel_btn);
        titleInput = findViewById(R.id.title_input);
        parentInput = findViewById(R.id.parent_input);
        // The parent field cannot be typed into or focused; it works only as a button that opens
        // the picker below.
        parentInput.setFocusable(false);
        parentInput.setFocusableInTouchMode(false);
        parentInput.setCursorVisible(false);
        titleText = findViewById(R.id.action_bar_title);
        if (editingCategory != null) {
            titleText.setText("编辑类型");
            titleInput.setText(editingCategory.title);
            // A parent_id above zero counts as having a parent. If no category in the list has
            // that id, selectedParent stays null and the field stays blank, so saving sends a null
            // parentId.
            if (editingCategory.parent_id > 0 && categories != null) {
                for (EventCustomCategoryBean item : categories) {
                    if (item.id == editingCategory.parent_id) {
                        selectedParent = item;
                        parentInput.setText(item.title);
                        break;
                    }
                }
            }
        } else {
            titleText.setText("新增类型");
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleInput.getText().toString();
                // Only a zero-length title is rejected; a title made only of spaces still passes
                // to the request.
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showToast(context, "标题不能为空");
                    return;
                }
                if (editingCategory != null) {
                    updateCategory(title);
                } else {
                    createCategory(title);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        parentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categories == null || categories.isEmpty()) {
                    ToastUtils.showToast(context, "暂无可用的父类别类别");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("选择所属分类");
                // Index 0 is the "no parent" entry, so each category sits one place later. With 3
                // categories the array has 4 items, and which = 2 maps to categories.get(1).
                String[] items = new String[categories.size() + 1];
                items[0] = "无";
                for (int i = 0; i < categories.size(); i++) {
                    items[i + 1] = categories.get(i).title;
                }
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            selectedParent = null;
                            parentInput.setText("");
                        } else {
                            selectedParent = categories.get(which - 1);
                            parentInput.setText(selectedParent.title);
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }
}
