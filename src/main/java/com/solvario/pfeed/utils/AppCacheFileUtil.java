package com.solvario.pfeed.utils;

import com.peltatec.base.android.ContextHolder;

import java.io.File;

public class AppCacheFileUtil {
    public enum CacheFileType {Upgrade}

    /**
     * One folder per kind under the app's cache dir, made on first use.
     */
    public static File getCacheDir(CacheFileType type) {
        File dir = new File(ContextHolder.get().getCacheDir(), type.name());
        dir.mkdirs();
        return dir;
    }
}
