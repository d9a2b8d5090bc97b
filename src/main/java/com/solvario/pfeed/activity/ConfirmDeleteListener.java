/*
 * Confirm button of the delete-retry dialog: it resends the delete for the callback's record
 * through the same activity with forceDelete 0, then dismisses.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final OutstockDeleteCallback callback;

	ConfirmDeleteListener(OutstockDeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.activity.deleteRecord(callback.recordId, 0);
		dialog.dismiss();
	}
}
