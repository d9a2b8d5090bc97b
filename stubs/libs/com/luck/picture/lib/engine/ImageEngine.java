// Stand-in for PictureSelector's ImageEngine (not served by Maven Central): the gallery here is the device's, which draws its own thumbnails.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
