package com.peltatec.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

public class AlertDialogs{


    /**
     * 创建对话框
     * @param context
     * @param message 消息提示内容
     * @param cancelLabel 按钮1（取消名字），一般是取消的意思
     * @param okLabel 按钮2(确定类的)
     * @param onButtonClickListener 点击监听器
     * @return
     */
    public static CustomAlertDialog createAlert(Context context, String message, String cancelLabel, String okLabel, final DialogInterface.OnClickListener onButtonClickListener){
        // Same as createAlertWithTitle with a null title, which keeps the title hidden.
        return createAlertWithTitle(context,null,message,cancelLabel,okLabel,onButtonClickListener);
    }

    /**
     * 创建带标题的对话框
     * @param context
     * @param title 对话框标题名
     * @param message 消息提示内容
     * @param cancelLabel 按钮1（取消名字），一般是取消的意思
     * @param okLabel 按钮2(确定类的)
     * @param onButtonClickListener 点击监听器
     * @return
     */
    public static CustomAlertDialog createAlertWithTitle(Context context, String title, String message, String cancelLabel, String okLabel, final DialogInterface.OnClickListener onButtonClickListener){
        // The context is resolved to its Activity because the dialog needs a window token and
        // show() checks for isFinishing.
        Activity activity = com.peltatec.base.android.ContextUtils.getActivity(context);
        CustomAlertDialog alertDialog = new CustomAlertDialog(activity);
        // A button whose label is null or empty is hidden; passing only okLabel gives a
        // single-button dialog.
        alertDialog.setTitle(title).setMessage(message).setCancelText(cancelLabel).setOkText(okLabel)
                .setCancelVisibility(TextUtils.isEmpty(cancelLabel) ? View.GONE : View.VISIBLE)
                .setOkVisibility(TextUtils.isEmpty(okLabel) ? View.GONE : View.VISIBLE)
                .setCancelTextColor(0xFF999999).setOkTextColor(0xFF333333);

        alertDialog.setOnButtonClickListener(onButtonClickListener);

        // The dialog is shown right away; if the activity is finishing nothing appears, but the
        // dialog object is still returned.
        alertDialog.show();

        return alertDialog;
    }
}
