package com.solvario.pfeed.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/** The reply envelope {"success":bool,"message":"...","data":...} plus the HTTP status; never null in a callback. */
public class NetResponse {
    static final Gson gson = new Gson();

    public boolean success;
    public String message;
    public int statusCode;
    JsonElement data;

    /** The payload parsed as the T of requestClass (any request class with the same T will do); null for Void. */
    public Object getData(Class<? extends ApiRequest> requestClass) {
        Type type = ApiRequest.dataType(requestClass);
        return data == null || data.isJsonNull() || type == Void.class ? null : gson.fromJson(data, type);
    }
}
