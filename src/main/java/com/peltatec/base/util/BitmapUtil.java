/*
 * Decodes an image downsampled so its longer side ends near or below about 1050 px, then writes it
 * as JPEG at quality 80 to compressPath. Returns compressPath on success and null on empty
 * arguments or any decode or write failure.
 */
package com.peltatec.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.FileOutputStream;

public class BitmapUtil {

    public static final int PREVIEW_WIDTH 	= 720; //预览显示时默认的宽度
    public static final int COMPRESS_WIDTH 	= 750; //压缩时的目标宽度
    /**
     * 根据路径，压缩图片并保存到 compressPath，返回保存路径，失败返回 null
     */
    public static String compressImg(String path, String compressPath) {
        if(TextUtils.isEmpty(path) || TextUtils.isEmpty(compressPath)) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 不加载对象到内存,decodeFile为空
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The longer of the two sides drives the scale.
        int widthAndheight = opts.outWidth > opts.outHeight ? opts.outWidth : opts.outHeight;
        int compressScale = 1;
        // The second test is the stricter one (750 × 1.4 = 1050), so the scale grows until longer
        // side / scale, in integer division, is at most 1050; for 4000 px, 4000/3 = 1333 and
        // 4000/4 = 1000, giving 4. If the bounds decode fails the sizes are -1 and the scale stays
        // 1.
        while ((widthAndheight / compressScale) > COMPRESS_WIDTH && (widthAndheight / compressScale) > (COMPRESS_WIDTH*1.4)){
            compressScale++;
        }
        opts.inSampleSize = compressScale < 1 ? 1 : compressScale;
        opts.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and keeps no alpha.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;

        Bitmap bitmap = null;
        FileOutputStream out = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, opts);
            // If the decode fails, bitmap is null and the resulting exception is caught here,
            // returning null. The output stream is closed in finally.
            out = new FileOutputStream(compressPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The pixels are no longer needed once written, so the bitmap is recycled on both the
            // success and failure paths.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return compressPath;
    }
}
