/*
 * Shows the user's profile page: initLayout sizes the header background, tool tiles and pro banner
 * from the screen width, and refreshUserInfo fills names, counters, membership labels and avatar
 * from User.current() and the cached fields. Profile data comes from a GetMyProfile request. Its
 * callback stores counts, URLs and share data in fields and then calls refreshUserInfo, the one
 * place that maps that state onto the views. initData and refreshUserInfo read views assigned in
 * initLayout, so initLayout must have run first. Clicks all pass through one onClick switch to
 * navigation, sharing, code redemption, logout or the version check.
 */
package com.solvario.pfeed.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseFragment;
import com.solvario.pfeed.R;
import com.solvario.pfeed.activity.ProUserUpdateActivity;
import com.solvario.pfeed.activity.SuggestionActivity;
import com.solvario.pfeed.eventbus.MyProInfoRefreshEvent;
import com.solvario.pfeed.model.ShareBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.model.UserBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.MyProfileRsp;
import com.solvario.pfeed.net.request.AppScoreRecordRequest;
import com.solvario.pfeed.net.request.GetMyProfile;
import com.solvario.pfeed.net.request.RedeemProCode;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.AnalyticsUtils;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.RedeemCodeDialog;
import com.solvario.pfeed.appupgrade.UpgradeChecker;
import com.peltatec.base.BaseFragment;
import com.peltatec.base.android.AppUtils;
import com.peltatec.base.cache.Prefs;
import com.peltatec.base.util.ResultProvider;
import com.peltatec.base.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends PetBaseFragment implements View.OnClickListener {
    private ImageView backgroundView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView groupView;
    private TextView proExpireView;
    private ImageView proGuideView;
    private LinearLayout logoutLayout;
    private TextView publishCountView;
    private TextView collectCountView;
    private TextView messageCountView;
    private LinearLayout shareBtn;
    private LinearLayout groupBtn;
    private LinearLayout contactBtn;
    private LinearLayout suggestBtn;
    private LinearLayout privacyBtn;
    private LinearLayout checkVersionBtn;
    private TextView versionView;
    private TextView proRefillView;
    /**
     * These counts are copied from the last successful profile response. They start at zero, so
     * the counters read 0 until loadProfile succeeds, and the cookbook and topic split is handed
     * to the publish screen.
     */
    private int publishCookbookCount = 0;
    private int publishTopicCount = 0;
    private int publishCount = 0;
    private int collectCount = 0;
    private int messageCount = 0;
    private View messageDotView;
    /**
     * This is reassigned from User.current() in initData, refreshUserInfo and the profile
     * callback. initData must set it before logout, onHiddenChanged or the id-0 branch of the
     * profile callback read its fields.
     */
    private User currentUser;
    protected SVProgressHUD progressHud;
    /**
     * joinGroupUrl and shareData stay null until a profile response with a non-zero user id
     * arrives. The group button and share do nothing while they are null.
     */
    private String joinGroupUrl;
    private String contactUrl;
    private ShareBean shareData;

    /**
     * progressHud is created in initData, so this must not run before it. The HUD is dismissed
     * only when UpgradeChecker invokes the ResultProvider passed in.
     */
    private void checkVersion() {
        progressHud.show();
        UpgradeChecker.checkUpdate(activity, false, new ResultProvider<Void>() {
            @Override
            public Void invoke() {
                progressHud.dismiss();
                return null;
            }
        });

    }

    /**
     * This factory returns a fresh instance with no argument bundle.
     */
    public static BaseFragment newInstance() {
        BaseFragment fragment = new MyFragment();
        return fragment;
    }

    /**
     * Reloaded on every un-hide and on every MyProInfoRefreshEvent, so several requests can be in flight at
     * once and whichever answers last wins.
     */
    private void loadProfile() {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                // A success whose user id is 0 marks the cached user as logged out and saves it.
                // In that case the URLs, share data and score alert are left as they were.
                if (resultCode == ResultCode.codeSuccess) {
                    MyProfileRsp rsp = (MyProfileRsp) response.getData(GetMyProfile.class);
                    UserBean me = rsp.user;
                    if (me.id != 0) {
                        // updateUser runs before User.current(), so currentUser picks up the
                        // refreshed record.
                        User.updateUser(me);
                        contactUrl = rsp.contact_us_url;
                        joinGroupUrl = rsp.join_group_url;
                        // The alert is offered on every successful response with the flag set.
                        // showScoreAlert itself skips it while a stored postpone time lies in the
                        // future.
                        if (rsp.show_score_alert) {
                            showScoreAlert();
                        }
                        shareData = rsp.share_data;
                        currentUser = User.current();
                    } else {
                        currentUser.isLogin = 0;
                        currentUser.save();
                    }
                    // Counters are applied in both the id and id-0 cases, and then refreshUserInfo
                    // redraws everything from the fields.
                    publishCookbookCount = rsp.publish_cookbook_count;
                    publishTopicCount = rsp.publish_topic_count;
                    publishCount = rsp.publish_count;
                    collectCount = rsp.collect_count;
                    messageCount = rsp.message_count;
                    refreshUserInfo();
                } else if (resultCode == ResultCode.codeUnauthorized) {
                    User.tryLogin(activity);
                } else {
                    User.needLogin(activity);
                }
            }
        }, new GetMyProfile());
    }

    private void logout() {
        // The session is cleared and the views redrawn only when currentUser is flagged logged in,
        // but sign-in opens in either case.
        if (currentUser.isLogin == 1) {
            User.logout();
            refreshUserInfo();
        }
        ActivityNavigator.openSignIn(activity);
    }

    private void submitContact(String code) {
        // This sends the code entered in RedeemCodeDialog as a RedeemProCode request. On success
        // it shows the server's message and reloads the profile so the views reflect what the
        // server changed; any failure only shows a fixed toast.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                if (resultCode == ResultCode.codeSuccess) {
                    ToastUtils.showConfirmDialog(activity, response.message, "好的");
                    loadProfile();
                } else {
                    ToastUtils.showToast(activity, "网络异常，请稍后再试");
                }
            }
        }, new RedeemProCode(code));
    }

    private void share() {
        // This does nothing until a profile response has supplied shareData. The same url is used
        // both as the link and as the title link.
        if (shareData != null) {
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            oks.setPlatform(Wechat.NAME);
            oks.setUrl(shareData.url);
            oks.setTitle(shareData.title);
            //扩展链接
            oks.setTitleUrl(shareData.url);
            oks.setText(shareData.content);
            oks.setImageUrl(shareData.image);

            oks.setSilent(false);
            oks.show(activity);
        }
    }

    private void showScoreAlert() {
        // The stored value is a postpone deadline, where 0 means never postponed. Example: tapping
        // the postpone button at timestamp T stores T + 604800, so later calls with a current
        // timestamp below T + 604800 return early, and from T + 604800 on the dialog shows again.
        int lastAlertTime = Prefs.getIntByKey("PfeedScoreAlertTime", 0);
        if (lastAlertTime != 0 && lastAlertTime > DateUtils.getCurrentTimestamp()) {
            return;
        }
        ToastUtils.showConfirmDialog(activity, "感谢您对嗷呜猫狗食谱APP的支持，如果你觉得我们做得还不错的话，就给个好评吧！",
                "下次吧", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Prefs.putIntByKey("PfeedScoreAlertTime", DateUtils.getCurrentTimestamp() + 604800);
                    }
                }, "去五星好评", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The positive button reports the score action and then opens the store
                        // details page. It writes no postpone time, so the next response with the
                        // flag set can show the dialog again.
                        sendHeartbeat();
                        try {
                            Uri uri = Uri.parse("market://details?id=com.solvario.pfeed");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            // If starting the details URI throws, a search URI is tried next, and
                            // if that also throws a confirm dialog is shown instead.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://search?q=com.solvario.pfeed"));
                                startActivity(intent);
                            }catch (Exception ex) {
                                ToastUtils.showConfirmDialog(getContext(), "您所在的应用市场暂未发布，感谢您的支持！", "好的");
                                e.printStackTrace();
                            }

                            e.printStackTrace();
                        }
                    }
                });
    }

    private void refreshUserInfo() {
        // This re-reads User.current() and redraws from cached fields without any request, which
        // is why onResume, logout and the profile callback can all call it.
        currentUser = User.current();
        publishCountView.setText("" + publishCount);
        collectCountView.setText("" + collectCount);
        // INVISIBLE keeps the dot's space in the layout, so hiding it does not shift the count
        // text.
        if (messageCount == 0) {
            messageDotView.setVisibility(View.INVISIBLE);
        } else {
            messageDotView.setVisibility(View.VISIBLE);
        }
        messageCountView.setText("" + messageCount);
        if (currentUser.isLogin == 1) {
            nameView.setText(currentUser.name);
            groupView.setVisibility(View.VISIBLE);
            groupView.setBackgroundResource(R.drawable.user_normal_group_shape);
            logoutLayout.setVisibility(View.VISIBLE);
            // Glide.with(activity) ties the load to the activity's lifecycle. The same
            // RoundedCornersTransform(50) is used for the default avatar below.
            Glide.with(activity).load(currentUser.avatorUrl)
                    .apply(new RequestOptions()
                            .transform(new RoundedCornersTransform(50)))
                    .into(avatarView);
            groupView.setText(currentUser.group_name);
            // group 1 selects the member style. An empty expiry shows the label without a date,
            // the exact string 2099-09-09 shows a separate label and hides refill, and any other
            // value is appended to the label.
            if (currentUser.group == 1) {
                groupView.setBackgroundResource(R.drawable.pro_user_label_shape);
                proGuideView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(currentUser.pro_expire_at)) {
                    proExpireView.setText("有效期至");
                    proRefillView.setVisibility(View.VISIBLE);
                } else if (currentUser.pro_expire_at.equals("2099-09-09")) {
                    proExpireView.setText("- 终身会员 -");
                    proRefillView.setVisibility(View.GONE);
                } else {
                    proExpireView.setText("有效期至" + currentUser.pro_expire_at);
                    proRefillView.setVisibility(View.VISIBLE);
                }
                proExpireView.setVisibility(View.VISIBLE);
            } else {
                groupView.setBackgroundResource(R.drawable.normal_user_label_shape);
                proGuideView.setVisibility(View.VISIBLE);
                proExpireView.setVisibility(View.GONE);
                proRefillView.setVisibility(View.GONE);
            }
        } else {
            // In the logged-out state the counts are still drawn from the fields, while the group
            // label, logout row, expiry and refill are hidden and the default avatar is loaded.
            nameView.setText("点击登录账号");
            if (Prefs.getBoolean(R.string.pref_show_ad, false)) {
                proGuideView.setVisibility(View.VISIBLE);
            } else {
                proGuideView.setVisibility(View.GONE);
            }
            proRefillView.setVisibility(View.GONE);
            proGuideView.setVisibility(View.VISIBLE);
            proExpireView.setVisibility(View.GONE);
            groupView.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
            Glide.with(activity).load(R.drawable.avatar_default)
                    .apply(new RequestOptions()
                            .transform(new RoundedCornersTransform(50)))
                    .into(avatarView);
        }
    }

    private void sendHeartbeat() {
        // This fires an AppScoreRecordRequest, and its result changes nothing on screen.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                if (resultCode == ResultCode.codeSuccess) {

                }
            }
        }, new AppScoreRecordRequest());
    }

    @Override
    protected void initData() {
        // progressHud is built here, so checkVersion depends on initData. The profile request goes
        // out only for a user flagged logged in, but refreshUserInfo runs either way, so cached
        // state is drawn at once and again when the response lands.
        progressHud = new SVProgressHUD(activity);
        currentUser = User.current();
        versionView.setText(AppUtils.getVersionName(activity) + "版本");
        if (currentUser.isLogin == 1) {
            loadProfile();
        }
        refreshUserInfo();
    }

    @Override
    protected void initListener() {
        // Every clickable view shares this fragment as its listener, and onClick tells them apart
        // by view id.
        findView(R.id.edit_btn).setOnClickListener(this);
        findView(R.id.logout_btn).setOnClickListener(this);
        findView(R.id.group_btn).setOnClickListener(this);
        findView(R.id.share_btn).setOnClickListener(this);
        findView(R.id.contact_btn).setOnClickListener(this);
        findView(R.id.suggest_btn).setOnClickListener(this);
        findView(R.id.privacy_btn).setOnClickListener(this);
        findView(R.id.check_version_btn).setOnClickListener(this);
        findView(R.id.pro_user_guide).setOnClickListener(this);
        findView(R.id.pro_refill_btn).setOnClickListener(this);
        findView(R.id.user_name).setOnClickListener(this);
        findView(R.id.user_avatar).setOnClickListener(this);

        findView(R.id.publish_div).setOnClickListener(this);
        findView(R.id.collect_div).setOnClickListener(this);
        findView(R.id.message_div).setOnClickListener(this);
    }

    @Override
    protected void initLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.my_fragment, null);
        avatarView = (ImageView) findView(R.id.user_avatar);
        nameView = (TextView) findView(R.id.user_name);

        groupView = (TextView) findView(R.id.user_group);
        logoutLayout = (LinearLayout) findView(R.id.logout_btn);
        proGuideView = (ImageView) findView(R.id.pro_user_guide);
        proExpireView = (TextView) findView(R.id.pro_expire_date);
        proGuideView = (ImageView) findView(R.id.pro_user_guide);
        backgroundView = (ImageView) findView(R.id.mine_bg);
        proRefillView = (TextView) findView(R.id.pro_refill_btn);
        versionView = (TextView) findView(R.id.version_title);
        publishCountView = (TextView) findView(R.id.publish_count);
        collectCountView = (TextView) findView(R.id.collect_count);
        messageCountView = (TextView) findView(R.id.message_count);

        shareBtn = (LinearLayout) findView(R.id.share_btn);
        groupBtn = (LinearLayout) findView(R.id.group_btn);
        contactBtn = (LinearLayout) findView(R.id.contact_btn);
        suggestBtn = (LinearLayout) findView(R.id.suggest_btn);
        privacyBtn = (LinearLayout) findView(R.id.privacy_btn);
        checkVersionBtn = (LinearLayout) findView(R.id.check_version_btn);
        messageDotView = findView(R.id.message_dot);

        // Sizes scale with the screen width. For a 1080px screen the background is 163 * 1080 /
        // 375 = 469px tall after integer division. If 15dp is 45px, each tile is (1080 - 180) / 3
        // = 300px square, which leaves room for three per row with their right margins.
        int screenWidth = ScreenUtil.getScreenWidth();
        //背景图
        int bgHeight = 163 * screenWidth / 375;
        int margin = ScreenUtil.dpToPx(15);
        int itemWidth = (screenWidth - margin * 4)/ 3;
        RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(screenWidth, bgHeight);
        backgroundView.setLayoutParams(bgLp);
        // One LayoutParams instance is shared by all six tiles, so a later change to lp alters
        // every tile.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        lp.setMargins(0, 0, margin, 0);
        shareBtn.setLayoutParams(lp);
        groupBtn.setLayoutParams(lp);
        contactBtn.setLayoutParams(lp);
        suggestBtn.setLayoutParams(lp);
        privacyBtn.setLayoutParams(lp);
        checkVersionBtn.setLayoutParams(lp);

        // The banner spans the width minus two margins at an 80:346 ratio. At 1080px with a 45px
        // margin it is 990px wide and 80 * 990 / 346 = 228px tall.
        int proItemWidth = (screenWidth - margin * 2);
        int proItemHeight = 80 * proItemWidth / 346;
        int proItemTopMargin = ScreenUtil.dpToPx(10);
        LinearLayout.LayoutParams proLp = new LinearLayout.LayoutParams(proItemWidth, proItemHeight);
        proLp.setMargins(0, proItemTopMargin, 0, 0);
        proGuideView.setLayoutParams(proLp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_btn:
                // edit_btn, user_avatar and user_name all go to profile edit when User.isLogin()
                // holds and to sign-in otherwise.
                if (User.isLogin()) {
                    ActivityNavigator.openProfileEdit(activity);
                } else {
                    ActivityNavigator.openSignIn(activity);
                }
                break;
            case R.id.user_avatar:
            case R.id.user_name:
                if (User.isLogin()) {
                    ActivityNavigator.openProfileEdit(activity);
                } else {
                    ActivityNavigator.openSignIn(activity);
                }
                break;
            case R.id.publish_div:
                ActivityNavigator.openMyPublish(activity, publishCookbookCount, publishTopicCount);
                break;
            case R.id.collect_div:
                ActivityNavigator.openMyCollection(activity);
                break;
            case R.id.message_div:
                // The local count and the dot are cleared immediately, before any server refresh.
                // The next profile load sets them from the response again.
                messageCount = 0;
                messageDotView.setVisibility(View.INVISIBLE);
                messageCountView.setText("" + messageCount);
                ActivityNavigator.openMyMessage(activity);
                break;
            case R.id.share_btn:
                share();
                break;
            case R.id.contact_btn:
                // The redemption dialog's callback passes the entered code to submitContact, which
                // reloads the profile on success.
                if (User.isLogin()) {
                    RedeemCodeDialog.RedeemCallback callback = new RedeemCodeDialog.RedeemCallback() {
                        @Override
                        public void onRedeem(String code) {
                            submitContact(code);
                        }
                    };
                    RedeemCodeDialog.show(activity, callback);
                } else {
                    ActivityNavigator.openSignIn(activity);
                }
                break;
            case R.id.group_btn:
                // This is ignored until a profile response has set joinGroupUrl.
                if (!TextUtils.isEmpty(joinGroupUrl)) {
                    ActivityNavigator.openWebPage(activity, joinGroupUrl, "交流知识");
                }
                break;
            case R.id.suggest_btn:
                ActivityNavigator.openActivityClass(activity, SuggestionActivity.class);
                break;
            case R.id.privacy_btn:
                ActivityNavigator.openPrivacyPolicy(activity);
                break;
            case R.id.check_version_btn:
                checkVersion();
                break;
            case R.id.logout_btn:
                if (User.isLogin()) {
                    logout();
                } else {
                    ActivityNavigator.openSignIn(activity);
                }
                break;
            case R.id.pro_user_guide:
            case R.id.pro_refill_btn:
                // When User.needLogin returns true, the handler ends without tracking or
                // navigating.
                if(User.needLogin(activity)){
                    return;
                }
                AnalyticsUtils.trackEvent(activity, "click_pro_update_ad");
                ActivityNavigator.openActivityClass(activity, ProUserUpdateActivity.class);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy. MyProInfoRefreshEvent posts
        // reach onMessageEvent for the whole fragment lifetime, even while the fragment is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again triggers a reload only for a logged-in user. This relies on
        // initData having set currentUser.
        if (!hidden && currentUser.isLogin == 1) {
            loadProfile();
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyProInfoRefreshEvent event) {
        loadProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This redraws from the cached fields and the stored current user without a network
        // request, so changes saved while another screen was on top show up on return.
        refreshUserInfo();
    }
}
