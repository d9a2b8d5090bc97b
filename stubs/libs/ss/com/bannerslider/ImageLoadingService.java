// Stand-in for bannerslider's ImageLoadingService (not served by Maven Central): loads a slide's image into its view.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(int resource, ImageView imageView);
}
