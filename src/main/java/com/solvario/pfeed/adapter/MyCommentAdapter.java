/*
 * Renders each CommentBean as one row built from my_comment_list_item, inflating a new row only
 * when no recycled row is offered. CommentViewHolder keeps the row's child views on the row's tag,
 * so the id lookups run once per inflated row. Every later call only rebinds the text, the reply
 * visibility and the avatar image.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.CommentBean;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.peltatec.base.PeltaTecListAdapter;

public class MyCommentAdapter extends PeltaTecListAdapter<CommentBean>{
    public MyCommentAdapter(Context context){
        super(context);
    }

    /**
     * Holds the six child views found by id in one inflated row; it is stored as that row's tag
     * and read back whenever the row is recycled.
     */
    class CommentViewHolder{
        ImageView avatarView;
        TextView userNameView;
        TextView timeView;
        TextView replyUserNameView;
        TextView contentView;
        TextView replyContentView;

        public CommentViewHolder(View view){
            avatarView = view.findViewById(R.id.user_avatar);
            userNameView = view.findViewById(R.id.user_name);
            timeView = view.findViewById(R.id.time);
            replyUserNameView = view.findViewById(R.id.reply_user_name);
            contentView = view.findViewById(R.id.content);
            replyContentView = view.findViewById(R.id.reply_content);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        // A recycled convertView already carries its holder from the earlier inflate, so only a
        // null one needs inflating. Passing false leaves attaching the row to the parent to the
        // list itself.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.my_comment_list_item, parent, false);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (CommentViewHolder)convertView.getTag();
        }

        CommentBean bean = getItem(position);
        holder.userNameView.setText(bean.user_name);
        holder.timeView.setText(bean.time);
        holder.replyUserNameView.setText(bean.comment_kind);

        // Visibility is set in both branches because a recycled row may still be hidden, or may
        // still show an earlier item's reply.
        if(TextUtils.isEmpty(bean.reply_content)){
            holder.replyContentView.setVisibility(View.GONE);
        }else{
            holder.replyContentView.setVisibility(View.VISIBLE);
            holder.replyContentView.setText(bean.reply_content);
        }

        holder.contentView.setText(bean.content);

        // Glide loads the avatar asynchronously with a RoundedCornersTransform of 20, and a new
        // RequestOptions is built for each bound row.
        Glide.with(context).load(bean.user_avatar).apply(new RequestOptions().transform(new RoundedCornersTransform(20))).into(holder.avatarView);
        return convertView;
    }
}
