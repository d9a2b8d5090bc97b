/*
 * Builds a four-tab screen: a nested CommunityFragment, two PetCookbookFragment pages created with
 * arguments 0 and 1, and a TopicListFragment. initLayout finds the indicator and pager, initData
 * builds the title strip and the adapter over the fragments list, and initListener links page
 * changes to the indicator. CommunityFragment, shown as page 0 here, holds a pager of its own
 * under its own child manager.
 */
package com.solvario.pfeed.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvario.pfeed.PetBaseFragment;
import com.solvario.pfeed.R;
import com.peltatec.base.BaseFragment;
import com.peltatec.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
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

public class CookbookFragment extends PetBaseFragment implements View.OnClickListener {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private CommunityFragment communityFragment;
    private PetCookbookFragment dogCookbookFragment;
    private PetCookbookFragment catCookbookFragment;
    private TopicListFragment topicFragment;

    /**
     * Titles by index; each must line up with the same position in fragments, and tapping the
     * title at index i selects page i.
     */
    private static final String[] TAB_TITLES = new String[]{"推荐食谱", "狗狗食谱", "猫咪食谱", "讨论"};
    private List<String> tabTitleList = Arrays.asList(TAB_TITLES);

    private int tabPadding = 0;

    /**
     * Creates a fragment with no arguments; all of its setup runs later in initLayout, initData
     * and initListener.
     */
    public static BaseFragment newInstance() {
        BaseFragment f = new CookbookFragment();

        return f;
    }

    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void initData() {
        // Narrower than CommunityFragment's 20dp so that four titles fit; the padding is 15dp in
        // pixels, with a quarter of that below each title.
        tabPadding = ScreenUtil.dpToPx(15.0F);
        // The navigator is built on context here, where CommunityFragment uses activity.
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 15));
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 5));
                linePagerIndicator.setColors(Color.parseColor("#00B7D6"));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#9DAAB7"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#00B7D6"));
                colorTransitionPagerTitleView.setText(tabTitleList.get(index));
                colorTransitionPagerTitleView.setPadding(tabPadding, 0, tabPadding, tabPadding / 4);
                colorTransitionPagerTitleView.setTextSize(15);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        communityFragment = new CommunityFragment();

        topicFragment = new TopicListFragment();

        // The cat page is created first, but tab order comes only from the order of the add calls
        // below: community, dog, cat, topic.
        catCookbookFragment = PetCookbookFragment.newInstance(1);
        dogCookbookFragment = PetCookbookFragment.newInstance(0);
        fragments.add(communityFragment);
        fragments.add(dogCookbookFragment);
        fragments.add(catCookbookFragment);
        fragments.add(topicFragment);

        // The pages are nested in this fragment, so they go to its child manager, as in
        // CommunityFragment.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

        };

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initListener() {
        // Moves the indicator with a 300 ms overshoot each time a page is selected, whether by
        // swipe or by a title tap.
        final FragmentContainerHelper magicHelper = new FragmentContainerHelper(magicIndicator);
        magicHelper.setInterpolator(new OvershootInterpolator(2.f));
        magicHelper.setDuration(300);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                magicHelper.handlePageSelected(position);
            }
        });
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

        viewPager.setFocusable(false);
        viewPager.setCurrentItem(0);
        // With four pages, a limit of 4 covers every page, so all of them are created together and
        // none is destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.cookbook_fragment, null);
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        viewPager = (ViewPager) findView(R.id.view_pager);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
