/*
 * Dismiss-only button for DeleteCallback's rejection dialog; the record is left as it is.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final DeleteCallback callback;

    DeleteCancelListener(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
