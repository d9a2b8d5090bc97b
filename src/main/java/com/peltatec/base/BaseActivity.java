package com.peltatec.base;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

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

    /**
     * Returns only this class's own flag, which nothing here ever sets, so it reads false for the
     * whole life of the activity.
     */
    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    protected void goBack(){
        finish();
    }

    public <T extends View> T findView(int viewId){
        return (T)findViewById(viewId);
    }

    protected int getActionBarBackground(){
        return -1;
    }

    protected int getBackIcon(){
        return R.drawable.icon_back_selector;
    }

    protected int getTitleColor(){
        return 0xFF000000;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        setContentViewWithActionBar(layoutResId,true);
    }

    /**
     * Window features must be requested before super.setContentView installs the decor; requesting
     * them afterwards makes the platform throw.
     */
    public void setContentViewWithActionBar(@LayoutRes int layoutResId, boolean shouldShowActionbar) {
        if(shouldShowActionbar){
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }else{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        super.setContentView(layoutResId);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (shouldShowActionbar){
            // The custom title layout can only be attached after the content view is set, so the
            // base_actionbar view exists only from this point on.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.layout_base_actionbar);
            actionBar = (BaseActionBar) findView(R.id.base_actionbar);

            setupActionBar(actionBar);
        }

        // Subclasses that return false from shouldInit get the layout and action bar but none of
        // the init callbacks.
        if(shouldInit()) {
            initView();
            initData();
            initListener();
        }
    }

    protected void setActionBarTitle(String title){
        if(actionBar != null){
            actionBar.setTitle(title);
        }
    }

    private void setupActionBar(BaseActionBar actionBar) {

        int bgColor = getActionBarBackground();
        // Only a positive resource id is applied; the default of -1 leaves the layout's own
        // background.
        if(bgColor > 0){
            actionBar.setBackgroundResource(bgColor);
        }
        actionBar.setLeftButton(getResources().getDrawable(getBackIcon()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        int titleColor = getTitleColor();
        actionBar.setTitleTextColor(titleColor);

          // Runs after any background resource above, so the bar always ends up with a white
          // background colour.
          actionBar.setBackgroundColor(Color.parseColor("#ffffffff"));

    }

    protected boolean shouldInit() {
        return true;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

}
