/*
 * Shows two tabs, published cookbooks and published topics, for the user given by the "userId"
 * extra, with a MagicIndicator tab strip kept in step with a ViewPager. onCreate sets userId, from
 * saved state on recreation or from the intent otherwise, before setContentLayout; initView and
 * initData then read it. initView chooses the tab titles by comparing userId with the logged-in
 * user and builds the navigator. initData creates both fragments and the pager adapter.
 * initListener forwards page selection to the indicator through FragmentContainerHelper.
 */
package com.solvario.pfeed.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.fragment.MyPublishCookbookFragment;
import com.solvario.pfeed.fragment.MyPublishTopicFragment;
import com.solvario.pfeed.model.User;
import com.peltatec.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class UserPublishActivity extends PetBaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private List<String> titles;
    private MagicIndicator magicIndicator;
    private MyPublishCookbookFragment cookbookFragment;
    private MyPublishTopicFragment topicFragment;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Set in initView to 20dp in pixels. Title views use 1.5 times this as left and right padding
     * and a quarter of it as bottom padding. At 3x density that is 60px, giving 90px at the sides
     * and 15px at the bottom.
     */
    private int indicatorPadding = 0;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Stays 0 when the intent has no "userId" extra, which then selects the other-user titles
     * unless the current user id is "0".
     */
    private int userId=0;

    @Override
    protected void initView() {
        // 计算间距
        indicatorPadding = ScreenUtil.dpToPx( 20);
        //findViews
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        viewPager = (ViewPager) findView(R.id.view_pager);
        //prepare data
        titles = new ArrayList<>();
        try {
            // The comparison is done on strings, so userId 42 matches only a current userId of
            // exactly "42". A logged-in match gives the own-profile titles; anything else gives
            // the "Ta" titles.
            if (User.current().isLogin==1 && User.current().userId.equals(""+userId)) {
                titles.add("我的食谱");
                titles.add("我的话题");
            }else{
                titles.add("Ta的食谱");
                titles.add("Ta的话题");
            }
        }catch (Exception e){
            titles.add("Ta的食谱");
            titles.add("Ta的话题");
        }
        // 初始化
        CommonNavigator commonNavigator =  new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 15dp-wide line under the selected title, whatever the
                // text width is.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setLineHeight(UIUtil.dip2px(context, 5));
                indicator.setColors(Color.parseColor("#00B7D6"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView commonPagerTitleView = new ColorTransitionPagerTitleView(context);
                commonPagerTitleView.setNormalColor(Color.parseColor("#9DAAB7"));
                commonPagerTitleView.setSelectedColor(Color.parseColor("#00B7D6"));
                commonPagerTitleView.setText(titles.get(index));
                commonPagerTitleView.setPadding((int) (indicatorPadding*1.5),0,(int)(indicatorPadding*1.5),indicatorPadding/4);
                commonPagerTitleView.setTextSize(15);
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is the parameter of getTitleView, so each title view moves the
                        // pager to its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }



    @Override
    public void onClick(View view) {
        int vId=view.getId();
        if(vId==R.id.return_icon){
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the saved userId takes priority over the intent, so the same user's
        // content is shown again.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getInt("userId");
        }else{
            Intent intent=getIntent();
            userId=intent.getIntExtra("userId",0);
        }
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves userId so that the restore branch in onCreate can recover it after the process or
        // activity is recreated.
        outState.putInt("userId", userId);
    }

    @Override
    protected void initData() {
        // Fragments are added in the same order as titles, so page 0 is cookbooks and page 1 is
        // topics, matching the tab indexes.
        cookbookFragment=new MyPublishCookbookFragment(userId);
        topicFragment=new MyPublishTopicFragment(userId);
        fragments.add(cookbookFragment);
        fragments.add(topicFragment);
        // The adapter returns the instances built above rather than creating new ones, so
        // getItem(i) always gives the same fragment for a page.
        pagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initListener() {
        //putting viewpager and magicindicator together
        FragmentContainerHelper helper = new FragmentContainerHelper(magicIndicator);
        helper.setInterpolator(new OvershootInterpolator(2.0f));
        helper.setDuration(300);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                helper.handlePageSelected(position);
            }
        });

        //events
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // init
        viewPager.setFocusable(false);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps both fragments' views alive when the user switches tabs, so they are
        // not destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(2);

        // The back icon sends its click to this activity's onClick, which finishes the activity.
        findView(R.id.return_icon).setOnClickListener(this);
    }



}
