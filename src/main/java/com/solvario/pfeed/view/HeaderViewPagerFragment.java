package com.solvario.pfeed.view;

import android.view.View;

import com.solvario.pfeed.PetBaseFragment;

/**
 * Base of a page in a view pager under a scrolling header (the recommended-cookbook pages of
 * CommunityFragment): the page names its scrolling view, and shows its loading and error states
 * through PetBaseFragment's state layouts when its layout has them.
 */
public abstract class HeaderViewPagerFragment extends PetBaseFragment {

    public abstract View getScrollView();

    protected void showLoadingView() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void showErrorView() {
        showErrorLayout();
    }
}
