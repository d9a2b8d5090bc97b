/*
 * Shows the launch screen and then moves on to MainActivity. If the stored preference asks for it,
 * onCreate shows the privacy dialog. Otherwise it initialises the SDKs and posts jumpRunnable for
 * two seconds later. A GoToMainActivityEvent received over EventBus posts the same runnable after
 * one second. A splash ad is loaded only after a permission request with code 1024 comes back
 * fully granted. Ad errors and timeouts go through scheduleJumpToMain, while a displayed ad leaves
 * when it is skipped or its time runs out. Every delayed jump is posted on mainHandler, and
 * onDestroy clears them all.
 */
package com.solvario.pfeed.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.solvario.pfeed.PetBaseApplication;
import com.solvario.pfeed.R;
import com.solvario.pfeed.eventbus.GoToMainActivityEvent;
import com.solvario.pfeed.view.popup.PrivacyPolicyDialog;
import com.peltatec.base.cache.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashAdActivity extends Activity {
    /**
     * Minimum time in ms, counted from startTime, before scheduleJumpToMain lets the app leave
     * after a failed ad load.
     */
    private int splashTimeout = 2000;
    /**
     * Set when the ad request starts and 0 until loadSplashAd runs.
     */
    private long startTime = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private TTAdNative adNative;
    private FrameLayout splashContainer;
    Handler handler = new Handler();
    /**
     * A single shared runnable, so onDestroy can drop it; after jumping it also removes any
     * further queued copies of itself from mainHandler.
     */
    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            jumpToMain();
            mainHandler.removeCallbacks(jumpRunnable);
        }
    };
    private TTAdNative.SplashAdListener splashAdListener = new TTAdNative.SplashAdListener() {
        @MainThread
        @Override
        public void onError(int code, String msg) {
            Log.d("SplashActivity", String.format("穿山甲fetch失败 code=%d msg=%s", code, msg));
            scheduleJumpToMain();
        }

        @MainThread
        @Override
        public void onTimeout() {
            Log.e("SplashActivity", "穿山甲超时");
            scheduleJumpToMain();
        }

        @MainThread
        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            Log.d("SplashActivity", "开屏广告请求成功");
            if (ad == null) return;

            View view= ad.getSplashView();
            // The ad view is shown only when it exists, the container is bound and the activity is
            // not finishing. Otherwise the app moves on with the usual minimum delay.
            if (view != null && splashContainer != null && !SplashAdActivity.this.isFinishing()) {
                splashContainer.removeAllViews();
                splashContainer.addView(view);
            } else {
                scheduleJumpToMain();
            }

            // Skip and time-over both leave at once, without the minimum delay; clicks and
            // impressions are only logged.
            ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Log.d("SplashActivity", "onAdClicked");

                }

                @Override
                public void onAdShow(View view, int type) {
                    Log.d("SplashActivity", "onAdShow");
                }

                @Override
                public void onAdSkip() {
                    Log.d("SplashActivity", "onAdSkip");
                    jumpToMain();
                }

                @Override
                public void onAdTimeOver() {
                    Log.d("SplashActivity", "onAdTimeOver");
                    jumpToMain();
                }
            });

        }
    };

    /**
     * Delays the jump so that at least splashTimeout ms pass after startTime, clamping a negative
     * delay to 0. For example, a failure after 500 ms gives 2000 - 500 = 1500 ms. A failure after
     * 2600 ms gives -600, so the jump is posted with no delay.
     */
    private void scheduleJumpToMain() {
        long splashBuastSpentTime;
        splashBuastSpentTime = System.currentTimeMillis() - startTime;
        long delayDelta = splashTimeout - splashBuastSpentTime;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpToMain();
            }
        }, delayDelta > 0 ? delayDelta : 0);
    }

    /**
     * The 3000 passed to loadSplashAd is the load timeout in ms. startTime is taken just before
     * the request so that scheduleJumpToMain measures from it.
     */
    private void loadSplashAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("887426353")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        startTime = System.currentTimeMillis();
        adNative = TTAdSdk.getAdManager().createAdNative(this);
        adNative.loadSplashAd(adSlot, splashAdListener, 3000);
    }

    /**
     * Clears the container after starting MainActivity, so the ad view is detached before the
     * activity finishes.
     */
    private void jumpToMain() {
        Intent intent = new Intent(SplashAdActivity.this,  MainActivity.class);
        startActivity(intent);
        if (splashContainer != null) {
            splashContainer.removeAllViews();
        }
        finish();
    }

    /**
     * Returns false at the first denied entry; an empty array yields true.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) return false;
        }
        return true;
    }

    /**
     * Set by onResume and cleared by onPause; jumpIfResumed only jumps when it is already true.
     */
    public boolean resumed = false;

    private void jumpIfResumed() {
        if (resumed) {
            Intent intent = new Intent(SplashAdActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            resumed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        EventBus.getDefault().register(this);
        splashContainer = findViewById(R.id.splash_container);
        // The preference defaults to true. On that path only the dialog is shown here, with no SDK
        // initialisation and no scheduled jump.
        if (Prefs.getBoolean(R.string.pref_need_show_private_dialog, true)) {
            PrivacyPolicyDialog.showDialog(SplashAdActivity.this);
        } else {
            PetBaseApplication.initSdks(SplashAdActivity.this);
            mainHandler.postDelayed(jumpRunnable, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so no delayed jump runs on a
        // destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back and Home are consumed here, so these keys do not leave the splash screen.
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoToMainActivityEvent event) {
        // Delivered on the main thread through ThreadMode.MAIN, and leaves one second later.
        mainHandler.postDelayed(jumpRunnable, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any denied permission, opens this app's system settings page
        // and closes the splash screen.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            loadSplashAd();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Jumps only when onResume runs while the flag is still true from an earlier onResume,
        // that is, with no onPause in between. The flag is then set for the next check.
        if (resumed) {
            jumpIfResumed();
        }
        resumed = true;
    }
}
