/*
 * Uploads one topic image together with its position and returns an IdBean. The image goes either
 * as an http URL string or as a local file, and the local file case sets isPostFile.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.model.IdBean;
import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

import java.io.File;

public class ProTopicUploadImage extends Protocol<IdBean> {
    private String mImagePath;
    private int mIndex;

    public ProTopicUploadImage(String imagePath, int index) {
        mIndex = index;
        mImagePath = imagePath;
    }

    @Override
    public void config(ProtocolConfig conf) {
        conf.api = "/api/sgr/topics/images";
        conf.requestMethod = RequestMethod.POST;

        // order_index is always sent, even when the path is empty and no image parameter is added.
        conf.addParam("order_index", mIndex);
        if (!TextUtils.isEmpty(mImagePath)) {
            // A prefix of "http" also matches "https", and such values go as plain strings.
            // Anything else is treated as a local path, wrapped in a File, and marks the request
            // as a file post.
            if (mImagePath.startsWith("http")) {
                conf.addParam("image", mImagePath);
            } else {
                conf.addParam("image", new File(mImagePath));
                conf.isPostFile = true;
            }
        }
    }
}
