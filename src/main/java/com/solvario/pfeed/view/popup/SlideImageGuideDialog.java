/*
 * Shows a non-cancelable guide dialog with three swipeable images and an OK button that appears
 * once the last image is loaded. onCreate installs a resource-only image loader through the static
 * Slider.init before setting the adapter, and onStop clears it with Slider.init(null). Pressing OK
 * dismisses the dialog and posts GoToMainActivityEvent on the default EventBus.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.GoToMainActivityEvent;
import com.peltatec.base.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

import ss.com.bannerslider.ImageLoadingService;
import ss.com.bannerslider.Slider;
import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * 概述：引导首页
 */
public class SlideImageGuideDialog extends TranslucentDialog {

    private Slider mSlider;
    private LinearLayout mOkBtn;
    private Context mContext;

    public static void showDialog(Context context){
        final SlideImageGuideDialog dialog = new SlideImageGuideDialog(context);

        Window window = dialog.getWindow();
        if(null != window){
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 设置窗口宽度为充满全屏
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 设置窗口高度为包裹内容
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 设置窗口居中
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Outside taps and the back key are both disabled, so the OK button is the only way to
        // close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private SlideImageGuideDialog(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.slide_image_guide_dialog);

        mSlider = findViewById(R.id.guide_slider);
        mOkBtn = findViewById(R.id.ok_btn);

        // The slider is the screen width minus 50dp wide at a 326:503 width-to-height ratio.
        // Dividing as floats avoids truncating width/326. For example, a 1080px screen with 50dp =
        // 150px at density 3 gives width 930 and height 930/326*503 ≈ 1434.9, cast to 1434.
        int width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,(int)( (float)width /326f * 503f));

        // Slider.init is static, so the loader is installed before the adapter is set and can be
        // asked for images.
        Slider.init(new PicassoImageLoadingService(mContext));
        mSlider.setLayoutParams(params);
        mSlider.setAdapter(new GuideSliderAdapter());


        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventBus.getDefault().post(new GoToMainActivityEvent());
            }
        });

    }


    @Override
    protected void onStop() {
        super.onStop();
        Slider.init(null);
    }

    /**
     * The class is inner and non-static, so loadImage can reach the enclosing dialog's mOkBtn.
     * Only the resource-id overload draws anything.
     */
    public class PicassoImageLoadingService implements ImageLoadingService {

        public Context context;

        public PicassoImageLoadingService(Context context) {
            this.context = context;
        }

        public void loadImage(String url, ImageView imageView) {

        }

        public void loadImage(int resource, ImageView imageView) {
            // The OK button is revealed when the third guide image's resource is loaded, and
            // nothing here hides it again.
            if (resource == R.drawable.slide_guide_image_3){
                mOkBtn.setVisibility(View.VISIBLE);
            }
            imageView.setImageResource(resource);
        }
        public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {

        }
    }

    public class GuideSliderAdapter extends SliderAdapter {

        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
            // Positions 0 to 2 map to guide images 1 to 3, and getItemCount returns 3, so only
            // these three positions are expected.
            switch (position){
                case 0:
                    viewHolder.bindImageSlide(R.drawable.slide_guide_image_1);
                    break;
                case 1:
                    viewHolder.bindImageSlide(R.drawable.slide_guide_image_2);
                    break;
                case 2:
                    viewHolder.bindImageSlide(R.drawable.slide_guide_image_3);
                    break;
            }
        }

    }

}
