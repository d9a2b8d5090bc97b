/*
 * Renders a pet's cookbooks as list cards. Each card shows the title, total weight, day count, a
 * raw or cooked badge and an image, plus two blocks of food and nutrition items laid out two per
 * line. The buttons on each card open the detail, edit or NRC reference screens, pass copy
 * requests to a registered listener, or confirm and then send a delete request. After a successful
 * delete, a CookbookListRefreshEvent is posted on EventBus instead of the adapter changing its own
 * data, so a subscriber must reload the list.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.CookbookListRefreshEvent;
import com.solvario.pfeed.model.CookbookBean;
import com.solvario.pfeed.model.CookbookFoodItemBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.FreeHttpClient;
import com.solvario.pfeed.net.ProtocolCallback;
import com.solvario.pfeed.net.ProtocolCode;
import com.solvario.pfeed.net.ProtocolResult;
import com.solvario.pfeed.net.protol.ProDeleteCookbook;
import com.solvario.pfeed.utils.DialogUtil;
import com.solvario.pfeed.utils.GlideRoundTransform;
import com.solvario.pfeed.utils.NavigationUtil;
import com.solvario.pfeed.utils.NumberUtil;
import com.peltatec.base.PeltaTecListAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * The data list, mCtx and getItem come from PeltaTecListAdapter; this class only binds rows and
 * handles their buttons.
 */
public class PetCookbookListAdapter extends PeltaTecListAdapter<CookbookBean> {
    /**
     * The pet whose cookbooks are listed. It is passed on to the detail and edit screens.
     */
    private PetBean mPet;
    /**
     * Stays null until setOnCopyClickListener is called, and copy clicks do nothing while it is
     * null.
     */
    private OnCopyClickListener onItemCopyClick;

    public PetCookbookListAdapter(Context pCtx, PetBean pPet) {
        super(pCtx);
        this.mPet = pPet;
    }

    /**
     * Every card view is rebound on each call, and the listeners are replaced so that a recycled
     * view acts on the current cookbook.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.cookbook_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CookbookBean cookbook = getItem(position);
        holder.mTitle.setText(cookbook.title);
        // Appending an empty string turns the weight into its default string form, with no unit or
        // rounding.
        holder.mTotalWeight.setText(cookbook.food_total_weight+"");

        // Exactly 0.5 is shown as "0.5". Any other value is truncated to an int, so 3.0 shows "3"
        // and 2.7 would show "2".
        if(cookbook.days_count == 0.5) {
            holder.mDaysCount.setText("0.5");
        } else {
            holder.mDaysCount.setText((int)cookbook.days_count + "");
        }
        
        // cook_kind 0 gets the raw label and background, and any other value gets the cooked one.
        if(cookbook.cook_kind == 0) {
            holder.mCookKind.setText("生");
            holder.mCookKind.setBackgroundResource(R.drawable.cook_kind_raw_bg);
        } else {
            holder.mCookKind.setText("熟");
            holder.mCookKind.setBackgroundResource(R.drawable.cook_kind_cooked_bg);
        }
        
        // The image corners are rounded through GlideRoundTransform with an argument of 3.
        Glide.with(mCtx).load(cookbook.image_url).apply(new RequestOptions().transform(new GlideRoundTransform(3))).into(holder.mImage);

        // Cleared before the null check so that a recycled card whose new cookbook has no feed
        // foods does not keep the old rows.
        holder.mFeedFoodLayout.removeAllViews();
        if(cookbook.feed_foods != null && cookbook.feed_foods.size()>0) {
            int size = cookbook.feed_foods.size();
            // Same pairing as the nutrition block below: odd indices emit (i-1, i), and a trailing
            // even last index emits (i, null). For example, 3 items produce (0,1) and (2,null).
            for (int i=0;i<size;i++) {
                if(i%2 == 1) {
                    holder.mFeedFoodLayout.addView(getFoodAttrView(cookbook.feed_foods.get(i-1), cookbook.feed_foods.get(i), holder.mFeedFoodLayout));
                } else {
                    if(i==size-1) {
                        holder.mFeedFoodLayout.addView(getFoodAttrView(cookbook.feed_foods.get(i), null, holder.mFeedFoodLayout));
                    }
                }
            }
        }


        // The nutrition block is cleared and filled independently of the food block, so one can be
        // empty while the other has rows.
        holder.mFeedNutritionLayout.removeAllViews();
        if(cookbook.nutrition_foods != null && cookbook.nutrition_foods.size()>0){
            int size = cookbook.nutrition_foods.size();
            for (int i=0;i<size;i++) {
                if(i%2 == 1) {
                    holder.mFeedNutritionLayout.addView(getFoodAttrView(cookbook.nutrition_foods.get(i-1), cookbook.nutrition_foods.get(i), holder.mFeedNutritionLayout));
                } else {
                    if(i==size-1) {
                        holder.mFeedNutritionLayout.addView(getFoodAttrView(cookbook.nutrition_foods.get(i), null, holder.mFeedNutritionLayout));
                    }
                }
            }
        }

        holder.mDetailLayout.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
                NavigationUtil.toCookbookDetailActivity(mCtx, cookbook.id, mPet);
            }
        });

        holder.mEditBtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
                // Passes the cookbook id so that the create screen opens on this cookbook for
                // editing.
                NavigationUtil.toCookbookCreateActivity(mCtx, mPet, cookbook.id);
            }
        });

        holder.mNRCBtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
                // Users whose group is 0 get an upgrade dialog instead of the reference page.
                if(User.current().group==0){
                    DialogUtil.showProUpdateDialog(mCtx, "该功能仅对Pro用户开放，请升级Pro用户哦！");        
                } else{
                    // The page address is built by inserting the cookbook id into a fixed service
                    // path, then opened in the in-app web view.
                    String url = "https://cookbook-service.example/sgr_cookbooks/" + cookbook.id + "/nrc_refer";
                    NavigationUtil.toWebviewActivity(mCtx, url, "NRC营养需求参照");
                }
            }
        });

        holder.mCopyBtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v){  
                // Copying is left entirely to the listener, which receives the whole CookbookBean.
                if(onItemCopyClick != null) {
                    onItemCopyClick.onItemClick(cookbook);
                }
            }
        });

        holder.mDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v){
                // Nothing is deleted until the confirm button is pressed; cancel only dismisses
                // the dialog.
                DialogUtil.showThemeAlert(mCtx, "请确认是否删除？", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The request is sent asynchronously, so the dialog closes before the
                        // result arrives.
                        deleteCookbook(cookbook.id);
                        dialogInterface.dismiss();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
        });
        return convertView;
    }

    //监听复制按钮点击事件
    public interface OnCopyClickListener {
        void onItemClick(CookbookBean cookbook);
    }


    /**
     * Inflates one two-column line with attachToRoot false for the caller to add. Volumes go
     * through NumberUtil.formatVolume and are followed by a space and the unit, and a null side
     * keeps its inflated text.
     */
    private View getFoodAttrView(CookbookFoodItemBean pLeft, CookbookFoodItemBean pRight, View parentView) {
        LinearLayout attrLayout = (LinearLayout)LayoutInflater.from(mCtx).inflate(R.layout.cookbook_feed_simple_item, (ViewGroup)parentView, false);
        TextView mLeftTitle = (TextView)attrLayout.findViewById(R.id.left_title);
        TextView mLeftVolume = (TextView)attrLayout.findViewById(R.id.left_volume);
        TextView mRightTitle = (TextView)attrLayout.findViewById(R.id.right_title);
        TextView mRightVolume = (TextView)attrLayout.findViewById(R.id.right_volume);
        if(pLeft != null) {
            mLeftTitle.setText(pLeft.title);
            mLeftVolume.setText(NumberUtil.formatVolume(pLeft.volume) + " " + pLeft.unit);
        }
        if(pRight !=null){
            mRightTitle.setText(pRight.title);
            mRightVolume.setText(NumberUtil.formatVolume(pRight.volume)+ " " +pRight.unit);
        }
        return attrLayout;
    }


