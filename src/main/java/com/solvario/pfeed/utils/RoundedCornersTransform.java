/*
 * Glide bitmap transformation that rounds corners with a fixed pixel radius through Glide's
 * TransformationUtils; the requested outWidth and outHeight are not used.
 */
package com.solvario.pfeed.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transform that rounds an image's corners by the given radius in pixels.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private final int radius;

    public RoundedCornersTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is part of the disk cache key, so images rounded with radius 8 and with
        // radius 16 are cached apart rather than reusing one another's result.
        messageDigest.update(("RoundedCornersTransform" + radius).getBytes());
    }
}
