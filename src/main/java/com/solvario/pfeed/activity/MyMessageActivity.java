/*
 * Hosts two message tabs, comments and likes, in a ViewPager with a MagicIndicator tab strip above
 * it. initView builds the strip from titles, initData creates the two fragments and the pager
 * adapter, and initListener ties page changes to the indicator animation. titles and fragments are
 * parallel lists: tapping tab i moves the pager to fragment i, so both must keep the same order
 * and size.
 */
package com.solvario.pfeed.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.fragment.MyCommentMessageFragment;
import com.solvario.pfeed.fragment.MyLikeMessageFragment;
import com.peltatec.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class MyMessageActivity extends PetBaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    private List<String> titles;
    private MyCommentMessageFragment commentFragment;
    private MyLikeMessageFragment likeFragment;
    /**
     * Horizontal spacing unit for the tab titles, in pixels from 20dp; each title gets 1.5 units
     * on both sides and a quarter unit below, so at 3x density 60px becomes 90px sides and 15px
     * bottom.
     */
    private int padding = 0;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Filled once in initData; the pager adapter serves pages straight from this list.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initView() {
        padding = ScreenUtil.dpToPx(20.0F);
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        viewPager = (ViewPager) findView(R.id.view_pager);

        titles = new ArrayList<>();
        titles.add("评论");
        titles.add("赞");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // The navigator asks this adapter for one title view per entry in titles and a single line
        // indicator shared by all tabs.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below rather than the title's
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setLineHeight(UIUtil.dip2px(context, 5));
                indicator.setColors(Color.parseColor("#00B7D6"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#9DAAB7"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#00B7D6"));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setPadding(padding+padding/2,0,padding+padding/2,padding/4);
                simplePagerTitleView.setTextSize(15);
                // Tapping a title only moves the pager; the page-selected listener in initListener
                // then animates the indicator.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    public void onClick(View v) {
        int id =  v.getId();
        // The return_icon is wired to this handler in initListener and closes the screen.
        if (id == R.id.return_icon) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_my_publish, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void initData() {
        commentFragment = new MyCommentMessageFragment();
        likeFragment = new MyLikeMessageFragment();
        fragments.add(commentFragment);
        fragments.add(likeFragment);

        // Returns the same two fragment instances by position; getCount follows the fragments
        // list, so adding a page needs a matching entry in titles.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initListener() {
        // Animates the indicator with an overshoot interpolator of tension 2 over 300 ms; without
        // forwarding onPageSelected below, the strip would not follow swipes.
        final FragmentContainerHelper helper = new FragmentContainerHelper(magicIndicator);
        helper.setInterpolator(new OvershootInterpolator(2.0f));
        helper.setDuration(300);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                helper.handlePageSelected(position);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setFocusable(false);
        // Opens on the comments tab at index 0; an offscreen limit of 2 with two pages keeps both
        // fragments alive while switching.
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(2);

        findView(R.id.return_icon).setOnClickListener(this);
    }
}
