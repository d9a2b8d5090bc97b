/*
 * A Glide Transformation that center-crops the source bitmap to the aspect ratio of the requested
 * output size and paints it with rounded corners, leaving chosen corners square. The crop keeps
 * the source's full width or full height, whichever fits, and is not scaled to the output size.
 * The target bitmap comes from Glide's BitmapPool when available, and the result is wrapped so it
 * can return to that pool. transform reads the corner flags on every call, so setCornerFlags
 * affects only transforms that run after it.
 */
package com.solvario.pfeed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedCornersTransformation implements Transformation<Bitmap> {

    /**
     * Taken from Glide at construction and handed to the returned BitmapResource.
     */
    private BitmapPool bitmapPool;
    private float radius; // 圆角半径
    /**
     * Each of these four flags defaults to false; when one is true, that corner is painted square
     * over the rounded shape.
     */
    private boolean noTopLeft;
    private boolean noTopRight;
    private boolean noBottomLeft;
    private boolean noBottomRight;


    public RoundedCornersTransformation(Context context, float radius) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {

        Bitmap source = resource.get();

        int width = source.getWidth();
        int height = source.getHeight();

        int bitmapWidth = 0;
        int bitmapHeight = 0;

        // Landscape output: first try the full source width with the height scaled by
        // outHeight/outWidth, and fall back to the full source height if that is too tall. With a
        // 400x200 output, an 800x600 source crops to 800x400, while an 800x300 source gives
        // 800x400, which is too tall, so the crop becomes 600x300.
        if(outWidth > outHeight) {
            float percent = (float)outHeight/outWidth;
            bitmapWidth = width;
            bitmapHeight = (int)(width * percent);
            if(bitmapHeight > height){
                bitmapHeight = height;
                bitmapWidth = (int) (height * ((float)outWidth/outHeight));
            }
        } else if (outWidth < outHeight) {
            // Portrait output mirrors the landscape case: full height first, then full width if
            // the scaled width exceeds the source.
            float percent = (float)outWidth/outHeight;
            bitmapHeight = height;
            bitmapWidth = (int)(height * percent);
            if(bitmapWidth > width){
                bitmapWidth = width;
                bitmapHeight = (int) (width * ((float)outHeight/outWidth));
            }
        } else {
            // 正方形输出，以原图短边为边长，居中裁剪
            bitmapWidth = Math.min(width, height);
            bitmapHeight = bitmapWidth;
        }

        // The radius is given in output pixels and scaled to the cropped bitmap for this call
        // only, so the field keeps the radius the caller gave.
        float radius = this.radius * bitmapHeight / outHeight;

        // Glide's BitmapPool.get clears a reused bitmap to transparent, so pixels outside the
        // rounded rect stay transparent, and ARGB_8888 keeps that alpha.
        Bitmap bitmap = bitmapPool.get(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Half the leftover source size on each axis centers the crop; translating the shader by
        // the negatives maps source pixel (shduceX, shduceY) to the canvas origin. For an 800x300
        // source cropped to 600x300, shduceX is 100 and shduceY is 0.
        int shduceX = (source.getWidth() - bitmapWidth) / 2;
        int shduceY = (source.getHeight() - bitmapHeight) / 2;

        if (shduceX != 0 || shduceY != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-shduceX, -shduceY);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // 标志为true的角用直角矩形覆盖
        if (noTopLeft) {
            // Each square patch is a radius-by-radius rect drawn with the same shader paint, so it
            // fills the cut-away corner with the matching source pixels.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (noTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (noBottomLeft) {
            canvas.drawRect(0, canvas.getHeight()-radius, radius, canvas.getHeight(), paint);
        }
        if (noBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight()-radius, canvas.getWidth(), canvas.getHeight(), paint);
        }

        // Passing the pool lets Glide put the bitmap back into it when the resource is recycled.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    /**
     * Set these before the transformation runs; a true value leaves that corner square.
     */
    public void setCornerFlags(boolean noTopLeft, boolean noTopRight, boolean noBottomLeft, boolean noBottomRight) {
        this.noTopLeft = noTopLeft;
        this.noTopRight = noTopRight;
        this.noBottomLeft = noBottomLeft;
        this.noBottomRight = noBottomRight;
    }
}
