/*
 * Binds each saved plan to a recycled row showing its title, a fixed avatar icon, one block per
 * feed category with its sub-categories, and the summed total. Category and sub-category views are
 * inflated anew on every bind after their container is cleared. Edit opens the create screen with
 * the plan. Delete goes through a confirm dialog whose confirm button calls deleteFeed, and the
 * list itself changes only when FeedPercentageListRefreshEvent subscribers reload it.
 */
package com.solvario.pfeed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.FeedPercentageListRefreshEvent;
import com.solvario.pfeed.model.FeedCategoryBean;
import com.solvario.pfeed.model.PetFeedPercentageBean;
import com.solvario.pfeed.model.SubFeedCategoryBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.DeleteFeedPercentageRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.NumberUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.PeltaTecListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * List adapter for saved feed-percentage plans; each row shows per-category percentages, their
 * total, and edit/delete actions. petKind is passed through to the edit screen.
 */
public class PetFeedPercentageAdapter extends PeltaTecListAdapter<PetFeedPercentageBean> {
    private int petKind;

    /**
     * Sends the delete request; the row is not removed here. On success it posts
     * FeedPercentageListRefreshEvent so subscribers reload, then toasts.
     * Non-success result codes show nothing.
     */
    final void deleteFeed(int feedPercentageId) {
        // Captured so that the anonymous callback can reach the adapter's context.
        final PetFeedPercentageAdapter adapter = this;

        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom from) {
                if (resultCode == ResultCode.codeSuccess) {
                    // Within a successful result, response.success separates a completed delete
                    // from a server-side error, which is shown through showResponseError.
                    if (response.success) {
                        EventBus.getDefault().post(new FeedPercentageListRefreshEvent());
                        ToastUtils.showToast(adapter.context, "删除成功");
                    } else {
                        ToastUtils.showResponseError(adapter.context, response);
                    }
                }
            }
        }, new DeleteFeedPercentageRequest(feedPercentageId));
    }

    /**
     * Holds a row's child views and is stored as the row's tag, so recycled rows skip the lookups.
     */
    class PetFeedViewHolder {
        TextView title;
        TextView titleTips;
        CircleImageView petAvatar;
        ImageView selectIcon;
        LinearLayout feedPercentagesDiv;
        LinearLayout rootView;
        TextView totalPercentage;
        LinearLayout editDiv;
        TextView editBtn;
        ImageView deleteIcon;

        public PetFeedViewHolder(View  view) {
            this.title = (TextView) view.findViewById(R.id.title);
            this.titleTips = (TextView) view.findViewById(R.id.title_tips);
            this.petAvatar = (CircleImageView) view.findViewById(R.id.pet_avatar);
            this.selectIcon = (ImageView) view.findViewById(R.id.select_icon);
            this.feedPercentagesDiv = (LinearLayout) view.findViewById(R.id.feed_percetages_div);
            this.rootView = (LinearLayout) view.findViewById(R.id.root_view);
            this.totalPercentage = (TextView) view.findViewById(R.id.total_percentage);
            this.editDiv = (LinearLayout) view.findViewById(R.id.edit_div);
            this.editBtn = (TextView) view.findViewById(R.id.edit_btn);
            this.deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
        }
    }

    public PetFeedPercentageAdapter(Context context, int petKind) {
        super(context);
        this.petKind = petKind;
    }

    /**
     * Builds one category block with its icon, title, formatted percentage, a progress bar and a
     * child view for each sub-category. The bar gets the percentage times 100, truncated to int,
     * e.g. 0.355 gives 35.
     */
    private View createCategoryView(FeedCategoryBean feedCategoryBean, LinearLayout rootView) {
        LinearLayout convertView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.feed_category_percentage_item, rootView, false);
        ImageView categoryIcon = (ImageView) convertView.findViewById(R.id.category_icon);
        TextView categoryTitle = (TextView) convertView.findViewById(R.id.feed_category_title);
        TextView categoryPercentage = (TextView) convertView.findViewById(R.id.feed_percentage);
        LinearLayout subCategroyDiv = (LinearLayout) convertView.findViewById(R.id.sub_feed_catgeory_div);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);

        Glide.with(this.context).load(feedCategoryBean.icon_url)
                .into(categoryIcon);
        categoryTitle.setText(feedCategoryBean.title);
        categoryPercentage.setText(NumberUtils.formatPercentNumber(feedCategoryBean.percentage));
        progressBar.setProgress((int) (feedCategoryBean.percentage * 100));
        // The sub-category area's background is reset to the default shape on every build.
        subCategroyDiv.setBackgroundResource(R.drawable.percentage_adjust_default_bg);


        // A null or empty sub-category list hides the sub-category area instead of leaving an
        // empty box.
        if (feedCategoryBean.sub_categories == null || feedCategoryBean.sub_categories.size() == 0) {
            subCategroyDiv.setVisibility(View.GONE);
        } else {
            subCategroyDiv.setVisibility(View.VISIBLE);

            for (SubFeedCategoryBean subFeedCategoryBean : feedCategoryBean.sub_categories) {
                subCategroyDiv.addView(createSubCategoryView(subFeedCategoryBean, convertView));
            }
        }


        return convertView;
    }

    /**
     * Sub-category lines always use the default grey text and the default divider shape. Their
     * percentage goes through formatPercentWithSign rather than formatPercentNumber.
     */
    @SuppressLint("ResourceAsColor")
    private View createSubCategoryView(SubFeedCategoryBean subCategory, LinearLayout rootView) {
        LinearLayout convertView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.feed_sub_category_percentage_item, rootView, false);
        TextView categoryTitle = (TextView) convertView.findViewById(R.id.feed_category_title);
        TextView categoryPercentage = (TextView) convertView.findViewById(R.id.feed_percentage);
        View dividerLine = convertView.findViewById(R.id.divide_line);

        categoryTitle.setTextColor(this.context.getResources().getColor(R.color.font_grey_default));
        categoryPercentage.setTextColor(this.context.getResources().getColor(R.color.font_grey_default));
        dividerLine.setBackground(this.context.getResources().getDrawable(R.drawable.percentage_line_default_shape));

        categoryTitle.setText(subCategory.title);
        categoryPercentage.setText(NumberUtils.formatPercentWithSign(subCategory.percentage));

        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PetFeedViewHolder holder = null;
        final PetFeedPercentageBean percentageBean;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.pet_feed_percentage_item, parent, false);
            holder = new PetFeedViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (PetFeedViewHolder) convertView.getTag();
        }

        // The bean is final because the edit and delete listeners created below capture it.
        percentageBean = this.getItem(position);
        holder.title.setText(percentageBean.title);
        // In this list the select icon and title tips are always hidden, and the avatar is a fixed
        // drawable.
        holder.selectIcon.setVisibility(View.GONE);
        holder.titleTips.setVisibility(View.GONE);
        holder.petAvatar.setImageResource(R.drawable.icon_feed_percentage_title);

        if (percentageBean.feed_categories != null && percentageBean.feed_categories.size() > 0) {
            holder.feedPercentagesDiv.setVisibility(View.VISIBLE);
            // Cleared before re-adding so a recycled row does not keep the previous plan's
            // category blocks.
            holder.feedPercentagesDiv.removeAllViews();
            // Sum of category percentages, e.g. 0.5 + 0.3 + 0.2 gives 1.0. Rows without categories
            // show a zero total.
            float totalPercent = 0;

            for (FeedCategoryBean feedCategoryBean : percentageBean.feed_categories) {
                totalPercent += feedCategoryBean.percentage;
                holder.feedPercentagesDiv.addView(createCategoryView(feedCategoryBean, holder.feedPercentagesDiv));
            }

            holder.totalPercentage.setText(NumberUtils.formatPercentNumber(totalPercent));

        } else {
            holder.feedPercentagesDiv.setVisibility(View.GONE);
            holder.totalPercentage.setText(NumberUtils.formatPercentNumber(0f));
        }

        holder.editDiv.setVisibility(View.VISIBLE);

        // Edit passes the whole bean together with petKind to the create screen.
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openPetFeedPercentageCreate(context, petKind, percentageBean);
            }
        });

        // A new listener on each bind ties the delete to this row's bean rather than to a
        // position.
        holder.deleteIcon.setOnClickListener(new DeleteConfirmListener(this, percentageBean));

        return convertView;
    }

    /**
     * Shows a confirmation dialog on tap, and only its confirm button issues the delete.
     */
    class DeleteConfirmListener implements View.OnClickListener {
        PetFeedPercentageAdapter adapter;
        PetFeedPercentageBean bean;

        DeleteConfirmListener(PetFeedPercentageAdapter adapter, PetFeedPercentageBean bean) {
            this.adapter = adapter;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            ToastUtils.showConfirmDialog(this.adapter.context, "请确认是否删除？", "确认", new ConfirmDeleteClickListener(this), "取消", new CancelDeleteClickListener(this));
        }

        class CancelDeleteClickListener implements DialogInterface.OnClickListener {
            DeleteConfirmListener listener;

            CancelDeleteClickListener(DeleteConfirmListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and changes nothing.
                dialog.dismiss();
            }
        }

        class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
            DeleteConfirmListener listener;

            ConfirmDeleteClickListener(DeleteConfirmListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the delete for the captured bean's id, then closes the dialog without
                // waiting for the result.
                this.listener.adapter.deleteFeed(this.listener.bean.id);
                dialog.dismiss();
            }
        }
    }
}
