/*
 * Shows a popup that cannot be dismissed by back or outside taps and offers an upgrade to pro,
 * with a hint text passed in by the caller. dismissMode sets the close button label and decides
 * whether closing posts AdDialogCloseEvent. When the pref_show_ad preference is true, onCreate
 * creates an ad loader and requests a full-screen video ad. The ad is shown over the host Activity
 * as soon as the SDK reports it cached. Download callbacks on the loaded ad only log and track a
 * downloading flag.
 */
package com.solvario.pfeed.view.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solvario.pfeed.R;
import com.solvario.pfeed.activity.ProUserUpdateActivity;
import com.solvario.pfeed.event.AdDialogCloseEvent;
import com.solvario.pfeed.utils.TTAdManagerHolder;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.peltatec.base.cache.Prefs;
import com.peltatec.base.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

public class ProAdDialog extends TranslucentDialog {
    private Context context;
    private LinearLayout adContainer;
    private ImageView defaultAdImage;

    private TextView proHintText;
    private TextView closeButtonText;

    private Button downloadButton;

    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;

    /**
     * False when an ad has just been loaded; true once the SDK reports that its video is cached.
     */
    private boolean adCached = false;
    private String hintText;
    /**
     * 0 gives the "明日再来" label and posts AdDialogCloseEvent on close; any other value gives "关闭广告"
     * and posts nothing.
     */
    private int dismissMode;
    /**
     * True after the first progress callback of an ad download, and false again when the SDK
     * reports idle.
     */
    private boolean downloading = false;
    private long startTime = 0;

    private TTFullScreenVideoAd fullScreenVideoAd;

    private ProAdDialog(Context context, int dismissMode, String hintText) {
        super(context);
        this.context = context;
        this.dismissMode = dismissMode;
        this.hintText = hintText;
    }

    /**
     * Must run before loadVideoAd, which calls into the adNative created here.
     */
    private void initAds(Context context) {
        adNative = TTAdManagerHolder.getAdManager().createAdNative(context);
        TTAdManagerHolder.getAdManager().requestPermissionIfNecessary(context);
    }

    /**
     * Requests a full-screen video ad for the given code id. The slot values are passed to the SDK
     * as given. Loading, caching and showing all happen in SDK callbacks, so this method returns
     * before any ad exists.
     */
    private void loadVideoAd(String posID) {
        ScreenUtil.pxToDp(ScreenUtil.getScreenWidth());
        // 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID)
                .setImageAcceptedSize(600,600)
                .setOrientation(1)
                .setNativeAdType(8)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                //请求失败回调
                Log.e(EventBus.TAG, "Callback --> onError: " + code + ", " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                //请求成功回调
                Log.e(EventBus.TAG, "Callback --> onFullScreenVideoAdLoad");
                fullScreenVideoAd = ad;
                // A fresh ad is not yet playable; the cached callback below flips this flag and
                // shows the ad.
                adCached = false;
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        //视频开始播放
                        Log.d(EventBus.TAG, "Callback --> FullVideoAd show");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //点击下载等
                        Log.d(EventBus.TAG, "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        //广告关闭
                        Log.d(EventBus.TAG, "Callback --> FullVideoAd close");

                    }

                    @Override
                    public void onVideoComplete() {
                        //视频播放完成
                        Log.d(EventBus.TAG, "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        //视频播放跳过
                        Log.d(EventBus.TAG, "Callback --> FullVideoAd skipped");

                    }
                });
                // This listener, unlike the downloadListener field, does not touch any view; it
                // logs progress and keeps the downloading flag.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloading = false;
                    }
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!downloading){
                            downloading = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }

            // Only the overload that takes the ad does anything; this no-argument form is left
            // empty.
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.e(EventBus.TAG, "Callback --> onFullScreenVideoCached");
                adCached = true;

                // The context is cast to Activity, so the dialog must be created with an Activity
                // context when ads are on, or this cast throws.
                ad.showFullScreenVideoAd((Activity) context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }
        });
    }

    /**
     * Builds and shows the popup full width, vertically centered, with the background dimmed to
     * 0.3; the close button is the only way out.
     */
    public static void showPopup(Context context, int dismissMode, String hintText) {
        ProAdDialog dialog = new ProAdDialog(context, dismissMode, hintText);
        Window window = dialog.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = android.view.Gravity.CENTER;
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_ad_dialog);

        proHintText = findViewById(R.id.pro_hint);
        closeButtonText = findViewById(R.id.close_bth_text);

        defaultAdImage = findViewById(R.id.default_ad_image);

        proHintText.setText(hintText);

        // The label depends only on dismissMode; 0 is the only value with its own text.
        closeButtonText.setText(dismissMode == 0 ? "明日再来" : "关闭广告");

        findViewById(R.id.upgrade_pro_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openActivityClass(context, ProUserUpdateActivity.class);
            }
        });
        // Closing dismisses first, then destroys the express ad if one exists and drops the button
        // reference. In mode 0 it then posts AdDialogCloseEvent so that subscribers can react.
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (expressAd != null) {
                    expressAd.destroy();
                }
                if (downloadButton != null) {
                    downloadButton = null;
                }

                if (dismissMode == 0) {
                    EventBus.getDefault().post(new AdDialogCloseEvent());
                }
            }
        });

        adContainer = findViewById(R.id.ad_container);

        // Ads load only when this preference is true; it defaults to false, so with no stored
        // value only the pro hint is shown.
        if (Prefs.getBoolean(R.string.pref_show_ad, false)) {
            initAds(context);
            loadVideoAd("YOUR_AD_CODE_ID");

        }
    }

    /**
     * Maps ad download states to downloadButton text and does nothing while that button is null.
     * Progress is currBytes * 100 / totalBytes in long integer math, so 512 of 2048 bytes shows
     * 25. A totalBytes of zero or less shows 0, which avoids dividing by zero.
     */
    private final TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (downloadButton != null) {
                if (totalBytes <= 0L) {
                    downloadButton.setText("下载中 percent: " + 0);
                } else {
                    downloadButton.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (downloadButton != null) {
                if (totalBytes <= 0L) {
                    downloadButton.setText("下载暂停 percent: " + 0);
                } else {
                    downloadButton.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (downloadButton != null) {
                downloadButton.setText("重新下载");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (downloadButton != null) {
                downloadButton.setText("点击安装");
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (downloadButton != null) {
                downloadButton.setText("点击打开");
            }
        }

        @Override
        public void onIdle() {
            if (downloadButton != null) {
                downloadButton.setText("开始下载");
            }
        }
    };
}
