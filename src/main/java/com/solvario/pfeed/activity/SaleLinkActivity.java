/*
 * Shows sale links by category in a swipeable tabbed pager. initData starts the category request
 * and may show a reminder dialog, with the number of showings limited by a counter in Prefs. When
 * categories arrive, populateCategories builds an "all" tab plus one tab per category, each with
 * its own SaleLinkListFragment. The titles and fragments lists share indexes. Tapping a tab moves
 * the ViewPager, and page changes move the indicator through FragmentContainerHelper.
 */
package com.solvario.pfeed.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.fragment.SaleLinkListFragment;
import com.solvario.pfeed.model.SaleCategoryBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.SaleCategoryListRsp;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.GetSaleCategories;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.cache.Prefs;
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

public class SaleLinkActivity extends PetBaseActivity implements View.OnClickListener {


    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Set from 10 dp in populateCategories and used for each tab title's padding.
     */
    private int titlePadding = 0;
    /**
     * Index 0 holds the "all" fragment (category id 0); index i holds the fragment for
     * categories[i-1], matching titles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles;
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.activity_sale_link, true);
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
    protected void initView() {
        magicIndicator = findView(R.id.magic_indicator);
        viewPager = findView(R.id.view_pager);
    }

    @Override
    protected void initData() {
        setActionBarTitle("宠物类车价信息");
        loadSaleCategories();
        // The counter defaults to 3 when unset. At 3 the dialog shows a plain cancel label and the
        // counter drops to 2; at 2 it drops to 1. At 1 the negative label turns into a
        // no-more-reminders label, and the counter stays 1 until that button is pressed. Pressing
        // it stores 0, and no dialog is shown after that.
        int count = Prefs.getInt(R.string.pref_show_sale_link_join_group, 3);
        if (count > 0) {
            String negativeText = count > 1 ? "取消" : "不再提示";
            if (count > 1) {
                Prefs.putInt(R.string.pref_show_sale_link_join_group, count-1);
            }
            ToastUtils.showConfirmDialog(this, "由于这里搬车过来不及时，建议直接加入微信宠物车群，第一时间手速上豪车！", negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Only the last showing can switch the reminder off; at higher counts the
                    // decrement already happened before the dialog opened.
                    if (count == 1) {
                        Prefs.putInt(R.string.pref_show_sale_link_join_group, 0);
                    }
                    dialog.dismiss();
                }
            }, "去看看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Opens the group-joining article in the in-app web page; this button does not
                    // change the counter.
                    ActivityNavigator.openWebPage(SaleLinkActivity.this, "https://pet.example/app_articles/sgr_join_group", "加入车群");
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void initListener() {

    }

    private void loadSaleCategories() {
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int errCode, NetResponse response, DataFrom from) {
                // The progress dialog is dismissed before either branch.
                dismissProgress();
                if (errCode == ResultCode.codeSuccess) {
                    // The categories go straight to populateCategories, which returns early on
                    // null or empty, leaving the pager without tabs.
                    SaleCategoryListRsp rsp = (SaleCategoryListRsp) response.getData(GetSaleCategories.class);
                    populateCategories(rsp.categories);
                } else {
                    ToastUtils.showToast(SaleLinkActivity.this, getString(R.string.login_failed));
                }
            }
        }, new GetSaleCategories());
    }

    /**
     * Builds the indicator and the pager together from one category list, so tab positions and
     * fragment positions line up. Does nothing for a null or empty list.
     */
    private void populateCategories(ArrayList<SaleCategoryBean> categories) {
        if (categories == null || categories.size() == 0) {
            return;
        }
        titlePadding = ScreenUtil.dpToPx(10);
        titles = new ArrayList<>();
        // The "all" title goes first to match the fragment created with id 0.
        titles.add("全部");
        for (SaleCategoryBean s : categories) {
            titles.add(s.title);
        }

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 15.0));
                indicator.setLineHeight(UIUtil.dip2px(context, 5.0));
                indicator.setColors(Color.parseColor("#00B7D6"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(Color.parseColor("#9DAAB7"));
                titleView.setSelectedColor(Color.parseColor("#00B7D6"));
                titleView.setText(titles.get(position));
                // Bottom padding is a quarter of the side padding with integer division: for 10 dp
                // at 30 px, the padding is 30, 0, 30, 7.
                titleView.setPadding(titlePadding, 0, titlePadding, titlePadding / 4);
                titleView.setTextSize(15);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking a tab only moves the pager; the page-change listener then moves
                        // the indicator.
                        viewPager.setCurrentItem(position);
                    }
                });

                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        Fragment fragment = SaleLinkListFragment.newInstance(0);
        fragments.add(fragment);
        for (SaleCategoryBean t : categories) {
            Fragment fm = SaleLinkListFragment.newInstance(t.id);
            fragments.add(fm);
        }
        // Returns the fragments built above rather than creating them on demand, so getItem(pos)
        // matches titles.get(pos).
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int pos) {
                return fragments.get(pos);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Animates the indicator line with an overshoot of 2.0 over 300 ms whenever a page is
        // selected.
        final FragmentContainerHelper helper = new FragmentContainerHelper(magicIndicator);


        helper.setInterpolator(new OvershootInterpolator(2.0f));
        helper.setDuration(300);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                helper.handlePageSelected(page);
            }
        });

        viewPager.setFocusable(false);
        viewPager.setCurrentItem(0);
        // Keeps up to four pages alive on each side of the current one, so their fragments are not
        // rebuilt on nearby swipes.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    public void onClick(View v) {

    }
}
