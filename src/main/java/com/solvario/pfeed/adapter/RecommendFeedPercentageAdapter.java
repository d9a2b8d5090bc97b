/*
 * Binds each RecommendFeedPercentageBean to a row: its title and brief go in as text and its
 * image_url is loaded by Glide into the image view, and rows the list hands back are reused.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.RecommendFeedPercentageBean;
import com.peltatec.base.PeltaTecListAdapter;

/**
 * Rows of recommended feed ratios: image, title and brief.
 */
public class RecommendFeedPercentageAdapter extends PeltaTecListAdapter<RecommendFeedPercentageBean> {

    public RecommendFeedPercentageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_feed_percentage_item, parent, false);
        }
        RecommendFeedPercentageBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(bean.title);
        ((TextView) convertView.findViewById(R.id.brief)).setText(bean.brief);
        // Glide is called on every bind, reused rows included, so the image view shows the current
        // item's url and not the one from the row's earlier use.
        Glide.with(context).load(bean.image_url).into((ImageView) convertView.findViewById(R.id.image));
        return convertView;
    }
}
