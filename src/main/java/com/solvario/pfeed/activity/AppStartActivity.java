/*
 * Shows a default splash image, starts auto-login, asks the server for a launch image and runs a
 * 5-second skip countdown. Main is reached through navigateToMain in several cases: the countdown
 * reaches zero, the countdown is tapped, the splash is tapped while no usable launch data exists,
 * or the server rejects the launch request. navigated keeps this to a single launch. When the
 * reply sets show_ad, its image replaces the default, and tapping it opens a web page or
 * MainActivity, depending on resource_type.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.CachePolicy;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.LaunchImageRsp;
import com.solvario.pfeed.net.request.AppStartImageRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.view.CountDownProgressView;

public class AppStartActivity extends PetBaseActivity implements View.OnClickListener {

    private ImageView splashImage;
    private CountDownProgressView skipCountdown;

    /**
     * Set by the first navigation to main, so a later countdown end or tap does not open it again.
     */
    private Boolean navigated = false;
    /**
     * Null until a successful launch reply arrives; onClick reads its resource_type, url, title
     * and resource_id.
     */
    private LaunchImageRsp launchImage;
    /**
     * Copied from the launch response; the launch image replaces the default splash only when set.
     */
    private boolean showAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithActionBar(R.layout.app_start_activity, false);
    }

    @Override
    protected void initView() {
        splashImage = (ImageView)findViewById(R.id.appstart_lanuch);
        // The splash is clickable from the start, and before launch data exists a tap goes to main
        // like a skip.
        splashImage.setOnClickListener(this);

        skipCountdown = (CountDownProgressView) findView(R.id.countdown);
        skipCountdown.setText(getString(R.string.skip));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // Fill the splash image first
        Glide.with(this).load(R.drawable.app_start_default).into(splashImage);

        // Auto login
        User.autoLogin(this);

        // Request launch image from server
        requestLaunchImage();

        // The skip view counts down 5000 ms, and the listener set in initListener navigates when
        // it reports 0.
        skipCountdown.setTimeMillis(5000);
        skipCountdown.start();
    }

    @Override
    protected void initListener() {
        skipCountdown.setOnClickListener(this);
        skipCountdown.setProgressListener(new CountDownProgressView.OnProgressListener() {
            @Override
            public void onProgress(int what) {
                // Other progress values are ignored; only 0 leads to main.
                if (what == 0) {
                    navigateToMain();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.appstart_lanuch) {
            if(launchImage != null && launchImage.resource_type != null) {
                // "Url" opens the launch url as a web page with its title, and "Mistake" opens
                // MainActivity with resource_type and resource_id as extras. Both then end the
                // splash with finish.
                if(launchImage.resource_type.equals("Url")){
                    ActivityNavigator.openWebPage(this, launchImage.url, launchImage.title);
                } else if(launchImage.resource_type.equals("Mistake")){
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("resource_type", launchImage.resource_type);
                    intent.putExtra("resource_id", launchImage.resource_id);
                    startActivity(intent);
                } else {
                    // Any other type leaves the splash in place while the countdown keeps running.
                    return;
                }
                finish();
                return;
            }
        } else if (id != R.id.countdown) {
            // Clicks from other views are ignored, so only the countdown, or a splash tap without
            // launch data or resource_type, reaches navigateToMain.
            return;
        }

        navigateToMain();
    }

    private void requestLaunchImage() {
        NetHelper.loadWithPolicy(new ResponseCallback() {
            @Override
            public void onResult(int code, final NetResponse response, DataFrom from) {
                // A network failure does nothing here; the countdown still leads to main. A
                // server-side failure goes to main straight away. A reply that comes after the
                // splash has closed is dropped, as Glide refuses to load into a destroyed screen.
                if (isFinishing()) {
                    return;
                }
                if(code == ResultCode.codeSuccess) {
                    if(response.success) {
                        launchImage = (LaunchImageRsp) response.getData(AppStartImageRequest.class);
                        // showAd is copied from show_ad; when it is false the default image stays.
                        showAd = launchImage.show_ad;
                        if (showAd) {
                            splashImage.setVisibility(View.VISIBLE);
                            Glide.with(AppStartActivity.this).load(launchImage.image_url).into(splashImage);
                        }
                    } else {
                        navigateToMain();
                    }
                }
            }
        }, CachePolicy.ONLY_NET, new AppStartImageRequest());
    }

    private void navigateToMain() {
        // The first caller sets navigated, and later calls return before opening main again.
        if (navigated) {
            return;
        }
        navigated = true;
        ActivityNavigator.openMain(this);
        finish();
    }
}
