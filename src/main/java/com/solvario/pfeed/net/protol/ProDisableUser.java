/*
 * Sets up a parameterless PUT to the disable endpoint under /api/my; no id is sent, and the
 * response is typed Void.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDisableUser extends Protocol<Void> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/my/disable";
        config.requestMethod = RequestMethod.PUT;
    }
}
