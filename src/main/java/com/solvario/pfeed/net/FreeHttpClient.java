/*
 * Adapts the Protocol callback to ResponseCallback by wrapping each NetResponse in a
 * ProtocolResult; the one-argument form uses NET_ELSE_CACHE.
 */
package com.solvario.pfeed.net;

/** Sends Protocol requests through NetHelper. */
public class FreeHttpClient {

    public static void request(ProtocolCallback callback, Protocol<?> protocol) {
        request(callback, CachePolicy.NET_ELSE_CACHE, protocol);
    }

    public static void request(ProtocolCallback callback, CachePolicy policy, Protocol<?> protocol) {
        NetHelper.loadWithPolicy((code, r, from) -> callback.onResponse(code, new ProtocolResult(r), from), policy, protocol);
    }
}
