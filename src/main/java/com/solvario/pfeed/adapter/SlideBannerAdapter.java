/*
 * Feeds banners to an image slider. Each page loads its banner image with Glide, center-cropped,
 * and a tap opens the banner through ActivityNavigator and logs a "click_topic_banner" analytics
 * event. The list starts empty and changes only through clear and addBanner, each of which calls
 * notifyDataSetChanged so the slider redraws.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.BannerBean;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.AnalyticsUtils;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SlideBannerAdapter extends SliderViewAdapter<SlideBannerAdapter.BannerViewHolder> {

    private Context context;
    /**
     * Starts empty rather than null, so getCount works before any banner is added.
     */
    private List<BannerBean> banners = new ArrayList<>();

    class BannerViewHolder extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            this.itemView = itemView;
        }
    }

    public void clear() {
        this.banners.clear();
        notifyDataSetChanged();
    }

    public void addBanner(BannerBean banner) {
        this.banners.add(banner);
        notifyDataSetChanged();
    }

    public SlideBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent) {

        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SlideBannerAdapter.BannerViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SlideBannerAdapter.BannerViewHolder viewHolder, int position) {

        final BannerBean banner = this.banners.get(position);
        // Loading through the item view ties the image request to that view's lifecycle.
        Glide.with(viewHolder.itemView).load(banner.image_url).centerCrop().into(viewHolder.imageView);

        // The handler is replaced on every bind, so a tap always acts on the banner at the current
        // position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityNavigator.openBanner(SlideBannerAdapter.this.context, banner);
                AnalyticsUtils.trackEvent(SlideBannerAdapter.this.context, "click_topic_banner");

            }
        });
    }

    @Override
    public int getCount() {
        return this.banners.size();
    }
}
