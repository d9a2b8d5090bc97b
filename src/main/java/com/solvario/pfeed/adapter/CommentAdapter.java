/*
 * Binds a list of CommentBean entries into comment rows, reusing row views through a holder kept
 * in each view's tag. Each row shows the author, time and text, plus the comment it replies to
 * when there is one. It also wires four taps. Report opens a report popup, reply goes to the
 * CommentReplyListener set through setReplyListener, and the avatar or name opens that user's
 * publish page through ActivityNavigator.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.CommentBean;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.view.popup.UserReportPopup;
import com.peltatec.base.PeltaTecListAdapter;

public class CommentAdapter extends PeltaTecListAdapter<CommentBean> {
    /**
     * Optional; while it is null, tapping the reply area does nothing.
     */
    private CommentReplyListener replyListener;

    public CommentAdapter(Context context) {
        super(context);
    }

    /**
     * Caches the row's child views so they are looked up once per inflated row rather than on
     * every bind.
     */
    class CommentViewHolder {
        ImageView avatar;
        TextView userName;
        TextView time;
        TextView replyUserName;
        TextView content;
        TextView replyContent;
        LinearLayout reportDiv;
        LinearLayout replyDiv;

        public CommentViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.user_avatar);
            userName = (TextView) view.findViewById(R.id.user_name);
            time = (TextView) view.findViewById(R.id.time);
            replyUserName = (TextView) view.findViewById(R.id.reply_user_name);
            content = (TextView) view.findViewById(R.id.content);
            replyContent = (TextView) view.findViewById(R.id.reply_content);
            reportDiv = (LinearLayout) view.findViewById(R.id.report_div);
            replyDiv = (LinearLayout) view.findViewById(R.id.reply_div);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        // A fresh row is inflated and tagged with its holder; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, parent, false);
            viewHolder = new CommentViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }

        CommentBean commentBean = getItem(position);
        viewHolder.userName.setText(commentBean.user_name);
        viewHolder.time.setText(commentBean.time);
        // TextUtils.isEmpty treats both null and an empty string as no reply, which hides both
        // reply lines; both branches set visibility because a recycled row may still be in the
        // other state.
        if (TextUtils.isEmpty(commentBean.reply_user_name)) {
            viewHolder.replyContent.setVisibility(View.GONE);
            viewHolder.replyUserName.setVisibility(View.GONE);
        } else {
            viewHolder.replyContent.setVisibility(View.VISIBLE);
            viewHolder.replyUserName.setVisibility(View.VISIBLE);
            // The reply name is shown after a fixed Chinese prefix.
            viewHolder.replyUserName.setText("回复了" + commentBean.reply_user_name);
            viewHolder.replyContent.setText(commentBean.reply_content);
        }
        viewHolder.content.setText(commentBean.content);
        Glide.with(context).load(commentBean.user_avatar).apply(new RequestOptions().transform(new RoundedCornersTransform(20))).into(viewHolder.avatar);

        // Listeners are set again on every bind so each acts on the comment now in this row, not
        // the one bound when the row was created.
        viewHolder.reportDiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the comment's author by name, passing the fixed type string
                // SgrUserComment and the comment id.
                UserReportPopup.showReport(context, commentBean.user_name, "SgrUserComment", commentBean.id);
            }
        });

        viewHolder.replyDiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.onReplyClick(commentBean);
                }
            }
        });
        // Avatar and name taps do the same thing: open the author's page by user_id.
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openUserPublish(context, commentBean.user_id);
            }
        });

        viewHolder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openUserPublish(context, commentBean.user_id);
            }
        });

        return convertView;
    }

    /**
     * Callback for the reply area; it receives the comment being replied to.
     */
    public interface CommentReplyListener {
        void onReplyClick(CommentBean commentBean);
    }

    public void setReplyListener(CommentReplyListener listener) {
        this.replyListener = listener;
    }
}
