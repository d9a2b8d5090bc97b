/*
 * Shows a centered, full-width weight entry dialog and hands a positive integer weight to a
 * caller-supplied listener. showDialog builds the dialog, attaches the listener, sizes and dims
 * the window, shows it, and only then fills in the default weight. The default has to wait because
 * the EditText is looked up in onCreate, which runs during show(). The OK button checks the
 * entered text before it calls the listener and dismisses the dialog.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.solvario.pfeed.R;
import com.solvario.pfeed.utils.ToastUtils;

public class ReferPercentageWeightInputDialog extends TranslucentDialog {

    private Context mContext;
    private OnOkClickListener onOkClickListener;

    public static void showDialog(Context context,ReferPercentageWeightInputDialog.OnOkClickListener onOkClickListener,int defWeight){
        final ReferPercentageWeightInputDialog dialog = new ReferPercentageWeightInputDialog(context);

        dialog.setOnOkClickListener(onOkClickListener);

        Window window = dialog.getWindow();
        if(null != window){
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 设置窗口宽度为充满全屏
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 设置窗口高度为包裹内容
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 设置窗口居中
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // A default of zero or below leaves the field empty, and mWeight is non-null here only
        // because show() has already run onCreate.
        if (defWeight > 0){

            dialog.mWeight.setText(defWeight +"");
        }
    }


    private EditText mWeight;
    private ReferPercentageWeightInputDialog(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.refer_percentage_weight_input_dialog);

        mWeight = findViewById(R.id.weight);


        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkClickListener != null){

                    // Empty or non-numeric text makes parseInt throw, so weight stays 0 and the
                    // positive check below rejects it. Entering "12" passes 12 to the listener.
                    int weight = 0;
                    try {
                        weight = Integer.parseInt(mWeight.getText().toString());
                    }catch (Exception e){

                    }
                    if (weight <= 0){
                        ToastUtils.showToast(mContext, "请输入重量");
                        // Returning early keeps the dialog open so the user can correct the entry.
                        return;
                    }

                    onOkClickListener.onOkClick(weight);
                }
                // With no listener set, the dialog closes at once without any check of the text.
                dismiss();
            }
        });

    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    public interface OnOkClickListener{
        void onOkClick(int weight);
    }
}
