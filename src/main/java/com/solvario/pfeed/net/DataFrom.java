package com.solvario.pfeed.net;

/** Where a delivered response came from: the network, or the db_cache copy of an earlier reply. */
public enum DataFrom {
    NET, CACHE
}
