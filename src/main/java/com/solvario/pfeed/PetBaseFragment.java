/*
 * Base fragment that keeps the host activity and context from onAttach, looks up shared loading,
 * empty and error layouts by id in initViews, and offers helpers that toggle those layouts and a
 * progress HUD. The layout helpers do nothing until initViews has found the views, and the HUD is
 * created lazily on the first show or dismiss, and only while the fragment has an activity.
 */
package com.solvario.pfeed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.solvario.pfeed.view.PeltaTecEmptyLayout;
import com.solvario.pfeed.view.PeltaTecErrorLayout;
import com.solvario.pfeed.view.PeltaTecLoadingLayout;
import com.peltatec.base.BaseFragment;

public abstract class PetBaseFragment extends BaseFragment {
    public Activity activity;
    public Context context;
    protected PeltaTecEmptyLayout emptyLayout;
    protected PeltaTecErrorLayout errorLayout;
    protected PeltaTecLoadingLayout loadingLayout;

    /**
     * 隐藏空数据页面
     */
    public void hideEmptyLayout() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏错误页面
     */
    public void hideErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误页面
     */
    public void showErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }



    protected SVProgressHUD progressHud;

    /**
     * 显示进度提示框...
     */
    public void showProgress() {
        // With no attached activity no HUD is built, so a call made before attach, with no earlier
        // HUD, does nothing.
        if (progressHud == null && getActivity() != null) {
            progressHud = new SVProgressHUD(getActivity());
        }
        if (progressHud != null) {
            progressHud.show();
        }
    }

    /**
     * 隐藏进度提示框...
     */
    public void dismissProgress() {
        if (progressHud == null && getActivity() != null) {
            progressHud = new SVProgressHUD(getActivity());
        }
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the context given to onAttach is an Activity; any other Context type
        // throws ClassCastException here.
        activity = (Activity) context;
        this.context = context;
    }

    protected void initViews() {
        loadingLayout = (PeltaTecLoadingLayout) findView(R.id.loading_layout);
        emptyLayout = (PeltaTecEmptyLayout) findView(R.id.empty_layout);
        errorLayout = (PeltaTecErrorLayout) findView(R.id.error_layout);
    }
}
