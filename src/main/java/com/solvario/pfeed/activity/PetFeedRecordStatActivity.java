/*
 * Builds a feeding-statistics screen for one pet: a header with the pet's details, a date-range
 * bar, a feed-plan label and a three-tab pager. onCreate takes the pet, plan id and dates from the
 * saved bundle or the launching intent. initView binds views and builds the tab strip. initData
 * resolves the date range, creates the tab fragments and requests the plan list. initListener
 * wires paging and the date popup. The fields beginDate, endDate and planId are shared by the plan
 * picker, the range popup and the right-button page, and each later change is broadcast rather
 * than pushed into the fragments.
 */
package com.solvario.pfeed.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FeedRecordStatReloadListEvent;
import com.solvario.pfeed.fragment.FeedRecordCategoryStatFragment;
import com.solvario.pfeed.fragment.FeedRecordFoodStatFragment;
import com.solvario.pfeed.fragment.FeedRecordListFragment;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedPlanSelectBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.PetFeedPlanSelectListRsp;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.PetFeedPlanSelectList;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.CalendarRangeSelectPopup;
import com.peltatec.base.cache.Prefs;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Shows one pet's feed records over a date range, optionally narrowed to one feed plan. The three
 * tabs are fragments that get the pet, plan id and day-only dates when the screen is set up. Later
 * range or plan changes reach them only through FeedRecordStatReloadListEvent on EventBus.
 */
public class PetFeedRecordStatActivity extends PetBaseActivity implements View.OnClickListener {
    /**
     * Comes from the intent or the saved bundle; initData, loadFeedPlans and onRightButtonClick
     * all dereference it.
     */
    private PetBean pet;

    private ImageView petAvatarView;
    private TextView petNameView;
    private TextView petAgeView;
    private TextView petWeightView;
    private TextView petBodyView;
    private TextView planTitleView;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private FeedRecordListFragment recordListFragment;
    private FeedRecordCategoryStatFragment categoryStatFragment;
    private FeedRecordFoodStatFragment foodStatFragment;
    private static final String[] tabTitleArray = new String[]{"喂食记录", "分类统计", "食物统计"};
    private List<String> tabTitles = Arrays.asList(tabTitleArray);
    /**
     * Set to 20dp in initView; used as each title's side padding, and a quarter of it (5dp) as
     * bottom padding.
     */
    private int tabPadding = 0;
    /**
     * Filled in initData in the same order as tabTitles, so page i shows title i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * 0 selects all records; any other value is a feed plan id from the server list.
     */
    private int planId = 0;

    private TextView beginDateView;
    private TextView endDateView;
    private CalendarRangeSelectPopup rangePopup;
    private String beginDate;
    private String endDate;

