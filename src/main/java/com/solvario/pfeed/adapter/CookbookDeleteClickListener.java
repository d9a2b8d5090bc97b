/*
 * Opens the cookbook delete confirmation dialog with confirm and cancel handlers. Both handlers
 * keep this listener so that the confirm handler can reach its adapter and cookbook id.
 */
package com.solvario.pfeed.adapter;

import android.view.View;

import com.solvario.pfeed.model.CookbookBean;
import com.solvario.pfeed.utils.ToastUtils;

class CookbookDeleteClickListener implements View.OnClickListener {
    CookbookBean cookbook;
    CookbookAdapter adapter;

    CookbookDeleteClickListener(CookbookAdapter adapter, CookbookBean cookbook) {
        this.adapter = adapter;
        this.cookbook = cookbook;
    }

    @Override
    public void onClick(View v) {
        // The dialog uses the adapter's context, not the clicked view's context.
        ToastUtils.showConfirmDialog(adapter.context,
                "请确认是否删除？", "确认", new ConfirmDeleteCookbookListener(this),
                "取消", new CancelDeleteCookbookListener(this));
    }
}
