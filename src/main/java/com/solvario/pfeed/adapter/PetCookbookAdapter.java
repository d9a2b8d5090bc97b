/*
 * Renders a list of cookbook posts, each with author, pet, cook kind, paired ingredient rows, and
 * like and collect toggles. The base list adapter holds the beans, and four parallel lists hold
 * the like and collect state and counts for each position. addItems fills those lists and
 * clearItems empties them, so an index in them matches the bean at the same position as long as
 * items enter and leave only through these two methods. getView reads the lists instead of the
 * bean fields, so a tap changes what is shown at once. Each tap also sends a request through
 * NetHelper, and the list is updated without waiting for its result.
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
import com.peltatec.base.PeltaTecListAdapter;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.ArrayList;
import java.util.List;

public class PetCookbookAdapter extends PeltaTecListAdapter<CookbookListBean>{

    /**
     * When false, taps on the avatar and user name do nothing.
     */
    private boolean allowUserClick;
    /**
     * Per-position copies of is_like, like_count, is_collect and collect_count, in the same order
     * as the adapter's items. The toggle listeners in getView update them, so a redrawn row keeps
     * the change.
     */
    private ArrayList<Boolean> likeStates = new ArrayList<>();
    private ArrayList<Integer> likeCounts = new ArrayList<>();
    private ArrayList<Boolean> collectStates = new ArrayList<>();
    private ArrayList<Integer> collectCounts = new ArrayList<>();

    public PetCookbookAdapter(Context context){
        super(context);
        allowUserClick = true;
    }

    public PetCookbookAdapter(Context context, boolean allowUserClick){
        super(context);
        this.allowUserClick = allowUserClick;
    }

    /**
     * Sends the collect request for the given cookbook id. On a success code the callback reads
     * the success flag but changes no adapter state, so the icon and count already set in getView
     * stay as they are.
     */
    private void addCollect(int id){
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse data, DataFrom from) {
                if(resultCode == ResultCode.codeSuccess){
                    boolean success = data.success;
                }
            }
        }, new CookbookCollect(id));
    }

    /**
     * Removes the collection for the id, with the same handling as addCollect.
     */
    private void removeCollect(int id){
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse data, DataFrom from) {
                if(resultCode == ResultCode.codeSuccess){
                    boolean success = data.success;
                }
            }
        }, new CookbookCollectionDeleteRequest(id));
    }

    /**
     * Sends the like request for the id, with the same handling as addCollect.
     */
    private void addLike(int id){
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse data, DataFrom from) {
                if(resultCode == ResultCode.codeSuccess){
                    boolean success = data.success;
                }
            }
        }, new CookbookLikeRequest(id));
    }

    /**
     * Removes the like for the id, with the same handling as addCollect.
     */
    private void removeLike(int id){
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse data, DataFrom from) {
                if(resultCode == ResultCode.codeSuccess){
                    boolean success = data.success;
                }
            }
        }, new DeleteCookbookLikeRequest(id));
    }

    /**
     * Inflates one two-column row for a pair of ingredients, showing each title and its volume
     * formatted by NumberUtils, then a space and the unit. A null side is left as inflated, which
     * is how a trailing unpaired item gets an empty right half. Passing parent with attach false
     * takes layout params from the container without adding the row; the caller adds it.
     */
    private View createFoodRow(CookbookFoodItemBean left, CookbookFoodItemBean right, View parent){
        LinearLayout line = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cookbook_feed_simple_item, (ViewGroup) parent, false);
        TextView leftTitle = line.findViewById(R.id.left_title);
        TextView leftVolume = line.findViewById(R.id.left_volume);
        TextView rightTitle = line.findViewById(R.id.right_title);
        TextView rightVolume = line.findViewById(R.id.right_volume);
        if(left != null){
            leftTitle.setText(left.title);
            leftVolume.setText(NumberUtils.formatSmartDecimal(left.volume) + " " + left.unit);
        }
        if(right != null){
            rightTitle.setText(right.title);
            rightVolume.setText(NumberUtils.formatSmartDecimal(right.volume) + " " + right.unit);
        }
        return line;
    }

    /**
     * Appends to the base list, then appends each item's like and collect values in the same
     * order, which keeps the parallel lists aligned with positions. A null or empty list adds
     * nothing to the parallel lists.
     */
    @Override
    public void addItems(List<CookbookListBean> items) {
        super.addItems(items);
        if(items != null && items.size() > 0){//计算状态
            for(CookbookListBean item : items){
                likeStates.add(item.is_like);
                likeCounts.add(item.like_count);
                collectStates.add(item.is_collect);
                collectCounts.add(item.collect_count);
            }
        }
    }

    /**
     * Clears the base list and all four parallel lists together, so the next addItems starts again
     * at position zero in both.
     */
    @Override
    public void clearItems() {
        super.clearItems();
        likeStates.clear();
        likeCounts.clear();
        collectStates.clear();
        collectCounts.clear();
    }

    /**
     * Binds the row at position, reusing the holder stored in the view's tag when the list
     * recycles a view. Counts and toggle states come from the parallel lists, not the bean, so
     * values changed by earlier taps survive scrolling.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        CookbookViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pet_cookbook_list_item, parent, false);
            holder = new CookbookViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CookbookViewHolder) view.getTag();
        }

        final CookbookListBean bean = getItem(position);

        // Loads the avatar with a rounded-corner transform of 20 into the reused image view. Glide
        // replaces any load still pending on that view.
        Glide.with(context).load(bean.user_avatar)
                .apply(new RequestOptions().transform(new RoundedCornersTransform(20)))
                .into(holder.avatar);
        holder.userName.setText(bean.user_name);
        holder.petInfo.setText(bean.pet_info);
        holder.title.setText(bean.title);
        holder.totalWeight.setText("" + bean.food_total_weight);
        holder.time.setText(bean.date);
        // The shown counts come from the parallel lists, not from collect_count and like_count on
        // the bean.
        holder.collectCountView.setText("" + String.valueOf(collectCounts.get(position)));
        holder.likeCountView.setText("" + String.valueOf(likeCounts.get(position)));
        holder.commentCount.setText("" + bean.comment_count);
        // A cook_kind of 0 picks the raw label and shape; any other value, not only 1, picks the
        // cooked ones.
        if(bean.cook_kind == 0){
            holder.cookKind.setText("生");
            holder.cookKind.setBackgroundResource(R.drawable.cook_kind_raw_title_shape);
        }else{
            holder.cookKind.setText("熟");
            holder.cookKind.setBackgroundResource(R.drawable.cook_kind_cooked_title_shape);
        }

        // Each branch sets both the checked state and the count color, because a recycled view
        // keeps whatever the previous row left there.
        if(likeStates.get(position)){
            holder.likeIcon.setChecked(true);
            holder.likeCountView.setTextColor(Color.parseColor("#00B7D6"));
        }else{
            holder.likeIcon.setChecked(false);
            holder.likeCountView.setTextColor(Color.parseColor("#7A8584"));
        }

        if(collectStates.get(position)){
            holder.collectIcon.setChecked(true);
            holder.collectCountView.setTextColor(Color.parseColor("#00B7D6"));
        }else{
            holder.collectIcon.setChecked(false);
            holder.collectCountView.setTextColor(Color.parseColor("#7A8584"));
        }

        // A pet_kind of 0 shows the dog icon and label; every other value shows the cat ones.
        if(bean.pet_kind == 0){
            holder.petKindIcon.setImageResource(R.drawable.pet_kind_dog);
            holder.petKindName.setText("狗");
        }else{
            holder.petKindIcon.setImageResource(R.drawable.pet_kind_cat);
            holder.petKindName.setText("猫");
        }
        // Final copy of the holder, for use by the anonymous listeners below.
        final CookbookViewHolder boundHolder = holder;

        // The listener is set on every bind and replaces the one from the view's previous row, so
        // the captured position and bean belong to the current row.
        holder.collectIcon.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                // When the user must log in first, the button is unchecked again and no request or
                // count change happens.
                if(User.needLogin(context)){
                    boundHolder.collectIcon.setChecked(false);
                }else{
                    // Checking adds one to the stored count before the server replies: a stored 4
                    // becomes 5 and shows 5.
                    if(checked){
                        addCollect(bean.id);
                        collectStates.set(position, true);
                        boundHolder.collectCountView.setTextColor(Color.parseColor("#00B7D6"));
                        int count = collectCounts.get(position);
                        collectCounts.set(position, count + 1);
                        boundHolder.collectCountView.setText("" + (count + 1));
                    }else{
                        removeCollect(bean.id);
                        collectStates.set(position, false);
                        boundHolder.collectCountView.setTextColor(Color.parseColor("#7A8584"));
                        int count = collectCounts.get(position);
                        // With a stored count of zero, the state still turns unchecked and the
                        // color changes, but the count stays 0 instead of going to -1.
                        if(count == 0){
                            return;
                        }
                        collectCounts.set(position, count - 1);
                        boundHolder.collectCountView.setText("" + (count - 1));
                    }
                }
            }
        });
        // Same flow as the collect listener, applied to the like lists and views.
        holder.likeIcon.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                if(User.needLogin(context)){
                    boundHolder.likeIcon.setChecked(false);
                }else{
                    if(checked){
                        addLike(bean.id);
                        likeStates.set(position, true);
                        boundHolder.likeCountView.setTextColor(Color.parseColor("#00B7D6"));
                        int count = likeCounts.get(position);
                        likeCounts.set(position, count + 1);
                        boundHolder.likeCountView.setText("" + (count + 1));
                    }else{
                        removeLike(bean.id);
                        likeStates.set(position, false);
                        boundHolder.likeCountView.setTextColor(Color.parseColor("#7A8584"));
                        int count = likeCounts.get(position);
                        if(count == 0){
                            return;
                        }
                        likeCounts.set(position, count - 1);
                        boundHolder.likeCountView.setText("" + (count - 1));
                    }
                }
            }
        });
        // Both the avatar and the name open the author's publish list, and only when
        // allowUserClick is true.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allowUserClick){
                    ActivityNavigator.openUserPublish(context, bean.user_id);
                }
            }
        });

        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allowUserClick){
                    ActivityNavigator.openUserPublish(context, bean.user_id);
                }
            }
        });

        // Rows from a previous bind are removed first, since a recycled container keeps its
        // children.
        holder.feedFoodsDiv.removeAllViews();
        if(bean.feed_foods != null && bean.feed_foods.size() > 0){
            int count = bean.feed_foods.size();

            // A row is added at each odd index, pairing that item with the one before it, and at
            // the last index when it is even, pairing that item with null. With three foods, index
            // 1 adds (0,1) and index 2, the last, adds (2,null). With four foods the rows are
            // (0,1) and (2,3).
            for(int i = 0; i < count; i++){
                if(i % 2 == 1){
                    holder.feedFoodsDiv.addView(createFoodRow(bean.feed_foods.get(i - 1), bean.feed_foods.get(i), holder.feedFoodsDiv));
                }else if(i == count - 1){
                    holder.feedFoodsDiv.addView(createFoodRow(bean.feed_foods.get(i), null, holder.feedFoodsDiv));
                }
            }
        }

        holder.nutritionDiv.removeAllViews();
        if(bean.nutrition_foods != null && bean.nutrition_foods.size() > 0){
            int count = bean.nutrition_foods.size();

            // The divider shows only when there are nutrition foods to list.
            holder.dotLine.setVisibility(View.VISIBLE);
            for(int i = 0; i < count; i++){
                if(i % 2 == 1){
                    holder.nutritionDiv.addView(createFoodRow(bean.nutrition_foods.get(i - 1), bean.nutrition_foods.get(i), holder.nutritionDiv));
                }else if(i == count - 1){
                    holder.nutritionDiv.addView(createFoodRow(bean.nutrition_foods.get(i), null, holder.nutritionDiv));
                }
            }

        }else{
            holder.dotLine.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the row's child views so getView looks them up once per inflated view.
     */
    class CookbookViewHolder {
        ImageView avatar;
        TextView userName;
        TextView petInfo;
        TextView time;
        TextView title;
        TextView totalWeight;
        TextView commentCount;
        TextView likeCountView;
        TextView collectCountView;
        ImageView commentIcon;
        ShineButton likeIcon;
        ShineButton collectIcon;
        LinearLayout feedFoodsDiv;
        LinearLayout nutritionDiv;
        View dotLine;
        ImageView petKindIcon;
        TextView petKindName;
        TextView cookKind;

        public CookbookViewHolder(View view){
            avatar = view.findViewById(R.id.user_avatar);
            userName = view.findViewById(R.id.user_name);
            petInfo = view.findViewById(R.id.pet_info);
            time = view.findViewById(R.id.time);
            title = view.findViewById(R.id.cookbook_title);
            totalWeight = view.findViewById(R.id.total_weight);
            collectCountView = view.findViewById(R.id.collect_count);
            collectIcon = view.findViewById(R.id.collect_icon);
            commentCount = view.findViewById(R.id.comment_count);
            commentIcon = view.findViewById(R.id.comment_icon);
            likeCountView = view.findViewById(R.id.like_count);
            likeIcon = view.findViewById(R.id.like_icon);
            feedFoodsDiv = view.findViewById(R.id.feed_foods_div);
            nutritionDiv = view.findViewById(R.id.feed_nutrition_div);
            dotLine = view.findViewById(R.id.dot_line);
            petKindIcon = view.findViewById(R.id.pet_kind_icon);
            petKindName = view.findViewById(R.id.pet_kind_name);
            cookKind = view.findViewById(R.id.cook_kind);
        }
    }
}
