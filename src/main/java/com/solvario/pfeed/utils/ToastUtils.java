package com.solvario.pfeed.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.peltatec.base.dialog.AlertDialogs;
import com.solvario.pfeed.net.NetResponse;

/**
 * Short messages and confirm dialogs; the dialogs are the base library's CustomAlertDialog.
 */
public class ToastUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message of a reply that came back with success=false.
     */
    public static void showResponseError(Context context, NetResponse response) {
        showToast(context, response.message);
    }

    public static void showNetworkError(Context context) {
        showToast(context, "网络异常，请稍后再试");
    }

    public static void showConfirmDialog(Context context, String message, String positive) {
        showConfirmDialog(context, message, positive, null);
    }

    public static void showConfirmDialog(Context context, String message, String positive, DialogInterface.OnClickListener listener) {
        AlertDialogs.createAlert(context, message, null, positive, listener);
    }

    /**
     * Two buttons; each calls its own listener (either may be null) after the dialog closes.
     */
    public static void showConfirmDialog(Context context, String message, String positive, DialogInterface.OnClickListener positiveListener,
                                         String negative, DialogInterface.OnClickListener negativeListener) {
        AlertDialogs.createAlert(context, message, negative, positive, (dialog, which) -> {
            DialogInterface.OnClickListener listener = which == 1 ? positiveListener : negativeListener;
            if (listener != null) listener.onClick(dialog, which);
        });
    }

    /**
     * Shows the server's hint that a free account reached a limit that Pro lifts.
     */
    public static void showProHint(Context context, String hint) {
        showToast(context, hint);
    }
}
