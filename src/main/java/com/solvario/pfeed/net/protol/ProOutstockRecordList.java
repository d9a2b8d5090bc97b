/*
 * Paged GET request for the stock-out record list; it reuses InstockRecordListRsp, so both record
 * lists parse the same way.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.InstockRecordListRsp;

public class ProOutstockRecordList extends Protocol<InstockRecordListRsp> {

    private int mPage;

    public ProOutstockRecordList(int page) {
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/outstock_records";
        config.requestMethod = RequestMethod.GET;
        // The page is sent as given, with no check here.
        config.addParam("page", mPage);
    }
}
