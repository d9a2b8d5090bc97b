/*
 * Confirm button of DeleteCallback's rejection dialog: it resends the delete for the stored record
 * with op type 0, then closes the dialog.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteCallback callback;

    DeleteConfirmListener(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.activity.deleteRecord(this.callback.recordId, 0);
        dialog.dismiss();
    }
}
