/*
 * Handles the confirm button of the cookbook delete dialog, reading the adapter and cookbook from
 * the click listener that opened it.
 */
package com.solvario.pfeed.adapter;

import android.content.DialogInterface;

class ConfirmDeleteCookbookListener implements DialogInterface.OnClickListener {
    CookbookDeleteClickListener listener;

    ConfirmDeleteCookbookListener(CookbookDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The delete request is only started here; the dialog closes at once, and any result
        // arrives later through deleteCookbook's callback.
        listener.adapter.deleteCookbook(listener.cookbook.id);
        dialog.dismiss();
    }
}
