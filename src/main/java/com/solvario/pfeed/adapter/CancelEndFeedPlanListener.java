/*
 * Handles the cancel button of the end feed plan confirmation dialog by dismissing it, so the plan
 * stays unfinished and nothing is sent.
 */
package com.solvario.pfeed.adapter;

import android.content.DialogInterface;

class CancelEndFeedPlanListener implements DialogInterface.OnClickListener {
    FeedPlanFinishClickListener listener;

    CancelEndFeedPlanListener(FeedPlanFinishClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
