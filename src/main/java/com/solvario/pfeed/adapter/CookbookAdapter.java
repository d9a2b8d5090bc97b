/*
 * Binds cookbook beans to list rows for one pet. getView inflates or reuses a row, then fills the
 * title, weight, days, raw or cooked badge, image and two-column grids of feed and nutrition
 * foods. It also rebinds each button to the current bean. The delete icon opens a confirm dialog
 * through CookbookDeleteClickListener, whose confirm handler calls deleteCookbook. A successful
 * delete posts a CookbookListRefreshEvent, and the subscribers to that event, not this adapter,
 * reload the data. Copy clicks go to an optional callback registered with setItemClickListener.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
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
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.CookbookDelete;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.PeltaTecListAdapter;

import org.greenrobot.eventbus.EventBus;

public class CookbookAdapter extends PeltaTecListAdapter<CookbookBean> {
    /**
     * Set once at construction and passed unchanged to the detail and create screens opened from
     * any row.
     */
    private PetBean pet;
    /**
     * Null until setItemClickListener is called; copy clicks that arrive while it is null are
     * silently ignored.
     */
    private OnCookbookClickListener itemClickListener;

    /**
     * Receives the bean bound to the row whose copy button was pressed.
     */
    public interface OnCookbookClickListener {
        void onItemClick(CookbookBean cookbook);
    }

    public CookbookAdapter(Context context, PetBean pet) {
        super(context);
        this.pet = pet;
    }

    /**
     * Caches the view lookups of one inflated row; it is stored as the row's tag so recycled rows
     * skip findViewById.
     */
    class CookbookViewHolder {
        TextView title;
        ImageView image;
        TextView weight;
        LinearLayout feedFoodsLayout;
        LinearLayout nutritionLayout;
        LinearLayout detailLayout;
        TextView editButton;
        TextView nrcButton;
        ImageView deleteIcon;
        TextView copyButton;
        TextView daysCount;
        TextView cookKind;

        public CookbookViewHolder(View view) {
            title = view.findViewById(R.id.cookbook_title);
            image = view.findViewById(R.id.cookbook_image);
            weight = view.findViewById(R.id.total_weight);
            feedFoodsLayout = view.findViewById(R.id.feed_foods_div);
            nutritionLayout = view.findViewById(R.id.feed_nutrition_div);
            detailLayout = view.findViewById(R.id.detail_div);
            editButton = view.findViewById(R.id.edit_btn);
            nrcButton = view.findViewById(R.id.nrc_btn);
            deleteIcon = view.findViewById(R.id.delete_icon);
            copyButton = view.findViewById(R.id.copy_btn);
            daysCount = view.findViewById(R.id.days_count);
            cookKind = view.findViewById(R.id.cook_kind);
        }
    }

    /**
     * Deletes the cookbook on the server. On success it posts CookbookListRefreshEvent for subscribers
     * to act on; the adapter's own list is not changed here.
     */
    final void deleteCookbook(final int id) {
        // Package-private so that ConfirmDeleteCookbookListener, in the same package, can reach it
        // through the click listener's adapter field.
        CookbookDelete request = new CookbookDelete(id);
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                // Any result code other than codeSuccess returns here with no toast; after that,
                // response.success separates a completed delete from a server-reported error.
                if (resultCode != ResultCode.codeSuccess) return;
                if (response.success) {
                    // The adapter's own items stay as they are; the row disappears only after a
                    // subscriber reloads the list and hands it new data.
                    EventBus.getDefault().post(new CookbookListRefreshEvent());
                    ToastUtils.showToast(context, "删除成功");
                }
                else {
                    ToastUtils.showResponseError(context, response);
                }
            }
        };
        NetHelper.loadFromNet(callback, request);
    }

    /**
     * Inflates one two-column row against parentView without attaching it, so the caller must add
     * it. A null item leaves that side at the layout's default, which is how an odd trailing item
     * gets an empty right half. A volume of 2.5 with unit g shows as the formatSmartDecimal text
     * followed by a space and "g".
     */
    private View createFoodRow(CookbookFoodItemBean leftFoodItem, CookbookFoodItemBean rightFoodItem, View parentView) {
        LinearLayout rowLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cookbook_feed_simple_item, (ViewGroup) parentView,false);
        TextView leftTitle = rowLayout.findViewById(R.id.left_title);
        TextView leftVolume = rowLayout.findViewById(R.id.left_volume);
        TextView rightTitle = rowLayout.findViewById(R.id.right_title);
        TextView rightVolume = rowLayout.findViewById(R.id.right_volume);
        if (leftFoodItem != null) {
            leftTitle.setText(leftFoodItem.title);
            leftVolume.setText(NumberUtils.formatSmartDecimal(leftFoodItem.volume) + " " + leftFoodItem.unit);
        }
        if (rightFoodItem != null) {
            rightTitle.setText(rightFoodItem.title);
            rightVolume.setText(NumberUtils.formatSmartDecimal(rightFoodItem.volume) + " " + rightFoodItem.unit);
        }
        return rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CookbookViewHolder holder;
        // Standard convertView reuse: inflate and tag a new holder only when there is no row to
        // recycle; otherwise take the holder back from the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.cookbook_list_item, parent,false);
            holder = new CookbookViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (CookbookViewHolder) convertView.getTag();
        }
        final CookbookBean cookbook = getItem(position);
        holder.title.setText(cookbook.title);
        // The weight is shown exactly as the number's string form, with no unit and no formatting.
        holder.weight.setText("" + cookbook.food_total_weight);
        // Exactly 0.5 prints as "0.5"; every other value is truncated by the int cast, so 2.7
        // shows "2" and 1.5 shows "1".
        holder.daysCount.setText(cookbook.days_count == 0.5 ? "0.5" : ("" + (int)cookbook.days_count));
        // Only 0 gets the raw label and background; any other value, including unexpected ones,
        // falls to the cooked style.
        if (cookbook.cook_kind == 0) {
            holder.cookKind.setText("生");
            holder.cookKind.setBackgroundResource(R.drawable.cook_kind_raw_bg);
        } else {
            holder.cookKind.setText("熟");
            holder.cookKind.setBackgroundResource(R.drawable.cook_kind_cooked_bg);
        }
        // Loading into holder.image also replaces any request still pending on a recycled row's
        // image view, with corners rounded by 3.
        Glide.with(context)
                .load(cookbook.image_url)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(3)))
                .into(holder.image);
        // Two food items per row; an odd trailing item gets a row of its own
        holder.feedFoodsLayout.removeAllViews();
        if (cookbook.feed_foods != null && cookbook.feed_foods.size() > 0) {
            int len = cookbook.feed_foods.size();
            // Each odd index adds the pair (index-1, index). With 5 items, index 1 adds items 0
            // and 1, index 3 adds items 2 and 3, and index 4, even and last, adds item 4 alone,
            // making 3 rows. With 4 items the last index is odd, so the single-item branch never
            // runs.
            for (int index = 0; index < len; index++) {
                if (index % 2 == 1) {
                    holder.feedFoodsLayout
                            .addView(createFoodRow(cookbook.feed_foods.get(index - 1),
                                    cookbook.feed_foods.get(index),
                                    holder.feedFoodsLayout));
                }
                else if (index == len - 1) {
                    holder.feedFoodsLayout
                            .addView(createFoodRow(cookbook.feed_foods.get(index),
                                    null,
                                    holder.feedFoodsLayout));
                }
            }
        }
        // Clearing first is required because a recycled row still holds the previous cookbook's
        // nutrition rows.
        holder.nutritionLayout.removeAllViews();
        if (cookbook.nutrition_foods != null && cookbook.nutrition_foods.size() > 0) {
            int len = cookbook.nutrition_foods.size();
            // Uses the same pairing as the feed foods: pairs on odd indexes, plus a lone final row
            // when the count is odd.
            for (int index = 0; index < len; index++) {
                if (index % 2 == 1) {
                    holder.nutritionLayout
                            .addView(createFoodRow(cookbook.nutrition_foods.get(index - 1),
                                    cookbook.nutrition_foods.get(index),
                                    holder.nutritionLayout));
                }
                else if (index == len - 1) {
                    holder.nutritionLayout
                            .addView(createFoodRow(cookbook.nutrition_foods.get(index),
                                    null,
                                    holder.nutritionLayout));
                }
            }
        }
        // Every listener is replaced on each bind, so a recycled row's buttons act on the cookbook
        // now shown, not the one shown before.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openCookbookDetail(context, cookbook.id, pet);
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openCookbookCreate(context, pet, cookbook.id);
            }
        });
        holder.nrcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Group 0 gets only a toast saying the feature is for Pro users; any other group
                // opens the NRC reference page for this cookbook's id.
                if (User.current().group == 0) {
                    ToastUtils.showToast(context, "该功能仅对Pro用户开放，请升级Pro用户哦！");
                }
                else {
                    String url = "https://service.example/sgr_cookbooks/" + cookbook.id + "/nrc_refer";
                    ActivityNavigator.openWebPage(context, url, "NRC营养需求参照");
                }
            }
        });
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy is not handled here; the bean is forwarded to the registered callback, if
                // there is one.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(cookbook);
                }
            }
        });
        // A fresh listener per bind captures this adapter and the current bean for the confirm
        // dialog chain.
        holder.deleteIcon.setOnClickListener(new CookbookDeleteClickListener(this, cookbook));
        return convertView;
    }

    /**
     * Rows read the field at click time, so rows that are already bound use the new callback
     * without a redraw.
     */
    public void setItemClickListener(OnCookbookClickListener listener) {
        this.itemClickListener = listener;
    }
}
