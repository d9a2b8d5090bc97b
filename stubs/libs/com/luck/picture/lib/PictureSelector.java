// Stand-in for PictureSelector (not served by Maven Central): opens the device's gallery (and camera) and reads back the picked files.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static Context appContext;
    /** The picks handed to selectionData() and the limit of the request in flight; the result adds to them. */
    static List<LocalMedia> previous = new ArrayList<>();
    static int maxSelectNum = 9;

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    /** The picked images: the earlier selection followed by what the gallery or camera handed back, as files. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(previous);
        if (data == null) return result;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) addPath(result, toFile(clip.getItemAt(i).getUri()));
        } else if (data.getData() != null) {
            addPath(result, toFile(data.getData()));
        } else if (data.getParcelableExtra("data") instanceof Bitmap) { // camera without an output file: a thumbnail
            addPath(result, saveBitmap((Bitmap) data.getParcelableExtra("data")));
        }
        return result.size() > maxSelectNum ? new ArrayList<>(result.subList(result.size() - maxSelectNum, result.size())) : result;
    }

    private static void addPath(List<LocalMedia> list, String path) {
        if (path != null) list.add(new LocalMedia(path));
    }

    private static String toFile(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
            File file = newFile();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    private static String saveBitmap(Bitmap bitmap) {
        File file = newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    private static File newFile() {
        File dir = new File(appContext.getCacheDir(), "picked");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ".jpg");
    }
}
