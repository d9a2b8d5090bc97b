/*
 * Renders feed ratio entries as cards, each with a title, one inflated row per feed category (plus
 * nested sub-category rows) and a total summed from the category percentages. The entry whose id
 * equals selectedId gets the highlighted background, icon, child backgrounds and text colors, and
 * that flag is passed down to every child row builder. The entry with id 0 shows the tips label
 * and hides its edit and delete controls. Edit opens the create screen with petKind and the entry.
 * Delete goes through a confirm dialog to deletePercentage, which posts
 * FeedPercentageListRefreshEvent on success rather than changing this adapter's list.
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

public class PetFeedPercentageAdapter2 extends PeltaTecListAdapter<PetFeedPercentageBean> {

    /**
     * Assigned only in the constructor, so the highlighted entry stays fixed for this adapter's
     * lifetime.
     */
    private int selectedId;
    /**
     * Not used for display; it is only forwarded to the create screen when an entry is edited.
     */
    private int petKind;

    public PetFeedPercentageAdapter2(Context context, int selectedId, int petKind) {
        super(context);
        this.selectedId = selectedId;
        this.petKind = petKind;
    }


    /**
     * Holds the bean captured at bind time; getView sets a new instance on every bind, so a
     * recycled row deletes the entry it currently shows.
     */
    class DeleteClickListener implements View.OnClickListener {

        final PetFeedPercentageAdapter2 adapter;
        final PetFeedPercentageBean bean;

        DeleteClickListener(PetFeedPercentageAdapter2 adapter, PetFeedPercentageBean bean) {
            this.adapter = adapter;
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            // Shows a message with confirm and cancel buttons, so nothing is sent to the server
            // until the confirm button is pressed.
            ToastUtils.showConfirmDialog(adapter.context, "请确认是否删除？", "确认", new ConfirmDeleteListener(this),
                "取消", new CancelDeleteListener(this));
        }

        class ConfirmDeleteListener implements DialogInterface.OnClickListener{
            final DeleteClickListener listener;

            ConfirmDeleteListener(DeleteClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The request is asynchronous, so the dialog is dismissed right away without
                // waiting for the server's answer.
                listener.adapter.deletePercentage(listener.bean.id);
                dialogInterface.dismiss();
            }
        }

        class CancelDeleteListener implements DialogInterface.OnClickListener{
            final DeleteClickListener listener;

            CancelDeleteListener(DeleteClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel only closes the dialog and sends no request.
                dialogInterface.dismiss();
            }
        }
    }

    /**
     * On a successful code and a success flag, posts the ratio-list refresh event so the ratio
     * screens reload, then toasts. A success code without the flag shows the server error; any other
     * code gives no feedback.
     */
    final void deletePercentage(int id) {
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int i, NetResponse netResponse, DataFrom dataFrom) {
                // netResponse is read only inside this branch, so a failed call never touches it.
                if (i == ResultCode.codeSuccess) {
                    if (netResponse.success) {
                        EventBus.getDefault().post(new FeedPercentageListRefreshEvent());
                        ToastUtils.showToast(context, "删除成功");
                    } else {
                        ToastUtils.showResponseError(context, netResponse);
                    }
                }
            }
        }, new DeleteFeedPercentageRequest(id));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PercentageViewHolder viewHolder;
        // Recycled rows carry their PercentageViewHolder in the tag, so every view below is set in
        // both branches of each check; otherwise values from the previous entry would stay
        // visible.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pet_feed_percentage_item, viewGroup,false);
            viewHolder = new PercentageViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PercentageViewHolder) view.getTag();
        }

        final PetFeedPercentageBean item = getItem(i);
        viewHolder.title.setText(item.title);
        viewHolder.avatar.setImageResource(R.drawable.icon_feed_percentage_title);

        // Example: with selectedId 5, the entry with id 5 gets the select background and select
        // icon, and true is passed to its category and sub-category rows.
        boolean isSelected = item.id == selectedId;
        if (isSelected) {
            viewHolder.rootView.setBackgroundResource(R.drawable.pet_feed_percentage_item_select_bg);
            viewHolder.selectIcon.setImageResource(R.drawable.percentage_select_icon);
        } else {
            viewHolder.rootView.setBackgroundResource(R.drawable.pet_feed_percentage_item_default_bg);
            viewHolder.selectIcon.setImageResource(R.drawable.checkbox_selector);
        }
        // Id 0 marks the entry that shows the tips label; the same check further down hides its
        // edit and delete controls.
        if (item.id == 0) {
            viewHolder.titleTips.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleTips.setVisibility(View.GONE);
        }

        if (item.feed_categories!=null && item.feed_categories.size() >0) {
            viewHolder.percentagesContainer.setVisibility(View.VISIBLE);
            // A recycled container still holds the previous entry's category rows, so it must be
            // emptied before new ones are added.
            viewHolder.percentagesContainer.removeAllViews();
            // Sums the raw category values. Example: categories with 0.6 and 0.4 give 1.0 to
            // formatPercentNumber. An empty or null list shows 0 instead.
            float total = 0;
            for (FeedCategoryBean category : item.feed_categories) {
                total += category.percentage;
                View categoryView = createCategoryView(category, viewHolder.percentagesContainer, isSelected);
                viewHolder.percentagesContainer.addView(categoryView);
            }
            viewHolder.totalPercentage.setText(NumberUtils.formatPercentNumber(total));
        } else {
            viewHolder.percentagesContainer.setVisibility(View.GONE);
            viewHolder.totalPercentage.setText(NumberUtils.formatPercentNumber(0));
        }

        if (item.id == 0) {
            viewHolder.editContainer.setVisibility(View.GONE);
        } else {
            viewHolder.editContainer.setVisibility(View.VISIBLE);
            // item is final and captured per bind, so the click opens the create screen for the
            // entry currently in this row.
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.openPetFeedPercentageCreate(context, petKind, item);
                }
            });

            viewHolder.deleteIcon.setOnClickListener(new DeleteClickListener(this, item));
        }

        return view;
    }

    /**
     * Inflates with the parent only for layout params (attachToRoot false); the caller adds the
     * returned row to the container.
     */
    private View createCategoryView(FeedCategoryBean category, LinearLayout parent, boolean isSelected) {
        LinearLayout categoryView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_category_percentage_item,
            parent,false);

        ImageView categoryIcon = (ImageView) categoryView.findViewById(R.id.category_icon);
        TextView categoryTitle = (TextView) categoryView.findViewById(R.id.feed_category_title);
        TextView feedPercentage = (TextView) categoryView.findViewById(R.id.feed_percentage);
        LinearLayout categoryDiv = (LinearLayout) categoryView.findViewById(R.id.sub_feed_catgeory_div);
        ProgressBar progressBar = (ProgressBar) categoryView.findViewById(R.id.progress_bar);

        Glide.with(context).load(category.icon_url).into(categoryIcon);
        categoryTitle.setText(category.title);
        feedPercentage.setText(NumberUtils.formatPercentNumber(category.percentage));
        // The cast truncates. Example: 0.255 times 100 is about 25.5, which gives progress 25.
        int progress = (int) (category.percentage * 100);
        progressBar.setProgress(progress);
        categoryDiv.setBackgroundResource(isSelected ? R.drawable.percentage_adjust_bg : R.drawable.percentage_adjust_default_bg);


        // With no sub-categories the nested block is hidden, so a null list and an empty list look
        // the same.
        if (category.sub_categories == null || category.sub_categories.size() == 0) {

            categoryDiv.setVisibility(View.GONE);
        } else {
            categoryDiv.setVisibility(View.VISIBLE);
            for (SubFeedCategoryBean subChild : category.sub_categories) {
                View subView = createSubCategoryView(subChild, categoryView, isSelected);
                categoryDiv.addView(subView);
            }
        }

        return categoryView;
    }

    @SuppressLint("ResourceAsColor")
    private View createSubCategoryView(SubFeedCategoryBean subCategory, LinearLayout parent, boolean isSelected) {
        LinearLayout subCategoryView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_sub_category_percentage_item,
            parent,false);

        TextView categoryTitle = (TextView) subCategoryView.findViewById(R.id.feed_category_title);
        TextView feedPercentage = (TextView) subCategoryView.findViewById(R.id.feed_percentage);
        View dividLine = subCategoryView.findViewById(R.id.divide_line);
        if (isSelected) {
            categoryTitle.setTextColor(context.getResources().getColor(R.color.font_blue));
            feedPercentage.setTextColor(context.getResources().getColor(R.color.font_blue));
            dividLine.setBackground(context.getResources().getDrawable(R.drawable.percentage_line_shape));
        } else {
            categoryTitle.setTextColor(context.getResources().getColor(R.color.font_grey_default));
            feedPercentage.setTextColor(context.getResources().getColor(R.color.font_grey_default));
            dividLine.setBackground(context.getResources().getDrawable(R.drawable.percentage_line_default_shape));
        }



        categoryTitle.setText(subCategory.title);
        feedPercentage.setText(NumberUtils.formatPercentWithSign(subCategory.percentage));

        return subCategoryView;
    }


    /**
     * Looks up the row's views once when it is inflated, so rebinding a recycled row needs no
     * findViewById calls.
     */
    class PercentageViewHolder {
        TextView title;
        TextView titleTips;
        CircleImageView avatar;
        ImageView selectIcon;

        LinearLayout percentagesContainer;

        LinearLayout rootView;
        TextView totalPercentage;
        LinearLayout editContainer;
        TextView editButton;
        ImageView deleteIcon;

        public PercentageViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            titleTips = (TextView) view.findViewById(R.id.title_tips);
            avatar = (CircleImageView) view.findViewById(R.id.pet_avatar);
            selectIcon = (ImageView) view.findViewById(R.id.select_icon);
            percentagesContainer = (LinearLayout) view.findViewById(R.id.feed_percetages_div);
            rootView = (LinearLayout) view.findViewById(R.id.root_view);
            totalPercentage = (TextView) view.findViewById(R.id.total_percentage);
            editContainer = (LinearLayout) view.findViewById(R.id.edit_div);
            editButton = (TextView) view.findViewById(R.id.edit_btn);
            deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
        }
    }



}
