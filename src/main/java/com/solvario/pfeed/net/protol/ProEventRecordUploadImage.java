/*
 * Sets up a POST that adds one event record image with its order index, sending either a URL
 * string or a local file.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.model.IdBean;
import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

import java.io.File;

public class ProEventRecordUploadImage extends Protocol<IdBean> {
    private int mIndex;
    private String mImagePath;

    public ProEventRecordUploadImage(String path, int index) {
        mIndex = index;
        mImagePath = path;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_event_records/images";
        config.requestMethod = RequestMethod.POST;
        config.addParam("order_index", mIndex);
        if (!TextUtils.isEmpty(mImagePath)) {
            // A path starting with "http" goes out as a plain string; any other non-empty path is
            // wrapped in a File, and isPostFile is set so the body is sent as a file upload. An
            // empty or null path sends only order_index.
            if (mImagePath.startsWith("http")) {
                config.addParam("image", mImagePath);
            } else {
                config.addParam("image", new File(mImagePath));
                config.isPostFile = true;
            }
        }
    }
}
