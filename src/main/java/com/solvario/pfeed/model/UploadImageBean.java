/*
 * Serializable upload image with a local path, a remote url, an image id and an order index.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class UploadImageBean implements Serializable {
    /**
     * Both ints start at 0 until they are assigned.
     */
    public int image_id = 0;
    public String path;//本地路径
    public String url;//网络路径
    public int order_index = 0;
}
