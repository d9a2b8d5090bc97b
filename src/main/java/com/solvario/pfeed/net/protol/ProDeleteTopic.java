/*
 * Builds a DELETE request for one topic, with the constructor's id appended to the path and no
 * parameters; the response is typed Void.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteTopic extends Protocol<Void> {

    private int mId;

    public ProDeleteTopic(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/topics/" + mId;
        config.requestMethod = RequestMethod.DELETE;
    }
}
