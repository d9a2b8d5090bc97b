/*
 * Renders a ScrollView's content into a bitmap and writes bitmaps as PNG into a subfolder of the
 * shared Pictures directory. On Android Q and later the image is inserted through MediaStore and
 * the reported path is a content URI. On older versions it is a plain file written directly and
 * then handed to the media scanner. SaveCallback reports progress synchronously on the calling
 * thread, with onSuccess only after the stream was written, flushed and closed without error.
 */
package com.solvario.pfeed.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaver2 {


    /*
     * 将scrollView 内的控件转换为图片
     */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        // The height is the sum of the direct children's heights, so the bitmap covers content
        // scrolled out of view, not just the visible viewport.
        int h = 0;
        Bitmap bitmap;
        // 累加所有子控件的高度，得到完整内容的高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    public static void saveImage(Context context, Bitmap bmp, SaveCallback saveCallback) {
        // Saves under Pictures/aowu_app with a millisecond timestamp in the name, so saves made at
        // different moments get distinct file names.
        saveImageToGallery(context, bmp, "aowu_app", "pets_" + System.currentTimeMillis(), saveCallback);
    }

    /**
     * Each callback runs on the thread that called saveImageToGallery, before that call returns.
     */
    public interface SaveCallback {
        void onStart();
        void onSuccess(String path);
        void onError(String msg);
    }

    /**
     * onStart is always called first; onError may fire several times and onSuccess is called at
     * the end only when the image was written.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp, @NonNull String subDir, @NonNull String fileName, SaveCallback saveCallback) {
        if (saveCallback != null) {
            saveCallback.onStart();
        }
        OutputStream fos = null;
        File imageFile = null;
        String path = null;
        boolean saved = false;


        try {
            // From Q on, writing goes through MediaStore: RELATIVE_PATH puts the entry under
            // Pictures/subDir, and a null Uri from insert is reported as an error.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + subDir);
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                if (imageUri == null) {
                    if (saveCallback != null) {
                        saveCallback.onError("imageUri is null");
                    }
                } else {
                    path = imageUri.toString();
                    try {
                        fos = resolver.openOutputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        if (saveCallback != null) {
                            saveCallback.onError("resolver openOutputStream failed");
                        }
                        e.printStackTrace();
                    }
                }
            } else {
                // Before Q, the file is written directly; mkdir creates only the final subDir
                // level, and if the folder cannot be made, opening the stream fails and reports
                // onError.
                File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + subDir);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                imageFile = new File(appDir, fileName + ".png");
                path = imageFile.getAbsolutePath();
                try {
                    fos = new FileOutputStream(imageFile);
                } catch (FileNotFoundException e) {
                    if (saveCallback != null) {
                        saveCallback.onError("FileOutputStream imageFile new failed");
                    }
                    e.printStackTrace();
                }
            }

            // Every failure branch above leaves fos null after reporting onError, so returning
            // here skips onSuccess and the media scan; the finally block has nothing to close.
            if (fos == null) {
                return;
            }

            // 压缩bmp到fos
            boolean bmpCompressFlag = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

            if (!bmpCompressFlag) {
                if (saveCallback != null) {
                    saveCallback.onError("bitmap compress failed");
                }
            } else {
                try {
                    fos.flush();
                    saved = true;
                } catch (IOException e) {
                    if (saveCallback != null) {
                        saveCallback.onError("fos flush failed");
                    }
                    e.printStackTrace();
                }
            }
        } finally {
            // Closing happens in finally on every path that opened a stream; a close failure
            // clears saved, so onSuccess is withheld even after a successful flush.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    saved = false;
                    if (saveCallback != null) {
                        saveCallback.onError("fos close failed");
                    }
                    e.printStackTrace();
                }
            }
        }

        // 写入文件的情况（sdk29以下），通知图库扫描新文件
        if (imageFile != null) {
            // scanFile runs asynchronously, and with a null callback no completion is reported
            // here.
            MediaScannerConnection.scanFile(context, new String[]{imageFile.toString()}, null, null);
        }

        if (saveCallback != null && saved) {
            // Called with the saved image's location only when no error was reported.
            saveCallback.onSuccess(path);
        }
    }

}
