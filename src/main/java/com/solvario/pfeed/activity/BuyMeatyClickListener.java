/*
 * Dialog button handler used after a successful cookbook copy: it opens the mini program named by
 * the copy response's meaty_app, dismisses the dialog, then records the copy_result_jump_meaty
 * event against the owning activity.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;

import com.solvario.pfeed.net.entity.CopyCookbookRsp;
import com.solvario.pfeed.utils.AnalyticsUtils;
import com.solvario.pfeed.utils.MiniProgramLauncher;

class BuyMeatyClickListener implements DialogInterface.OnClickListener {
    final CopyCookbookCallback callback;
    final CopyCookbookRsp rsp;

    BuyMeatyClickListener(CopyCookbookCallback callback, CopyCookbookRsp rsp) {
        this.callback = callback;
        this.rsp = rsp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MiniProgramLauncher.launchMiniProgram(callback.activity, rsp.meaty_app);
        dialog.dismiss();
        AnalyticsUtils.trackEvent(callback.activity, "copy_result_jump_meaty");
    }
}
