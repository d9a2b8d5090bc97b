package com.solvario.pfeed.net;

/** NetResponse as the Protocol family receives it. */
public class ProtocolResult extends NetResponse {
    ProtocolResult(NetResponse r) {
        success = r.success;
        message = r.message;
        statusCode = r.statusCode;
        data = r.data;
    }
}
