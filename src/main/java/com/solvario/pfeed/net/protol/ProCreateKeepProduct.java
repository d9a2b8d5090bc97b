/*
 * Builds the POST request that creates a kept product record from a KeepProductBean. The bean's
 * fields are read only when config runs, so changes made to the bean after construction are still
 * sent. Every field except image is sent unconditionally.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.model.KeepProductBean;
import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NeedProRsp;

import java.io.File;

public class ProCreateKeepProduct extends Protocol<NeedProRsp> {
    private KeepProductBean mProduct;

    public ProCreateKeepProduct(KeepProductBean product) {
        mProduct = product;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/keep_product_records";
        config.requestMethod = RequestMethod.POST;
        config.addParam("title", mProduct.title);
        config.addParam("category_id", mProduct.category_id);
        config.addParam("note", mProduct.note);
        config.addParam("unit", mProduct.unit);
        config.addParam("quantity", mProduct.quantity);
        config.addParam("barcode", mProduct.barcode);

        config.addParam("product_date", mProduct.product_date);
        config.addParam("expire_date", mProduct.expire_date);

        config.addParam("expiring_days_count", mProduct.expiring_days_count);
        config.addParam("price", mProduct.price);

        // The image follows the same rule as the feed record request: an empty value is skipped, a
        // value starting with http is sent as text, and anything else is treated as a local path
        // and uploaded as a File.
        if (!TextUtils.isEmpty(mProduct.image)) {
            if (mProduct.image.startsWith("http")) {
                config.addParam("image", mProduct.image);
            } else {
                config.isPostFile = true;
                config.addParam("image", new File(mProduct.image));
            }
        }
    }
}
