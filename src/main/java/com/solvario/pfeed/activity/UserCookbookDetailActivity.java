/*
 * Shows one shared cookbook, fetched by its id, with a paged list of its comments, and lets a
 * signed-in user like, collect, comment on, share and copy it. The id comes from saved state or
 * the launching intent. loadCookbook fetches the detail and the first comment page together, keeps
 * the detail in cookbookDetail, and renderCookbook fills the list header from it. Many handlers
 * return early until cookbookDetail is set. The like, collect, comment, load-more and copy
 * requests share one requestPending flag, so while any of them is in flight the others are
 * dropped.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.CommentAdapter;
import com.solvario.pfeed.eventbus.CookbookListRefreshEvent;
import com.solvario.pfeed.model.CommentBean;
import com.solvario.pfeed.model.CommunityCookbookDetailBean;
import com.solvario.pfeed.model.CookbookFoodCategoryBean;
import com.solvario.pfeed.model.CookbookFoodItemBean;
import com.solvario.pfeed.model.CookbookFoodSubCategoryBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.CommentsRsp;
import com.solvario.pfeed.net.entity.CommunityCookbookDetailRsp;
import com.solvario.pfeed.net.entity.CopyCookbookRsp;
import com.solvario.pfeed.net.entity.NeedProRsp;
import com.solvario.pfeed.net.request.CommunityCopyFeedPercentage;
import com.solvario.pfeed.net.request.CookbookCollect;
import com.solvario.pfeed.net.request.CookbookCollectionDeleteRequest;
import com.solvario.pfeed.net.request.CookbookCommentRequest;
import com.solvario.pfeed.net.request.CookbookCommentsRequest;
import com.solvario.pfeed.net.request.CookbookCopy;
import com.solvario.pfeed.net.request.CookbookLikeRequest;
import com.solvario.pfeed.net.request.DeleteCookbookLikeRequest;
import com.solvario.pfeed.net.request.GetCommunityCookbook;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.AnalyticsUtils;
import com.solvario.pfeed.utils.MiniProgramLauncher;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ShareUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.CommentCreatePopup;
import com.solvario.pfeed.view.popup.CookbookAttrsPopup;
import com.solvario.pfeed.view.popup.CookbookCopyPopup;
import com.solvario.pfeed.view.popup.PercentageNameDialog;
import com.peltatec.base.view.PeltaTecListView;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail page of a user's shared cookbook, with its comments.
 */
public class UserCookbookDetailActivity extends PetBaseActivity implements View.OnClickListener {

    /**
     * Key for the cookbook id, used both for the intent extra read in onCreate and for the saved
     * state written in onSaveInstanceState.
     */
    private final static String PARAM_KEY_ID = "id";

    private RelativeLayout rootView;
    private LinearLayout headerLayout;
    /**
     * Lives inside headerLayout and is shown only when the loaded detail carries no comments.
     */
    private LinearLayout emptyCommentDiv;

    private ImageView userAvatar;
    private TextView userNameText;
    private TextView petInfoText;
    private TextView titleText;
    private TextView timeText;
    private TextView daysCountText;
    private TextView cookKindText;
    private TextView totalWeightText;

    private LinearLayout nutritionDiv;
    private LinearLayout foodCategoryDiv;
    private LinearLayout feedFoodsDiv;
    /**
     * headerLayout is added to this list as its header view, so comment rows come after it.
     */
    PeltaTecListView commentListView;
    private View dotLine;

    private TextView collectCountText;
    private TextView likeCountText;
    private TextView commentCountText;

    /**
     * Check state mirrors is_collect and is_like after each load and flips on tap; the listeners
     * set in initListener turn each flip into a request.
     */
    private ShineButton collectIcon;
    private ShineButton likeIcon;

    private LinearLayout meatyBtn;
    private LinearLayout copyPercentageBtn;

    /**
     * Local counts, seeded from the detail on each successful load and moved by one per toggle,
     * clamped so they never go below zero.
     */
    private int likeCount = 0;
    private int collectCount = 0;
    /**
     * Last comment page added to the adapter. Load-more asks for commentPage + 1, and the value
     * only grows when that page comes back non-empty.
     */
    private int commentPage = 1;

    SwipeRefreshLayout swipeRefresh;

    private CommentAdapter commentAdapter;

