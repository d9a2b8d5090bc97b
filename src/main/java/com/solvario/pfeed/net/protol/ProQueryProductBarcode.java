/*
 * Looks up a product record by barcode with a GET, passing the code string as the barcode query
 * parameter.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.QueryProductBarcodeRsp;

public class ProQueryProductBarcode extends Protocol<QueryProductBarcodeRsp> {

    private String mCode;

    public ProQueryProductBarcode(String code) {
        super();

        mCode = code;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/keep_product_records/query_barcode";
        config.requestMethod = RequestMethod.GET;
        // The code is forwarded unchanged, with no null or empty check here.
        config.addParam("barcode", mCode);
    }

}
