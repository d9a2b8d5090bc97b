/*
 * Handles the cancel button of the feed plan delete confirmation dialog by dismissing the dialog,
 * with no server request and no list change.
 */
package com.solvario.pfeed.adapter;

import android.content.DialogInterface;

class CancelDeleteFeedPlanListener implements DialogInterface.OnClickListener {
    FeedPlanDeleteClickListener listener;

    CancelDeleteFeedPlanListener(FeedPlanDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