    /**
     * Zero when neither saved state nor the intent carried an id, since getIntExtra falls back to
     * 0.
     */
    private int cookbookId;
    /**
     * Null until the first successful loadCookbook reply; each later success replaces it.
     */
    private CommunityCookbookDetailBean cookbookDetail;
    private CommentCreatePopup commentPopup;
    /**
     * Built on first tap with the feed_food_attrs of the detail loaded at that time, then reused.
     */
    private CookbookAttrsPopup attrsPopup;
    /**
     * Package-private; onMessageEvent refreshes it once it exists.
     */
    CookbookCopyPopup copyPopup;

    /**
     * Saved state wins over the intent so a recreated activity reloads the same cookbook.
     * Registration with the default EventBus is paired with unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cookbookId = savedInstanceState.getInt(PARAM_KEY_ID);
        } else {
            cookbookId = getIntent().getIntExtra(PARAM_KEY_ID, 0);
        }

        setContentViewWithActionBar(R.layout.activity_user_cookbook_detail, true);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each CookbookListRefreshEvent, including the one this screen
     * posts after copying the feed percentage. Nothing happens until the copy popup has been built
     * once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CookbookListRefreshEvent messageEvent) {
        if (copyPopup != null) {
            copyPopup.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores cookbookId so onCreate can read it back after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PARAM_KEY_ID, cookbookId);
    }

    /**
     * Uses commentListView, so initView must have assigned it first. The adapter and load-more
     * footer are set up before loadCookbook's reply arrives to fill them.
     */
    @Override
    protected void initData() {
        setActionBarTitle("食谱详情");
        // The share icon routes to onRightButtonClick, which shares only once a detail with
        // share_data has loaded.
        actionBar.setRightIcon(R.drawable.share_black_icon, v -> onRightButtonClick());
        commentAdapter = new CommentAdapter(this);
        commentListView.setAdapter(commentAdapter);
        commentListView.addLoadMoreFooter();
        loadCookbook();
    }

    /**
     * Most detail widgets are looked up in the inflated headerLayout. The collect and like buttons
     * and counts, and the meaty and copy-percentage buttons, come from the activity layout.
     */
    @Override
    protected void initView() {
        rootView = findView(R.id.root_view);
        commentListView = findView(R.id.comment_listview);
        // Inflated with the list as parent for layout params but not attached; addHeaderView
        // places it further down.
        headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.community_cookbook_detail_header, commentListView, false);
        swipeRefresh = findView(R.id.swipe_container);

        emptyCommentDiv = headerLayout.findViewById(R.id.empty_comment_div);

        userAvatar = headerLayout.findViewById(R.id.user_avatar);
        userNameText = headerLayout.findViewById(R.id.user_name);
        petInfoText = headerLayout.findViewById(R.id.pet_info);
        timeText = headerLayout.findViewById(R.id.time);

        titleText = headerLayout.findViewById(R.id.cookbook_title);
        totalWeightText = headerLayout.findViewById(R.id.total_weight);
        daysCountText = headerLayout.findViewById(R.id.days_count);
        cookKindText = headerLayout.findViewById(R.id.cook_kind);

        collectCountText = findView(R.id.collect_count);
        collectIcon = findView(R.id.collect_icon);

        commentCountText = headerLayout.findViewById(R.id.comment_count);
        likeCountText = findView(R.id.like_count);
        likeIcon = findView(R.id.like_icon);

        feedFoodsDiv = headerLayout.findViewById(R.id.feed_foods_div);
        nutritionDiv = headerLayout.findViewById(R.id.feed_nutrition_div);

        foodCategoryDiv = headerLayout.findViewById(R.id.food_category_div);

        dotLine = headerLayout.findViewById(R.id.dot_line);

        commentPopup = new CommentCreatePopup(this);
        commentListView.addHeaderView(headerLayout);
        meatyBtn = findView(R.id.meaty_btn);

