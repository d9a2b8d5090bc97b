/*
 * Dialog button handler used after a successful cookbook copy: it opens the detail screen for the
 * response's cookbook_id with the target pet held by the callback, then dismisses the dialog.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;

import com.solvario.pfeed.net.entity.CopyCookbookRsp;
import com.solvario.pfeed.utils.ActivityNavigator;

class ViewCookbookClickListener implements DialogInterface.OnClickListener {
    final CopyCookbookCallback callback;
    final CopyCookbookRsp rsp;

    ViewCookbookClickListener(CopyCookbookCallback callback, CopyCookbookRsp rsp) {
        this.callback = callback;
        this.rsp = rsp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityNavigator.openCookbookDetail(callback.activity, rsp.cookbook_id, callback.bean);
        dialog.dismiss();
    }
}
