/*
 * Shows a feed of cookbook cards in a RecyclerView. Each card has the author, pet kind, a
 * raw/cooked label, like and collect toggles, and two-column lists of feed and nutrition foods.
 * Like and collect state lives in four lists that run parallel to the adapter data; addAll fills
 * them and clear empties them, so on-screen toggles survive rebinding without changing the beans.
 * A toggle updates these lists and the counters at once and sends the matching request through
 * NetHelper. Tapping a card opens its detail page, and tapping the avatar or name opens the
 * author's page.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.CookbookFoodItemBean;
import com.solvario.pfeed.model.CookbookListBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.CookbookCollect;
import com.solvario.pfeed.net.request.CookbookCollectionDeleteRequest;
import com.solvario.pfeed.net.request.CookbookLikeRequest;
import com.solvario.pfeed.net.request.DeleteCookbookLikeRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.ArrayList;
import java.util.List;

public class RecommendCookbookAdapter extends RecyclerAdapter<CookbookListBean> {

    /**
     * Gates the avatar and name click handlers. No code in this class changes it from true.
     */
    private boolean profileClickEnabled = true;
    private Context context;

    /**
     * These four lists hold one entry per item, in the order the items were added, and setData
     * reads them by layout position. They must stay the same length as the adapter's data, which
     * is why clear and addAll are overridden.
     */
    private ArrayList<Boolean> likedFlags = new ArrayList<>();
    private ArrayList<Integer> likeCounts = new ArrayList<>();

    private ArrayList<Boolean> collectedFlags = new ArrayList<>();
    private ArrayList<Integer> collectCounts = new ArrayList<>();

    public RecommendCookbookAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void clear() {
        // Clears the data and all parallel state lists together, so index i keeps matching item i.
        super.clear();

        likedFlags.clear();
        likeCounts.clear();

        collectedFlags.clear();
        collectCounts.clear();
    }

    @Override
    public void addAll(List<CookbookListBean> data) {
        // Appends one state entry per new item, copied from is_like, like_count, is_collect and
        // collect_count. From then on these lists, not the bean fields, drive what setData shows.
        // A null or empty list adds no entries.
        super.addAll(data);

        if(data != null && data.size()>0){
            for(CookbookListBean item : data){
                likedFlags.add(item.is_like);
                likeCounts.add(item.like_count);

                collectedFlags.add(item.is_collect);
                collectCounts.add(item.collect_count);
            }
        }

    }

    @Override
    public BaseViewHolder<CookbookListBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new CookbookViewHolder(parent, context);
    }

    /**
     * Holder for one card. Its toggle and click listeners are rebuilt on every setData call, so
     * they always capture the item currently bound.
     */
    class CookbookViewHolder extends BaseViewHolder<CookbookListBean> {

        ImageView avatar;
        TextView userName;
        TextView petInfo;
        TextView time;
        TextView cookbookTitle;
        TextView totalWeight;

        TextView collectCount;
        ShineButton collectIcon;

        TextView commentCount;
        ImageView commentIcon;

        TextView likeCount;
        ShineButton likeIcon;

        ImageView petKindIcon;
        TextView petKindName;

        LinearLayout feedFoodsDiv;
        LinearLayout nutritionDiv;
        View dotLine;
        TextView cookKind;

        public CookbookViewHolder(ViewGroup parent, Context context) {
            super(parent,R.layout.pet_cookbook_list_item);
            RecommendCookbookAdapter.this.context = context;
        }

        /**
         * Inflates one two-column row against the given parent without attaching it; the caller
         * adds it. A null item leaves that column as inflated, which is how an odd last food gets
         * an empty right half. Each volume text is the formatted volume, a space, then the unit.
         */
        private View buildFoodRow(CookbookFoodItemBean leftItem, CookbookFoodItemBean rightItem, View rowDiv){
            LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(RecommendCookbookAdapter.this.context).inflate(R.layout.cookbook_feed_simple_item, (ViewGroup)(rowDiv), false);
            TextView leftTitle = (TextView)linearLayout.findViewById(R.id.left_title);
            TextView leftVolume = (TextView)linearLayout.findViewById(R.id.left_volume);

            TextView rightTitle = (TextView)linearLayout.findViewById(R.id.right_title);
            TextView rightVolume = (TextView)linearLayout.findViewById(R.id.right_volume);

            if(leftItem != null){
                leftTitle.setText(leftItem.title);
                leftVolume.setText(NumberUtils.formatSmartDecimal(leftItem.volume) + " " + leftItem.unit);
            }

            if(rightItem != null){
                rightTitle.setText(rightItem.title);
                rightVolume.setText(NumberUtils.formatSmartDecimal(rightItem.volume) + " " + rightItem.unit);
            }

            return linearLayout;
        }

        /**
         * Sends the like request for this cookbook. The caller has already updated the flag, count
         * and colour, and this response does not change them.
         */
        private void likeCookbook(int cookbook_id){
            NetHelper.loadFromNet(new ResponseCallback() {
                @Override
                public void onResult(int resultCode, NetResponse response, DataFrom source) {
                    if(resultCode == ResultCode.codeSuccess){
                        if(response.success){
                        }

                    }
                }
            }, new CookbookLikeRequest(cookbook_id));
        }

        /**
         * Sends the request that removes a like. The caller has already adjusted the local state.
         */
        private void cancelLike(int cookbook_id){
            NetHelper.loadFromNet(new ResponseCallback() {
                @Override
                public void onResult(int resultCode, NetResponse response, DataFrom source) {
                    if(resultCode == ResultCode.codeSuccess){
                        if(response.success){
                        }
                    }
                }
            }, new DeleteCookbookLikeRequest(cookbook_id));
        }

        /**
         * Sends the collect request. The caller has already updated the local collect state.
         */
        private void collectCookbook(int cookbook_id){
            NetHelper.loadFromNet(new ResponseCallback() {
                @Override
                public void onResult(int resultCode, NetResponse response, DataFrom source) {
                    if(resultCode == ResultCode.codeSuccess){
                        if(response.success){
                        }
                    }
                }
            }, new CookbookCollect(cookbook_id));
        }

        /**
         * Sends the request that removes a collect. The caller has already adjusted the local
         * state.
         */
        private void cancelCollect(int cookbook_id){
            NetHelper.loadFromNet(new ResponseCallback() {
                @Override
                public void onResult(int resultCode, NetResponse response, DataFrom source) {
                    if(resultCode == ResultCode.codeSuccess){
                        if(response.success){
                        }
                    }
                }
            }, new CookbookCollectionDeleteRequest(cookbook_id));
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            avatar = (ImageView)findViewById(R.id.user_avatar);
            userName = (TextView)findViewById(R.id.user_name);
            petInfo = (TextView)findViewById(R.id.pet_info);
            time = (TextView)findViewById(R.id.time);
            cookbookTitle = (TextView)findViewById(R.id.cookbook_title);
            totalWeight = (TextView)findViewById(R.id.total_weight);
            collectCount = (TextView)findViewById(R.id.collect_count);
            collectIcon = (ShineButton)findViewById(R.id.collect_icon);
            commentCount = (TextView)findViewById(R.id.comment_count);
            commentIcon = (ImageView) findViewById(R.id.comment_icon);
            likeCount = (TextView) findViewById(R.id.like_count);
            likeIcon = (ShineButton) findViewById(R.id.like_icon);
            feedFoodsDiv = (LinearLayout)findViewById(R.id.feed_foods_div);
            nutritionDiv = (LinearLayout)findViewById(R.id.feed_nutrition_div);
            dotLine = findViewById(R.id.dot_line);
            petKindIcon = (ImageView)findViewById(R.id.pet_kind_icon);
            petKindName = (TextView)findViewById(R.id.pet_kind_name);
            cookKind = (TextView)findViewById(R.id.cook_kind);
        }

        @Override
        public void onItemViewClick(final CookbookListBean item) {
            super.onItemViewClick(item);

            // Opens the detail page of the tapped cookbook by its id.
            ActivityNavigator.openUserCookbookDetail(RecommendCookbookAdapter.this.context, item.id);
        }

        @Override
        public void setData(final CookbookListBean item) {
            super.setData(item);

            // pos indexes the parallel lists. The toggle listeners below capture it, so a later
            // tap updates the entry for the position seen at bind time.
            final int pos = getLayoutPosition();

            Glide.with(RecommendCookbookAdapter.this.context)
                    .load(item.user_avatar)
                    .apply(new RequestOptions().transform(new RoundedCornersTransform(20)))
                    .into(avatar);

            userName.setText(item.user_name);
            petInfo.setText(item.pet_info);
            cookbookTitle.setText(item.title);
            // Numbers are concatenated onto an empty string because setText(int) would treat the
            // value as a string resource id.
            totalWeight.setText("" + item.food_total_weight);
            time.setText(item.date);
            // Shown counts come from collectCounts and likeCounts. A count changed by a toggle
            // stays when the card scrolls away and back.
            collectCount.setText(""+collectCounts.get(pos));
            likeCount.setText(""+likeCounts.get(pos));
            commentCount.setText(""+item.comment_count);

            // cook_kind 0 shows the raw label and raw background. Any other value shows cooked.
            if(item.cook_kind == 0){
                cookKind.setText("生");
                cookKind.setBackgroundResource(R.drawable.cook_kind_raw_title_shape);
            }else{
                cookKind.setText("熟");
                cookKind.setBackgroundResource(R.drawable.cook_kind_cooked_title_shape);
            }

            //根据是否喜爱过，设置喜爱图标、数字的颜色
            if(likedFlags.get(pos)){
                likeIcon.setChecked(true);
                likeCount.setTextColor(Color.parseColor("#00B7D6"));
            }else{
                likeIcon.setChecked(false);
                likeCount.setTextColor(Color.parseColor("#7A8584"));
            }

            //根据是否收藏过，设置收藏图标、数字的颜色
            if(collectedFlags.get(pos)){
                collectIcon.setChecked(true);
                collectCount.setTextColor(Color.parseColor("#00B7D6"));
            }else{
                collectIcon.setChecked(false);
                collectCount.setTextColor(Color.parseColor("#7A8584"));
            }

            // pet_kind 0 shows the dog icon and name. Any other value shows cat.
            if(item.pet_kind == 0){
                petKindIcon.setImageResource(R.drawable.pet_kind_dog);
                petKindName.setText("狗");
            }else{
                petKindIcon.setImageResource(R.drawable.pet_kind_cat);
                petKindName.setText("猫");
            }


            // When login is needed, the toggle is reset to unchecked and nothing else changes.
            // Otherwise the request is sent, and the flag, colour and count change locally without
            // waiting for the response.
            collectIcon.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View view, boolean checked) {
                    if(User.needLogin(RecommendCookbookAdapter.this.context)){
                        collectIcon.setChecked(false);
                    }else{
                        if(checked){
                            collectCookbook(item.id);
                            collectedFlags.set(pos,true);
                            collectCount.setTextColor(Color.parseColor("#00B7D6"));

                            // Example: a collect count of 4 becomes 5, and the label shows 5.
                            int count = collectCounts.get(pos);
                            collectCounts.set(pos,count + 1);
                            collectCount.setText(""+(count+1));
                        }else{
                            cancelCollect(item.id);
                            collectedFlags.set(pos,false);
                            collectCount.setTextColor(Color.parseColor("#7A8584"));

                            int count = collectCounts.get(pos);
                            // Unchecking never takes the count below zero. At 0 the method returns
                            // after the flag and colour have changed, leaving the count and label
                            // as they were.
                            if(count == 0){
                                return;
                            }
                            collectCounts.set(pos,count - 1);
                            collectCount.setText(""+(count-1));
                        }
                    }
                }
            });

            // Follows the same flow as the collect toggle, using the like lists and the like
            // requests.
            likeIcon.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View view, boolean checked) {
                    if(User.needLogin(RecommendCookbookAdapter.this.context)){
                        likeIcon.setChecked(false);
                    }else{
                        if(checked){
                            likeCookbook(item.id);
                            likedFlags.set(pos,true);
                            likeCount.setTextColor(Color.parseColor("#00B7D6"));

                            int count = likeCounts.get(pos);
                            likeCounts.set(pos,count + 1);
                            likeCount.setText(""+(count+1));
                        }else{
                            cancelLike(item.id);
                            likedFlags.set(pos,false);
                            likeCount.setTextColor(Color.parseColor("#7A8584"));

                            // Applies the same floor at zero as for collects.
                            int count = likeCounts.get(pos);
                            if(count == 0){
                                return;
                            }
                            likeCounts.set(pos,count - 1);
                            likeCount.setText(""+(count-1));
                        }
                    }
                }
            });

            // Opens the author's publish page by user_id, but only while profileClickEnabled is
            // true.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(profileClickEnabled){
                        ActivityNavigator.openUserPublish(RecommendCookbookAdapter.this.context, item.user_id);
                    }
                }
            });

            // The name is a second tap target with the same behaviour as the avatar.
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(profileClickEnabled){
                        ActivityNavigator.openUserPublish(RecommendCookbookAdapter.this.context, item.user_id);
                    }
                }
            });

            //添加食材和投喂量
            feedFoodsDiv.removeAllViews();
            // Foods are laid out two per row. Each odd index i adds a row with items i-1 and i,
            // and an even index adds a row only when it is the last item, paired with null. For
            // example, 3 foods give rows (0,1) and (2, empty), and 1 food gives (0, empty). The
            // removeAllViews call above drops rows left from a recycled card.
            if(item.feed_foods != null && item.feed_foods.size() > 0){
                int rows = item.feed_foods.size();
                for(int i=0;i<rows;i++){
                    if(i % 2 == 1){
                        feedFoodsDiv.addView(buildFoodRow(item.feed_foods.get(i-1), item.feed_foods.get(i), feedFoodsDiv));
                    }else{
                        if(i == rows-1){
                            feedFoodsDiv.addView(buildFoodRow(item.feed_foods.get(i), null, feedFoodsDiv));
                        }
                    }

                }
            }

            //添加营养素食材和投喂量
            int nutritionRows = 0;
            // Clears rows left from a recycled card before rebuilding.
            nutritionDiv.removeAllViews();
            // The dot line is shown only when there are nutrition foods. Their rows use the same
            // pairing as the feed foods.
            if(item.nutrition_foods != null && item.nutrition_foods.size() > 0){
                nutritionRows = item.nutrition_foods.size();
                dotLine.setVisibility(View.VISIBLE);
                for(int i=0;i<nutritionRows;i++){
                    if(i % 2 == 1){
                        nutritionDiv.addView(buildFoodRow(item.nutrition_foods.get(i-1), item.nutrition_foods.get(i), nutritionDiv));
                    }else{
                        if(i == nutritionRows-1){
                            nutritionDiv.addView(buildFoodRow(item.nutrition_foods.get(i), null, nutritionDiv));
                        }
                    }
                }
            }else{
                dotLine.setVisibility(View.GONE);
            }

        }
    }
}
