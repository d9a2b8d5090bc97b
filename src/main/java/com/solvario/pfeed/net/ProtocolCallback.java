package com.solvario.pfeed.net;

/** ResponseCallback of the Protocol family. */
public interface ProtocolCallback {
    void onResponse(int statusCode, ProtocolResult result, DataFrom from);
}
