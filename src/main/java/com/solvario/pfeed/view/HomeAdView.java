/*
 * Shows two side-by-side image ads taken from a list of banners. The constructor inflates the
 * layout and sizes both images once from the screen width. setData then loads each banner's image
 * with Glide and wires a tap that opens that banner and logs an analytics event. Any slot whose
 * banner or image URL is missing is hidden instead.
 */
package com.solvario.pfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.BannerBean;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.AnalyticsUtils;
import com.peltatec.base.util.ScreenUtil;

import java.util.ArrayList;

//首页广告位
public class HomeAdView extends LinearLayout {
    private Context context;

    public HomeAdView(Context context) {
        this(context, null);
        this.context = context;
    }

    public HomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = LinearLayout.inflate(context, R.layout.home_ad_view, this);
        initViews();
    }

    private View rootView;
    private ImageView leftAdView;
    private ImageView rightAdView;

    private void initViews(){
        leftAdView = (ImageView) rootView.findViewById(R.id.left_ad);
        rightAdView = (ImageView) rootView.findViewById(R.id.right_ad);

        //调整大小
        int w = (ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(45)) / 2;
        // Width w is half of the screen width minus 45dp, and the height keeps the 165:180 ratio
        // using integer steps; for example, w = 330 gives 180*330*100/165/100 = 360.
        int h = 180 * w * 100 / 165 / 100; //宽高比165:180

        // Both images share one params object, so they always have the same size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        leftAdView.setLayoutParams(params);
        rightAdView.setLayoutParams(params);
    }

    /**
     * A null list is ignored. A missing or null entry hides its own slot.
     */
    public void setData(ArrayList<BannerBean> bannerData){
        if(bannerData == null){
            return;
        }
        leftBanner = bannerData.size() > 0 ? bannerData.get(0) : null;
        rightBanner = bannerData.size() > 1 ? bannerData.get(1) : null;

        if(leftBanner != null && leftBanner.image_url != null){
            leftAdView.setVisibility(VISIBLE);
            Glide.with(context).load(leftBanner.image_url).into(leftAdView);
            leftAdView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openBanner(context, leftBanner);

                    AnalyticsUtils.trackEvent(context, "click_article_banner");
                }
            });
        }else{
            leftAdView.setVisibility(INVISIBLE);
        }

        if(rightBanner != null && rightBanner.image_url != null){
            rightAdView.setVisibility(VISIBLE);
            Glide.with(context).load(rightBanner.image_url).into(rightAdView);
            rightAdView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openBanner(context, rightBanner);

                    AnalyticsUtils.trackEvent(context, "click_article_banner");
                }
            });
        }else{
            rightAdView.setVisibility(INVISIBLE);
        }
    }


    private BannerBean leftBanner;
    private BannerBean rightBanner;
}
