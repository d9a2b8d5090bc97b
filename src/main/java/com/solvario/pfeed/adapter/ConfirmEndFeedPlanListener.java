/*
 * Handles the confirm button of the end feed plan dialog, using the adapter and plan held by the
 * click listener that opened it.
 */
package com.solvario.pfeed.adapter;

import android.content.DialogInterface;

class ConfirmEndFeedPlanListener implements DialogInterface.OnClickListener {
    FeedPlanFinishClickListener listener;

    ConfirmEndFeedPlanListener(FeedPlanFinishClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the plan id is sent, and the dialog closes before the server replies.
        listener.adapter.endFeedPlan(listener.plan.id);
        dialog.dismiss();
    }
}
