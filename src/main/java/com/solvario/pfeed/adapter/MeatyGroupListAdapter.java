/*
 * Shows product cards in a RecyclerView, one full-width card per item, each with a title, a price
 * string and an image loaded through Glide. The card size and the image request options are
 * computed once in the constructor. Every view holder reuses the same LayoutParams and
 * RequestOptions objects. Tapping a card that has data launches the mini program named by the
 * item's meaty_app field.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.MeatyProductBean;
import com.solvario.pfeed.utils.MiniProgramLauncher;
import com.solvario.pfeed.utils.RoundedCornersTransformation;
import com.peltatec.base.util.ScreenUtil;

public class MeatyGroupListAdapter extends RecyclerAdapter<MeatyProductBean> {

    private Context context;
    private LinearLayout.LayoutParams layoutParams;
    private RequestOptions requestOptions;

    /**
     * Fixed pixel sizes, computed once in the constructor from the screen width.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    public MeatyGroupListAdapter(Context context) {
        super(context);
        this.context = context;

        this.itemWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(20f);    //减去左右边距两边10
        // Integer arithmetic truncates the result: a 1080 px screen at density 3 gives a width of
        // 1080 - 60 = 1020 and a height of 1020 * 250 / 355 = 718.
        this.itemHeight = itemWidth * 250 / 355;                //图片比例250/355
        this.layoutParams = new LinearLayout.LayoutParams(this.itemWidth, this.itemHeight);

        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(this.context, ScreenUtil.dpToPx(10f));
        // Only two of the four corners are rounded, with a 10 dp radius, and the theme color shows
        // as a placeholder until the image loads.
        roundedCornersTransformation.setCornerFlags(false, false, true, true);
        this.requestOptions = new RequestOptions()
                .placeholder(R.color.theme)
                .transform(roundedCornersTransformation);
    }

    @Override
    public BaseViewHolder<MeatyProductBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new ProductListViewHolder(parent);
    }

    public class ProductListViewHolder extends BaseViewHolder<MeatyProductBean> {

        public View cardView;
        public TextView titleView;
        public TextView priceView;
        public ImageView imageView;

        public ProductListViewHolder(ViewGroup parent) {
            super(parent, R.layout.meaty_group_list_item);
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
            // A click with no bound data does nothing.
            if(data != null) {
                MiniProgramLauncher.launchMiniProgram(context, data.meaty_app);
            }
        }

        @Override
        public void setData(MeatyProductBean data) {
            super.setData(data);
            // data is read without a null check, so every item bound to this adapter must be
            // non-null.
            titleView.setText(data.title);
            priceView.setText(data.price);

            // The shared LayoutParams give every card image the same fixed size, whatever the
            // dimensions of the source image.
            imageView.setLayoutParams(layoutParams);
            Glide.with(context).load(data.image).apply(requestOptions).into(imageView);
        }
    }

}
