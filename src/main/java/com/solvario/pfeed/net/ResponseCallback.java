package com.solvario.pfeed.net;

/** Called on the main thread; code is the HTTP status (ResultCode), or -1 when the server could not be reached. */
public interface ResponseCallback {
    void onResult(int code, NetResponse response, DataFrom from);
}
