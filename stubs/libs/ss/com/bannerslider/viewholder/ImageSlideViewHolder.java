// Stand-in for bannerslider's ImageSlideViewHolder (not served by Maven Central): one slide's image view.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.Slider;

public class ImageSlideViewHolder {
    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public void bindImageSlide(int imageResource) {
        if (Slider.getImageLoadingService() != null) Slider.getImageLoadingService().loadImage(imageResource, imageView);
        else imageView.setImageResource(imageResource);
    }
}
