package com.solvario.pfeed.net;

/** HTTP-level codes handed to ResponseCallback.onResult; the envelope's own outcome is NetResponse.success. */
public class ResultCode {
    public static final int codeSuccess = 200;
    public static final int codeUnauthorized = 401;
}
