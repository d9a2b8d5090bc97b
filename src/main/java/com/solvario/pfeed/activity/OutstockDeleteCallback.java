/*
 * Handles the server reply to a delete-outstock request for one record. On a successful reply it
 * shows a toast and posts refresh events for the outstock list and the food stock. If the server
 * refuses, it shows the server's message with confirm and cancel buttons, whose listeners share
 * this callback to retry or drop the delete.
 */
package com.solvario.pfeed.activity;

import com.solvario.pfeed.eventbus.FoodStockRefreshEvent;
import com.solvario.pfeed.eventbus.OutstockRecordListRefreshEvent;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

class OutstockDeleteCallback implements ResponseCallback {
	final int recordId;
	final OutstockRecordListActivity activity;

	OutstockDeleteCallback(OutstockRecordListActivity activity, int recordId) {
		this.activity = activity;
		this.recordId = recordId;
	}

	@Override
	public void onResult(int resultCode, NetResponse response, DataFrom from) {
		// This runs before any check, so the progress that deleteRecord opened closes for every
		// result code, including failures that show nothing else.
		activity.dismissProgress();
		if (resultCode == ResultCode.codeSuccess) {
			if (response.success) {
				ToastUtils.showToast(activity, "删除成功");
				EventBus.getDefault().post(new OutstockRecordListRefreshEvent());
				EventBus.getDefault().post(new FoodStockRefreshEvent());
			} else {
				ToastUtils.showConfirmDialog(activity, response.message, "确认",
						new ConfirmDeleteListener(this), "取消",
						new CancelDeleteListener(this));
			}
		}
	}
}
