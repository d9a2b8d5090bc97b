/*
 * Shows a full-width launch ad in a dialog. showAd calls show() before loadAd because show() runs
 * onCreate, which finds the image view and builds the glideOptions that loadAd needs. Tapping the
 * image turns the ad into a BannerBean, opens it and closes the dialog. The close button only
 * dismisses.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.AppStartAdBean;
import com.solvario.pfeed.model.BannerBean;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.RoundedCornersTransformation;
import com.peltatec.base.util.ScreenUtil;

//app启动时广告
public class AppStartAdPopup extends TranslucentDialog {
    public AppStartAdPopup(Context context) {
        super(context);
        this.context = context;
    }

    private Context context;
    private ImageView adImage;
    private AppStartAdBean adBean;
    private RequestOptions glideOptions;
    /**
     * This is the entry point; calling loadAd on an instance that has not been shown would find
     * adImage and glideOptions still null.
     */
    public static void showAd(Context context, AppStartAdBean adBean){
        AppStartAdPopup adView = new AppStartAdPopup(context);
        adView.show();
        adView.loadAd(adBean);
    }
    public void loadAd(AppStartAdBean adBean) {
        this.adBean = adBean;
        Glide.with(context).load(adBean.full_image_url)
                .apply(glideOptions)
                .into(adImage);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_start_ad_popup);

        adImage = (ImageView) findViewById(R.id.ad_image);

        //调整大小
        int width = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(50);
        // Height is width * 400 / 325 in integer math, so a width of 650 gives 800.
        int height =  400 * width / 325; //图片比例接近650:800

        adImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        RoundedCornersTransformation tf = new RoundedCornersTransformation(context,
                ScreenUtil.dpToPx(20));
        // The corner radius is 20dp, and only the first two corner flags are on.
        tf.setCornerFlags(true, true, false, false);
        glideOptions = new RequestOptions()
                .placeholder(R.color.theme)
                .transform(tf);
        //广告
        findViewById(R.id.ad_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad's target fields are copied into a BannerBean so the same openBanner
                // navigation used for banners can open it. The dialog is then dismissed.
                BannerBean bannerBean = new BannerBean();
                bannerBean.resource_type = adBean.resource_type;
                bannerBean.resource_id = adBean.resource_id;
                bannerBean.url = adBean.url;
                bannerBean.meaty_app = adBean.meaty_app;
                bannerBean.title = adBean.title;
                bannerBean.resource_type = adBean.resource_type;

                ActivityNavigator.openBanner(context, bannerBean);
                dismiss();
            }
        });

        //关闭
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
