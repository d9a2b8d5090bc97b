// Stand-in for PictureSelector's PictureSelectionModel (not served by Maven Central): collects the request and starts the device's picker.
package com.luck.picture.lib;

import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the limit, single or multiple mode, camera flag and earlier picks; the other settings
 * just return this. forResult puts the earlier picks and the limit into PictureSelector's static
 * fields, then opens a chooser for images, allowing several only when more than one slot is left.
 */
public class PictureSelectionModel {
    private final PictureSelector selector;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean camera = true;
    private List<LocalMedia> selection = new ArrayList<>();

    PictureSelectionModel(PictureSelector selector) {
        this.selector = selector;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public PictureSelectionModel selectionData(List<LocalMedia> selection) {
        if (selection != null) this.selection = selection;
        return this;
    }

    // The device's picker has its own grid, preview, cropping and no compression: these settings stay unused.
    public PictureSelectionModel imageSpanCount(int count) { return this; }
    public PictureSelectionModel previewImage(boolean enable) { return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }
    public PictureSelectionModel loadImageEngine(ImageEngine engine) { return this; }
    public PictureSelectionModel enableCrop(boolean enable) { return this; }
    public PictureSelectionModel compress(boolean enable) { return this; }
    public PictureSelectionModel theme(int styleRes) { return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { return this; }
    public PictureSelectionModel compressQuality(int quality) { return this; }
    public PictureSelectionModel rotateEnabled(boolean enable) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean enable) { return this; }

    /** Starts the device's image picker (with the camera offered when isCamera); the result comes to onActivityResult. */
    public void forResult(int requestCode) {
        boolean single = selectionMode == PictureConfig.SINGLE;
        PictureSelector.previous = single ? new ArrayList<>() : new ArrayList<>(selection);
        PictureSelector.maxSelectNum = single ? 1 : maxSelectNum;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single && maxSelectNum - selection.size() > 1);
        Intent chooser = Intent.createChooser(pick, null);
        if (camera) chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        selector.activity.startActivityForResult(chooser, requestCode);
    }
}