    /**
     * Group 0 users only get a toast; any other group opens a web page built from the pet id and
     * the current range.
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        if (User.current().group == 0) {
            ToastUtils.showToast(this, "该功能仅对Pro用户开放，请升级Pro用户哦！");
        } else {
            String url;

            // Each date is cut at its first space so only the day part goes in the query; if that
            // throws, the whole stored strings are used instead.
            try {
                url = "https://app.example/sgr_pet_feed_records/nrc_refer?pet_id=" + pet.id + "&begin_date=" + this.beginDate.split(" ")[0] + "&end_date=" + this.endDate.split(" ")[0];
            } catch (Exception e) {
                url = "https://app.example/sgr_pet_feed_records/nrc_refer?pet_id=" + pet.id + "&begin_date=" + this.beginDate + "&end_date=" + this.endDate;
            }
            ActivityNavigator.openWebPage(this, url, "营养需求参考");
        }
    }

    /**
     * Adding a tab needs both a title in tabTitleArray and a matching fragment added to fragments
     * in initData, since each count is read from its own list.
     */
    @Override
    protected void initView() {
        // 宠物信息
        this.petAvatarView = (ImageView) findView(R.id.pet_avatar);
        this.petNameView = (TextView) findView(R.id.pet_name);
        this.petAgeView = (TextView) findView(R.id.pet_age);
        this.petWeightView = (TextView) findView(R.id.pet_weight);
        this.petBodyView = (TextView) findView(R.id.pet_body);

        // 分类标签
        this.tabPadding = ScreenUtil.dpToPx(20.0F);
        this.magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        this.viewPager = (ViewPager) findView(R.id.view_pager);

        // 日期与喂食计划
        this.beginDateView = (TextView) findView(R.id.begin_date);
        this.endDateView = (TextView) findView(R.id.end_date);
        this.planTitleView = (TextView) findView(R.id.plan_title);

        setRightText("营养需求参考");

        CommonNavigator commonNavigator = new CommonNavigator(this);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return PetFeedRecordStatActivity.this.tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY with a 15dp width draws a fixed-length line under the selected
                // title, whatever the title's text width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 15.0));
                indicator.setLineHeight(UIUtil.dip2px(context, 5.0));
                indicator.setColors(Color.parseColor("#00B7D6"));

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setNormalColor(Color.parseColor("#9DAAB7"));
                title.setSelectedColor(Color.parseColor("#00B7D6"));
                title.setText(PetFeedRecordStatActivity.this.tabTitles.get(index));
                title.setPadding(PetFeedRecordStatActivity.this.tabPadding, 0, PetFeedRecordStatActivity.this.tabPadding, PetFeedRecordStatActivity.this.tabPadding / 4);
                title.setTextSize(15.0F);
                // index is captured per title, so tapping title 2 moves the pager to page 2, and
                // the page listener in initListener then animates the indicator.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PetFeedRecordStatActivity.this.viewPager.setCurrentItem(index);
                    }
                });

                return title;
            }
        });

        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no colour set, used only for its 15dp intrinsic width, so it draws
        // nothing and acts as a gap between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(PetFeedRecordStatActivity.this, 15.0);
            }
        });
    }

    /**
     * The picker is only built inside this callback, so until a successful reply planPicker stays
     * null and tapping the plan label does nothing.
     */
    private void loadFeedPlans() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                // Runs for every result code, before any check.
                PetFeedRecordStatActivity.this.dismissProgress();

                // A failing result code ends here silently; a success code whose response is not
                // successful shows an error toast and builds no picker.
                if (resultCode == ResultCode.codeSuccess) {
                    if (response.success) {
                        PetFeedPlanSelectListRsp rsp = (PetFeedPlanSelectListRsp) response.getData(PetFeedPlanSelectList.class);

                        if (rsp != null) {
                            // A null or empty list keeps the previous feedPlans, so the picker may
                            // hold only the all-records row.
                            if (rsp.feed_plans != null && rsp.feed_plans.size() > 0) {
                                feedPlans = rsp.feed_plans;
                            }
                        }

                        // Reached even when rsp is null, so a picker is still built from whatever
                        // feedPlans holds.
                        showPlanPicker();
                    } else {
                        ToastUtils.showResponseError(PetFeedRecordStatActivity.this, response);
                    }
                }
            }
        }, new PetFeedPlanSelectList(this.pet.id));
    }

    private OptionsPickerView planPicker;
    /**
     * Picker row 0 is the fixed all-records entry, so row i maps to feedPlans.get(i - 1).
     */
    ArrayList<PetFeedPlanSelectBean> feedPlans = new ArrayList<>();

    /**
     * Builds a new picker on each call, replacing any earlier one.
     */
    private void showPlanPicker(){
        List<String> planTitles = new ArrayList<>();

        planTitles.add("全部喂食记录");

        for (PetFeedPlanSelectBean plan : this.feedPlans) {
            // Rows show select_title, while the label above shows title.
            planTitles.add(plan.select_title);

            // Sets the label for a planId carried in from the intent or saved state; planId 0 or
            // an id absent from the list leaves the label unchanged.
            if (this.planId == plan.id) {
                this.planTitleView.setText(plan.title);
            }
        }

        this.planPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // 第0项为“全部喂食记录”，其余项依次对应喂食计划
                try {
                    if (options1 == 0) {
                        PetFeedRecordStatActivity.this.planId = 0;
                        PetFeedRecordStatActivity.this.planTitleView.setText("全部喂食记录");
                    } else {
                        // With two plans, choosing row 2 gives feedPlans.get(1).
                        PetFeedPlanSelectBean plan = PetFeedRecordStatActivity.this.feedPlans.get(options1 - 1);

                        PetFeedRecordStatActivity.this.planId = plan.id;
                        PetFeedRecordStatActivity.this.planTitleView.setText(plan.title);
                    }
                }catch (Exception e) {
                    // Any failure in the lookup, such as an index outside the list, falls back to
                    // all records.
                    PetFeedRecordStatActivity.this.planId = 0;
                    PetFeedRecordStatActivity.this.planTitleView.setText("全部喂食记录");
                }

                // Posted on every confirm, even if the plan did not change, with the stored date
                // strings as they are.
                EventBus.getDefault().post(new FeedRecordStatReloadListEvent(PetFeedRecordStatActivity.this.beginDate, PetFeedRecordStatActivity.this.endDate, PetFeedRecordStatActivity.this.planId));
            }
        })
            .setTitleText("选择喂食计划")
            .setCancelText("取消")
            .setSubmitText("确定")
            .setTitleSize(17)
            .setContentTextSize(14)
            .setTitleBgColor(Color.parseColor("#00B7D6"))
            .setBgColor(0xFFFFFFFF)
            .setTitleColor(0xFFFFFFFF)
            .setSubmitColor(0xFFFFFFFF)
            .setCancelColor(0xFFFFFFFF)
            .build();

        this.planPicker.setPicker(planTitles);
    }

    /**
     * Picks the range in priority order: dates already on the fields, then the stored preferences,
     * then a default window.
     */
    private void initDateRange() {
        // These locals shadow the fields, which are only written at the end.
        String beginDate = Prefs.getStringByKey("pfeed_calendar_begin_date", "");
        String endDate = Prefs.getStringByKey("pfeed_calendar_end_date", "");

        // A begin date from the intent or saved state wins over the preferences; a missing end
        // date reuses it, giving a one-day range.
        if(!TextUtils.isEmpty(this.beginDate)){
            beginDate = this.beginDate;

            if(TextUtils.isEmpty(this.endDate)){
                endDate = this.beginDate;
            }else{
                endDate = this.endDate;
            }
        }

        // If either resolved date is empty, the range becomes offsets -6 through 0, seven days
        // ending today.
        if(TextUtils.isEmpty(beginDate) || TextUtils.isEmpty(endDate)){
            this.endDate = DateUtils.formatOffsetDateWithWeekday(0);
            this.beginDate = DateUtils.formatOffsetDateWithWeekday(-6);
        }else{
            // Stored strings are reformatted by DateUtils, and initData later keeps only the text
            // before the first space of each result.
            this.beginDate = DateUtils.formatDateWithWeekday(beginDate);
            this.endDate = DateUtils.formatDateWithWeekday(endDate);
        }

        this.beginDateView.setText(this.beginDate);
        this.endDateView.setText(this.endDate);
    }

    private void refreshDateTexts() {
        // These placeholders only appear if a date is empty. initDateRange always fills both dates
        // before this runs in initData.
        this.beginDateView.setText(TextUtils.isEmpty(this.beginDate) ? "选择开始日期" : this.beginDate);
        this.endDateView.setText(TextUtils.isEmpty(this.endDate) ? "选择结束日期" : this.endDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calendar_select_range_div:
                // rangePopup is created in initData, so this click is handled only after
                // content setup has run.
                this.rangePopup.show();

                break;
            case R.id.plan_title:
                // Stays null until loadFeedPlans gets a successful reply.
                if (this.planPicker != null){
                    this.planPicker.show();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved values default to empty strings, while intent extras may be null; initDateRange
        // treats null and empty alike.
        if (savedInstanceState != null) {
            this.pet = (PetBean) savedInstanceState.getSerializable("pet");
            this.beginDate = savedInstanceState.getString("beginDate", "");
            this.endDate = savedInstanceState.getString("endDate", "");
            this.planId = savedInstanceState.getInt("planId", 0);
        } else {
            Intent intent = getIntent();
            pet = (PetBean) intent.getSerializableExtra("pet");
            this.planId = intent.getIntExtra("planId", 0);
            this.beginDate = intent.getStringExtra("beginDate");
            this.endDate = intent.getStringExtra("endDate");
        }

        // Content setup happens after pet, planId and the dates are set. initData dereferences
        // pet and splits the dates.
        setContentViewWithActionBar(R.layout.activity_pet_feed_record_stat, true);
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
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // Saving these lets a recreated screen keep the user's chosen range and plan instead of
        // the launch extras.
        out.putSerializable("pet", pet);
        out.putInt("planId", this.planId);
        out.putString("beginDate", this.beginDate);
        out.putString("endDate", this.endDate);
    }

    @Override
    protected void initData() {
        setActionBarTitle("喂食统计");

        // A null pet would throw here.
        this.petNameView.setText(this.pet.name);
        this.petAgeView.setText(this.pet.age);
        this.petWeightView.setText(this.pet.weightToString());
        this.petBodyView.setText(this.pet.body_name);

        Glide.with(this).load(this.pet.avatar_url).into(this.petAvatarView);

        // Must come before the fragments are built, because they take the resolved dates.
        this.initDateRange();

        // Each fragment gets the text before the first space of each date, unlike the events,
        // which carry the whole strings.
        this.recordListFragment = FeedRecordListFragment.newInstance(this.pet, this.planId, this.beginDate.split(" ")[0], this.endDate.split(" ")[0]);
        this.categoryStatFragment = FeedRecordCategoryStatFragment.newInstance(this.pet, this.planId, this.beginDate.split(" ")[0], this.endDate.split(" ")[0]);
        this.foodStatFragment = FeedRecordFoodStatFragment.newInstance(this.pet, this.planId, this.beginDate.split(" ")[0], this.endDate.split(" ")[0]);
        this.fragments.add(this.recordListFragment);
        this.fragments.add(this.categoryStatFragment);
        this.fragments.add(this.foodStatFragment);

        // Pages are served straight from the fragments list, so its order decides which fragment
        // sits under which title.
        this.pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return PetFeedRecordStatActivity.this.fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return PetFeedRecordStatActivity.this.fragments.get(position);
            }
        };

        this.viewPager.setAdapter(this.pagerAdapter);

        // Created here, and initListener later attaches its range listener, so it must exist
        // before that call.
        this.rangePopup = new CalendarRangeSelectPopup(this);
        this.rangePopup.setFragmentManager(getSupportFragmentManager());

        this.refreshDateTexts();

        // 读取喂食计划
        this.loadFeedPlans();
    }

    @Override
    protected void initListener() {
        // Animates the indicator with a 300 ms overshoot whenever the pager selects a page,
        // including swipes.
        final FragmentContainerHelper helper = new FragmentContainerHelper(this.magicIndicator);

        helper.setInterpolator(new OvershootInterpolator(2.0F));
        helper.setDuration(300);

        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                helper.handlePageSelected(position);
            }
        });

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        this.viewPager.setFocusable(false);
        this.viewPager.setCurrentItem(0);
        // With three pages and a limit of 2, all fragments stay created whichever tab is shown.
        this.viewPager.setOffscreenPageLimit(2);

        // Both taps are routed to onClick, which switches on the view id.
        findViewById(R.id.calendar_select_range_div).setOnClickListener(this);
        findViewById(R.id.plan_title).setOnClickListener(this);

        this.rangePopup.setRangeListener(new CalendarRangeSelectPopup.RangeSelectListener() {
            @Override
            public void onRangeSelected(String beginDate, String endDate) {
                // The popup's strings are stored as given and used directly in events and the URL.
                // onRightButtonClick splits off anything after the first space.
                PetFeedRecordStatActivity.this.beginDate = beginDate;
                PetFeedRecordStatActivity.this.endDate = endDate;

                PetFeedRecordStatActivity.this.refreshDateTexts();

                // The current planId is sent with the new range, so a chosen plan survives a range
                // change.
                EventBus.getDefault().post(new FeedRecordStatReloadListEvent(PetFeedRecordStatActivity.this.beginDate, PetFeedRecordStatActivity.this.endDate, PetFeedRecordStatActivity.this.planId));
            }
        });
    }
}
