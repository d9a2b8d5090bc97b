// Stand-in for SVProgressHUD (not served by Maven Central): a plain, non-cancelable progress dialog.
package com.bigkoo.svprogresshud;

import android.app.ProgressDialog;
import android.content.Context;

public class SVProgressHUD {
    private final ProgressDialog dialog;

    public SVProgressHUD(Context context) {
        // A system ProgressDialog is used here, where SVProgressHUD adds its own overlay view.
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
    }

    public void show() {
        showWithStatus(null);
    }

    public void showWithStatus(String status) {
        dialog.setMessage(status);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
