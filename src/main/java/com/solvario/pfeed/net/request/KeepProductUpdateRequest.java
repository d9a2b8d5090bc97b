/*
 * Describes a PUT that updates one keep product record from a KeepProductBean, parsed into
 * CreateFeedRecordRsp. Every scalar field of the bean is sent; the image is added only when
 * non-empty, either as a URL string or as a local file that switches the request to multipart.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.model.KeepProductBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CreateFeedRecordRsp;

import java.io.File;

public class KeepProductUpdateRequest extends ApiRequest<CreateFeedRecordRsp> {
    private KeepProductBean product;

    public KeepProductUpdateRequest(KeepProductBean product) {
        this.product = product;
    }

    @Override
    public void configure(RequestParams params) {
        // The bean's id picks the record in the path, so product must be non-null before configure
        // runs.
        params.url = "/api/sgr/keep_product_records/" + product.id;
        params.method = RequestMethod.PUT;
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
        if (!TextUtils.isEmpty(product.image)) {
            Object image;
            // A value starting with http is sent as plain text; anything else is treated as a
            // local path, wrapped in a File, and needs multipart.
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
