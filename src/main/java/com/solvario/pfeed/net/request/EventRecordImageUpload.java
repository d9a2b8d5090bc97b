/*
 * Posts an event record image together with its order_index; the form of the image parameter
 * depends on imagePath.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.model.IdBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

import java.io.File;

public class EventRecordImageUpload extends ApiRequest<IdBean> {

    private String imagePath;
    private int orderIndex;

    public EventRecordImageUpload(String imagePath, int orderIndex) {
        this.orderIndex = orderIndex;
        this.imagePath = imagePath;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_event_records/images";
        params.method = RequestMethod.POST;
        params.addParam("order_index", orderIndex);
        // A null or empty path sends no image at all, leaving order_index as the only parameter.
        if (!TextUtils.isEmpty(imagePath)) {
            // A value starting with http goes as a plain string; any other value is wrapped as a
            // local File and the body is switched to multipart.
            if (imagePath.startsWith("http")) {
                params.addParam("image", imagePath);
            } else {
                params.addParam("image", new File(imagePath));
                params.useMultipart = true;
            }
        }
    }
}
