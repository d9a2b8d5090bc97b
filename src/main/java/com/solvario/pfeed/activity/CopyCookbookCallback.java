/*
 * Handles the server reply to a cookbook copy request sent from PetCookbookListActivity. It clears
 * the activity's copying flag first, so another copy can be sent whatever the outcome. Then it
 * either shows the Pro hint, or closes the copy popup, reloads the list and shows a dialog whose
 * two buttons open the new cookbook or the meaty mini program.
 */
package com.solvario.pfeed.activity;

import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CopyCookbookRsp;
import com.solvario.pfeed.net.request.CookbookCopy;
import com.solvario.pfeed.utils.ToastUtils;

class CopyCookbookCallback implements ResponseCallback {
    final PetCookbookListActivity activity;
    final PetBean bean;
    final String title;

    CopyCookbookCallback(PetCookbookListActivity activity, PetBean bean, String title) {
        this.activity = activity;
        this.bean = bean;
        this.title = title;
    }

    @Override
    public void onResult(int code, NetResponse response, DataFrom dataFrom) {
        activity.copying = false;

        // A non-success code means the request itself failed and is shown as a network error,
        // while response.success separates replies the server rejected.
        if (code == ResultCode.codeSuccess) {
            if (response.success) {
                CopyCookbookRsp rsp = (CopyCookbookRsp) response.getData(CookbookCopy.class);
                if (rsp.need_pro) {
                    ToastUtils.showProHint(activity, rsp.pro_hint);
                } else {
                    activity.copyPopup.dismiss();
                    activity.loadCookbooks();
                    ToastUtils.showConfirmDialog(activity, bean.name + "的食谱「" + title + "」已复制成功", "查看食谱", new ViewCookbookClickListener(this, rsp), "购买肉源", new BuyMeatyClickListener(this, rsp));
                }
            } else {
                ToastUtils.showResponseError(activity, response);
            }
        } else {
            ToastUtils.showNetworkError(activity);
        }
        // Stops the pull-to-refresh spinner on every path, including the network and response
        // error paths.
        activity.refreshLayout.setRefreshing(false);
    }
}
