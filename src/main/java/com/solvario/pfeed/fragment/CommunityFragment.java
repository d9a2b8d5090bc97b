/*
 * Builds a screen with up to four tappable banner images above two tabbed pages of recommended
 * cookbooks, created with arguments 0 and 1. initLayout inflates the view and sizes the four
 * banner slots; initData starts the banner request and builds the tab strip and pager;
 * initListener links the pager to the tab strip, pull-to-refresh and banner taps. Banners arrive
 * in the network callback, are kept in banners, drawn into the slots by position, and read again
 * by openBanner when a slot is tapped.
 */
package com.solvario.pfeed.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.PetBaseFragment;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.RecommendCookbookRefreshEvent;
import com.solvario.pfeed.model.BannerBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CommunityBannerListRsp;
import com.solvario.pfeed.net.request.GetCommunityBanners;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.AnalyticsUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.CustomSwipeRefreshLayout;
import com.peltatec.base.util.ScreenUtil;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class CommunityFragment extends PetBaseFragment implements View.OnClickListener {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    private RecommendCookbookFragment dogFragment;
    private RecommendCookbookFragment catFragment;

    /**
     * Tab order must match the order of fragments below: the title at index i belongs to page i,
     * and tapping it selects page i.
     */
    private static final String[] TAB_TITLES = new String[]{"狗狗热门食谱", "猫猫热门食谱"};
    private List<String> tabTitleList = Arrays.asList(TAB_TITLES);

    /**
     * 0 until initData sets it to 20dp in pixels; each title view uses it as left and right
     * padding and a quarter of it as bottom padding.
     */
    private int tabPadding = 0;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Null until a response with at least one banner arrives; each such response replaces the
     * whole list, and a failed or empty response leaves the old list, so old banners stay
     * tappable.
     */
    private ArrayList<BannerBean> banners;
    private ImageView bannerTopLeft;
    private ImageView bannerTopRight;
    private ImageView bannerBottomLeft;
    private ImageView bannerBottomRight;
    private AppBarLayout appBar;
    private CustomSwipeRefreshLayout swipeRefresh;

    /**
     * Maps each banner image id to slot 0 to 3, the same order showBanners fills them; any other
     * view returns before openBanner. An exception thrown while opening is caught and ignored
     * here.
     */
    @Override
    public void onClick(View v) {
        try {
            int index = 0;
            switch (v.getId()) {
                case R.id.banner_top_left:
                    index = 0;
                    break;
                case R.id.banner_top_right:
                    index = 1;
                    break;
                case R.id.banner_bottom_left:
                    index = 2;
                    break;
                case R.id.banner_bottom_right:
                    index = 3;
                    break;
                default:
                    return;
            }

            openBanner(index);

        } catch (Exception e) {

        }
    }

    /**
     * Ignores taps before banners have loaded or on a slot with no banner: with two banners, a tap
     * on bottom-left gives index 2, fails the size check and is dropped. Otherwise it records the
     * click event, then navigates.
     */
    private void openBanner(int index) {
        if (banners == null) {
            return;
        }

        if (banners.size() == 0) {
            return;
        }

        if (index >= banners.size()) {
            return;
        }


        BannerBean banner = banners.get(index);

        AnalyticsUtils.trackEvent(activity, "click_cookbook_banner");
        ActivityNavigator.openBanner(activity, banner);
    }

    /**
     * Shows the spinner and sends the request. The callback hides the spinner on every outcome,
     * then shows a network toast for a non-success code or a response-error toast when the server
     * reports failure. In the remaining case it replaces banners and redraws, but only if the list
     * is non-empty.
     */
    private void loadBanners() {
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {

            @Override
            public void onResult(int code, NetResponse response, DataFrom from) {
                swipeRefresh.setRefreshing(false);
                if (code == ResultCode.codeSuccess) {
                    if (response.success) {
                        // The payload is looked up by the request class and cast to the banner
                        // list response.
                        CommunityBannerListRsp rsp = (CommunityBannerListRsp) response.getData(GetCommunityBanners.class);
                        if (rsp != null) {
                            if (rsp.banners != null) {
                                // An empty list keeps the previous banners and images rather than
                                // blanking the slots.
                                if (rsp.banners.size() > 0) {
                                    banners = rsp.banners;

                                    showBanners();
                                }
                            }
                        }
                    } else {
                        ToastUtils.showResponseError(activity, response);
                    }
                } else {
                    ToastUtils.showNetworkError(activity);
                }

            }
        }, new GetCommunityBanners());

    }

    /**
     * Returns early when the fragment is not added, because the network callback can arrive after
     * it has been removed. Banners past the fourth are not drawn, and slots beyond the list size
     * keep whatever image they had.
     */
    private void showBanners() {
        if (!isAdded()) {
            return;
        }
        int n = banners.size();
        for (int i = 0; i < n; i++) {
            BannerBean banner = banners.get(i);
            if (i == 0) {
                Glide.with(activity).load(banner.image_url).into(bannerTopLeft);
            } else if (i == 1) {
                Glide.with(activity).load(banner.image_url).into(bannerTopRight);
            } else if (i == 2) {
                Glide.with(activity).load(banner.image_url).into(bannerBottomLeft);
            } else if (i == 3) {
                Glide.with(activity).load(banner.image_url).into(bannerBottomRight);
            }
        }
    }

    @Override
    protected void initData() {
        // Banner loading starts before the tabs are built; the callback needs only the banner
        // views created in initLayout.
        loadBanners();
        // Computed before the navigator adapter is set, because each title view reads it.
        tabPadding = ScreenUtil.dpToPx(20.0F);
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // MODE_EXACTLY gives the underline a fixed width of 15dp and a height of 5dp
                // instead of matching the title width.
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
                        // Tapping a title switches the pager; the page listener in initListener
                        // then moves the indicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Positions 0 and 1 in fragments line up with the two entries of TAB_TITLES.
        dogFragment = RecommendCookbookFragment.newInstance(0);
        catFragment = RecommendCookbookFragment.newInstance(1);

        fragments.add(dogFragment);
        fragments.add(catFragment);

        // getItem hands back the instances already held in fragments rather than creating new
        // ones.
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
        // Animates the indicator to the selected page over 300 ms with an overshoot; the indicator
        // moves only because onPageSelected passes the position on.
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
        // With only two pages, a limit of 1 keeps both pages alive once both have been created.
        viewPager.setOffscreenPageLimit(1);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadBanners();
                // Besides the banners, a RecommendCookbookRefreshEvent is posted so that other subscribers can
                // reload too.
                EventBus.getDefault().post(new RecommendCookbookRefreshEvent());
            }
        });
        // Pull-to-refresh only while the app bar is fully expanded
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the app bar is fully expanded and negative as it collapses;
                // for example, -50 disables refresh.
                swipeRefresh.setEnabled(i >= 0);
            }
        });

        // All four slots go to this fragment's onClick, which turns the view id into a slot index.
        findView(R.id.banner_top_left).setOnClickListener(this);
        findView(R.id.banner_top_right).setOnClickListener(this);
        findView(R.id.banner_bottom_left).setOnClickListener(this);
        findView(R.id.banner_bottom_right).setOnClickListener(this);
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout params take effect only once it is
        // attached.
        rootView = inflater.inflate(R.layout.community_fragment, null);
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        viewPager = (ViewPager) findView(R.id.view_pager);

        bannerTopLeft = (ImageView) findView(R.id.banner_top_left);
        bannerTopRight = (ImageView) findView(R.id.banner_top_right);
        bannerBottomLeft = (ImageView) findView(R.id.banner_bottom_left);
        bannerBottomRight = (ImageView) findView(R.id.banner_bottom_right);

        swipeRefresh = (CustomSwipeRefreshLayout) findView(R.id.swipe_container);
        appBar = (AppBarLayout) findView(R.id.app_bar);

        // Two banners share each row, using the screen width minus 30dp, and the height keeps a
        // 165:95 ratio. On a 1080px-wide screen at 3x density: (1080 - 90) / 2 = 495 wide, and 495
        // * 95 / 165 = 285 high, with integer division.
        int width = (ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(30.0F)) / 2;
        int height = width * 95 / 165;

        // One LayoutParams object is shared by all four images, so changing it for one changes all
        // of them.
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(width, height);
        bannerTopLeft.setLayoutParams(lps);
        bannerTopRight.setLayoutParams(lps);
        bannerBottomLeft.setLayoutParams(lps);
        bannerBottomRight.setLayoutParams(lps);

        // The refresh spinner scales in, starting 20px above the top and ending 100px below it.
        swipeRefresh.setProgressViewOffset(true, -20, 100);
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
