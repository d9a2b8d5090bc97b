/*
 * Handles the server's reply to a delete request for one stock-in record. On success it toasts and
 * posts two EventBus events, so the list and the stock views reload. If the server rejects the
 * delete, it shows the server message in a dialog whose confirm button resends the delete for the
 * same record with op type 0.
 */
package com.solvario.pfeed.activity;

import com.solvario.pfeed.eventbus.FoodStockRefreshEvent;
import com.solvario.pfeed.eventbus.InstockRecordListRefreshEvent;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

class DeleteCallback implements ResponseCallback {

    final InstockRecordListActivity activity;

    /**
     * Kept so DeleteConfirmListener can resend the delete for this same record.
     */
    final int recordId;

    DeleteCallback(InstockRecordListActivity activity, int recordId) {
        this.activity = activity;
        this.recordId = recordId;
    }

    @Override
    public void onResult(int resultCode, NetResponse netResponse, DataFrom from) {
        // Progress is hidden before any branch, so it closes even when the result code is not
        // success and nothing else happens.
        activity.dismissProgress();
        if (resultCode == ResultCode.codeSuccess) {
            if (netResponse.success) {
                ToastUtils.showToast(activity, "删除成功");

                // This event makes the list reload through onMessageEvent. The other event lets
                // stock-related screens refresh too.
                EventBus.getDefault().post(new InstockRecordListRefreshEvent());
                EventBus.getDefault().post(new FoodStockRefreshEvent());
            } else {
                ToastUtils.showConfirmDialog(activity, netResponse.message, "确认", new DeleteConfirmListener(this), "取消", new DeleteCancelListener(this));
            }
        }
    }
}
