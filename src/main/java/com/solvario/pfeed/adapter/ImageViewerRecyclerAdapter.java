/*
 * Feeds a RecyclerView of zoomable image pages, one page per URL string in the list passed to the
 * constructor. Each holder wraps a BigImageView with a progress pie, tap-to-retry and one shared
 * Glide-based image view factory, and it remembers the URL it last showed. When a holder is
 * recycled, the decoded image in its subsampling view is released. When a holder is attached again
 * with no image loaded, its last URL is requested once more, so a page scrolled back into view
 * reloads instead of staying blank.
 */
package com.solvario.pfeed.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.solvario.pfeed.R;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;
import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.ImageViewFactory;

import java.util.List;

/**
 * 支持长图浏览的image viewer adapter
 */

public class ImageViewerRecyclerAdapter extends RecyclerView.Adapter<ImageViewerRecyclerAdapter.ImageViewHolder> {

    private List<String> images;
    /**
     * Every holder this adapter creates shares this one factory instance.
     */
    private ImageViewFactory imageViewFactory = new com.github.piasy.biv.view.GlideImageViewFactory();

    public ImageViewerRecyclerAdapter(List<String> items) {
        super();
        images = items;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.showImage(images.get(position));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_viewer_item_view, parent, false);
        ImageViewHolder vh = new ImageViewHolder(itemView);
        return vh;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onViewAttachedToWindow(ImageViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The image is reloaded when the subsampling view is absent or holds no image, for example
        // after recycleImage has released it.
        if(holder.isImageMissing()) {
            holder.retryShowImage();
        }
    }

    @Override
    public void onViewRecycled(ImageViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycleImage();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private String currentUrl;
        private BigImageView bigImageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            bigImageView = (BigImageView) itemView.findViewById(R.id.itemImage);
            bigImageView.setProgressIndicator(new ProgressPieIndicator());
            bigImageView.setTapToRetry(true);
            bigImageView.setImageViewFactory(imageViewFactory);
        }

        void showImage(String url) {
            // The URL is stored so that retryShowImage can repeat the request without the adapter
            // looking up the position again.
            currentUrl = url;
            bigImageView.showImage(Uri.parse(url));
        }

        void recycleImage() {
            SubsamplingScaleImageView ssiv = bigImageView.getSSIV();
            if(ssiv != null) {
                ssiv.recycle();
            }
        }

        boolean isImageMissing() {
            SubsamplingScaleImageView ssiv = bigImageView.getSSIV();
            // A missing subsampling view counts as a missing image, so the retry also runs before
            // that view exists.
            if(ssiv == null || !ssiv.hasImage()) {
                return true;
            }
            return false;
        }

        void retryShowImage() {
            bigImageView.showImage(Uri.parse(currentUrl));
        }

    }
}
