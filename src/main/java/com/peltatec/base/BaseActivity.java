/*
 * Base activity that places each page layout under a shared action bar, locks the screen to
 * portrait, and then runs the initView, initData and initListener hooks in that order.
 * setContentView sends every call through setContentViewWithActionBar with the bar shown. The
 * bar's background, back icon and title colour come from overridable getters, and its back button
 * calls goBack, which finishes the activity. The activity keeps its own destroyed flag, which
 * onDestroy sets and isDestroyed reports.
 */
package com.peltatec.base;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.peltatec.base.view.BaseActionBar;

/**
 * activity基础类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 是否销毁、当前activity已被销毁
     */
    private boolean destroyed = false;

    /**
     * actionbar
     */
    protected BaseActionBar actionBar;

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    protected void goBack(){
        finish();
    }

    public <T extends View> T findView(int viewId){
        // The cast is unchecked because the caller's target type picks T. A mismatched view type
        // therefore fails with ClassCastException where the result is assigned, not here.
        return (T)findViewById(viewId);
    }

    protected int getActionBarBackground(){
        // -1 means no background resource. setupActionBar applies only values above zero and
        // otherwise paints the bar white.
        return -1;
    }

    protected int getBackIcon(){
        return R.drawable.icon_back_selector;
    }

    protected int getActionBarTitleColor(){
        return 0xFF000000;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        setContentViewWithActionBar(layoutResId,true);
    }

    /**
     * AppCompat themes refuse a custom title window feature, so the bar sits in the content,
     * above the page.
     */
    public void setContentViewWithActionBar(@LayoutRes int layoutResId, boolean shouldShowActionbar) {
        super.setContentView(shouldShowActionbar ? R.layout.layout_base_actionbar : layoutResId);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (shouldShowActionbar){
            actionBar = (BaseActionBar) findView(R.id.base_actionbar);
            // The page layout is inflated into the bar's parent and attached there, so it sits in
            // the same container after the bar.
            getLayoutInflater().inflate(layoutResId, (ViewGroup) actionBar.getParent());

            setupActionBar(actionBar);
        }

        if(shouldInit()) {
            initView();
            initData();
            initListener();
        }
    }

    protected void setActionBarTitle(String title){
        // actionBar is null when the content was set without a bar, so this call does nothing
        // then.
        if(actionBar != null){
            actionBar.setTitle(title);
        }
    }

    /**
     * Shows the text on the bar's right; a tap calls onRightButtonClick.
     */
    protected void setRightText(String text){
        if(actionBar != null){
            actionBar.setRightText(text, getActionBarTitleColor(), v -> onRightButtonClick());
        }
    }

    protected void onRightButtonClick(){
    }

    private void setupActionBar(BaseActionBar actionBar) {

        int bgColor = getActionBarBackground();
        if(bgColor > 0){
            actionBar.setBackgroundResource(bgColor);
        }
        actionBar.setLeftIcon(getResources().getDrawable(getBackIcon()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        int titleColor = getActionBarTitleColor();
        actionBar.setTitleTextColor(titleColor);

          // Without a background resource above, the bar ends up with a white
          // background colour.
          if(bgColor <= 0){
              actionBar.setBackgroundColor(Color.parseColor("#ffffffff"));
          }

    }

    protected boolean shouldInit() {
        return true;
    }

    protected void initView(){
    }

    protected void initData(){
    }

    protected void initListener(){
    }

}
