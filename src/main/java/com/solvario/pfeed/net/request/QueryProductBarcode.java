/*
 * Looks up a product by barcode with a GET under keep_product_records. It sends the code as given
 * and reads the reply as a QueryProductBarcodeRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.QueryProductBarcodeRsp;

public class QueryProductBarcode extends ApiRequest<QueryProductBarcodeRsp> {

    private String barcode;

    public QueryProductBarcode( String barcode){
        this.barcode = barcode;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/keep_product_records/query_barcode";
        params.method = RequestMethod.GET;
        // The barcode is held as a String and passed unaltered, so leading zeros survive and no
        // trimming or format check takes place.
        params.addParam("barcode",barcode);
    }
}
