/*
 * Binds each LikeBean to a row of my_like_list_item: who liked, when, the like kind, and the liked
 * resource's title and icon. LikeViewHolder is kept on the row's tag so recycled rows skip the id
 * lookups. Two Glide RequestOptions, built once in the constructor, are shared by every row.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.LikeBean;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.peltatec.base.PeltaTecListAdapter;

public class MyLikeAdapter extends PeltaTecListAdapter<LikeBean>{
    class LikeViewHolder{
        ImageView avatarView;
        TextView userNameView;
        TextView timeView;
        TextView likeTitleView;
        ImageView resourceImageView;
        TextView resourceTitleView;

        public LikeViewHolder(View view){
            avatarView = view.findViewById(R.id.user_avatar);
            userNameView = view.findViewById(R.id.user_name);
            timeView = view.findViewById(R.id.time);
            likeTitleView = view.findViewById(R.id.like_title);
            resourceImageView = view.findViewById(R.id.resource_image);
            resourceTitleView = view.findViewById(R.id.resource_title);
        }
    }

    private RequestOptions avatarOptions;
    private RequestOptions iconOptions;
    public MyLikeAdapter(Context context){
        super(context);

        // These are built once and reused on every getView call rather than rebuilt per row.
        // Avatars get RoundedCornersTransform(20) and resource icons get
        // RoundedCornersTransform(2).
        avatarOptions = new RequestOptions().transform(new RoundedCornersTransform(20));
        iconOptions = new RequestOptions().transform(new RoundedCornersTransform(2));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LikeViewHolder holder = null;
        // Only a null convertView is inflated; a recycled one already holds its LikeViewHolder as
        // its tag from that earlier inflate.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.my_like_list_item, parent, false);
            holder = new LikeViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (LikeViewHolder)convertView.getTag();
        }

        LikeBean bean = getItem(position);
        holder.userNameView.setText(bean.user_name);
        holder.timeView.setText(bean.time);

        // Both images load asynchronously through Glide with the adapter's context. Every row sets
        // all four texts and both images, so nothing is left over from a recycled row.
        Glide.with(context).load(bean.user_avatar).apply(avatarOptions).into(holder.avatarView);
        holder.likeTitleView.setText(bean.like_kind);
        holder.resourceTitleView.setText(bean.resource_title);
        Glide.with(context).load(bean.resource_icon).apply(iconOptions).into(holder.resourceImageView);
        return convertView;
    }
}