    /**
     * Sends a ProDeleteCookbook request through FreeHttpClient; the result is handled in the
     * callback.
     */
    private void deleteCookbook(int cookbookId){
        FreeHttpClient.request(new ProtocolCallback() {
            @Override
            public void onResponse(int code, ProtocolResult result, DataFrom from) {
                // Only a SUCCESS code gets a response. Other codes show nothing, and when
                // result.success is false the server's result is shown as a toast.
                if(code == ProtocolCode.SUCCESS){
                    if(result.success){
                        // The adapter's own list is left unchanged; whoever subscribes to
                        // CookbookListRefreshEvent is expected to reload and rebind it.
                        EventBus.getDefault().post(new CookbookListRefreshEvent());
                        DialogUtil.showCenterToast(mCtx, "删除成功");
                    }
                    else {
                        DialogUtil.showProtocolCallResultToast(mCtx, result);
                    }
                }
            }
        }, new ProDeleteCookbook(cookbookId));
    }

    public void setOnCopyClickListener(OnCopyClickListener onItemCopyClick) {
        this.onItemCopyClick = onItemCopyClick;
    }

    /**
     * Caches each card's child views once, at inflation, for reuse when the row is recycled.
     */
    class ViewHolder {
        TextView mTitle;
        ImageView mImage;
        TextView mTotalWeight;
        LinearLayout mFeedFoodLayout;
        LinearLayout mFeedNutritionLayout;
        LinearLayout mDetailLayout;
        TextView mEditBtn;
        TextView mNRCBtn;
        ImageView mDeleteIcon;
        TextView mCopyBtn;
        TextView mDaysCount;
        TextView mCookKind;

        public ViewHolder(View view){
            mTitle = (TextView) view.findViewById(R.id.cookbook_title);
            mImage = (ImageView) view.findViewById(R.id.cookbook_image);
            mTotalWeight = (TextView)view.findViewById(R.id.total_weight);
            mFeedFoodLayout = (LinearLayout) view.findViewById(R.id.feed_foods_div);
            mFeedNutritionLayout = (LinearLayout) view.findViewById(R.id.feed_nutrition_div);
            mDetailLayout = (LinearLayout)view.findViewById(R.id.detail_div);
            mEditBtn = (TextView)view.findViewById(R.id.edit_btn);
            mNRCBtn = (TextView)view.findViewById(R.id.nrc_btn);
            mDeleteIcon = (ImageView)view.findViewById(R.id.delete_icon);
            mCopyBtn = (TextView)view.findViewById(R.id.copy_btn);
            mDaysCount = (TextView)view.findViewById(R.id.days_count);
            mCookKind = (TextView)view.findViewById(R.id.cook_kind);
        }
    }
}
