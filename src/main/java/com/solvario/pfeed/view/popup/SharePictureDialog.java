/*
 * Shows a full-screen dialog with a bitmap preview and buttons to share the image through ShareSDK
 * to WeChat friends, WeChat Moments or Sina Weibo, to save it to the gallery, or to cancel.
 * showDialog passes in the bitmap with a width and height, which onCreate uses to size the
 * preview. sharePlatform shrinks a large bitmap once and caches the result in mCompressBitmap for
 * later shares. The save path uses the full-size bitmap and routes its success toast through
 * runOnUiThread.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solvario.pfeed.R;
import com.solvario.pfeed.utils.DialogUtil;
import com.solvario.pfeed.utils.ViewSaveImageUtils;
import com.peltatec.base.log.LogPrint;
import com.peltatec.base.util.DensityUtil;

import java.util.HashMap;

/**
 * 概述：分享弹窗
 */
public class SharePictureDialog extends TranslucentDialog {

    private Context mContext;
    /**
     * mBitmap is the caller's full-size image. mCompressBitmap stays null until the first share,
     * then holds either a scaled copy or mBitmap itself.
     */
    private Bitmap mBitmap, mCompressBitmap;
    private int mImageHeight;
    private int mImageWidth;

    private ImageView mShareImage;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, so
     * actions posted to it run on that thread.
     */
    final Handler mHandler = new Handler();
    private Thread mUiThread;

    public static void showDialog(Context context,Bitmap bitmap,int imageWidth, int imageHeight) {
        final SharePictureDialog dialog = new SharePictureDialog(context,bitmap,imageWidth,imageHeight);

        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 设置窗口宽度为充满全屏
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 设置窗口高度为充满全屏
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // 设置窗口居中
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private SharePictureDialog(Context context,Bitmap bitmap,int imageWidth, int imageHeight) {
        super(context);
        mBitmap = bitmap;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mContext = context;
    }

    /**
     * Posts the action to mHandler when the current thread differs from mUiThread, and runs it
     * inline otherwise.
     */
    public final void runOnUiThread(Runnable action) {
        if (Thread.currentThread() != mUiThread) {
            mHandler.post(action);
        } else {
            action.run();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.result_picture_share_dialog);

        mShareImage = findViewById(R.id.share_image);
        // The preview is the given image width minus 40dp wide, and its height is scaled by the
        // same ratio; multiplying before dividing loses less to integer math. For example, width
        // 1080, 40dp = 120px at density 3 and height 1920 give 960 by 1920*960/1080 = 1706.
        int expandingSpace = DensityUtil.dip2px(40);
        int width = mImageWidth - expandingSpace;
        int height = mImageHeight * width / mImageWidth;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
        mShareImage.setLayoutParams(params);
        mShareImage.setImageBitmap(mBitmap);

        findViewById(R.id.cancel_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.share_wx_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享微信好友
                sharePlatform(Wechat.NAME);
            }
        });


        findViewById(R.id.share_pyq_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享微信朋友圈
                sharePlatform(WechatMoments.NAME);

            }
        });

        findViewById(R.id.share_weibo_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享新浪微博
                sharePlatform(SinaWeibo.NAME);
            }
        });


        findViewById(R.id.share_save_image_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存图片到手机
                DialogUtil.showCenterToast(mContext,"图片生成中...");
                // Saves the uncompressed mBitmap, not the share copy, and the dialog closes in
                // onFinish.
                ViewSaveImageUtils.saveBitmapToSDCardPicture(mContext, mBitmap, new ViewSaveImageUtils.OnSaveListEner() {
                    @Override
                    public void onStart() {
                        LogPrint.error("开始");

                    }

                    @Override
                    public void onSucceed(String s) {
                        LogPrint.error("成功：" + s);
                        try {
                            // An exception thrown while posting the toast is swallowed so it
                            // cannot escape the save callback.
                            runOnUiThread(() -> DialogUtil.showCenterToast(mContext,"图片已保存至相册"));
                        }catch (Exception e){

                        }

                    }

                    @Override
                    public void onFailure(String s) {
                        LogPrint.error("失败" + s);
                    }

                    @Override
                    public void onFinish() {
                        LogPrint.error("结束");
                        dismiss();
                    }
                });
            }
        });

    }

    private void sharePlatform(String name){
        final Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("嗷呜猫狗食谱 By 嗷呜动物园");
        sp.setText("嗷呜猫狗食谱 By 嗷呜动物园");

        // The scaled copy is built at most once per dialog and reused by every later share.
        if (mCompressBitmap == null){
            // The size figure is byteCount/24/1024. For example, a 1080x1920 ARGB_8888 bitmap has
            // 8294400 bytes, giving 337, so it is shared unscaled.
            int bytes = mBitmap.getByteCount() / 24 / 1024;
            // 过大时按面积缩放到约 500 以内
            if (bytes > 500){
                // Scaling both axes by sqrt(500/bytes) scales the pixel count, and so the byte
                // count, by 500/bytes. For example, a 2160x3840 ARGB_8888 bitmap gives 1350, a
                // scale of sqrt(500/1350) ≈ 0.609, and about 1315x2337 pixels.
                float scale = (float)Math.sqrt(500.0 / bytes);
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                mCompressBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            }else {
                mCompressBitmap = mBitmap;
            }
        }

        sp.setImageData(mCompressBitmap);
        // Title and text are set, but the share type is SHARE_IMAGE with the bitmap as image data.
        sp.setShareType(Platform.SHARE_IMAGE);
        {
            // The listener's callbacks are empty, so share results do not change this dialog.
            final Platform plat = ShareSDK.getPlatform(name);
            plat.setPlatformActionListener(new PlatformActionListener() {

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            });
            plat.share(sp);
        }
    }

}
