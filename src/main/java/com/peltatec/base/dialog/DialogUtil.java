/*
 * Builds FreeAlertDialog instances from either strings or resource ids and shows them at once.
 * Every overload ends in one of two builders. The string builder hides a button whose text is
 * empty. The id builder leaves button visibility untouched but accepts custom button colours. Both
 * attach the listener, call show and return the dialog so callers can keep configuring or dismiss
 * it.
 */
package com.peltatec.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.peltatec.base.android.AppCommonUtil;

/**
 * @des: Dialog工具类
 */
public class DialogUtil {

    /**
     * Passes -1 as the title id, which leaves the title view hidden.
     */
    public static FreeAlertDialog showAlertDialog(Context mContext, int messageID, int leftBtn, int rightBtn, DialogInterface.OnClickListener listener) {
        return showAlertDialog(mContext, -1, messageID, leftBtn, rightBtn, listener);
    }

    public static FreeAlertDialog showAlertDialog(Context mContext, String messageStr, String leftBtnStr, String rightBtnStr, DialogInterface.OnClickListener listener) {
        // A null title reaches setTitle(CharSequence), which hides the title view.
        return showAlertDialog(mContext, null, messageStr, leftBtnStr, rightBtnStr, listener);
    }

    public static FreeAlertDialog showAlertDialog(Context mContext, String title, String message, String leftBtnStr, String rightBtnStr, DialogInterface.OnClickListener listener) {

        // FreeAlertDialog needs an Activity, so the Context is first passed through
        // AppCommonUtil.getOriginalActivity.
        FreeAlertDialog dialog = new FreeAlertDialog(AppCommonUtil.getOriginalActivity(mContext));
        dialog.setTitle(title).setMessage(message).setLeftBtnText(leftBtnStr)
                .setRightBtnText(rightBtnStr).setLeftBtnVisibility(TextUtils.isEmpty(leftBtnStr) ? View.GONE : View.VISIBLE)
                .setRightBtnVisibility(TextUtils.isEmpty(rightBtnStr) ? View.GONE : View.VISIBLE)
                .setLeftBtnTextColor(0xff999999).setRightBtnTextColor(0xff333333);
        dialog.setOnClickListener(listener);
        dialog.show();
        return dialog;
    }

    public static FreeAlertDialog showAlertDialog(Context context, int titleID, int messageID, int leftBtn, int rightBtn, DialogInterface.OnClickListener listener) {
        // Supplies the same two default colours the string builder uses.
        return showAlertDialog(context, titleID, messageID, leftBtn, rightBtn, 0xff999999, 0xff333333, listener);
    }

    public static FreeAlertDialog showAlertDialog(Context context, int titleID, int messageID, int leftBtn, int rightBtn, int cancelButtonTextColor, int okButtonTextColor, DialogInterface.OnClickListener listener) {

        FreeAlertDialog dialog = new FreeAlertDialog(AppCommonUtil.getOriginalActivity(context));
        // A value of -1 means no title. The cast selects the CharSequence overload, which hides
        // the view; the int overload would try to load resource -1.
        if (titleID == -1) {
            dialog.setTitle((String) null);
        } else {
            dialog.setTitle(titleID);
        }
        // setMessage(int) always makes the message view visible.
        dialog.setMessage(messageID).setLeftBtnText(leftBtn)
                .setRightBtnText(rightBtn).setLeftBtnTextColor(cancelButtonTextColor).setRightBtnTextColor(okButtonTextColor);
        dialog.setOnClickListener(listener);

        dialog.show();
        return dialog;
    }

}
