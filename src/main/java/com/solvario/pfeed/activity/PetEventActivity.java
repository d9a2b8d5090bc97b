/*
 * Shows a pet's event records and reminders as two swipeable pages under a tab strip. initView
 * builds the tab indicator from tabTitleList, initData creates one fragment per tab in the same
 * order and attaches them to the ViewPager, and initListener passes page changes back to the
 * indicator. Tab taps move the ViewPager, and page selection moves the indicator, which keeps the
 * two in step. The pet is kept across recreation in the saved-state bundle.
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
import com.solvario.pfeed.fragment.EventRecordListFragment;
import com.solvario.pfeed.fragment.EventRemindListFragment;
import com.solvario.pfeed.model.PetBean;
import com.peltatec.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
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

public class PetEventActivity extends PetBaseActivity implements View.OnClickListener {
    /**
     * The order must match the fragments list built in initData: index 0 is the record page and
     * index 1 is the reminder page.
     */
    private static final String[] tabTitles = new String[]{"Ta的记录", "Ta的提醒"};
    private List<String> tabTitleList = Arrays.asList(tabTitles);
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Base spacing in pixels for tab titles, set from 20dp in initView; it is 0 until initView
     * runs.
     */
    private int padding = 0;

    private PetBean pet;
    private List<Fragment> fragments = new ArrayList<>();
    private EventRecordListFragment recordFragment;
    private EventRemindListFragment remindFragment;
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected void initView() {
        padding = ScreenUtil.dpToPx(20.0F);

        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        viewPager = (ViewPager) findView(R.id.view_pager);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 15dp width set below, not the full
                // width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 15.0));
                indicator.setLineHeight(UIUtil.dip2px(context, 5.0));
                indicator.setColors(Color.parseColor("#00B7D6"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
                pagerTitleView.setNormalColor(Color.parseColor("#9DAAB7"));
                pagerTitleView.setSelectedColor(Color.parseColor("#00B7D6"));
                pagerTitleView.setText(tabTitleList.get(index));
                // The side padding is 1.5 times padding and the bottom padding is a quarter of it;
                // with padding at 60px the sides get 90px and the bottom gets 15px.
                pagerTitleView.setPadding((int) (1.5 * padding), 0, (int) (1.5 * padding), padding / 4);
                pagerTitleView.setTextSize(15);
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title selects the page by index; the indicator follows through
                        // the page-change listener in initListener.
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.return_icon) {
            // Only the return icon is handled here, and it closes this screen.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the pet comes from the bundle written in
        // onSaveInstanceState; otherwise it comes from the intent's "pet" extra. Both fragments in
        // initData are built with this pet.
        pet = savedInstanceState != null ? (PetBean) savedInstanceState.getSerializable("pet") :
                (PetBean) getIntent().getSerializableExtra("pet");
        setContentViewWithActionBar(R.layout.activity_pet_event, false);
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
        outState.putSerializable("pet", pet);
    }

    @Override
    protected void initData() {
        // Needs viewPager from initView and pet from onCreate.
        recordFragment = new EventRecordListFragment(pet);
        remindFragment = new EventRemindListFragment(pet);
        fragments.add(recordFragment);
        fragments.add(remindFragment);
        // getItem returns the prebuilt instances by position instead of creating new fragments, so
        // the count always equals the size of fragments.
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
        // The ViewPager is not bound to the indicator directly, so this helper animates the
        // indicator to each selected page with an overshoot interpolator over 300 ms.
        final FragmentContainerHelper helper = new FragmentContainerHelper(magicIndicator);
        helper.setInterpolator(new OvershootInterpolator(2));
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
        // Opens on the first tab, the record page.
        viewPager.setCurrentItem(0);
        // A limit of 2 covers both pages, so neither page is torn down when the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);

        findView(R.id.return_icon).setOnClickListener(this);
    }
}
