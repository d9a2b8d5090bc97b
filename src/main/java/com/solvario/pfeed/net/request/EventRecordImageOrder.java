/*
 * Changes the position of an existing event record image: a PUT on that image's own path carrying
 * its new order_index, parameterised on IdBean.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.model.IdBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class EventRecordImageOrder extends ApiRequest<IdBean> {

    private int imageId;
    /**
     * Sent exactly as given; no range check is made here.
     */
    private int orderIndex;

    public EventRecordImageOrder(int imageId, int orderIndex) {
        this.imageId = imageId;
        this.orderIndex = orderIndex;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_event_records/images/" + imageId;
        params.method = RequestMethod.PUT;
        params.addParam("order_index", orderIndex);
    }
}
