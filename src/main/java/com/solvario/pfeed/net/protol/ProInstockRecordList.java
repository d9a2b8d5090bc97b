/*
 * Paged GET request for the stock-in record list, parsed as InstockRecordListRsp; the page number
 * is its only parameter.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.InstockRecordListRsp;

public class ProInstockRecordList extends Protocol<InstockRecordListRsp> {

    private int mPage;

    public ProInstockRecordList(int page) {
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/instock_records";
        config.requestMethod = RequestMethod.GET;
        // The page is sent as given, with no lower bound checked here.
        config.addParam("page", mPage);
    }
}
