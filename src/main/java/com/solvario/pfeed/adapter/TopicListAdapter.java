/*
 * Binds rows of a topic feed: author, time, title, optional content, pet kind, counts, avatar and
 * an image grid. It also sets handlers that like or unlike, report, open the author's page or open
 * the topic detail. Like state and like count are kept in two lists parallel to the items, filled
 * by addItems and emptied by clearItems, so a toggle survives row recycling without changing the
 * beans. A like or unlike updates these lists and the row at once and sends the matching request
 * through NetHelper; the response does not change them.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.TopicListBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.request.DeleteTopicLikeRequest;
import com.solvario.pfeed.net.request.TopicLikeRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.view.popup.UserReportPopup;
import com.peltatec.base.PeltaTecListAdapter;
import com.peltatec.base.util.ScreenUtil;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends PeltaTecListAdapter<TopicListBean> {


    /**
     * Indexed by list position; getView reads the entry at each position, so every item must come
     * in through addItems for the lists to line up.
     */
    private ArrayList<Boolean> likedStates = new ArrayList<>();
    /**
     * Like counts as shown, adjusted locally by each like and unlike.
     */
    private ArrayList<Integer> likeCounts = new ArrayList<>();
    /**
     * When false, taps on the avatar and the user name do nothing.
     */
    private boolean userClickable = true;
    /**
     * Static, and replaced by each constructor with the same rounded-corner setting.
     */
    private static com.bumptech.glide.request.RequestOptions avatarOptions;

    /**
     * Caches a row's views; it is stored as the row's tag.
     */
    class ViewHolder {

        ImageView avatar;
        TextView userName;
        TextView time;
        TextView title;
        TextView content;
        ShineButton likeIcon;

        TextView commentCount;
        TextView likeCount;

        TextView petKindName;
        ImageView petKindIcon;

        GridView imagesGrid;

        LinearLayout reportDiv;
        LinearLayout commentDiv;

        public ViewHolder(View convertView) {
            this.userName = convertView.findViewById(R.id.user_name);
            this.avatar = convertView.findViewById(R.id.user_avatar);
            this.time = convertView.findViewById(R.id.time);
            this.title = convertView.findViewById(R.id.title);
            this.content = convertView.findViewById(R.id.content);
            this.commentCount = convertView.findViewById(R.id.comment_count);
            this.likeCount = convertView.findViewById(R.id.like_count);
            this.likeIcon = convertView.findViewById(R.id.like_icon);
            this.petKindName = convertView.findViewById(R.id.pet_kind_name);
            this.petKindIcon = convertView.findViewById(R.id.pet_kind_icon);
            this.imagesGrid = convertView.findViewById(R.id.images_grid);
            this.reportDiv = convertView.findViewById(R.id.report_div);
            this.commentDiv = convertView.findViewById(R.id.comment_div);
        }

    }

    public TopicListAdapter(Context context) {
        super(context);
        avatarOptions = new com.bumptech.glide.request.RequestOptions().transform(new RoundedCornersTransform(20));
    }

    public TopicListAdapter(Context context, boolean userClickable) {
        super(context);
        this.userClickable = userClickable;
        avatarOptions = new com.bumptech.glide.request.RequestOptions().transform(new RoundedCornersTransform(20));
    }


    /**
     * Sends a like for the topic; the callback checks the result but changes no state.
     */
    private void requestLike(int topicId) {

        TopicLikeRequest request = new TopicLikeRequest(topicId);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse result, DataFrom from) {

                if(resultCode == ResultCode.codeSuccess) {
                    if(result.success) {
                        //点赞成功
                    }
                }

            }
        }, request);
    }

    /**
     * Sends removal of a like; as with requestLike, no state changes on the result.
     */
    private void requestUnlike(int topicId) {

        DeleteTopicLikeRequest request = new DeleteTopicLikeRequest(topicId);
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse result, DataFrom from) {

                if(resultCode == ResultCode.codeSuccess) {
                    if(result.success) {
                    }
                }

            }
        }, request);
    }

    @Override
    public void addItems(List<TopicListBean> items) {
        // One entry per item is appended in list order, seeded from the bean's is_like and
        // like_count; null or empty input adds none.
        super.addItems(items);
        // 初始化状态表与点赞次数表
        if(items != null) {
            if(items.size() > 0) {
                for(TopicListBean item : items) {
                    this.likedStates.add(item.is_like);
                    this.likeCounts.add(item.like_count);
                }
            }
        }
    }

    @Override
    public void clearItems() {
        // Both parallel lists are cleared with the items so that later addItems calls start again
        // from position zero.
        super.clearItems();
        this.likedStates.clear();
        this.likeCounts.clear();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.topic_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TopicListBean bean = getItem(position);
        viewHolder.time.setText(bean.time);
        viewHolder.userName.setText(bean.user_name);
        viewHolder.title.setText(bean.title);
        if(TextUtils.isEmpty(bean.content)) {
            viewHolder.content.setVisibility(View.GONE);
        } else {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(bean.content);
        }
        // Reads the local state, not bean.is_like, so a like made on screen still shows after the
        // row is recycled.
        if(this.likedStates.get(position)) {
            viewHolder.likeIcon.setChecked(true);
            // The count text takes one colour when liked and another when not; the toggle handler
            // below sets the same pair.
            viewHolder.likeCount.setTextColor(Color.parseColor("#00B7D6"));
        } else {
            viewHolder.likeIcon.setChecked(false);
            viewHolder.likeCount.setTextColor(Color.parseColor("#7A8584"));
        }

        // Pet kind 0 shows the dog label and icon; any other value shows the cat ones.
        if(bean.pet_kind == 0) {
            viewHolder.petKindName.setText("狗");
            viewHolder.petKindIcon.setImageResource(R.drawable.pet_kind_dog);
        } else {
            viewHolder.petKindName.setText("猫");
            viewHolder.petKindIcon.setImageResource(R.drawable.pet_kind_cat);
        }
        viewHolder.commentCount.setText(""+bean.comment_count);
        // The like count comes from the local list, while the comment count comes straight from
        // the bean.
        viewHolder.likeCount.setText(""+this.likeCounts.get(position));
        Glide.with(this.context)
            .load(bean.user_avatar)
            .apply(avatarOptions)
            .into(viewHolder.avatar);

        if(bean.images == null || bean.images.size() == 0) {
            viewHolder.imagesGrid.setVisibility(View.GONE);
        } else {
            viewHolder.imagesGrid.setVisibility(View.VISIBLE);
            viewHolder.imagesGrid.setSelector(R.color.transparent);
            // Rounds up to whole rows of three: 4 images give 1 + 1 = 2 rows and a height of
            // 212dp, and 6 images give 2 rows.
            int rows = (bean.images.size() / 3) + (bean.images.size() % 3 == 0 ? 0 : 1);
            int left = ScreenUtil.dpToPx(15);
            // 318dp is three 106dp cells, matching the cell size in TopicGridImageAdapter.
            int width = ScreenUtil.dpToPx(318);
            int height = ScreenUtil.dpToPx(106) * rows;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(left,0,0,0);
            viewHolder.imagesGrid.setLayoutParams(params);
            // A new grid adapter is made on each bind so the grid shows this topic's images and
            // not those of a recycled row.
            TopicGridImageAdapter gridAdapter = new TopicGridImageAdapter(this.context);
            viewHolder.imagesGrid.setAdapter(gridAdapter);
            gridAdapter.setImageUrls(bean.images);
            gridAdapter.notifyDataSetChanged();
        }

        // 设置点赞、取消点赞事件
        viewHolder.likeIcon.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(View view, boolean checked) {

                // When User.needLogin returns true, the button is put back to unchecked and
                // neither list changes.
                if(User.needLogin(TopicListAdapter.this.context)) {
                    viewHolder.likeIcon.setChecked(false);
                } else {
                    if(checked){
                        //点赞
                        requestLike(bean.id);
                        // Local state and the row change right after the request is sent, without
                        // waiting for its result; e.g. a count of 3 becomes 4.
                        TopicListAdapter.this.likedStates.set(position, true);
                        viewHolder.likeCount.setTextColor(Color.parseColor("#00B7D6"));
                        int likeCount = TopicListAdapter.this.likeCounts.get(position);
                        TopicListAdapter.this.likeCounts.set(position, likeCount + 1);
                        viewHolder.likeCount.setText("" + (likeCount + 1));
                    } else {
                        //取消点赞
                        requestUnlike(bean.id);
                        TopicListAdapter.this.likedStates.set(position, false);
                        viewHolder.likeCount.setTextColor(Color.parseColor("#7A8584"));
                        int likeCount = TopicListAdapter.this.likeCounts.get(position);
                        // At zero the stored count and its text are left as they are, so the count
                        // never goes below zero; the state and colour have already changed above.
                        if(likeCount == 0) {
                            return;
                        }
                        TopicListAdapter.this.likeCounts.set(position, likeCount - 1);
                        viewHolder.likeCount.setText("" + (likeCount - 1));
                    }
                }

            }
        });

        // 设置头像点击事件
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar and user name share this check and open the same user page.
                if(TopicListAdapter.this.userClickable) {
                    ActivityNavigator.openUserPublish(TopicListAdapter.this.context, bean.user_id);
                }
            }
        });

        // 设置用户昵称点击事件
        viewHolder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TopicListAdapter.this.userClickable) {
                    ActivityNavigator.openUserPublish(TopicListAdapter.this.context, bean.user_id);
                }
            }
        });

        // 设置举报事件
        viewHolder.reportDiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the author's name, a fixed type string and the topic id to the report
                // popup.
                UserReportPopup.showReport(TopicListAdapter.this.context, bean.user_name, "SgrUserTopic", bean.id);
            }
        });

        // 设置标题点击事件
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title, the content, any grid image and the comment area all open the same
                // topic detail.
                ActivityNavigator.openTopicDetail(TopicListAdapter.this.context, bean.id);
            }
        });

        viewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openTopicDetail(TopicListAdapter.this.context, bean.id);
            }
        });

        viewHolder.imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityNavigator.openTopicDetail(TopicListAdapter.this.context, bean.id);
            }
        });

        viewHolder.commentDiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openTopicDetail(TopicListAdapter.this.context, bean.id);
            }
        });
        return convertView;
    }
}