        copyPercentageBtn = findView(R.id.copy_feed_percentage_btn);
    }

    /**
     * Sets listeners on commentAdapter and commentPopup, so both must already exist: commentPopup
     * is made in initView and commentAdapter in initData.
     */
    @Override
    protected void initListener() {
        findView(R.id.comment_publish_btn).setOnClickListener(this);
        findView(R.id.copy_cookbook).setOnClickListener(this);
        findView(R.id.copy_icon).setOnClickListener(this);
        findView(R.id.user_avatar).setOnClickListener(this);
        findView(R.id.user_name).setOnClickListener(this);
        findView(R.id.meaty_btn).setOnClickListener(this);
        findView(R.id.copy_feed_percentage_btn).setOnClickListener(this);

        // Flipping the collect button sends a collect or uncollect request and moves collectCount
        // by one; a loaded detail is required first.
        collectIcon.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                if (cookbookDetail == null) {
                    return;
                }
                // When signed out, the button is unchecked again and no request or count change
                // happens.
                if (User.needLogin(UserCookbookDetailActivity.this)) {
                    collectIcon.setChecked(false);
                    return;
                }
                // The count and colour change at once, before the server answers. If another
                // request is pending, the check state is put back and the display does not change.
                if (requestPending) {
                    collectIcon.setChecked(!checked);
                    return;
                }
                // Example: collect_count 4 and a check show 5 in the checked colour; unchecking
                // then shows 4 again in the unchecked colour.
                if (checked) {
                    collectCookbook(cookbookDetail.id);
                    collectCountText.setTextColor(Color.parseColor("#00B7D6"));
                    collectCount++;
                    collectCountText.setText("" + collectCount);
                } else {
                    uncollectCookbook(cookbookDetail.id);
                    collectCountText.setTextColor(Color.parseColor("#7A8584"));
                    collectCount--;
                    // Clamp at zero: if an uncheck comes while the count is already 0, it shows 0,
                    // not -1.
                    if (collectCount < 0) {
                        collectCount = 0;
                    }
                    collectCountText.setText("" + collectCount);
                }
            }
        });

        // Same flow as the collect button, but with the like requests and likeCount.
        likeIcon.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                if (cookbookDetail == null) {
                    return;
                }
                if (User.needLogin(UserCookbookDetailActivity.this)) {
                    likeIcon.setChecked(false);
                    return;
                }
                // Like the collect toggle, the display updates before any reply. The toggle is
                // undone while requestPending is set.
                if (requestPending) {
                    likeIcon.setChecked(!checked);
                    return;
                }
                // Example: like_count 2 and a check show 3 in the checked colour; an uncheck
                // returns to 2 in the unchecked colour.
                if (checked) {
                    likeCookbook(cookbookDetail.id);
                    likeCountText.setTextColor(Color.parseColor("#00B7D6"));
                    likeCount++;
                    likeCountText.setText("" + likeCount);
                } else {
                    unlikeCookbook(cookbookDetail.id);
                    likeCountText.setTextColor(Color.parseColor("#7A8584"));
                    likeCount--;
                    if (likeCount < 0) {
                        likeCount = 0;
                    }
                    likeCountText.setText("" + likeCount);
                }
            }
        });

        // The popup hands back the text and an id, and submitComment sends both in the comment
        // request.
        commentPopup.setSubmitListener(new CommentCreatePopup.CommentSubmitListener() {
            @Override
            public void onSubmit(String commentContent, int id) {
                submitComment(commentContent, id);
            }
        });

        // Pull to refresh reloads the whole detail and restarts the comments at page 1.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCookbook();
            }
        });

        // Asks for the page after the last one added. loadComments drops the call while
        // requestPending is set.
        commentListView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments(commentPage + 1);
            }
        });

        headerLayout.findViewById(R.id.cookbook_attrs_stat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cookbookDetail == null) {
                    return;
                }
                // Created only once, so later reloads do not change the attrs it shows.
                if (attrsPopup == null) {
                    attrsPopup = new CookbookAttrsPopup(
                            UserCookbookDetailActivity.this, cookbookDetail.feed_food_attrs);
                }
                attrsPopup.show();
            }
        });

        // Replying to a row opens the same comment popup, aimed at that row's comment.
        commentAdapter.setReplyListener(new CommentAdapter.CommentReplyListener() {
            @Override
            public void onReplyClick(CommentBean comment) {
                showCommentPopup(comment);
            }
        });
    }

    /**
     * Only the copy and meaty branches reach the analytics call at the end, and every other branch
     * returns first. That is why eventName is assigned only in those two.
     */
    @Override
    public void onClick(View view) {
        String eventName;
        switch (view.getId()) {
            case R.id.comment_publish_btn:
                showCommentPopup(null);
                return;

            case R.id.copy_cookbook:
            case R.id.copy_icon:
                // Login is checked before showCopyPopup. A signed-in tap before the detail loads
                // opens nothing, but the event is still recorded.
                if (User.needLogin(this)) {
                    return;
                }
                showCopyPopup();
                eventName = "click_cookbook_copy";
                break;

            case R.id.user_avatar:
            case R.id.user_name:
                if (cookbookDetail == null) {
                    return;
                }
                ActivityNavigator.openUserPublish(this, cookbookDetail.user_id);
                return;

            case R.id.meaty_btn:
                // This check also covers a tap made before the detail has loaded.
                if (cookbookDetail == null || !cookbookDetail.jump_meaty) {
                    return;
                }
                MiniProgramLauncher.launchMiniProgram(this, cookbookDetail.meaty_app);
                eventName = "cookbook_deatil_jump_meaty";
                break;

            case R.id.copy_feed_percentage_btn:
                if (User.needLogin(this)) {
                    return;
                }
                // The request carries the entered name and cookbookId, not cookbookDetail, so it
                // can be sent before the detail loads.
                PercentageNameDialog.showDialog(UserCookbookDetailActivity.this, new PercentageNameDialog.OnNameConfirmListener() {
                    @Override
                    public void onConfirm(String name) {
                        showProgress();
                        NetHelper.loadFromNet(new ResponseCallback() {
                            @Override
                            public void onResult(int codeResult, NetResponse data, DataFrom dataFrom) {
                                dismissProgress();
                                if (codeResult == ResultCode.codeSuccess) {
                                    if (data.success) {
                                        NeedProRsp rsp = (NeedProRsp) data.getData(CommunityCopyFeedPercentage.class);
                                        // When need_pro is set, only the pro hint is shown; no
                                        // event is posted and no list opens.
                                        if (rsp.need_pro) {
                                            ToastUtils.showProHint(UserCookbookDetailActivity.this, rsp.pro_hint);
                                        } else {
                                            ToastUtils.showToast(UserCookbookDetailActivity.this, "食谱配比已复制");
                                            // This event also reaches this activity's own
                                            // onMessageEvent, which refreshes the copy popup if it
                                            // exists.
                                            EventBus.getDefault().post(new CookbookListRefreshEvent());
                                            // cookbookDetail is read when the reply arrives. The
                                            // button has only login as its guard, so it can still
                                            // be null if the detail never loaded, and then the
                                            // list is not opened.
                                            if (cookbookDetail != null) {
                                                ActivityNavigator.openCustomFeedPercentageList(UserCookbookDetailActivity.this, cookbookDetail.pet_kind);
                                            }
                                        }
                                    } else {
                                        ToastUtils.showResponseError(UserCookbookDetailActivity.this, data);
                                    }
                                } else {
                                    ToastUtils.showNetworkError(UserCookbookDetailActivity.this);
                                }
                            }
                        }, new CommunityCopyFeedPercentage(cookbookId, name));
                    }
                });
                return;

            default:
                return;
        }
        AnalyticsUtils.trackEvent(this, eventName);
    }

    /**
     * Shares only when both the detail and its share_data exist, and tracks the event only in that
     * case.
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();

        if (cookbookDetail != null && cookbookDetail.share_data != null) {
            ShareUtils.showSharePopup(this, cookbookDetail.share_data);
            AnalyticsUtils.trackEvent(this, "click_cookbook_share");
        }
    }

    /**
     * Fills the header from cookbookDetail, which must be non-null. The food, nutrition and
     * category containers are cleared first, so a reload replaces their rows instead of adding to
     * them.
     */
    public void renderCookbook() {
        Glide.with(this).load(cookbookDetail.user_avatar)
                .apply(new RequestOptions().transform(new RoundedCornersTransform(20)))
                .into(userAvatar);
        userNameText.setText(cookbookDetail.user_name);
        petInfoText.setText(cookbookDetail.pet_info);
        timeText.setText("于 " + cookbookDetail.date + " 发布");

        titleText.setText(cookbookDetail.title);
        totalWeightText.setText("" + cookbookDetail.food_total_weight);
        // cook_kind 0 selects one text and the raw shape; every other value selects the other text
        // and the cooked shape.
        if (cookbookDetail.cook_kind == 0) {
            cookKindText.setText("生");
            cookKindText.setBackgroundResource(R.drawable.cook_kind_raw_title_shape);
        } else {
            cookKindText.setText("熟");
            cookKindText.setBackgroundResource(R.drawable.cook_kind_cooked_title_shape);
        }
        // Only exactly 0.5 keeps its fraction. Other values are cast to int, which truncates, so
        // 2.7 shows 2 and 1.0 shows 1.
        if (cookbookDetail.days_count == 0.5) {
            daysCountText.setText("0.5");
        } else {
            daysCountText.setText("" + (int) cookbookDetail.days_count);
        }

        // These show the server counts directly; loadCookbook set likeCount and collectCount to
        // the same numbers just before this call.
        collectCountText.setText("" + cookbookDetail.collect_count);
        likeCountText.setText("" + cookbookDetail.like_count);
        commentCountText.setText("评论 | " + cookbookDetail.comment_count + "条");

        // Check state and count colour follow the server's is_like and is_collect flags.
        if (cookbookDetail.is_like) {
            likeIcon.setChecked(true);
            likeCountText.setTextColor(Color.parseColor("#00B7D6"));
        } else {
            likeIcon.setChecked(false);
            likeCountText.setTextColor(Color.parseColor("#7A8584"));
        }

        if (cookbookDetail.is_collect) {
            collectIcon.setChecked(true);
            collectCountText.setTextColor(Color.parseColor("#00B7D6"));
        } else {
            collectIcon.setChecked(false);
            collectCountText.setTextColor(Color.parseColor("#7A8584"));
        }

        feedFoodsDiv.removeAllViews();
        // Two foods per row. A row is added at each odd index with the pair (i-1, i), and a last
        // even index gets a row with no right item. With 5 foods the rows are (0,1), (2,3) and
        // (4,none); with 4 foods they are only (0,1) and (2,3).
        if (cookbookDetail.feed_foods != null && cookbookDetail.feed_foods.size() > 0) {
            int count = cookbookDetail.feed_foods.size();
            for (int i = 0; i < count; i++) {
                // 两个一排
                if (i % 2 == 1) {
                    feedFoodsDiv.addView(createFoodItemView(
                            cookbookDetail.feed_foods.get(i - 1),
                            cookbookDetail.feed_foods.get(i),
                            feedFoodsDiv));
                } else if (i == count - 1) {
                    feedFoodsDiv.addView(createFoodItemView(
                            cookbookDetail.feed_foods.get(i),
                            null,
                            feedFoodsDiv));
                }
            }
        }

        nutritionDiv.removeAllViews();
        // Same pairing as the feed foods. The dotted divider shows only when there are nutrition
        // foods and is hidden otherwise.
        if (cookbookDetail.nutrition_foods != null && cookbookDetail.nutrition_foods.size() > 0) {
            int count = cookbookDetail.nutrition_foods.size();
            dotLine.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                // 两个一排
                if (i % 2 == 1) {
                    nutritionDiv.addView(createFoodItemView(
                            cookbookDetail.nutrition_foods.get(i - 1),
                            cookbookDetail.nutrition_foods.get(i),
                            nutritionDiv));
                } else if (i == count - 1) {
                    nutritionDiv.addView(createFoodItemView(
                            cookbookDetail.nutrition_foods.get(i),
                            null,
                            nutritionDiv));
                }
            }
        } else {
            dotLine.setVisibility(View.GONE);
        }

        if (cookbookDetail.jump_meaty) {
            meatyBtn.setVisibility(View.VISIBLE);
        } else {
            meatyBtn.setVisibility(View.GONE);
        }

        renderFoodCategories();
    }

    /**
     * Inflates one two-item row, using the parent only for layout params; the caller adds the row.
     * A null side leaves that half as the layout defines it. Volume is formatted by NumberUtils
     * and joined to the unit with a space.
     */
    private View createFoodItemView(CookbookFoodItemBean left, CookbookFoodItemBean right, View root) {
        LinearLayout div = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.cookbook_feed_simple_item, (ViewGroup) root, false);

        TextView leftTitle = div.findViewById(R.id.left_title);
        TextView leftVolume = div.findViewById(R.id.left_volume);
        TextView rightTitle = div.findViewById(R.id.right_title);
        TextView rightVolume = div.findViewById(R.id.right_volume);
        if (left != null) {
            leftTitle.setText(left.title);
            leftVolume.setText(NumberUtils.formatSmartDecimal(left.volume) + " " + left.unit);
        }

        if (right != null) {
            rightTitle.setText(right.title);
            rightVolume.setText(NumberUtils.formatSmartDecimal(right.volume) + " " + right.unit);
        }

        return div;
    }

    /**
     * Rebuilt from scratch on each render; a null category list leaves the container empty.
     */
    private void renderFoodCategories() {
        foodCategoryDiv.removeAllViews();
        if (cookbookDetail.feed_food_categories != null) {
            for (CookbookFoodCategoryBean category : cookbookDetail.feed_food_categories) {
                foodCategoryDiv.addView(createCategoryView(category, foodCategoryDiv));
            }
        }
    }

    /**
     * Unlike the food rows, volume and unit are joined without a space. Sub-category lines and
     * their divider show only when there is at least one sub-category; otherwise both are hidden.
     */
    private View createCategoryView(CookbookFoodCategoryBean category, View root) {
        LinearLayout div = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.cookbook_feed_category_item, (ViewGroup) root, false);

        TextView titleText = div.findViewById(R.id.category_title);
        TextView volumeText = div.findViewById(R.id.category_volume);
        TextView percentageText = div.findViewById(R.id.category_percentage);
        ImageView categoryIcon = div.findViewById(R.id.category_icon);
        LinearLayout subCategoryDiv = div.findViewById(R.id.sub_category_div);
        View subCategoryDotLine = div.findViewById(R.id.sub_category_dot_line);

        titleText.setText(category.title);
        volumeText.setText(NumberUtils.formatSmartDecimal(category.volume) + category.unit);
        percentageText.setText(NumberUtils.formatPercentWithSign(category.percentage));
        Glide.with(this)
                .load(category.icon_url)
                .into(categoryIcon);

        if (category.sub_categories != null && category.sub_categories.size() > 0) {
            subCategoryDiv.setVisibility(View.VISIBLE);
            subCategoryDotLine.setVisibility(View.VISIBLE);
            subCategoryDiv.removeAllViews();
            for (CookbookFoodSubCategoryBean subCategoryBean : category.sub_categories) {
                subCategoryDiv.addView(createSubCategoryView(subCategoryBean, div));
            }
        } else {
            subCategoryDiv.setVisibility(View.GONE);
            subCategoryDotLine.setVisibility(View.GONE);
        }

        return div;
    }

    /**
     * Builds one sub-category line with the same volume and percentage formatting as its parent
     * category.
     */
    private View createSubCategoryView(CookbookFoodSubCategoryBean sub, View root) {
        RelativeLayout div = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.cookbook_feed_sub_category_item, (ViewGroup) root, false);

        TextView titleText = div.findViewById(R.id.category_title);
        TextView volumeText = div.findViewById(R.id.category_volume);
        TextView percentageText = div.findViewById(R.id.category_percentage);

        titleText.setText(sub.title);
        volumeText.setText(NumberUtils.formatSmartDecimal(sub.volume) + sub.unit);
        percentageText.setText(NumberUtils.formatPercentWithSign(sub.percentage));

        return div;
    }

    // 提交评论
    boolean requestPending = false;

    /**
     * Shares requestPending with load-more, copy and the like and collect calls. A submit made
     * while any of them is in flight is dropped without a message. The flag is cleared as soon as
     * the reply arrives, whatever the outcome.
     */
    private void submitComment(final String commentContent, final int replyCommentId) {
        if (requestPending) {
            return;
        }
        requestPending = true;

        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int codeResult, NetResponse data, DataFrom dataFrom) {
                requestPending = false;
                dismissProgress();
                if (codeResult == ResultCode.codeSuccess) {
                    if (data.success) {
                        // On success the popup is closed and emptied, the list scrolls to position
                        // 1 just past the header, and the whole detail reloads, which resets
                        // comment paging and refreshes the counts.
                        commentPopup.hideKeyboard();
                        commentPopup.dismiss();
                        commentPopup.clearContent();
                        commentListView.smoothScrollToPosition(1);
                        ToastUtils.showToast(UserCookbookDetailActivity.this, "评论已发布");
                        loadCookbook();
                    } else {
                        ToastUtils.showResponseError(UserCookbookDetailActivity.this, data);
                    }
                } else {
                    // When the call itself fails, an unauthorized status sends the user to sign
                    // in; any other failure shows the network error.
                    if (data.statusCode == ResultCode.codeUnauthorized) {
                        ToastUtils.showToast(UserCookbookDetailActivity.this, "请先登录账号哦!");
                        ActivityNavigator.openSignIn(UserCookbookDetailActivity.this);
                    } else {
                        ToastUtils.showNetworkError(UserCookbookDetailActivity.this);
                    }
                }
            }
        }, new CookbookCommentRequest(cookbookId, commentContent, replyCommentId));
    }

    // 加载评论
    private void loadComments(final int page) {
        // Appends one page after the comments already shown. Example: after a load, commentPage is
        // 1, so load-more asks for page 2. A non-empty page 2 is added and commentPage becomes 2;
        // an empty one shows the no-more footer and leaves it at 1.
        if (requestPending) {
            return;
        }
        requestPending = true;

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int codeResult, NetResponse data, DataFrom dataFrom) {
                requestPending = false;
                if (codeResult == ResultCode.codeSuccess) {
                    commentListView.hideFooter();
                    if (data.success) {
                        CommentsRsp commentsRsp = (CommentsRsp) data.getData(CookbookCommentsRequest.class);
                        if (commentsRsp.comments != null && commentsRsp.comments.size() > 0) {
                            commentAdapter.addItems(commentsRsp.comments);
                            commentPage++;
                            commentListView.hideFooter();
                        } else {
                            commentListView.showNoMore();
                        }
                    } else {
                        ToastUtils.showResponseError(UserCookbookDetailActivity.this, data);
                    }
                } else {
                    ToastUtils.showNetworkError(UserCookbookDetailActivity.this);
                }
                // Runs for every outcome, so a pull-to-refresh spinner is stopped here as well.
                swipeRefresh.setRefreshing(false);
            }
        }, new CookbookCommentsRequest(cookbookId, page));
    }

    /**
     * Not guarded by requestPending, so it can run alongside any other request. The detail reply
     * carries the first comment page itself, which is why the adapter is cleared and commentPage
     * reset to 1 here rather than through loadComments.
     */
    private void loadCookbook() {
        swipeRefresh.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int codeResult, NetResponse data, DataFrom dataFrom) {
                swipeRefresh.setRefreshing(false);
                if (codeResult == ResultCode.codeSuccess) {
                    if (data.success) {
                        CommunityCookbookDetailRsp cookbookDetailRsp =
                                (CommunityCookbookDetailRsp) data.getData(GetCommunityCookbook.class);
                        cookbookDetail = cookbookDetailRsp.cookbook;
                        // Counts are seeded before renderCookbook so later toggles count up or
                        // down from the server values.
                        likeCount = cookbookDetail.like_count;
                        collectCount = cookbookDetail.collect_count;
                        renderCookbook();
                        commentAdapter.clearItems();
                        commentPage = 1;
                        if (cookbookDetailRsp.comments != null && cookbookDetailRsp.comments.size() > 0) {
                            commentAdapter.addItems(cookbookDetailRsp.comments);
                            // The empty-comments note sits in the header, so it stays visible
                            // above an empty list.
                            emptyCommentDiv.setVisibility(View.GONE);
                        } else {
                            emptyCommentDiv.setVisibility(View.VISIBLE);
                        }
                        commentListView.hideFooter();
                    } else {
                        ToastUtils.showResponseError(UserCookbookDetailActivity.this, data);
                    }
                } else {
                    ToastUtils.showNetworkError(UserCookbookDetailActivity.this);
                }
            }
        }, new GetCommunityCookbook(cookbookId));
    }

    private void showCopyPopup() {
        if (cookbookDetail == null) {
            return;
        }
        // Created once with the id and pet kind of the first loaded detail and reused after that.
        // CookbookListRefreshEvent refreshes it in place.
        if (copyPopup == null) {
            copyPopup = new CookbookCopyPopup(this, cookbookDetail.id, cookbookDetail.pet_kind);
            copyPopup.setListener(new CookbookCopyPopup.CookbookCopyListener() {
                @Override
                public void onCopy(String cookbookTitle, PetBean pet, float days, int totalWeight) {
                    copyCookbook(cookbookTitle, pet, days, totalWeight);
                }
            });
        }
        copyPopup.show();
    }

    /**
     * Copies this cookbook for the pet chosen in the popup, with the title, days and total weight
     * taken from it, guarded by requestPending like the other calls. When need_pro is set only the
     * hint shows and the popup stays open. Otherwise the popup closes and a dialog offers two
     * choices: open the new cookbook for that pet, or launch the mini program from the reply.
     */
    private void copyCookbook(final String cookbookTitle, final PetBean pet, float days, int totalWeight) {
        if (requestPending) {
            return;
        }
        requestPending = true;

        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int codeResult, NetResponse data, DataFrom dataFrom) {
                dismissProgress();
                requestPending = false;
                if (codeResult == ResultCode.codeSuccess) {
                    commentListView.hideFooter();
                    if (data.success) {
                        // rsp is final so both dialog buttons can read cookbook_id and meaty_app
                        // after this callback returns.
                        final CopyCookbookRsp rsp = (CopyCookbookRsp) data.getData(CookbookCopy.class);
                        if (rsp.need_pro) {
                            ToastUtils.showProHint(UserCookbookDetailActivity.this, rsp.pro_hint);
                        } else {
                            // copyPopup is non-null here because copyCookbook is reached only from
                            // that popup's listener.
                            copyPopup.dismiss();
                            ToastUtils.showConfirmDialog(UserCookbookDetailActivity.this, pet.name + "的食谱「" +
                                            cookbookTitle + "」已复制成功",
                                    "查看食谱",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ActivityNavigator.openCookbookDetail(UserCookbookDetailActivity.this, rsp.cookbook_id, pet);
                                            dialog.dismiss();
                                        }
                                    }, "购买肉源",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MiniProgramLauncher.launchMiniProgram(UserCookbookDetailActivity.this, rsp.meaty_app);
                                            dialog.dismiss();
                                            AnalyticsUtils.trackEvent(UserCookbookDetailActivity.this, "copy_result_jump_meaty");
                                        }
                                    });
                        }
                    } else {
                        ToastUtils.showResponseError(UserCookbookDetailActivity.this, data);
                    }
                } else {
                    ToastUtils.showNetworkError(UserCookbookDetailActivity.this);
                }
                swipeRefresh.setRefreshing(false);
            }
        }, new CookbookCopy(cookbookId, pet.id, cookbookTitle, days, totalWeight));
    }

    /**
     * Sets requestPending until the reply, so no toggle, comment, load-more or copy starts in the
     * meantime. The toggle has already changed the count and check state, and the reply leaves
     * them as they are.
     */
    private void likeCookbook(int cookbookId) {
        if (requestPending) {
            return;
        }
        requestPending = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int codeResult, NetResponse data, DataFrom dataFrom) {
                requestPending = false;
                if (codeResult == ResultCode.codeSuccess) {
                    boolean success = data.success;
                }
            }
        }, new CookbookLikeRequest(cookbookId));
    }

    /**
     * Same flow as likeCookbook but sends DeleteCookbookLikeRequest; the uncheck listener has
     * already lowered likeCount.
     */
    private void unlikeCookbook(int cookbookId) {
        if (requestPending) {
            return;
        }
        requestPending = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int codeResult, NetResponse data, DataFrom dataFrom) {
                requestPending = false;
                if (codeResult == ResultCode.codeSuccess) {
                    boolean success = data.success;
                }
            }
        }, new DeleteCookbookLikeRequest(cookbookId));
    }

    /**
     * Same flow as likeCookbook but sends CookbookCollect; the check listener has already raised
     * collectCount.
     */
    private void collectCookbook(int cookbookId) {
        if (requestPending) {
            return;
        }
        requestPending = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int codeResult, NetResponse data, DataFrom dataFrom) {
                requestPending = false;
                if (codeResult == ResultCode.codeSuccess) {
                    boolean success = data.success;
                }
            }
        }, new CookbookCollect(cookbookId));
    }

    /**
     * Same flow as likeCookbook but sends CookbookCollectionDeleteRequest; the uncheck listener
     * has already lowered collectCount.
     */
    private void uncollectCookbook(int cookbookId) {
        if (requestPending) {
            return;
        }
        requestPending = true;
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int codeResult, NetResponse data, DataFrom dataFrom) {
                requestPending = false;
                if (codeResult == ResultCode.codeSuccess) {
                    boolean success = data.success;
                }
            }
        }, new CookbookCollectionDeleteRequest(cookbookId));
    }

    /**
     * Does nothing when login is needed. comment_publish_btn passes null, which sets reply target
     * 0 with an empty name; a row reply passes that row's comment, so its id and author become the
     * target.
     */
    private void showCommentPopup(CommentBean comment) {
        if (User.needLogin(UserCookbookDetailActivity.this)) {
            return;
        }
        commentPopup.show();

        if (comment == null) {
            commentPopup.setReplyTarget(0, "");
        } else {
            commentPopup.setReplyTarget(comment.id, comment.user_name);
        }

        // The keyboard is opened 100 ms after show, on the UI thread, so the popup's input exists
        // before it is focused. A new Timer is created on each call and ends after its one task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        commentPopup.showKeyboard();
                    }
                });
            }
        }, 100);
    }
}
