package com.solvario.pfeed;

import android.os.Bundle;
import android.view.View;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.solvario.pfeed.view.PeltaTecEmptyLayout;
import com.solvario.pfeed.view.PeltaTecErrorLayout;
import com.peltatec.base.BaseActivity;
import com.peltatec.base.PeltaTecApplication;

public abstract class PetBaseActivity extends BaseActivity {

    protected PeltaTecEmptyLayout emptyLayout;
    protected PeltaTecErrorLayout errorLayout;
    protected SVProgressHUD progressHud;

    /**
     * Empty hooks. Subclasses override what they need, and the click helpers below call them.
     */
    protected void onPrepare() {

    }

    protected void onEmptyClick() {

    }

    protected void onErrorClick() {

    }

    /**
     * Shows the icon on the action bar's right (callers pass a drawable, e.g. the barcode scan icon).
     *
     * @param descrip the icon's drawable
     */
    protected void showEmpty(int descrip) {
        // A click on the icon goes to onEmptyClick, which does nothing unless a subclass
        // overrides it.
        actionBar.setRightIcon(descrip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyClick();
            }
        });
    }

    /**
     * Shows the text on the action bar's right (callers pass button words such as "保存").
     *
     * @param errorMsg the button's text
     */
    protected void showError(String errorMsg) {
        // A click on the text goes to onErrorClick, so subclasses decide what it does.
        actionBar.setRightText(errorMsg, -16730154, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorClick();
            }
        });
    }

    /**
     * 隐藏空数据页面
     */
    protected void hideEmptyLayout() {
        // The layouts are null until a subclass assigns them. Until then, hide and show do
        // nothing.
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误页面
     */
    protected void showErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏错误页面
     */
    protected void hideErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示进度提示框...
     */
    public void showProgress() {
        // The HUD is created on first use and reused afterward.
        if (progressHud == null) {
            progressHud = new SVProgressHUD(this);
        }
        if (progressHud != null) {
            progressHud.show();
        }
    }

    /**
     * 显示进度提示框..
     */
    protected void showProgressWithMessage(String message) {
        if (progressHud == null) {
            progressHud = new SVProgressHUD(this);
        }
        if (progressHud != null) {
            progressHud.showWithStatus(message);
        }
    }

    /**
     * 隐藏进度提示..
     */
    public void dismissProgress() {
        // If no HUD was shown yet, a fresh one is created here and is not showing, so nothing is
        // dismissed.
        if (progressHud == null) {
            progressHud = new SVProgressHUD(this);
        }
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    @Override
    protected int getBackIcon() {
        return R.drawable.return_icon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on create and removed in onDestroy. Keep both calls paired so the list holds
        // only live activities.
        PeltaTecApplication.addActivity(this);
    }

    @Override
    protected int getActionBarBackground() {
        return R.drawable.actionbar_bg_shape;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PeltaTecApplication.removeActivity(this);
    }
}
