/*
 * Cancel button of the delete-retry dialog: it only dismisses the dialog and sends no further
 * request.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
	final OutstockDeleteCallback callback;

	CancelDeleteListener(OutstockDeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
