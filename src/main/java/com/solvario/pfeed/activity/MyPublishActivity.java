/*
 * Shows a user's published cookbooks and topics as two swipeable pages under a tab strip. onCreate
 * reads the user id and the two counts from saved state or from the launching intent, and
 * onSaveInstanceState writes them back under the same keys. initView builds the tab titles and the
 * indicator. initData creates one fragment per page for the resolved user id and attaches the
 * pager adapter, and initListener ties page changes to the indicator animation. The tab titles,
 * the fragment list and the navigator adapter all share one index order: 0 is cookbooks and 1 is
 * topics.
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class MyPublishActivity extends PetBaseActivity implements View.OnClickListener {

    /**
     * Base padding in pixels, set from 20dp in initView; each tab title uses 1.5 times it on both
     * sides and a quarter of it below.
     */
    private int paddingPx = 0;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private MagicIndicator magicIndicator;
    private MyPublishTopicFragment topicFragment;
    private MyPublishCookbookFragment cookbookFragment;
    private List<String> tabTitles;
    private List<Fragment> fragments = new ArrayList();

    private int cookbookCount = 0;// 食谱数数量
    private int topicCount = 0;// 话题数数量

    private int userId = 0;// 用户ID

    @Override
    protected void initView() {

        paddingPx = ScreenUtil.dpToPx(20.0F);
        // 初始化导航栏
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);

        // 初始化选项卡
        viewPager = (ViewPager) findView(R.id.view_pager);
        // The counts are baked into the strings here, e.g. cookbookCount 3 gives "我的食谱(3)".
        // Changing a count later does not rewrite the titles, so the counts must already be read
        // when this runs.
        tabTitles = new ArrayList<>();
        tabTitles.add("我的食谱(" + cookbookCount + ")");
        tabTitles.add("我的话题(" + topicCount + ")");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // 标题下面的linear
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 15dp width rather than stretching it to
                // the title width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 15));
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 5));
                linePagerIndicator.setColors(Color.parseColor("#00B7D6"));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#9DAAB7")); // 未选中颜色
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#00B7D6"));// 选中颜色
                colorTransitionPagerTitleView.setText(tabTitles.get(index));
                // With a screen density of 3, paddingPx is 60, which gives 90px on each side and
                // 15px below the text.
                colorTransitionPagerTitleView.setPadding((int) (paddingPx * 1.5), 0, (int) (paddingPx * 1.5), paddingPx / 4);
                colorTransitionPagerTitleView.setTextSize(15);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title only moves the pager; the indicator follows through the
                        // page-change listener added in initListener.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // Only the back icon is registered with this listener, in initListener.
        if (vId == R.id.return_icon) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so a recreated activity keeps the values it had,
        // including a user id that initData filled in.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getInt("userId");
            cookbookCount = savedInstanceState.getInt("cookbookCount");
            topicCount = savedInstanceState.getInt("topicCount");
        } else {
            Intent intent = getIntent();
            // 0 means no user was given; initData then falls back to the signed-in user.
            userId = intent.getIntExtra("userId", 0);
            cookbookCount = intent.getIntExtra("cookbookCount", 0);
            topicCount = intent.getIntExtra("topicCount", 0);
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
        outState.putInt("cookbookCount", cookbookCount);
        outState.putInt("topicCount", topicCount);
        outState.putInt("userId", userId);
    }

    @Override
    protected void initData() {

        // Any failure while reading or parsing the current user's id is swallowed, which leaves
        // userId at 0 and creates the fragments with 0.
        if (userId == 0) {
            try {
                userId = Integer.parseInt(User.current().userId);
            } catch (Exception ex) {
            }
        }
        // Both fragments get the same user id, and the order they are added makes page 0 cookbooks
        // and page 1 topics, matching tabTitles.
        cookbookFragment = new MyPublishCookbookFragment(userId);
        topicFragment = new MyPublishTopicFragment(userId);
        fragments.add(cookbookFragment);
        fragments.add(topicFragment);

        // getItem hands back the prebuilt instances. The pager is the viewPager assigned in
        // initView, so this must run after it.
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

        // The helper animates the indicator to the selected page with a 300ms overshoot. Only
        // onPageSelected from the pager drives it.
        final FragmentContainerHelper helper = new FragmentContainerHelper(magicIndicator);
        helper.setInterpolator(new OvershootInterpolator(2.0f));
        helper.setDuration(300);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                helper.handlePageSelected(i);
            }

        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        viewPager.setFocusable(false);
        viewPager.setCurrentItem(0);
        // A limit of 2 covers both pages, so neither fragment's view is torn down when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);

        // 返回键
        findView(R.id.return_icon).setOnClickListener(this);
    }
}
