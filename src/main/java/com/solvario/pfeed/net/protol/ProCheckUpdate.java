package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.entity.CheckUpdateRsp;

/**
 * Asks whether a newer app version exists for the given version code (AppUpgrader's check).
 */
public class ProCheckUpdate extends Protocol<CheckUpdateRsp> {

    private int mCode;

    public ProCheckUpdate(int code) {
        mCode = code;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/check_app_version";
        config.addParam("code", mCode);
    }
}
