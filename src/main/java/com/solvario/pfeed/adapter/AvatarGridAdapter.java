/*
 * Feeds a four-column grid of square, round-cornered avatar images loaded by URL through Glide,
 * with one marker entry drawn as a local select icon instead. Cell size is worked out once from
 * the screen width in the constructor, and the URL list is supplied later through setImageUrls.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.peltatec.base.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 头像选择网格适配器。
 * 用于展示可选的头像列表。
 * <p>
 * 功能：
 * - 网格展示头像列表
 * - 支持圆角裁剪处理
 */
public class AvatarGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> imageUrls;
    private int itemWidth = 0;
    private int horizontalPadding = 0;
    private int verticalPadding = 0;

    /**
     * 构造函数。
     *
     * @param context 上下文
     */
    public AvatarGridAdapter(Context context) {
        super();
        this.context = context;
        horizontalPadding = ScreenUtil.dpToPx(20.0f);
        verticalPadding = ScreenUtil.dpToPx(15.0f);
        // Four cells share the width left after five 20dp gaps; on a 1080px-wide screen at 3x
        // density that is (1080 - 5*60) / 4 = 195px per image.
        itemWidth = (ScreenUtil.getScreenWidth() - horizontalPadding * 5) / 4;
    }

    @Override
    public String getItem(int position) {
        // Returns an empty string instead of failing when no list is set or the list is empty.
        if (imageUrls == null || imageUrls.size() == 0)
            return "";
        return imageUrls.get(position);
    }

    /**
     * 设置图片 URL 列表。
     *
     * @param imageUrls 图片 URL 列表
     */
    public void setImageUrls(ArrayList<String> imageUrls) {
        // Keeps the caller's list reference, so the grid's count and images follow that list.
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;
        if (convertView == null) {
            view = new ImageView(context);
            // Each cell is the image size plus one gap each way, and the right and bottom padding
            // take that gap back, leaving a square image area; this is set only for new views
            // because reused ones already have it.
            view.setLayoutParams(new AbsListView.LayoutParams(itemWidth + horizontalPadding, itemWidth + verticalPadding));
            view.setPadding(0, 0, horizontalPadding, verticalPadding);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            view = (ImageView) convertView;
        }
        // 特殊处理选择图标
        if (imageUrls.get(position).equals("select_image"))
            Glide.with(context).load(R.drawable.select_avatar_icon).into(view);
        else {
            // Any entry other than the select_image marker is loaded as a URL with rounded corners
            // applied.
            Glide.with(context).load(imageUrls.get(position))
                    .apply(new RequestOptions().transform(new RoundedCornersTransform(6))).into(view);
        }
        return view;
    }
}
