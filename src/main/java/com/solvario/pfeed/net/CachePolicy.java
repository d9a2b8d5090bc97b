package com.solvario.pfeed.net;

/** NET_ELSE_CACHE (loadFromNet) answers from the cacheKey copy when the network fails; ONLY_NET never does. */
public enum CachePolicy {
    ONLY_NET, NET_ELSE_CACHE
}
