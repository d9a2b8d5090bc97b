/*
 * Shows one community topic with its comments, and lets the user like it, comment on it, reply to
 * comments, report it and, if they own it, delete it. onCreate reads the topic id and sets the
 * layout. The view, data and listener hooks build on each other: initData needs the list from
 * initView, and initListener needs the adapter from initData and the popup from initView. One
 * detail request returns both the topic and its first comment page, which fill the list header and
 * the adapter. Later pages come from the paged comments request and are tracked by commentPage.
 * Paging, posting and deleting all share the loading flag.
 */
package com.solvario.pfeed.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.solvario.pfeed.eventbus.EventTopicListRefreshEvent;
import com.solvario.pfeed.model.CommentBean;
import com.solvario.pfeed.model.TopicListBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.CommentsRsp;
import com.solvario.pfeed.net.entity.CommunityTopicDetailRsp;
import com.solvario.pfeed.net.request.DeleteTopic;
import com.solvario.pfeed.net.request.DeleteTopicLikeRequest;
import com.solvario.pfeed.net.request.GetCommunityTopic;
import com.solvario.pfeed.net.request.TopicCommentCreateRequest;
import com.solvario.pfeed.net.request.TopicComments;
import com.solvario.pfeed.net.request.TopicLikeRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.CommentCreatePopup;
import com.solvario.pfeed.view.popup.UserReportPopup;
import com.peltatec.base.util.ScreenUtil;
import com.peltatec.base.view.PeltaTecListView;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class TopicDetailActivity extends PetBaseActivity implements View.OnClickListener {
    private RelativeLayout rootView;
    private PeltaTecListView commentListView;
    private LinearLayout headerView,emptyCommentLayout;
    private ImageView userAvatar;
    private TextView userName,timeText,titleText,contentText,commentCountText,petKindName,likeCountText;
    private LinearLayout imagesLayout;
    private  SwipeRefreshLayout swipeRefreshLayout;
    private ShineButton likeButton;
    private CommentCreatePopup commentPopup;

    private CommentAdapter commentAdapter;

    /**
     * Replaced on each successful detail response and null before the first one arrives; the
     * delete menu, the like listener and the avatar click all do nothing while it is null.
     */
    private TopicListBean topic; //话题的详情
    /**
     * topicId comes from onCreate. likeCount is the count on screen: it is reset from
     * topic.like_count on every detail load and then moved up or down by the like button.
     */
    private int topicId,likeCount = 0; //点赞的数量
    /**
     * The highest comment page shown so far. The detail response supplies page 1, so every full
     * reload sets this back to 1.
     */
    private int commentPage = 1; //评论的页码
    /**
     * One flag shared by the comment paging, comment posting and delete requests, so
     * while any of them is in flight the others return without sending anything.
     */
    private boolean loading = false;
    private ImageView petKindIcon;

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Uses the same "id" key that onCreate reads from the intent, so a recreated activity
        // reloads the same topic.
        outstate.putInt("id", topicId);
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
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        if(topic == null) return;

        //话题是自己的，有删除权限
        if(User.isLogin() && User.current().userId.equals(""+topic.user_id)){
            ToastUtils.showConfirmDialog(this, "请确认是否删除？", "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If another request still holds the loading flag, deleteTopic returns without
                    // sending anything, and the dialog closes anyway.
                    deleteTopic(topicId);
                    dialog.dismiss();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.report_div:
                UserReportPopup.showReport(this,"话题","SgrUserTopic",topicId);
                break;
            case R.id.comment_publish_btn:
                // A null comment means the new comment goes on the topic itself, not as a reply.
                showCommentPopup(null);
                break;
            case R.id.user_avatar:
            case R.id.user_name:
                if(topic != null){
                    ActivityNavigator.openUserPublish(this, topic.user_id);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        setActionBarTitle("话题详情");

        //初始化一个评论adtper
        commentAdapter = new CommentAdapter(this);
        // This needs commentListView, so initView must already have run.
        commentListView.setAdapter(commentAdapter);
        commentListView.addLoadMoreFooter();//加载更多
        // Fills the topic header and the first page of comments, and sets commentPage to 1.
        loadTopicDetail(); //这个加载出来就可以
    }

    @Override
    protected void initListener() {
        // This needs commentAdapter from initData and commentPopup from initView, so it must run
        // after both.
        findView(R.id.report_div).setOnClickListener(this);
        findView(R.id.comment_publish_btn).setOnClickListener(this);
        userAvatar.setOnClickListener(this);
        userName.setOnClickListener(this);

        //点赞按钮的状态监听事件
        likeButton.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean b) {
                if(topic == null) return;
                // A user who is not signed in is sent to log in, and the button is unchecked so it
                // doesn't show a like that was never sent.
                if(User.needLogin(TopicDetailActivity.this)){
                    likeButton.setChecked(false);
                    return;
                }


                // The count changes on screen right away, before any reply: with a count of 5,
                // liking shows 6 and unliking shows 5 again.
                if(b){ //点赞
                    likeTopic(topic.id);
                    likeCountText.setTextColor(Color.parseColor("#00B7D6"));
                    likeCount++ ;
                    likeCountText.setText("" + likeCount);
                }else{ //取消赞
                    unlikeTopic(topic.id);
                    likeCountText.setTextColor(Color.parseColor("#7A8584"));
                    likeCount-- ;
                    // Stops the count going below zero: unliking at 0 gives -1, which is clamped
                    // back to 0.
                    if(likeCount < 0) likeCount = 0;
                    likeCountText.setText("" + likeCount);
                }
            }
        });


        //评论是最多的，是一个popup
        commentPopup.setSubmitListener(new CommentCreatePopup.CommentSubmitListener() {
            @Override
            public void onSubmit(String content,int replyId) {
                submitComment(content,replyId);
            }
        });

        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopicDetail();
            }
        });

        //加载更多
        commentListView.setOnLoadMoreListener(new PeltaTecListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one loaded: with commentPage 1 it requests page
                // 2, and commentPage only becomes 2 once that page comes back with items.
                loadComments(commentPage + 1);
            }
        });

        commentAdapter.setReplyListener(new CommentAdapter.CommentReplyListener() {
            @Override
            public void onReplyClick(CommentBean comment) {
                showCommentPopup(comment);
            }
        });


    }

    //评论点击之后的事件
    private void showCommentPopup(CommentBean comment){
        if(!User.needLogin(TopicDetailActivity.this)){ //需要评论是用户登录了
            commentPopup.show(); //先显示出来评论框
            if(comment == null){ //评论话题
                // A reply id of 0 with an empty name means a top-level comment on the topic.
                commentPopup.setReplyTarget(0,"");
            }else{ //回复别人的评论
                commentPopup.setReplyTarget(comment.id,comment.user_name);
            }

            //启动输入法
            final Timer timer = new Timer();
            // The keyboard opens after 100 ms so the popup is on screen first. TimerTask runs on
            // the Timer's own thread, so the task cancels that one-shot timer and hands the view
            // call to the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    //UI操作，使用runOnUiThread方法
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

    private void loadComments(final int pageNo) {
        // While the flag is held, a load-more trigger is dropped, not queued.
        if(loading) return;
        loading = true;

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int i, NetResponse r, DataFrom f) {
                loading = false;

                //请求成功
                if(i == ResultCode.codeSuccess){
                    commentListView.hideFooter(); //关掉加载更多
                    //请求数据返回成功
                    if(r.success){
                        CommentsRsp result = (CommentsRsp) r.getData(TopicComments.class);
                        //看数据的数量
                        if(result.comments != null && result.comments.size() >0 ){
                            commentAdapter.addItems(result.comments);
                            // Goes up only when the page had items, so commentPage always names
                            // the last page that was actually shown.
                            commentPage = commentPage + 1 ;
                            commentListView.hideFooter();
                        }else{ //都没有数据
                            // An empty page leaves commentPage as it was, so the next load-more
                            // asks for the same page again.
                            commentListView.showNoMore();
                        }
                    }else{
                        ToastUtils.showResponseError(TopicDetailActivity.this, r);
                    }
                }else{
                    ToastUtils.showNetworkError(TopicDetailActivity.this);
                }

                // Clears the pull-to-refresh spinner whatever the result was.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new TopicComments(topicId, pageNo));
    }

    //发表评论
    private void submitComment(String content,int replyId) {
        if(loading) return;
        loading = true;
        // The progress dialog is dismissed in the callback on every result code.
        showProgress();
        //这个就是发布一个评论
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int i, NetResponse r, DataFrom f) {
                loading = false;
                //隐藏loadding
                dismissProgress();

                if(i == ResultCode.codeSuccess){ //请求成功
                    if(r.success){
                        commentPopup.hideKeyboard();
                        commentPopup.dismiss();
                        // The popup is emptied only after a successful post, so on failure the
                        // typed text stays for another try.
                        commentPopup.clearContent();
                        //滚动到第一个位置
                        commentListView.smoothScrollToPosition(1);
                        ToastUtils.showToast(TopicDetailActivity.this, "评论已发布");
                        // Sends the detail request again but replaces only the comments; the
                        // header and the like state stay as they are.
                        reloadComments(); //发布成功之后，全部重新刷一遍姐可以
                    }else{
                        ToastUtils.showResponseError(TopicDetailActivity.this, r);
                    }
                }else if(i == ResultCode.codeUnauthorized) {
                    ToastUtils.showToast(TopicDetailActivity.this, "请先登录账号哦!");
                    ActivityNavigator.openSignIn(TopicDetailActivity.this);
                }else{
                    ToastUtils.showNetworkError(TopicDetailActivity.this);
                }
            }
        }, new TopicCommentCreateRequest(topicId, content,replyId));
    }

    //删除这个话题
    private void deleteTopic(int topicId) {
        if(loading) return;
        loading = true;

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int i, NetResponse r, DataFrom f) {
                // The flag is released on every result. For codes other than success or
                // unauthorized, nothing is shown.
                loading = false;
                if(i == ResultCode.codeSuccess){ //请求成功
                    if(r.success){
                        ToastUtils.showToast(TopicDetailActivity.this, "话题已删除啦");
                        // The screen closes first, and then the event is posted so that any
                        // subscribed screen can refresh its topic list.
                        finish();
                        EventBus.getDefault().post(new EventTopicListRefreshEvent());
                    }else{
                        ToastUtils.showResponseError(TopicDetailActivity.this, r);
                    }
                }else if(i == ResultCode.codeUnauthorized){
                    ToastUtils.showToast(TopicDetailActivity.this, "请先登录账号哦!");
                    ActivityNavigator.openSignIn(TopicDetailActivity.this);
                }
            }
        }, new DeleteTopic(topicId));
    }

    //点赞这个话题
    private void likeTopic(int topicId) {
        // The reply is not used: the button and count were already changed by the listener, and
        // they are not set back if this fails.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int i, NetResponse r, DataFrom f) {
                if(i == ResultCode.codeSuccess){ //请求成功

                }
            }
        }, new TopicLikeRequest(topicId));
    }

    //取消点赞
    private void unlikeTopic(int topicId) {
        // Like likeTopic, the reply is ignored and the count already shown is not changed back.
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int i, NetResponse r, DataFrom f) {
                if(i == ResultCode.codeSuccess){ //请求成功

                }
            }
        }, new DeleteTopicLikeRequest(topicId));
    }

    //加载出来每个话题的详情
    private void loadTopicDetail() {
        // This runs both on first load and on pull-to-refresh; the spinner is cleared on every
        // result.
        swipeRefreshLayout.setRefreshing(true);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int i, NetResponse r, DataFrom f) {
                swipeRefreshLayout.setRefreshing(false);
                //加载成功
                if(i == ResultCode.codeSuccess){ //加载成功返回
                    if(r.success){ //加载成功返回之后的数据

                        //转换数据
                        CommunityTopicDetailRsp data = (CommunityTopicDetailRsp) r.getData(GetCommunityTopic.class);
                        topic = data.topic;
                        // likeCount is reset from the server here, which drops any earlier local
                        // changes.
                        likeCount = topic.like_count; //更新这个点赞数量

                        //更新评论数据
                        commentAdapter.clearItems();
                        // The response holds page 1, so paging starts again from here.
                        commentPage = 1;
                        if(data.comments != null && data.comments.size()>0){
                            commentAdapter.addItems(data.comments);
                            emptyCommentLayout.setVisibility(View.GONE);
                        }else{
                            emptyCommentLayout.setVisibility(View.VISIBLE);
                        }
                        // The footer is hidden after each full reload; whether there are more
                        // pages is only found out by the next load-more.
                        commentListView.hideFooter();
                        // Runs last, so the header shows the topic that was just stored.
                        bindTopic(); //绑定话题的数据
                    }else{
                        ToastUtils.showResponseError(TopicDetailActivity.this, r);
                    }
                }else{ //加载失败
                   ToastUtils.showNetworkError(TopicDetailActivity.this);
                }
            }
        }, new GetCommunityTopic(topicId)); //话题的id啊
    }

    //重新加载所有的评论
    private void reloadComments() {
        // Uses the progress dialog instead of the pull-to-refresh spinner, because this is started
        // by posting a comment.
        showProgress();
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int i, NetResponse r, DataFrom f) {
                dismissProgress();
                if(i == ResultCode.codeSuccess){ //加载成功返回
                    if(r.success){ //加载成功返回之后的数据

                        //转换数据
                        CommunityTopicDetailRsp data = (CommunityTopicDetailRsp) r.getData(GetCommunityTopic.class);
                        //更新评论数据
                        commentAdapter.clearItems();
                        commentPage = 1;
                        if(data.comments != null && data.comments.size()>0){
                            commentAdapter.addItems(data.comments);
                            emptyCommentLayout.setVisibility(View.GONE);
                        }else{
                            emptyCommentLayout.setVisibility(View.VISIBLE);
                        }
                        commentListView.hideFooter();
                    }else{
                        ToastUtils.showResponseError(TopicDetailActivity.this, r);
                    }
                }else{
                    ToastUtils.showNetworkError(TopicDetailActivity.this);
                }
            }
        }, new GetCommunityTopic(topicId)); //话题的id啊
    }

    //显示话题信息
    private void bindTopic() {
        // Returns early until a detail response has set topic.
        if(topic == null) return;
        // The delete action appears only for the topic's owner, matching the same check in
        // onRightButtonClick.
        if(User.isLogin() && User.current().userId.equals(""+topic.user_id)){
            setRightText("删除");
        }


        timeText.setText(topic.time);
        userName.setText(topic.user_name);
        titleText.setText(topic.title);

        //设置内容
        if(TextUtils.isEmpty(topic.content)){
            contentText.setVisibility(View.GONE);
        }else{
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(topic.content);
        }

        //点赞
        if(topic.is_like){
            // setChecked fires the check listener; the listener can change likeCount and send a
            // like or unlike request, and the like count text below is then set back from topic.like_count.
            likeButton.setChecked(true);
            likeCountText.setTextColor(Color.parseColor("#00B7D6"));
        }else{
            likeButton.setChecked(false);
            likeCountText.setTextColor(Color.parseColor("#7A8584"));
        }

        // 0 shows the dog label and icon; any other value shows the cat ones.
        if(topic.pet_kind == 0){
            petKindName.setText("狗");
            petKindIcon.setImageResource(R.drawable.pet_kind_dog);
        }else{
            petKindName.setText("猫");
            petKindIcon.setImageResource(R.drawable.pet_kind_cat);
        }
        likeCountText.setText(topic.like_count + "");
        // Shows the server's comment count, which is only updated when the detail is loaded again,
        // not after a comment is posted.
        commentCountText.setText("评论 | "+topic.comment_count+"条");

        // The avatar is loaded with corners rounded by 15.
        Glide.with(this).load(topic.user_avatar)
                .apply(new RequestOptions().transform(new RoundedCornersTransform(15)))
                .into(userAvatar);

        //图片先加载---自适应
        if(topic.images != null && topic.images.size() > 0){
            // One LayoutParams object is shared by every image view; this works because each one
            // gets the same margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            int hMargin = ScreenUtil.dpToPx(15.0F);
            int vMargin = ScreenUtil.dpToPx(10.0F);
            RequestOptions options = new RequestOptions().transform(new RoundedCornersTransform(6));

            //移除图片视图
            imagesLayout.removeAllViews();
            for (String image:topic.images) {
                ImageView imageView = new ImageView(this);
                layoutParams.setMargins(hMargin,0,hMargin,vMargin);
                imageView.setLayoutParams(layoutParams);
                imageView.setAdjustViewBounds(true);
                // With adjustViewBounds set, each image keeps its aspect ratio at full width, and
                // FIT_XY fills the bounds that result.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                Glide.with(this).load(image)
                        .into(imageView);
                imagesLayout.addView(imageView);
            }
        }
    }

    @Override
    protected void initView() {
        rootView = (RelativeLayout) findView(R.id.root_view);

        //评论listview----显示评论（和）
        commentListView = (PeltaTecListView) findView(R.id.comment_listview);

                //这个视图就是话题，和它的评论--和来自于那一种宠物
        headerView =  (LinearLayout) LayoutInflater.from(this).inflate(R.layout.community_topic_detail_header,commentListView,false);
        // The header is inflated with the list as parent, for its layout params, but not attached;
        // its child views are found here and it is added to the list at the end of initView.
        petKindName = headerView.findViewById(R.id.pet_kind_name);
        petKindIcon = headerView.findViewById(R.id.pet_kind_icon);

        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
        emptyCommentLayout = headerView.findViewById(R.id.empty_comment_div); //没有评论的时候，提示

        //下面就是一个话题的信息！
        userAvatar = headerView.findViewById(R.id.user_avatar);
        userName = headerView.findViewById(R.id.user_name);
        timeText = headerView.findViewById(R.id.time);
        titleText = headerView.findViewById(R.id.title);
        contentText = headerView.findViewById(R.id.content);
        commentCountText = headerView.findViewById(R.id.comment_count);
        imagesLayout = headerView.findViewById(R.id.images_div);

        // These two views come from the activity layout, not from the list header.
        likeCountText = (TextView) findView(R.id.like_count);
        likeButton = (ShineButton) findView(R.id.like_icon);
        // The popup is created here, before initListener sets its submit listener on it.
        commentPopup = new CommentCreatePopup(this);


        //添加话题头部视图
        commentListView.addHeaderView(headerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state wins over the intent. With neither, topicId is 0.
        topicId = savedInstanceState != null ? savedInstanceState.getInt("id") : getIntent().getIntExtra("id", 0);
        setContentViewWithActionBar(R.layout.activity_topic_detail,true);
    }
}
