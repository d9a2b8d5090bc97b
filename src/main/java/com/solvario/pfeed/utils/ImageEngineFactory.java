package com.solvario.pfeed.utils;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * The engine the picture selector draws its thumbnails with.
 */
public class ImageEngineFactory {
    public static ImageEngine getEngine() {
        return new ImageEngine() {
        };
    }
}
