/*
 * Opens the feed plan delete confirmation dialog, passing itself to both handlers so that the
 * confirm handler can reach the adapter and plan id.
 */
package com.solvario.pfeed.adapter;

import android.view.View;

import com.solvario.pfeed.model.PetFeedPlanBean;
import com.solvario.pfeed.utils.ToastUtils;

class FeedPlanDeleteClickListener implements View.OnClickListener {
    PetFeedPlanBean plan;
    FeedPlanAdapter adapter;
    FeedPlanDeleteClickListener(FeedPlanAdapter adapter, PetFeedPlanBean plan) {
        this.adapter = adapter;
        this.plan = plan;
    }
    @Override
    public void onClick(View v) {
        // The dialog uses the clicked view's context rather than the adapter's context.
        ToastUtils.showConfirmDialog(v.getContext(),
                "请确认是否删除喂食计划？", "确认", new ConfirmDeleteFeedPlanListener(this),
                "取消", new CancelDeleteFeedPlanListener(this));
    }
}
