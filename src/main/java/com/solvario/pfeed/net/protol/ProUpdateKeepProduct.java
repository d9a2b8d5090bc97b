/*
 * Sends a PUT that rewrites one kept product record from a KeepProductBean, taking the record id
 * for the path and copying each bean field as a parameter. The image goes as a file upload when it
 * is a local path, and as a plain string when it already starts with http.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.model.KeepProductBean;
import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CreateFeedRecordRsp;

import java.io.File;

public class ProUpdateKeepProduct extends Protocol<CreateFeedRecordRsp>{

    private KeepProductBean mProduct;

    public ProUpdateKeepProduct(KeepProductBean product){
        mProduct = product;
    }

    @Override
    public void config(ProtocolConfig config) {
        // The bean's id picks the record, so mProduct must be non-null with its id set before
        // config runs.
        config.api = "/api/sgr/keep_product_records/" + mProduct.id;
        config.requestMethod = RequestMethod.PUT;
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
        // A null or empty image adds no image parameter at all, and file posting stays off.
        if(! TextUtils.isEmpty(mProduct.image)){
            // 本地图片上传
            if(! mProduct.image.startsWith("http")){
                config.isPostFile = true;
                config.addParam("image", new File(mProduct.image));
            } else {
                config.addParam("image", mProduct.image);
            }

        }
    }
}
