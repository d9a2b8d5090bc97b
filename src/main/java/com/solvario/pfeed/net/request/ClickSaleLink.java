/*
 * Reports a click on one sale link by sending a PUT to a path built from the link id, so id 7
 * gives "/api/sgr/sale_links/7/click". No body parameters are sent.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class ClickSaleLink extends ApiRequest<Void> {
    private int saleLinkId;

    public ClickSaleLink(int saleLinkId) {
        this.saleLinkId = saleLinkId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/sale_links/" + this.saleLinkId + "/click";
        params.method = RequestMethod.PUT;
    }
}
