/*
 * Records a click on one sale link by sending a PUT to the link's click path. It is typed with
 * Void, since no response entity is bound.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProSaleLinkClickEvent extends Protocol<Void> {

    private int mLinkId;

    public ProSaleLinkClickEvent(int linkId) {
        super();

        mLinkId = linkId;
    }

    @Override
    public void config(ProtocolConfig config) {
        // For example, link id 9 gives "/api/sgr/sale_links/9/click".
        config.api = "/api/sgr/sale_links/" + mLinkId + "/click";
        config.requestMethod = RequestMethod.PUT;
    }
    
}
