/*
 * Turns one KeepProductBean into a POST that creates a kept product record. Ten of the bean's
 * fields are copied into parameters of the same name without checks, so the bean must be non-null
 * before configure runs. The image field follows the same rule as the feed record requests: text
 * beginning with "http" is sent as is, while a local path is sent as a File and makes the request
 * multipart.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.model.KeepProductBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

import java.io.File;

public class CreateKeepProductRecord extends ApiRequest<NeedProRsp> {

    private KeepProductBean product;

    public CreateKeepProductRecord(KeepProductBean product) {
        this.product = product;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/keep_product_records";
        params.method = RequestMethod.POST;

        params.addParam("title", product.title);
        params.addParam("category_id", product.category_id);
        params.addParam("note", product.note);
        params.addParam("unit", product.unit);
        params.addParam("quantity", product.quantity);
        params.addParam("barcode", product.barcode);
        params.addParam("product_date", product.product_date);
        params.addParam("expire_date", product.expire_date);
        params.addParam("expiring_days_count", product.expiring_days_count);
        params.addParam("price", product.price);

        // A null or empty image adds no image parameter at all.
        if (!TextUtils.isEmpty(product.image)) {
            Object image;

            if (product.image.startsWith("http")) {
                image = product.image;
            } else {
                params.useMultipart = true;
                image = new File(product.image);
            }

            params.addParam("image", image);
        }
    }
}
