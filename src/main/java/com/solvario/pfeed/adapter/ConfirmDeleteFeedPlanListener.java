/*
 * Handles the confirm button of the feed plan delete dialog, reading the adapter and plan from the
 * click listener that opened it.
 */
package com.solvario.pfeed.adapter;

import android.content.DialogInterface;

class ConfirmDeleteFeedPlanListener implements DialogInterface.OnClickListener {
    FeedPlanDeleteClickListener listener;

    ConfirmDeleteFeedPlanListener(FeedPlanDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Starts the asynchronous delete, then closes the dialog without waiting; the list is
        // refreshed only through the event posted on success.
        listener.adapter.deleteFeedPlan(listener.plan.id);
        dialog.dismiss();
    }
}
