/*
 * Shows a non-cancelable three-page image slider guide whose OK button dismisses the dialog and
 * posts GoToMainActivityEvent. onCreate registers a GuideSlideListener as the Slider library's
 * image loader through the static Slider.init, and onStop clears it again. The adapter supplies a
 * drawable id for each position, and the listener draws it and reveals the OK button when the
 * third image is loaded.
 */
package com.solvario.pfeed.view.popup;

import android.app.Dialog;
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
import com.peltatec.base.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class GuideDialog extends TranslucentDialog {
    private LinearLayout okButton;
    private Context context;
    private Slider slider;

    private GuideDialog(Context context) {
        super(context);
        this.context = context;
    }

    public static void show(Context context) {
        Dialog dialog = new GuideDialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.3f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_image_guide_dialog);
        slider = findViewById(R.id.guide_slider);
        okButton = findViewById(R.id.ok_btn);
        // Example: a 1080px wide screen at 3x density gives w = 1080 - 150 = 930, and the height
        // becomes (int)(930 / 326 * 503) = 1434.
        int w = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(50.0f);
        // keep the guide images' 326:503 aspect ratio
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, (int)(w/326.0f*503));
        // Registered before setAdapter so the slides bound by the adapter are drawn through this
        // loader, which refers back to this dialog's okButton.
        Slider.init(new GuideSlideListener(context));
        slider.setLayoutParams(layoutParams);
        slider.setAdapter(new GuideSlideAdapter());

        okButton.setOnClickListener(v -> {
            dismiss();
            EventBus.getDefault().post(new GoToMainActivityEvent());
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        Slider.init(null);
    }

    public class GuideSlideAdapter extends ss.com.bannerslider.adapters.SliderAdapter {
        public GuideSlideAdapter() {
        }

        @Override
        public int getItemCount() {
            // Must match the number of cases in onBindImageSlide, or extra positions get no image.
            return 3;
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
            switch (position) {
                case 0:
                    viewHolder.bindImageSlide(R.drawable.slide_guide_image_1);
                    break;
                case 1:
                    viewHolder.bindImageSlide(R.drawable.slide_guide_image_2);
                    break;
                case 2:
                    viewHolder.bindImageSlide(R.drawable.slide_guide_image_3);
            }

        }
    }
    public class GuideSlideListener implements ss.com.bannerslider.ImageLoadingService {
        public Context context;

        public GuideSlideListener(Context context) {
            this.context = context;
        }

        @Override
        public void loadImage(int image, ImageView imageSlideView) {
            if (image == R.drawable.slide_guide_image_3) {
                okButton.setVisibility(View.VISIBLE);
            }
            imageSlideView.setImageResource(image);
        }
    }
}
