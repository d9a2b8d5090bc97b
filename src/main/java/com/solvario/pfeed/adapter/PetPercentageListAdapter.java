/*
 * Renders each PetFeedPercentageBean as a list row with the pet avatar, a title, a total and one
 * nested view per feed category, each holding its own sub-category rows, and highlights the row
 * whose id equals the selected id. getView reuses rows through a ViewHolder kept as the view tag,
 * then calls getPercentageView per category, which calls getSubPercentageView per sub-category;
 * the selection flag is passed down so colours and backgrounds match. Rows with id 0 show a tips
 * label and no edit or delete controls. Other rows open an edit screen or, after a confirm dialog,
 * call deletePercentage, which posts a FeedPercentageListRefreshEvent on success.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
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
import com.solvario.pfeed.net.FreeHttpClient;
import com.solvario.pfeed.net.ProtocolCallback;
import com.solvario.pfeed.net.ProtocolCode;
import com.solvario.pfeed.net.ProtocolResult;
import com.solvario.pfeed.net.protol.ProDeleteFeedPercentage;
import com.solvario.pfeed.utils.DialogUtil;
import com.solvario.pfeed.utils.NavigationUtil;
import com.solvario.pfeed.utils.NumberUtil;
import com.peltatec.base.PeltaTecListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class PetPercentageListAdapter extends PeltaTecListAdapter<PetFeedPercentageBean> {

    /**
     * Loaded into every row's avatar, so all rows show the same image whatever item they hold.
     */
    private String mAvatarUrl;
    /**
     * Passed to the edit screen and to the delete request so the server knows which pet the plan
     * belongs to.
     */
    private int mPetId;
    /**
     * Compared with each item's id; for example with 5, only the item whose id is 5 gets the
     * selected background and icon.
     */
    private int mSelectId;

    public PetPercentageListAdapter(Context context, String avatarUrl, int selectId, int petId) {
        super(context);
        mAvatarUrl = avatarUrl;
        mSelectId = selectId;
        mPetId = petId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with the parent but attachToRoot false gives correct layout params while
        // leaving attachment to the ListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.pet_feed_percentage_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PetFeedPercentageBean data = getItem(position);
        holder.mTitle.setText(data.title);

        Glide.with(mCtx).load(mAvatarUrl).into(holder.mAvatar);

        boolean isSelect = data.id == mSelectId;
        if(isSelect) {
            holder.mRootView.setBackgroundResource(R.drawable.pet_feed_percentage_item_select_bg);
            holder.mSelectIcon.setImageResource(R.drawable.percentage_select_icon);
        } else {
            holder.mRootView.setBackgroundResource(R.drawable.pet_feed_percentage_item_default_bg);
            holder.mSelectIcon.setImageResource(R.drawable.checkbox_selector);
        }

        // 临时状态
        if(data.id == 0) {
            holder.mTitleTips.setVisibility(View.VISIBLE);
        } else {
            holder.mTitleTips.setVisibility(View.GONE);
        }

        if(data.feed_categories != null && data.feed_categories.size() > 0) {
            holder.mPercentageDiv.setVisibility(View.VISIBLE);
            // Recycled rows still hold the previous item's category views, so without clearing
            // them categories would pile up on each bind.
            holder.mPercentageDiv.removeAllViews();
            // Sums the category percentages; for example 0.6 and 0.4 give 1.0, which
            // formatePercentage turns into the total text.
            float totalPercentage = 0;
            for (FeedCategoryBean category: data.feed_categories) {
                totalPercentage += category.percentage;
                holder.mPercentageDiv.addView(getPercentageView(category, holder.mPercentageDiv, isSelect));
            }
            holder.mTotalPercentage.setText(NumberUtil.formatePercentage(totalPercentage));
        } else {
            holder.mPercentageDiv.setVisibility(View.GONE);
        }

        // 用户自定义的才可以编辑
        if(data.id == 0) {
            holder.mEditDiv.setVisibility(View.GONE);
        } else {
            holder.mEditDiv.setVisibility(View.VISIBLE);

            // Listeners are set again on every bind so a recycled row never acts on the item it
            // showed before; id 0 rows keep stale listeners but their edit area is hidden, so they
            // cannot be clicked.
            holder.mEditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtil.toPetFeedPercentageCreateActivity(mCtx, mPetId, data);
                }
            });

            holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete runs only from the confirm button; both buttons dismiss the
                    // dialog themselves.
                    DialogUtil.showThemeAlert(mCtx, "请确认是否删除？", "确认", (dialog, which) -> {
                        // data.id is never 0 here, because rows with id 0 take the branch that
                        // hides these controls.
                        deletePercentage(data.id);
                        dialog.dismiss();
                    }, "取消", (dialog, which) -> {
                        dialog.dismiss();
                    });
                }
            });
        }

        return convertView;
    }

    /**
     * Builds a fresh view for one category; parent only supplies layout params, and the caller
     * adds the result to the row.
     */
    private View getPercentageView(FeedCategoryBean category, LinearLayout parent, boolean isSelect) {
        LinearLayout mainView = (LinearLayout) LayoutInflater.from(mCtx).inflate(R.layout.feed_category_percentage_item, parent, false);

        ImageView feedCategoryIcon = (ImageView) mainView.findViewById(R.id.category_icon);
        TextView feedCategoryTitle = mainView.findViewById(R.id.feed_category_title);
        TextView feedPercentage = mainView.findViewById(R.id.feed_percentage);
        LinearLayout subCategoryDiv = mainView.findViewById(R.id.sub_feed_catgeory_div);
        ProgressBar progressBar = mainView.findViewById(R.id.progress_bar);

        Glide.with(mCtx).load(category.icon_url).into(feedCategoryIcon);
        feedCategoryTitle.setText(category.title);
        feedPercentage.setText(NumberUtil.formatePercentage(category.percentage));
        // The percentage is scaled by 100 and truncated, so 0.35 gives progress 35 and 0.359 also
        // gives 35.
        progressBar.setProgress((int)(category.percentage * 100));
        if(isSelect) {
            subCategoryDiv.setBackgroundResource(R.drawable.percentage_adjust_bg);
        } else {
            subCategoryDiv.setBackgroundResource(R.drawable.percentage_adjust_default_bg);
        }
        // Each category view is newly inflated, so sub-category rows are appended to an empty
        // container and need no clearing.
        if (category.sub_categories != null && category.sub_categories.size() != 0) {
            subCategoryDiv.setVisibility(View.VISIBLE);
            for (SubFeedCategoryBean subCategory: category.sub_categories) {
                // mainView only supplies layout params for the inflated sub view; the view itself
                // is added to subCategoryDiv.
                subCategoryDiv.addView(getSubPercentageView(subCategory, mainView, isSelect));
            }
        } else {
            subCategoryDiv.setVisibility(View.GONE);
        }

        return mainView;
    }

    /**
     * Builds one sub-category line whose text and divider use blue styling when the row is
     * selected and grey otherwise.
     */
    private View getSubPercentageView(SubFeedCategoryBean subCategory, LinearLayout parent, boolean isSelect) {
        LinearLayout subView = (LinearLayout) LayoutInflater.from(mCtx).inflate(R.layout.feed_sub_category_percentage_item, parent, false);
        TextView title = (TextView) subView.findViewById(R.id.feed_category_title);
        TextView percentage = (TextView) subView.findViewById(R.id.feed_percentage);
        View divideLine = (View) subView.findViewById(R.id.divide_line);
        if(isSelect) {
            title.setTextColor(mCtx.getResources().getColor(R.color.font_blue));
            percentage.setTextColor(mCtx.getResources().getColor(R.color.font_blue));
            divideLine.setBackground(mCtx.getResources().getDrawable(R.drawable.percentage_line_shape));
        } else {
            title.setTextColor(mCtx.getResources().getColor(R.color.font_grey_default));
            percentage.setTextColor(mCtx.getResources().getColor(R.color.font_grey_default));
            divideLine.setBackground(mCtx.getResources().getDrawable(R.drawable.percentage_line_default_shape));
        }

        title.setText(subCategory.title);
        percentage.setText(NumberUtil.formatePercentageWithSymbol(subCategory.percentage));
        return subView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        LinearLayout mRootView;
        TextView mTitle;
        TextView mTitleTips;
        CircleImageView mAvatar;
        ImageView mSelectIcon;
        LinearLayout mPercentageDiv;
        TextView mTotalPercentage;
        LinearLayout mEditDiv;
        TextView mEditBtn;
        ImageView mDeleteBtn;

        public ViewHolder(View itemView) {
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mTitleTips = (TextView) itemView.findViewById(R.id.title_tips);
            mAvatar = (CircleImageView) itemView.findViewById(R.id.pet_avatar);
            mSelectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
            mPercentageDiv = (LinearLayout) itemView.findViewById(R.id.feed_percetages_div);
            mRootView = (LinearLayout) itemView.findViewById(R.id.root_view);
            mTotalPercentage = (TextView) itemView.findViewById(R.id.total_percentage);
            mEditDiv = (LinearLayout) itemView.findViewById(R.id.edit_div);
            mEditBtn = (TextView) itemView.findViewById(R.id.edit_btn);
            mDeleteBtn = (ImageView) itemView.findViewById(R.id.delete_icon);
        }
    }

    /**
     * Sends the delete request and leaves reloading to subscribers of the refresh event; the
     * adapter does not remove the item from its own data.
     */
    private void deletePercentage(final int feedPercentageId) {
        FreeHttpClient.request(new ProtocolCallback() {
            @Override
            public void onResponse(int statusCode, ProtocolResult rsp, DataFrom from) {
                // A status other than SUCCESS shows nothing; a SUCCESS status whose body reports
                // failure shows the server's result as a toast.
                if(statusCode == ProtocolCode.SUCCESS) {
                    if(rsp.success) {
                        EventBus.getDefault().post(new FeedPercentageListRefreshEvent());
                        DialogUtil.showCenterToast(mCtx,"删除成功");
                    } else {
                        DialogUtil.showProtocolCallResultToast(mCtx, rsp);
                    }
                }
            }
        }, new ProDeleteFeedPercentage(mPetId, feedPercentageId));
    }
}
