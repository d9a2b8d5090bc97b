/*
 * Handles the cancel button of the cookbook delete confirmation dialog by dismissing the dialog,
 * with no server request and no change to any list.
 */
package com.solvario.pfeed.adapter;

import android.content.DialogInterface;

class CancelDeleteCookbookListener implements DialogInterface.OnClickListener {
    CookbookDeleteClickListener listener;

    CancelDeleteCookbookListener(CookbookDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
