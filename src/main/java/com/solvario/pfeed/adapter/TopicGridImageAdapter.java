/*
 * Fills a grid with square image cells, one per URL, each loaded by Glide with rounded corners.
 * setImageUrls stores the list, and getView builds or reuses a plain ImageView for each cell.
 * getItem and getItemId return fixed values, so clicks must be handled by position.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peltatec.base.util.ScreenUtil;
import com.solvario.pfeed.utils.RoundedCornersTransform;

import java.util.ArrayList;

public class TopicGridImageAdapter extends BaseAdapter {

    private int imageSize = 0;
    private int imagePadding = 0;

    private Context context;
    private ArrayList<String> imageUrls;
    /**
     * Static, so all instances share it, and each constructor replaces it with an equal setting.
     */
    private static com.bumptech.glide.request.RequestOptions cornerOptions;

    public TopicGridImageAdapter(Context context) {
        this.context = context;
        // A 106dp cell with 6dp padding on its right and bottom leaves a 100dp image area and puts
        // gaps between cells.
        this.imagePadding = ScreenUtil.dpToPx(6f);
        this.imageSize = ScreenUtil.dpToPx(106f);
        cornerOptions = new com.bumptech.glide.request.RequestOptions().transform(new RoundedCornersTransform(6));
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return this.imageUrls == null ? 0 : this.imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(this.context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(this.imageSize, this.imageSize));
            imageView.setPadding(0, 0, this.imagePadding, this.imagePadding);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // Reuse assumes convertView came from this adapter, which only ever returns
            // ImageViews.
            imageView = (ImageView) convertView;
        }

        String url = this.imageUrls.get(position);
        Glide.with(this.context)
            .load(url)
            .apply(cornerOptions)
            .into(imageView);
        return imageView;
    }

}
