/*
 * Asks for a weight as a positive whole number and passes it to a WeightCallback given to show.
 * The field can be prefilled with a previous value in grams.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.solvario.pfeed.R;
import com.solvario.pfeed.utils.ToastUtils;

public class WeightInputDialog extends TranslucentDialog {
    private Context context;
    private EditText weightInput;
    private WeightCallback callback;

    public interface WeightCallback{
        void onWeight(int weight);
    }
    private WeightInputDialog(Context context) {
        super(context);
        this.context = context;
    }
    public static void show(Context context, WeightCallback callback, int weightGram) {
        WeightInputDialog dialog = new WeightInputDialog(context);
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
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Runs after show because the first Dialog.show call runs onCreate, which assigns
        // weightInput; values of 0 or less leave the field empty.
        if (weightGram > 0){
            dialog.weightInput.setText(weightGram + "");
        }
    }

    public void setCallback(WeightCallback callback){
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refer_percentage_weight_input_dialog);
        weightInput = findViewById(R.id.weight);
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            // Without a callback OK only dismisses; the validation and the toast apply only when
            // one is set.
            if (callback != null){
                int weight;
                try {
                    // Non-numeric, empty or out-of-int-range text throws and becomes 0, so "12.5"
                    // or "" fails the check below, while "250" leads to onWeight(250).
                    weight = Integer.parseInt(weightInput.getText().toString());
                }catch (Exception e){
                    weight = 0;
                }
                // Zero and negative values such as "-3" are rejected the same way, and the dialog
                // stays open for another try.
                if (weight <= 0){
                    ToastUtils.showToast(context, "请输入重量");
                    return;
                }
                callback.onWeight(weight);
            }
            dismiss();
        });
    }
}
