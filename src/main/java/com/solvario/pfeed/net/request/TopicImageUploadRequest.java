/*
 * Builds a POST that attaches one image to a topic at a given order index and parses the reply as
 * an IdBean. The image goes either as a URL string or as an uploaded file, depending on the path's
 * prefix, and order_index is always sent.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.model.IdBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

import java.io.File;

public class TopicImageUploadRequest extends ApiRequest<IdBean> {

    private String imagePath;
    private int orderIndex;

    public TopicImageUploadRequest(String imagePath, int orderIndex) {
        this.orderIndex = orderIndex;
        this.imagePath = imagePath;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/topics/images";
        params.method = RequestMethod.POST;
        params.addParam("order_index", orderIndex);
        // A null or empty path sends order_index alone. Because the check is a plain prefix test,
        // both http and https paths go as strings.
        if(!TextUtils.isEmpty(imagePath)) {
            // Remote images are passed by URL, local ones are uploaded as a file
            if(imagePath.startsWith("http")) {
                params.addParam("image", imagePath);
            }else {
                // Multipart is switched on only in this branch, where a File is attached.
                File file = new File(imagePath);
                params.addParam("image",file);
                params.useMultipart = true;
            }
        }
    }
}
