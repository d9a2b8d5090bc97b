/*
 * Shows product cards in a two-column staggered grid, each with a square image, a title and a
 * price string. The column width, the image LayoutParams and the Glide RequestOptions are computed
 * once in the constructor and shared by every holder. Items whose view type is 222 are stretched
 * across the full row when they are attached. Tapping a card that has data launches the mini
 * program named by meaty_app and then records an analytics event.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.MeatyProductBean;
import com.solvario.pfeed.utils.AnalyticsUtils;
import com.solvario.pfeed.utils.MiniProgramLauncher;
import com.solvario.pfeed.utils.RoundedCornersTransformation;
import com.peltatec.base.util.ScreenUtil;

public class MeatyProductListAdapter extends RecyclerAdapter<MeatyProductBean> {

    private Context context;
    private LinearLayout.LayoutParams layoutParams;
    private RequestOptions requestOptions;

    private int columnWidth = 0;

    public MeatyProductListAdapter(Context context) {
        super(context);
        this.context = context;

        // Screen width minus 45 dp of margins, halved with integer division; a 1080 px screen at
        // density 3 gives (1080 - 135) / 2 = 472.
        this.columnWidth = (ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(45f)) / 2;    //减去边距后两列平分

        // Width and height are both the column width, so every image is square.
        this.layoutParams = new LinearLayout.LayoutParams(this.columnWidth, this.columnWidth);

        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(this.context, ScreenUtil.dpToPx(6f));
        roundedCornersTransformation.setCornerFlags(false, false, true, true);
        this.requestOptions = new RequestOptions()
                .placeholder(R.color.transparent)
                .transform(roundedCornersTransformation);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder<MeatyProductBean> holder) {
        super.onViewAttachedToWindow(holder);
        // Full span is applied only when the item's layout params come from a
        // StaggeredGridLayoutManager; under any other layout manager this check leaves the view
        // unchanged.
        if(holder.getItemViewType() == 222) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if(lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams sp = (StaggeredGridLayoutManager.LayoutParams)lp;
                //该类型占满整行
                sp.setFullSpan(true);
            }
        }
    }

    @Override
    public BaseViewHolder<MeatyProductBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Every view type, including 222, uses this same holder and layout.
        return new ProductListViewHolder(parent);
    }

    public class ProductListViewHolder extends BaseViewHolder<MeatyProductBean> {

        public View cardView;
        public TextView titleView;
        public TextView priceView;
        public ImageView imageView;

        public ProductListViewHolder(ViewGroup parent) {
            super(parent, R.layout.meaty_product_list_item);
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            imageView = (ImageView)itemView.findViewById(R.id.image);
            titleView = (TextView)itemView.findViewById(R.id.title);
            priceView = (TextView)itemView.findViewById(R.id.price);
            cardView = itemView.findViewById(R.id.card_view);
        }

        @Override
        public void onItemViewClick(MeatyProductBean data) {
            super.onItemViewClick(data);
            if(data != null) {
                // The analytics event is sent after the launch call, and only when data is
                // non-null.
                MiniProgramLauncher.launchMiniProgram(context, data.meaty_app);

                AnalyticsUtils.trackEvent(context, "meaty_product_list_jump_meaty");
            }
        }

        @Override
        public void setData(MeatyProductBean data) {
            // data must be non-null here, because its fields are read without a check.
            super.setData(data);
            titleView.setText(data.title);
            priceView.setText(data.price);

            // The shared LayoutParams fix each image at columnWidth square before Glide loads into
            // it, with two corners rounded at 6 dp over a transparent placeholder.
            imageView.setLayoutParams(layoutParams);
            Glide.with(context).load(data.image).apply(requestOptions).into(imageView);
        }
    }

}
