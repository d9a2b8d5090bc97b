/*
 * Asks for a redeem code and hands it to a RedeemCallback supplied through show; the dialog does
 * no network work itself. The OK button passes any non-empty text to onRedeem and then dismisses.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.solvario.pfeed.R;
import com.solvario.pfeed.utils.ToastUtils;

public class RedeemCodeDialog extends TranslucentDialog {
    private Context context;
    private EditText weightInput;
    private RedeemCallback callback;

    public interface RedeemCallback{
        void onRedeem(String code);
    }
    private RedeemCodeDialog(Context context) {
        super(context);
        this.context = context;
    }
    public static void show(Context context, RedeemCallback callback) {
        RedeemCodeDialog dialog = new RedeemCodeDialog(context);
        dialog.setCallback(callback);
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
        // setCancelable is left at its default, so both the back key and outside taps close the
        // dialog without calling the callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void setCallback(RedeemCallback callback){
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_pro_membership_dialog);
        weightInput = findViewById(R.id.weight);
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            // With no callback OK just dismisses; with one, an empty code shows a toast and
            // returns before dismiss, keeping the dialog open for input.
            if (callback != null){
                String code;
                // Any exception while reading the text is treated as an empty code, which then
                // leads to the toast below.
                try {
                    code = weightInput.getText().toString();
                }catch (Exception e){
                    code = "";
                }
                if (TextUtils.isEmpty(code)){
                    ToastUtils.showToast(context, "请输入兑换码");
                    return;
                }
                callback.onRedeem(code);
            }
            dismiss();
        });
    }
}
