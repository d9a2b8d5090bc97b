package com.solvario.pfeed.net;

import java.util.LinkedHashMap;
import java.util.Map;

/** What an ApiRequest fills in configure(): path, method, parameters and transport options. */
public class RequestParams {
    public String url;
    public RequestMethod method = RequestMethod.GET;
    /** POST/PUT as multipart/form-data (also when a java.io.File param is present). */
    public boolean useMultipart;
    /** Key under which a successful reply is kept in db_cache. */
    public String cacheKey;
    /** Seconds; 0 keeps the client's default. */
    public int connectTimeout;
    public int writeTimeout;
    final Map<String, Object> params = new LinkedHashMap<>();

    public void addParam(String key, Object value) {
        params.put(key, value);
    }
}
