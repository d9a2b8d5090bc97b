/*
 * Downloads the image at a URL as a bitmap through Glide, hands it to ImageSaver2 to write, and
 * reports the outcome as a short toast. Glide calls back the CustomTarget once the load ends, and
 * only a ready bitmap reaches ImageSaver2, whose callback then picks the success or failure toast.
 */
package com.solvario.pfeed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Saves the image at a URL to the gallery (ImageSaver2 writes the bitmap) and says how it went.
 */
public class ImageSaver {
    public static void saveImage(Context context, String url) {
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // The bitmap is passed on at once and not kept, so no later Glide callback has
                // anything here to release.
                ImageSaver2.saveImage(context, bitmap, new ImageSaver2.SaveCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String path) {
                        ToastUtils.showToast(context, "图片已保存至相册");
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.showToast(context, "保存失败");
                    }
                });
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed download shows the same failure toast as a failed write, so the user
                // cannot tell the two apart.
                ToastUtils.showToast(context, "保存失败");
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
