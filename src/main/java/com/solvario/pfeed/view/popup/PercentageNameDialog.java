/*
 * Shows a popup that asks for a name and passes a non-empty entry to an OnNameConfirmListener. The
 * dialog can only be built through showDialog, which sets the listener before showing it. Unlike
 * the other popups here, a tap outside closes it.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.solvario.pfeed.R;
import com.solvario.pfeed.utils.ToastUtils;

public class PercentageNameDialog extends TranslucentDialog {
    private Context context;

    private OnNameConfirmListener listener;

    private EditText titleInput;

    private PercentageNameDialog(Context context) {
        super(context);
        this.context = context;
    }

    public static void showDialog(Context context, OnNameConfirmListener listener) {
        PercentageNameDialog dialog = new PercentageNameDialog(context);
        dialog.setListener(listener);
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
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void setListener(OnNameConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.copy_feed_percentage_dialog);

        titleInput = findViewById(R.id.title);

        // Posting delays the focus request until the view is attached and laid out, so the input
        // gets focus once the dialog appears.
        titleInput.post(new Runnable() {
            @Override
            public void run() {
                titleInput.requestFocus();
            }
        });

        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, OK skips the empty check and just closes the dialog.
                if (listener != null) {
                    String title = "";
                    try {
                        title = titleInput.getText().toString();
                    } catch (Exception e) {
                    }
                    // An empty name shows a toast and returns before dismiss(), so the dialog
                    // stays open for another try.
                    if (TextUtils.isEmpty(title)) {
                        ToastUtils.showToast(context, "请输入配比名称");
                        return;
                    }
                    listener.onConfirm(title);
                }
                dismiss();
            }
        });
    }

    public interface OnNameConfirmListener {
        /**
         * Called on the UI thread from the OK click with the typed text, which is never empty; the
         * dialog is dismissed right after.
         */
        void onConfirm(String name);
    }
}
