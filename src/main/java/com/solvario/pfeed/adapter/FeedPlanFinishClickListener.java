/*
 * Opens the end feed plan confirmation dialog; the confirm handler uses this listener's adapter
 * and plan to call endFeedPlan.
 */
package com.solvario.pfeed.adapter;

import android.view.View;

import com.solvario.pfeed.model.PetFeedPlanBean;
import com.solvario.pfeed.utils.ToastUtils;

class FeedPlanFinishClickListener implements View.OnClickListener {
    PetFeedPlanBean plan;
    FeedPlanAdapter adapter;
    FeedPlanFinishClickListener(FeedPlanAdapter adapter, PetFeedPlanBean plan) {
        this.adapter = adapter;
        this.plan = plan;
    }
    @Override
    public void onClick(View v) {
        // The dialog uses the clicked view's context; cancelling leaves the plan untouched.
        ToastUtils.showConfirmDialog(v.getContext(),
                "请确认是否结束喂食计划？", "确认", new ConfirmEndFeedPlanListener(this),
                "取消", new CancelEndFeedPlanListener(this));
    }
}
