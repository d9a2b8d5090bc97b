/*
 * Sets up a PUT that changes the order index of one event record image, named by id in the path
 * and sent as order_index; the response is parsed as an IdBean.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.model.IdBean;
import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProEventRecordUpdateImage extends Protocol<IdBean> {
    private int mId;
    private int mIndex;

    public ProEventRecordUpdateImage(int id, int index) {
        mId = id;
        mIndex = index;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_event_records/images/" + mId;
        config.requestMethod = RequestMethod.PUT;
        config.addParam("order_index", mIndex);
    }
}
